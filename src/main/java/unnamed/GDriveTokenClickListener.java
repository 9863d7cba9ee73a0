/*
 * Click handler that stores the typed token in the shared data object, starts the activity's
 * timeout, and sends one request built from that data.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public final class GDriveTokenClickListener implements View.OnClickListener {
    final EditText tokenField;
    final DataManager networkState;
    final Context context;
    final TimeOutListener timeOutListener;
    final IpcRequestManager requestManager;
    final BaseCameraActivity baseActivity;

    public GDriveTokenClickListener(BaseCameraActivity activity, EditText tokenField,
            DataManager networkState, Context context, TimeOutListener timeOutListener, IpcRequestManager requestManager) {
        baseActivity = activity;
        this.tokenField = tokenField;
        this.networkState = networkState;
        this.context = context;
        this.timeOutListener = timeOutListener;
        this.requestManager = requestManager;
    }

    /**
     * The context must be a BaseCameraActivity, or the cast below throws.
     */
    @Override
    public final void onClick(View v) {
        String token = tokenField.getText().toString();
        LogManager.onLogStart();

        // Creates the packet on first use; later clicks overwrite its buffer field.
        if (networkState.gDrivePinData == null) {
            networkState.gDrivePinData = new BufferPacket();
        }
        networkState.gDrivePinData.writeString(BufferPacket.bufferField, token);

        ((BaseCameraActivity) context).startTimeOut(timeOutListener);

        // The request list holds a single pair, 0 with 167. The manager receives networkState,
        // which now carries the token.
        ArrayList<IntPair> args = new ArrayList<IntPair>();
        args.add(new IntPair(0, 167));
        requestManager.start(args, networkState);
    }
}
