/*
 * Shows the guardian screen: it loads the red-button assistance record from the data source,
 * copies its landing URLs, license token and device details into Session, and then shows either
 * the activation panel or a tabbed sections pager, depending on whether a token is stored. Turning
 * the switch on starts a chain of steps: navigation to the legal note, the license dialog, OTP
 * validation and a confirmation dialog, whose end reloads the assistance so the screen is rebuilt
 * from server state. Unsubscribing removes the license, clears the session token and reloads the
 * same way. Both home-screen widget providers get an update broadcast after each successful load
 * and each successful unsubscription.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.YoutubeActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.dialogs.ConfirmationDialog;
import com.cysatro.android.mycontrol.fragments.OtpCodeValidateFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.RedButtonAssistance;
import com.cysatro.android.mycontrol.model.RedButtonAssistanceResponse;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider;
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider;

import unnamed.AppNavigator;
import unnamed.GuardianPagerAdapter;
import unnamed.LicenseDialog;
import unnamed.Listeners;
import unnamed.MaintenanceErrorDialog;
import unnamed.OtpVerificationDialog;
import unnamed.DialogCallback;
import unnamed.DialogResultListener;
import unnamed.Session;
import unnamed.YesNoLabelDialog;

public class GuardianFragment extends BaseFragment {

    /**
     * Fallback video id that showYoutubeVideo uses when the switch is checked and Session holds no
     * guardian video; the constant below is the unchecked counterpart.
     */
    private static final String RED_BUTTON_ENABLED_YOUTUBE_VIDEO_ID = "aNdzZqHFiOE";
    private static final String RED_BUTTON_DISABLED_YOUTUBE_VIDEO_ID = "mNuC1AVL5zM";

    @BindView(R.id.redButtonStatus)
    protected CompoundButton redButtonStatus;

    @BindView(R.id.youtubeLinkDescription)
    protected TextView youtubeLinkDescription;

    @BindView(R.id.youtubeLinkButton)
    protected ImageView youtubeLinkButton;

    @BindView(R.id.dividerLine)
    protected View dividerLine;

    @BindView(R.id.youtubeContainer)
    protected View youtubeContainer;

    @BindView(R.id.activateContainer)
    protected View activateContainer;

    @BindView(R.id.sectionsContainer)
    protected View sectionsContainer;

    @BindView(R.id.tabLayout)
    protected TabLayout tabLayout;

    @BindView(R.id.viewPager)
    protected ViewPager viewPager;

    /**
     * Last assistance record returned by the server; it is null until the first response, and
     * updateComponents treats null as a maintenance error.
     */
    RedButtonAssistance assistance;
    /**
     * These two result texts come in through the arguments and are passed to notifyMessage after
     * every successful load, until requestUnsubscription sets them to null.
     */
    String resultCreateLicense;
    String resultOtpLicense;
    /**
     * One-shot flag set by the legal-note screen after acceptance; updateComponents consumes it to
     * open the license dialog right away.
     */
    private boolean hasJustLegalNoteBeingAccepted = false;
    /**
     * When true, enableSectionsViewPager opens the pager on the follow-me tab instead of the first
     * tab.
     */
    private boolean isGuardianFollowMeAutologin = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_guardian;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // With no arguments, all four fields keep their defaults: null texts and false flags.
        Bundle bundle = getArguments();
        if (bundle != null) {
            resultCreateLicense = bundle.getString(CreateRedButtonLicenseFragment.RESULT_CREATE_LICENSE);
            resultOtpLicense = bundle.getString(OtpCodeValidateFragment.RESULT_OTP);
            hasJustLegalNoteBeingAccepted = bundle.getBoolean(GuardianLegalNoteFragment.GUARDIAN_LEGAL_NOTE_ACCEPTED);
            isGuardianFollowMeAutologin = bundle.getBoolean("GUARDIAN_FOLLOW_ME_AUTOLOGIN");
        }

        // If Session has no service for this id, the subheader is left as it is.
        Service guardianService = Session.getServiceById(69);
        if (guardianService != null) {
            setSubheaderLabel(guardianService.getDescription());
        }
        dividerLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Reload variant used after unsubscription, so that the server's message is shown once the new
     * data arrives.
     */
    private void loadComponents(String message) {
        requestRedButtonAssistance(message);
    }

    @Override
    public void loadComponents() {
        // Base-class hook: a plain reload with no extra message.
        requestRedButtonAssistance(null);
    }

    @Override
    public void onDestroyView() {
        // Clearing the arguments stops a recreated view from replaying the one-shot flags and
        // result texts that initComponents reads; any exception is only logged.
        if (getArguments() != null) {
            try {
                getArguments().clear();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    private void requestRedButtonAssistance(final String message) {
        showProgress();

        // The response is cast without a check, so the data source must deliver a
        // RedButtonAssistanceResponse for this call.
        App.getDataSource().getRedButtonAssistance(getActivity(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object obj) {
                RedButtonAssistanceResponse response = (RedButtonAssistanceResponse) obj;
                assistance = response.getAssistance();

                // Order matters here: the landing URLs and the token reach Session, and the views
                // are set from them, before the widget broadcast goes out.
                saveLandings();
                updateComponents();
                updateWidget();
                // Up to three messages can be shown in a row: the two argument results and then
                // the caller's message.
                notifyMessage(resultCreateLicense);
                notifyMessage(resultOtpLicense);
                notifyMessage(message);
                // Progress is hidden through a post to the main looper, queued after the updates
                // above.
                new Handler(Looper.getMainLooper()).post(() -> hideProgress());
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                if (error != null && error.getMessage() != null) {
                    notifyMessage(error.getMessage());
                } else {
                    notifyMessage(getString(R.string.generic_error));
                }
                // After a failed load the switch is disabled, so it cannot start the license flow
                // without assistance data.
                redButtonStatus.setEnabled(false);
            }
        });

    }

    /**
     * When the response has no URL list, nothing is saved and the URLs saved earlier stay in
     * Session.
     */
    final void saveLandings() {
        if (assistance != null && assistance.getUrls() != null) {
            Session.saveGuardianLandingUrls(assistance.getUrls());
        }
    }

    final void updateComponents() {
        // A null assistance shows the maintenance dialog and returns before Session or any view is
        // touched.
        if (assistance == null) {
            new MaintenanceErrorDialog(getActivity()).show();
            return;
        }

        // The session token mirrors the license and is null when there is no license; the active
        // state below is then read back from Session.
        Session.setRedButtonToken(assistance.getLicense() != null ? assistance.getLicense().getToken() : null);
        final boolean isRedButtonActive = Session.hasRedButtonToken();
        redButtonStatus.setChecked(isRedButtonActive);
        // The description is chosen by state: the string named for the unsubscribed state while
        // active, the one named for the subscribed state while inactive.
        youtubeLinkDescription.setText(isRedButtonActive ? R.string.MyVerisureApp_Guardian_IndicationYoutube_UnsuscribedState : R.string.MyVerisureApp_Guardian_IndicationYoutube_SuscribedState);

        // Replaces any earlier listener with a new one that sends each toggle to
        // onRedButtonStatusChanged.
        setRedButtonStatusCheckListener();

        // The flag is cleared before use, so a later reload never reopens the dialog; the dialog
        // opens only when no token is active.
        if (this.hasJustLegalNoteBeingAccepted) {
            this.hasJustLegalNoteBeingAccepted = false;
            if (!isRedButtonActive) {
                showCreateRedButtonLicenseDialog();
            }
        }

        // A license whose legal note is not accepted sends the user to the legal-note screen, and
        // the two containers are left as they were.
        if (!assistance.isLegal() && assistance.getLicense() != null) {
            notifyMessage(getString(R.string.activations_needAcceptLegalText));
            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.RED_BUTTON_LEGAL_NOTE, null);
        } else {
            if (isRedButtonActive) {
                activateContainer.setVisibility(View.GONE);
                sectionsContainer.setVisibility(View.VISIBLE);
                Session.setRedButtonSosDeviceId(assistance.getLicense().getDeviceId());
                enableSectionsViewPager();
            } else {
                activateContainer.setVisibility(View.VISIBLE);
                sectionsContainer.setVisibility(View.GONE);
            }
        }

        // License details go into their own session fields, flagged for migration, whenever a
        // license exists, whatever the legal or token state.
        if (assistance.getLicense() != null) {
            Session.setSosLicenseToBeMigrated(true);
            Session.setSosDeviceId(assistance.getLicense().getDeviceId());
            Session.setSosName(assistance.getLicense().getName());
            Session.setSosPhone(assistance.getLicense().getPhone());
        } else {
            Session.setSosLicenseToBeMigrated(false);
        }
    }

    private void enableSectionsViewPager() {
        if (getContext() == null && getFragmentManager() == null) return;

        // A new adapter is built on each call, so each reload replaces the pager's pages.
        final GuardianPagerAdapter adapter = new GuardianPagerAdapter(getContext(), getChildFragmentManager());
        this.viewPager.setAdapter(adapter);

        // Looks up the follow-me tab's position, for example pages [A, FollowMe, B] give 1; with
        // no such page indexFM stays 0 and the first tab is shown.
        if (this.isGuardianFollowMeAutologin) {
            int indexFM = 0;
            for (BaseFragment baseFragment : adapter.fragments) {
                if (baseFragment instanceof GuardianFollowMeFragment) {
                    indexFM = adapter.fragments.indexOf(baseFragment);
                    break;
                }
            }
            this.viewPager.setCurrentItem(indexFM);
        }

        // setupWithViewPager reads the adapter's pages and the pager's current item, so it runs
        // after both are set.
        tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE to the big and then the small widget provider, each carrying
     * the ids of its own placed widgets.
     */
    final void updateWidget() {
        try {
            Intent intent = new Intent(getContext().getApplicationContext(), BigGuardianWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getContext().getApplicationContext());
            ComponentName widgetComponent = new ComponentName(getContext().getApplicationContext(), BigGuardianWidgetProvider.class);
            int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            getActivity().sendBroadcast(intent);

            Intent intentSmallWidget = new Intent(getContext().getApplicationContext(), SmallGuardianWidgetProvider.class);
            intentSmallWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            AppWidgetManager smallWidgetManager = AppWidgetManager.getInstance(getContext().getApplicationContext());
            ComponentName smallWidgetComponent = new ComponentName(getContext().getApplicationContext(), SmallGuardianWidgetProvider.class);
            int[] smallWidgetIds = smallWidgetManager.getAppWidgetIds(smallWidgetComponent);
            intentSmallWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, smallWidgetIds);
            getActivity().sendBroadcast(intentSmallWidget);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles user toggles. Turning the switch on is reverted to unchecked at once, and it becomes
     * checked only through a later reload. The setChecked(false) call re-enters here through the
     * listener, and that unchecked pass does nothing.
     */
    private void onRedButtonStatusChanged() {
        if (redButtonStatus.isChecked()) {
            redButtonStatus.setChecked(false);
            // With no data or no accepted legal note, the user goes to the legal-note screen,
            // whose acceptance returns to this screen with the accepted flag set.
            if (assistance == null || !assistance.isLegal()) {
                notifyMessage(getString(R.string.activations_needAcceptLegalText));
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.RED_BUTTON_LEGAL_NOTE, null);
            } else {
                // License creation starts only when there is no license or the license has no
                // token.
                if (assistance.getLicense() == null || assistance.getLicense().getToken() == null) {
                    showCreateRedButtonLicenseDialog();
                }
            }
        }
    }

    /**
     * Only a positive answer starts requestUnsubscription; cancelling does nothing.
     */
    void showUnsubscribeDialog() {

        final YesNoLabelDialog retrieveOtpCodeDialog = new YesNoLabelDialog(getActivity(), new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                requestUnsubscription();
            }

            @Override
            public void onCancel() {
            }
        });

        retrieveOtpCodeDialog.show();

    }

    private void showCreateRedButtonLicenseDialog() {
        // Ask for location and camera access if any of them is not granted yet
        final FragmentActivity activity = getActivity();
        // Permissions are requested with code 301, and the license dialog opens right after
        // without waiting for the user's answer.
        final String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA"};
        if (activity != null) {
            // The loop stops at the first permission that is not granted; the request then asks
            // for both.
            boolean allGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                ActivityCompat.requestPermissions(activity, permissions, 301);
            }
        }

        final LicenseDialog licenseDialog = new LicenseDialog(getActivity(), new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                // If the fragment was detached by the time the dialog returns, the result is
                // dropped.
                if (getActivity() == null) {
                    return;
                }

                String result = data.getStringExtra("GUARDIAN_LICENSE_DIALOG_RESULT");
                String error = data.getStringExtra("GUARDIAN_LICENSE_DIALOG_RESULT_ERROR");
                String msg = data.getStringExtra("GUARDIAN_LICENSE_DIALOG_RESULT_MSG");
                int code = data.getIntExtra("GUARDIAN_LICENSE_DIALOG_RESULT_CODE", 0);

                // Results are checked in order: code 670104 reloads and shows msg; a null result
                // shows the error text; an empty result shows msg; any other value, for example
                // code 0 with result "1234", is passed on as the OTP code.
                if(code == 670104){
                    loadComponents();
                    notifyMessage(msg);
                }else if (result == null) {
                    new MaintenanceErrorDialog(getActivity(), error).show();
                } else if (result.isEmpty()) {
                    new MaintenanceErrorDialog(getActivity(), msg).show();
                } else {
                    showValidateOtpDialog(result);
                }
            }

            @Override
            public void onCancel() {

            }
        });

        licenseDialog.show();
    }

    private void showValidateOtpDialog(String otpCode) {

        final OtpVerificationDialog otpDialog = new OtpVerificationDialog(getActivity(), otpCode, new DialogCallback() {
            @Override
            public void onResult(Intent data) {
                if (getActivity() == null) {
                    return;
                }

                // A missing success extra counts as failure; msg is read under the OTP key and
                // shown either in the confirmation dialog or as a notice.
                boolean isSuccess = data.getBooleanExtra(OtpVerificationDialog.getSuccessKey(), false);
                String msg = data.getStringExtra(OtpVerificationDialog.getOtpKey());

                if (isSuccess) {
                    showConfirmationDialog(msg);
                } else {
                    notifyMessage(msg);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        otpDialog.show();
    }

    private void showConfirmationDialog(String msg) {
        // Falls back to the default confirmation text when no message was given.
        if (msg == null || msg.isEmpty()) {
            msg = getString(R.string.activations_createServiceConfirmationMsg);
        }

        final ConfirmationDialog confirmationDialog = new ConfirmationDialog(getActivity(), msg, new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                loadComponents();
            }

            // Both outcomes reload; cancel also removes the switch listener first, and
            // updateComponents attaches a new one if the reload succeeds.
            @Override
            public void onCancel() {
                removeRedButtonStatusCheckListener();
                loadComponents();
            }
        });
        confirmationDialog.show();
    }

    private void removeRedButtonStatusCheckListener() {
        redButtonStatus.setOnCheckedChangeListener(null);
    }

    private void setRedButtonStatusCheckListener() {
        redButtonStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onRedButtonStatusChanged();
            }
        });
    }

    /**
     * On success, the token, timers and stored result texts are cleared and the widgets updated
     * before the reload, so the reload shows only the server's message.
     */
    private void requestUnsubscription() {
        showProgress();
        App.getDataSource().removeRedButtonLicense(getActivity(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object obj) {
                ServerResponse response = (ServerResponse) obj;
                hideProgress();
                Session.clearRedButtonToken();
                Session.resetGuardianTimers();
                updateWidget();
                resultCreateLicense = null;
                resultOtpLicense = null;
                if (response != null) {
                    loadComponents(response.getMessage());
                } else {
                    loadComponents();
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                // Code 670503 clears the token and reloads, but unlike success it neither resets
                // the timers nor clears the result texts; any other error shows its message and
                // sets the switch back to checked.
                if (error.getCode() == 670503) {
                    Session.clearRedButtonToken();
                    updateWidget();
                    loadComponents();
                } else {
                    notifyMessage(error.getMessage());
                    redButtonStatus.setChecked(true);
                }
            }
        });
    }

    @OnClick(R.id.youtubeLinkButton)
    protected void showYoutubeVideo() {
        if(getActivity() == null){
            return;
        }
        final Intent videoIntent = new Intent(getActivity(), YoutubeActivity.class);
        // A non-empty video id from Session is used in both states; otherwise the fallback id
        // depends on whether the switch is checked.
        if(redButtonStatus.isChecked()){
            videoIntent.putExtra("YOUTUBE_VIDEO_ID",Session.getGuardianVideo().isEmpty()? RED_BUTTON_ENABLED_YOUTUBE_VIDEO_ID:Session.getGuardianVideo());
        }else{
            videoIntent.putExtra("YOUTUBE_VIDEO_ID",Session.getGuardianVideo().isEmpty()?RED_BUTTON_DISABLED_YOUTUBE_VIDEO_ID:Session.getGuardianVideo());
        }
        getActivity().startActivity(videoIntent);
    }

    @OnClick(R.id.knowMoreButton)
    protected void navigateToKnowMoreScreen() {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.RED_BUTTON_KNOW_MORE, null);
    }

}
