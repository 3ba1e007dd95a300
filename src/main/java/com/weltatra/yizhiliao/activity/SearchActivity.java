/*
 * Lets the user search for other users by a typed term or by tapping a saved history tag, and
 * lists the matches. Each search first records the term in the comma-separated "SearchRecord"
 * preference, shows a loading dialog and calls the search API. The callback posts message 101 with
 * the response body, or 104 on failure, to mainHandler. handleMessage then parses the body,
 * toggles the empty view and passes the list to showResults. The users field holds the latest
 * result list, which the row-click listener set up in initData reads to open the tapped user's
 * profile.
 */
package com.weltatra.yizhiliao.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.adapter.UserListAdapter;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.entity.User;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.RecycleViewItemClickSupport;
import com.weltatra.yizhiliao.result.SearchResult;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.HistoryTagHelper;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {
    /**
     * Created on the first result set and reused afterwards, so the chat and call handlers are
     * attached only once.
     */
    private UserListAdapter resultAdapter;

    /**
     * Replaced by every successful search; row taps index into this list, so it must match what
     * the adapter shows.
     */
    private List<User> users = new ArrayList<>();
    @BindView(R.id.icon_search)
    ImageView iconSearch;
    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.top_bar_backImg)
    ImageView topBarBackImg;
    @BindView(R.id.top_bar_rightTv)
    TextView topBarRightTv;
    @BindView(R.id.searchRecycle)
    RecyclerView searchRecycle;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R.id.ly_history_content)
    LinearLayout ly_history_content;

    private void closeSearch() {
        // Detaches the item-click support added in initData before the activity finishes.
        RecycleViewItemClickSupport.removeFrom(searchRecycle);
        finish();
    }

    private void searchTypedText() {
        // Whitespace-only input counts as empty and shows the hint toast instead of searching.
        String key = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            showShortToast(getResources().getString(R.string.search_hint));
            return;
        }
        searchUsers(key);
    }

    private void showResults(List<User> users) {
        // On the first call this builds the adapter, the layout manager and the chat and call
        // handlers; later calls only swap the list and redraw.
        if (resultAdapter == null) {
            resultAdapter = new UserListAdapter(this, users);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            searchRecycle.setLayoutManager(layoutManager);
            searchRecycle.smoothScrollToPosition(users == null ? 0 : users.size());
            searchRecycle.setAdapter(resultAdapter);
            resultAdapter.setOnChatClickListener((uid, username) -> {
                Intent intent = new Intent(this, ChatActivity.class);
                // The user id is sent as a string extra together with the nickname.
                intent.putExtra("intend_data", String.valueOf(uid));
                intent.putExtra("nickname", username);
                startActivity(intent);
            });
            resultAdapter.setOnCallClickListener((uid, username) -> openCallingChat(String.valueOf(uid)));
        } else {
            resultAdapter.setUsers(users);
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps at most the 10 latest distinct search terms, newest first, comma separated.
     */
    private void saveSearchHistory(String searchText) {
        String strSearchRecord = SpUtils2.getInstance().getString("SearchRecord");
        if (!TextUtils.isEmpty(strSearchRecord)) {
            String[] split = strSearchRecord.split(",");
            for (String s : split) {
                // A term that is already stored returns early, so it is neither duplicated nor
                // moved to the front.
                if (s.equals(searchText)) {
                    return;
                }
            }
            // New terms are prepended; for example, "b,a" plus "c" becomes "c,b,a".
            strSearchRecord = searchText + "," + strSearchRecord;
        } else {
            strSearchRecord = searchText;
        }
        String[] split = strSearchRecord.split(",");
        // With 10 stored terms plus a new one, the split gives 11 pieces and the oldest is
        // dropped. The rebuilt string ends in a comma, but String.split drops trailing empty
        // strings, so the next read still sees 10 entries.
        if(split.length > 10){
            String temp= "";
            for(int i=0; i<10;i++){
                temp += split[i] + ",";
            }
            strSearchRecord = temp;
        }
        LogUtils.log("strSearchRecord", strSearchRecord);
        SpUtils2.getInstance().putString("SearchRecord", strSearchRecord);
    }

    private void searchUsers(String key) {
        // History is saved before the request, so a term is kept even if the search fails.
        saveSearchHistory(key);
        DialogUtils.showLoading(this);
        ApiClient.getInstance().searchUser(key, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> map) {
                // A failure carries no payload, because handleMessage needs only the code to
                // dismiss the dialog and show the error toast.
                mainHandler.sendEmptyMessage(104);
            }

            @Override
            public void onSuccess(String body) {
                // The raw body travels as the message object and is parsed on the handler side.
                mainHandler.obtainMessage(101, body).sendToTarget();
            }
        });
    }

    private void openCallingChat(String toId) {
        Intent intent = new Intent(this, CallingChatActivity.class);
        intent.putExtra("remote_user", toId);
        intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
        intent.putExtra("xdL_encr_key_", "");
        startActivity(intent);
    }

    /**
     * Only these four ids are routed here; any other id falls through the switch with no effect.
     */
    @OnClick({R.id.top_bar_backImg, R.id.top_bar_rightTv, R.id.emptyLayout, R.id.img_cs})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.top_bar_backImg:
                closeSearch();
                break;
            case R.id.top_bar_rightTv:
                searchTypedText();
                break;
            case R.id.emptyLayout:
                // Tapping the empty-result area only hides the soft keyboard.
                closeIME(searchEdit);
                break;
            case R.id.img_cs:
                startActivityWithData(ChatActivity.class, "10000");
                break;
        }
    }

    /**
     * 监听返回键退出事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so that the item-click support is still removed on
        // this exit path.
        closeSearch();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        // The stored history string is handed over unparsed; HistoryTagHelper builds the tags and
        // wires them to historyClickListener.
        String strSearchRecord = SpUtils2.getInstance().getString("SearchRecord");
        HistoryTagHelper.showHistory(this, ly_history_content, strSearchRecord, historyClickListener);
    }

    @Override
    protected void initData() {
        setupStatusBar();
        RecycleViewItemClickSupport.addTo(searchRecycle).setOnItemClickListener((recyclerView, position, v) -> {
            // Guards against taps before any result has arrived; the position indexes the current
            // users list.
            if (users != null && users.size() > 0) {
                int uid = users.get(position).getUid();
                startActivityWithData(MemberInfoActivity.class, uid + "");
            }
        });
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
    }


    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 101:
                DialogUtils.dismissLoading();
                try {
                    SearchResult searchResult = JsonUtils.fromJson((String) message.obj, SearchResult.class);
                    // A result code of 0 means success; any other code, a null parse or a thrown
                    // exception all end in the same network-error toast.
                    if (searchResult != null && searchResult.getResult() == 0) {
                        users = searchResult.getData();
                        // An empty or null list shows the empty layout but still goes to
                        // showResults, so rows from an earlier search are replaced.
                        if (users != null && users.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        showResults(users);
                    } else {
                        showShortToast(getString(R.string.request_net_err));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortToast(getString(R.string.request_net_err));
                }
                break;
            case 104:
                // The dialog is dismissed on both outcomes so that the loading indicator never
                // stays open.
                DialogUtils.dismissLoading();
                showShortToast(getString(R.string.request_net_err));
                break;
        }
    }

    /**
     * History tags must be TextViews, because the tapped view is cast to read the term. Tag
     * searches also skip the empty-text check done in searchTypedText.
     */
    private View.OnClickListener historyClickListener = view -> searchUsers(((TextView) view).getText().toString());

}
