package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Multiple digit grammar whose digit mapping is also flagged as a word grammar.
 * DTMF digits can be directly mapped to the Slot values. Implemented in this
 * class is the "toDigit" method for use in building a Data structure conforming
 * to the expected Grammar Format.
 */
public class MultiDigitWordGrammar extends MultiDigitGrammar {

	/**
	 * This class writes its own version int, then nothing more, so its stream part is only that
	 * int.
	 */
	static final long serialVersionUID = -6738758206383256551L;

	/** serial interface version number, used for forward compatibility */
	private static int getVersionID() {
		return 1;
	}

	/** DTMF digits */
	private boolean[] digits = new boolean[DIGITS.length];
	/** tag values */
	private String[] tags = new String[DIGITS.length];
	/** String representation of enabled digits */
	private transient String digitString = null;
	
	/** Construct a new MultiDigitWordGrammar */ 
	public MultiDigitWordGrammar() {
	}
	
	/** Construct a new MultiDigitWordGrammar */
	public MultiDigitWordGrammar(Locale locale) { 
		super(locale);

	}
	
	/**
	 * Adds the word flag to the parent's dtmf-digit properties so the mapping is also marked as a
	 * word grammar.
	 */
	public Properties toDigit() {
		Properties p = super.toDigit();
		p.setProperty("word","true");
		return p;
	}
	
	/**
	 * Determine whether the specified object is equal to this word grammar.
	 * @param object the object to be tested
	 * @return true if the object equals this word grammar, and false otherwise
	 */
	public boolean equals(Object object) {
		// Requiring this class on the argument keeps a plain MultiDigitGrammar from equalling a
		// word grammar with the same digits.
		return object instanceof MultiDigitWordGrammar && super.equals(object);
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
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException { }

	/**
	 * Write this object's current version to a stream.
	 * @param out the stream to write to
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException { }

	/**
	 * Read an incompatible version from a stream.
	 * @param version the version id to read
	 * @param in the stream to read from
	 */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: " + version);
	}
}
