/*
 * Shows a leaderboard passed in as a serialized Broadcaster under the "broadcaster" extra. Entry 0
 * fills the header image and name, and entries 1 onward go into leaderboardList behind a
 * CommonAdapter list; both the header and the rows mask nicknames through maskNickname. A tap on
 * the header or on a row calls openMemberInfo, which opens MemberInfoActivity for the tapped entry
 * only when the broadcaster's uid matches the stored user uid. Without the extra nothing is bound,
 * and neither the adapter nor the row listener is created.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.yizhiliao.adapter.CommonAdapter;
import com.weltatra.yizhiliao.adapter.ViewHolder;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.LeaderboardArr;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity {
    private Broadcaster broadcaster;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.txt_nickname)
    TextView txt_nickname;
    @BindView(R.id.img_number_one)
    ImageView img_number_one;

    /**
     * Holds entries from index 1 on, because entry 0 is shown in the header, so row position p is
     * leaderboard entry p+1.
     */
    List<LeaderboardArr> leaderboardList = new ArrayList<>();
    CommonAdapter<LeaderboardArr> adapter;

    @OnClick({R.id.btn_back, R.id.img_number_one, R.id.txt_nickname})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_number_one:
            case R.id.txt_nickname:
                // A header tap opens leaderboard entry 0, which is the entry the header shows;
                // an empty board, or no broadcaster passed, shows nobody there.
                if (broadcaster != null && broadcaster.getLeaderboardArrs() != null && broadcaster.getLeaderboardArrs().size() > 0)
                    openMemberInfo(broadcaster.getLeaderboardArrs().get(0));
                break;
        }

    }

    /**
     * Masking depends on whose board this is, not on the entry. Otherwise a name keeps at most
     * four characters plus "****", so "Alexandra" becomes "Alex****" and "Bo" becomes "Bo****".
     * With no broadcaster only "****" is shown.
     */
    private String maskNickname(String nickname) {
       if (broadcaster == null) {
           return "****";
       }
       //您本身的排名不用马赛克
       if(broadcaster.getUid() != null && broadcaster.getUid().equals(SpUtils2.getInstance().getUid())) {
           return nickname;
       }
       if(nickname.length() > 4) {
           return nickname.substring(0, 4) + "****";
       } else {
           return nickname + "****";
       }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initData() {
        setupStatusBar();
    }

    @Override
    protected void initViews() {
        if (getIntent().getSerializableExtra("broadcaster") != null) {
            broadcaster = (Broadcaster) getIntent().getSerializableExtra("broadcaster");
            adapter = new CommonAdapter<LeaderboardArr>(this, leaderboardList, R.layout.item_rank) {
                @Override
                public void convert(ViewHolder holder, LeaderboardArr entry, int position) {

                    holder.setText(R.id.txt_nickname, maskNickname(entry.getNickname()));
                    holder.setText(R.id.txt_rank, "No." + entry.getRanking());

                    GlideUtils.loadCircleImage(entry.getPortrait(), (ImageView) holder.getView(R.id.view_avatar));//头像
                    // Ranks 1 to 3 get the accent colour and rank 4 onward the translucent one;
                    // rows are reused, so both branches must set a colour.
                    if (entry.getRanking() > 3) {
                        holder.setTextColor(R.id.txt_rank, Color.parseColor("#66000000"));
                    } else {
                        holder.setTextColor(R.id.txt_rank, Color.parseColor("#FF50E3C2"));
                    }
                }
            };
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes leaderboardList directly, and that list already leaves out
                    // the header entry.
                    openMemberInfo(leaderboardList.get(position));
                }
            });
            if (broadcaster.getLeaderboardArrs() != null && broadcaster.getLeaderboardArrs().size() > 0) {
                GlideUtils.loadCircleImage(broadcaster.getLeaderboardArrs().get(0).getPortrait(), img_number_one);
                txt_nickname.setText(maskNickname(broadcaster.getLeaderboardArrs().get(0).getNickname()));

                // For a board of 5 entries, indices 1 to 4 are copied, giving 4 rows.
                if (broadcaster.getLeaderboardArrs().size() > 1) {
                    for (int i = 1; i < broadcaster.getLeaderboardArrs().size(); i++) {
                        leaderboardList.add(broadcaster.getLeaderboardArrs().get(i));
                    }
                }

                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 弹出用户详情
     */
    private void openMemberInfo(LeaderboardArr bean) {
        // Opens details only on the viewer's own board; on anyone else's board, taps do nothing.
        // The tapped entry's user id is passed as text under "intend_data". NEW_TASK with
        // CLEAR_TOP closes any screens that sit above an existing MemberInfoActivity in the task.
        if (broadcaster.getUid() != null && broadcaster.getUid().equals(SpUtils2.getInstance().getUid())) {
            Intent intent = new Intent(this, MemberInfoActivity.class);
            intent.putExtra("intend_data", String.valueOf(bean.getUserId()));
            intent.putExtra("push_tag", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void releaseResources() {

    }
}
