/*
 * Shows a notification that looks up the user's personal assistant as soon as it opens and, on
 * accept, passes that assistant's details to MainActivity. The constructor wires the views and
 * buttons and calls create(). It then shows a loading view and issues the request with two inner
 * listeners. The loaded listener stores the assistant and shows the main content, while the error
 * listener shows an error title and a retry button. bindContent reads the stored assistant, so its
 * extras depend on whether a response has arrived.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.PersonalAssistant;
import com.cysatro.android.mycontrol.model.PersonalAssistantResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.notifications.TNotification;

public final class PersonalAssistantNotificationScreen extends BaseNotificationDialog {
    /**
     * Extra key set to true on every intent this screen sends to MainActivity.
     */
    public static String navigationKey = "PERSONAL_ASSISTANT_NAVIGATION";
    private SecondaryButton cancelButton = ((SecondaryButton) getContentView().findViewById(R.id.negativeButton));
    private PrimaryButton acceptButton = ((PrimaryButton) getContentView().findViewById(R.id.positiveButton));
    private PrimaryButton retryButton;
    /**
     * Null until a non-null response arrives, and it stays null after an error.
     */
    private PersonalAssistant personalAssistant;
    private View contentView2;
    private View loadingView;
    private VeriTextView titleView;
    private VeriTextView introText;

    @Override
    public final int getLayoutId() {
        return R.layout.notification_personal_assistant;
    }

    public PersonalAssistantNotificationScreen(Context context, TNotification tNotification) {
        super(context, tNotification);
        this.contentView2 = getContentView().findViewById(R.id.contentView2);
        this.introText = (VeriTextView) getContentView().findViewById(R.id.introText);
        this.acceptButton.setText(context.getString(R.string.pa_find_assistant_button));
        this.retryButton = (PrimaryButton) getContentView().findViewById(R.id.retry_button);
        this.titleView = (VeriTextView) getContentView().findViewById(R.id.t_notificationtitle);
        this.loadingView = getContentView().findViewById(R.id.loadingView);
        this.introText.setText(context.getString(R.string.pa_intro));
        // With an empty title, the layout's own title text stays until a listener overwrites it.
        if (!TextUtils.isEmpty(tNotification.title)) {
            this.titleView.setText(tNotification.title);
        }
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PersonalAssistantNotificationScreen.this.bindContent();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PersonalAssistantNotificationScreen.this.onNotificationClosed();
            }
        });
        // Retry closes the notification; it does not issue the request again.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PersonalAssistantNotificationScreen.this.onNotificationClosed();
            }
        });
        create();
        // The loading view is shown after create() and just before the request, so it covers the
        // wait; both listeners hide it.
        this.loadingView.setVisibility(View.VISIBLE);
        App.getDataSource().requestPersonalAssistant(getContext(), new AssistantLoadedListener(), new AssistantErrorListener());
    }

    @Override
    protected final void onResult(boolean success, String message, Object responseObject) {
        this.titleView.setText(message);
        enableActions();
        showHallButton();
    }

    private void enableActions() {
        this.iconView.setEnabled(true);
    }

    @Override
    protected final void bindContent() {
        enableActions();
        Intent intent = new Intent(this.activity, MainActivity.class);
        intent.putExtra(navigationKey, true);
        // If accept is pressed before the response, or after an error, only the navigation extra
        // is sent. The four assistant extras are added only once a response has set the field.
        if (this.personalAssistant != null) {
            intent.putExtra("com.cysatro.android.mycontrolStrName", this.personalAssistant.getInstallationName());
            intent.putExtra("com.cysatro.android.mycontrolSTREmployeeId", this.personalAssistant.getEmployeeId());
            intent.putExtra("ASSISTANT_NAME", this.personalAssistant.getName());
            intent.putExtra("ASSISTANT_PHOTO", this.personalAssistant.getPhoto());
        }
        // An existing MainActivity is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
        // Closing comes after startActivity, so the navigation is issued first.
        onNotificationClosed();
    }

    class AssistantErrorListener implements RequestCallbacks.ErrorListener {
        AssistantErrorListener() {
        }

        @Override
        public final void onErrorResponse(ErrorResponse error) {
            PersonalAssistantNotificationScreen.this.loadingView.setVisibility(View.GONE);
            PersonalAssistantNotificationScreen.this.titleView.setText(PersonalAssistantNotificationScreen.this.getContext().getString(R.string.pa_error_text));
            PersonalAssistantNotificationScreen.this.retryButton.setVisibility(View.VISIBLE);
            PersonalAssistantNotificationScreen.this.contentView2.setVisibility(View.GONE);
        }
    }

    class AssistantLoadedListener implements RequestCallbacks.ResponseListener {
        AssistantLoadedListener() {
        }

        @Override
        public final void onResponse(Object response) {
            // The cast throws ClassCastException for any other response type. A null response
            // passes the cast, and the check below leaves the stored assistant unchanged.
            PersonalAssistantResponse personalAssistantResponse = (PersonalAssistantResponse) response;
            if (personalAssistantResponse != null) {
                PersonalAssistantNotificationScreen.this.personalAssistant = personalAssistantResponse.getPersonalAssistant();
            }
            PersonalAssistantNotificationScreen.this.loadingView.setVisibility(View.GONE);
            // The view changes below run even when the response was null, so the content is shown
            // while the assistant is still unset.
            PersonalAssistantNotificationScreen.this.titleView.setText(PersonalAssistantNotificationScreen.this.getContext().getString(R.string.pa_find_assistant));
            PersonalAssistantNotificationScreen.this.retryButton.setVisibility(View.GONE);
            PersonalAssistantNotificationScreen.this.contentView2.setVisibility(View.VISIBLE);
        }
    }
}
