/*
 * Receives depacketized RTP packets, audio packets and assembled frames.
 */
package unnamed;

public interface PacketListener
{
	public abstract void onPacket(RtpPacket packet);
	public abstract void onAudioPacket(AudioPacket packet);
	public abstract void onFrame(byte[] data, long timestamp, boolean keyFrame);
}
