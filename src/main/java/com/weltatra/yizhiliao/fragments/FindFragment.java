/*
 * Runs a match screen that shows either a local camera preview or a ripple search view, and
 * setCameraActive picks between them by whether cameraViewLayout is visible. In search mode
 * requestMatch asks the server for broadcasters, and handleMessage2 (message 101) loads them into
 * pendingBroadcasters and broadcasterList and starts a Timer. On each tick the Timer moves one
 * pending broadcaster into a random idle avatar layout and animates it in. After the last avatar
 * animates, PulseTask posts message 2 every second; on the fourth pulse the match dialog opens,
 * and CountdownTask (message 3) counts 3 to 0 before either starting a call or asking for a
 * recharge. All of the shared lists are changed on the handler's thread, and stopPolling resets
 * them.
 */
package com.weltatra.yizhiliao.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.adapter.SurfaceAdapter;
import com.weltatra.yizhiliao.activity.AccountActivity;
import com.weltatra.yizhiliao.activity.MainActivity;
import com.weltatra.yizhiliao.activity.MemberInfoActivity;
import com.weltatra.yizhiliao.activity.MessageActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.entity.Charges;
import com.weltatra.yizhiliao.entity.MatchBroadcaster;
import com.weltatra.yizhiliao.dialog.MatchDialog;
import com.weltatra.yizhiliao.dialog.OnCancelListener;
import com.weltatra.yizhiliao.dialog.OnRechargeListener;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.LocationManager;
import com.weltatra.yizhiliao.result.MatchResult;
import com.weltatra.yizhiliao.utils.ApiConstants;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.view.WaveView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能:首页 Find页面
 */

public class FindFragment extends BaseFragment {

    @BindView(R.id.rippleImageView)
    WaveView rippleImageView;
    @BindView(R.id.findMitLayout)
    LinearLayout findMitLayout;
    @BindView(R.id.rightBackImg)
    ImageView rightBackImg;
    @BindView(R.id.rippleBottomLayout)
    LinearLayout rippleBottomLayout;
    @BindView(R.id.wholeLayout)
    LinearLayout wholeLayout;

    /**
     * Non-null only while polling runs. startPolling creates it only when it is null, and
     * stopPolling cancels it and sets it back to null.
     */
    private Timer pollTimer;
    @BindView(R.id.cameraViewLayout)
    RelativeLayout cameraViewLayout;
    @BindView(R.id.RippleLayout)
    RelativeLayout RippleLayout;

    /**
     * Each map links a uid to its render view and is handed to SurfaceAdapter. setupAdapter adds
     * the local view under localUid, and turning the camera off empties the list.
     */
    List<HashMap<Integer, SurfaceView>> surfaceMaps = new ArrayList<>();

    @BindView(R.id.bigRecycleView)
    RecyclerView bigRecycleView;

    private SurfaceAdapter bigAdapter;
    private SurfaceView localSurface;

    /**
     * onDestroy stops its pre-processing only when it is non-null.
     */
    private AgoraYuvEnhancer yuvEnhancer = null;


    private int localUid = 0;

    /**
     * Set once startPreview gets past the preview call. onResume turns the camera back on only
     * when this is set.
     */
    private boolean previewStarted = false;

    @BindView(R.id.tuxiang_layout)
    RelativeLayout tuxiangLayout;

    /**
     * Avatar slots taken from tuxiangLayout's children. A slot is in idleLayouts while it is
     * hidden and free, and in activeLayouts while it is shown.
     */
    private List<RelativeLayout> allLayouts = new ArrayList<>();
    private List<RelativeLayout> idleLayouts = new ArrayList<>();
    /**
     * pendingBroadcasters is the queue the timer uses up one entry per tick; broadcasterList is
     * the full copy that selectedIndex and the dialog read from.
     */
    private List<MatchBroadcaster> pendingBroadcasters = new ArrayList<>();
    private List<MatchBroadcaster> broadcasterList = new ArrayList<>();
    /**
     * Each map has the keys "broadcaster", "position" and "lastone". The timer keeps at most three
     * of them, one per avatar on screen.
     */
    private List<HashMap<String, Object>> displayedSlots = new ArrayList<>();

    /**
     * Holds shown slots in the order they appeared, so index 0 is the oldest one, which message 4
     * recycles.
     */
    private List<RelativeLayout> activeLayouts = new ArrayList<>();

    private PulseTask pulseTask;
    private CountdownTask countdownTask;
    private MatchDialog matchDialog;
    MatchBroadcaster selectedBroadcaster;

    private List<Charges> chargeList = new ArrayList<>();

    /**
     * Stays -1 until findSelectedIndex runs on a non-empty broadcasterList.
     */
    private int selectedIndex = -1;


    /**
     * Checked by the delayed restartSearch in startSearch and by the end of each avatar animation,
     * so clearing it stops both.
     */
    private boolean searchActive = true;
    /**
     * When true, the next requestMatch sends "false" instead of "true". requestMatch clears it
     * again right after sending.
     */
    private boolean pausedByUser = false;

    /**
     * Guard flag so the pre-draw listener in positionFindMit applies its margin only once.
     */
    boolean findMitPositioned = false;
    private String[] rippleColors = {"#F6BF33", "#A753EA", "#6AE7BD", "#40B2F2", "#E84969"};
    private boolean findMode = false;
    /**
     * Guard flag so the pre-draw listener in positionRippleBottom applies its margin only once.
     */
    private boolean rippleBottomPositioned = false;
    /**
     * Pulse counter carried in message 2. It is reset to 1 before a pulse starts and increased on
     * each PulseTask run.
     */
    int rippleIndex = 1;
    /**
     * Reset to 3 by showMatchDialog and decreased by each CountdownTask run, so the dialog
     * receives 3, 2, 1 and then 0.
     */
    int countdownSeconds = 3;


    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. Codes: 1
     * shows an avatar, 2 is a pulse, 3 is a countdown step, 4 recycles the oldest avatar.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 開始動畫
                    // arg1 indexes idleLayouts and arg2 indexes displayedSlots. For example, with
                    // five idle slots and arg1 = 2, the third idle slot is removed and becomes the
                    // newest active slot.
                    int dataIndex = msg.arg1, index = msg.arg2;
                    RelativeLayout layout = idleLayouts.get(dataIndex);
                    activeLayouts.add(layout);
                    idleLayouts.remove(dataIndex);
                    animateBroadcaster(layout, index);
                    break;
                case 2:// 第4次時顯示匹配對話框
                    int pulse = msg.arg1;
                    // Pulses 1 to 3 do nothing. Removing the callbacks drops the next PulseTask
                    // run, which the task has already posted. pulseTask stays non-null, so a later
                    // schedulePulse reuses it.
                    if (pulse == 4) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMatchDialog();
                                    }
                                });
                            }
                        }).start();
                        if (pulseTask != null) {
                            handler.removeCallbacks(pulseTask);
                        }
                    }
                    break;
                case 3:// 顯示countdown
                    int seconds = msg.arg1;
                    matchDialog.setCountdown(seconds, true);
                    // At zero the dialog is marked finished and the countdown task is removed, so
                    // no further message 3 follows.
                    if (seconds == 0) {
                        matchDialog.setFinished(true);
                        cancelCountdown();

                        // This check skips the call when broadcasterList was emptied, for example
                        // by stopPolling, while the countdown was running.
                        if (broadcasterList.size() > selectedIndex) {
                            MatchBroadcaster broadcaster = broadcasterList.get(selectedIndex);
                            // findCharge returns "0" when no charge id matches, so any deposit of
                            // zero or more goes on to the call. A lower deposit leaves the dialog
                            // open with the countdown shown as not active.
                            String price = findCharge(broadcaster.getCharge(), false);
                            if (MyApplication.getBroadcaster() != null
                                    && MyApplication.getBroadcaster().getDeposit() < Integer.valueOf(price)) {
                                matchDialog.setCountdown(0, false);
                            } else {
                                // Polling stops before the call screen opens, which also clears
                                // the lists and hides the avatars.
                                stopPolling();

                                Intent intent = new Intent(getActivity(), CallingChatActivity.class);
                                intent.putExtra("remote_user", "" + selectedBroadcaster.getUid());
                                intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
                                intent.putExtra("xdL_encr_key_", "");
                                startActivity(intent);
                                matchDialog.dismiss();
                            }
                        }
                    }
                    break;
                case 4:// 減掉頭像
                    // With no shown avatar there is nothing to recycle.
                    if (activeLayouts.size() == 0) return;

                    RelativeLayout oldest = activeLayouts.get(0);
                    // The oldest avatar is hidden, its image is reset to the launcher icon, and
                    // the slot goes back to idleLayouts so a later tick can pick it again.
                    oldest.setVisibility(View.INVISIBLE);

                    ImageView imageView = oldest.findViewById(R.id.imageView11);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                    idleLayouts.add(activeLayouts.get(0));
                    activeLayouts.remove(0);
                    break;
            }
        }
    };

    /**
     * Does nothing if a timer already exists, so calling it twice never schedules a second task.
     */
    private void startPolling() {

        // The Timer fires every 950 ms and hands each tick to the UI thread, the one thread that
        // changes these lists; there the handler takes messages 4 and 1 at once, so the indexes
        // it gets are current. It consumes pendingBroadcasters one entry per tick.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    handler.post(this);
                    return;
                }
                if (pendingBroadcasters.size() > 0) {
                    // When three slots are shown, the oldest slot map is dropped and message 4
                    // runs at once to hide its avatar before a new slot is chosen. This keeps at
                    // most three avatars visible.
                    if (displayedSlots.size() >= 3) {
                        displayedSlots.remove(0);
                        handler.dispatchMessage(handler.obtainMessage(4));
                    }
                    HashMap<String, Object> slotMap = new HashMap<>();
                    slotMap.put("broadcaster", pendingBroadcasters.get(0));
                    // nextInt excludes its bound, so the chosen index runs from 0 to
                    // idleLayouts.size() - 2. For example, 6 idle slots give maxSize 5 and an
                    // index from 0 to 4.
                    int maxSize = idleLayouts.size() - 1;
                    int dataIndex = new Random().nextInt(maxSize);
                    slotMap.put("position", dataIndex);
                    // True only for the entry that empties the queue. The avatar animation uses it
                    // to start the pulse.
                    slotMap.put("lastone", pendingBroadcasters.size() == 1);

                    displayedSlots.add(slotMap);
                    pendingBroadcasters.remove(0);
                    // The new slot's position in displayedSlots, which lets animateBroadcaster
                    // read the matching map.
                    int index = displayedSlots.size() - 1;

                    Message message = handler.obtainMessage(1);
                    message.arg1 = dataIndex;
                    message.arg2 = index;
                    // dispatchMessage runs handleMessage straight away in this call rather than
                    // queueing the message.
                    handler.dispatchMessage(message);
                    LogUtils.log("find", "max-size" + maxSize);
                } else {
                    LogUtils.log("find", "沒有了--》");
                }
            }
        };
        if (pollTimer == null) {
            pollTimer = new Timer();
            // Starts with no delay and then repeats every 950 ms.
            pollTimer.schedule(task, 0, 950);
        }
    }

    /**
     * Hides every shown avatar and empties activeLayouts. It does not put the slots back into
     * idleLayouts; collectLayouts rebuilds that list from tuxiangLayout.
     */
    private void clearActiveLayouts() {
        for (int i = 0; i < activeLayouts.size(); i++) {
            activeLayouts.get(i).setVisibility(View.INVISIBLE);
        }
        activeLayouts.clear();
    }

    /**
     * Creates a render view, keeps it below other windows, and binds it as the local video canvas
     * for localUid with mode value 1, but only when MainActivity.instance exists. A failure is
     * printed, and the view is returned either way.
     */
    private SurfaceView createLocalSurface() {

        localSurface = RtcEngine.CreateRendererView(MyApplication.getInstance());
        localSurface.setZOrderOnTop(false);
        localSurface.setZOrderMediaOverlay(false);
        if (MainActivity.instance != null && null != MainActivity.instance) {
            try {
                MainActivity.instance.getRtcEngine().setupLocalVideo(new VideoCanvas(localSurface, 1, localUid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.log("find", "-----creteSurface----"+ localUid +"success");
        return localSurface;
    }

    /**
     * Clearing searchActive makes the pending delayed restart and the animation-end callbacks do
     * nothing, and both repeating tasks are removed.
     */
    private void stopSearch() {
        searchActive = false;
        cancelPulse();
        cancelCountdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the timer and clears the lists before the enhancer and the search tasks are
        // stopped.
        stopPolling();
        if (null != yuvEnhancer) {
            yuvEnhancer.StopPreProcess();
        }
        stopSearch();
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.log("find", "onPause");

        // Turns off the preview or the search, depending on which view is showing, and then stops
        // polling. Setting pausedByUser makes the next match request send "false".
        setCameraActive(false);
        stopPolling();
        pausedByUser = true;

        // The dialog is dismissed only when MainActivity reports page 0 and the dialog is showing.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getCurrentPage() == 0 && matchDialog.isShowing()) {

            matchDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A host that is not MainActivity makes the cast throw, and the catch only prints it.
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            // After 500 ms the camera or search is turned back on, but only on page 1 and once a
            // preview has started. The find tab is set to "1" when its tag is "0".
            if (mainActivity.getCurrentPage() == 1 && previewStarted ) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCameraActive(true);
                        if(MainActivity.instance != null && MainActivity.instance.getFindTabTag().equals("0")){
                            MainActivity.instance.enableFindTab("1");
                        }
                    }
                }, 500);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.messageLayout:
                startActivity(MessageActivity.class);
                break;
            case (R.id.rightBackImg):
                if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).enableFindTab("1");
                // Clearing findMode means the next tap on findMitLayout enters search again.
                findMode = false;
                showCamera();
                break;
            case R.id.findMitLayout:
                toggleSearch();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    /**
     * setCameraActive(true) starts the preview or restarts the search, depending on which layout
     * is visible.
     */
    @Override
    protected void onVisible() {
        setCameraActive(true);
    }

    /**
     * Stops local polling first, then reports status "1" to the server through a callback that
     * overrides nothing.
     */
    public void sendCancelSignal() {
        stopPolling();
        ApiClient.getInstance().updateStatus("1", new HttpCallback() {
        });
    }

    public void isCameraVisible() {
        if (cameraViewLayout == null) return;
        cameraViewLayout.getVisibility();
    }

    /**
     * After this, broadcasterList is empty, so showMatchDialog returns early and the countdown's
     * size check fails until a new match arrives.
     */
    public void stopPolling() {
        if (pollTimer != null) {
            LogUtils.log("find", "釋放定時器");
            pollTimer.cancel();
            pollTimer = null;
        }
        clearActiveLayouts();
        displayedSlots.clear();
        pendingBroadcasters.clear();
        broadcasterList.clear();
    }


    /**
     * In the first branch, the camera is turned off while its layout is still visible, so the
     * preview stops; startSearch then hides it. In the second branch the camera layout is hidden,
     * so setCameraActive(true) restarts the search.
     */
    public void toggleSearch() {
        if (!findMode) {
            setCameraActive(false);
            startSearch();   // 顯示漣漪
            findMode = true;

            if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setFindTabClickEnabled(false);
        } else {
            if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setFindTabClickEnabled(false);
            setCameraActive(true);
        }
    }

    /**
     * Each call adds a new map when a local view exists and builds a fresh horizontal adapter over
     * surfaceMaps.
     */
    private void setupAdapter() {
        if (null != localSurface) {
            HashMap<Integer, SurfaceView> hashMap = new HashMap<>();
            hashMap.put(localUid, localSurface);
            surfaceMaps.add(hashMap);
        }
        bigAdapter = new SurfaceAdapter(getActivity(), surfaceMaps, localUid);
        bigRecycleView.setAdapter(bigAdapter);
        bigRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Every child of tuxiangLayout is cast to RelativeLayout, so each child must be one.
     */
    private void collectLayouts() {
        idleLayouts.clear();
        allLayouts.clear();
        for (int i = 0; i < tuxiangLayout.getChildCount(); i++) {
            idleLayouts.add((RelativeLayout) tuxiangLayout.getChildAt(i));
            allLayouts.addAll(idleLayouts);
        }
    }

    /**
     * On each pre-draw only the first pass places the layout at two thirds of the screen height,
     * for example 1280 for a height of 1920. The listener stays registered, and returning true
     * lets drawing go on.
     */
    private void positionRippleBottom() {
        wholeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!rippleBottomPositioned) {
                    int height = AppInfo.getInstance().screenHeight;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rippleBottomLayout.getLayoutParams();
                    layoutParams.topMargin = height * 2 / 3;
                    rippleBottomLayout.setLayoutParams(layoutParams);
                    rippleBottomLayout.setVisibility(View.VISIBLE);
                    rippleBottomPositioned = true;
                }
                return true;
            }
        });
    }

    /**
     * Same placement as positionRippleBottom, for the button that toggles search. It is flagged by
     * findMitPositioned and leaves visibility unchanged.
     */
    private void positionFindMit() {
        wholeLayout.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (!findMitPositioned) {
                int height = AppInfo.getInstance().screenHeight;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findMitLayout.getLayoutParams();
                layoutParams.topMargin = height * 2 / 3;
                findMitLayout.setLayoutParams(layoutParams);
                findMitPositioned = true;
            }
            return true;
        });
    }

    private void checkBroadcasters() {
        if (broadcasterList.size() == 0) {
        }
    }

    /**
     * Pulse and countdown are removed only while the ripple view is showing.
     */
    private void cancelTasksIfVisible() {
        if (RippleLayout.getVisibility() == View.VISIBLE) cancelTasks();
    }


    /**
     * Picks the first selected broadcaster, else the first one.
     */
    private void findSelectedIndex() {
        // A null or empty list leaves selectedIndex unchanged, which is -1 before the first match.
        if (null == broadcasterList || broadcasterList.size() == 0) return;
        selectedIndex = 0;
        for (int i = 0; i < broadcasterList.size(); i++) {
            if (broadcasterList.get(i).isSelected()) {
                selectedIndex = i;
                return;
            }
        }
    }

    private void startRippleAnimation() {
        rippleImageView.setDuration(13000);
        rippleImageView.setStyle(Paint.Style.STROKE);
        rippleImageView.setColor(ContextCompat.getColor(getContext(), R.color.white));
        rippleImageView.setSpeed(1300);
        rippleImageView.setInterpolator(new LinearOutSlowInInterpolator());
        rippleImageView.start();
    }

    /**
     * The existing task is reused, and its first run comes one second later.
     */
    private void schedulePulse() {
        if (pulseTask == null) pulseTask = new PulseTask();
        handler.postDelayed(pulseTask, 1000);
    }

    /**
     * A new task is made on each call, so cancelCountdown can remove only the most recent one.
     */
    private void scheduleCountdown() {
        countdownTask = new CountdownTask();
        handler.postDelayed(countdownTask, 1000);
    }

    private void cancelPulse() {
        if (pulseTask != null) {
            handler.removeCallbacks(pulseTask);
            pulseTask = null;
        }
    }

    /**
     * Unlike cancelPulse, this keeps the task reference, which stays harmless because
     * scheduleCountdown replaces it.
     */
    private void cancelCountdown() {
        if (countdownTask != null)
            handler.removeCallbacks(countdownTask);
    }

    private void cancelTasks() {
        cancelPulse();
        cancelCountdown();
    }

    /**
     * Switches back to the camera view, stops all polling and tasks, and then turns the camera on,
     * since cameraViewLayout is now visible.
     */
    private void showCamera() {
        cameraViewLayout.setVisibility(View.VISIBLE);
        RippleLayout.setVisibility(View.GONE);

        clearActiveLayouts();

        stopPolling();
        cancelPulse();
        cancelCountdown();

        setCameraActive(true);
    }

    private void showMatchDialog() {
        // selectedIndex must already point into broadcasterList; handleMessage2 sets it through
        // findSelectedIndex before polling starts.
        if (broadcasterList.size() == 0) return;

        selectedBroadcaster = broadcasterList.get(selectedIndex);
        String price = findCharge(selectedBroadcaster.getCharge(),true);

        // The reset must happen before scheduleCountdown, because the first task run reads this
        // value.
        countdownSeconds = 3;
        matchDialog.show();
        matchDialog.setFinished(false);
        matchDialog.setBroadcaster(selectedBroadcaster, price);

        // Recharge closes the dialog, stops both tasks and opens AccountActivity with intend_data
        // "0".
        matchDialog.setOnRechargeListener(new OnRechargeListener() {
            @Override
            public void onRecharge() {
                matchDialog.dismiss();
                cancelTasks();

                Intent intent = new Intent(getActivity(), AccountActivity.class);
                intent.putExtra("intend_data", "0");
                startActivity(intent);
            }
        });
        matchDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancel clears every list, rebuilds the idle slots and asks for a new match with
                // "false". That response restarts polling through handleMessage2.
                matchDialog.dismiss();

                displayedSlots.clear();
                pendingBroadcasters.clear();
                broadcasterList.clear();
                clearActiveLayouts();
                collectLayouts();


                cancelCountdown();
                requestMatch("false");
            }
        });
        scheduleCountdown();
    }

    /**
     * The layouts swap here, so later setCameraActive calls take the search branch. The first
     * match request waits 2 seconds and only runs if searchActive is still set.
     */
    private void startSearch() {

        rightBackImg.setOnClickListener(this);
        cameraViewLayout.setVisibility(View.GONE);
        RippleLayout.setVisibility(View.VISIBLE);
        LocationManager.getInstance().readProvinceData();

        positionRippleBottom();
        startRippleAnimation();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchActive) restartSearch();
            }
        }, 2000);
    }

    /**
     * Resets polling state and the idle slots before asking for a new match.
     */
    private void restartSearch() {

        stopPolling();
        collectLayouts();
        requestMatch(pausedByUser ? "false" : "true");
    }

    private void startPreview() {
        try {
            if(getActivity() != null) {
                // previewStarted stays false if this call throws, but it is set when the activity
                // is null and the call is skipped.
                MainActivity.instance.getWorkerThread2().preview(true, localSurface, localUid);
            }
            previewStarted = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The single dialog instance made here is reused by onPause, showMatchDialog and the
        // handler.
        matchDialog = new MatchDialog(getActivity(), R.style.dialog);
        positionFindMit();
    }

    @Override
    protected void initListeners() {
        findMitLayout.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden while the search view shows, the pulse and countdown are
        // removed.
        if (!hidden) {
            if (cameraViewLayout == null) return;
            cameraViewLayout.getVisibility();
        } else {
            if (cameraViewLayout == null) return;
            if (cameraViewLayout.getVisibility() != View.VISIBLE) {
                cancelTasks();
            }
        }
    }

    @Override
    public void handleMessage2(Message msg) {
        // Message 101 carries the raw JSON that requestMatch received; result 0 means success.
        if (msg.what == 101) {
            String result = (String) msg.obj;
            MatchResult matchResult = JsonUtils.fromJson(result, MatchResult.class);
            if (matchResult != null && matchResult.getResult() == 0) {
                List<MatchBroadcaster> beans = matchResult.getData().getBroadcasters();
                chargeList = matchResult.getData().getCharges();
                if (beans.size() > 0) {
                    // New broadcasters are added after any that are still pending, and
                    // broadcasterList becomes a copy of the whole queue before selectedIndex is
                    // chosen and polling starts.
                    pendingBroadcasters.addAll(beans);
                }

                broadcasterList.clear();
                broadcasterList.addAll(pendingBroadcasters);
                clearActiveLayouts();
                findSelectedIndex();
                checkBroadcasters();
                startPolling();
            } else if (matchResult != null) {
                showToast(matchResult.getMessage());
            }
        }
    }

    private void animateBroadcaster(View v, int index) {
        ImageView iconImg = v.findViewById(R.id.imageView11);
        ImageView strokeImg = v.findViewById(R.id.shareImg);
        // Reads the slot by the index the timer passed in; if displayedSlots is empty, nothing is
        // animated.
        if (displayedSlots.size() <= 0) return;
        HashMap<String, Object> slotMap = displayedSlots.get(index);
        MatchBroadcaster broadcaster = (MatchBroadcaster) slotMap.get("broadcaster");
        boolean lastOne = (Boolean) slotMap.get("lastone");
        // Tapping an avatar marks the search as paused, stops the countdown, cancels matching and
        // opens MemberInfoActivity with the broadcaster's uid.
        iconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausedByUser = true;
                cancelCountdown();

                sendCancelSignal();
                startActivityWithData(MemberInfoActivity.class, "" + broadcaster.getUid());
            }
        });

        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator alAnim = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The pulse starts after the slot that took the last pending entry, unless the
                // search has been stopped.
                if (!searchActive) return;
                try {
                    if (index == (pendingBroadcasters.size() - 1)) {
                        rippleIndex = 1;
                        schedulePulse();
                    }
                    if (lastOne) {
                        rippleIndex = 1;
                        schedulePulse();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The view is touched only while the fragment is attached. The portrait loads when
                // it is non-empty, and a random-colored oval outline is drawn behind it.
                if (!isAdded()) return;
                v.setVisibility(View.VISIBLE);

                if (!isAdded()) return;
                if (!TextUtils.isEmpty(broadcaster.getPortrait()))
                    GlideUtils.loadImage(broadcaster.getPortrait(), iconImg);

                int randColor = Color.parseColor(randomColor());
                ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
                shapeDrawable.getPaint().setStrokeWidth(1);
                shapeDrawable.getPaint().setColor(randColor);
                shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
                shapeDrawable.getPaint().setAntiAlias(true);
                strokeImg.setBackground(shapeDrawable);
            }
        });
        // Fades and scales the slot from 0 to 1 together over 1000 ms with deceleration.
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.playTogether(alAnim, scaleX, scaleY);
        animator.start();
    }

    class PulseTask implements Runnable {
        @Override
        public void run() {
            // The task reposts itself before sending, so it repeats every second until
            // removeCallbacks. After a reset, the run at about 4 s sends 4 and opens the dialog.
            handler.postDelayed(this, 1000);
            final Message message = handler.obtainMessage(2);
            message.arg1 = rippleIndex;
            message.sendToTarget();

            rippleIndex++;
        }
    }

    class CountdownTask implements Runnable {

        @Override
        public void run() {
            // The first run, one second after scheduling, sends 3; the value 0 goes out at about 4
            // s, when message 3 removes the task.
            handler.postDelayed(this, 1000);
            Message message = handler.obtainMessage(3);
            message.arg1 = countdownSeconds;
            message.sendToTarget();
            countdownSeconds--;
        }
    }

    private String randomColor() {
        try {
            // nextInt(5) gives 0 to 4 and covers every color; the first color is the fallback.
            int count = rippleColors.length;
            int rand = new Random().nextInt(count);
            return rippleColors[rand];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rippleColors[0];
    }

    private void requestMatch(String isContinue) {

        LogUtils.log("find", "--->>" + isContinue);

        // The flag is passed into the match URL. A successful response is posted to mainHandler as
        // message 101, which handleMessage2 handles.
        ApiClient.getInstance().request(ApiConstants.getMatchUrl(isContinue), null, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.log("response", response);
                mainHandler.obtainMessage(101, response).sendToTarget();
            }
        });
        // Cleared as soon as the request is sent, without waiting for the response.
        pausedByUser = false;
    }

    public void setCameraActive(boolean active) {

        // Before views are bound, nothing happens.
        if (null == cameraViewLayout) return;
        if (cameraViewLayout.getVisibility() == View.VISIBLE) {
            if (active) {

                // A surface, adapter and preview are created only when none exists, so repeat
                // calls do nothing.
                if (null == localSurface) {
                    createLocalSurface();
                    setupAdapter();
                    startPreview();
                }
            } else {
                cancelTasksIfVisible();
                if (null == localSurface) return;

                // Stopping the preview, dropping the surface and emptying the adapter data means
                // the next activation builds a new surface.
                MainActivity.instance.getRtcEngine().stopPreview();
                localSurface = null;
                surfaceMaps.clear();
                bigAdapter.notifyDataSetChanged();
            }
        } else {
            if (active) {
                // In the search view, turning on restarts the search and turning off stops the
                // tasks; searchActive gates both.
                searchActive = true;
                restartSearch();
            } else {
                searchActive = false;
                cancelTasks();
            }
        }
    }

    /**
     * Searches chargeList for the entry whose uid equals the charge id and returns its name or its
     * value. It returns "0" for a null or empty list or when no entry matches; for example, charge
     * 7 with no uid 7 gives "0".
     */
    public String findCharge(int charge,boolean isName) {
        if(chargeList != null && chargeList.size() > 0){
            for (Charges cg: chargeList) {
                if(cg.getUid() == charge){
                    if(isName){
                        return cg.getName();
                    }else {
                        return cg.getValue();
                    }
                }
            }
        }
        return "0";
    }
}
