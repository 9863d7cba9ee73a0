/*
 * Wraps a block with a one-byte enabled flag at 0 and two 128-byte NUL-padded text fields at 2 and
 * 130, using the inherited string helpers.
 */
package unnamed;

public final class NameSettings extends BufferAccessor {
	private static final Offset enabledFlag = Offset.of(0, 1);
	private static final Offset firstName = Offset.of(2, 128);
	private static final Offset secondName = Offset.of(130, 128);

	public NameSettings(byte[] data) {
		this.data = data;
	}

	public final boolean isEnabled() {
		return readInt(enabledFlag) == 1;
	}

	public final void setEnabled(boolean enabled) {
		writeInt(enabledFlag, enabled ? 1 : 0);
	}

	public final void setFirstName(String str) {
		writeString(firstName, str);
	}

	public final void setSecondName(String str) {
		writeString(secondName, str);
	}

	public final String describe() {
		// Joins the flag's text and both names with no separator, so true with "a" and "b" gives
		// "trueab".
		return isEnabled() + readString(firstName) + readString(secondName);
	}
}
