/*
 * Fills the fixed 12-byte RTP header at the start of buffer with version 2, payload type 15
 * (marker bit kept), and a random sequence number, timestamp and SSRC. offset is always raised to
 * 12, so every offset check passes.
 */
package unnamed;

public final class RtpHeaderWriter
{
	public byte[] buffer;
	public int offset;

	public RtpHeaderWriter(byte[] buffer)
	{
		this.buffer = buffer;
		this.offset = 0;
		if (this.offset < 12)
			this.offset = 12;
		long ssrc = RandomUtil.randomLong();
		int sequence = RandomUtil.randomInt();
		long timestamp = RandomUtil.randomLong();
		if (this.offset >= 12){
			this.buffer[0] = (byte)(this.buffer[0] & 0x3F | 0x80);//version
		}
		if (this.offset >= 12){
			this.buffer[1] = (byte)(this.buffer[1] & 0x80 | 0xF);//payloadtype
		}

		setSequence(sequence);
		setTimestamp(timestamp);
		setSsrc(ssrc);
	}
	/**
	 * Writes dest[start..end) most significant byte first, keeping only the low bytes of value.
	 * For example, 0x1234 over 2..4 gives 0x12, 0x34. A negative remainder still casts to the
	 * correct low eight bits.
	 */
	private static void writeBigEndian(long value, byte[] dest, int start, int end ){
		while (--end >= start)        {
			dest[end] = (byte)(value % 256L);
			value >>= 8;
		}
	}
	private void setSequence(int sequence)
	{
		if (this.offset >= 12)
			writeBigEndian(sequence, this.buffer, 2, 4);
	}
	private void setTimestamp(long timestamp)
	{
		if (this.offset >= 12)
			writeBigEndian(timestamp, this.buffer, 4, 8);
	}
	private void setSsrc(long ssrc)
	{
		if (this.offset >= 12)
			writeBigEndian(ssrc, this.buffer, 8, 12);
	}
}
