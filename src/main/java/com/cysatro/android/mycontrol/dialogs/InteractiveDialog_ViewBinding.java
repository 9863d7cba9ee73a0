/*
 * Binds the OK and Cancel buttons of an InteractiveDialog to its fields and routes their taps to
 * onSubmit and onClose through debouncing click listeners. The calls go through the target, so a
 * subclass override of onSubmit is the one that runs. unbind clears both fields and both
 * listeners, and it may be called only once.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class InteractiveDialog_ViewBinding implements Unbinder
{
    private InteractiveDialog target;
    
    private View okView;
    private View cancelView;
    
    public InteractiveDialog_ViewBinding(final InteractiveDialog target, View source)
    {
        this.target = target;
        
        View view;
        // The same view object fills the field and receives the listener. A missing id or a wrong
        // button type throws, naming the field.
        view = Utils.findRequiredView(source, R.id.button_ok, "field 'mOKButton' and method 'onSubmit'");
        target.mOKButton = Utils.castView(view, R.id.button_ok, "field 'mOKButton'", PrimaryButton.class);
        // Each button view is remembered separately, so its listener can be removed in unbind even
        // after the dialog's fields are nulled.
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onSubmit();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_cancel, "field 'mCancelButton' and method 'onClose'");
        target.mCancelButton = Utils.castView(view, R.id.button_cancel, "field 'mCancelButton'", SecondaryButton.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClose();
            }
        });
    }
    
    @Override
    public void unbind()
    {
        InteractiveDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first makes a repeated unbind throw instead of touching views that
        // are already cleared.
        this.target = null;
        
        target.mOKButton = null;
        target.mCancelButton = null;
        
        okView.setOnClickListener(null);
        okView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
