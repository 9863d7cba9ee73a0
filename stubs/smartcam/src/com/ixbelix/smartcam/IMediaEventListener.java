/* Stand-in for the camera-call SDK's media connection callback interface (see CallManager). */
package com.ixbelix.smartcam;

public interface IMediaEventListener {
    void OnAddMediaConnection(MediaConnection connection);
    void OnConnectionReady(MediaConnection connection, boolean readable, boolean writable);
    void OnRecvRtp(MediaConnection connection, byte[] data);
    void OnRecvRtcp(MediaConnection connection, byte[] data);
    void OnRemoveMediaConnection(MediaConnection connection);
}
