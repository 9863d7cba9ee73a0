/*
 * Models a message made of a type, a 16-byte transaction ID and an ordered list of Attribute
 * objects, and converts it to and from a 20-byte header followed by the attributes'
 * type-length-value encodings. parse reads the header, maps the wire type code through the private
 * constructor, copies the transaction ID, and then walks the attributes until the header's length
 * is used up. toBytes works the other way: it sums the attribute sizes first so it can write the
 * length before the bodies. randomizeId fills the ID for outgoing messages, and getAttribute finds
 * a parsed attribute by its AttributeType.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class StunMessage
{
	public static final class MessageType
	{
		public static final int REQUEST = 1;
		public static final int SUCCESS_RESPONSE = 2;
		public static final int ERROR_RESPONSE = 3;
		public static final int INDICATION = 4;
		public static final int SHARED_SECRET_REQUEST = 5;
		public static final int SHARED_SECRET_RESPONSE = 6;
		public static final int SHARED_SECRET_ERROR = 7;
		public static final int RESERVED = 8;
	}

	/**
	 * This is also the value a parsed message keeps when its wire type code matches none of the
	 * private constructor's cases.
	 */
	private int type = MessageType.REQUEST;
	/**
	 * Bytes 4 to 19 of the encoded header.
	 */
	byte[] transactionId = new byte[16];
	ArrayList<Attribute> attributes = new ArrayList<>();
	private boolean flagOne = false;
	private boolean flagTwo = false;

	public StunMessage()
	{
		super();
	}

	public StunMessage(int type)
	{
		this.type = type;
	}

	private StunMessage(int type, byte encoding)
	{
		// Wire codes map to MessageType constants, and toBytes uses the same pairs in reverse, so
		// a parsed SUCCESS_RESPONSE (0x0001) is written back as 0x0001.
		switch (type)
		{
			case 0x0001:
				this.type = MessageType.SUCCESS_RESPONSE;
				break;
			case 0x0002:
				this.type = MessageType.SHARED_SECRET_REQUEST;
				break;
			case 0x0101:
				this.type = MessageType.ERROR_RESPONSE;
				break;
			case 0x0102:
				this.type = MessageType.SHARED_SECRET_RESPONSE;
				break;
			case 0x0111:
				this.type = MessageType.INDICATION;
				break;
			case 0x0112:
				this.type = MessageType.SHARED_SECRET_ERROR;
				break;
			case 0x8102:
				this.type = MessageType.RESERVED;
				break;
		}
	}

	/**
	 * Scans in insertion order, so when types repeat the first one wins; returns null when nothing
	 * matches.
	 */
	public final Attribute getAttribute(int type) {
		Iterator<Attribute> attributeIter = attributes.iterator();
		while (attributeIter.hasNext()) {
			Attribute attribute = attributeIter.next();
			if (attribute.type == type) {
				return attribute;
			}
		}
		return null;
	}
	
	public final void randomizeId()
	{
		Random random = new Random();
		long nowMillis = System.currentTimeMillis();
		int randomInt = random.nextInt();

		// The layout is four zero bytes, then the current time in milliseconds big-endian in bytes
		// 4 to 11, then a random int big-endian in bytes 12 to 15; each byte cast keeps only the
		// low 8 bits after the shift.
		transactionId[0] = 0;
		transactionId[1] = 0;
		transactionId[2] = 0;
		transactionId[3] = 0;
		transactionId[4] = (byte) ((nowMillis & 0xFF00000000000000L) >> 56);
		transactionId[5] = (byte) ((nowMillis & 0x00FF000000000000L) >> 48);
		transactionId[6] = (byte) ((nowMillis & 0x0000FF0000000000L) >> 40);
		transactionId[7] = (byte) ((nowMillis & 0x000000FF00000000L) >> 32);
		transactionId[8] = (byte) ((nowMillis & 0x00000000FF000000L) >> 24);
		transactionId[9] = (byte) ((nowMillis & 0x0000000000FF0000L) >> 16);
		transactionId[10] = (byte) ((nowMillis & 0x000000000000FF00L) >> 8);
		transactionId[11] = (byte) (nowMillis & 0x00000000000000FFL);

		transactionId[12] = (byte) ((randomInt & 0xFF000000) >> 24);
		transactionId[13] = (byte) ((randomInt & 0x00FF0000) >> 16);
		transactionId[14] = (byte) ((randomInt & 0x0000FF00) >> 8);
		transactionId[15] = (byte) (randomInt & 0x000000FF);
	}

	private void setTransactionId(byte[] buffer)
	{
		for (int i = 0; i < 16; i++)
		{
			transactionId[i] = buffer[i];
		}
	}

	public static StunMessage parse(byte[] buffer) throws IOException
	{
		// Twenty bytes is the fixed header: type in bytes 0 and 1, length in bytes 2 and 3,
		// transaction ID in bytes 4 to 19.
		if (buffer.length < 20)
		{
			throw new IOException("Buffer to short to be a message.");
		}

		int type = (buffer[0] & 0x000000FF) << 8;
		type += (buffer[1] & 0x000000FF);

		StunMessage message = new StunMessage(type, (byte) 0);

		byte[] tmp = new byte[16];
		for (int i = 0; i < 16; i++)
		{
			tmp[i] = buffer[4 + i];
		}
		message.setTransactionId(tmp);

		int length = (buffer[2] & 0x000000FF) << 8;
		length += (buffer[3] & 0x000000FF);

		// The declared length counts only the attribute bytes after the header, so a 32-byte
		// buffer allows at most 12.
		if (length > buffer.length - 20)
		{
			throw new IOException("Message length exceeds buffer size.");
		}

		int cursor = 20;
		// Each attribute moves the cursor by 4 plus its value length, and the loop ends once that
		// total reaches the declared length; an attribute that crosses the declared length is
		// still read in full as long as it fits in the buffer.
		while (cursor - 20 < length)
		{
			if (buffer.length - cursor < 4)
			{
				throw new IOException("Attribute header exceeds buffer size.");
			}

			int attrType = (buffer[cursor++] & 0x000000FF) << 8;
			attrType += (buffer[cursor++] & 0x000000FF);

			int attrLength = (buffer[cursor++] & 0x000000FF) << 8;
			attrLength += (buffer[cursor++] & 0x000000FF);

			// Checked against the rest of the buffer, not against the declared length, before
			// copying.
			if (attrLength > buffer.length - cursor)
			{
				throw new IOException("Attribute length exceeds buffer size.");
			}

			byte[] attrValue = new byte[attrLength];
			int i = 0;
			while (i < attrLength)
			{
				attrValue[i++] = buffer[cursor++];
			}

			Attribute attribute = new Attribute(attrType, attrValue);
			message.attributes.add(attribute);
		}

		return message;
	}

	public final byte[] toBytes() throws IOException
	{
		int packetSize = 0;
		Iterator<Attribute> attributeIter = attributes.iterator();
		while (attributeIter.hasNext())
		{
			Attribute attribute = attributeIter.next();
			// Attributes of type 0 are skipped here and again in the write loop, so the computed
			// size and the bytes written agree.
			if (attribute.type != 0)
			{
				packetSize += attribute.value.length + 4;
			}
		}

		if (packetSize > 65535)
		{
			throw new IOException("To many attributes. Message length to long.");
		}

		// For example, attributes with 8- and 4-byte values give packetSize (8+4)+(4+4) = 20, a
		// 40-byte array, and length bytes 0x00 0x14.
		byte[] bytes = new byte[20 + packetSize];

		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = 0;
		}

		// REQUEST has no case and falls to the default, so it encodes as 0x0000.
		int typeInt = 0;
		switch (type)
		{
			case MessageType.SUCCESS_RESPONSE:
				typeInt = 0x0001;
				break;
			case MessageType.SHARED_SECRET_REQUEST:
				typeInt = 0x0002;
				break;
			case MessageType.ERROR_RESPONSE:
				typeInt = 0x0101;
				break;
			case MessageType.SHARED_SECRET_RESPONSE:
				typeInt = 0x0102;
				break;
			case MessageType.INDICATION:
				typeInt = 0x0111;
				break;
			case MessageType.SHARED_SECRET_ERROR:
				typeInt = 0x0112;
				break;
			case MessageType.RESERVED:
				typeInt = 0x8102;
				break;
			default:
				break;
		}
		bytes[0] = (byte) ((typeInt & 0xFF00) >> 8);
		bytes[1] = (byte) (typeInt & 0x00FF);

		bytes[2] = (byte) ((packetSize & 0xFF00) >> 8);
		bytes[3] = (byte) (packetSize & 0x00FF);

		for (int i = 0; i < 16; i++)
		{
			bytes[4 + i] = transactionId[i];
		}

		int cursor = 20;
		attributeIter = attributes.iterator();
		while (attributeIter.hasNext())
		{
			Attribute attr = attributeIter.next();

			if (attr.type == 0)
			{
				continue;
			}

			byte[] attrBytes = attr.toBytes();

			for (int i = 0; i < attrBytes.length; i++)
			{
				bytes[cursor++] = attrBytes[i];
			}
		}

		return bytes;
	}
}
