/*
 * Wires GuardianLegalNoteFragment's views once the base web-view bindings are in place. It finds
 * the save button, the read-terms checkbox and the disagree button in the source view, and stores
 * only the save button on the fragment. Each click goes to a fragment method through a debouncing
 * listener. unbind undoes all of this and can succeed only once per binding.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment_ViewBinding;

/**
 * ButterKnife ViewBinding for {@link GuardianLegalNoteFragment}.
 */
public class GuardianLegalNoteFragment_ViewBinding extends BaseWebViewFragment_ViewBinding {

    private GuardianLegalNoteFragment target;

    /**
     * Each view is held so unbind can detach its click listener; the checkbox and disagree button
     * are not stored on the fragment itself.
     */
    private View saveButtonView;
    private View readTermsCheckboxView;
    private View disagreeButtonView;

    public GuardianLegalNoteFragment_ViewBinding(GuardianLegalNoteFragment target, View source) {
        // The superclass binds its own views first, and unbind calls super.unbind last, so
        // teardown runs in reverse order.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'onAgreedTerms'");
        target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", TextView.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAgreedTerms();
            }
        });
        view = Utils.findRequiredView(source, R.id.readTermsCheckbox, "method 'onReadTermsCheckboxClicked'");
        readTermsCheckboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onReadTermsCheckboxClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.disagreeButton, "method 'onDisagreedTerms'");
        disagreeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDisagreedTerms();
            }
        });

    }

    @Override
    public void unbind() {
        GuardianLegalNoteFragment target = this.target;
        // A second call finds target already null and throws, so the same binding cannot be
        // cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.saveButton = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        readTermsCheckboxView.setOnClickListener(null);
        readTermsCheckboxView = null;
        disagreeButtonView.setOnClickListener(null);
        disagreeButtonView = null;

        super.unbind();
    }
}
