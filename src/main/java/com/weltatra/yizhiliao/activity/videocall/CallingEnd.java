package com.weltatra.yizhiliao.activity.videocall;

import android.content.Intent;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.utils.GlideUtils;

/**
 * The summary after a call (started by both call screens): the peer's portrait, the call time and,
 * for an anchor ("calltype" 2), what the call and the gifts earned ("videoCandy", "giftCandy"),
 * else the peer's nickname and the diamonds spent ("diamonds").
 */
public class CallingEnd extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calling_end;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        findViewById(R.id.endCloseTv).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        GlideUtils.loadCircleImage(intent.getStringExtra("portrait"), findViewById(R.id.endAvatarImg));
        ((TextView) findViewById(R.id.endTimeTv)).setText(getString(R.string.video_chat_time, intent.getStringExtra("calltime")));
        TextView diamonds = findViewById(R.id.endDiamondsTv);
        if (intent.getIntExtra("calltype", 0) == 2) {
            diamonds.setText(getString(R.string.video_earnings, intent.getIntExtra("videoCandy", 0)) + "\n"
                    + getString(R.string.gift_earnings, intent.getIntExtra("giftCandy", 0)));
        } else {
            ((TextView) findViewById(R.id.endNameTv)).setText(intent.getStringExtra("nickname"));
            diamonds.setText(getString(R.string.diamonds_spent, intent.getIntExtra("diamonds", 0)));
        }
    }

    @Override
    protected void releaseResources() {
    }
}
