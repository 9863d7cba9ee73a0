/*
 * Gives subclasses typed access to fields inside one shared byte array. Each field is named by an
 * Offset that holds a start index and a byte length. The public read and write methods route to
 * private helpers. These take a one-byte path when the length is 1 and otherwise treat the field
 * as a little-endian int or a fixed-width string. Through selectOffset and getFieldWidth, the
 * model string chooses which layout a caller uses, so it should be set before those are called.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public abstract class BufferAccessor {
	private static final String logTag = BufferAccessor.class.getSimpleName();
	/**
	 * Every read and write works on this array in place. Subclasses assign it in their
	 * constructors, and it must be long enough for every offset they use.
	 */
	public byte[] data = null;
	protected String model = DeviceModels.Model.MODEL_SNH_P6410BN.modelName;

	public final void setModel(String model) {
		this.model = model;
	}

	public final byte[] writeString(Offset offset, String str) {
		return storeString(this.data, offset, str);
	}

	public final byte[] writeInt(Offset offset, int i) {
		return storeValue(this.data, offset, i);
	}

	public final String readString(Offset offset) {
		return loadString(this.data, offset);
	}

	public final int readInt(Offset offset) {
		return loadInt(this.data, offset);
	}

	/**
	 * A one-byte field keeps only the low 8 bits, so 300 is stored as 44. Any other length writes
	 * four bytes.
	 */
	private static byte[] storeValue(byte[] original, Offset offset, int value) {
		int base = offset.offset;
		if (offset.length == 1) {
			original[base] = (byte) value;
		} else {
			store4bytes(original, base, value);
		}
		return original;
	}

	private static byte[] storeString(byte[] original, Offset offset, String value) {
		int base = offset.offset;
		int length = offset.length;
		if (length == 1) {
			// A one-byte string field holds a number, so the text is parsed. Non-numeric text
			// throws NumberFormatException to the caller.
			original[base] = (byte) Integer.parseInt(value.trim());
			return original;
		}
		return storeFixedString(original, base, length, value);
	}

	private static int loadInt(byte[] buffer, Offset offset) {
		int i = offset.offset;
		// The byte is sign-extended, so a stored 200 reads back as -56.
		return offset.length == 1 ? buffer[i] : load4bytes(buffer, i);
	}

	private static String loadString(byte[] original, Offset offset) {
		int base = offset.offset;
		return readFixedString(original, base, offset.length);
	}

	private static byte[] store4bytes(byte[] original, int base, int value) {
		ByteBuffer buffer = ByteBuffer.wrap(original);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(base, value);
		return buffer.array();
	}

	private static byte[] storeFixedString(byte[] buffer, int base, int length, String str) {
		byte[] padded = new byte[length];
		Arrays.fill(padded, 0, length - 1, (byte) 0);
		try {
			if (str != null && str.length() > 0) {
				byte[] bytes = str.getBytes();
				System.arraycopy(bytes, 0, padded, 0, bytes.length);
			}
			// If the string's bytes are longer than the field, the first copy throws. The catch
			// logs it and the buffer is returned unchanged.
			System.arraycopy(padded, 0, buffer, base, length);
		} catch (Exception e) {
			LogManager.onLogStart();
			e.printStackTrace();
		}
		return buffer;
	}

	public static String readFixedString(byte[] buffer, int index, int length) {
		try {
			String str = new String(buffer, index, length);
			// trim strips every character up to the space, so the NUL padding left by
			// storeFixedString is removed.
			return str.equals("") ? "" : str.trim();
		} catch (Exception e) {
			e.printStackTrace();
			// An index or length outside the buffer yields the string "0".
			return "0";
		}
	}

	public static int readIntLittleEndian(byte[] original, int base) {
		ByteBuffer buffer = ByteBuffer.wrap(original);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return buffer.getInt(base);
	}

	private static int load4bytes(byte[] original, int base) {
		return readIntLittleEndian(original, base);
	}

	/**
	 * Seven models get offset2, MODEL_SNH_C6415BN gets offset3, and a blank or any other model
	 * gets offset.
	 */
	public final Offset selectOffset(Offset offset, Offset offset2, Offset offset3) {
		if (!NetworkUtils.isBlank(this.model)) {
			switch (NetworkUtils.findModel(this.model)) {
				case MODEL_SNH_E6110BN:
				case MODEL_SNH_E6411BN:
				case MODEL_SNH_E6440BN:
				case MODEL_SNH_C6111BN:
				case MODEL_SNH_C6112BN:
				case MODEL_SNH_C6440BN:
				case MODEL_SNH_C6430BN:
					return offset2;
				case MODEL_SNH_C6415BN:
					return offset3;
				default:
					break;
			}
		}
		return offset;
	}

	/**
	 * Returns 1 for the eight models that selectOffset sends to offset2 or offset3, and 4 for any
	 * other or blank model.
	 */
	public final int getFieldWidth() {
		int i = 4;
		if (!NetworkUtils.isBlank(this.model)) {
			switch (NetworkUtils.findModel(this.model)) {
				case MODEL_SNH_E6110BN:
				case MODEL_SNH_E6411BN:
				case MODEL_SNH_E6440BN:
				case MODEL_SNH_C6111BN:
				case MODEL_SNH_C6112BN:
				case MODEL_SNH_C6440BN:
				case MODEL_SNH_C6430BN:
				case MODEL_SNH_C6415BN:
					i = 1;
					break;
				default:
					break;
			}
		}
		return i;
	}
}
