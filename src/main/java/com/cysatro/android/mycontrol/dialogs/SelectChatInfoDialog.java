/*
 * Collects what is needed to start a chat: the user's name, prefilled from the current
 * installation, and a reason picked from a spinner of the given Motivos. On submit both go to the
 * listener in an Intent, under SupportFragment's reason and name keys, and the dialog closes.
 * validate accepts any input, so an empty name is passed on as it is.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.SupportFragment;
import com.cysatro.android.mycontrol.model.Motivo;
import com.cysatro.android.mycontrol.model.Motivos;

import unnamed.MotivoAdapter;
import unnamed.DialogListener;
import unnamed.Session;

public class SelectChatInfoDialog extends FormDialog {

	private Motivos motivos;
	@BindView(R.id.tv_chat_title)
	protected VeriTextView 	mTitleText;
	@BindView(R.id.et_name)
	protected VeriEditText mName;

	@BindView(R.id.sp_chat_motives)
	protected Spinner 	motivesSp;

	@Override
	public final int getLayoutId() {
		return R.layout.dialog_select_chat_info;
	}

	public SelectChatInfoDialog(FragmentActivity activity, Motivos motivos, DialogListener listener) {
		super(activity, listener);
		this.motivos = motivos;
	}

	@Override
	public final void setupViews() {
		super.setupViews();
		mOKButton.setText(R.string.cmn_send);
		// The cancel label changes only when the session country code is "IT"; other countries
		// keep the base dialog's label.
		if ("IT".equals(Session.getCountryCode())){
			mCancelButton.setText(R.string.cmn_cancel);
		}
    	mTitleText.setText(getContext().getString(R.string.cmn_chat));
    	mName.setInputText(Session.getCurrentInstallation().getUserName());
		MotivoAdapter mAdapter = new MotivoAdapter(activity, motivos);
		motivesSp.setAdapter(mAdapter);
	}

	@Override
	protected final boolean validate() {
		return true;
	}

	@Override
	protected final void submitForm() {
		Intent data = new Intent();
		// The caller receives the reason's id, not the Motivo object.
		data.putExtra(SupportFragment.DIALOG_RESULT_REASON, ((Motivo) motivesSp.getSelectedItem()).getId());
		data.putExtra(SupportFragment.DIALOG_RESULT_NAME, mName.getInputText());
		// Without a listener nothing is delivered, yet the dialog still closes.
		if (resultListener != null) {
			resultListener.onResult(data);
		}
		cancel();
	}

}
