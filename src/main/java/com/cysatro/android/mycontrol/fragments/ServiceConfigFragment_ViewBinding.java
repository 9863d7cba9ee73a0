/*
 * Butter Knife view binding for ServiceConfigFragment. The constructor looks up each required view
 * in the source view, stores it in the fragment's annotated field, and wires the OK, Cancel and
 * GDPR views to onOKClick, onCancelClick and onGDPRClick. The clickable views are kept here so
 * that unbind can detach their listeners after clearing the fragment's fields. The constructor
 * must run before the fragment touches those fields, and unbind may run only once.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class ServiceConfigFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The bound fragment; unbind sets it to null, which is how a second unbind is detected.
     */
    private ServiceConfigFragment target;

    private View okButtonView;
    private View cancelButtonView;
    private View gdprPrivacyView;

    public ServiceConfigFragment_ViewBinding(final ServiceConfigFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws when the id is missing or has another type, naming the
        // field in the message.
        target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmailEt'", VeriEditText.class);
        target.mLangIb = Utils.findRequiredViewAsType(source, R.id.ib_lang, "field 'mLangIb'", IconButton.class);
        target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhoneEt'", VeriEditText.class);
        target.editButtonsContainer = Utils.findRequiredViewAsType(source, R.id.edit_buttons_container, "field 'editButtonsContainer'", LinearLayout.class);
        View view;
        // One lookup serves both the okBt field and its click handler, and castView checks the
        // type.
        view = Utils.findRequiredView(source, R.id.ok_bt, "field 'okBt' and method 'onOKClick'");
        target.okBt = Utils.castView(view, R.id.ok_bt, "field 'okBt'", PrimaryButton.class);
        okButtonView = view;
        // Butter Knife's debouncing listener drops clicks that arrive before the main thread has
        // re-enabled it after a handled click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOKClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_bt, "field 'cancelBt' and method 'onCancelClick'");
        target.cancelBt = Utils.castView(view, R.id.cancel_bt, "field 'cancelBt'", SecondaryButton.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.gdpr_personal_data_protection, "field 'mGDPRPrivacy' and method 'onGDPRClick'");
        target.mGDPRPrivacy = Utils.castView(view, R.id.gdpr_personal_data_protection, "field 'mGDPRPrivacy'", LinearLayout.class);
        gdprPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGDPRClick();
            }
        });
    }

    @Override
    public void unbind() {
        final ServiceConfigFragment target = this.target;
        // A second unbind fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmailEt = null;
        target.mLangIb = null;
        target.mPhoneEt = null;
        target.editButtonsContainer = null;
        target.okBt = null;
        target.cancelBt = null;
        target.mGDPRPrivacy = null;

        // Removing the listeners means the views no longer call into the fragment after unbind.
        okButtonView.setOnClickListener(null);
        okButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        gdprPrivacyView.setOnClickListener(null);
        gdprPrivacyView = null;

        // The base binding is released last, after this class's fields.
        super.unbind();
    }
}
