/*
 * Lists the user's own profile fields and opens an editor for each row. Nickname, intro and
 * occupation go to EditSaveActivity with a type code and the current text. Gender opens
 * SexSelectActivity, and the avatar opens AvatarActivity for a result. The text rows are refilled
 * in onResume from MyApplication.getBroadcaster(), so values saved by an editor show on return.
 * The avatar is loaded in initData and replaced by the path that AvatarActivity returns.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.utils.GlideUtils;

/**
 * Edit profile (from the Me tab): avatar, nickname, gender, intro and occupation, each row opening
 * its editor. The editors save on the server and in the stored account, which this screen shows
 * again when it comes back; the avatar editor returns the new picture's path.
 */
public class SelfInfoActivity extends BaseActivity {
    /**
     * Request code that links onActivityResult to the avatar editor.
     */
    private static final int AVATAR = 1;

    private ImageView avatarImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_info;
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.top_bar_titleTv)).setText(R.string.self_info_title);
        findViewById(R.id.top_bar_backImg).setOnClickListener(v -> finish());
        avatarImg = findViewById(R.id.self_avatarImg);
        // The current portrait is passed as "intend_data", so the editor starts from it.
        findViewById(R.id.self_avatarRow).setOnClickListener(v -> startActivityForResult(new Intent(this, AvatarActivity.class)
                .putExtra("intend_data", MyApplication.getBroadcaster().getPortrait()), AVATAR));
        // The current value is read at tap time, so it reflects any earlier edit already stored.
        findViewById(R.id.self_nicknameRow).setOnClickListener(v -> edit(1, MyApplication.getBroadcaster().getNickname()));
        findViewById(R.id.self_genderRow).setOnClickListener(v -> startActivity(new Intent(this, SexSelectActivity.class)));
        findViewById(R.id.self_introRow).setOnClickListener(v -> edit(2, MyApplication.getBroadcaster().getIntro()));
        findViewById(R.id.self_domainRow).setOnClickListener(v -> edit(30, MyApplication.getBroadcaster().getDomain()));
    }

    @Override
    protected void initData() {
        GlideUtils.loadCircleImage(MyApplication.getBroadcaster().getPortrait(), avatarImg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after creation and after each return from an editor, so the rows show the
        // stored account as it is now. Any gender other than 1 is shown as female.
        Broadcaster me = MyApplication.getBroadcaster();
        ((TextView) findViewById(R.id.self_nicknameTv)).setText(me.getNickname());
        ((TextView) findViewById(R.id.self_genderTv)).setText(me.getGender() == 1 ? R.string.male : R.string.female);
        ((TextView) findViewById(R.id.self_introTv)).setText(me.getIntro());
        ((TextView) findViewById(R.id.self_domainTv)).setText(me.getDomain());
    }

    /** EditSaveActivity for one field: 1 nickname, 2 intro, 30 occupation. */
    private void edit(int type, String text) {
        startActivity(new Intent(this, EditSaveActivity.class).putExtra("intend_data", type).putExtra("intent_message", text));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed avatar change reloads the picture; a cancelled editor leaves the old
        // one.
        if (requestCode == AVATAR && resultCode == RESULT_OK) {
            // The new picture is loaded from the path the editor returned, not from the stored
            // account.
            GlideUtils.loadCircleImage(data.getStringExtra("intend_data"), avatarImg);
        }
    }

    @Override
    protected void releaseResources() {
    }
}
