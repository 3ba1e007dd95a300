/*
 * Binds ChatActivity's message list, input, gift, emoji and quick-reply views, and wires its
 * clickable views. The back image calls backPressEvent, and the other twelve click sources call
 * btnClickListener with the clicked view, so that method must dispatch on the view id. Each
 * clickable view is also kept in a private field so unbind can remove its listener after clearing
 * the activity's twenty-one view fields. Construction must finish before the activity touches
 * these fields, and unbind is allowed once.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;
import com.weltatra.yizhiliao.view.ShapeTextView;
import com.weltatra.yizhiliao.view.SwipyRefreshLayout;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind. The listeners use the constructor's final parameter instead, so they do
     * not depend on this field.
     */
    private ChatActivity target;

    /**
     * One reference for each of the thirteen views given a listener. sendImgBtn, sendVideoBtn and
     * top_bar_rightImg have no activity field, so only these references reach them.
     */
    private View backImgView;
    private View nicknameView;
    private View sendMessageView;
    private View userImgView;
    private View chargeBtnView;
    private View giftBottomLayoutView;
    private View videoChatBtnView;
    private View giftBtnView;
    private View sendBtnView;
    private View rechargeProblemView;
    private View sendImgBtnView;
    private View sendVideoBtnView;
    private View rightImgView;

    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when an id is absent, and castView throws when the view is not
        // the declared type, so every id below must exist in ChatActivity's layout with that type.
        view = Utils.findRequiredView(source, R.id.top_bar_backImg, "field 'topBarBackImg' and method 'backPressEvent'");
        target.topBarBackImg = Utils.castView(view, R.id.top_bar_backImg, "field 'topBarBackImg'", ImageView.class);
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Only the back image goes to backPressEvent; it does not pass through
                // btnClickListener.
                target.backPressEvent();
            }
        });
        target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.txt_nickname, "field 'txt_nickname' and method 'btnClickListener'");
        target.txt_nickname = Utils.castView(view, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
        nicknameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        // The message input is itself a click source, so a tap on the text field reaches the same
        // dispatcher as the buttons.
        view = Utils.findRequiredView(source, R.id.et_sendmessage, "field 'etSendmessage' and method 'btnClickListener'");
        target.etSendmessage = Utils.castView(view, R.id.et_sendmessage, "field 'etSendmessage'", EditText.class);
        sendMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_user, "field 'img_user' and method 'btnClickListener'");
        target.img_user = Utils.castView(view, R.id.img_user, "field 'img_user'", ImageView.class);
        userImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        // The layout must declare this exact custom type, or the lookup throws.
        target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.chargeBtn, "field 'chargeBtn' and method 'btnClickListener'");
        target.chargeBtn = Utils.castView(view, R.id.chargeBtn, "field 'chargeBtn'", ImageView.class);
        chargeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        target.toolbox_pagers_face = Utils.findRequiredViewAsType(source, R.id.toolbox_pagers_face, "field 'toolbox_pagers_face'", ViewPager.class);
        target.face_dots_container = Utils.findRequiredViewAsType(source, R.id.face_dots_container, "field 'face_dots_container'", LinearLayout.class);
        target.banlanceTv = Utils.findRequiredViewAsType(source, R.id.banlanceTv, "field 'banlanceTv'", TextView.class);
        // The field name differs from the id: R.id.chargeTv is stored in giftChargeTv.
        target.giftChargeTv = Utils.findRequiredViewAsType(source, R.id.chargeTv, "field 'giftChargeTv'", TextView.class);
        // The whole gift bottom layout is both a field and a click source, so a tap anywhere on it
        // reaches btnClickListener.
        view = Utils.findRequiredView(source, R.id.giftbottomLayout, "field 'giftbottomLayout' and method 'btnClickListener'");
        target.giftbottomLayout = Utils.castView(view, R.id.giftbottomLayout, "field 'giftbottomLayout'", RelativeLayout.class);
        giftBottomLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
        target.giftWrapLayout = Utils.findRequiredViewAsType(source, R.id.giftWrapLayout, "field 'giftWrapLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.videoChatBtn, "field 'videoChatBtn' and method 'btnClickListener'");
        target.videoChatBtn = Utils.castView(view, R.id.videoChatBtn, "field 'videoChatBtn'", ImageView.class);
        videoChatBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.giftBtn, "field 'giftBtn' and method 'btnClickListener'");
        target.giftBtn = Utils.castView(view, R.id.giftBtn, "field 'giftBtn'", ImageView.class);
        giftBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        // These three views are looked up without listeners; any click handling for them must be
        // set elsewhere.
        target.img_package = Utils.findRequiredViewAsType(source, R.id.img_package, "field 'img_package'", ImageView.class);
        target.rv_chat_quick_reply = Utils.findRequiredViewAsType(source, R.id.rv_chat_quick_reply, "field 'rv_chat_quick_reply'", RecyclerView.class);
        target.tvQuick = Utils.findRequiredViewAsType(source, R.id.tv_quick, "field 'tvQuick'", ShapeTextView.class);
        // Debounced like the rest, so two taps in one frame reach btnClickListener only once.
        view = Utils.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'btnClickListener'");
        target.sendBtn = Utils.castView(view, R.id.sendBtn, "field 'sendBtn'", ImageView.class);
        sendBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.recharge_problem, "field 'recharge_problem' and method 'btnClickListener'");
        target.recharge_problem = Utils.castView(view, R.id.recharge_problem, "field 'recharge_problem'", LinearLayout.class);
        rechargeProblemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        // These three views are bound for clicks only, so the activity sees them solely as the
        // argument to btnClickListener.
        view = Utils.findRequiredView(source, R.id.sendImgBtn, "method 'btnClickListener'");
        sendImgBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sendVideoBtn, "method 'btnClickListener'");
        sendVideoBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
        // This view shares the top bar with the back image but, unlike it, goes to
        // btnClickListener.
        view = Utils.findRequiredView(source, R.id.top_bar_rightImg, "method 'btnClickListener'");
        rightImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClickListener(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        // A second unbind throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are nulled first, so it holds no views once unbinding ends.
        target.topBarBackImg = null;
        target.swipeTarget = null;
        target.txt_nickname = null;
        target.etSendmessage = null;
        target.img_user = null;
        target.swipyRefreshLayout = null;
        target.chargeBtn = null;
        target.toolbox_pagers_face = null;
        target.face_dots_container = null;
        target.banlanceTv = null;
        target.giftChargeTv = null;
        target.giftbottomLayout = null;
        target.bottomLayout = null;
        target.giftWrapLayout = null;
        target.videoChatBtn = null;
        target.giftBtn = null;
        target.img_package = null;
        target.rv_chat_quick_reply = null;
        target.tvQuick = null;
        target.sendBtn = null;
        target.recharge_problem = null;

        // Each listener still holds the activity through the constructor's final parameter, so it
        // is removed before the saved view reference is dropped.
        backImgView.setOnClickListener(null);
        backImgView = null;
        nicknameView.setOnClickListener(null);
        nicknameView = null;
        sendMessageView.setOnClickListener(null);
        sendMessageView = null;
        userImgView.setOnClickListener(null);
        userImgView = null;
        chargeBtnView.setOnClickListener(null);
        chargeBtnView = null;
        giftBottomLayoutView.setOnClickListener(null);
        giftBottomLayoutView = null;
        videoChatBtnView.setOnClickListener(null);
        videoChatBtnView = null;
        giftBtnView.setOnClickListener(null);
        giftBtnView = null;
        sendBtnView.setOnClickListener(null);
        sendBtnView = null;
        rechargeProblemView.setOnClickListener(null);
        rechargeProblemView = null;
        sendImgBtnView.setOnClickListener(null);
        sendImgBtnView = null;
        sendVideoBtnView.setOnClickListener(null);
        sendVideoBtnView = null;
        rightImgView.setOnClickListener(null);
        rightImgView = null;
    }
}
