/*
 * Shows a loading dialog with an indeterminate progress bar, a label and a description. setupViews
 * applies the constructor's texts, and each one falls back to the global loading string when it is
 * null or empty. setDescription lets callers change the description while the dialog is up.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;

import unnamed.BaseDialog;

public class ProgressDialog extends BaseDialog
{
    @BindView(R.id.progress_dialog_bar)
    protected ProgressBar progressBar;

    @BindView(R.id.progress_dialog_label)
    protected TextView label;

    @BindView(R.id.progress_dialog_description)
    protected TextView description;

    private String labelText;

    private String descriptionText;

    public ProgressDialog(FragmentActivity activity, String labelText, String descriptionText)
    {
        super(activity);
        this.labelText = labelText;
        this.descriptionText = descriptionText;
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.dialog_progress;
    }

    @Override
    public final void setupViews()
    {
        progressBar.setIndeterminate(true);
        // For example, a null labelText with a description of "Saving" shows the loading string
        // above "Saving".
        label.setText(!TextUtils.isEmpty(labelText) ? labelText : getContext().getString(R.string.txt_global_loading));
        description.setText(!TextUtils.isEmpty(descriptionText) ? descriptionText : getContext().getString(R.string.txt_global_loading));

    }

    /**
     * Writes straight to the bound view with no fallback, so it relies on the views already being
     * bound. An empty string is shown as empty.
     */
    public final void setDescription(String descriptionText)
    {
        description.setText(descriptionText);
    }
}
