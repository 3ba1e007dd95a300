/*
 * Hosts a three-tab main screen and runs background upkeep for as long as it lives. initViews runs
 * the startup sequence: end unfinished calls, start the heartbeat services, upload stored call
 * records, do the daily message cleanup and start robot polling. It then shows currentTab through
 * refreshPage, which also fetches broadcaster info and sets the push topic. A plain Handler drives
 * two self-rescheduling loops: the heartbeat every 30 s and the robot poll every two minutes.
 * Received or read messages come in as broadcasts, which MainReceiver turns into message 5 on
 * mainHandler, and handleMessage recounts unread records and pushes the count to the fragment
 * badges.
 */
package com.weltatra.yizhiliao.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.broadcast.BootCompleteReceiver;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.dialog.BonusDialog;
import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.entity.RobotMessage;
import com.weltatra.yizhiliao.entity.VideoCallRecordEntity;
import com.weltatra.yizhiliao.fragments.IndexFrg;
import com.weltatra.yizhiliao.fragments.SecondFragment;
import com.weltatra.yizhiliao.fragments.SelfNewFragment;
import com.weltatra.yizhiliao.model.MyofferUpdateManager;
import com.weltatra.yizhiliao.model.PowerManager;
import com.weltatra.yizhiliao.result.BaseResult;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.result.RobotMessageResult;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.server.HeartbeatManager;
import com.weltatra.yizhiliao.server.HeartbeatService;
import com.weltatra.yizhiliao.utils.ConfigLoader;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.view.DialogUi;

import lib.analytics.events.StatsReporter;

import io.agora.openvcall.model.WorkerThread;
import io.agora.rtc.RtcEngine;
import io.rong.push.platform.hms.common.ThreadUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    /**
     * Assigned near the end of initViews and used as the dialog context for the token alert;
     * nothing in this class resets it.
     */
    public static MainActivity instance = null;

    private FragmentManager fragmentManager;

    private IndexFrg indexFragment;

    private MainReceiver mainReceiver;

    /**
     * Non-null while the heartbeat loop is scheduled; startHeartbeat checks it to avoid posting a
     * second loop, and stopHeartbeat nulls it.
     */
    private HeartbeatTask heartbeatTask;
    private BootCompleteReceiver bootReceiver;
    /**
     * Created and started in startServices. HeartbeatTask sets it to null once it reports
     * inactive; after that the loop keeps rescheduling but sends nothing.
     */
    private HeartbeatManager heartbeatManager;

    private SecondFragment secondFragment;
    private SelfNewFragment selfFragment;

    @BindView(R.id.main0_img)
    ImageView mainImg0;
    @BindView(R.id.main1_img)
    ImageView mainImg1;
    @BindView(R.id.main2_img)
    ImageView mainImg2;


    /**
     * True for two seconds after a first back press; a second press inside that window finishes
     * the activity.
     */
    private boolean backPressed = false;
    /**
     * Index of the shown tab, 0, 1 or 2, matching the three fragments built in showTab;
     * refreshPage and onNewIntent rely on it.
     */
    private int currentTab = 0;
    /**
     * Created with the activity, so it posts to the main thread's looper; both loops posted here
     * are removed in onDestroy.
     */
    private Handler handler = new Handler();
    private boolean openMine = false;

    View.OnClickListener tabClickListener = view -> {
        showTab(1);
        currentTab = 1;
        setFindTabSelected(true);
    };
    /**
     * Set from the ChatRecordDao row count when message 5 is handled; a null query result leaves
     * it unchanged while the badges are shown as 0.
     */
    private int unreadCount = 0;

    @Override
    protected void setupWindow() {

    }



    public int getCurrentPage() {
        return currentTab;
    }

    /**
     * Returns the tag on the find icon, which enableFindTab sets to "1", or an empty string when
     * the view or its tag is missing.
     */
    public String getFindTabTag() {
        if (mainImg1 != null && mainImg1.getTag() != null) {
            return (String) mainImg1.getTag();
        }
        return "";
    }

    public RtcEngine getRtcEngine() {
        return super.getRtcEngine();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public WorkerThread getWorkerThread2() {
        return getWorkerThread();
    }
    public void refreshIndexFragment() {
        if (indexFragment != null) {
            indexFragment.selectFollowTab();
        }
    }
    @Override
    public void onDelayedInit() {
        super.onDelayedInit();
    }
    /**
     * Handles the first and third tabs. refreshSecondFragment runs before currentTab changes, so
     * the second fragment is told the tab being left: going from find (1) to self calls
     * onTabSelected(1).
     */
    @OnClick({R.id.main0_layout, R.id.main2_layout})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.main0_layout:
                setFindTabClickEnabled(true);
                refreshSecondFragment();
                showTab(0);
                currentTab = 0;
                setFindTabSelected(false);
                break;
            case R.id.main2_layout:
                setFindTabClickEnabled(true);
                refreshSecondFragment();
                showTab(2);
                currentTab = 2;
                setFindTabSelected(false);
                break;

        }
    }

    /**
     * Message 5 makes handleMessage recount unread records and update both badges.
     */
    private void notifyReceiveMessage() {
        LogUtils.log("RecevMessageEvent", "");
        mainHandler.obtainMessage(5).sendToTarget();
    }

    /**
     * Uploads the call records stored as a JSON list under chat_record. The stored value is
     * cleared only when the server answers with result 0; otherwise it stays and is sent again the
     * next time initViews runs.
     */
    private void uploadCallRecords() {
        String chatRecord = SpUtils2.getInstance().getString("chat_record");
        if (TextUtils.isEmpty(chatRecord)) {
            return;
        }

        Type listType = new TypeToken<List<VideoCallRecordEntity>>(){}.getType();
        List<VideoCallRecordEntity> list = JsonUtils.fromJson(chatRecord, listType);

        // A null parse result or an empty list sends nothing.
        if (list != null && list.size() > 0) {
            LogUtils.log("上报聊天记录1", JsonUtils.toJson(list));
            ApiClient.getInstance().reportChatRecords(JsonUtils.toJson(list), new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.log("上报聊天记录2", result);
                    BaseResult baseResult = JsonUtils.fromJson(result, BaseResult.class);
                    if (baseResult != null && baseResult.getResult() == 0) {
                        SpUtils2.getInstance().putString("chat_record", "");
                    }
                }
            });
        }
    }

    /**
     * Handles the four actions registered in registerMainReceiver. A new message or a read message
     * both end in a badge refresh. main_activity_intent reopens this activity with mine_message
     * set, and main_activity_refresh reshows the current tab and refetches broadcaster info.
     */
    class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("收到消息", "");
            String action = intent.getAction();
            if ("main_activity_receive".equals(action)) {
                notifyReceiveMessage();
            } else if ("read_message".equals(action)) {
                int room = intent.getIntExtra("intend_data",0);
                markMessageRead(room);
            } else if ("main_activity_intent".equals(action)) {
                // mine_message is the extra that initViews and onNewIntent check to switch to tab
                // 2.
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.putExtra("mine_message",true);
                context.startActivity(mainIntent);
            }  else if ("main_activity_refresh".equals(action)) {
                refreshPage();
            }
        }
    }

    @Override
    protected void initData() {
        registerMainReceiver();
    }

    @Override
    protected void initViews() {
        clearSelection();
        pageTracked = true;
        fragmentManager = getSupportFragmentManager();
        openMine = getIntent().getBooleanExtra("mine_message", false);
        PowerManager.getInstance().init(this);
        MyApplication.getInstance().addActivity(this);
        endUnfinishedCalls();
        // Setting currentTab to 2 here, before refreshPage calls showTab(currentTab), is what
        // opens the self tab on launch.
        if(openMine){
            openMine = false;
            currentTab = 2;
        }
        startServices();
        uploadCallRecords();
        deleteOldMessagesDaily();
        startRobotPolling();
        // Any failure of the update check is caught and printed, so the rest of startup still
        // runs.
        try {
            new MyofferUpdateManager(this, false).checkUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RtcManager.getInstance().init(this);
        // Registers mainHandler with LiveKit; the LiveKit.LOGIN_TokenIncorrect case in
        // handleMessage handles what arrives from there.
        LiveKit.addEventHandler(mainHandler);
        MyApplication.getInstance().fetchGiftList();
        instance = this;
        // The bonus dialog needs new_create_first to be set and the cached broadcaster to be newly
        // created with a positive deposit. The flag is then cleared, so the dialog shows at most
        // once.
        if( SpUtils2.getInstance().getBoolean("new_create_first") && MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().isCreated() && MyApplication.getBroadcaster().getDeposit() > 0){
            BonusDialog bonusDialog = new BonusDialog(this, R.style.dialog, getString(R.string.dialog_login, MyApplication.getBroadcaster().getDeposit()));
            bonusDialog.show();
            SpUtils2.getInstance().putBoolean("new_create_first",false);
        }
        new ConfigLoader().load();
        // Shows currentTab, which is 0 unless mine_message set it to 2, and fetches broadcaster
        // info.
        refreshPage();
        setFindTabClickEnabled(true);
        showClauseDialog();
    }

    /**
     * Neither override calls super, so no instance state, fragment state included, is saved; after
     * recreation showTab creates the fragments afresh.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle savedInstanceState){

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    public void handleMessage(Message msg) {
        // Case 5 recounts from ChatRecordDao and pushes the count to both badges; for example,
        // three stored records give unreadCount 3 and updateUnreadBadge(3).
        switch (msg.what) {
            case 5:
                List<ChatRecord> chatRecords = ChatRecordDao.getInstance().getChatRecords();
                if(chatRecords !=null){
                    unreadCount = chatRecords.size();
                    if(unreadCount>0){
                        updateUnreadBadge(unreadCount);
                    }else {
                        updateUnreadBadge(0);
                    }
                }else {
                    updateUnreadBadge(0);
                }
                break;

            case 104:
                showShortToast((String) msg.obj);
                break;
            // Opens MemberInfoActivity with the string carried in msg.obj as intend_data and
            // invite_show set to -1.
            case 10000089:
                Intent intent = new Intent(MainActivity.this,
                        MemberInfoActivity.class);
                intent.putExtra("intend_data", (String) msg.obj);
                intent.putExtra("invite_show", -1);
                startActivity(intent);
                break;

            // Confirming the alert logs the user out and closes this screen.
            case LiveKit.LOGIN_TokenIncorrect:
                DialogUtils.showAlert(instance, false, "", getString(R.string.unauthorized_access), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout(MainActivity.this);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void releaseResources() {
        mainImg1.setOnClickListener(tabClickListener);
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers and removes both Handler loops, so none of them keep running
        // against a destroyed activity.
        super.onDestroy();
        if (mainReceiver != null) {
            unregisterReceiver(mainReceiver);
        }
        stopHeartbeat();
        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }
        handler.removeCallbacks(robotTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first refreshes the self fragment and then goes through the two-press exit
        // check; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(selfFragment!=null){
                selfFragment.refresh();
            }
            handleBackPress();
        }
        return false;

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // As in initViews, a true mine_message selects tab 2, but here the tab is shown at once
        // because setup has already run.
        openMine = intent.getBooleanExtra("mine_message", false);
        if (openMine) {
            openMine = false;
            showTab(2);
            currentTab = 2;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        signOut();
    }

    @Override
    protected void onResume() {
        // startHeartbeat does nothing when the loop is already scheduled, so repeated resumes keep
        // a single loop. Each resume reapplies the language saved under language and refreshes the
        // badge through message 5.
        super.onResume();
        startHeartbeat();
        MyApplication.getInstance().changeLanguage(SpUtils2.getInstance().getInt("language"));
        mainHandler.obtainMessage(5).sendToTarget();
    }

    private void handleBackPress() {
        if (!backPressed) {
            backPressed = true;
            Toast.makeText(this, getText(R.string.finishApp), Toast.LENGTH_SHORT).show();
            // Timer runs the reset on its own background thread after 2000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * Both topics are dropped first so that only the one matching value is requested: 2 subscribes
     * to Auth, and any other value to User.
     */
    private void subscribeTopics(int value) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("Auth");

        if (value == 2) {
            FirebaseMessaging.getInstance().subscribeToTopic("Auth");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("User");
        }
    }

    private void markMessageRead(final int userId) {
        LogUtils.log("readMessageEvent", "");
        mainHandler.obtainMessage(5).sendToTarget();
    }

    /**
     * Either fragment may not have been created yet, and each missing one is skipped.
     */
    private void updateUnreadBadge(int count) {
        if (secondFragment != null) {
            secondFragment.setUnreadCount(count);
        }
        if (indexFragment != null) {
            indexFragment.updateUnreadCount(count);
        }
    }

    /**
     * Shows the clause dialog only while agree_login is false; its result callback does nothing
     * here.
     */
    private void showClauseDialog() {
        boolean agreed = SpUtils2.getInstance().getBoolean("agree_login");
        if(!agreed){
            new DialogUi(this).showClause(result -> {
            });
        }
    }

    /**
     * Controls whether tapping the find icon opens tab 1.
     */
    public void setFindTabClickEnabled(boolean enabled) {
        if (enabled) {
            mainImg1.setOnClickListener(tabClickListener);
        } else {
            mainImg1.setOnClickListener(null);
        }
    }

    /**
     * Tags the find icon with "1", which getFindTabTag reads back, and makes it clickable again.
     */
    public void enableFindTab(String str) {
        mainImg1.setTag("1");
        setFindTabClickEnabled(true);
    }

    /**
     * The second fragment picks the icon, so nothing changes until that fragment exists.
     */
    private void setFindTabSelected(boolean isSelected) {
        if (secondFragment != null) {
            secondFragment.updateTabIcon(mainImg1, isSelected);
        }
    }

    class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            // Each run first reposts itself 30000 ms later, then sends a heartbeat while the
            // manager is active. The first inactive check drops the manager, and later runs only
            // reschedule.
            handler.postDelayed(heartbeatTask, 30000L);
            if (heartbeatManager != null) {
                if (heartbeatManager.isActive())
                    heartbeatManager.sendHeartbeat();
                else heartbeatManager = null;
            }
        }
    }

    /**
     * Passes the current tab index to the second fragment before a tab change.
     */
    private void refreshSecondFragment() {
        if (secondFragment != null) {
            secondFragment.onTabSelected(currentTab);
        }
    }

    private void registerMainReceiver() {
        mainReceiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("main_activity_receive");
        filter.addAction("read_message");
        filter.addAction("main_activity_intent");
        filter.addAction("main_activity_refresh");
        registerReceiver(mainReceiver, filter);
    }

    /**
     * Nulling the task lets a later startHeartbeat post a fresh loop.
     */
    private void stopHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
        heartbeatTask = null;
    }

    private void startRobotPolling() {
        // Removing any pending run first keeps a single robot loop if this is called again.
        handler.removeCallbacks(robotTask);
        handler.post(robotTask);
    }

    private void endUnfinishedCalls() {
        // Asks the server to end calls it still counts as unfinished; the outcome is only logged.
        ApiClient.getInstance().endUnfinishedCalls(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("MainActivity","结束上次没有结束的通话"+result);
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                LogUtils.log("MainActivity", "服务器请求错误");
            }
        });
    }

    private void startHeartbeat() {
        if (heartbeatTask == null) {
            heartbeatTask = new HeartbeatTask();
            handler.post(heartbeatTask);
        }
    }

    // Polls robot messages every two minutes, starting one day back when no time is stored
    private Runnable robotTask = new Runnable() {

        @Override
        public void run() {
            // Posting the next run first keeps the two-minute cadence whether or not this request
            // succeeds. With no stored time, the request starts from the current time minus one
            // day, as epoch milliseconds in a decimal string.
            handler.postDelayed(robotTask, 2 * 60 * 1000);
            String robotTime = SpUtils2.getInstance().getString("robot_time");
            if(TextUtils.isEmpty(robotTime)){
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE,-1);
                long time = calendar.getTime().getTime();
                robotTime = time+"";
            }
            ApiClient.getInstance().getRobotMessages(robotTime, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    RobotMessageResult robotMessageResult = JsonUtils.fromJson(result, RobotMessageResult.class);
                    // Only a result of 0 with at least one message advances robot_time, stores the
                    // messages and broadcasts receive_message.
                    if(robotMessageResult!=null && robotMessageResult.getResult()==0){
                        List<RobotMessage> data = robotMessageResult.getData();
                        if(data!=null && data.size()>0){
                            // saveLatestRobotTime sorts the list in place, so saveRobotMessages
                            // then stores the messages oldest first.
                            saveLatestRobotTime(data);
                            saveRobotMessages(data);
                            Intent intent = new Intent();
                            intent.setAction("receive_message");
                            sendBroadcast(intent);
                        }
                    }
                }
            });
        }
    };

    /**
     * Each message is stored and announced by its own main_activity_receive broadcast, so n
     * messages trigger n badge refreshes.
     */
    private void saveRobotMessages(List<RobotMessage> robotMessageList) {
        if(robotMessageList ==null || robotMessageList.size()==0){
            return;
        }

        for (int i = 0; i < robotMessageList.size(); i++) {
            RobotMessage robotMessage = robotMessageList.get(i);
            String content = robotMessage.getText();
            String time  = robotMessage.getCreatedAt();
            String senderId = robotMessage.getSenderId();
            saveAndBroadcastMessage(content, senderId, time);
        }
    }

    private void saveAndBroadcastMessage(String content, String senderId, String time) {
        MessageController.saveRobotMessage(content, senderId,time);
        Intent mainActivityReceive = new Intent();
        mainActivityReceive.setAction("main_activity_receive");
        sendBroadcast(mainActivityReceive);
    }

    /**
     * Sorts by createdAt parsed as a long, in ascending order, and stores the largest value as the
     * next poll's start. Every createdAt must be numeric, or Long.valueOf throws. Example: 300,
     * 100, 200 sort to 100, 200, 300, and robot_time becomes "300".
     */
    private void saveLatestRobotTime(List<RobotMessage> robotMessageList) {
        if(robotMessageList ==null || robotMessageList.size()==0){
            return;
        }

        Collections.sort(robotMessageList, (lhs, rhs) -> {
            long time1;
            long time2;
            time1 = Long.valueOf(lhs.getCreatedAt());
            time2 = Long.valueOf(rhs.getCreatedAt());
            if (time1 > time2) {
                return 1;
            } else if (time1 == time2) {
                return 0;
            } else {
                return -1;
            }
        });
        String createdAtStr = robotMessageList.get(robotMessageList.size() - 1).getCreatedAt();
        SpUtils2.getInstance().putString("robot_time",createdAtStr);
    }

    /**
     * Hides every created fragment, then shows the requested one or adds it to main_framelayout on
     * first use, and marks its icon as pressed. An index outside 0 to 2 leaves everything hidden
     * and all icons normal. commitAllowingStateLoss lets this run from the broadcast receiver
     * after state would have been saved, without throwing.
     */
    private void showTab(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                clearSelection();
                if (indexFragment == null) {
                    indexFragment = new IndexFrg();
                    transaction.add(R.id.main_framelayout, indexFragment);
                } else {
                    transaction.show(indexFragment);
                }
                mainImg0.setImageResource(R.mipmap.index_jingxuan_press);
                break;
            case 1:
                clearSelection();
                StatsReporter.onEvent(this, "userfind", null, 1);
                if (secondFragment == null) {
                    secondFragment = new SecondFragment();
                    transaction.add(R.id.main_framelayout, secondFragment);
                } else {
                    transaction.show(secondFragment);
                }

                mainImg1.setImageResource(R.mipmap.index_faxian_press);
                break;
            case 2:
                clearSelection();
                if (selfFragment == null) {
                    selfFragment = new SelfNewFragment();
                    transaction.add(R.id.main_framelayout, selfFragment);
                } else {
                    transaction.show(selfFragment);
                }

                mainImg2.setImageResource(R.mipmap.index_me_press);
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction ft) {
        if (indexFragment != null) {
            ft.hide(indexFragment);
        }
        if (secondFragment != null) {
            ft.hide(secondFragment);
        }
        if (selfFragment != null) {
            ft.hide(selfFragment);
        }
    }

    private void clearSelection() {
        mainImg0.setImageResource(R.mipmap.index_jingxuan_normal);
        mainImg1.setImageResource(R.mipmap.index_faxian_normal);
        mainImg2.setImageResource(R.mipmap.index_me_normal);
    }

    /**
     * Registers the screen on/off receiver that onDestroy unregisters, starts heartbeatManager for
     * HeartbeatTask to check, and starts HeartbeatService.
     */
    private void startServices() {
        bootReceiver = new BootCompleteReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(bootReceiver, screenFilter);

        heartbeatManager = new HeartbeatManager(this);
        heartbeatManager.start();
        Intent serviceIntent = new Intent(getBaseContext(), HeartbeatService.class);
        startService(serviceIntent);
    }

    /**
     * Deletes old messages at most once per calendar day. It compares today's yyyyMMdd stamp with
     * the one stored under delete_message_chat_TIME, and formats it with Locale.US so the digits
     * stay ASCII.
     */
    private void deleteOldMessagesDaily() {
        String currentTime = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
        LogUtils.log("删除了",currentTime);
        String dateMessage = SpUtils2.getInstance().getString("delete_message_chat_TIME");
        if (!dateMessage.equals(currentTime)) {
            ThreadUtil.INST.excute(new Runnable() {
                @Override
                public void run() {
                    ChatRecordDao.getInstance().deleteOldMessages();
                }
            });
            // The stamp is written right away, without waiting for the background deletion to
            // finish.
            SpUtils2.getInstance().putString("delete_message_chat_TIME", currentTime);
        }
    }

    /**
     * Reshows the current tab, then fetches broadcaster info. A result of 0 with data replaces the
     * cached broadcaster and resubscribes the push topic by its auth value.
     */
    private void refreshPage() {
        showTab(currentTab);
        ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("loginRongCloud", result);
                if (!TextUtils.isEmpty(result)) {
                    BroadcasterInfoResult infoResult = JsonUtils.fromJson(result, BroadcasterInfoResult.class);
                    if (infoResult != null && infoResult.getResult() == 0 && infoResult.getData() != null) {
                        MyApplication.setBroadcaster(infoResult.getData());
                        subscribeTopics(infoResult.getData().getAuth());
                    } else {
                        LogUtils.log("loginRongCloud", "解析失败");
                    }
                }
            }
        });
    }

}
