/*
 * Shows a payment conditions popup with a close button and a tappable text. Tapping the text
 * navigates, with a back stack entry, to the payment conditions screen and then closes the dialog.
 * The close button only closes it.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.ViewFactory;

import unnamed.BaseDialog;
import unnamed.Navigator;

public class PaymentConditionsDialog extends BaseDialog
{
    @BindView(R.id.button_close)
    protected PrimaryButton mCancelButton;

    @BindView(R.id.popup_open_conditions)
    protected VeriTextView popUpOpenConditions;

    public PaymentConditionsDialog(FragmentActivity activity)
    {
        super(activity);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.dialog_payment_conditions;
    }

    @Override
    public final void setupViews()
    {
        // The text view's click handling is set here; the binding class only looks the view up.
        popUpOpenConditions.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Navigation is requested from the host activity before the dialog is dismissed.
                Navigator.navigateWithBackStack(activity, ViewFactory.ViewId.PAYMENT_CONDITIONS, null);
                cancel();
            }
        });
    }

    @OnClick(R.id.button_close)
    protected void onClose()
    {
        cancel();
    }
}
