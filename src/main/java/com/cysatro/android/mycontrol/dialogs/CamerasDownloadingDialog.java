/*
 * A two-stage dialog that first shows an advice message with accept and cancel buttons and a close
 * icon. After showProgress it hides the advice and the close icon and shows a determinate progress
 * bar with a percentage label. The caller supplies the button behaviour through setAcceptListener
 * and setCancelListener and drives the bar through setProgress. All of these use the bound views,
 * so they work only after binding.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

import unnamed.BaseDialog;

/**
 * Dialog that asks to confirm a camera download and then shows its progress.
 */
public class CamerasDownloadingDialog extends BaseDialog {

    //Bind Views
    @BindView(R.id.tv_advice_text)
    protected VeriTextView adviceText;
    @BindView(R.id.progress_label)
    protected VeriTextView dialogLabel;
    @BindView(R.id.download_image_progress_description)
    protected VeriTextView dialogDescription;
    @BindView(R.id.download_image_progress)
    protected ProgressBar dialogProgressBar;
    @BindView(R.id.ll_advice)
    protected LinearLayout adviceLy;
    @BindView(R.id.ll_progress)
    protected LinearLayout progressLy;
    /**
     * Bound to the view with id cancel_download; setupViews labels it Accept and setAcceptListener
     * attaches to it.
     */
    @BindView(R.id.cancel_download)
    protected PrimaryButton acceptBt;
    /**
     * Bound to the view with id accept_download; setCancelListener attaches to it together with
     * the close icon.
     */
    @BindView(R.id.accept_download)
    protected SecondaryButton cancelBt;
    @BindView(R.id.button_close_dialog)
    protected ImageView closeIm;

    /*********************
     * Constructor
     * *******************/

    /**
     * Initiates the download dialog.
     *
     * @param activity used to get the layout inflater
     */
    public CamerasDownloadingDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_download_videoclip_progress;
    }

    @Override
    public final void setupViews() {
        dialogLabel.setText(getContext().getString(R.string.myControl_CamerasDownloadConfirmationButtonText));
        dialogDescription.setText(getContext().getString(R.string.myControl_CamerasDownloadConfirmationButtonText));
        acceptBt.setText(getContext().getString(R.string.Generic_AcceptTxt));
        cancelBt.setIsBlackColorStyle(false);
        adviceText.setText(getContext().getString(R.string.myControl_CamerasDownloadConfirmationMessage));
        // The progress section and its description start hidden until showProgress reveals them.
        progressLy.setVisibility(View.GONE);
        // A maximum of 100 lets setProgress pass a plain percentage straight to the bar.
        dialogProgressBar.setMax(100);
        dialogProgressBar.setIndeterminate(false);
        String label = getContext().getString(R.string.myControl_CamerasDownloadProgressBarTitle);
        dialogDescription.setText(label);
        dialogDescription.setVisibility(View.GONE);

    }

    public final void setProgress(int progress) {
        // A negative value means no percentage is known, so the label shows the progress title and
        // the bar keeps its last value.
        if (progress < 0) {
            String label = getContext().getString(R.string.myControl_CamerasDownloadProgressBarTitle);
            setLabel(label);
        } else {
            dialogProgressBar.setProgress(progress);
            // For example 42 moves the bar to 42 of 100 and sets the label to "42%"; the bar
            // clamps values above 100, but the label prints them as given.
            String label = progress + "%";
            setLabel(label);
        }
    }

    public final void setAcceptListener(View.OnClickListener listener) {
        acceptBt.setOnClickListener(listener);
    }

    public final void setCancelListener(View.OnClickListener listener) {
        cancelBt.setOnClickListener(listener);
        // One listener serves both the cancel button and the close icon, so both ways of
        // dismissing behave alike.
        closeIm.setOnClickListener(listener);
    }

    public final void showProgress() {
        adviceLy.setVisibility(View.GONE);
        dialogDescription.setVisibility(View.VISIBLE);
        progressLy.setVisibility(View.VISIBLE);
        // The close icon is hidden once progress starts.
        closeIm.setVisibility(View.GONE);
    }

    private void setLabel(String label) {
        dialogLabel.setText(label);
    }
}
