/*
 * Lets the user pick a cancellation reason from a spinner filled with the given Motivos, and
 * returns the chosen reason's id to the result listener. Setup relabels the buttons, hides
 * vCancelDialog and sets the title. Because validate always passes, what submitForm sends depends
 * only on the spinner selection.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.SupportFragment;
import com.cysatro.android.mycontrol.model.Motivo;
import com.cysatro.android.mycontrol.model.Motivos;

import unnamed.CancelMotivoAdapter;
import unnamed.DialogResultListener;

public class SelectCancelMotivoDialog extends FormDialog {

	private Motivos motivos;

	@BindView(R.id.cancelReason) protected Spinner 	spinnerMotivos;
	@BindView(R.id.tvTitle) 	 protected TextView 	tvTitle;
	@BindView(R.id.vCancelDialog)protected View 		vCancelDialog;

	@Override
	public final int getLayoutId() {
		return R.layout.dialog_cancel_order;
	}

	public SelectCancelMotivoDialog(FragmentActivity activity, Motivos motivos, DialogResultListener listener) {
		super(activity, listener);
		this.motivos = motivos;
	}

	@Override
	public final void setupViews() {
		super.setupViews();
		mOKButton.setText(R.string.cmn_option_required_ok);
		mCancelButton.setText(R.string.cmn_cancel);
		CancelMotivoAdapter mAdapter = new CancelMotivoAdapter(activity, motivos);
		spinnerMotivos.setAdapter(mAdapter);
		vCancelDialog.setVisibility(View.GONE);
		tvTitle.setText(R.string.text_cancel_order_title);
	}

	/**
	 * Always accepts, because the spinner offers only the listed reasons.
	 */
	@Override
	protected final boolean validate() {
		return true;
	}

	@Override
	protected final void submitForm() {
		Intent data = new Intent();
		// Only the selected Motivo's id goes back, under SupportFragment.DIALOG_RESULT_REASON. The
		// cast relies on the adapter holding Motivo items.
		data.putExtra(SupportFragment.DIALOG_RESULT_REASON, ((Motivo) spinnerMotivos.getSelectedItem()).getId());
		// With no listener the reason is dropped, but the dialog still closes.
		if (resultListener != null) {
			resultListener.onResult(data);
		}
		cancel();
	}

}
