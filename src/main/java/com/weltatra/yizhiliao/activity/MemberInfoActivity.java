/*
 * Shows one broadcaster's profile: photo banner, name, age, zodiac sign, follow count, call price,
 * an info/video tab pager, and actions for chat, video call, follow, report and blacklist.
 * initData takes the broadcaster from the Object_data extra or fetches it by the intend_data uid.
 * Either way getMedias then requests its media, and that callback posts message 10002, whose
 * handler calls bindBroadcasterInfo to fill the views. Network callbacks touch no views; they post
 * messages that handleMessage dispatches. Most actions stop or show an error while the shared
 * broadcaster field is null.
 */
package com.weltatra.yizhiliao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.adapter.BannerPagerAdapter;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.entity.LeaderboardArr;
import com.weltatra.yizhiliao.entity.MediaEntity;
import com.weltatra.yizhiliao.entity.SimpleBroadcaster;
import com.weltatra.yizhiliao.fragments.MemberChildInfoFragm;
import com.weltatra.yizhiliao.fragments.VideoFragment;
import com.weltatra.yizhiliao.model.LocationManager;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.result.MediaResult;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.DensityUtils;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.SpUtils2;
import com.weltatra.yizhiliao.utils.TimeUtils;
import com.weltatra.yizhiliao.utils.ZodiacUtils;
import com.weltatra.yizhiliao.dialog.ActionSheetDialog;
import com.photoview.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MemberInfoActivity extends BaseActivity {



    /**
     * Static, so it is shared by every instance. It is set in initViews, cleared in
     * releaseResources, and checked by the delayed fragment update in bindBroadcasterInfo, so a
     * closed screen is not fed data.
     */
    public static boolean isVisible = false;
    @BindViews({R.id.text1, R.id.text2})
    TextView[] titles;
    private float cursorWidth;
    @BindView(R.id.top_bar_rightImg)
    ImageView topRightImg;
    /**
     * Guards the pre-draw listener so the cursor is sized only once.
     */
    private boolean titleLaidOut;
    @BindView(R.id.toptitleayout)
    LinearLayout topbarLayout;

    @BindView(R.id.viewPager)
    ViewPager photoViewPager;

    @BindView(R.id.txt_nickname)
    TextView txt_nickname ;
    @BindView(R.id.memeTv)
    TextView memeTv ;
    @BindView(R.id.sexTv)
    TextView sexTv ;
    @BindView(R.id.xingzuoTv)
    TextView xingzuoTv ;
    @BindView(R.id.priceDescTv)
    TextView priceDescTv ;
    @BindView(R.id.indicators)
    LinearLayout indicators;

    @BindView(R.id.img_user)
    ImageView img_user;
    @BindView(R.id.img_follow)
    ImageView img_follow;
    @BindView(R.id.txt_follows)
    TextView txt_follows;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    @BindView(R.id.cursorLine)
    View cursorLine;
    @BindView(R.id.videoChat_layout)
    LinearLayout mVideoChatLayout;
    @BindView(R.id.message_layout)
    LinearLayout messageLayout;
    @BindView(R.id.tabChildLayout)
    RelativeLayout tabChildLayout;
    @BindView(R.id.fragmentviewPager)
    ViewPager fragmentviewPager;
    @BindView(R.id.zanCountTv)
    TextView mFavourBtn;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;

    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout ;

    /**
     * Null until the intent extra or the info request supplies it.
     */
    private Broadcaster broadcaster;
    private MemberChildInfoFragm infoFragment;
    private VideoFragment videoFragment;

    private AlertDialog reportDialog;

    /**
     * Banner page size in pixels; initViews sets both width and height to the screen width, so
     * pages are square.
     */
    private int pageWidth;
    private int pageHeight;

    /**
     * Read from the invite_show extra, defaulting to 0; only -1 makes addInvite show the welcome
     * dialog.
     */
    private int inviteShow;
    /**
     * Rebuilt on every bind, and read by the banner click handler to build its URL array.
     */
    private List<BannersEntity> banners = new ArrayList<>();
    private BannerPagerAdapter pagerAdapter;
    private int pageCount = 2;
    public int selectedTab = 0;
    /**
     * Time of the last follow tap in milliseconds; starting at 0 lets the first tap pass the
     * 5-second check.
     */
    private long lastLikeTime = 0;

    /*
     * 视频聊天
     * */
    private void toVideoCall() {

        if (broadcaster == null) {
            showToast(getResources().getString(R.string.request_err));
            return;
        }
        // The call is refused on the user's own profile, and also when the state is 2, which shows
        // the busy toast.
        if (SpUtils2.getInstance().getUid().equals(broadcaster.getUid())) {
            showToast(getResources().getString(R.string.cannot_chat_self));
            return;
        }

        if(broadcaster.getState()==2){
            showToast(getResources().getString(R.string.is_busy));
        }else{
            checkAuth() ;
        }
    }

    private void checkAuth(){
        // chargeValues stays 0 unless the broadcaster's auth is 2, so any deposit passes for other
        // broadcasters. With auth 2, a price of 0 or less aborts. Example: auth 2, price 60,
        // deposit 50 shows the buy prompt; a deposit of 60 starts the call.
        int chargeValues = 0;
        if(broadcaster.getAuth()==2){
            chargeValues = broadcaster.getChargeValues() ;
            if(chargeValues<=0){
                showToast(getString(R.string.request_err));
                return;
            }
        }
        int deposit = MyApplication.getBroadcaster().getDeposit();

        //余额不够弹出提示
        if(deposit<chargeValues){
            // Confirming opens AccountActivity with data "0"; cancelling does nothing.
            DialogUtils.showConfirmDialog(this, R.string.prompt_buy, R.string.dialog_buy_diamond
                    ,
                    (dialog, which) -> startActivityWithData(AccountActivity.class, "0") ,
                    (dialog, which) ->   {  });
        }else{

            Intent intent = new Intent(this, CallingChatActivity.class);
            intent.putExtra("remote_user", broadcaster.getUid());
            intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
            intent.putExtra("xdL_encr_key_", "");
            // The whole broadcaster object goes along as Object_data, next to its uid.
            intent.putExtra("Object_data", broadcaster);
            startActivity(intent);
        }
    }

    /**
     * 文字聊天
     * */
    private void toTextChat() {
        if(broadcaster==null){
            showToast(getResources().getString(R.string.request_err));
            return ;
        }
        // ChatActivity receives the uid under intend_data, plus the nickname.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("intend_data", broadcaster.getUid());
        intent.putExtra("nickname", broadcaster.getNickname());
        startActivity(intent);
    }

    /*
     * 获取视频
     * */
    private void getMedias(){
        if(broadcaster!=null){
            // Requests every media type ("all") for this uid; mediaCallback then fills the
            // broadcaster's photo and video lists.
            ApiClient.getInstance().getMediaList("all", broadcaster.getUid(), true, mediaCallback);
        }
    }

    HttpCallback mediaCallback = new HttpCallback() {
        @Override
        public void onFailure(Map<String, ?> headers) {
            DialogUtils.dismissLoading();
            // The broadcaster is known, so it is shown without its photos and videos.
            mainHandler.sendEmptyMessage(10002);
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.log("response", response);
            DialogUtils.dismissLoading();
            MediaResult mediaResult = JsonUtils.fromJson(response, MediaResult.class);
            // A null parse result posts no 10002, so after an unreadable reply the views stay
            // unbound.
            if (mediaResult != null) {
                List<MediaEntity> videosList = new ArrayList<>();
                List<MediaEntity> photosList = new ArrayList<>();

                if (mediaResult.getData().size() > 0) {
                    for (MediaEntity entity : mediaResult.getData()) {
                        // Only the type "photo" goes to photos; every other type is treated as a
                        // video.
                        if (entity.getType().equals("photo")) {
                            photosList.add(entity);
                        } else {
                            videosList.add(entity);
                        }
                    }
                }
                broadcaster.setVideos(videosList);
                broadcaster.setPhotos(photosList);
                // The views are updated from handleMessage through message 10002, not from this
                // callback; a failed request sends it too.
                mainHandler.sendEmptyMessage(10002);
            }

        }
    };

    /**
     * 初始化标题栏
     * */
    private void initTitleLayout(){
        // The listener stays registered and runs before every frame. titleLaidOut limits its body
        // to the first pass, when the title row already has a real width, and returning true lets
        // each frame draw.
        titleLayout.getViewTreeObserver().addOnPreDrawListener(() -> {
                        if (!titleLaidOut) {
                            int lineWidth = 2;
                            int dp = DensityUtils.dp2px(MemberInfoActivity.this, lineWidth);
                            int tabWidth = titleLayout.getWidth();
                            // The cursor is half the row minus the line thickness. Example: a 720
                            // px row and 2 dp = 6 px at density 3 give 360 - 6 = 354 px. The
                            // integer division drops an odd pixel.
                            cursorWidth = tabWidth / 2 - dp;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( (int)cursorWidth,dp );
                            cursorLine.setLayoutParams(params);
                            titles[selectedTab].setTextColor(getResources().getColor(R.color.halfTran_70));
                            // The page listener is attached only here, after layout, because it
                            // moves the cursor by the row's measured width.
                            setupPageListener();
                            titleLaidOut = true;
                        }
                        return true;
                    });
    }

    /**
     * 初始化顶部banner
     * */
    private void initBanner(){
        indicators.setGravity(Gravity.CENTER);
        // The adapter and its page listener are created once and reused on later binds; only the
        // banner list is replaced.
        if(pagerAdapter==null){
            pagerAdapter = new BannerPagerAdapter(this,
                    photoViewPager,indicators,pageWidth,pageHeight);
            photoViewPager.setAdapter(pagerAdapter);
            photoViewPager.addOnPageChangeListener(pagerAdapter);
        }
        pagerAdapter.setBanners(banners);

        // Set again on each call, replacing the earlier listener. It passes every cover URL and
        // the tapped index to the full-screen image pager.
        pagerAdapter.setOnItemClickListener( (view,position) -> {
            String[] urls = new String[banners.size()];
            for (int i = 0; i < banners.size(); i++) {
                urls[i] = banners.get(i).getCover();
            }
            Intent intent = new Intent(MemberInfoActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("image_index", position);
            startActivity(intent);
        });
    }
    /*
     * 关注
     * */
    private void postLike(int follow) {
        // Taps within 5000 ms of the previous one are refused, and a refused tap also resets
        // lastLikeTime. Example: taps at 0 s, 3 s and 7 s. The 3 s tap is refused and moves the
        // mark, so the 7 s tap is only 4 s later and is refused too.
        if ((new Date().getTime() - lastLikeTime) > 5000) {
            // The state, count and icons change locally before the request. The request's callback
            // overrides nothing, so the screen neither waits for the server nor rolls back.
            broadcaster.setFollowState(follow);
            if (follow == 0) {
                broadcaster.setLikeCount((broadcaster.getLikeCount()) - 1);
            } else {
                broadcaster.setLikeCount((broadcaster.getLikeCount()) + 1);
                // Only following, not unfollowing, sends the chat message and the broadcast.
                broadcastLike();
            }
            showFollowState(follow);

            lastLikeTime = new Date().getTime();

            LogUtils.log("postLike", "time:" + lastLikeTime);

            ApiClient.getInstance().postFollow(broadcaster.getUid(), follow, new HttpCallback() {});
        } else {
            lastLikeTime = new Date().getTime();
            showToast(getString(R.string.too_frequent));
        }
    }
    private void broadcastLike() {
        if (broadcaster == null) {
            return;
        }
        // Sends a fixed text message to the broadcaster, then sends the main_activity_receive
        // broadcast.
        MessageController.sendTextMessage(broadcaster.getUid(), getString(R.string.fouse_message));
        Intent intent = new Intent();
        intent.setAction("main_activity_receive");
        sendBroadcast(intent);
    }
    private void showFollowState(int follow) {
        // Follow states other than 0 and 1 leave both icons as they are but still refresh both
        // count texts.
        if (follow == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_xingxing_white);
            // setCompoundDrawables draws nothing without bounds, so bounds are set to the
            // drawable's own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFavourBtn.setCompoundDrawables(drawable, null, null, null);
            img_follow.setImageResource(R.mipmap.icon_follow);
        }
        else if (follow == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_xingxing);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFavourBtn.setCompoundDrawables(drawable, null, null, null);
            img_follow.setImageResource(R.mipmap.icon_follow_on);
        }
        mFavourBtn.setText(String.valueOf(broadcaster.getLikeCount()));
        txt_follows.setText(String.valueOf(broadcaster.getLikeCount()));
    }

    public void loadBroadcasterInfo(String uid){
        // Both outcomes are posted to mainHandler: 104 carries an error text to toast, and 30302
        // carries the raw JSON for onBroadcasterInfoLoaded.
        ApiClient.getInstance().getBroadcasterInfo(uid, new HttpCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                mainHandler.obtainMessage(104,
                        getString(R.string.request_net_err)).sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log("response", "response:" + response);
                mainHandler.obtainMessage(30302, response).sendToTarget();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the main thread for the messages that the network callbacks post.
        switch (msg.what) {
            case 30305:
                DialogUtils.dismissLoading();
                showToast(getString(R.string.the_signal_is_not_good));
                break;
            case 30302:
                onBroadcasterInfoLoaded((String) msg.obj);
                break;
            case 104:
                showToast((String) msg.obj);
                break;
            case 10002:
                // The media reply can arrive after the screen is closing or destroyed; binding is
                // skipped then.
                if(!isDestroyed()&&!isFinishing()){
                    bindBroadcasterInfo();
                }

                break;
        }
    }

    /**
     * 绑定界面数据
     * */
    private void bindBroadcasterInfo(){
        if(broadcaster==null){
            return;
        }
        txt_nickname.setText(broadcaster.getNickname());
        memeTv.setText(broadcaster.getUid());
        try {
            // The birthday string is parsed as a long. A null, empty or non-numeric value throws
            // NumberFormatException, which is caught, and the age text is left unchanged.
            sexTv.setText(String.valueOf(TimeUtils.getAge(Long.valueOf(broadcaster.getBirthday()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GlideUtils.loadCircleImage(broadcaster.getPortrait(), img_user);

        // The zodiac lookup is skipped for an empty or null birthday. One is added to the month
        // from TimeUtils before ZodiacUtils picks a name from the xingzuo array.
        if(!TextUtils.isEmpty(broadcaster.getBirthday())){
            try {
                int month = TimeUtils.getMonth(Long.valueOf(broadcaster.getBirthday())) + 1;
                int date = TimeUtils.getDay(Long.valueOf(broadcaster.getBirthday()));
                String constellation = ZodiacUtils
                        .getConstellation(month, date, getResources().getStringArray(R.array.xingzuo));
                xingzuoTv.setText(constellation);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        try {
            // Any exception here is caught and logged, so the rest of the bind still runs.
            showFollowState(broadcaster.getFollowState());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int charge = broadcaster.getCharge();
        // A charge of 0 or less hides the price but keeps its space. Otherwise the text shows
        // chargeValues, not charge.
        if(charge<=0){
            priceDescTv.setVisibility(View.INVISIBLE);
        }else{
            priceDescTv.setText(getString(R.string.call_price, broadcaster.getChargeValues()));
        }
        try {
            // Banners are rebuilt from scratch. With no photos, the portrait becomes the single
            // banner, so the pager always has at least one page.
            banners.clear();
            List<MediaEntity> photos = new ArrayList<>();
            if (broadcaster.getPhotos() != null) {
                photos = broadcaster.getPhotos();
            }
            if (photos.size() == 0) {
                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.setUrl(broadcaster.getPortrait());
                List<MediaEntity> tempList = new ArrayList<>();
                tempList.add(mediaEntity);
                photos.addAll(tempList);
            }
            for (MediaEntity mediaEntity : photos) {
                BannersEntity bannersEntity = new BannersEntity();
                bannersEntity.setCover(mediaEntity.getUrl());
                banners.add(bannersEntity);
            }
            //初始化顶部banner
            initBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bottom action bar is hidden only when MyApplication's broadcaster and this
        // broadcaster both have auth 2.
        if(MyApplication.getBroadcaster().getAuth()==2){
            if(broadcaster.getAuth()==2){
                bottomLayout.setVisibility(View.GONE);
            }
        }
        // The fragments are fed after 500 ms, and only while isVisible. The pager jumps to the
        // video tab when there is at least one video.
        new Handler().postDelayed(() -> {
            if(isVisible){
                videoFragment.setBroadcaster(broadcaster);
                infoFragment.showBroadcaster(broadcaster);
                if(broadcaster.getVideos()!=null&&broadcaster.getVideos().size()>0){
                    fragmentviewPager.setCurrentItem(1);
                }
                showRankingList();
            }
        } ,  500) ;

    }

    /**
     * toolBar 添加排行榜信息
     * */
    private void showRankingList(){
       // Shows at most six portraits. index counts from 1, and entries after the sixth are
       // skipped; then an arrow image ends the row. With 9 entries, 6 portraits and the arrow are
       // added, and removeAllViews first clears any earlier row.
       if(broadcaster.getLeaderboardArrs()!=null&&broadcaster.getLeaderboardArrs().size()>0){
           view_ranking_list.setVisibility(View.VISIBLE);
           // One 40 dp square params object with a 4 dp end margin is shared by all the portraits;
           // the arrow keeps default params.
           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                   DensityUtils.dp2px(MemberInfoActivity.this, 40),
                   DensityUtils.dp2px(MemberInfoActivity.this, 40) );
           params.setMarginEnd(DensityUtils.dp2px(MemberInfoActivity.this, 4));
           view_ranking_list.removeAllViews();
           int index = 0;
           for(LeaderboardArr arr: broadcaster.getLeaderboardArrs()){
               index++;
               if(index>6){
                   continue;
               }
               ImageView imageView = new ImageView(this);
               imageView.setLayoutParams(params);
               GlideUtils.loadCircleImage(arr.getPortrait(),imageView);
               view_ranking_list.addView(imageView);
           }
           ImageView imageView = new ImageView(this);
           imageView.setImageResource(R.mipmap.ic_arrow);
           view_ranking_list.addView(imageView);
       }

    }

    @BindView(R.id.view_ranking_list)
    LinearLayout view_ranking_list ;

    protected void onBroadcasterInfoLoaded(String response) {

        BroadcasterInfoResult infoResult = JsonUtils.fromJson(response, BroadcasterInfoResult.class);

        // Result code 0 counts as success. Any other code, or an unparsable reply, leaves
        // broadcaster unchanged and shows nothing.
        if (infoResult != null && infoResult.getResult() == 0) {
            broadcaster = infoResult.getData();
            // A reduced copy holding uid, nickname and portrait is saved to BroadcasterCache.
            SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster();
            simpleBroadcaster.setUid(broadcaster.getUid());
            simpleBroadcaster.setNickname(broadcaster.getNickname());
            simpleBroadcaster.setPortrait(broadcaster.getPortrait());
            BroadcasterCache.getInstance().save(simpleBroadcaster);
            // Binding happens only after the media request answers, via message 10002 from
            // mediaCallback.
            getMedias();
        }
    }

    private void setupPageListener(){
        //标签页面切换监听
        fragmentviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The old tab's color is reset before selectedTab moves, so only one title stays
                // highlighted.
                titles[selectedTab].setTextColor(getResources().getColor(R.color.black3));
                selectedTab = position;
                titles[selectedTab].setTextColor(getResources().getColor(R.color.halfTran_70));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The cursor moves half the row width per page. Example: width 720, position 0,
                // offset 0.5 gives 720 * 0.25 = 180 px; resting on page 1 gives 360 px. When the
                // stored language value is 2, the translation is negated.
                float pixelOffset = titleLayout.getWidth() * ((positionOffset + position) / 2.0F);
                if(SpUtils2.getInstance().getInt("language")==2){
                    cursorLine.setTranslationX(-pixelOffset);
                }else{
                    cursorLine.setTranslationX(pixelOffset);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    //添加邀请弹窗
    private void addInvite(){
        if (inviteShow == -1) {
            DialogUtils.showAlert(this, getString(R.string.welcome_title), getString(R.string.invite_desc),
                    (dlg,which)->{},null);
        }
    }


    @Override
    protected void initViews() {
        isVisible = true;
        setupStatusBar();
        // From API 23, the top bar gets a top margin equal to the platform's status_bar_height
        // dimen. The new RelativeLayout params take the width and height of the old ones.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int height = getResources().getDimensionPixelSize(resourceId);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(topbarLayout.getLayoutParams());
                layoutParams.setMargins(0,height,0,0);
                topbarLayout.setLayoutParams(layoutParams);
            }
        }
        inviteShow = getIntent().getIntExtra("invite_show", 0);
        getIntent().getBooleanExtra("push_tag", false);
        LocationManager.getInstance().readProvinceData();
        getResources().getStringArray(R.array.chat_auto);
        pageWidth = AppInfo.getInstance().screenWidth;
        pageHeight = pageWidth;

        topRightImg.setImageResource(R.mipmap.icon_report);
        addInvite();
    }

    @Override
    protected void releaseResources() {
        isVisible = false;
    }

    @Override
    protected void setupWindow() {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    @Override
    protected void initData() {
        titles[0].setText(getResources().getString(R.string.self_title));
        titles[1].setText(getResources().getString(R.string.video_tag));
        // ViewPager raises a limit below 1 to 1, so the neighbouring page is still kept.
        fragmentviewPager.setOffscreenPageLimit(0);
        initTitleLayout();
        // Both fragments are created before setupFragmentPager, so getItem can return them.
        infoFragment = new MemberChildInfoFragm();
        videoFragment =VideoFragment.newInstance(this) ;
        setupFragmentPager();
        MyApplication.getInstance().addActivity(this);

        String intendData = getIntent().getStringExtra("intend_data");
        // A Broadcaster passed as Object_data is used as it is, and only its media are fetched.
        // Otherwise the profile is loaded first by the intend_data uid.
        if(getIntent().getSerializableExtra("Object_data")!=null){
            broadcaster = (Broadcaster) getIntent().getSerializableExtra("Object_data");
            getMedias();
        }else{
            loadBroadcasterInfo(intendData);
        }
    }

    private void setupFragmentPager(){
        fragmentviewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Fragment getItem(int position) {
                // Only positions 0 and 1 are asked for, since getCount returns pageCount; position
                // 1 recreates the video fragment if the field is null.
                switch (position) {
                    case 0:
                        return infoFragment;
                    case 1:
                        if(videoFragment==null){
                            videoFragment = VideoFragment.newInstance(MemberInfoActivity.this);
                        }
                        return videoFragment;
                     default:
                         return null;
                }
            }

        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_new;
    }

    @OnClick({R.id.message_layout,R.id.videoChat_layout,
            R.id.view_ranking_list,
            R.id.top_bar_rightImg, R.id.follow_layout,R.id.zanCountTv,
            R.id.text1, R.id.text2,R.id.top_bar_backImg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_backImg:
              finish();
              break;
            case R.id.message_layout:
                toTextChat() ;
                break;
            case R.id.text1: {
                // Switching goes through the pager, so onPageSelected updates selectedTab and the
                // title colors.
                if (fragmentviewPager != null && selectedTab != 0) {
                    fragmentviewPager.setCurrentItem(0);
                }
            }
            break;
            case R.id.videoChat_layout:
                toVideoCall();
                break;
            case R.id.view_ranking_list:
                Intent intent = new Intent(this,RankActivity.class);
                Bundle bundle= new Bundle();
                // RankActivity receives the broadcaster under "broadcaster", even while it is
                // still null.
                bundle.putSerializable("broadcaster", broadcaster);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.text2: {
                if (fragmentviewPager != null && selectedTab != 1) {
                    fragmentviewPager.setCurrentItem(1);
                }
            }
                break;
            case R.id.follow_layout:
            case R.id.zanCountTv:
                // Follow taps toggle the state: state 0 follows, and any other state unfollows.
                // The user's own profile is refused first.
                if (broadcaster == null) {return;}
                if (broadcaster.getUid().equals(SpUtils2.getInstance().getUid())) {
                    showToast(getResources().getString(R.string.cannot_like_self));
                    return;
                }
                if (broadcaster.getFollowState() == 0) {
                    postLike(1);
                }else{
                    postLike(0);
                }
              break;
            case R.id.top_bar_rightImg:
            {
                // When the broadcaster's uid equals the stored uid, the right icon sends
                // main_activity_intent instead of opening the menu.
                if (broadcaster!=null&&broadcaster.getUid().equals(SpUtils2.getInstance().getUid())) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("main_activity_intent");
                    sendBroadcast(broadcastIntent);
                } else {
                    showMoreMenu();
                }
            }
                break;
             default:
                 break;
        }
    }

    public void showMoreMenu() {
        //举报
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(MemberInfoActivity.this);
        actionSheetDialog.builder();
        // Back does not close the sheet, but a touch outside it does.
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem("" + getResources().getString(R.string.report), ActionSheetDialog.ItemColor.Gray,
                position -> {
                     showReportDialog();
                });
        actionSheetDialog.addSheetItem("" + getResources().getString(R.string.blacklist), ActionSheetDialog.ItemColor.Gray,
                position -> {
                    if (broadcaster!=null&&broadcaster.getUid() != null) {
                        // BlacklistCallback receives the activity and the uid; no request is sent
                        // without a uid.
                        ApiClient.getInstance().addToBlacklist(broadcaster.getUid(), new BlacklistCallback(this, broadcaster.getUid()));
                    }

        });
        actionSheetDialog.setTextColor(getResources().getColor(R.color.grey));
        actionSheetDialog.show();
    }


//    举报
    public void showReportDialog() {
        if (broadcaster == null) {
            return;
        }
        final String[] reasons = getResources().getStringArray(R.array.report);
        AlertDialog.Builder builder = new AlertDialog.Builder(MemberInfoActivity.this);
        String nickname = "";
        if (broadcaster != null) {
            nickname = broadcaster.getNickname();
        }
        builder.setTitle(getResources().getString(R.string.report) + nickname);
        // Picking a reason shows the success toast and closes the dialog before the request is
        // sent; the chosen reason's text is what gets reported.
        builder.setItems(reasons, (dialog,which)->{
            showToast(getResources().getString(R.string.retport_succ));
            reportDialog.dismiss();
            ApiClient.getInstance().report(broadcaster.getUid(), reasons[which],
                    new ReportCallback(this));
        });

        // Kept in a field so the item listener above can dismiss it.
        reportDialog = builder.create();
        reportDialog.show();
    }



}
