/*
 * Binds the checkbox, both buttons, the close icon and the info text of SurveyConfirmationDialog,
 * implementing Unbinder directly instead of extending another binding. It attaches no click
 * handlers; the dialog sets those in setupViews on the fields bound here. Each lookup fails at
 * bind time if the id is absent or the view has the wrong type, and the message names the field.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class SurveyConfirmationDialog_ViewBinding implements Unbinder {
  private SurveyConfirmationDialog target;

  @UiThread
  public SurveyConfirmationDialog_ViewBinding(SurveyConfirmationDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.survey_checkbox, "field 'checkBox'");
    target.checkBox = Utils.castView(view, R.id.survey_checkbox, "field 'checkBox'", VeriCheckBox.class);
    view = Utils.findRequiredView(source, R.id.survey_buttons_ok, "field 'survey_buttons_ok'");
    target.survey_buttons_ok = Utils.castView(view, R.id.survey_buttons_ok, "field 'survey_buttons_ok'", PrimaryButton.class);
    view = Utils.findRequiredView(source, R.id.survey_buttons_cancel, "field 'survey_buttons_cancel'");
    target.survey_buttons_cancel = Utils.castView(view, R.id.survey_buttons_cancel, "field 'survey_buttons_cancel'", SecondaryButton.class);
    // The close icon is bound as an ordinary ImageView field rather than to a method, because the
    // dialog sets its own listener on it.
    view = Utils.findRequiredView(source, R.id.iv_close_mDialog, "field 'cancelImage'");
    target.cancelImage = Utils.castView(view, R.id.iv_close_mDialog, "field 'cancelImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_survey_info, "field 'text_view'");
    target.text_view = Utils.castView(view, R.id.tv_survey_info, "field 'text_view'", VeriTextView.class);
  }

  @Override
  public void unbind() {
    SurveyConfirmationDialog target = this.target;
    // Clearing target right after this check makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // unbind only nulls the fields; no listeners were set here, so there are none to detach.
    target.checkBox = null;
    target.survey_buttons_ok = null;
    target.survey_buttons_cancel = null;
    target.cancelImage = null;
    target.text_view = null;
  }
}
