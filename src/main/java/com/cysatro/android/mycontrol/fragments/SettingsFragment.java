/*
 * Shows the general settings as seven switches, filled from Session and DashboardManager in
 * loadComponents and written back only when Save finds a difference. existChanges compares each
 * switch with its stored value, and onSaveClick then calls one update helper per switch. Local
 * preferences are written straight to Session, while the push setting goes through a server
 * request and is stored only when that request succeeds. For four panel types some rows are
 * hidden, but their switches still take part in comparing and saving.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.DashboardManager;
import unnamed.ErrorMessages;
import unnamed.Session;

public class SettingsFragment extends BaseFragment {

    @BindView(R.id.rl_general_settings_main_container)
    protected View receivePushContainer;

    @BindView(R.id.rl_general_settings_sound_container)
    protected View voiceNotificationsContainer;

    @BindView(R.id.rl_general_settings_show_pass_container)
    protected View showPasswordContainer;

    @BindView(R.id.rl_general_settings_remember_user)
    protected View rememberUserPassContainer;

    @BindView(R.id.rl_general_settings_disable_session)
    protected View rememberUserContainer;

    @BindView(R.id.rl_general_settings_animations_container)
    protected View showAnimationsContainer;

    @BindView(R.id.rl_general_settings_confirm_dialogs_container)
    protected View showConfirmDialogsContainer;

    @BindView(R.id.rl_general_settings_debug_mode)
    protected View show_more_info_debug_mode;

    @BindView(R.id.tv_general_settings_info_debug_mode)
    protected TextView show_more_info_debug_mode_text;

    @BindView(R.id.switch_confirm_dialogs)
    protected VeriSwitch mConfirmArmDarm;

    @BindView(R.id.switch_animations)
    protected VeriSwitch mShowAnim;

    @BindView(R.id.switch_receive_push)
    protected VeriSwitch mReceivePushNot;

    @BindView(R.id.switch_remember_user)
    protected VeriSwitch mRememberOnlyUser;

    @BindView(R.id.switch_show_pass)
    protected VeriSwitch mShowPass;

    @BindView(R.id.switch_sound)
    protected VeriSwitch mVoiceNot;

    @BindView(R.id.switch_remember_user_pass)
    protected VeriSwitch mRememberUser;

    @BindView(R.id.btn_save)
    protected PrimaryButton mOkButton;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_settings;
    }

    @OnClick(R.id.btn_cancel)
    protected void onCancelClick() {
        // Cancel leaves the screen through the activity's back handling, so switch changes that
        // were not saved are discarded and nothing is written.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_save)
    protected void onSaveClick() {
        if (existChanges()) {
            // In app mode the saved message appears and the method returns before any setter runs,
            // so the stored values stay as they were.
            if (Session.isAppMode()) {
                notifyMessage(getString(R.string.settings_changes_saved));
                return;
            }

            // Each helper reads one switch. All of them except receivePushUpdate write at once, so
            // the saved message below can appear while the push request is still running.
            showPassUpdate();
            voiceNotifUpdate();
            rememberUserUpdate();
            rememberOnlyUserUpdate();
            receivePushUpdate();
            showAnim();
            showConfirmDialogs();

            notifyMessage(getString(R.string.settings_changes_saved));
        } else {
            notifyMessage(getString(R.string.settings_no_changes));
        }
    }

    @Override
    public void initComponents() {
        super.initComponents();

        setSubheaderLabel(getString(R.string.title_general_settings));
        mOkButton.setText(getString(R.string.settings_save));
    }

    @Override
    public void loadComponents() {
        // Copies each stored value into its switch, with animations read from DashboardManager and
        // confirmation dialogs from isSessionFlagSet. existChanges later compares the switches
        // against Session getters.
        boolean showPassword = Session.isShowPasswordOnThisDevice();
        mShowPass.setChecked(showPassword);

        boolean voiceNotif = Session.isVoiceNotifActive();
        mVoiceNot.setChecked(voiceNotif);

        boolean rememberUser = Session.isRememberOnThisDevice();
        mRememberUser.setChecked(rememberUser);

        boolean rememberOnlyUser = Session.isRememberUserOnThisDevice();
        mRememberOnlyUser.setChecked(rememberOnlyUser);

        boolean pushNotif = Session.isPushNotifActive();
        mReceivePushNot.setChecked(pushNotif);

        boolean showAnim = DashboardManager.getInstance().isShowAnimations();
        mShowAnim.setChecked(showAnim);

        boolean confirmArmDarm = Session.isSessionFlagSet();
        mConfirmArmDarm.setChecked(confirmArmDarm);

        hideUnavailableSettings();
    }

    // These panel types do not support voice, push, animation or confirmation settings
    private void hideUnavailableSettings() {

        // Only the containers are hidden. The switches inside keep their loaded state and are
        // still compared and saved by onSaveClick.
        if (Session.getCurrentInstallation().getPanel().equals("TELEAT42A") ||
                Session.getCurrentInstallation().getPanel().equals("TELEATCID") ||
                Session.getCurrentInstallation().getPanel().equals("TELEAL42A") ||
                Session.getCurrentInstallation().getPanel().equals("TELEALCID")) {
            voiceNotificationsContainer.setVisibility(View.GONE);
            receivePushContainer.setVisibility(View.GONE);
            showAnimationsContainer.setVisibility(View.GONE);
            showConfirmDialogsContainer.setVisibility(View.GONE);
        }
    }

    private void showPassUpdate() {
        Session.setShowPasswordOnThisDevice(mShowPass.isChecked());
    }

    private void voiceNotifUpdate() {
        Session.setVoiceNotifActive(mVoiceNot.isChecked());
    }

    private void rememberUserUpdate() {
        Session.setRememberOnThisDevice(mRememberUser.isChecked());
    }

    private void rememberOnlyUserUpdate() {
        Session.setRememberUserOnThisDevice(mRememberOnlyUser.isChecked());
    }

    private void receivePushUpdate() {
        // The server is contacted only when the push switch differs from the stored flag. The flag
        // itself is written in the success callback of sendPushStatus, so a failed request leaves
        // it unchanged and the next save tries again.
        if (Session.isPushNotifActive() != mReceivePushNot.isChecked()) {
            sendPushStatus(mReceivePushNot.isChecked());
        }
    }

    private void showAnim() {
        Session.setSessionActive(mShowAnim.isChecked());
    }

    private void showConfirmDialogs() {
        Session.setConfirmArmDarmActive(mConfirmArmDarm.isChecked());
    }

    private void sendPushStatus(boolean enabled) {
        // Both callbacks hide the progress indicator shown here. On success the new state is
        // stored and the server's message is shown; on error ErrorMessages turns the response into
        // text and the stored flag is left as before.
        showProgress();
        App.getDataSource().pushService.updatePushStatus(getActivity(),
                enabled,
                (ServerResponse response) -> {
                    hideProgress();
                    Session.setPushNotifActive(enabled);
                    notifyMessage(response.getMessage());
                },
                (ErrorResponse response) -> {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(response));
                });
    }

    public boolean existChanges() {
        // Returns true as soon as any of the seven switches differs from its stored value. For
        // example, a stored push flag of false with the push switch on gives true even if every
        // other switch matches.
        return Session.isShowPasswordOnThisDevice() != mShowPass.isChecked()
                || Session.isVoiceNotifActive() != mVoiceNot.isChecked()
                || Session.isRememberOnThisDevice() != mRememberUser.isChecked()
                || Session.isRememberUserOnThisDevice() != mRememberOnlyUser.isChecked()
                || Session.isPushNotifActive() != mReceivePushNot.isChecked()
                || Session.isSessionValid() != mShowAnim.isChecked()
                || Session.isSessionFlagSet() != mConfirmArmDarm.isChecked();
    }

}
