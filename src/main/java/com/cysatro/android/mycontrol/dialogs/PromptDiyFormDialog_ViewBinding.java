/*
 * Extends the form dialog binding for PromptDiyFormDialog. After the parent binds its views, the
 * seven input fields are looked up by id and stored in the dialog. The close button is wired to
 * onCloseDialog through a debouncing listener. unbind clears the input fields and the close
 * listener and marks this binding cleared, so a second call throws. It then lets the parent
 * release what it bound.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class PromptDiyFormDialog_ViewBinding extends FormDialog_ViewBinding
{
    private PromptDiyFormDialog target;
    
    private View closeView;
    
    public PromptDiyFormDialog_ViewBinding(final PromptDiyFormDialog target, View source)
    {
        // The parent constructor runs first, so its views are bound before this level adds its
        // own.
        super(target, source);
        
        this.target = target;
        
        View view;
        // Each lookup throws, naming the field, if the id is missing from the layout or the view
        // is not a VeriEditText.
        target.mContact = Utils.findRequiredViewAsType(source, R.id.prompt_diy_form_dialog_contact, "field 'mContact'", VeriEditText.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.prompt_diy_form_dialog_phone, "field 'mPhone'", VeriEditText.class);
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.prompt_diy_form_dialog_email, "field 'mEmail'", VeriEditText.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.prompt_diy_form_dialog_address, "field 'mAddress'", VeriEditText.class);
        target.mCity = Utils.findRequiredViewAsType(source, R.id.prompt_diy_form_dialog_city, "field 'mCity'", VeriEditText.class);
        target.mProvince = Utils.findRequiredViewAsType(source, R.id.prompt_diy_form_dialog_province, "field 'mProvince'", VeriEditText.class);
        target.mPostalCode = Utils.findRequiredViewAsType(source, R.id.prompt_diy_form_dialog_postalcode, "field 'mPostalCode'", VeriEditText.class);
        // Only the click is bound for the close button; the dialog keeps no field for it.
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
        PromptDiyFormDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Set to null before the fields are cleared, so a repeated unbind reaches the check above
        // and throws.
        this.target = null;
        
        target.mContact = null;
        target.mPhone = null;
        target.mEmail = null;
        target.mAddress = null;
        target.mCity = null;
        target.mProvince = null;
        target.mPostalCode = null;
        
        closeView.setOnClickListener(null);
        closeView = null;
        
        // The parent's cleanup comes last, after this level's fields and listener are gone.
        super.unbind();
    }
}
