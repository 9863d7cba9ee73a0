/*
 * Draws the disarm version of the rhombus dashboard and sends taps to a disarm confirmation flow.
 * After the base class builds the view, onCreateView picks the background by country and fills the
 * slots from services 32 and 44 of the current installation. Slot 0 goes back, with an animation
 * when both the installation and DashboardManager allow it. Other slots go through
 * checkSecretWord, which may first ask the user to set a security keyword, and then
 * showDARMConfirm. showDARMConfirm opens DisarmConfirmDialog and reports its result in an info
 * dialog and a KPI log. The tapped position also serves as the disarm type passed to the dialog.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.RhombusSDView;
import com.cysatro.android.mycontrol.dialogs.EditSecurityKeywordDialog;
import com.cysatro.android.mycontrol.dialogs.YesNoDialog;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.Service;

import java.util.ArrayList;

import unnamed.AppNavigator;
import unnamed.DashboardManager;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.DisarmConfirmDialog;
import unnamed.KpiCategory;
import unnamed.KpiTracker;
import unnamed.ScreenName;
import unnamed.Session;
import unnamed.Severity;
import unnamed.UiAction;

/**
 * Dashboard panel offering the disarm actions.
 */
public class DArmPanelFragment extends BaseFragment {

    private static final String TAG = "TAG - Dashboard";
    /**
     * This is the name of the OVERVIEW constant, used as the screen tag in KPI logs.
     */
    private static final String MONITORING_TAG = ScreenName.OVERVIEW.name();

    @BindView(R.id.rhombusSD)
    protected RhombusSDView rhombusSDView;

    @BindView(R.id.img_background)
    protected ImageView ivBackgroundDashboard;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_dashboard_darm;
    }

    @Override
    public void loadComponents() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both helpers below use the bound views, so they run only after super.onCreateView
        // returns the layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setImageConfig();
        loadRhombus();
        return view;
    }

    private void setImageConfig() {
        try {
            // For FR or PE, compared without case, the pink background is used; every other
            // country gets the homepage image. A null country code throws here, and the catch
            // clears the image.
            if (Session.getCountryCode().equalsIgnoreCase("FR") || Session.getCountryCode().equalsIgnoreCase("PE")) {
                ivBackgroundDashboard.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_tel_pink));
            } else {
                ivBackgroundDashboard.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_homepage));
            }
        } catch (NullPointerException e){
            ivBackgroundDashboard.setImageDrawable(null);
        }
    }

    protected void loadRhombus() {
        try {

            // The cast throws if the host is not MainActivity. The outer catch then skips all the
            // slot setup below.
            rhombusSDView.setActivity((MainActivity) getActivity());

            rhombusSDView.setState(1);

            // Slot 0 gets the unlock icon and the disarm label only when service 32 exists and is
            // active.
            if (!(Session.getCurrentInstallation().getServiceByIdService(32) == null)) {
                if (Session.getCurrentInstallation().getServiceByIdService(32).isActive()) {
                    rhombusSDView.addIcon(0, R.drawable.icon_grey_unlock);
                    rhombusSDView.addLabel(0, getString(R.string.darm));
                    rhombusSDView.setEnabledAt(0, true);
                }
            }

            // Slots 1 to 4 start disabled. The service checks below turn on only slots 3 and 4.
            rhombusSDView.setEnabledAt(1, false);
            rhombusSDView.setEnabledAt(2, false);
            rhombusSDView.setEnabledAt(3, false);
            rhombusSDView.setEnabledAt(4, false);

            // Service 32 decides slot 3, which offers the disconnect-alarm action.
            if (Session.getCurrentInstallation().getServiceByIdService(32) == null || !Session.getCurrentInstallation().getServiceByIdService(32).isActive()) {
                rhombusSDView.setEnabledAt(3, false);
            } else {
                rhombusSDView.addIcon(3, R.drawable.icon_grey_unlock);
                rhombusSDView.setEnabledAt(3, true);
                rhombusSDView.addLabel(3, getString(R.string.checkpanel_btn_disconnectalarm));
            }

            // Service 44 decides slot 4. When that service is missing or inactive, this branch
            // disables slot 2, which is already off, so slot 4 stays disabled from the block
            // above.
            if(Session.getCurrentInstallation().getServiceByIdService(44) == null || !Session.getCurrentInstallation().getServiceByIdService(44).isActive()){
                rhombusSDView.setEnabledAt(2, false);
            } else {
                rhombusSDView.addIcon(4, R.drawable.icon_icr_darm);
                rhombusSDView.setEnabledAt(4, true);
                rhombusSDView.addLabel(4, getString(R.string.external_int_rhombus));
            }

            rhombusSDView.setEnabledAt(5, false);
            rhombusSDView.setEnabledAt(6, false);

            rhombusSDView.setOnRhombusClickListener(new RhombusSDView.onRhombusClickListener() {
                @Override
                public void onRhombusClick(int position) {
                    // The position is passed on as the disarm type. For example, slot 4 uses
                    // service 44 and slot 3 uses service 32. Failures are only printed.
                    if (position > 0) {
                        try {
                            checkSecretWord(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 0) {
                        if (Session.getCurrentInstallation().isShowAnimation()) {
                            navigateBackwithAnimation();
                        } else {
                            AppNavigator.navigateBack(getActivity());
                        }
                    }
                }
            });

            rhombusSDView.setOnRhombusLongClickListener(new RhombusSDView.onRhombusLongClickListener() {
                @Override
                public void onRhombusLongClick(int position) {

                }
            });

            // Context.getColor exists from API 23 (M). Older devices use the Resources call
            // instead. Both set the first default colour to grey_disarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                rhombusSDView.defaultColors[0] = getContext().getColor(R.color.grey_disarm);
            else
                rhombusSDView.defaultColors[0] = getContext().getResources().getColor(R.color.grey_disarm);

            // When animations are on, codes 3 and 20 are played. Otherwise the view is reset
            // directly.
            if (DashboardManager.getInstance().isShowAnimations()) {
                ArrayList<Integer> animation = new ArrayList<>();
                animation.add(3);
                animation.add(20);
                rhombusSDView.startAnimation(animation);
            } else {
                rhombusSDView.reset();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigateBackwithAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            rhombusSDView.defaultColors[0] = getContext().getColor(R.color.grey_disarm);
        else
            rhombusSDView.defaultColors[0] = getContext().getResources().getColor(R.color.grey_disarm);

        // Navigation waits for animation 11 to finish. Without animations, it happens at once.
        if (DashboardManager.getInstance().isShowAnimations()) {
            ArrayList<Integer> animation = new ArrayList<>();
            animation.add(11);
            rhombusSDView.setListenerAnimation(new RhombusSDView.onRhombusAnimation() {
                @Override
                public void onRhombusFinished() {
                    // The fragment may be detached when the animation ends. In that case nothing
                    // is navigated.
                    if (getActivity() == null) return;
                    // runOnUiThread runs the navigation on the main thread, whatever thread the
                    // callback arrives on.
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    AppNavigator.navigateBack(getActivity());
                                }
                            }
                    );
                }
            });
            rhombusSDView.startAnimation(animation);
        } else {
            AppNavigator.navigateBack(getActivity());
        }
    }

    private void showDARMConfirm(int disconnectedAlarmType) {

        new DisarmConfirmDialog(getActivity(), disconnectedAlarmType, new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                // The result may arrive after the fragment is detached, and the dialogs below need
                // an activity.
                if (getActivity() == null) return;
                String error = data.getStringExtra(YesNoDialog.RESULT_ERROR);
                String msg = data.getStringExtra(YesNoDialog.RESULT_MSG);
                // Any RESULT containing "OK" counts as success. getStringExtra returns null when
                // the extra is absent, and contains would then throw.
                if (data.getStringExtra(YesNoDialog.RESULT).contains("OK")) {
                    KpiTracker.logKpi(Severity.INFO, DialogUtils.TAG, UiAction.RENDER_OK, KpiCategory.DISARM, "Perform disconnect alarm successfully", false);
                    DialogUtils.showInfoDialog(getActivity(), getString(R.string.service_success), msg, getString(R.string.alert_button_ok), Session.isVoiceNotifActive());
                } else {
                    // String.valueOf writes "null" into the log when the dialog gave no error
                    // text.
                    KpiTracker.logKpi(Severity.ERROR, DialogUtils.TAG, UiAction.RENDER_KO, KpiCategory.DISARM, "Perform disconnect alarm erroneously: " + String.valueOf(error), false);
                    DialogUtils.showInfoDialog(getActivity(), getString(R.string.server_error_title), error, getString(R.string.alert_button_ok), Session.isVoiceNotifActive());
                }
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    public void checkSecretWord(int disconnectedAlarmType) {
        // Type 4, which is slot 4, checks service 44. Every other type checks service 32.
        Service armService = (disconnectedAlarmType == 4) ?
                Session.getCurrentInstallation().getServiceByIdService(44) :
                Session.getCurrentInstallation().getServiceByIdService(32);

        // A keyword is needed first only when the service requires a secret word and the
        // installation has none set yet. A null service skips this branch.
        if (armService != null && armService.isHasSecretWord() && !Session.getCurrentInstallation().isHasKeywordSetted()) {
            DialogUtils.showEditKeywordDialog(getActivity(), new DialogResultListener() {
                @Override
                public void onResult(Intent data) {
                    if (data.getBooleanExtra(EditSecurityKeywordDialog.RESULT_EXTRA, false)) {
                        Installation installation = Session.getCurrentInstallation();
                        // The flag is saved to the session, so the keyword step is skipped on
                        // later taps.
                        installation.setHasKeywordSetted(true);
                        Session.saveInstallation(installation);
                        showDARMConfirm(disconnectedAlarmType);
                    } else {
                        DialogUtils.showKeywordNotSetDialog(getActivity(), new DialogResultListener() {
                            @Override
                            public void onResult(Intent data) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // With no matching service, the tap does nothing and nothing is logged.
            if (armService != null) {
                KpiTracker.logKpi(Severity.INFO, MONITORING_TAG, UiAction.CLICK, KpiCategory.DISARM, "Click on disconnect alarm rhombus", true);
                showDARMConfirm(disconnectedAlarmType);
            }
        }
    }
}
