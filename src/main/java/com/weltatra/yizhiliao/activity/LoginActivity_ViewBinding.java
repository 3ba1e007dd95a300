/*
 * Binds LoginActivity's views and click handling to a root view. The constructor looks up each
 * required view in the source layout and stores ten of them in the activity's fields. It also
 * attaches a debouncing click listener to ten views, each forwarding to target.onClick. The View
 * references kept here exist only so unbind() can detach those listeners later. unbind() may run
 * once after construction; a second call throws because target has already been cleared.
 */
package com.weltatra.yizhiliao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chat.haya.R;

public class LoginActivity_ViewBinding implements Unbinder {
	/**
	 * Held until unbind; null marks the bindings as cleared.
	 */
	private LoginActivity target;

	/**
	 * Each of these holds a view that received a click listener, kept only so unbind can remove
	 * that listener again.
	 */
	private View googleLoginView;
	private View instagramLoginView;
	private View indisaView;
	private View arView;
	private View backView;
	private View facebookLoginView;
	private View changeLanguageView;
	private View phoneLoginView;
	private View vnView;
	private View iconKeyView;

	public LoginActivity_ViewBinding(LoginActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the id is absent from the layout, and the description
		// string names the field and method in that error.
		view = Utils.findRequiredView(source, R.id.googleLoginLayout, "field 'googleLoginLayout' and method 'onClick'");
		target.googleLoginLayout = Utils.castView(view, R.id.googleLoginLayout, "field 'googleLoginLayout'", LinearLayout.class);
		googleLoginView = view;
		// The debouncing listener drops a second click that arrives before the first one has been
		// handed back to the main thread, so a quick double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                // Every listener forwards to the same onClick, so the activity must tell the views
                // apart by their id.
                target.onClick(p0);
            }
		});
		view = Utils.findRequiredView(source, R.id.instagramLoginLayout, "field 'instagramLoginLayout' and method 'onClick'");
		target.instagramLoginLayout = Utils.castView(view, R.id.instagramLoginLayout, "field 'instagramLoginLayout'", LinearLayout.class);
		instagramLoginView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});
		// These four are bound as fields only, with no listener; findRequiredViewAsType does the
		// lookup and the cast in one call.
		target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
		target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreementTv, "field 'agreementTv'", TextView.class);
		target.languageLayout = Utils.findRequiredViewAsType(source, R.id.languageLayout, "field 'languageLayout'", LinearLayout.class);
		target.realLayout = Utils.findRequiredViewAsType(source, R.id.realLayout, "field 'realLayout'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.indisaLayout, "field 'indisaLayout' and method 'onClick'");
		target.indisaLayout = Utils.castView(view, R.id.indisaLayout, "field 'indisaLayout'", LinearLayout.class);
		indisaView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});
		view = Utils.findRequiredView(source, R.id.arLayout, "field 'arLayout' and method 'onClick'");
		target.arLayout = Utils.castView(view, R.id.arLayout, "field 'arLayout'", LinearLayout.class);
		arView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});
		target.txt_vername = Utils.findRequiredViewAsType(source, R.id.txt_vername, "field 'txt_vername'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
		target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageView.class);
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});

		// The views from here on are bound for clicks only and get no activity field, so this
		// class holds the only reference to them.
		view = Utils.findRequiredView(source, R.id.facebookLoginLayout, "method 'onClick'");
		facebookLoginView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});

		view = Utils.findRequiredView(source, R.id.btn_change_language, "method 'onClick'");
		changeLanguageView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});

		view = Utils.findRequiredView(source, R.id.phoneLoginLayout, "method 'onClick'");
		phoneLoginView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});

		view = Utils.findRequiredView(source, R.id.vnLayout, "method 'onClick'");
		vnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});

		view = Utils.findRequiredView(source, R.id.icon_key, "method 'onClick'");
		iconKeyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                target.onClick(p0);
            }
		});
	}

	@Override
	public void unbind() {
		// Reading target into a local and checking it first makes a repeated unbind fail loudly
		// instead of touching fields twice.
		LoginActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before anything else so any later unbind call hits the exception above.
		this.target = null;

		target.googleLoginLayout = null;
		target.instagramLoginLayout = null;
		target.bottomLayout = null;
		target.agreementTv = null;
		target.languageLayout = null;
		target.realLayout = null;
		target.indisaLayout = null;
		target.arLayout = null;
		target.txt_vername = null;
		target.btn_back = null;

		// The anonymous listeners capture the activity, so removing them drops the views' path
		// back to it.
		googleLoginView.setOnClickListener(null);
		googleLoginView = null;
		instagramLoginView.setOnClickListener(null);
		instagramLoginView = null;
		indisaView.setOnClickListener(null);
		indisaView = null;
		arView.setOnClickListener(null);
		arView = null;
		backView.setOnClickListener(null);
		backView = null;
		facebookLoginView.setOnClickListener(null);
		facebookLoginView = null;
		changeLanguageView.setOnClickListener(null);
		changeLanguageView = null;
		phoneLoginView.setOnClickListener(null);
		phoneLoginView = null;
		vnView.setOnClickListener(null);
		vnView = null;
		iconKeyView.setOnClickListener(null);
		iconKeyView = null;
	}
}
