/*
 * Shows a personal assistant passed in the fragment arguments under "PERSONAL_ASSISTANT" and
 * offers three actions: open a chat, dial the assistant, or ask to be called back. onViewCreated
 * stores the assistant and then runs initViews, setupListeners and requestUserData in that order;
 * all three read the stored assistant, so nothing is wired when the argument is missing or of
 * another type. requestUserData fills mainPhone either from the session or from a service
 * configuration request. The call-back listener reads mainPhone at click time to choose between
 * two destination screens.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.components.WhiteClickableRelativeLayout;
import com.cysatro.android.mycontrol.model.ContactData;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.PersonalAssistant;
import com.cysatro.android.mycontrol.model.ServiceConfDataResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;

import unnamed.Analytics;
import unnamed.BitmapDecoder;
import unnamed.Listeners;
import unnamed.PhoneDialer;
import unnamed.AppNavigator;
import com.cysatro.android.mycontrol.R;
import unnamed.Session;

public final class PersonalAssistantFragment extends BaseFragment {
    /**
     * Holder instance of a nested class with no members, created through the byte constructor.
     */
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Argument keys for the call-back screens; the call-back listener writes the same literal
     * strings.
     */
    public static final String AGENT_ID = "AGENT_ID";
    public static final String AGENT_PHONE = "AGENT_PHONE";
    /**
     * Alpha for the call text and icon when calling is not possible; ENABLED_ALPHA restores them
     * to fully opaque.
     */
    private static final float DISABLED_ALPHA = 0.3f;
    private static final float ENABLED_ALPHA = 1.0f;
    private PersonalAssistant personalAssistant;
    /**
     * Stays empty until requestUserData finds or loads a phone; while empty, the call-back action
     * opens the OTHER variant of the call-back screen.
     */
    private String mainPhone = "";

    @Override
    public final int getLayoutResourceId() {
        return R.layout.fragment_personal_assistant;
    }

    @Override
    public final void loadComponents() {
        setSubheaderLabel(getString(R.string.personal_assistant_title));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; it only gives the static field a non-private way to reach
         * the private constructor.
         */
        public Companion(byte marker) {
            this();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        PersonalAssistant assistant = null;
        Bundle arguments = getArguments();
        // A missing arguments bundle and a missing key both yield null here.
        Serializable serializable = arguments != null ? arguments.getSerializable("PERSONAL_ASSISTANT") : null;
        // A value of any other type is turned into null, so the cast below always succeeds and the
        // fragment treats it as absent.
        if (!(serializable instanceof PersonalAssistant)) {
            serializable = null;
        }
        PersonalAssistant argumentAssistant = (PersonalAssistant) serializable;
        if (argumentAssistant != null) {
            assistant = argumentAssistant;
        }
        // Without an assistant the layout stays as inflated, with no data, no listeners and no
        // request.
        if (assistant != null) {
            this.personalAssistant = assistant;
            initViews();
            setupListeners();
            requestUserData();
        }
    }

    /**
     * Name and photo are applied only when non-null, so the layout's defaults remain otherwise;
     * the photo string is turned into a bitmap by BitmapDecoder.
     */
    private void initViews() {
        String name = this.personalAssistant.getName();
        if (name != null) {
            TextView textView = (TextView) getView().findViewById(R.id.tvAssistantName);
            textView.setText(name);
        }
        String photo = this.personalAssistant.getPhoto();
        if (photo != null) {
            ((CircleImageView) getView().findViewById(R.id.ivAssistantPhoto)).setImageBitmap(BitmapDecoder.decode(photo));
        }
        // The enabled branch returns early, so the dimming code below runs for an unavailable
        // assistant and for an available one with a null or empty phone.
        if (this.personalAssistant.getAvailability()) {
            String phone = this.personalAssistant.getPhone();
            // The call option is only enabled for an available assistant with a phone number
            if (phone != null && phone.length() != 0) {
                VeriTextView callTextView = (VeriTextView) getView().findViewById(R.id.tvCallAssistant);
                callTextView.setAlpha(ENABLED_ALPHA);
                ImageView callImageView = (ImageView) getView().findViewById(R.id.ivPhoneCall);
                callImageView.setAlpha(ENABLED_ALPHA);
                WhiteClickableRelativeLayout callLayout = (WhiteClickableRelativeLayout) getView().findViewById(R.id.vCallPersonalAssistant);
                callLayout.setEnabled(true);
                return;
            }
        }
        // Dims the call text and icon to 0.3 and disables the call row.
        VeriTextView veriTextView = (VeriTextView) getView().findViewById(R.id.tvCallAssistant);
        veriTextView.setAlpha(DISABLED_ALPHA);
        ImageView imageView = (ImageView) getView().findViewById(R.id.ivPhoneCall);
        imageView.setAlpha(DISABLED_ALPHA);
        WhiteClickableRelativeLayout whiteClickableRelativeLayout = (WhiteClickableRelativeLayout) getView().findViewById(R.id.vCallPersonalAssistant);
        whiteClickableRelativeLayout.setEnabled(false);
    }

    private void setupListeners() {
        ((WhiteClickableRelativeLayout) getView().findViewById(R.id.vSendMessage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Builds the chat screen arguments; every key is always present because null
                // assistant fields become empty strings.
                Bundle bundle = new Bundle();
                bundle.putString("com.cysatro.android.mycontrolStrMotive", "");
                String installationName = PersonalAssistantFragment.this.personalAssistant.getInstallationName();
                // With no installation name on the assistant, the user name of the session's
                // current installation is used instead.
                if (installationName == null) {
                    Installation currentInstallation = Session.getCurrentInstallation();
                    installationName = currentInstallation.getUserName();
                }
                bundle.putString("com.cysatro.android.mycontrolStrName", installationName);
                bundle.putString("com.cysatro.android.mycontrolStrQueKey", "EP_CH_ATC");
                String employeeId = PersonalAssistantFragment.this.personalAssistant.getEmployeeId();
                if (employeeId == null) {
                    employeeId = "";
                }
                bundle.putString("com.cysatro.android.mycontrolSTREmployeeId", employeeId);
                bundle.putString("BOT", "false");
                bundle.putString("ASYNC", "true");
                String photo = PersonalAssistantFragment.this.personalAssistant.getPhoto();
                if (photo == null) {
                    photo = "";
                }
                bundle.putString("ASSISTANT_PHOTO", photo);
                String name = PersonalAssistantFragment.this.personalAssistant.getName();
                if (name == null) {
                    name = "";
                }
                bundle.putString("ASSISTANT_NAME", name);
                // Opens the new chat screen on the back stack, so going back returns to this
                // fragment.
                AppNavigator.navigateWithBackStack(PersonalAssistantFragment.this.getActivity(), ViewFactory.ViewId.CHAT_NEW, bundle);
            }
        });
        ((WhiteClickableRelativeLayout) getView().findViewById(R.id.vCallPersonalAssistant)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The analytics event is sent only when dialPhone returns true; the assistant's
                // phone is passed as the event label.
                if (PhoneDialer.dialPhone(PersonalAssistantFragment.this.getActivity(), PersonalAssistantFragment.this.personalAssistant.getPhone())) {
                    Analytics.getInstance().trackEvent(null, "PersonalAssistantFragment", "Personal Manager Call", PersonalAssistantFragment.this.personalAssistant.getPhone(), 0L);
                }
            }
        });
        ((WhiteClickableRelativeLayout) getView().findViewById(R.id.vCallMeBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // AGENT_ID and AGENT_PHONE are always set, as empty strings when the assistant
                // lacks them.
                Bundle bundle = new Bundle();
                String employeeId = PersonalAssistantFragment.this.personalAssistant.getEmployeeId();
                if (employeeId == null) {
                    employeeId = "";
                }
                bundle.putString("AGENT_ID", employeeId);
                String phone = PersonalAssistantFragment.this.personalAssistant.getPhone();
                if (phone == null) {
                    phone = "";
                }
                bundle.putString("AGENT_PHONE", phone);
                // mainPhone is still empty when the session had no phone and the request has not
                // answered, failed, or returned no contact data; then the OTHER call-back screen
                // opens, otherwise the regular one.
                if (PersonalAssistantFragment.this.mainPhone.length() == 0) {
                    AppNavigator.navigateWithBackStack(PersonalAssistantFragment.this.getActivity(), ViewFactory.ViewId.PERSONAL_ASSISTANT_CALL_ME_BACK_OTHER, bundle);
                } else {
                    AppNavigator.navigateWithBackStack(PersonalAssistantFragment.this.getActivity(), ViewFactory.ViewId.PERSONAL_ASSISTANT_CALL_ME_BACK, bundle);
                }
            }
        });
    }

    /**
     * Skips the network only when the session already holds both a non-empty mail and a non-empty
     * phone; in that case mainPhone is set immediately from the session.
     */
    private void requestUserData() {
        String storedMailUser = Session.getStoredMailUser();
        // Use the stored phone only when both mail and phone are already known
        if (storedMailUser != null && storedMailUser.length() != 0) {
            String storedPhoneUser = Session.getStoredPhoneUser();
            if (storedPhoneUser != null && storedPhoneUser.length() != 0) {
                String phoneUser = Session.getStoredPhoneUser();
                this.mainPhone = phoneUser;
                return;
            }
        }
        // Progress is shown only on the request path, and both the response and the error listener
        // hide it.
        showProgress();
        App.getDataSource().loadServiceConf(getActivity(), new Listeners.ResponseListener() {
            @Override
            public final void onResponse(Object obj) {
                ServiceConfDataResponse response = (ServiceConfDataResponse) obj;
                PersonalAssistantFragment.this.hideProgress();
                // A null response or missing contact data leaves the session and mainPhone
                // unchanged.
                if (response != null) {
                    ContactData contactData = response.getContactData();
                    if (contactData != null) {
                        String email = contactData.getEmail();
                        // Nulls are stored as empty strings, so the session check fails next time
                        // and the request repeats; for example, contact data with an email but a
                        // null phone stores "" as the phone and sets mainPhone to "".
                        Session.setStoredMailUser(email == null ? "" : email);
                        String phone = contactData.getPhone();
                        Session.setStoredPhoneUser(phone == null ? "" : phone);
                        String contactPhone = contactData.getPhone();
                        PersonalAssistantFragment.this.mainPhone = contactPhone == null ? "" : contactPhone;
                    }
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                // On error mainPhone keeps its previous value, which is "" on a first load.
                PersonalAssistantFragment.this.hideProgress();
            }
        });
    }
}
