/*
 * Fills the close button and conditions text fields of a PaymentConditionsDialog from its views.
 * It also makes the close button call onClose through a debouncing listener. The conditions text
 * is only looked up here, because the dialog sets its click handling itself. unbind clears both
 * fields and the close listener, and throws if called twice.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class PaymentConditionsDialog_ViewBinding implements Unbinder
{
    private PaymentConditionsDialog target;
    
    private View closeView;
    
    public PaymentConditionsDialog_ViewBinding(final PaymentConditionsDialog target, View source)
    {
        this.target = target;
        
        View view;
        view = Utils.findRequiredView(source, R.id.button_close, "field 'mCancelButton' and method 'onClose'");
        target.mCancelButton = Utils.castView(view, R.id.button_close, "field 'mCancelButton'", PrimaryButton.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClose();
            }
        });
        // Throws, naming the field, if the popup text id is missing or is not a VeriTextView.
        target.popUpOpenConditions = Utils.findRequiredViewAsType(source, R.id.popup_open_conditions, "field 'popUpOpenConditions'",
                VeriTextView.class);
    }
    
    @Override
    public void unbind()
    {
        PaymentConditionsDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Marking the binding as cleared first is what makes a second unbind fail fast.
        this.target = null;
        
        target.mCancelButton = null;
        target.popUpOpenConditions = null;
        
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
