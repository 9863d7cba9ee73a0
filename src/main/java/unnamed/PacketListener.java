package unnamed;

public interface PacketListener
{
	public abstract void onPacket(RtpPacket packet);
	public abstract void onRtcpPacket(RtcpPacket rtcpPacket);
	public abstract void onFrame(byte[] data, long timestamp, boolean key);
}
