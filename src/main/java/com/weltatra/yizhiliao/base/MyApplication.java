/*
 * Holds process-wide state: the singleton instance, the logged-in Broadcaster mirrored to the
 * "account" preference, the chosen locale, the shared RTC worker thread, one video proxy cache and
 * a gift list cached in preferences. onCreate sets the instance first, initializes preferences,
 * resolves the locale, then starts analytics, Facebook and chat/database components and creates
 * storage directories. The constructor installs a crash handler that relaunches the app through
 * ConvertActivity. Static getters rely on onCreate having set the instance.
 */
package com.weltatra.yizhiliao.base;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.chat.haya.R;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.activity.ConvertActivity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.Gifts;
import com.weltatra.yizhiliao.manager.RtcManager;
import com.weltatra.yizhiliao.result.GiftsResult;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.CallTimer;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LanguageConfig;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.agora.openvcall.model.CurrentUserSettings;
import io.agora.openvcall.model.WorkerThread;
import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyApplication extends MultiDexApplication {
    public static int currentLanguage = 1;
    private Broadcaster broadcaster = null;
    /**
     * Milliseconds since the epoch of the last setBroadcaster call.
     */
    public static long broadcasterSetTime;

    /**
     * Updates memory and the stored JSON together; getInstance must already be set, which only
     * onCreate does.
     */
    public static void setBroadcaster(Broadcaster broadcaster) {
        broadcasterSetTime = new Date().getTime();
        getInstance().broadcaster = broadcaster;

        SpUtils.save("account", JsonUtils.toJson(broadcaster), 0);
    }

    private static MyApplication instance;
    private HttpProxyCacheServer proxy;
    private Vibrator vibrator;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Restores lazily from the "account" preference the first time, which calls setBroadcaster and
     * so re-saves the JSON and resets broadcasterSetTime.
     */
    public static Broadcaster getBroadcaster() {
        if (getInstance().broadcaster == null) {
            String s = SpUtils.getString("account");
            if (!TextUtils.isEmpty(s)) {
                Broadcaster broadcaster = JsonUtils.fromJson(s, Broadcaster.class);
                if (broadcaster != null)
                    MyApplication.setBroadcaster(broadcaster);
            }
        }
        return getInstance().broadcaster;
    }

    private Resources resources;
    private Configuration configuration;
    /**
     * Filled by addActivity, which ignores null, and emptied by finishAllActivities.
     */
    private List<Activity> activities = new ArrayList<>();
    private List<HashMap<String, String>> languageList = new ArrayList<>();
    public static String supportPhone = "15550100000";
    public static String supportEmail
            = "support@mail.example";
    /**
     * Sign-out paths check this for null before use.
     */
    public static GoogleSignInClient googleSignInClient;
    public static final CurrentUserSettings currentUserSettings;

    /**
     * Pattern {10, 100, 50, 100} waits 10 ms, vibrates 100 ms, pauses 50 ms and vibrates 100 ms;
     * -1 means no repeat. Needs onCreate to have fetched the vibrator.
     */
    public void vibrate() {
        vibrator.vibrate(new long[]{10, 100, 50, 100}, -1);
    }

    static {
        // Runs once at class load, so every SmartRefreshLayout created later gets this header and
        // footer by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.main_pink, android.R.color.white);//全局设置主题颜色
                return new MaterialHeader(context);
            }
        });
//设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new BallPulseFooter(context);
            }
        });
        currentUserSettings = new CurrentUserSettings();
    }

    /**
     * Installed in the constructor, before onCreate, replacing any previous default handler; a
     * crash restarts the app unless TimeUtils.shouldSkipRestart says otherwise.
     */
    public MyApplication() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (!TimeUtils.shouldSkipRestart(MyApplication.this)) {
                    restartApp();//发生崩溃异常时,重启应用
                }
            }
        });
    }

    /**
     * "select_language" defaults to true, meaning no language has been stored; changeLanguage sets
     * it false, so later runs take the stored-language branch. On first run the device language
     * picks the index: in, id or ms give 1, en gives 0, anything else 1. Example: device "en"
     * calls changeLanguage(0), which sets DEFAULT_LOCALE and stores 0, then getLocaleCode returns
     * LOCALE_CODES[0].
     */
    private void applyLanguage() {
        if (!SpUtils2.getInstance().getBoolean("select_language", true)) {
            int language = SpUtils2.getInstance().getInt("language");
            changeLanguage(language);
            if (language <= 3) {
                UMConfigure.init(this, getString(R.string.umeng_appkey), "haya201", 0, "");
            } else {
                UMConfigure.init(this, getString(R.string.umeng_appkey), "haya201", 0, "");
            }
        } else {
            UMConfigure.init(this, getString(R.string.umeng_appkey), "haya201", 0, "");
            String lang = Locale.getDefault().getLanguage();
            LogUtils.log("select2", "--init->" + lang);
            // Index used in the gift cache key, written on first run only.
            SpUtils2.getInstance().putInt("serverCountry", 1);
            if (lang.toLowerCase().equals("in") || lang.toLowerCase().equals("id") || lang.toLowerCase().equals("ms")) {
                changeLanguage(1);
            } else if (lang.toLowerCase().equals("en")) {
                changeLanguage(0);
            } else {
                changeLanguage(1);
            }
            DisplayMetrics dm = resources.getDisplayMetrics();

            // Reads the language index changeLanguage has just stored.
            String languages = getLocaleCode();
            LogUtils.log("select", "--initMyapp->" + languages);
            if (languages.equals("id-id")) {//语言为Indonesia的情况
                setLocale(LanguageConfig.LOCALES[1], 1);
            } else if (languages.equals("ar-sa")) {//语言为Arabic的情况
                setLocale(LanguageConfig.LOCALES[1], 1);
            } else if (languages.equals("en-us")) {//语言为English的情况
                setLocale(Locale.ENGLISH, 0);
            } else {
                setLocale(LanguageConfig.LOCALES[1], 1);
            }
            // Applies the locale placed in configuration by setLocale.
            resources.updateConfiguration(configuration, dm);
        }
        // The first start (select_language unset) needs the RTM client as much as later starts.
        RtcManager.getInstance().init(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the static getters and setBroadcaster go through it.
        instance = this;
        callTimer = new CallTimer(this);
        // Preferences must be ready before applyLanguage reads them.
        SpUtils2.getInstance().init(this);
        AppInfo.getInstance().init(this);
        // applyLanguage and changeLanguage modify and reapply this configuration object.
        resources = this.getApplicationContext().getResources();
        configuration = resources.getConfiguration();
        applyLanguage();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        MobclickAgent.setScenarioType(instance, MobclickAgent.EScenarioType.E_UM_NORMAL);//运营统计渠道初始化
        MobclickAgent.a(false);

        TimeUtils.initDirs();
        SpUtils.createDir(TimeUtils.ROOT_DIR);
        SpUtils.createDir(TimeUtils.CACHE_DIR);
        SpUtils.createDir(TimeUtils.AUDIO_DIR);
        SpUtils.createDir(TimeUtils.imageDir);
        SpUtils.createDir(TimeUtils.LOG_DIR);

        ChatRecordDao.getInstance().init(getApplicationContext());
        BroadcasterCache.getInstance().init(getApplicationContext());
        LiveKit.init(this);

        vibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        com.tjbaobao.gitee.billing.BillingManager.setDebug(false);
        Branch.y();

        Branch.a(this)
                .d();
    }

    /**
     * One proxy is cached per application and shared by all callers.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Casting the application context lets any context of this app be passed; the proxy is
        // created on first call and reused afterwards.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        HttpProxyCacheServer proxy = myApplication.proxy;
        if (proxy == null) {
            proxy = myApplication.newProxy();
            myApplication.proxy = proxy;
        }
        return proxy;
    }

    public List<HashMap<String, String>> getLanguageList() {
        return languageList;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * Stores the index but not "select_language"; the API check picks setLocale or the older
     * locale field.
     */
    private void setLocale(Locale locale, int language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        SpUtils2.getInstance().putInt("language", language);
    }

    /**
     * Index 0 or one outside LOCALES gives DEFAULT_LOCALE, but the raw index is still stored;
     * getLocaleCode then maps an index outside LOCALE_CODES to LOCALE_CODES[1].
     */
    public void changeLanguage(int language) {
        DisplayMetrics dm = resources.getDisplayMetrics();

        if (language > 0 && language < LanguageConfig.LOCALES.length) {
            configuration.locale = LanguageConfig.LOCALES[language];
        } else {
            configuration.locale = LanguageConfig.DEFAULT_LOCALE;
        }

        resources.updateConfiguration(configuration, dm);
        SpUtils2.getInstance().putBoolean("select_language", false);
        SpUtils2.getInstance().putInt("language", language);
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }

    }

    private void reapplyLanguage() {
        applyLanguage();
    }

    /**
     * Reapplies the saved language after a system change, which also re-runs the analytics and
     * RtcManager init calls.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reapplyLanguage();
    }

    /**
     * Skips activities already finishing, then empties the list.
     */
    public void finishAllActivities() {
        if (activities.size() > 0) {
            for (int i = 0; i < activities.size(); i++) {
                if (!activities.get(i).isFinishing()) {
                    activities.get(i).finish();
                }

            }
            activities.clear();
        }
    }

    /**
     * Asynchronous; the raw JSON is cached only when result is 0 and data is present, keyed by
     * serverCountry, so other outcomes leave the cache as it was.
     */
    public void fetchGiftList() {
        ApiClient.getInstance().requestGifts(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log("gift3", "response：" + result);
                GiftsResult giftsResult = JsonUtils.fromJson(result, GiftsResult.class);
                if (giftsResult != null && giftsResult.getResult() == 0 && giftsResult.getData() != null) {
                    LogUtils.log("gift3", "size：" + giftsResult);
                    SpUtils2.getInstance().putString("GIFT_LIST_" + SpUtils2.getInstance().getInt("serverCountry") + "9release", result);
                }
            }
        });
    }

    /**
     * A miss, unparsable cache or empty list returns null and starts a fetch. For example, the
     * first call returns null, and a later call after the fetch succeeds returns the list.
     */
    public List<Gifts> getGifts() {

        String giftList = SpUtils2.getInstance().getString("GIFT_LIST_" + SpUtils2.getInstance().getInt("serverCountry") + "9release");

        LogUtils.log("gift2", giftList);
        GiftsResult giftsResult = JsonUtils.fromJson(giftList, GiftsResult.class);
        if (giftsResult != null && giftsResult.getResult() == 0 && giftsResult.getData() != null && giftsResult.getData().getGifts().size() > 0) {
            LogUtils.log("gift2", "size：" + giftsResult.getData().getGifts().size());
            return giftsResult.getData().getGifts();
        } else {
            fetchGiftList();
            return null;
        }
    }

    CallTimer callTimer;

    public String getLocaleCode() {
        int language = SpUtils2.getInstance().getInt("language");
        if (language >= 0 && language < LanguageConfig.LOCALE_CODES.length) {
            return LanguageConfig.LOCALE_CODES[language];
        }

        return LanguageConfig.LOCALE_CODES[1];
    }

    public CallTimer getCallTimer() {
        return callTimer;
    }

    /**
     * Null until initWorkerThread runs.
     */
    public synchronized WorkerThread getWorkerThread() {
        return workerThread;
    }


    /**
     * Synchronization lets only one caller create the thread; waitForReady blocks the calling
     * thread until it is ready.
     */
    public synchronized void initWorkerThread() {
        if (workerThread == null) {
            workerThread = new WorkerThread(getApplicationContext());
            workerThread.start();
            workerThread.waitForReady();
        }
    }

    private WorkerThread workerThread;


    /**
     * True when "ar" appears anywhere in the lowercased locale string, for example "ar_sa".
     */
    public boolean isRtl() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.toString().toLowerCase();
        if (language.contains("ar"))
            return true;
        return false;
    }

    public void restartApp() {
        Intent intent = new Intent(this, ConvertActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK drops
        // the existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);//退出前重新启动应用
        // The process is killed after launching ConvertActivity so no state from the crash
        // survives into the new start.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
