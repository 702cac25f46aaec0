package com.cisco.ged125.io;

/**
 * Abstract base class of the GED-125 media types (<code>MTYPE</code>). A
 * media type is written as its protocol byte followed by the body its
 * subclass writes.
 */
public abstract class Ged125MediaType implements Ged125MessageConstants {
	/** the media protocol */
	public final char protocol;

	/**
	 * The default <code>Ged125MediaType</code> constructor for internal use
	 * only.
	 */
	Ged125MediaType() {
		// The default protocol is the null character, the same protocol as the null media type.
		this.protocol = '\0';
	}

	/**
	 * @param protocol the media protocol
	 */
	Ged125MediaType(char protocol) {
		this.protocol = protocol;
	}

	/**
	 * Writes the media type body; the protocol byte is written by the stream.
	 * The base class has no body.
	 * @param out the stream to write to
	 * @exception java.io.IOException if an I/O error occurs
	 */
	protected void writeMTYPE(Ged125OutputStream out) throws java.io.IOException {
	}

	public String toString() {
		// The null protocol prints as NULL rather than as a control character.
		return "protocol=" + (protocol == '\0' ? "NULL" : String.valueOf(protocol));
	}

	public int hashCode() {
		// Only the protocol is hashed, matching equals, so equal media types always hash alike.
		return protocol;
	}

	public boolean equals(Object o) {
		// At this level any two media types with the same protocol are equal, whatever their
		// bodies.
		return (o instanceof Ged125MediaType) && ((Ged125MediaType) o).protocol == protocol;
	}
}
