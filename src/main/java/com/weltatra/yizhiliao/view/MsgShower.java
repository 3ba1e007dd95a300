/*
 * Shows incoming chat messages one at a time as a banner that slides down from the top of a bound
 * activity, fed from a small queue. bind stores the activity and registers a handler with LiveKit.
 * The handler filters each private message by do-not-disturb state and the current activity, then
 * passes it to addNewMsg. scheduleNext hides the banner and takes the next queued message, and
 * createAndStart fills the banner and animates it. The animation's end calls scheduleNext again,
 * so the queue drains in a chain, and messages that cannot be shown call scheduleNext at once.
 * unBind cancels the animation and removes both the banner and the handler.
 */
package com.weltatra.yizhiliao.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.haya.R;
import com.weltatra.yizhiliao.activity.ChatActivity;
import com.weltatra.yizhiliao.activity.videocall.CallingChatActivity;
import com.weltatra.yizhiliao.activity.videocall.VideoChatAnchorActivity;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.model.SystemMsg;
import com.weltatra.yizhiliao.rongcloud.LiveKit;
import com.weltatra.yizhiliao.rongcloud.ui.message.CallStatusMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.GiftMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.VideoMessage;
import com.weltatra.yizhiliao.utils.ActivityRegistry;
import com.weltatra.yizhiliao.utils.DensityUtils;
import com.weltatra.yizhiliao.utils.GlideUtils;
import com.weltatra.yizhiliao.utils.JsonUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

public class MsgShower {

    private Activity activity;
    private View view;
    private TextView tv_top_content;
    private ImageView iv_top_person;
    private TextView tv_top_person;
    private AnimatorSet animator;

    /**
     * The message currently on screen, or null when idle. addNewMsg starts the chain only while
     * this is null.
     */
    private Message mActive;



    /**
     * Pending messages in arrival order. addNewMsg caps the size.
     */
    private ArrayDeque<Message> mMsgs = new ArrayDeque<>();

    @SuppressLint("InflateParams")
    private void createAndStart(final Message msg) {
        // The view and animation are built on the first message after a bind, and reused for every
        // later one.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.view_top_msg, null);
            tv_top_content = view.findViewById(R.id.tv_top_content);
            iv_top_person = view.findViewById(R.id.iv_top_person);
            tv_top_person = view.findViewById(R.id.tv_top_person);

            // Both animators move the banner by 80 dp, converted to pixels for this screen: one
            // slides it up out of view, the other down into it.
            ObjectAnimator slideUp = ObjectAnimator.ofFloat(view, "translationY", 0, -DensityUtils.dp2px(activity, 80.0F)).setDuration(500);
            ObjectAnimator slideDown = ObjectAnimator.ofFloat(view, "translationY", -DensityUtils.dp2px(activity, 80.0F), 0).setDuration(500);
            animator = new AnimatorSet();
            // slideDown slides the banner from -80 dp to 0 in 500 ms. At the same time a 3000 ms
            // delay starts, and slideUp then slides it back up, so the set ends after about 3500
            // ms.
            animator.play(slideUp).after(slideDown).after(3000);
            // Each finished run hands over to the next queued message. unBind removes this
            // listener before cancelling.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scheduleNext();
                }
            });

            // Adds the banner to the decor view's root so it lies over the whole window.
            ViewGroup viewgroup = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            viewgroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (msg.getConversationType() == Conversation.ConversationType.SYSTEM) {
            // System messages carry JSON in a text body, which is parsed into SystemMsg. The cast
            // assumes the content is a TextMessage.
            SystemMsg s = JsonUtils.fromJson(((TextMessage) msg.getContent()).getContent(), SystemMsg.class);

            // System messages that fail to parse or have no content are skipped by moving straight
            // to the next one.
            if (s == null || s.getContent() == null) {
                scheduleNext();
                return;
            }

            tv_top_content.setText(s.getContent());
            tv_top_person.setText(R.string.official_message);
            iv_top_person.setImageResource(R.mipmap.systemmsg_icon);

        } else {
            UserInfo info = msg.getContent().getUserInfo();

            if (info == null) {
                scheduleNext();
                return;
            }

            tv_top_person.setText(info.getName());
            // The portrait is loaded only when a URI is present. Otherwise the reused image view
            // keeps whatever it showed before.
            String iconUrl = info.getPortraitUri() == null ? null : info.getPortraitUri().toString();
            if (!TextUtils.isEmpty(iconUrl))
                GlideUtils.loadImage(iconUrl, iv_top_person);

            // These are exact class checks, so subclasses of these types fall through to the skip
            // branch.
            if (msg.getContent().getClass() == TextMessage.class) {
                TextMessage content = (TextMessage) msg.getContent();
                tv_top_content.setText(content.getContent());
            } else if (msg.getContent().getClass() == GiftMessage.class) {
                // The same string resource is filled with a fixed word for gift, image and video
                // messages.
                tv_top_content.setText(activity.getString(R.string.msg_gift, "gift"));
            } else if (msg.getContent().getClass() == ImageMessage.class) {
                tv_top_content.setText(activity.getString(R.string.msg_gift, "image"));
            } else if (msg.getContent().getClass() == VideoMessage.class) {
                tv_top_content.setText(activity.getString(R.string.msg_gift, "video"));
            } else if (msg.getContent().getClass() == CallStatusMessage.class) {
                CallStatusMessage content = (CallStatusMessage) msg.getContent();
                // Only call status 1 is shown. getCallState then receives "1" and returns the
                // hung-up text.
                if (content.getCallStatus() != 1) {
                    scheduleNext();
                    return;
                }
                tv_top_content.setText(getCallState(content.getCallStatus() + "", content.getDuration()));
            } else {
                scheduleNext();
                return;
            }
        }
        view.setVisibility(View.VISIBLE);
        animator.start();

        // The listener is set anew for each message, so a tap opens the chat for the message now
        // on screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ChatActivity.class);
                // The chat page gets the target id with its first five characters dropped.
                intent.putExtra("intend_data", msg.getTargetId().substring(5));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 计算挂断文案
     *
     * @param status 挂断信息
     * @return 返回挂断文案
     */
    private String getCallState(String status, String duration) {
        // Starts as the hung-up text, so any status other than 3 or 4 yields it. Status 4 fills
        // the duration into its text.
        String text = activity.getResources().getString(R.string.call_hung);
        if ("1".equals(status)) {
            text = activity.getResources().getString(R.string.call_hung);
        } else if ("2".equals(status)) {
            text = activity.getResources().getString(R.string.call_hung);
        } else if ("3".equals(status)) {
            text = activity.getResources().getString(R.string.call_out_time);
        } else if ("4".equals(status)) {
            text = activity.getResources().getString(R.string.call_pick, duration);
        }

        return text;
    }

    /**
     * Static and holding only a weak reference, so a queued handler message does not keep a
     * MsgShower alive.
     */
    private static class MsgHandler extends Handler {

        private final WeakReference<MsgShower> showerRef;

        public MsgHandler(MsgShower shower) {
            // The no-argument constructor attaches to the looper of the thread that builds the
            // handler.
            super();
            showerRef = new WeakReference<>(shower);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The shower has been collected, so the message is dropped.
            if (showerRef.get() == null) {
                return;
            }

            MsgShower shower = showerRef.get();
            switch (msg.what) {
                // Only MESSAGE_PRIVATE is handled; any other code is ignored.
                case LiveKit.MESSAGE_PRIVATE:
                    Message message = (Message) msg.obj;
                    Log.e("rong", "msg");
                    Activity current = shower.getActivity();

                    // A null broadcaster counts as not being in do-not-disturb.
                    boolean statedDND = (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().isDND());
                    boolean topActivity = ActivityRegistry.getInstance().currentActivity() == current;
                    boolean isInChat = current instanceof ChatActivity;
                    boolean isCalling = current instanceof CallingChatActivity || current instanceof VideoChatAnchorActivity;
                    // The message is shown only when do-not-disturb is off and the bound activity
                    // is on top and is neither a chat nor a call screen. For example, a home page
                    // on top with do-not-disturb off passes, while an open ChatActivity blocks it.
                    boolean isEnable = !statedDND && topActivity && !isInChat && !isCalling;
                    if (isEnable) {
                        shower.addNewMsg(message);
                    }
                    break;
            }
        }
    }

    private void listenRongMsg() {
        // Registers one handler per binding. unBind clears it, so the next bind registers again.
        if (msgHandler == null) {
            msgHandler = new MsgHandler(this);
            LiveKit.addEventHandler(msgHandler);
        }
    }

    private MsgHandler msgHandler;

    public void addNewMsg(Message msg) {
        // Accepts a message while fewer than nine are waiting: at size 8 it is added to make 9,
        // and at size 9 it is dropped.
        if (mMsgs.size() > 8)
            return;
        mMsgs.offer(msg);
        if (mActive == null)
            scheduleNext();
    }

    /**
     * Returns itself so creation and binding can be chained.
     */
    public MsgShower bind(Activity activity) {
        this.activity = activity;
        listenRongMsg();
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Synchronized against concurrent callers. Skipped messages recurse through createAndStart
     * back here until one is shown or the queue is empty, which leaves mActive null.
     */
    protected synchronized void scheduleNext() {
        if (view != null)
            view.setVisibility(View.GONE);
        mActive = mMsgs.poll();
        if (mActive != null)
            createAndStart(mActive);
    }

    public void unBind() {
        if (animator != null) {
            // Without its listener the cancel does not start the next queued message.
            animator.removeAllListeners();
            animator.cancel();
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        mActive = null;
        // Needs a prior bind, because the activity supplies the root view the banner was added to.
        ViewGroup viewgroup = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        viewgroup.removeView(view);
        // A later bind builds the banner again on its own activity.
        view = null;
        // Unregisters the handler from LiveKit and forgets it, so listenRongMsg creates a fresh
        // one on the next bind.
        LiveKit.removeEventHandler(msgHandler);
        msgHandler = null;
    }
}
