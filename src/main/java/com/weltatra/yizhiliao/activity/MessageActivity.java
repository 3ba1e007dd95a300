/*
 * Shows the chat conversation list from ChatRecordDao in a RecyclerView with pull-from-top
 * refresh. Tapping an item opens a chat, and a long press offers deletion. loadMessages runs the
 * read on a worker, then setRecords on the UI thread replaces records, starts a background fetch
 * of missing broadcaster profiles and posts message 101. handleMessage then refreshes the adapter,
 * stops the spinner and reopens the canLoad gate. A receiver registered between onResume and
 * onPause reloads on receive_message broadcasts, and a top-right menu marks all records read or
 * clears them.
 */
package com.weltatra.yizhiliao.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.google.gson.reflect.TypeToken;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.RecordAdapter;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.entity.SimpleBroadcaster;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.ChatRecordModel;
import com.weltatra.yizhiliao.model.RecycleViewItemClickSupport;
import com.weltatra.yizhiliao.result.CommonParseModel;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;
import com.weltatra.yizhiliao.view.SwipyRefreshLayoutDirection;

import io.rong.push.platform.hms.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
  @BindView(R.id.top_bar_rightImg)
  ImageView top_bar_rightImg;
  @BindView(R.id.top_bar_titleTv)
  TextView topTitleTv;
  @BindView(R.id.swipe_target)
  RecyclerView recyclerView;
  @BindView(R.id.swipyRefreshLayout)
  SwipyRefreshLayout swipyRefreshLayout;
  @BindView(R.id.emptyLayout)
  RelativeLayout emptyLayout;
  private RecordAdapter adapter;
  /**
   * Backing list shared with RecordAdapter. It is cleared and refilled in place rather than
   * replaced, so the adapter keeps seeing the same instance.
   */
  private List<ChatRecordModel> records = new ArrayList<>();
  private MessageReceiver messageReceiver;
  /**
   * Set by setRecords: true when the last load returned rows, so handleMessage notifies the
   * adapter only then.
   */
  private boolean needRefresh = true;
  /**
   * Lets one load run at a time. loadMessages sets it false and handleMessage case 101 sets it
   * true again; requests in between are dropped.
   */
  private boolean canLoad = true;
  /**
   * True when the intent carried push_in; leaving this screen then opens MainActivity first.
   */
  private boolean fromPush;

  @Override protected int getLayoutId() {
    return R.layout.message_frg;
  }

  @Override protected void setupWindow() {
  }

  @Override protected void releaseResources() {

  }

  @Override protected void initViews() {
    setupStatusBar();
    fromPush = getIntent().getBooleanExtra("push_in", false);
    topTitleTv.setText(R.string.main2);
    top_bar_rightImg.setVisibility(View.VISIBLE);
    top_bar_rightImg.setImageResource(R.mipmap.icon_top_right_black);
    LinearLayoutManager manager =
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    //设置布局管理器
    recyclerView.setLayoutManager(manager);
    SpUtils2.getInstance().getInt("serverCountry");
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @OnClick(R.id.top_bar_backImg) public void onBack() {
    returnToPrevious();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    returnToPrevious();
  }

  /**
   * When the screen was opened from a push, the main screen is started before this one finishes;
   * otherwise it only finishes.
   */
  private void returnToPrevious() {
    if (fromPush) {
      startActivity(new Intent(MessageActivity.this, MainActivity.class));
      finish();
    } else {
      finish();
    }
  }

  /**
   * The first 20 records are read on the calling thread. setRecords fills records in place, so the
   * adapter created next already holds them.
   */
  @Override protected void initData() {
    //初始化记录
    setRecords(ChatRecordDao.getInstance().getRecords(20));
    adapter = new RecordAdapter(this, records);
    recyclerView.setAdapter(adapter);
    //初始化广播
    initReceiver();
    //加载更多
    swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
    swipyRefreshLayout.setOnRefreshListener(direction -> {
      if (direction == SwipyRefreshLayoutDirection.TOP) {
        needRefresh = true;
        loadMessages();
      }
    });
    bindItemClicks();
    adapter.notifyDataSetChanged();
  }

  /**
   * Creates the adapter if none exists yet, otherwise only notifies it; onResume relies on both
   * paths.
   */
  private void refreshAdapter() {
    if (adapter == null) {
      adapter = new RecordAdapter(this, records);
      recyclerView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  private void bindItemClicks() {
    adapter.setOnUserClickListener(uid -> {
      startActivityWithData(MemberInfoActivity.class, uid);
    });
    RecycleViewItemClickSupport.addTo(recyclerView)
        .setOnItemClickListener((parent, position, v) -> {
          // Positions are checked against records before indexing, so a click on a stale position
          // after a deletion is ignored.
          if (position >= 0 && records.size() > 0 && position < records.size()) {
            openChat(records.get(position).getUid(), records.get(position).getUnreadNum());
          }
        });
    RecycleViewItemClickSupport.addTo(recyclerView)
        .setOnItemLongClickListener((parent, position, v) -> {
          if (position >= 0 && position < records.size()) {
            showDeleteDialog(position);
          }
          // Returning true consumes the long click even when the position is out of range.
          return true;
        });
  }

  private void openChat(String uid, int unreadCount) {
    //跳转到聊天界面
    startActivityWithData(ChatActivity.class, uid);
    //如果记录有未读消息，标记为已读并广播已读数量
    if (unreadCount > 0) {
      ChatRecordDao.getInstance().markRead(uid);
      adapter.notifyDataSetChanged();
      // The read_message broadcast carries the count in extra intend_data; for example, a record
      // with 3 unread sends 3. Nothing is marked or sent when the count is 0.
      Intent intent = new Intent();
      intent.setAction("read_message");
      intent.putExtra("intend_data", unreadCount);
      sendBroadcast(intent);
    }
  }

  /**
   * 加载数据库数据
   */
  private Runnable loadTask = () -> {
    // Runs on the ThreadUtil worker. The records are read off the UI thread, and only setRecords
    // is posted back to it.
    LogUtils.log("线程", Thread.currentThread().getName());
    List<ChatRecordModel> list = ChatRecordDao.getInstance().getAllRecords();
    runOnUiThread(() -> setRecords(list));
  };

  @OnClick(R.id.top_bar_rightImg) public void rightClick(View view) {
    PopupMenu menu = new PopupMenu(this, view);
    menu.inflate(R.menu.main_message);
    menu.show();
    // Each branch runs its work first; returning false then leaves the click unconsumed.
    menu.setOnMenuItemClickListener(item -> {
      switch (item.getItemId()) {
        case R.id.mune_read:
          //全部标记为已读后重新加载
          DialogUtils.showLoading(MessageActivity.this);
          ChatRecordDao.getInstance().markAllRead();
          // markAllRead is called synchronously. After a fixed 1000 ms the loading dialog closes
          // and the list reloads from the DAO.
          new Handler().postDelayed(() -> {
            DialogUtils.dismissLoading();
            loadMessages();
            refreshAdapter();
          }, 1000);
          break;
        case R.id.mune_clear:
          DialogUtils.showConfirmDialog(MessageActivity.this, true, R.string.txt_null, R.string.clearmessageall,
              (dialog, which) -> {
                DialogUtils.showLoading(MessageActivity.this);
                // The sent count is saved before clearAll, so it is read while the records still
                // exist.
                updateSendCount();
                ChatRecordDao.getInstance().clearAll();
                new Handler().postDelayed(() -> {
                  DialogUtils.dismissLoading();
                  // records is emptied and the empty view shown here directly, because
                  // handleMessage only ever hides it.
                  records.clear();
                  emptyLayout.setVisibility(View.VISIBLE);
                  refreshAdapter();
                }, 1000);
              }, (dialog, which) -> {

              });
          break;
      }
      return false;
    });
  }

  /**
   * Keeps the larger of the stored and current sent counts under a key that ends with the user id.
   * For example, stored 5 and DAO 8 saves 8, while stored 10 and DAO 8 keeps 10, so the saved
   * count does not drop when records are removed.
   */
  private void updateSendCount() {
    //记录发消息次数
    int old = SpUtils2.getInstance().getInt("send_msg_count" + SpUtils2.getInstance().getUid());
    int newCount = ChatRecordDao.getInstance().getSentMessageCount();
    if (old < newCount) {
      old = newCount;
    }
    SpUtils2.getInstance().putInt("send_msg_count" + SpUtils2.getInstance().getUid(), old);
  }

  /**
   * 设置收到的消息记录和头像
   */
  private void setRecords(List<ChatRecordModel> list) {
    // A null or empty list leaves records unchanged and sets needRefresh false. Message 101 is
    // still posted, so the spinner stops and canLoad reopens.
    if (list != null && list.size() > 0) {
      records.clear();
      records.addAll(list);
      //异步加载广播主头像
      // The thread walks the loaded list, not records, which the UI thread changes meanwhile.
      new Thread(() -> {
        try {
          for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUid() != null) {
              if (BroadcasterCache.getInstance().get(list.get(i).getUid()) == null) {
                //从网络获取头像
                fetchUserInfo(list.get(i).getUid());
                // Profiles are fetched one at a time, 500 ms apart, and only for uids missing from
                // BroadcasterCache. Cached uids are skipped without waiting.
                Thread.sleep(500);
              }
            }
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }).start();
      needRefresh = true;
    } else {
      needRefresh = false;
    }
    mainHandler.obtainMessage(101).sendToTarget();
  }

  /**
   * 获取用户信息
   */
  private void fetchUserInfo(String uid) {
    // No request is made for uids 9999 and 10000, or whenever the current user's uid is 10000.
    if (uid.equals("9999") || uid.equals("10000") || SpUtils2.getInstance().getUid().equals("10000")) {
      return;
    }
    LogUtils.log("获取用户信息：" + uid);
    ApiClient.getInstance().getBroadcasterInfo(uid, new HttpCallback() {
      @Override public void onSuccess(String result) {
        LogUtils.log("用户信息：" + result);
        CommonParseModel<SimpleBroadcaster> model = JsonUtils.fromJson(result,
            new TypeToken<CommonParseModel<SimpleBroadcaster>>() {
            }.getType());
        // Only a parsed model with result 0 is cached. Any other outcome is dropped, so that uid
        // is requested again on the next setRecords.
        if (model != null && model.getResult() == 0) {
          BroadcasterCache.getInstance().save(model.data);
        }
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // The receiver is registered only while resumed and unregistered in onPause, so broadcasts
    // sent meanwhile are missed and this reload covers them.
    registerReceiver(messageReceiver, new IntentFilter("receive_message"));
    loadMessages();
    refreshAdapter();
  }

  @Override public void handleMessage(Message message) {
    switch (message.what) {
      //更新消息列表
      case 101:
        // Every setRecords call posts case 101, including ones with an empty list.
        if (needRefresh) {
          adapter.notifyDataSetChanged();
        }
        swipyRefreshLayout.setRefreshing(false);
        if (records.size() > 0) {
          emptyLayout.setVisibility(View.GONE);
        }
        canLoad = true;
        break;
    }
  }

  private synchronized void loadMessages() {
    LogUtils.log("线程", Thread.currentThread().getName());
    // A call made while a load is still pending does nothing; the pending load's result is what
    // gets shown.
    if (canLoad) {
      canLoad = false;
      // The field is null only after onDestroy has cleared it. This replacement also waits 200 ms
      // before posting to the UI thread.
      if (loadTask == null) {
        loadTask = () -> {
          LogUtils.log("线程", Thread.currentThread().getName());
          List<ChatRecordModel> list = ChatRecordDao.getInstance().getAllRecords();
          try {
            Thread.sleep(200);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          runOnUiThread(() -> setRecords(list));
        };
      }
      ThreadUtil.INST.excute(loadTask);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    unregisterReceiver(messageReceiver);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clears the task and releases mainHandler, the handler setRecords posts message 101 to.
    if (loadTask != null) {
      loadTask = null;
      mainHandler.release();
    }
  }

  private void initReceiver() {
    messageReceiver = new MessageReceiver();
  }

  class MessageReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      LogUtils.log("收到消息", "收到了消息");
      // Only the receive_message action triggers a reload, the same action the filter in onResume
      // registers.
      if (intent.getAction().equals("receive_message")) {
        loadMessages();
      }
    }
  }

  //显示是否删除数据库内容
  private void showDeleteDialog(int number) {
    // The model is captured now and removed by identity in the callback, so the chosen row goes
    // even if positions shift while the dialog is open.
    ChatRecordModel model = records.get(number);
    String deleteUid = model.getUid();
    final String items[] = { "Delete" };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("select");
    builder.setItems(items, (dialog, which) -> {
      records.remove(model);
      adapter.notifyDataSetChanged();
      // The sent count is saved before the DAO row for this uid is deleted.
      updateSendCount();
      ChatRecordDao.getInstance().delete(deleteUid);
    });
    builder.show();
  }
}
