/*
 * Yes/no dialog asking the user to confirm all request items for one item name; pressing OK shows
 * loading and sends confirmRequest, whose success and error handlers deliver the result and close
 * this dialog.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class ConfirmRequestDialog extends YesNoDialog {
	private String itemName;

	@Override
	protected final void setupViews() {
		mOKButton.setText(getContext().getString(R.string.ok));
		yesNoLabel.setText(getContext().getString(R.string.isconfirmallrequestitems) + itemName);
		// Country code "IT" in any letter case swaps in different OK and cancel labels.
		if(InstallationStore.getCountryCode().equalsIgnoreCase("IT")) {
			mOKButton.setText(getContext().getString(R.string.start_elac));
			mCancelButton.setText(getContext().getString(R.string.no));
		}
	}

	public ConfirmRequestDialog(FragmentActivity activity, String itemName, DialogResultListener listener) {
		super(activity, listener);
		this.itemName = itemName;
	}

	@Override
	public final void onSubmit() {
		showLoading();
		App.getDataSource().requestApi.confirmRequest(activity, itemName, new ConfirmSuccessHandler(this), new ConfirmErrorHandler(this));
	}
}
