/*
 * Media type that names a file by a library letter and a filename, for any protocol except 'T',
 * 'D' or the zero char. On the wire it is one unsigned char for the library followed by the
 * filename string.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125URLMediaType extends Ged125MediaType {

	final public char library;
	final public String filename;

	Ged125URLMediaType() {
		super();
		this.library = '\0';
		this.filename = null;
	}

	Ged125URLMediaType(char protocol, short length, Ged125InputStream in)
		throws IOException {
		super(protocol);
		if (protocol == 'T'
			|| protocol == 'D'
			|| protocol == '\0')
			throw new IllegalArgumentException(
				"invalid URL media protocol: " + protocol);
		this.library = (char) in.readUCHAR();
		// The given length covers both the library byte and the filename; for example, 12 leaves
		// 11 for the filename.
		length -= 1;
		this.filename = in.readSTRING(length);
	}

	public Ged125URLMediaType(char protocol, char library, String filename) {
		super(protocol);
		if (protocol == 'T'
			|| protocol == 'D'
			|| protocol == '\0')
			throw new IllegalArgumentException(
				"invalid URL media protocol: " + protocol);
		// Library must be 'S', 'A' or 'N', a check the stream constructor does not make.
		if (library != 'S'
			&& library != 'A'
			&& library != 'N')
			throw new IllegalArgumentException(
				"invalid URL media library: " + library);
		if (filename == null)
			throw new IllegalArgumentException(
				"invalid null URL media filename");
		if (filename.length() > 210)
			throw new IllegalArgumentException(
				"invalid URL media filename; length = "
					+ filename.length()
					+ " > 210");
		this.library = library;
		this.filename = filename;
	}

	protected void writeMTYPE(Ged125OutputStream out) throws IOException {
		super.writeMTYPE(out);
		out.writeUCHAR((short) library);
		out.writeSTRING(filename);
	}

	public String toString() {
		return super.toString()
			+ ",library="
			+ library
			+ ",filename="
			+ filename;
	}

    public int hashCode() {
        // XORs the parent hash, the library char value and the filename hash, the same fields
        // equals compares.
        return super.hashCode() ^ library ^ filename.hashCode();
    }
    
	public boolean equals(Object o) {
		if (o instanceof Ged125URLMediaType && super.equals(o)) {
			Ged125URLMediaType mt = (Ged125URLMediaType) o;
			return this.library == mt.library
				&& this.filename.equals(mt.filename);
		} else
			return false;
	}
}
