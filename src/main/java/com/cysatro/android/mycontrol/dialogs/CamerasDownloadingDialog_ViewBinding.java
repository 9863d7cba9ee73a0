/*
 * Butter Knife binding for CamerasDownloadingDialog: the constructor fills all nine view fields
 * from the source view, each lookup requiring the id to exist and the view to have the declared
 * type. unbind nulls them after a guard that makes a second call throw IllegalStateException.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class CamerasDownloadingDialog_ViewBinding implements Unbinder {
  private CamerasDownloadingDialog target;

  public CamerasDownloadingDialog_ViewBinding(CamerasDownloadingDialog target, View source) {
    this.target = target;

    target.adviceText = Utils.findRequiredViewAsType(source, R.id.tv_advice_text, "field 'adviceText'", VeriTextView.class);
    target.dialogLabel = Utils.findRequiredViewAsType(source, R.id.progress_label, "field 'dialogLabel'", VeriTextView.class);
    target.dialogDescription = Utils.findRequiredViewAsType(source, R.id.download_image_progress_description, "field 'dialogDescription'", VeriTextView.class);
    target.dialogProgressBar = Utils.findRequiredViewAsType(source, R.id.download_image_progress, "field 'dialogProgressBar'", ProgressBar.class);
    target.adviceLy = Utils.findRequiredViewAsType(source, R.id.ll_advice, "field 'adviceLy'", LinearLayout.class);
    target.progressLy = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'progressLy'", LinearLayout.class);
    // The accept field takes the cancel_download view and the cancel field the accept_download
    // view, matching the @BindView annotations in the dialog.
    target.acceptBt = Utils.findRequiredViewAsType(source, R.id.cancel_download, "field 'acceptBt'", PrimaryButton.class);
    target.cancelBt = Utils.findRequiredViewAsType(source, R.id.accept_download, "field 'cancelBt'", SecondaryButton.class);
    target.closeIm = Utils.findRequiredViewAsType(source, R.id.button_close_dialog, "field 'closeIm'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local before clearing the field lets the lines below still reach the
    // dialog while the binding already counts as cleared.
    CamerasDownloadingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No click listeners are attached by this binding, so only references are cleared; listeners
    // the caller set through the dialog stay on the views.
    target.adviceText = null;
    target.dialogLabel = null;
    target.dialogDescription = null;
    target.dialogProgressBar = null;
    target.adviceLy = null;
    target.progressLy = null;
    target.acceptBt = null;
    target.cancelBt = null;
    target.closeIm = null;
  }
}
