/*
 * Holds the negotiated state of one media stream (audio or video, send-only or receive-only) and
 * passes outgoing RTP and RTCP packets to native methods. The fields are package-private and are
 * filled by code in the same package; the public getters only read them. Each send call passes the
 * audio flag and the direction's ordinal, so mDirection must be set before any send.
 */
package com.ixbelix.smartcam;

public class MediaConnection {
    public enum MediaDirection {
        MD_SendOnly,
        MD_RecvOnly;

        /**
         * values() is cached once so at() does not copy the array on each call; at(1) returns
         * MD_RecvOnly, and an index outside 0..1 throws ArrayIndexOutOfBoundsException.
         */
        static MediaDirection[] allValues = values();
        static MediaDirection at(int index){
            return allValues[index];
        }
    }

    public enum ConnectionType {
        CT_Not_Connected,
        CT_Rtsp,
        CT_Ice_Local,
        CT_Ice_Svrflx,
        CT_Ice_Relay;

        static ConnectionType[] allValues = values();

        /**
         * Maps an ordinal back to its constant, for example at(2) gives CT_Ice_Local; valid
         * indexes are 0..4.
         */
        static ConnectionType at(int index){
            return allValues[index];
        }
    }

    MediaDirection mDirection;
    boolean mIsAudio;
    boolean mReadable;
    boolean mWritable;
    ConnectionType mReadableConnectionType;
    ConnectionType mWritableConnectionType;
    long mSendSsrc;
    Codec mNegoCodec;
    String mSessionId;

    IMediaEventListener mListener;

    MediaConnection(){}

    public boolean isAudio(){
        return mIsAudio;
    }

    public MediaDirection getMediaDirection(){
        return mDirection;
    }

    public ConnectionType getReadableConnectionType(){
        return mReadableConnectionType;
    }

    public ConnectionType getWritableConnectionType(){
        return mWritableConnectionType;
    }

    public boolean isReadable(){
        return mReadable;
    }

    public boolean isWritable(){
        return mWritable;
    }

    public long getSendSsrc(){
        return mSendSsrc;
    }

    public Codec getNegotiatedCodecInfo(){
        return mNegoCodec;
    }

    public boolean sendRtp(byte[] d){
        // Sends the whole array, with its length taken from d; the direction goes as its ordinal,
        // 0 for MD_SendOnly and 1 for MD_RecvOnly.
        return nSendRtp(mIsAudio, mDirection.ordinal(), d, d.length);
    }

    public boolean sendRtcp(byte[] d) {
        return nSendRtcp(mIsAudio, mDirection.ordinal(), d, d.length);
    }

    public boolean sendRtcpForAudioBackChannel(byte[] d){
        return nSendRtcpForAudioBackChannel(mIsAudio, mDirection.ordinal(), d, d.length);
    }

    public String getSessionId(){
        return mSessionId;
    }

    /**
     * Implemented in native code; the boolean result is returned to the caller unchanged.
     */
    private native boolean nSendRtp(boolean isAudio, int mediaDirecion, byte[] d, int length);
    private native boolean nSendRtcp(boolean isAudio, int mediaDirecion, byte[] d, int length);
    private native boolean nSendRtcpForAudioBackChannel(boolean isAudio, int mediaDirecion, byte[] d, int length);
}
