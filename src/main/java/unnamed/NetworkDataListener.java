package unnamed;

/** Receives the camera's answer (result code and UserInfoBlock) to a Wi-Fi settings request. */
public interface NetworkDataListener {
    void onResult(int resultCode, UserInfoBlock info);
}
