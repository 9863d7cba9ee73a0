/*
 * Handles the server's answer to the registration check that CameraSearchActivity's add button
 * posts for one lower-cased serial. An OK answer in any letter case continues with
 * connectToCamera. NOK, any other text, answer code 1, or a thrown exception cancel the timeout
 * and progress, and NOK and code 1 also show a try-later dialog.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.os.Message;

final class RegisterCameraHandler extends NetworkResponseHandler {

	final CameraSearchActivity searchActivity;
	final String serial;

	RegisterCameraHandler(CameraSearchActivity activity, String serial) {
		super();
		searchActivity = activity;
		this.serial = serial;
	}

	@Override
	public final void onResponse(Message msg) {
		new StringBuilder("requestAddCameara msg.what = ").append(msg.what); //$NON-NLS-1$
		LogManager.onLogStart();
		try {
			switch (msg.what) {
				case 0:
					// String.valueOf turns a null body into the text "null", which matches neither
					// answer and only cancels.
					String result = String.valueOf(msg.obj).trim();
					new StringBuilder().append("requestAddCameara result = ").append(result); //$NON-NLS-1$
					LogManager.onLogStop();

					if ("OK".equalsIgnoreCase(result)) { //$NON-NLS-1$
						searchActivity.connectToCamera(serial);
					} else if ("NOK".equalsIgnoreCase(result)) { //$NON-NLS-1$
						searchActivity.cancelTimeOutAndProgress();						
						searchActivity.showMessageDialog(searchActivity.getString(R.string.C_0_PLEASE_TRY_LATER));
					}
					else {
						searchActivity.cancelTimeOutAndProgress();
					}
					break;

				case 1:
					searchActivity.showMessageDialog(searchActivity.getString(R.string.C_0_PLEASE_TRY_LATER));
					searchActivity.cancelTimeOutAndProgress();
					break;

				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			searchActivity.cancelTimeOutAndProgress();
		}
	}
}
