/*
 * Holds one message attribute as a numeric type plus its own copy of the value bytes, and encodes
 * it as a four-byte header followed by the value: a two-byte type, then a two-byte value length,
 * both big-endian. The constructor and toBytes map codes 1 to 11 onto the AttributeType constants
 * of equal value, so a round trip keeps the type, and any other incoming code is stored as
 * UNKNOWN_ATTRIBUTES. getAddress and getPort read an address-style value, with the port in bytes 2
 * and 3 and an IPv4 address in bytes 4 to 7.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class Attribute
{
	public static final class AttributeType
	{
		public static final int MAPPED_ADDRESS = 1;
		public static final int RESPONSE_ADDRESS = 2;
		public static final int CHANGE_REQUEST = 3;
		public static final int SOURCE_ADDRESS = 4;
		public static final int CHANGED_ADDRESS = 5;
		public static final int USERNAME = 6;
		public static final int PASSWORD = 7;
		public static final int MESSAGE_INTEGRITY = 8;
		public static final int ERROR_CODE = 9;
		public static final int UNKNOWN_ATTRIBUTES = 10;
		public static final int REFLECTED_FROM = 11;
	}

	/**
	 * Set by the constructor to one of the values 1 to 11; StunMessage reads this field directly
	 * and leaves out attributes whose type is 0.
	 */
	int type;
	byte[] value;

	

	public Attribute(int type, byte[] value)
	{
		// Default for codes outside 1 to 11, such as 0 or 42; the switch below overrides it only
		// for listed codes.
		this.type = AttributeType.UNKNOWN_ATTRIBUTES;
		switch (type)
		{
			case 1:
				this.type = AttributeType.MAPPED_ADDRESS;
				break;
			case 2:
				this.type = AttributeType.RESPONSE_ADDRESS;
				break;
			case 3:
				this.type = AttributeType.CHANGE_REQUEST;
				break;
			case 4:
				this.type = AttributeType.SOURCE_ADDRESS;
				break;
			case 5:
				this.type = AttributeType.CHANGED_ADDRESS;
				break;
			case 6:
				this.type = AttributeType.USERNAME;
				break;
			case 7:
				this.type = AttributeType.PASSWORD;
				break;
			case 8:
				this.type = AttributeType.MESSAGE_INTEGRITY;
				break;
			case 9:
				this.type = AttributeType.ERROR_CODE;
				break;
			case 10:
				this.type = AttributeType.UNKNOWN_ATTRIBUTES;
				break;
			case 11:
				this.type = AttributeType.REFLECTED_FROM;
				break;
		}

		setValue(value);
	}
	
	
	private void setValue(byte[] value)
	{
		// Copies element by element, so later changes to the caller's array do not reach this
		// attribute; a null value throws NullPointerException when its length is read.
		this.value = new byte[value.length];
		for (int i = 0; i < value.length; i++)
		{
			this.value[i] = value[i];
		}
	}
	
	/**
	 * Returns the address represented in the attribute. Only valid in MAPPED_ADDRESS and
	 * CHANGED_ADDRESS attributes.
	 */
	public final InetAddress getAddress() {
		if (type != AttributeType.MAPPED_ADDRESS && type != AttributeType.CHANGED_ADDRESS) {
			return null;
		}
		// Eight bytes are needed because the address occupies indices 4 to 7; shorter values give
		// null instead of an index error.
		if (value.length < 8) {
			return null;
		}
		byte[] ip = new byte[4];
		for (int i=0; i<4; i++) {
			ip[i] = value[i+4];
		}
		try {
			// With a 4-byte array, getByAddress builds an IPv4 address and does no name lookup.
			return InetAddress.getByAddress(ip);
		} catch (UnknownHostException e) {
			return null;
		}
	}
	
	/**
	 * Returns the port represented in the attribute. Only valid in MAPPED_ADDRESS and
	 * CHANGED_ADDRESS attributes.
	 */
	public final int getPort() {
		if (type != AttributeType.MAPPED_ADDRESS && type != AttributeType.CHANGED_ADDRESS) {
			return 0;
		}
		if (value.length < 4) {
			return 0;
		}
		// Big-endian port, for example value[2]=0x1F and value[3]=0x90 give (31<<8)+144 = 8080;
		// masking with 0xFF keeps negative bytes from sign-extending.
		return ((value[2] & 0xFF) << 8) + (value[3] & 0xFF);
	}
	
	public final byte[] toBytes()
	{
		// Four header bytes plus the value, so an 8-byte value gives a 12-byte array.
		byte bytes[] = new byte[value.length + 4];

		int typeInt = 0;
		switch (type)
		{
			case AttributeType.MAPPED_ADDRESS:
				typeInt = 1;
				break;
			case AttributeType.RESPONSE_ADDRESS:
				typeInt = 2;
				break;
			case AttributeType.CHANGE_REQUEST:
				typeInt = 3;
				break;
			case AttributeType.SOURCE_ADDRESS:
				typeInt = 4;
				break;
			case AttributeType.CHANGED_ADDRESS:
				typeInt = 5;
				break;
			case AttributeType.USERNAME:
				typeInt = 6;
				break;
			case AttributeType.PASSWORD:
				typeInt = 7;
				break;
			case AttributeType.MESSAGE_INTEGRITY:
				typeInt = 8;
				break;
			case AttributeType.ERROR_CODE:
				typeInt = 9;
				break;
			case AttributeType.UNKNOWN_ATTRIBUTES:
				typeInt = 10;
				break;
			case AttributeType.REFLECTED_FROM:
				typeInt = 11;
				break;
		}

		bytes[0] = (byte) ((typeInt & 0xFF00) >> 8);
		bytes[1] = (byte) (typeInt & 0x00FF);

		// Only the low 16 bits of value.length are written.
		bytes[2] = (byte) ((value.length & 0xFF00) >> 8);
		bytes[3] = (byte) (value.length & 0x00FF);

		for (int i = 0; i < value.length; i++)
		{
			bytes[4 + i] = value[i];
		}

		return bytes;
	}
}
