/*
 * Listener that ignores both dialog outcomes; DiyStatusCallback hands it to the resend form
 * dialog, so that dialog's results trigger nothing here.
 */
package unnamed;

import android.content.Intent;

final class DiyEmptyCallback implements DialogResultListener {
    final DiyAdapter adapter;

    DiyEmptyCallback(DiyAdapter tDiyAdapter) {
        adapter = tDiyAdapter;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(Intent data) {
    }
}
