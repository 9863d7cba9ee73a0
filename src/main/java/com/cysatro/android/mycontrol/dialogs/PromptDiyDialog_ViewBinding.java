/*
 * Extends the yes/no binding for PromptDiyDialog by wiring the extra close button to onCloseDialog
 * through a debouncing listener. unbind detaches that button and marks this binding cleared. It
 * then lets the parent binding release whatever it set up.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class PromptDiyDialog_ViewBinding extends YesNoDialog_ViewBinding
{
    private PromptDiyDialog target;
    
    private View closeView;
    
    public PromptDiyDialog_ViewBinding(final PromptDiyDialog target, View source)
    {
        super(target, source);
        
        this.target = target;
        
        View view;
        // The close button is needed only for its click, so no dialog field is set, just the
        // listener.
        view = Utils.findRequiredView(source, R.id.dialogs_yesno_closebutton, "method 'onCloseDialog'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onCloseDialog();
            }
        });
    }
    
    @Override
    public void unbind()
    {
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        
        closeView.setOnClickListener(null);
        closeView = null;
        
        // Runs last, so the parent's own check and cleanup happen after this level is released.
        super.unbind();
    }
}
