/*
 * Connects SettingsFragment's fields and click handlers to the views of an inflated layout, in the
 * manner of ButterKnife bindings. The constructor looks up each view by ID, failing with an
 * exception if a required view is missing, stores it in the fragment's fields and attaches
 * debounced click listeners to the save and cancel buttons. unbind reverses this: it clears every
 * bound field, detaches both listeners and then lets the base class release its own bindings; it
 * may be called only once.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;

public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {

	/**
	 * Set in the constructor and cleared in unbind; a null value marks the bindings as already
	 * released.
	 */
	private SettingsFragment target;

	/**
	 * The button views are kept so that unbind can remove their listeners after the fragment's
	 * fields are cleared.
	 */
	private View saveButtonView;
	private View cancelButtonView;

	public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
		super(target, source);

		this.target = target;

		target.mShowPass = Utils.findRequiredViewAsType(source, R.id.switch_show_pass, "field 'mShowPass'", VeriSwitch.class);
		target.mVoiceNot = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'mVoiceNot'", VeriSwitch.class);
		target.mRememberUser = Utils.findRequiredViewAsType(source, R.id.switch_remember_user_pass, "field 'mRememberUser'", VeriSwitch.class);
		target.mRememberOnlyUser = Utils.findRequiredViewAsType(source, R.id.switch_remember_user, "field 'mRememberOnlyUser'", VeriSwitch.class);
		target.mReceivePushNot = Utils.findRequiredViewAsType(source, R.id.switch_receive_push, "field 'mReceivePushNot'", VeriSwitch.class);
		target.mShowAnim = Utils.findRequiredViewAsType(source, R.id.switch_animations, "field 'mShowAnim'", VeriSwitch.class);
		target.mConfirmArmDarm = Utils.findRequiredViewAsType(source, R.id.switch_confirm_dialogs, "field 'mConfirmArmDarm'", VeriSwitch.class);

		// The save button serves both as the mOkButton field and as the onSaveClick trigger. It is
		// found once and then cast, and the description names both uses for the error message if
		// the view is absent.
		View view = Utils.findRequiredView(source, R.id.btn_save, "field 'mOkButton' and method 'onSaveClick'");
		target.mOkButton = Utils.castView(view, R.id.btn_save, "field 'mOkButton'", PrimaryButton.class);
		saveButtonView = view;
		// The debouncing listener drops clicks that arrive in quick succession, so one tap does
		// not run onSaveClick twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View source) {
				target.onSaveClick();
			}
		});

		target.showPasswordContainer = Utils.findRequiredView(source, R.id.rl_general_settings_show_pass_container, "field 'showPasswordContainer'");
		target.voiceNotificationsContainer = Utils.findRequiredView(source, R.id.rl_general_settings_sound_container, "field 'voiceNotificationsContainer'");
		target.rememberUserPassContainer = Utils.findRequiredView(source, R.id.rl_general_settings_remember_user, "field 'rememberUserPassContainer'");
		target.rememberUserContainer = Utils.findRequiredView(source, R.id.rl_general_settings_disable_session, "field 'rememberUserContainer'");
		target.receivePushContainer = Utils.findRequiredView(source, R.id.rl_general_settings_main_container, "field 'receivePushContainer'");
		target.showAnimationsContainer = Utils.findRequiredView(source, R.id.rl_general_settings_animations_container, "field 'showAnimationsContainer'");
		target.showConfirmDialogsContainer = Utils.findRequiredView(source, R.id.rl_general_settings_confirm_dialogs_container, "field 'showConfirmDialogsContainer'");
		target.show_more_info_debug_mode = Utils.findRequiredView(source, R.id.rl_general_settings_debug_mode, "field 'show_more_info_debug_mode'");
		target.show_more_info_debug_mode_text = Utils.findRequiredViewAsType(source, R.id.tv_general_settings_info_debug_mode, "field 'show_more_info_debug_mode_text'", TextView.class);

		view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
		cancelButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View source) {
				target.onCancelClick();
			}
		});
	}

	@Override
	public void unbind() {
		// A local copy is taken so that the field can be nulled first; a second call then finds
		// null and throws.
		SettingsFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.mShowPass = null;
		target.mVoiceNot = null;
		target.mRememberUser = null;
		target.mRememberOnlyUser = null;
		target.mReceivePushNot = null;
		target.mShowAnim = null;
		target.mConfirmArmDarm = null;
		target.mOkButton = null;
		target.showPasswordContainer = null;
		target.voiceNotificationsContainer = null;
		target.rememberUserPassContainer = null;
		target.rememberUserContainer = null;
		target.receivePushContainer = null;
		target.showAnimationsContainer = null;
		target.showConfirmDialogsContainer = null;
		target.show_more_info_debug_mode = null;
		target.show_more_info_debug_mode_text = null;

		// Detaching the listeners stops their anonymous classes, which capture the fragment, from
		// holding it after unbinding.
		saveButtonView.setOnClickListener(null);
		saveButtonView = null;
		cancelButtonView.setOnClickListener(null);
		cancelButtonView = null;

		super.unbind();
	}

}
