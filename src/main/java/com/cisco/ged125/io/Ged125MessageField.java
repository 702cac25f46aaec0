package com.cisco.ged125.io;

/**
 * Abstract base class of the GED-125 message fields. A field is written as
 * a tag byte, a length byte and the body its subclass writes.
 */
public abstract class Ged125MessageField implements Ged125MessageConstants {
	/** the message field tag */
	public final short tag;

	/**
	 * The default <code>Ged125MessageField</code> constructor for internal
	 * use only.
	 */
	Ged125MessageField() {
		// A tag of -1 matches no field tag, so tagString() gives "unknown tag: -1".
		this.tag = -1;
	}

	/**
	 * @param tag the message field tag
	 */
	Ged125MessageField(short tag) {
		this.tag = tag;
	}

	/**
	 * Writes the field body; the tag and length are written by the stream.
	 * The base class has no body.
	 * @param out the stream to write to
	 * @exception java.io.IOException if an I/O error occurs
	 */
	protected void writeMFIELD(Ged125OutputStream out) throws java.io.IOException {
	}

	/**
	 * Unknown tags give a text rather than an exception, so this is usable in log output.
	 */
	public final String tagString() {
		return TAG.toString(tag);
	}
}
