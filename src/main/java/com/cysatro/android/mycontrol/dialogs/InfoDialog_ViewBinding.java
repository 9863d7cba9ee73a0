/*
 * Connects an InfoDialog to its inflated views. The constructor looks up the title, message and OK
 * button by id, stores them in the dialog's fields, and wires the button to onSubmit through a
 * listener that debounces rapid taps. unbind reverses this once, clearing the fields and the click
 * listener.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class InfoDialog_ViewBinding implements Unbinder
{
    private InfoDialog target;
    
    private View submitView;
    
    public InfoDialog_ViewBinding(final InfoDialog target, View source)
    {
        this.target = target;
        
        View view;
        // Each lookup throws if the id is missing or the view is not the expected type, and the
        // quoted field name appears in the message.
        target.title = Utils.findRequiredViewAsType(source, R.id.dialogs_primary_title, "field 'title'", VeriTextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.dialogs_primary_message, "field 'message'", VeriTextView.class);
        view = Utils.findRequiredView(source, R.id.button_ok, "field 'submit' and method 'onSubmit'");
        target.submit = Utils.castView(view, R.id.button_ok, "field 'submit'", PrimaryButton.class);
        // Kept so that unbind can detach the click listener later.
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onSubmit();
            }
        });
    }
    
    @Override
    public void unbind()
    {
        InfoDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so a second unbind call hits the check above and throws.
        this.target = null;
        
        target.title = null;
        target.message = null;
        target.submit = null;
        
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
