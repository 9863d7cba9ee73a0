/*
 * Looks up the progress bar, label and description views of a ProgressDialog by id and stores them
 * in its fields. unbind sets them back to null once and throws on a second call. No click
 * listeners are involved, so nothing else needs releasing.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class ProgressDialog_ViewBinding implements Unbinder
{
    private ProgressDialog target;
    
    public ProgressDialog_ViewBinding(ProgressDialog target, View source)
    {
        this.target = target;
        
        // Throws, naming the field, if a view is missing or of another type.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_dialog_bar, "field 'progressBar'", ProgressBar.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.progress_dialog_label, "field 'label'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.progress_dialog_description, "field 'description'", TextView.class);
    }
    
    @Override
    public void unbind()
    {
        ProgressDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        
        target.progressBar = null;
        target.label = null;
        target.description = null;
    }
}
