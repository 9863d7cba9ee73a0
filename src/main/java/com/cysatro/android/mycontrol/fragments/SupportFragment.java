/*
 * Builds the support screen: contact rows (call, mail, message), a personal-assistant row and,
 * when a chat campaign is active, a chat entry, with taps routed to the message, chat, maintenance
 * or assistant screens. loadComponents starts separate server requests for contact info, the
 * personal assistant, the campaigns and, when no user mail is stored, the service configuration.
 * Each callback reveals its own row, so rows appear in the order responses arrive. The campaign
 * callback sets isNewChat and isChatBot and then calls requestALLINONE, whose response stores
 * allInOneData and strQueKey for the chat click handlers to read. The country code and the launch
 * arguments decide which rows stay hidden and where back navigation leads.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.SelectChatInfoDialog;
import com.cysatro.android.mycontrol.model.AllinoneResponse;
import com.cysatro.android.mycontrol.model.CampaingResponse;
import com.cysatro.android.mycontrol.model.PersonalAssistant;
import com.cysatro.android.mycontrol.model.PersonalAssistantResponse;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.ServiceConfDataResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.InstallationStore;
import unnamed.AcceptYesNoDialog;
import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.DialogListener;
import unnamed.Listeners;
import unnamed.LogManager;
import unnamed.OptionYesNoDialog;
import unnamed.PhoneDialer;
import unnamed.Session;
import unnamed.StringHelper;

public class SupportFragment extends BaseFragment {

    /////////////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////////////

    public static final String ASSISTANT_NAME = "ASSISTANT_NAME";
    public static final String ASSISTANT_PHOTO = "ASSISTANT_PHOTO";
    public static final String PERSONAL_ASSISTANT = "PERSONAL_ASSISTANT";
    /**
     * BOT and ASYNC are argument keys for the CHAT_NEW screen, and their values are the strings
     * "true" or "false", not booleans.
     */
    public static final String BOT = "BOT";
    public static final String ASYNC = "ASYNC";

    private static final String TAG = SupportFragment.class.getSimpleName();

    /**
     * Keys read from the Intent that SelectChatInfoDialog returns. TAG is the simple class name,
     * so DIALOG_RESULT_NAME is "SupportFragmentRESULT_NAME".
     */
    public static final String DIALOG_RESULT_NAME  = TAG + "RESULT_NAME";
    public static final String DIALOG_RESULT_REASON  = TAG + "RESULT_REASON";

    /**
     * Launch-argument keys, read once in loadComponents.
     */
    public static final String COMES_FROM_MAINTENANCE_ERROR = TAG + "COMES_FROM_MAINTENANCE_ERROR";
    public static final String SHOULD_OPEN_CHAT_IMMEDIATELY = TAG + "SHOULD_OPEN_CHAT_IMMEDIATELY";
    /**
     * Label used to look up the chat campaign in the campaign list.
     */
    private static final String CHAT_LABEL = "CHAT";
    /**
     * Compared with the chosen motive: a match diverts to openMaintenancesDialog unless
     * comesFromMaintenanceError is set.
     */
    private static final String MODIFY_APPOINTMENT_ID = "modificar_citas";

    /////////////////////////////////////////////////////////////////////////
    // Variables
    /////////////////////////////////////////////////////////////////////////

    @BindView(R.id.supportSubtitleBox)
    View subtitleBox;

    @BindView(R.id.msgLayout)
    RelativeLayout msgLayout;

    @BindView(R.id.newChatLayout)
    View newChatLayout;

    @BindView(R.id.newChatInput)
    EditText newChatInput;

    @BindView(R.id.chatLayout)
    RelativeLayout chatLayout;

    @BindView(R.id.callLayout)
    RelativeLayout callLayout;

    @BindView(R.id.atcPhone)
    VeriTextView atcPhone;

    @BindView(R.id.atcMail)
    TextView atcMail;

    @BindView(R.id.chatAvailabilityBox)
    View chatAvailabilityBox;

    @BindView(R.id.newChatButton)
    View newChatButton;

    @BindView(R.id.personalAssistantLayout)
    RelativeLayout personalAssistantLayout;

    @BindView(R.id.support_options)
    ViewGroup supportOptions;

    /**
     * Queue key passed to every chat screen. This default stays unless an OK all-in-one response
     * carries a non-blank value.
     */
    private String strQueKey = "EP_CH_ATC";

    /**
     * Null until the contact-info response arrives. callLayout is shown only after phone is set,
     * so onClickCall normally sees a value.
     */
    private String phone;
    private String mail;

    /**
     * False unless the launch arguments set it. When true, back and home go to the dashboard, and
     * the modify-appointment motive goes straight into chat.
     */
    private boolean comesFromMaintenanceError;
    private boolean shouldOpenChatImmediately;
    /**
     * Set from the chat campaign href: ONLINENEWCHAT gives a new chat without bot, BOTNEWCHAT
     * gives a new chat with bot, and any other value leads to the classic CHAT screen.
     */
    private boolean isNewChat = false;
    private boolean isChatBot = false;
    /**
     * Set only by an OK all-in-one response. onClickChat reads its motives, and chatLayout becomes
     * visible only after this is assigned.
     */
    private AllinoneResponse allInOneData = null;

    private PersonalAssistant personalAssistant = null;

    /////////////////////////////////////////////////////////////////////////
    // BaseFragment lifecycle
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void initComponents() {
        // The call row starts hidden and is revealed only when the contact-info response carries a
        // non-empty phone.
        super.initComponents();

        // Set title
        setSubheaderLabel(getString(R.string.MYINSTALLATION_SUPPORT));
        callLayout.setVisibility(View.GONE);
    }

    @Override
    public void loadComponents() {

        // After every text change, newChatButton is enabled exactly when the input holds at least
        // one character.
        newChatInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    newChatButton.setEnabled(false);
                } else {
                    newChatButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * Chat availability info is hidden for Spain and Argentina
         */
        if( Session.getCountryCode().equalsIgnoreCase("ES")){
            // Besides the chat availability box, Spain also hides the subtitle box.
            subtitleBox.setVisibility(View.GONE);
            chatAvailabilityBox.setVisibility(View.GONE);
        }
        else {
            if( Session.getCountryCode().equalsIgnoreCase("AR")) {
                chatAvailabilityBox.setVisibility(View.GONE);
            }
        }

        // Without arguments both flags keep their false defaults, and Bundle.getBoolean also
        // yields false for an absent key.
        if (getArguments() != null) {
            comesFromMaintenanceError = getArguments().getBoolean(COMES_FROM_MAINTENANCE_ERROR);
            shouldOpenChatImmediately = getArguments().getBoolean(SHOULD_OPEN_CHAT_IMMEDIATELY);
        }

        /**
         * Spain hides the phone and mail contact details
         */
        if ( Session.getCountryCode().equalsIgnoreCase("ES")){
            atcPhone.setVisibility(View.GONE);
            atcMail.setVisibility(View.GONE);
        }
        else {
            // Only makes the mail row clickable here. The click handler that sends mail is
            // attached in updateComponents once the contact response arrives.
            atcMail.setClickable(true);
        }


        /* First, get both contact info and personal assistant from the server */
        showProgress();

        // The phone is set, and the call row shown, only when the description is non-empty. Mail
        // is set only when the response has one; the row texts are refreshed on any non-null
        // response.
        App.getDataSource().getContactInfo(this.getActivity(), new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                // Progress is hidden before the null check, so it also clears on a null response.
                // The other request callbacks in this method do not call hideProgress.
                hideProgress();
                if (response != null) {
                    if (response.getDesc() != null && !response.getDesc().isEmpty()) {
                        phone = "" + response.getDesc();
                        callLayout.setVisibility(View.VISIBLE);
                    }
                    if (response.getEmail() != null) {
                        mail = "" + response.getEmail();
                    }
                    // Runs only for a non-null response, so after an error the phone and mail
                    // texts keep whatever the layout set.
                    updateComponents();
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                callLayout.setVisibility(View.GONE);
                hideProgress();
            }
        });

        // Runs before any response and uses only session state. The message row is hidden in app
        // mode, for GB and BR, and when service 401 is missing, inactive or not visible. An OK
        // all-in-one response hides it too.
        updateContactMessageLayoutVisibility();

        /**
         * The chat UI stays hidden until the chat campaign is known to be active
         */
        chatLayout.setVisibility(View.GONE);
        newChatLayout.setVisibility(View.GONE);

        // Hidden until a response carries an assistant. Errors leave it hidden, and
        // onClickPersonalAssistant hides it again if no assistant was stored.
        personalAssistantLayout.setVisibility(View.GONE);
        showProgress();
        App.getDataSource().getPersonalAssistant(getActivity(),
                new Listeners.ResponseListener<PersonalAssistantResponse>() {
                    @Override
                    public void onResponse(PersonalAssistantResponse response) {
                        // The getActivity check skips view updates when the response arrives after
                        // the fragment has lost its activity.
                        if (getActivity() != null) {
                            if (response != null && response.getPersonalAssistant() != null) {
                                personalAssistant = response.getPersonalAssistant();
                                personalAssistantLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        // Do nothing
                    }
                });

        showProgress();

        App.getDataSource().chatService.getCampaigns(getActivity(),
                new Listeners.ResponseListener<CampaingResponse>() {
                    @Override
                    public void onResponse(CampaingResponse response) {
                        if (getActivity() != null) {
                            // Chat is enabled only when a campaign labelled CHAT exists and its
                            // state is "1". Otherwise no all-in-one request is made and both chat
                            // layouts stay hidden.
                            if ( response.getCampList() != null &&
                                    response.getCampList().getCampaingByLabel(CHAT_LABEL) != null &&
                                    response.getCampList().getCampaingByLabel(CHAT_LABEL).getState().equals("1")) {

                                    String strComponentId = response.getCampList().getCampaingByLabel(CHAT_LABEL).getHref();

                                    // Matching ignores case, so an href of "botNewChat" also sets
                                    // isNewChat and isChatBot to true.
                                    if (strComponentId.equalsIgnoreCase("ONLINENEWCHAT")) {
                                        isNewChat = true;
                                        isChatBot = false;
                                    } else if (strComponentId.equalsIgnoreCase("BOTNEWCHAT")) {
                                        isNewChat = true;
                                        isChatBot = true;
                                    } else {
                                        isNewChat = false;
                                        isChatBot = false;
                                    }
                                    // Called only after both flags are set, so the chat handlers
                                    // that requestALLINONE enables see the final flag values.
                                    requestALLINONE();
                            }
                        }
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        // DO NOTHING
                    }
                });

        /**
         * Load the user's contact data if no mail is stored yet
         */
        if( Session.getStoredMailUser().isEmpty()) {
            // Each of mail and phone is stored in the session only when the response holds it, and
            // failures are ignored.
            App.getDataSource().getServiceConfData(getActivity(),
                    new Listeners.ResponseListener<ServiceConfDataResponse>() {
                @Override
                public void onResponse(ServiceConfDataResponse response) {

                    if ( response != null && response.getContactData() != null) {
                        if (response.getContactData().getEmail() != null)
                            Session.setStoredMailUser("" + response.getContactData().getEmail());
                        if (response.getContactData().getPhone() != null)
                            Session.setStoredPhoneUser("" + response.getContactData().getPhone());
                    }
                }
            },
            new Listeners.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                        // DO NOTHING
                    }
             });
        }
        // In app mode the demo dialog opens on top of the screen; accepting it logs out.
        if ( Session.isAppMode() ) {

                showDemoSupportDialog();
        }
    }

    /**
     * Only ever hides the row and never shows it, so the layout's own visibility applies when none
     * of the conditions hold.
     */
    private void updateContactMessageLayoutVisibility() {
        if (Session.isAppMode() || Session.getCountryCode().equalsIgnoreCase("GB") || Session.getCountryCode().equalsIgnoreCase("BR") ||
                Session.getServiceById(401) == null || !Session.getServiceById(401).isActive() || !Session.getServiceById(401).isVisible()) {
            msgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Accepting requests logout through InstallationStore, and cancelling leaves the screen as it
     * is.
     */
    private void showDemoSupportDialog() {
        OptionYesNoDialog dialog = new OptionYesNoDialog(getActivity(), new DialogListener() {
            @Override
            public void onResult(Intent data) {
                InstallationStore.requestLogout(getActivity());
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Fetches the chat motives and queue key. On success it reveals the chat entry for the
     * country, hides the message row, and opens the chat dialog at once when
     * SHOULD_OPEN_CHAT_IMMEDIATELY was passed.
     */
    private void requestALLINONE() {

        App.getDataSource().chatService.getAllInOne(getActivity(),
                new Listeners.ResponseListener<AllinoneResponse>() {
                    @Override
                    public void onResponse(AllinoneResponse response) {
                        String logMessage = "response allnone " + response.getMessage();
                        LogManager.logDebug();
                        if (getActivity() != null) {
                            // Success is a substring test: any message that contains "OK" passes.
                            if (response.getMessage().contains("OK")) {

                                // The queue key is replaced only when present and not blank.
                                // Otherwise the previous value, initially the default, is kept.
                                if (response.getStrQueKey() != null) {
                                    if (!StringHelper.isBlank(response.getStrQueKey().getValue())) {
                                        strQueKey = response.getStrQueKey().getValue();
                                    }
                                }
                                allInOneData = response;

                                /**
                                 * Spain uses the new chat layout, other countries the classic one
                                 */
                                if ( Session.getCountryCode().equalsIgnoreCase("ES")){
                                    // beginDelayedTransition animates the visibility change inside
                                    // supportOptions.
                                    TransitionManager.beginDelayedTransition(supportOptions);
                                    newChatLayout.setVisibility(View.VISIBLE);

                                } else {
                                    chatLayout.setVisibility(View.VISIBLE);
                                }
                                msgLayout.setVisibility(View.GONE);
                                if (shouldOpenChatImmediately) {
                                    // performClick calls the bound listener and so onClickChat,
                                    // even in Spain, where chatLayout itself stays hidden.
                                    chatLayout.performClick();
                                }
                            }
                        }
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        // DO NOTHING
                    }
                });

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_support;
    }

    /**
     * The mail listener reads the mail field when clicked, not when attached, so it sends to the
     * current value.
     */
    private void updateComponents() {

        atcPhone.setText(phone);
        atcMail.setText(mail);

        atcMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
                // The subject is the current installation number followed directly by the
                // email_subject string, and the body is empty.
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Session.getCurrentInstallation().getNumber() + getString(R.string.email_subject));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, getString(R.string.chooser_email_option)));
            }
        });
    }

    @OnClick(R.id.msgLayout)
    protected void onClickMsg() {
        Bundle args = new Bundle();
        // mail stays null here if the contact response had no email.
        args.putString("com.cysatro.android.mycontrolMail", mail);
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.SUPPORT_MESSAGE, args);
    }

    /**
     * Opens a dialog listing allInOneData's motives. The chosen motive and name, with strQueKey,
     * are passed on to the maintenance dialog, the classic CHAT screen or CHAT_NEW, according to
     * the motive and isNewChat.
     */
    @OnClick(R.id.chatLayout)
    protected void onClickChat() {
        SelectChatInfoDialog dialog = new SelectChatInfoDialog(getActivity(), allInOneData.getMotivos(), new DialogListener() {
            @Override
            public void onResult(Intent data) {
                Bundle args = new Bundle();
                // Both values are read as Serializable extras and cast to String.
                final String strMotive = (String) data.getSerializableExtra(DIALOG_RESULT_REASON);
                final String strName = (String) data.getSerializableExtra(DIALOG_RESULT_NAME);

                args.putString("com.cysatro.android.mycontrolStrMotive", strMotive);
                args.putString("com.cysatro.android.mycontrolStrName", strName);
                args.putString("com.cysatro.android.mycontrolStrQueKey", strQueKey);

                if (strMotive.equals(MODIFY_APPOINTMENT_ID) && !comesFromMaintenanceError) {
                    openMaintenancesDialog(args);
                } else {

                    if (!isNewChat) {
                        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CHAT, args);
                    } else {
                        // For example, when isChatBot is true BOT is the string "true". ASYNC is
                        // always "false" from this handler.
                        args.putString(BOT, "" + isChatBot);
                        args.putString(ASYNC, "false");

                        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CHAT_NEW, args);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Uses the typed text as the motive and the installation user name as the name. Classic CHAT
     * receives the text as the motive, and CHAT_NEW receives it as the first message.
     */
    @OnClick(R.id.newChatButton)
    protected void onNewClickChat() {
        Bundle args = new Bundle();

        String strMotive = newChatInput.getText().toString();


        args.putString("com.cysatro.android.mycontrolStrName", Session.getCurrentInstallation().getUserName());
        args.putString("com.cysatro.android.mycontrolStrQueKey", strQueKey);
        // When the typed text equals MODIFY_APPOINTMENT_ID, args at this point hold only the name
        // and queue key.
        if (strMotive.equals(MODIFY_APPOINTMENT_ID) && !comesFromMaintenanceError) {
            openMaintenancesDialog(args);
        } else {

            if (!isNewChat) {

                args.putString("com.cysatro.android.mycontrolStrMotive", strMotive);
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CHAT, args);

            } else {

                args.putString("com.cysatro.android.mycontrolSTRFirstMessage", strMotive);
                args.putString(BOT, "" + isChatBot);
                args.putString(ASYNC, "false");

                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CHAT_NEW, args);
            }
        }

    }



    @OnClick(R.id.callLayout)
    protected void onClickCall() {
        // The call is tracked in analytics only when dialPhone reports that dialing started.
        if (PhoneDialer.dialPhone(getActivity(), phone)) {
            Analytics.getInstance().trackEvent(null, "SupportFragment", "ATC Call", phone, 0L);
        }
    }

    @OnClick(R.id.personalAssistantLayout)
    protected void onClickPersonalAssistant() {
        // With no assistant loaded, a tap hides the row instead of navigating.
        if (personalAssistant != null) {
            Bundle args = new Bundle();
            args.putSerializable(PERSONAL_ASSISTANT, personalAssistant);

            // A true onboarding flag opens the assistant screen directly, and a false one opens
            // the onboarding screen first.
            if (Session.isPersonalAssistantOnboarding()) {
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.PERSONAL_ASSISTANT, args);
            } else {
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.PERSONAL_ASSISTANT_ONBOARDING, args);
            }
        } else {
            personalAssistantLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Accepting opens MY_MAINTENANCES without arguments. Cancelling continues into chat with the
     * prepared args, and on the CHAT_NEW path it adds BOT but not ASYNC.
     */
    private void openMaintenancesDialog(final Bundle args) {
        AcceptYesNoDialog dialog = new AcceptYesNoDialog(getActivity(), new DialogListener() {
            @Override
            public void onResult(Intent data) {
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.MY_MAINTENANCES, null);
            }

            @Override
            public void onCancel() {
                if (!isNewChat) {
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CHAT, args);
                } else {
                    args.putString(BOT, "" + isChatBot);
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CHAT_NEW, args);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // When launched from a maintenance error, back goes to the dashboard instead of the
        // previous screen.
        if (comesFromMaintenanceError) {
            AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.DASHBOARD, null);
        } else {
            AppNavigator.goBack(getActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item with the maintenance flag goes to the dashboard. Every other item
        // triggers goBack before the super result is returned.
        if (comesFromMaintenanceError && item.getItemId() == android.R.id.home) {
            AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.DASHBOARD, null);
        } else {
            AppNavigator.goBack(getActivity());
        }

        return super.onOptionsItemSelected(item);
    }
}
