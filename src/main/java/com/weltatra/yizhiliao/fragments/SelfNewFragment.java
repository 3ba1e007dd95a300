/*
 * A profile screen for the signed-in broadcaster, with a header (nickname, ID, avatar, package
 * icon) over three tabbed pages for info, video and pictures. loadSelfInfo either reuses the
 * broadcaster held in MyApplication or calls ApiClient. The network result comes back as message
 * 101 (JSON text) or 104 (failure), which handleMessage2 turns into a call to showBroadcaster.
 * showBroadcaster fills the header and passes the broadcaster to the child pages. The static
 * cachedPortrait keeps the avatar from loading again for the same URL, and currentPage is shared
 * by the tab and pager listeners. initViews must create the child fragments before showBroadcaster
 * runs.
 */
package com.weltatra.yizhiliao.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.haya.R;
import com.google.android.material.tabs.TabLayout;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.activity.AvatarActivity;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.SelfInfoActivity;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.base.BaseFragment;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.dialog.ActionSheetDialog;
import com.weltatra.yizhiliao.entity.Broadcaster;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.utils.AppInfo;
import com.weltatra.yizhiliao.utils.DialogUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;
import com.weltatra.yizhiliao.view.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SelfNewFragment extends BaseFragment{

    @BindView(R.id.avatarImg)
    ImageView avatarImg;
    @BindView(R.id.memeTv)
    TextView memeTv;
    @BindView(R.id.memeIDTv)
    TextView memeIDTv;
    @BindView(R.id.fragmentviewPager)
    ViewPager fragmentviewPager;
    @BindView(R.id.serviceImg)
    ImageView serviceImg;
    @BindView(R.id.editImg)
    ImageView editImg;
    @BindView(R.id.viewpagerLayout)
    LinearLayout viewpagerLayout;
    @BindView(R.id.whoLayout)
    FrameLayout whoLayout;
    @BindView(R.id.imagebg)
    ImageView imagebg;
    @BindView(R.id.img_level)
    ImageView img_level;
    @BindView(R.id.swipyRefreshLayout)
    SwipyRefreshLayout swipyRefreshLayout;
    @BindView(R.id.ly_top_button)
    LinearLayout ly_top_button;
    @BindView( R.id.img_package)
    ImageView img_package;
    @BindView(R.id.tl_self)
    TabLayout tabLayout;
    /**
     * Must equal the number of entries added to childFragments in initViews (3); the adapter's getItem()
     * returns null for any position outside that list.
     */
    private int pageCount = 3;
    /**
     * Index of the page on show: 0 info, 1 video, 2 pictures. It is kept on the fragment, so
     * initViews reopens the same page when the view is made again.
     */
    private int currentPage = 0;
    /**
     * Portrait URL last handed to Glide, shared by every instance because it is static.
     * initListeners clears it, so a new view loads the avatar again even when the URL has not
     * changed.
     */
    private static String cachedPortrait = "";

    /**
     * Created once in initViews and called directly by showBroadcaster and by the page listener.
     */
    private SelfChildInfoFragment infoFragment;
    private VideoGalleryFragment videoFragment;
    private GalleryFragment galleryFragment;

    // 用于ViewPager的Fragment
    List<BaseFragment> childFragments = new ArrayList<>();


    private void setupViewPager() {

        // Uses the child fragment manager, so the pages are nested under this fragment. The page
        // count comes from pageCount rather than from the list size.
        fragmentviewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Fragment getItem(int position) {
                if (position >= 0 && position < childFragments.size()) {
                    return childFragments.get(position);
                }
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The tabs are built by hand in initViews with icon views, not from these titles,
                // so each page returns an empty string.
                return "";
            }

        });
    }

    private void reloadInfo() {
        // Passes false, so a broadcaster cached less than five minutes ago is shown without a
        // request.
        loadSelfInfo(false);
    }

    private void initPageListener() {
        fragmentviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Zero offset makes the tab indicator jump to the page instead of following the
                // finger.
                tabLayout.setScrollPosition(position, 0.0F, false);
            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 1 and 2 fetch their media when selected. Page 0 is refreshed through
                // showBroadcaster instead.
                currentPage = position;
                if (currentPage==1){
                    videoFragment.refreshMediaList();
                }else if (currentPage==2){
                    galleryFragment.loadMedia();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs each time a swipe or tab switch starts settling. Inside the five-minute
                // window this costs no request.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    reloadInfo();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSelfInfo(false);
    }

    /**
     * isFirst true always goes to the network. Otherwise a broadcaster set within 1000*60*5 =
     * 300000 ms is reused: set at t, a call at t+200000 shows the cache, and a call at t+400000
     * sends a request. The loading dialog opens only on the network path and closes in case 101 or
     * 104.
     */
    public void loadSelfInfo(boolean isFirst) {
        if (!isFirst && MyApplication.getBroadcaster() != null && new Date().getTime() - MyApplication.broadcasterSetTime <= 1000 * 60 * 5) {
            showBroadcaster(MyApplication.getBroadcaster());
            return;
        }
        DialogUtils.showLoading(getActivity());
        ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // A null body is treated the same as a failure.
                if (result != null) {
                    mainHandler.obtainMessage(101, result).sendToTarget();
                } else {
                    mainHandler.obtainMessage(104).sendToTarget();
                }

            }

            @Override
            public void onFailure(Map<String, ?> result) {
                mainHandler.obtainMessage(104).sendToTarget();
            }
        });
    }

    @Override
    @OnClick({R.id.avatarImg, R.id.editImg, R.id.serviceImg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarImg:
                // Ignored until a broadcaster with a portrait is loaded. Request code 7 is matched
                // in onActivityResult.
                if (MyApplication.getBroadcaster() == null || MyApplication.getBroadcaster().getPortrait() == null)
                    return;
                AvatarActivity.startForResult(this, MyApplication.getBroadcaster().getPortrait(), 7);
                break;
            case R.id.serviceImg: {
                // Prefilled support text, e.g. "<app name>:<version>\nID:<uid>\nName:<nickname>\n"
                // followed by a dashed separator line; uid and nickname stay empty until a
                // broadcaster has loaded.
                Broadcaster me = MyApplication.getBroadcaster();
                // Built on each click and captured by the sheet item lambdas below, so it reflects
                // the broadcaster at that moment.
                StringBuffer buffer = new StringBuffer();
                buffer.append(getString(R.string.app_name)).append(":").append(AppInfo.getInstance().getVersionName()).append("\n").
                        append("ID:").append(me == null ? "" : me.getUid()).append("\n").
                        append("Name:").append(me == null ? "" : me.getNickname()).append("\n--------------------------\n");
                ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                dialog.builder();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                // Opens a wa.me link to supportPhone through ACTION_VIEW, with the buffer as the
                // message text.
                dialog.addSheetItem("Whatsapp:"+MyApplication.supportPhone, ActionSheetDialog.ItemColor.Blue, R.mipmap.whatsapp, which -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String url = String.format("https://wa.me/%s?text=%s", MyApplication.supportPhone, buffer.toString());
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                });
                dialog.addSheetItem("Email:" + MyApplication.supportEmail, ActionSheetDialog.ItemColor.Blue, R.mipmap.email, which -> {
                    // mailto link with the nickname as subject and the buffer as body. The chooser
                    // lets the user pick the mail app.
                    String uriString = String.format("mailto:%s?subject=%s&body=%s", MyApplication.supportEmail, me == null ? "" : me.getNickname(), buffer);
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(uriString));
                    startActivity(Intent.createChooser(intent, "Send email tips"));
                });
                dialog.addSheetItem("Assistant 10000", ActionSheetDialog.ItemColor.Blue, R.mipmap.cs_msg_icon, which -> {
                    // Opens ChatActivity with "10000" as its data.
                    startActivityWithData(ChatActivity.class, "10000");
                });
                dialog.show();
                break;
            }
            case R.id.editImg: {
                startActivity(SelfInfoActivity.class);
                break;
            }
        }

    }

    @Override
    protected void initData() {
        // Only a pull from the top forces a network reload. In every direction the spinner is
        // cleared after 300 ms, whether or not the request has finished.
        swipyRefreshLayout.setOnRefreshListener((direction) -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                loadSelfInfo(true);
            }
            new Handler().postDelayed(() -> {
                swipyRefreshLayout.setRefreshing(false);
            }, 300);
        });
    }

    @Override
    protected void initListeners() {
        cachedPortrait = "";
        // Registers for LiveKit events such as MESSAGE_UPDATEINFO, handled in handleMessage2.
        LiveKit.addEventHandler(mainHandler);
        if (MyApplication.getBroadcaster() != null) {
            // showBroadcaster ignores calls made while isVisible() is false, so the cached
            // broadcaster is shown after 200 ms rather than right away.
            new Handler().postDelayed(() -> {
                showBroadcaster(MyApplication.getBroadcaster());
            }, 200);
        }
        // Always requests fresh data, even when a cached copy was just shown.
        loadSelfInfo(true);
    }

    // 创建自定义tab的view
    private View createTabView(int drawableResId) {
        // 创建自定义tab的view
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tablelayout, null);
        // Inflated with a null root, so TabLayout decides the layout params of the custom view.
        ImageView tabicon = view.findViewById(R.id.tabicon);
        tabicon.setImageResource(drawableResId);

        return view; // 返回自定义tab的view
    }


    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        // The child fragments must exist before showBroadcaster runs, since it calls into all
        // three. The order they are added in fixes the page index and must match the tab order
        // below. They are made once: a view made anew shows the same pages again.
        if (childFragments.isEmpty()) {
            infoFragment = new SelfChildInfoFragment();
            videoFragment = new VideoGalleryFragment();
            galleryFragment = new GalleryFragment();

            childFragments.add(infoFragment);
            childFragments.add(videoFragment);
            childFragments.add(galleryFragment);
        }

        // 添加tab的监听器
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                currentPage = tab.getPosition();
                // Reselecting a tab also pushes its index back to the pager.
                fragmentviewPager.setCurrentItem(currentPage);
                Log.i("zz", "onTabReselected:===> " + tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("", "onTabUnselected: ");

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPage = tab.getPosition();
                fragmentviewPager.setCurrentItem(currentPage);


                Log.i("zz", "onTabSelected: ");
            }
        });

        // 创建tab项

        TabLayout.Tab tabInfo = tabLayout.newTab();
        tabInfo.setCustomView(createTabView(R.mipmap.icon_self_info));
        tabLayout.addTab(tabInfo);

        TabLayout.Tab tabVideo = tabLayout.newTab();
        tabVideo.setCustomView(createTabView(R.mipmap.icon_self_video));
        tabLayout.addTab(tabVideo);

        TabLayout.Tab tabPic = tabLayout.newTab();
        tabPic.setCustomView(createTabView(R.mipmap.icon_self_pic));
        tabLayout.addTab(tabPic);


        initPageListener();
        // The listener is attached before the adapter is set. An offscreen limit of 2 keeps both
        // neighbours alive, so with 3 pages all stay loaded.
        setupViewPager();
        // 预加载所有页面
        fragmentviewPager.setOffscreenPageLimit(2); // 预加载所有页面
        fragmentviewPager.setCurrentItem(currentPage);
    }

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 101: {
                DialogUtils.dismissLoading();
                BroadcasterInfoResult result = JsonUtils.fromJson((String) msg.obj, BroadcasterInfoResult.class);
                LogUtils.log("cba", "a123" + msg.obj);
                // Success needs result code 0 and non-null data, which then replaces the app-wide
                // broadcaster. A parsed failure shows the server message, and an unparsed body
                // shows the generic network error.
                if (result != null && result.getResult() == 0 && result.getData() != null) {
                    MyApplication.setBroadcaster(result.getData());
                    showBroadcaster(MyApplication.getBroadcaster());
                } else if (result != null) {
                    showToast(result.getMessage());
                } else {
                    showToast(getString(R.string.request_net_err));
                }
            }
            break;
            case 104: {
                DialogUtils.dismissLoading();
                // getString needs an attached context, so the toast is skipped once the fragment
                // is detached.
                if (isAdded()) {
                    showToast(getString(R.string.request_net_err));
                }
            }
            break;
            case LiveKit.MESSAGE_UPDATEINFO:
                if (!TextUtils.isEmpty(MyApplication.getBroadcaster().getPortrait()) && !cachedPortrait.equals(MyApplication.getBroadcaster().getPortrait())) {
                    // cachedPortrait is updated only when the image loads, so showBroadcaster
                    // retries a URL skipped here.
                    if (isAdded() && isVisible()) {
                        cachedPortrait = MyApplication.getBroadcaster().getPortrait();
                        GlideUtils.loadImage(MyApplication.getBroadcaster().getPortrait(), 4, avatarImg, R.mipmap.default_avatar);
                    }
                }

                break;

            default:
                break;

        }
    }

    /**
     * Returns early on null or when isVisible() is false. The package icon reads MyApplication's
     * broadcaster rather than the argument, but every caller here passes that same object.
     */
    private void showBroadcaster(Broadcaster broadcaster) {
        // Returns early while the fragment is not visible, so nothing here touches the views or
        // the children at those times.
        if (broadcaster == null || !isVisible()) {
            return;
        }


        memeTv.setText(broadcaster.getNickname());
        String uid = broadcaster.getUid();
        memeIDTv.setText(uid);
        LogUtils.log("portraid", cachedPortrait);
        // The avatar loads only for a non-empty URL that differs from cachedPortrait. For example,
        // the same URL shown twice calls Glide only the first time.
        if (!TextUtils.isEmpty(broadcaster.getPortrait()) && !cachedPortrait.equals(broadcaster.getPortrait())) {
            cachedPortrait = broadcaster.getPortrait();
            GlideUtils.loadImage(broadcaster.getPortrait(), 4, avatarImg, R.mipmap.default_avatar);
        }

        // The icon shows only when isValid is 1 and level is 1, 2 or 3, each with its own image.
        // Any other level, or any other isValid, hides it.
        if (MyApplication.getBroadcaster().getIsValid() == 1) {
            img_package.setVisibility(View.VISIBLE);

            if (MyApplication.getBroadcaster().getLevel() == 1) {
                img_package.setImageResource(R.mipmap.icon_package01);
            } else if (MyApplication.getBroadcaster().getLevel() == 2) {
                img_package.setImageResource(R.mipmap.icon_package);
            } else if (MyApplication.getBroadcaster().getLevel() == 3) {
                img_package.setImageResource(R.mipmap.icon_package1);
            } else {
                img_package.setVisibility(View.GONE);
            }


        } else {
            img_package.setVisibility(View.GONE);
        }

        // Passes the same broadcaster object to the video and picture pages. The info page only
        // gets a refresh call.
        infoFragment.refreshIfReady();
        videoFragment.setBroadcaster(broadcaster);
        galleryFragment.setBroadcaster(broadcaster);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 7:
                // Shows the avatar returned by AvatarActivity straight away without updating
                // cachedPortrait, so a later showBroadcaster with a different URL still loads its
                // own image.
                String avatar = data.getStringExtra("intend_data");
                if (!TextUtils.isEmpty(avatar)) {
                    GlideUtils.loadImage(avatar, 6, avatarImg, R.mipmap.default_avatar);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_new;
    }

    public void refresh() {

    }

}
