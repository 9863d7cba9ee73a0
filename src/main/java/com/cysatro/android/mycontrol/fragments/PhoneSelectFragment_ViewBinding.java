/*
 * Binds PhoneSelectFragment's spinner and three buttons to its fields and routes their clicks to
 * onPhoneShow, onSendClick and onCancelClick through debouncing listeners. Every lookup is
 * required, so a layout lacking one of these ids fails at bind time with the quoted field
 * description. unbind clears the fields and listeners and may run only once per binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class PhoneSelectFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The click views are kept so unbind can remove their listeners after the target fields are
     * cleared.
     */
    private View cancelView;
    private PhoneSelectFragment target;
    private View phoneShowView;
    private View sendView;

    public PhoneSelectFragment_ViewBinding(PhoneSelectFragment target, View view) {
        super(target, view);
        this.target = target;
        target.spinner = Utils.findRequiredViewAsType(view, R.id.phoneSelectSpinner, "field 'spinner'", Spinner.class);
        View rootView = view;
        // The same view is both the mEditPhone field and the source of onPhoneShow clicks, so a
        // single lookup serves both.
        View phoneEditView = Utils.findRequiredView(rootView, R.id.editPhoneExpandableButton, "field 'mEditPhone' and method 'onPhoneShow'");
        target.mEditPhone = Utils.castView(phoneEditView, R.id.editPhoneExpandableButton, "field 'mEditPhone'", IconButton.class);
        this.phoneShowView = phoneEditView;
        phoneEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // DebouncingOnClickListener calls doClick only for clicks that pass its debounce,
                // so rapid repeats do not trigger repeated requests.
                target.onPhoneShow();
            }
        });
        View sendButtonView = Utils.findRequiredView(rootView, R.id.two_buttons_ok, "field 'sendBtn' and method 'onSendClick'");
        target.sendBtn = Utils.castView(sendButtonView, R.id.two_buttons_ok, "field 'sendBtn'", PrimaryButton.class);
        this.sendView = sendButtonView;
        sendButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSendClick();
            }
        });
        View cancelButtonView = Utils.findRequiredView(rootView, R.id.two_buttons_cancel, "field 'cancelBtn' and method 'onCancelClick'");
        target.cancelBtn = Utils.castView(cancelButtonView, R.id.two_buttons_cancel, "field 'cancelBtn'", SecondaryButton.class);
        this.cancelView = cancelButtonView;
        cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled first, so any later call reaches the exception below.
        PhoneSelectFragment boundTarget = this.target;
        if (boundTarget != null) {
            this.target = null;
            boundTarget.spinner = null;
            boundTarget.mEditPhone = null;
            boundTarget.sendBtn = null;
            boundTarget.cancelBtn = null;
            // Removing the listeners stops the views from calling back into a fragment whose
            // fields are already null.
            this.phoneShowView.setOnClickListener(null);
            this.phoneShowView = null;
            this.sendView.setOnClickListener(null);
            this.sendView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            // The base binding's views are released only after this class's own fields and
            // listeners are cleared.
            super.unbind();
            return;
        }
        // A second unbind fails loudly instead of doing nothing.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
