/*
 * Callback invoked when a notice dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

public interface NoticeDismissListener {

	public void onDismiss(DialogInterface dialog);

}
