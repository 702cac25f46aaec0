package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Expression that matches a token from the result.
 *  
 */

public class RecognizedToken extends Value {

	/** A single instance of a RecognizedToken */
	public static final RecognizedToken TOKEN = new RecognizedToken();

	/**
	 * The stream holds only the version int, since this class has no state of its own.
	 */
	static final long serialVersionUID = -4072365553808669397L;

	/** serial interface version number, used for forward compatibility */
	private static int getVersionID() {
		return 1;
	}

	/**
	 * Determine whether the specified object is equal to this object.
	 * @param object the object to be tested
	 * @return true if the object equals this object, and false otherwise
	 */
	public boolean equals(Object object) {
		return super.equals(object) && object instanceof RecognizedToken;
	}

	/**
	 * Get a hash code value for this object.
	 * @return a hash code value for this object
	 */
	public int hashCode() {
		// A constant is used because all instances are equal when the parent state matches.
		return 0;
	}

	/**
	 * Create a clone of this object.
	 * @return the shared token instance
	 */
	public Object clone() {
		// Cloning returns the shared TOKEN rather than a copy, so the clone may be the same
		// object.
		return TOKEN;
	}

	/**
	 * Get a string representation of this object.
	 * @return a string representation of this object
	 */
	public String toString() {
		return "RecognizedToken[" + paramString() + "]";
	}

	/**
	 * Get a string representation of this object's parameter values.
	 * @return a string representation of this object's parameter values
	 */
	public String paramString() {
		return "";
	}

	/**
	 * Read data from a stream with this object's format.
	 * @param in the stream to read from
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v;

		v = in.readInt();
		if(v == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(v, in);
	}

	/**
	 * Write data in this object's format to a stream.
	 * @param out the stream to write to
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Read the current version from a stream.
	 * @param in the stream to read from
	 */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	/**
	 * Write this object's current version to a stream.
	 * @param out the stream to write to
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
	}

	/**
	 * Read an incompatible version from a stream.
	 * @param version the version id to read
	 * @param in the stream to read from
	 */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: " + version);
	}
}
