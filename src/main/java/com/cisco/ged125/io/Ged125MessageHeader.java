package com.cisco.ged125.io;

/**
 * The <code>Ged125MessageHeader</code> class represents the fixed header
 * leading every GED-125 message: the length of the message body and the
 * message type.
 */
public class Ged125MessageHeader implements Ged125MessageConstants {
	/** the length of the message body, -1 while it is not known */
	public final int length;

	/** the message type */
	public final int type;

	/**
	 * A <code>Ged125MessageHeader</code> constructor for messages to send;
	 * the length is computed when the message is written.
	 * @param type the message type
	 */
	public Ged125MessageHeader(int type) {
		// A length of -1 marks that the body has not been measured yet.
		this(-1, type);
	}

	/**
	 * A <code>Ged125MessageHeader</code> constructor.
	 * @param length the length of the message body
	 * @param type the message type
	 */
	public Ged125MessageHeader(int length, int type) {
		this.length = length;
		this.type = type;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return "MHDR[length=" + length + ", type=" + typeString() + "]";
	}

	/**
	 * Unknown types give "unknown type: N" rather than throwing.
	 */
	public final String typeString() {
		return GED125MSG.toString(type);
	}
}
