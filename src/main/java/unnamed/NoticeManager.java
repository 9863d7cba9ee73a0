/*
 * Shows a fetched notice once in a web-view dialog, holding one process-wide NoticeManager
 * instance. The notice field is filled from outside, and showNotice() then either shows it or
 * reports failure to dismissListener. When the dialog is dismissed with the builder's checked flag
 * set, the notice index is saved to SharedPreferences. The constructor reads that saved index
 * back, so the same notice is skipped in later sessions. Each showNotice() call builds a new
 * WebViewDialogBuilder and registers this instance as its dismiss and key listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

public class NoticeManager implements DialogInterface.OnKeyListener, NoticeDismissListener {
	public final String TAG = NoticeManager.class.getSimpleName();
	public Context context = null;
	private static NoticeManager instance = null;

	private WebViewDialogBuilder noticeDialog = null;

	public String url = null;

	/**
	 * -1 when no index has been stored.
	 */
	private int lastNoticeIndex = -1;

	MessageInfo notice = null;

	public Callbacks.DoneCallback showListener = null;
	public Callbacks.ResultCallback dismissListener = null;
	public boolean enabled = true;

	private AlertDialog dialog;

	private NoticeManager(Context context) {
		dialog = null;
		this.context = context;

		lastNoticeIndex = context.getSharedPreferences("NoticePreferencesUrl", Context.MODE_PRIVATE).getInt("NoticeIndex", -1);

	}

	public synchronized static NoticeManager getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeManager(context);
		} else {
			// The context is replaced on every call, so dialogs are built on the most recent one.
			instance.context = context;
		}
		return instance;
	}

	public final void showNotice() {

		// Keeps a second dialog from opening on top of a visible one.
		if (dialog != null && dialog.isShowing())
			return;

		if (notice == null || !enabled) {
			if (dismissListener != null) {
				dismissListener.onFailure();
			}
			return;
		}

		// Index 0 and an already acknowledged index are both reported as failures rather than
		// shown.
		if (notice.index == 0 || notice.index == lastNoticeIndex) {
			if (dismissListener != null) {
				dismissListener.onFailure();
			}
			return;
		}

		noticeDialog = new WebViewDialogBuilder(context);

		noticeDialog.listener = this;
		noticeDialog.setOnKeyListener(this);
		noticeDialog.create();
		if (noticeDialog.titleView != null) {
			noticeDialog.titleView.setText(notice.title);
		}
		noticeDialog.webView.getSettings().setDefaultTextEncodingName("utf-8");
		noticeDialog.webView.loadData(notice.body, "text/html; charset=utf-8", "utf-8");
		dialog = noticeDialog.show();

	}

	/*********************************************************************
	 * After the notice was confirmed Finish this task.
	 *********************************************************************/
	@Override
	public final void onDismiss(DialogInterface dialog) {
		LogManager.onLogStart();
		// The index is saved only if the builder's checked flag is set. For example, once 7 is
		// stored, a later notice with idx 7 is skipped in showNotice().
		if (noticeDialog.checked) {
			lastNoticeIndex = notice.index;

			// remember this notice so it is not shown again
			SharedPreferences preferences = context.getSharedPreferences("NoticePreferencesUrl", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("NoticeIndex");
			editor.putInt("NoticeIndex", lastNoticeIndex);
			editor.commit();

		}

		// This parameter hides the field of the same name, so this dismisses the dialog that fired
		// the event.
		if (dialog != null) {
			dialog.dismiss();
			if (dismissListener != null) {
				dismissListener.onSuccess();
			}
		}

	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		LogManager.onLogStart();
		// A Back key-down returns false so the dialog handles it itself; every other key event is
		// consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					LogManager.onLogStart();
					return false;
				}
			}
		}
		return true;
	}

}
