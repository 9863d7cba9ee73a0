/*
 * Wraps each message in an AudioPacket stamped with the ssrc given at construction, a 16-bit
 * sequence number and a running 64-bit byte counter. encode advances both before it builds the
 * packet, so the first packet carries sequence 1 and a counter equal to its own length.
 */
package unnamed;

public final class PacketEncoder {
    private long nonce = 0;
    private long counter = 0;
    private int sequence = 0;
    private final int headerSize;
    PacketEncoder(long ssrc, int payloadType) {
        this.headerSize = 8;
        switch (payloadType) {
            case 0 :
                break;
            default :
                "!!! Unknown payloadtype = ".concat(String.valueOf(payloadType));
                LogManager.logError();
                break;
        }
        this.nonce = ssrc;
    }

    public byte[] encode(byte[] pbMsg) {
        advanceCounter(pbMsg.length);
        byte[] ret = new AudioPacket(counter, nonce, sequence, pbMsg).toByteArray();
        return ret;
    }

    private void advanceCounter(int i) {
        sequence++;
        sequence &= 0xffff;
        long byteOffset = (8 * i);
        long increase = (byteOffset) / 8;
        long max = -1L;

        // On unsigned overflow the counter restarts from the part of the increase that does not
        // fit: counter max-2 plus 5 is set to 5 - 2 = 3.
        if(Long.compareUnsigned(max - increase, counter) < 0) {
            increase -= max - counter;
            this.counter = increase;
        } else {
            counter += increase;
        }
    }
}
