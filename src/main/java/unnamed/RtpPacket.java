/*
 * Parses a received RTP packet per RFC 3550: the version, padding, extension, CSRC count, marker,
 * payload type, sequence number, timestamp and SSRC. It then copies the payload that lies after
 * the CSRC list and any header extension, minus trailing padding. payloadSize starts as len minus
 * 12 and is reduced at each step. payload stays null when nothing is left or the version is not 2.
 */
package unnamed;

public class RtpPacket
{
	private static final String TAG = RtpPacket.class.getSimpleName();
	int sequence;
	public int payloadType;
	long timestamp;
	private long ssrc;
	private int version = 2;
	private int padding;
	private int hasExtension = 0;
	private long[] csrcs=null;
	private long[] extensionWords=null;
	private boolean parsed = false; 
	private int extensionProfile=0;
	public int marker = 0;
	byte[] payload =null;
	public byte[] data=null;  
	public RtpPacket(byte[] packet, int len)
	{

		if (packet == null){
			System.out.println("RtpPkt(byte[]) Packet null");
		}
		// A negative value means the packet is shorter than the fixed header, and nothing is
		// parsed.
		int payloadSize = len - 12;
		if (payloadSize >= 0)
		{
			this.data = packet;

			this.version = (this.data[0] & 0xC0) >>> 6; 
			this.padding = (this.data[0] & 0x20) >>> 5;
			this.hasExtension = (this.data[0] & 0x10) >>> 4; 
			this.csrcs = new long[this.data[0] & 0xF];

			this.marker = (this.data[1] & 0x80) >> 7;

			this.payloadType = (this.data[1] & 0x7F);
			this.sequence = ByteUtil.readUnsignedShort(this.data, 2);//read 2 bytes, sequence

			if (this.version == 2) 
			{
				this.timestamp = ByteUtil.readUnsignedInt(this.data, 4);//read4 bytes, timestamp
				this.ssrc = ByteUtil.readUnsignedInt(this.data, 8);//read 4 bytes, ssrc

				if (csrcCount() > 0){
					// Each CSRC entry takes 4 bytes.
					payloadSize -= this.csrcs.length * 4;
					if (payloadSize >= 0){
						readCsrcs();
					}
				}

				if (this.hasExtension == 1){
					// The extension header follows the CSRCs, and its length field at offset + 2
					// counts 32-bit words. For example, with no CSRCs and a length of 2, at least
					// 4 + 8 = 12 bytes must be left. If fewer are left, the payload is treated as
					// empty.
					if ((payloadSize >= 4) && (payloadSize >= 4 + 4 * ByteUtil.readUnsignedShort(this.data, 14 + 4 * csrcCount()))){
						readExtension();
						payloadSize -= extensionLength();
					} else {
						payloadSize = 0;
					}
				}

				if ((this.padding == 1) && (payloadSize > 0)){
					// The last byte of the packet holds the padding byte count.
					payloadSize -= this.data[len - 1] & 0xFF;
				}
			
				if (payloadSize > 0){
					this.payload = new byte[payloadSize];
					// For example, one CSRC plus an extension of two words puts the payload at 12
					// + 4 + 12 = 28.
					int payloadOffset = 12 + csrcCount() * 4 + extensionLength();
					System.arraycopy(this.data, payloadOffset, this.payload, 0, payloadSize);
				}
				this.parsed = true;
			}
			else
			{
				{
					LogManager.flushLog();
 
				}
			}
		}
		else {
			{
				LogManager.flushLog();

			}
		}
		// parsed ends up true on every path, including the rejected ones.
		this.parsed = true;
	}

	private int csrcCount(){
		if (this.csrcs != null){
			return this.csrcs.length;
		}
		return 0;
	}
	/**
	 * The 4-byte extension header plus its words; 0 when no extension was read.
	 */
	private int extensionLength(){
		if (this.hasExtension == 0){
			return 0;
		}
		if (this.extensionWords != null){
			return 4 + 4 * this.extensionWords.length;
		}
		return 0;
	}

	private void readCsrcs(){
		for (int i = 0; i < this.csrcs.length; i++){
			this.csrcs[i] = ByteUtil.readUnsignedInt(this.data, 12 + i * 4);
		}
	}
	private void readExtension(){
		int offset = 12 + 4 * this.csrcs.length;
		this.extensionProfile = ByteUtil.readUnsignedShort(this.data, offset);
		this.extensionWords = new long[ByteUtil.readUnsignedShort(this.data, offset + 2)];
		offset += 4;
		for (int i = 0; i < this.extensionWords.length; i++){
			this.extensionWords[i] = ByteUtil.readUnsignedInt(this.data, offset);
			offset += 4;
		}
	}
}
