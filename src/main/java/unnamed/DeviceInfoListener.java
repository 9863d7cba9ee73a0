package unnamed;

/** Receives the camera's answer (result code and RawBlock) to a Wi-Fi settings request. */
public interface DeviceInfoListener {
    void onResult(int resultCode, RawBlock info);
}
