/*
 * Rebuilds H.264 NAL units from RTP payloads and returns an EncodedFrame once a unit is complete.
 * It handles three payload kinds: single NAL units (types 1 to 23), STAP-A aggregates (type 24)
 * and FU-A fragments (type 28). The outStream buffer and the keyframe flags carry over between
 * depacketize calls, so the fragments of one unit pile up across packets. reset() and any invalid
 * packet set bWaitKeyframe, and from then on completed frames are thrown away until one holds a
 * type 5 (IDR) NAL. Both public methods are synchronized on the instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class H264Depacketizer {
	private static final String TAG = H264Depacketizer.class.getSimpleName();

	/**
	 * Written before every NAL unit put into outStream, so the output is an Annex-B byte stream.
	 */
	private static final byte[] START_CODE = { 0x00, 0x00, 0x00, 0x01 };

	/**
	 * Holds the frame being assembled; it outlives a single call so FU-A fragments can accumulate.
	 */
	ByteArrayOutputStream outStream = null;

	/**
	 * Set when a type 5 NAL is written, and cleared whenever a frame is emitted or dropped.
	 */
	private boolean bKeyframe = false;
	// set after a reset or a broken packet; frames are dropped until the next keyframe
	private boolean bWaitKeyframe = false;

	public H264Depacketizer(){
		outStream = new ByteArrayOutputStream();
	}

	public synchronized void reset() {
		synchronized (outStream) {
			outStream.reset();
			bWaitKeyframe = true;
			bKeyframe = false;
		}
	}

	public synchronized EncodedFrame depacketize(RtpPacket inputRtpPacket) {
		try {
			if (inputRtpPacket.payload.length == 0) {
				System.out.println("invalid packet(seq=" + inputRtpPacket.sequence + ") : payload.size = 0");
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		ByteBuffer byteBuffer = ByteBuffer.wrap(inputRtpPacket.payload);
		byte nalType = byteBuffer.get();
		// The low five bits are the NAL type, e.g. 0x67 & 0x1f = 7 gives bSPS. Types 1 to 23 are
		// then folded into 1 so that every single NAL unit takes one case.
		int nalTypeOnly = nalType & 0x1f;
		boolean bSPS = (nalTypeOnly == 7);
		boolean bPPS = (nalTypeOnly == 8);
		if (nalTypeOnly > 0 && nalTypeOnly <= 23) {
			nalTypeOnly = 1;
		}

		boolean frameValid = true;
		// false while a fragmented NAL unit is not complete yet
		boolean frameEnd = true;

		try {
			switch (nalTypeOnly) {
			case 0:
			case 1: {
				// A single NAL unit is a whole frame, so any leftover partial data is dropped.
				outStream.reset();
				outStream.write(START_CODE);
				outStream.write(inputRtpPacket.payload);
				// The type is read again from the payload because nalTypeOnly has already been
				// folded to 1.
				if ((inputRtpPacket.payload[0] & 0x1f) == 5) {
					bKeyframe = true;
				}
				break;
			}
			case 24: {
				((Buffer) byteBuffer).mark();
				int start = 0;
				for (int i = 0; i < 2; i++) {
					((Buffer) byteBuffer).reset();
					if (i != 0) {
						outStream.reset();
					}
					int bytesRemaining = byteBuffer.remaining();
					while (bytesRemaining > 2) {

						// Each aggregated NAL is preceded by a 16-bit big-endian size.
						int len = byteBuffer.getShort();

						bytesRemaining = byteBuffer.remaining();

						if (len <= bytesRemaining) {
							if (i == 0) {
								start += len + START_CODE.length;
							}
							else {
								outStream.write(START_CODE);

								outStream.write(byteBuffer.array(), byteBuffer.position(), len);
								// Peeks at the NAL's first byte to spot an IDR, then steps back so
								// the advance below skips exactly len bytes.
								int t = byteBuffer.get() & 0x1f;
								if (t == 5) {
									bKeyframe = true;
								}
								((Buffer) byteBuffer).position(byteBuffer.position() - 1);
							}
						}
						else {
							System.out.println("nal size exceeds length: " + len + " > " + bytesRemaining);
						}

						try {
							((Buffer) byteBuffer).position(byteBuffer.position() + len);
							bytesRemaining -= len;
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						if (bytesRemaining < 0)
							System.out.println("Consumed more bytes than we got! (" + bytesRemaining + ")");
					}
					if (i != 0)
						if (outStream.size() != start)
							System.out.println("outStream.size(" + outStream.size() + ") should equal to total_length(" + start + ")");
				}

				break;
			}
			case 28: {
				// FU-A needs the FU header plus at least one byte of fragment data.
				if (byteBuffer.remaining() <= 1) {
					System.out.println("Too short data for FU-A H264 RTP packet");
					frameValid = false;
					break;
				}
				Byte FU_indicator = nalType;
				Byte FU_header = byteBuffer.get();
				// FU_header is a signed byte, so shifting right by 7 gives -1 when the S bit is
				// set and 0 otherwise.
				byte FU_start_bit = (byte)(FU_header>>7);
				byte FU_end_bit = (byte)((FU_header&0x40)>>6);
				frameEnd = FU_end_bit != 0;
				Byte NALU_Type = (byte)(FU_header&0x1f);
				Byte reconstructed_nal;

				// Rebuilds the NAL header from the F and NRI bits of the indicator and the type of
				// the FU header. For example, indicator 0x7C and header 0x85 give 0x60 | 0x05 =
				// 0x65, an IDR slice.
				reconstructed_nal = (byte)((byte)(FU_indicator&0xe0) | NALU_Type);

				if (FU_start_bit != 0) {
					outStream.reset();
					outStream.write(START_CODE);
					outStream.write(reconstructed_nal);
					outStream.write(byteBuffer.array(), byteBuffer.position(), byteBuffer.remaining());
					if ((reconstructed_nal & 0x1f) == 5) {
						bKeyframe = true;
					}
				}
				else {
					// A middle or end fragment with no start fragment before it cannot be used.
					if (outStream.size() == 0)
					{
						frameValid = false;
						break;
					}

					outStream.write(byteBuffer.array(), byteBuffer.position(), byteBuffer.remaining());
				}

				break;
			}
			case 25:
			case 26:
			case 27:
			case 29:
				System.out.println("Unhandled type (" + nalTypeOnly + ") (See RFC for implementation details)");
				frameValid = false;
				break;

			case 30:
			case 31:
			default:
				System.out.println("Undefined type (" + nalTypeOnly + ")");
				frameValid = false;
				break;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// A bad packet discards the partial frame and waits for the next keyframe.
		if (!frameValid) {
			outStream.reset();
			bWaitKeyframe = true;
			bKeyframe = false;
		}
		else if (frameEnd) {
			if (bKeyframe)
				bWaitKeyframe = false;

			try{
				outStream.flush();
			}catch (Exception e){
				e.printStackTrace();
			}

			// get frame
			if (inputRtpPacket == null) {
				return null;
			}
			// While waiting for a keyframe, completed non-key frames are discarded.
			if (bWaitKeyframe) {
				outStream.reset();
				bKeyframe = false;
				return null;
			}
			// bSPS and bPPS reflect only the NAL type of this final packet.
			EncodedFrame outputEncodedFrame = new EncodedFrame(outStream.toByteArray(), bKeyframe, inputRtpPacket.timestamp, bSPS, bPPS);
			outStream.reset();
			bKeyframe = false;

			return outputEncodedFrame;
		}
		return null;
	}

}
