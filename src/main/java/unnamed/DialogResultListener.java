package unnamed;

import android.content.Intent;

/**
 * Receives dialog outcomes; onResult may get a null intent, as MessageDialog's OK button passes.
 */
public interface DialogResultListener
{
    void onResult(Intent data);            // Dialog finished with a result

    void onCancel();                         // Dialog closed without a result
}
