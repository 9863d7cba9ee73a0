/*
 * Runs a two-step protection flow in a notification dialog. Accept calls bindContent, which starts
 * requestSchcdProtect. The first successful result fills a list with the returned options and
 * moves step from 0 to 1. Tapping an option sends its order through sendArmCommand and returns to
 * the loading panel, and the next result shows its message as the title and calls showHallButton.
 * A failure at either step shows the message the same way. Cancel, or an option with an empty
 * order, cancels the dialog and closes it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Option;
import com.cysatro.android.mycontrol.model.SchcdProtectResponse;
import com.cysatro.android.mycontrol.notifications.TNotification;

import java.util.ArrayList;

public final class ProtectOptionsScreen extends BaseNotificationDialog {
    /**
     * This initializer runs after the base constructor returns, so the lookup depends on the
     * content view it already built.
     */
    private SecondaryButton cancelButton = ((SecondaryButton) getContentView().findViewById(R.id.negativeButton));
    private PrimaryButton acceptButton;
    private LinearLayout firstPanel;
    private ListView optionsList;
    private LinearLayout optionsPanel;
    /**
     * Shared by the negative button and by every empty-order option row; any exception from
     * cancelling or closing is swallowed.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            try {
                ProtectOptionsScreen.this.getDialog().cancel();
                ProtectOptionsScreen.this.onNotificationClosed();
            } catch (Exception e) {
            }
        }
    };
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The tag is the Option that getView attached to this button.
            Option option = (Option) view.getTag();
            ProtectOptionsScreen.this.sendArmCommand(option.getOrden());
            ProtectOptionsScreen.this.titleView.setText(ProtectOptionsScreen.this.getContext().getString(R.string.propiedades_panel_title));
            ProtectOptionsScreen.this.firstPanel.setVisibility(View.VISIBLE);
            ProtectOptionsScreen.this.optionsPanel.setVisibility(View.GONE);
            // The loading panel and the disabled icon stay until the next onResult re-enables
            // them.
            ProtectOptionsScreen.this.getContentView().findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            ProtectOptionsScreen.this.getContentView().findViewById(R.id.result_container).setVisibility(View.GONE);
            ProtectOptionsScreen.this.iconView.setEnabled(false);
        }
    };
    private VeriTextView subtitleView;
    /**
     * Only 0 and 1 occur: onResult increments it once, at 0, and never resets it.
     */
    private int step = 0;
    private VeriTextView titleView;

    final class OptionsAdapter extends BaseAdapter {
        private ArrayList<Option> options;

        @Override
        public final long getItemId(int i) {
            // Every row reports id 0; rows act through click listeners on their buttons, not
            // through item ids.
            return 0;
        }

        OptionsAdapter(ArrayList<Option> arrayList) {
            this.options = arrayList;
        }

        @Override
        public final int getCount() {
            return this.options.size();
        }

        @Override
        public final Object getItem(int i) {
            return this.options.get(i);
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View inflate = ((LayoutInflater) ProtectOptionsScreen.this.getContext().getSystemService("layout_inflater")).inflate(R.layout.item_initial_protect, parent, false);
            PrimaryButton primaryButton = (PrimaryButton) inflate.findViewById(R.id.options_button);
            primaryButton.setText(this.options.get(position).getContent());
            primaryButton.setTag(this.options.get(position));
            primaryButton.setOnClickListener(ProtectOptionsScreen.this.optionClickListener);
            // An option without an order is shown as a cancel button.
            if (this.options.get(position).getOrden().isEmpty()) {
                primaryButton.setVisibility(View.GONE);
                SecondaryButton secondaryButton = (SecondaryButton) inflate.findViewById(R.id.cancel);
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setOnClickListener(ProtectOptionsScreen.this.cancelClickListener);
            }
            return inflate;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.notification_initial_protect;
    }

    public ProtectOptionsScreen(Context context, TNotification tNotification) {
        super(context, tNotification);
        this.cancelButton.setOnClickListener(this.cancelClickListener);
        this.acceptButton = (PrimaryButton) getContentView().findViewById(R.id.positiveButton);
        this.acceptButton.setText(context.getString(R.string.button_accept));
        this.titleView = (VeriTextView) getContentView().findViewById(R.id.t_notificationtitle);
        this.titleView.setText(tNotification.title);
        this.subtitleView = (VeriTextView) getContentView().findViewById(R.id.t_notificationsubtitle);
        this.firstPanel = (LinearLayout) getContentView().findViewById(R.id.inst_photo_linearlayout);
        this.optionsPanel = (LinearLayout) getContentView().findViewById(R.id.optionsPanel);
        this.optionsList = (ListView) getContentView().findViewById(R.id.options_button_listview);
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProtectOptionsScreen.this.bindContent();
            }
        });
    }

    @Override
    protected final void onResult(boolean success, String message, Object responseObject) {
        if (success) {
            // Step 0 receives the option list; step 1 receives the result of the chosen option.
            if (this.step == 0) {
                SchcdProtectResponse response = (SchcdProtectResponse) responseObject;
                // hideLoading also re-enables the icon, so the option list appears with the icon
                // active.
                hideLoading();
                this.subtitleView.setText(message);
                this.firstPanel.setVisibility(View.GONE);
                this.optionsPanel.setVisibility(View.VISIBLE);
                getContext();
                // The cast above and this chain assume the first result is a SchcdProtectResponse
                // that carries an option list.
                ArrayList<Option> optionslist = response.getOptProtect().getOptionslist();
                this.optionsList.setAdapter(new OptionsAdapter(optionslist));
                this.step++;
            } else if (this.step == 1) {
                this.titleView.setText(message);
                hideLoading();
                this.iconView.setEnabled(true);
                showHallButton();
            }
        } else {
            // A failure at either step ends the flow the same way and leaves step unchanged.
            this.titleView.setText(message);
            hideLoading();
            this.iconView.setEnabled(true);
            showHallButton();
        }
    }

    /**
     * Besides hiding the loading view, this re-enables the icon.
     */
    private void hideLoading() {
        getContentView().findViewById(R.id.loadingView).setVisibility(View.GONE);
        this.iconView.setEnabled(true);
    }

    @Override
    protected final void bindContent() {
        // This title is set before the request, so the loading text shows while waiting.
        this.titleView.setText(getContext().getString(R.string.propiedades_panel_title));
        requestSchcdProtect();
    }
}
