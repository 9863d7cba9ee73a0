/*
 * Wraps an input stream and inserts extra bytes after the first two bytes of the source. The
 * inserted bytes are the 29 bytes of EXIF_HEADER followed by one orientation byte, and after them
 * the rest of the source passes through unchanged. bytesRead counts bytes handed to the caller and
 * decides which phase each read is in. Because that count only moves forward, mark and reset are
 * refused.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifOrientationInputStream extends FilterInputStream {

    private static final byte[] EXIF_HEADER = new byte[] {
    (byte) 0xFF, (byte) 0xE1, (byte) 0x00, (byte) 0x1C, 'E', 'x', 'i', 'f',
    (byte) 0x00, (byte) 0x00, 'M', 'M', (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x08,
    (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x12, (byte) 0x00, (byte) 0x02, (byte) 0x00, (byte) 0x00,
    (byte) 0x00, (byte) 0x01, (byte) 0x00
    };

    private static final int ORIENTATION_OFFSET = EXIF_HEADER.length;
    /**
     * Output positions 2 to 30 come from EXIF_HEADER[position - 2], and position 31 is the
     * orientation byte. Reading from the source resumes at position 32 with the source's third
     * byte.
     */
    private static final int ORIENTATION_VALUE_INDEX = ORIENTATION_OFFSET + 2;

    private final byte orientation;
    private int bytesRead;

    public ExifOrientationInputStream(InputStream inputStream, int orientation) {
        super(inputStream);
        // Accepts -1 through 8 and keeps the value as a single byte.
        if (orientation < -1 || orientation > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
        }
        this.orientation = (byte) orientation;
    }

    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    public int read() throws IOException {
        int result;
        // Trace: the first two calls read the source, the next 29 return header bytes without
        // touching the source, the next returns orientation, and later calls read the source
        // again.
        if (bytesRead >= 2 && bytesRead <= ORIENTATION_VALUE_INDEX) {
            if (bytesRead == ORIENTATION_VALUE_INDEX) {
                result = orientation;
            } else {
                result = EXIF_HEADER[bytesRead - 2] & 0xFF;
            }
        } else {
            result = super.read();
        }

        if (result != -1) {
            bytesRead++;
        }
        return result;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int result;
        // Each call serves only one phase, so it can return fewer bytes than asked. Before
        // position 2 it reads at most 2 - bytesRead source bytes. In the header it copies
        // min(bytes left in the header, length). At position 31 it writes one byte.
        if (bytesRead > ORIENTATION_VALUE_INDEX) {
            result = super.read(buffer, offset, length);
        } else if (bytesRead == ORIENTATION_VALUE_INDEX) {
            buffer[offset] = orientation;
            result = 1;
        } else if (bytesRead < 2) {
            result = super.read(buffer, offset, 2 - bytesRead);
        } else {
            result = Math.min(ORIENTATION_VALUE_INDEX - bytesRead, length);
            System.arraycopy(EXIF_HEADER, bytesRead - 2, buffer, offset, result);
        }
        // A -1 end-of-stream result or a zero-length read leaves the position unchanged.
        if (result > 0) {
            bytesRead += result;
        }
        return result;
    }

    public long skip(long byteCount) throws IOException {
        // Skipped source bytes count toward bytesRead just like bytes that were read.
        long skipped = super.skip(byteCount);
        if (skipped > 0) {
            bytesRead += skipped;
        }
        return skipped;
    }

    public void reset() {
        throw new UnsupportedOperationException();
    }

    public boolean markSupported() {
        return false;
    }
}
