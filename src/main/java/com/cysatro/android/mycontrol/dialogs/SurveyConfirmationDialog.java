/*
 * Asks the user to confirm or decline a survey with a checkbox, and reports the checkbox state to
 * a SurveyResultListener. Setup sets the info text and attaches the click handlers itself. The
 * close icon just cancels. The ok and cancel buttons each build an Intent with a boolean under
 * "selected" and call onConfirm or onCancel respectively.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriTextView;

import unnamed.BaseDialog;

public class SurveyConfirmationDialog extends BaseDialog {

	@BindView(R.id.survey_checkbox) protected VeriCheckBox checkBox;
	@BindView(R.id.survey_buttons_ok) PrimaryButton survey_buttons_ok;
	@BindView(R.id.survey_buttons_cancel) SecondaryButton survey_buttons_cancel;
    @BindView(R.id.iv_close_mDialog) ImageView cancelImage;
    @BindView(R.id.tv_survey_info) VeriTextView text_view;

	/**
	 * When this is null, the ok and cancel buttons do nothing and the dialog stays open; the close
	 * icon still dismisses it.
	 */
	private SurveyResultListener listener;

	@Override
	public final int getLayoutId() {
		return R.layout.layout_survey_confirmation;
	}

	public SurveyConfirmationDialog(FragmentActivity activity, SurveyResultListener listener) {
        
		super(activity);
		this.listener = listener;
	}

	@Override
	public final void setupViews() {
	    text_view.setText(getContext().getString(R.string.policy_text_survay));
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here calls neither listener method.
                cancel();
            }
        });

		survey_buttons_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The checkbox state is sent on both the confirm path and the cancel path, so the
				// caller sees it either way.
				data.putExtra("selected", checkBox.isSelected());
				if (listener != null) {
					listener.onConfirm(data);
					cancel();
				}
			}
		});

		survey_buttons_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("selected", checkBox.isSelected());
				if (listener != null) {
					listener.onCancel(data);
					cancel();
				}
			}
		});
	}

	/**
	 * Both methods return a boolean, which this dialog ignores.
	 */
	public interface SurveyResultListener {

		boolean onCancel(Intent data);

		boolean onConfirm(Intent data);
	}


}
