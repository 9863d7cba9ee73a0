/*
 * Attaches OtpCodeValidateFragment to its layout. The send and cancel buttons are found by id,
 * cast to their button types, stored in the fragment and given debouncing listeners that call
 * onSendClick and onCancelClick, and the code input is assigned with no listener. unbind nulls
 * those fields, detaches both listeners, and throws if it is called twice.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class OtpCodeValidateFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The fragment class is abstract, so this target is always a subclass instance.
     */
    private OtpCodeValidateFragment target;

    private View cancelBtnView;
    private View sendBtnView;

    public OtpCodeValidateFragment_ViewBinding(final OtpCodeValidateFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The save_btn id is bound to the field sendBtn, and the error text names both the field
        // and its click method.
        view = Utils.findRequiredView(source, R.id.save_btn, "field 'sendBtn' and method 'onSendClick'");
        target.sendBtn = Utils.castView(view, R.id.save_btn, "field 'sendBtn'", PrimaryButton.class);
        sendBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onCancelClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", SecondaryButton.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        // The input has no listener, so unbind only needs to clear its field.
        target.otpCodeEdited = Utils.findRequiredViewAsType(source, R.id.verification_code_et, "field 'otpCodeEdited'", EditText.class);
    }

    @Override
    public void unbind() {
        OtpCodeValidateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.sendBtn = null;
        target.cancelBtn = null;
        target.otpCodeEdited = null;

        sendBtnView.setOnClickListener(null);
        sendBtnView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;

        // The base bindings are released last.
        super.unbind();
    }
}
