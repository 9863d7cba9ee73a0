/*
 * Shows the red button (SOS assistance) screen and lets the user turn the subscription on or off.
 * initComponents reads result messages passed in the arguments and wires the press animation.
 * loadComponents asks the data source for the assistance data, then stores it in the field and in
 * Session, refreshes the views and both home-screen widgets, and shows any pending messages.
 * Turning the switch on only routes to license creation or a legal note. Turning it off asks for
 * confirmation, unsubscribes and reloads. A long press on the button opens the assistance
 * activity, but only while the subscription is active and the switch is checked.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.RedButtonAssistanceActivity;
import com.cysatro.android.mycontrol.YoutubeActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.fragments.OtpCodeValidateFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.RedButtonAssistance;
import com.cysatro.android.mycontrol.model.RedButtonAssistanceResponse;
import com.cysatro.android.mycontrol.model.RedButtonContact;
import com.cysatro.android.mycontrol.model.RedButtonLicense;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider;
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.LifecycleStateKt;
import unnamed.Listeners;
import unnamed.MaintenanceErrorDialog;
import unnamed.PermissionHelper;
import unnamed.Session;
import unnamed.YesNoLabelDialog;

public class RedButtonFragment extends BaseFragment {

    /**
     * Fallback video id used when the switch is off and Session holds no video id of its own.
     */
    private static final String RED_BUTTON_DISABLED_YOUTUBE_VIDEO_ID = "mNuC1AVL5zM";

    /**
     * Fallback video id used when the switch is checked and Session holds no video id of its own.
     */
    private static final String RED_BUTTON_ENABLED_YOUTUBE_VIDEO_ID = "aNdzZqHFiOE";


    @BindView(R.id.red_button_status)
    protected CompoundButton redButtonStatus;

    @BindView(R.id.red_button)
    protected ImageView redButton;

    @BindView(R.id.youtube_link_description)
    protected TextView youtubeLinkDescription;

    @BindView(R.id.youtube_link_button)
    protected ImageView youtubeLinkButton;

    @BindView(R.id.process_info)
    protected View processInfo;

    @BindView(R.id.contacts_container)
    protected ViewGroup contactsContainer;

    @BindView(R.id.divider_line)
    protected View dividerLine;

    @BindView(R.id.youtube_container)
    protected View youtubeContainer;

    /**
     * Latest assistance data from the server. It is null until the first response, or when the
     * response carried none. updateComponents then shows the maintenance dialog, and
     * onRedButtonStatusChanged takes the legal-note route.
     */
    private RedButtonAssistance assistance;

    /**
     * Message handed over by the license-creation screen through the arguments. It is shown after
     * each successful reload until requestUnsubscription clears it.
     */
    private String resultCreateLicense;

    /**
     * Message handed over by the OTP validation screen; it follows the same lifecycle as
     * resultCreateLicense.
     */
    private String resultOtpLicense;

    @Override
    public void initComponents() {
        super.initComponents();
        Bundle args = getArguments();
        // Without arguments both result messages stay as they were, null on a fresh fragment.
        if (args != null) {
            resultCreateLicense = args.getString(CreateRedButtonLicenseFragment.RESULT_CREATE_LICENSE);
            resultOtpLicense = args.getString(OtpCodeValidateFragment.RESULT_OTP);
        }
        // The subheader keeps its default text when Session has no service for this id.
        Service service = Session.getService(69);
        if (null != service) {
            setSubheaderLabel(service.getDescription());
        }
        // Only swaps the button image while the subscription is active and the switch is checked.
        // Returning false leaves the event to the view itself, so the long-press handler
        // startRedButtonSosService still fires.
        redButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (Session.isRedButtonActive() && redButtonStatus.isChecked()) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_red_button_switch_on));
                            // The cast requires the switch-on drawable to be an AnimationDrawable.
                            // setVisible(true, true) restarts it from the first frame on each
                            // press.
                            AnimationDrawable animRedButton = (AnimationDrawable) redButton.getDrawable();
                            animRedButton.setCallback(redButton);
                            animRedButton.setVisible(true, true);
                            animRedButton.start();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_red_button_switch_off));
                            view.invalidate();
                            break;
                        }
                        default: {
                            // NOOP
                        }
                    }
                }
                return false;
            }
        });
        // Draws the divider with a software layer instead of hardware acceleration.
        dividerLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The country check ignores case, so "fr" also hides the video section.
        if (Session.getCountry().equalsIgnoreCase("FR")) {
            youtubeContainer.setVisibility(View.GONE);
        }
        PermissionHelper.requestLocationPermission(getActivity());
    }


    /**
     * Reload variant that shows an extra message, for example the server's unsubscription reply,
     * after the other pending messages.
     */
    private void loadComponents(String message) {
        requestRedButtonAssistance(message);
    }

    @Override
    public void loadComponents() {
        requestRedButtonAssistance(null);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_red_button;
    }

    /**
     * Clears the arguments so the create and OTP result messages are not read again if the view is
     * rebuilt. Any failure while clearing is only printed.
     */
    @Override
    public void onDestroyView() {
        if (getArguments() != null) {
            try {
                getArguments().clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Shows progress until either callback runs. On success the steps are ordered: assistance is
     * set first because saveLandings and updateComponents read it. The widgets are broadcast only
     * after updateComponents has written the license data to Session. Messages come last, in the
     * order create, OTP, then the caller's.
     */
    private void requestRedButtonAssistance(final String message) {
        showProgress();
        App.getDataSource().getRedButtonAssistance(getActivity(), new Listeners.ResponseListener<RedButtonAssistanceResponse>() {
            @Override
            public void onResponse(RedButtonAssistanceResponse response) {
                hideProgress();
                assistance = response.getAssistance();
                saveLandings();
                updateComponents();
                updateWidget();
                notifyMessage(resultCreateLicense);
                notifyMessage(resultOtpLicense);
                notifyMessage(message);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                // Falls back to the generic technical error text when there is no error object or
                // it has no message.
                if (null != error && null != error.getMessage()) {
                    notifyMessage(error.getMessage());
                } else {
                    notifyMessage(getString(R.string.technical_error));
                }
            }
        });
    }

    private void saveLandings() {
        // Keeps the previously saved URLs when the response has none.
        if (assistance != null && assistance.getUrls() != null)
            Session.setRedButtonUrls(assistance.getUrls());

    }

    private void updateComponents() {
        if (assistance == null) {
            new MaintenanceErrorDialog(getActivity()).show();
        } else {
            // Stores the license token, or null when there is no license. The subscribed flag
            // below is then read back from Session rather than taken from the response.
            Session.setRedButtonToken(assistance.getLicense() != null ? assistance.getLicense().getToken() : null);
            boolean subscribed = Session.isRedButtonActive();
            redButtonStatus.setChecked(subscribed);
            youtubeLinkDescription.setText(subscribed ? R.string.red_button_enabled_text : R.string.red_button_disabled_text);
            redButton.setSelected(subscribed);
            // Contact rows are rebuilt before the section's visibility is set, and the section is
            // hidden whenever the user is not subscribed.
            updateProcessInfo(subscribed, assistance.getLicense());
            processInfo.setVisibility(subscribed ? View.VISIBLE : View.GONE);
            // The listener is attached only after the switch has been set, and it replaces any
            // earlier one.
            setRedButtonStatusCheckListener();
            if (assistance.getLicense() != null) {
                Session.setRedButtonLicensed(true);
                Session.setRedButtonDeviceId(assistance.getLicense().getDeviceId());
                Session.setRedButtonName(assistance.getLicense().getName());
                Session.setRedButtonPhone(assistance.getLicense().getPhone());
            } else
                Session.setRedButtonLicensed(false);
        }
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE to the big and the small widget providers, each with the ids
     * of all its placed widgets. If the fragment is detached, getContext or getActivity returns
     * null and the resulting NullPointerException is caught and printed.
     */
    private void updateWidget() {
        try {
            Intent intentUpdate = new Intent(getContext().getApplicationContext(), BigGuardianWidgetProvider.class);
            intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            int[] idArray = AppWidgetManager.getInstance(getContext().getApplicationContext()).getAppWidgetIds(new ComponentName(getContext().getApplicationContext(), BigGuardianWidgetProvider.class));
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idArray);

            getActivity().sendBroadcast(intentUpdate);


            intentUpdate = new Intent(getContext().getApplicationContext(), SmallGuardianWidgetProvider.class);
            intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            idArray = AppWidgetManager.getInstance(getContext().getApplicationContext()).getAppWidgetIds(new ComponentName(getContext().getApplicationContext(), SmallGuardianWidgetProvider.class));
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idArray);

            getActivity().sendBroadcast(intentUpdate);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the contact list only when the user is subscribed and a license exists; otherwise
     * the container keeps its old rows.
     */
    private void updateProcessInfo(boolean subscribed, RedButtonLicense redButtonLicense) {
        if (subscribed && redButtonLicense != null) {
            contactsContainer.removeAllViews();
            for (RedButtonContact redButtonContact : redButtonLicense.getContactList()) {
                // Each row is inflated without a parent, so its layout params, wrap_content plus a
                // small top margin, are set explicitly when it is added.
                View contactItem = View.inflate(getContext(), R.layout.item_red_button_contact, null);
                ((TextView) contactItem.findViewById(R.id.contact_name)).setText(redButtonContact.getName());
                ((TextView) contactItem.findViewById(R.id.contact_phone)).setText(redButtonContact.getPhone());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.very_tiny_spacing), 0, 0);
                contactsContainer.addView(contactItem, layoutParams);
            }
        }
    }

    /**
     * Checking the switch never leaves it on here. The listener is removed, the switch is
     * unchecked, and the listener is put back so this revert does not call this method again.
     * Activation continues on the license screen only when the assistance data is marked legal;
     * otherwise the user sees the legal note.
     */
    private void onRedButtonStatusChanged() {
        if (redButtonStatus.isChecked()) {// user selected activating red button
            removeRedButtonStatusCheckListener();
            redButtonStatus.setChecked(false);
            setRedButtonStatusCheckListener();
            if (assistance != null && assistance.isLegal()) {
                AppNavigator.navigateTo(getActivity(), ViewFactory.ViewId.CREATE_RED_BUTTON_LICENSE, null);
            } else {
                notifyMessage(getString(R.string.the_red_button_has_not_assumed_its_costs_by_the_insurer));
                AppNavigator.navigateTo(getActivity(), ViewFactory.ViewId.RED_BUTTON_LEGAL_NOTE, null);
            }
        } else {
            // Unchecking asks for confirmation: yes unsubscribes, and cancel silently re-checks
            // the switch.
            YesNoLabelDialog yesNoLabelDialog = new YesNoLabelDialog(getActivity(), new DialogResultListener() {
                @Override
                public void onResult(Intent data) {
                    requestUnsubscription();
                }

                @Override
                public void onCancel() {
                    removeRedButtonStatusCheckListener();
                    redButtonStatus.setChecked(true);
                    setRedButtonStatusCheckListener();
                }
            });
            yesNoLabelDialog.show();
        }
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
     * On success the license is cleared from Session, the widgets are refreshed, and both stored
     * result messages are dropped so the reload shows only the server's message, if any. Error
     * code 670503 is handled like success but reloads without a message. Any other error shows its
     * message and silently restores the checked switch.
     */
    private void requestUnsubscription() {
        showProgress();
        App.getDataSource().unsubscribeRedButton(getActivity(), new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                hideProgress();
                Session.clearRedButtonLicense();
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
                if (error.getCode() == 670503) {
                    Session.clearRedButtonLicense();
                    updateWidget();
                    loadComponents();
                } else {
                    notifyMessage(error.getMessage());
                    removeRedButtonStatusCheckListener();
                    redButtonStatus.setChecked(true);
                    setRedButtonStatusCheckListener();
                }
            }
        });
    }

    @OnClick(R.id.youtube_link_button)
    protected void showYoutubeVideo() {
        // No activity means the video screen cannot be launched, so the click is ignored.
        if (getActivity() == null) {
            return;
        }
        Intent youtubeIntent = new Intent(getActivity(), YoutubeActivity.class);
        if (redButtonStatus.isChecked()) {
            // Session's video id wins whenever it is non-empty. For example, with the switch
            // checked and an empty Session id, the enabled-state fallback is played.
            youtubeIntent.putExtra("YOUTUBE_VIDEO_ID", !Session.getRedButtonVideoId().isEmpty() ? Session.getRedButtonVideoId() : RED_BUTTON_ENABLED_YOUTUBE_VIDEO_ID);
        } else {
            youtubeIntent.putExtra("YOUTUBE_VIDEO_ID", !Session.getRedButtonVideoId().isEmpty() ? Session.getRedButtonVideoId() : RED_BUTTON_DISABLED_YOUTUBE_VIDEO_ID);
        }
        getActivity().startActivity(youtubeIntent);
    }

    @OnClick(R.id.know_more_button)
    protected void navigateToKnowMoreScreen() {
        AppNavigator.navigateTo(getActivity(), ViewFactory.ViewId.RED_BUTTON_KNOW_MORE, null);
    }

    /**
     * Always returns true, consuming the long click. When the fragment has no activity, a
     * technical error is shown only if the lifecycle is active. An IllegalStateException from
     * getString, thrown when the fragment is not attached, is ignored.
     */
    @OnLongClick(R.id.red_button)
    protected boolean startRedButtonSosService() {
        if (Session.isRedButtonActive() && redButtonStatus.isChecked()) {
            if (getActivity() != null) {
                Intent intentAssistance = new Intent(getActivity(), RedButtonAssistanceActivity.class);
                // Passes the fully qualified name of this class to the assistance screen as the
                // trigger.
                intentAssistance.putExtra("TRIGGER_CLASS", getClass().getCanonicalName());
                getActivity().startActivity(intentAssistance);
            } else if (LifecycleStateKt.isActive(getLifecycle())) {
                try {
                    notifyMessage(getString(R.string.technical_error));
                } catch (IllegalStateException e) {
                    //NOOP
                }
            }
        }
        return true;
    }

    @OnClick(R.id.timeline_button)
    protected void navigateToTimelineScreen() {
        AppNavigator.navigateTo(getActivity(), ViewFactory.ViewId.ALARM_RECORD, null);
    }

}
