/*
 * Shares one instance that holds a CameraManager and the id of the first camera it lists; init
 * must come before turnOn or turnOff, and release drops both.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/**
 * Camera torch for the guardian alarm (API 23+). Calls before init or after release throw
 * NullPointerException, which the callers catch.
 */
public final class FlashlightHelper {
    private static FlashlightHelper instance;
    private CameraManager cameraManager;
    private String cameraId;

    public static synchronized FlashlightHelper getInstance() {
        if (instance == null) {
            instance = new FlashlightHelper();
        }
        return instance;
    }

    public void init(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = cameraManager.getCameraIdList();
            // With no cameras cameraId stays null, and setTorchMode then fails with
            // IllegalArgumentException, which setTorch ignores.
            cameraId = ids.length > 0 ? ids[0] : null;
        } catch (CameraAccessException e) {
            cameraId = null;
        }
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    public void release() {
        cameraManager = null;
        cameraId = null;
    }

    private void setTorch(boolean on) {
        try {
            // Access and argument errors are swallowed, so a failed toggle leaves no trace for the
            // caller.
            cameraManager.setTorchMode(cameraId, on);
        } catch (CameraAccessException | IllegalArgumentException ignored) {
        }
    }
}
