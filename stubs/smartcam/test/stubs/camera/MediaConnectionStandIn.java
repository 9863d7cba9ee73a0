/*
 * Stand-in for the camera-call SDK's native media send (MediaConnection.nSendRtp in libsmartcam, which can't be had), under
 * Robolectric (robolectric.properties registers it): the RTP packets the app sends on a session, the two-way talk's microphone
 * audio, reach the camera of that session, which counts their bytes.
 */
package stubs.camera;

import com.ixbelix.smartcam.MediaConnection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(MediaConnection.class)
public class MediaConnectionStandIn {
    @RealObject MediaConnection real;

    @Implementation
    protected boolean nSendRtp(boolean isAudio, int mediaDirection, byte[] d, int length) {
        for (Camera cam : Camera.all()) {
            if (isAudio && real.getSessionId().equals(cam.session)) {
                cam.audioReceived += length;
                return true;
            }
        }
        return false;
    }
}
