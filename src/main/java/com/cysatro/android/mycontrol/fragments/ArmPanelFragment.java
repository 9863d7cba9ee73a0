/*
 * Builds the arming panel on a rhombus view. loadComponents first picks a background image from
 * the session country code, then fills rhombus positions 0 to 4 according to the current
 * installation's services and makes position 5 a cancel option. A tap on position 5 plays an exit
 * animation and then opens the app through AppNavigator. A tap on any other non-negative position
 * logs a KPI and opens an arming confirmation dialog, whose result is shown in a message dialog
 * and logged as a success or error KPI.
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
import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

import java.util.ArrayList;

import unnamed.ArmConfirmDialog;
import unnamed.DialogResultListener;
import unnamed.AppNavigator;
import unnamed.DashboardManager;
import unnamed.DialogUtils;
import unnamed.KpiCategory;
import unnamed.KpiTracker;
import unnamed.ScreenName;
import unnamed.Session;
import unnamed.Severity;
import unnamed.UiAction;

public class ArmPanelFragment extends BaseFragment {

    private static final String TAG = "TAG - Dashboard";

    /**
     * Name of the OVERVIEW screen, used as the source tag of the click KPI logged in
     * showARMConfirm.
     */
    private static final String MONITORING_TAG = ScreenName.OVERVIEW.name();

    /**
     * Both views are assigned by ArmPanelFragment_ViewBinding, so they stay null until binding has
     * run and again after unbind.
     */
    @BindView(R.id.sDView)
    protected RhombusSDView rhombusSDView;

    @BindView(R.id.iv_background_dashboard)
    protected ImageView ivBackgroundDashboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Layout inflated for this fragment; it must contain the sDView and iv_background_dashboard
     * ids that the binding class requires.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_arm_pin;
    }

    /**
     * The background is set before the rhombus; any exception from either step is printed and
     * swallowed, so the fragment still shows, possibly only partly configured.
     */
    @Override
    public void loadComponents() {
        try {
            // Establecemos la imagen de fondo según el país
            setImageConfig();

            // Establecemos la agrupación de rombos
            loadRhombus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses bg_main when the country code is "FR" or "PE" in any letter case (so "fr" also
     * matches), and bg_dashboard otherwise. A NullPointerException, for example from a null
     * country code, leaves the image cleared instead.
     */
    private void setImageConfig() {
        try {
            if (Session.getCountryCode().equalsIgnoreCase("FR") || Session.getCountryCode().equalsIgnoreCase("PE")) {
                ivBackgroundDashboard.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_main));
            } else {
                ivBackgroundDashboard.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_dashboard));
            }
        } catch (NullPointerException e) {
            ivBackgroundDashboard.setImageDrawable(null);
        }
    }

    /**
     * Establecemos las opciones de la agrupación de rombos
     */
    protected void loadRhombus() {
        try {
            // The cast throws ClassCastException if the host is not MainActivity; the outer catch
            // then skips all of the rhombus setup below.
            rhombusSDView.setActivity((MainActivity) getActivity());

            //Booleano que concreta si el usuario tiene el servicio de armado activo
            boolean serviceArm;

            //Comprobación sobre si el usuario tiene alguno de los servicios de armado activos
            serviceArm = Session.getCurrentInstallation().hasArmService();

            //Si el usuario tiene el servicio activo, realizamos las ordenes pertinentes
            if (serviceArm) {
                rhombusSDView.addIcon(0, R.drawable.arm_all);
                rhombusSDView.setEnabledAt(0, true);
                rhombusSDView.addLabel(0, getString(R.string.optArmTot));
            } else {
                //Si el usuario no tiene servicio de armado, entonces deshabilitamos el rombo pertinente
                rhombusSDView.setEnabledAt(0, false);
                // Position 5 is enabled again further down, so without the arm service this
                // disable only lasts until that later call.
                rhombusSDView.setEnabledAt(5, false);
            }

            // configuramos el icono segun la configuración
            if (Session.getCurrentInstallation().getServiceByIdService(42) != null && Session.getCurrentInstallation().getServiceByIdService(42).isActive()) {
                rhombusSDView.addIcon(1, R.drawable.arm_perimeter);
                rhombusSDView.setEnabledAt(1, true);
                rhombusSDView.addLabel(1, getString(R.string.optArmPartial));
            } else {
                rhombusSDView.setEnabledAt(1, false);
            }

            // Positions 1 to 4 each follow one pattern keyed on a service id: 42 gives 1 (above),
            // 43 gives 2, 41 gives 3 and 33 gives 4. A position gets its icon and label only when
            // the service exists and is active; otherwise it is just disabled.
            if (Session.getCurrentInstallation().getServiceByIdService(43) != null && Session.getCurrentInstallation().getServiceByIdService(43).isActive()) {
                rhombusSDView.addIcon(2, R.drawable.arm_annex);
                rhombusSDView.setEnabledAt(2, true);
                rhombusSDView.addLabel(2, getString(R.string.optArmAnnex));
            } else {
                rhombusSDView.setEnabledAt(2, false);
            }

            if (Session.getCurrentInstallation().getServiceByIdService(41) != null && Session.getCurrentInstallation().getServiceByIdService(41).isActive()) {
                rhombusSDView.addIcon(3, R.drawable.arm_daily);
                rhombusSDView.setEnabledAt(3, true);
                rhombusSDView.addLabel(3, getString(R.string.optArmDay));
            } else {
                rhombusSDView.setEnabledAt(3, false);
            }

            if (Session.getCurrentInstallation().getServiceByIdService(33) != null && Session.getCurrentInstallation().getServiceByIdService(33).isActive()) {
                rhombusSDView.addIcon(4, R.drawable.arm_night);
                rhombusSDView.setEnabledAt(4, true);
                rhombusSDView.addLabel(4, getString(R.string.optArmNig));
            } else {
                rhombusSDView.setEnabledAt(4, false);
            }

            // Position 5 ends up enabled in every case as the cancel option, and position 6 is
            // always disabled.
            rhombusSDView.setEnabledAt(5, true);
            rhombusSDView.setEnabledAt(6, false);
            rhombusSDView.addIcon(5, R.drawable.arm_all);
            rhombusSDView.addLabel(5, getString(R.string.cancelar));

            rhombusSDView.setOnRhombusClickListener(new RhombusSDView.onRhombusClickListener() {
                @Override
                public void onRhombusClick(int position) {
                    // Negative positions are ignored. Position 5 leaves the panel, and positions 0
                    // to 4 pass their index to the confirmation dialog.
                    if (position >= 0) {
                        if (position == 5) {

                            navigateBackWithAnimation();
                        } else {
                            showARMConfirm(position);
                        }
                    }
                }
            });

            // Long presses are accepted but do nothing.
            rhombusSDView.setOnRhombusLongClickListener(new RhombusSDView.onRhombusLongClickListener() {
                @Override
                public void onRhombusLongClick(int position) {
                }
            });

            // The colour of position 5 is set before setState and the animation run. API 23 and
            // later use Context.getColor; older versions fall back to Resources.getColor for the
            // same colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rhombusSDView.defaultColors[5] = getContext().getColor(R.color.rhombus_default_disarm);
            } else {
                rhombusSDView.defaultColors[5] = getContext().getResources().getColor(R.color.rhombus_default_disarm);
            }

            rhombusSDView.setState(8);


            // With animations enabled, the entry sequence 9, 3, 20 is played; otherwise the view
            // is reset directly.
            if (DashboardManager.getInstance().isShowAnimations()) {
                ArrayList<Integer> list = new ArrayList<>();
                list.add(9);
                list.add(3);
                list.add(20);
                rhombusSDView.startAnimation(list);
            } else {
                rhombusSDView.reset();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the colour of position 5 and then opens the app. With animations on, it first sets
     * session test mode, plays the sequence 4, 7 and navigates only once the animation-finished
     * callback fires; with animations off, it navigates immediately.
     */
    private void navigateBackWithAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rhombusSDView.defaultColors[5] = getContext().getColor(R.color.rhombus_default_disarm);
        } else {
            rhombusSDView.defaultColors[5] = getContext().getResources().getColor(R.color.rhombus_default_disarm);
        }
        if (DashboardManager.getInstance().isShowAnimations()) {
            ArrayList<Integer> list = new ArrayList<>();
            list.add(4);
            list.add(7);
            Session.setTestMode(true);
            rhombusSDView.setListenerAnimation(new RhombusSDView.onRhombusAnimation() {
                @Override
                public void onRhombusFinished() {
                    // The animation can finish after the fragment has been detached; getActivity()
                    // is then null and navigation is skipped.
                    if(getActivity()==null) return;
                    // Navigation is posted to the UI thread, so it runs there whatever thread the
                    // animation callback is delivered on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppNavigator.openSecuritasApp(getActivity());
                        }
                    });

                }
            });
            rhombusSDView.startAnimation(list);
        } else {
            AppNavigator.openSecuritasApp(getActivity());
        }
    }


    /**
     * Muestra el diálogo de confirmación de armado para el rombo pulsado.
     */
    private void showARMConfirm(int position) {
        // Logs the click, then opens ArmConfirmDialog for the tapped position. Cancelling does
        // nothing. A result whose RESULT text contains "OK" shows the RESULT_MSG text under the OK
        // title; any other result shows RESULT_ERROR under the KO title. Both outcomes are logged
        // as KPIs, and voice notification follows the session setting.
        KpiTracker.logKpi(Severity.INFO, MONITORING_TAG, UiAction.CLICK, KpiCategory.ARM, "Click on connect alarm rhombus", true);

        new ArmConfirmDialog(getActivity(), position, new DialogResultListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Intent data) {

                // getString needs an attached fragment, so a result that arrives after detach is
                // dropped.
                if(getActivity()==null) return;
                String resultError = data.getStringExtra(YesNoDialog.RESULT_ERROR);
                String resultMessage = data.getStringExtra(YesNoDialog.RESULT_MSG);
                String result = data.getStringExtra(YesNoDialog.RESULT);

                if (result.contains("OK")) {
                    KpiTracker.logKpi(Severity.INFO, DialogUtils.TAG, UiAction.RENDER_OK, KpiCategory.ARM, "Perform connect alarm successfully", false);
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.ok_title), resultMessage, getString(R.string.close_title), Session.isVoiceNotifActive());
                } else {
                    KpiTracker.logKpi(Severity.ERROR, DialogUtils.TAG, UiAction.RENDER_KO, KpiCategory.ARM, "Perform connect alarm erroneously: " + resultError, false);
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.ko_title), resultError, getString(R.string.close_title), Session.isVoiceNotifActive());
                }
            }
        }).show();
    }
}
