package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Special grammar object that works with the RecognizedDTMF results.
 * DTMF digits can be directly mapped to the Slot values.
 * Implemented in this class are the "toString" and "toDigit" methods for
 * use in building a Data structure conforming to the expected 
 * Grammar Format.
 * 
 */

public class MultiDigitGrammar extends DigitGrammar {

	/**
	 * The version read by readObject must stay equal to the value writeObject writes, or older
	 * streams are rejected with an IOException.
	 */
	static final long serialVersionUID = 6021451072445272309L;

	/** serial interface version number, used for forward compatibility */
	private static int getVersionID() {
		return 1;
	}

	/** DTMF digits */
	private boolean[] digits = new boolean[DIGITS.length];
	/** tag values */
	private String[] tags = new String[DIGITS.length];
	/** size of the digit map */
	private int size = 0;
	/** String representation of enabled digits */
	private transient String digitString = null;

	/** Construct a new MultiDigitGrammar */
	public MultiDigitGrammar() {
		this(null);
	}

	/** Construct a new MultiDigitGrammar */
	public MultiDigitGrammar(Locale locale) {
		super(locale);
		for(int i = 0; i < digits.length; i++) {
			digits[i] = false;
			tags[i] = null;
		}
	}

	/**
	 * Determine whether the specified grammar mapping is defined.
	 * This method solely determines whether the grammar mapping 
	 * is defined, not whether the mapping is currently enabled.
	 * @param index the grammar mapping index
	 * @return true if the mapping is defined, and false otherwise
	 */
	protected final boolean isDefined(int index) {
		return digits[index];
	}

	/**
	 * Define the grammar mapping.
	 * @param index the grammar mapping index
	 * @param tag the grammar tag value
	 */
	protected final void add(int index, String tag) {
		// size counts defined digits only, so redefining an already defined digit replaces its tag
		// without counting it again.
		if(!digits[index])
			size++;
		digits[index] = true;
		tags[index] = tag;
		// Any change to the defined set clears the cached digit string so getDigits rebuilds it.
		digitString = null;
	}


	/**
	 * Get the tag value of the specified grammar mapping.
	 * @param index the grammar mapping index
	 * @return the tag value, or null if no tag value is defined
	 */
	protected final String getTag(int index) {
		return tags[index];
	}

	/**
	 * Define a grammar mapping.
	 * @param digit the DTMF digit mapping to be enabled
	 */
	public final void add(char digit) {
		add(digit, null);
	}

	/**
	 * Define a grammar mapping.
	 * @param digit the DTMF digit mapping to be enabled
	 * @param tag the digit tag value
	 */
	public final void add(char digit, String tag) {
		// The digit is turned into an array index through digitToIndex, so both arrays stay
		// indexed the same way as DIGITS.
		add(digitToIndex(digit), tag);
	}

	/**
	 * Disable a grammar mapping.
	 * @param digit the DTMF digit mapping to be disabled
	 */
	public final void remove(char digit) {
		// Removing a digit that was never defined leaves size and the cached string unchanged and
		// only clears the slot.
		int i = digitToIndex(digit);
		if(digits[i]) {
			size--;
			digitString = null;
		}
		digits[i] = false;
		tags[i] = null;
	}

	/**
	 * Get the digit grammar mapping within a property set.
	 * @return the corresponding property set
	 */
	public Properties toDigit() {
		Properties p = new Properties();
		String tag;
		
		// Digits that are defined without a tag are left out, so a grammar with no tags gives an
		// empty property set.
		for(int i = 0; i < DIGITS_LENGTH; i++) {
			tag = tags[i];
			if(digits[i] && tag != null)
				p.setProperty("dtmf-" + DIGITS_STRING[i], tag);
		}
		return p;
	}

	/**
	 * Get the String representation of this DigitGrammar.
	 * @return the String representation of this DigitGrammar
	 */
	public String getDigits() {
		// The string is built lazily and cached until add or remove clears it; it is transient and
		// is reset after deserialization.
		if(digitString == null) {
			StringBuffer buf = new StringBuffer();
			for(int i = 0; i < DIGITS_LENGTH; i++) {
				if(digits[i])
					buf.append(DIGITS[i]);
			}
			digitString = buf.toString();
		}
		return digitString;
	}

	/**
	 * Get the tag value for the specified grammar mapping.
	 * @param digit the grammar mapping digit
	 * @return the tag value, or null if no tag value is defined
	 */
	public final String getTag(char digit) {
		return getTag(digitToIndex(digit));
	}

	/**
	 * Determine whether the specified digit grammar mapping is defined.
	 * @param digit the digit grammar mapping
	 * @return true if the grammar mapping is defined, and false otherwise
	 */
	public final boolean isDefined(char digit) {
		return isDefined(digitToIndex(digit));
	}

	/**
	 * Get the size of the digit map.
	 * @return the size of the digit map
	 */
	public final int size() {
		return size;
	}

	/**
	 * Determine whether the grammar mapping contains any digits.
	 * @return true if the grammar mapping is empty, and false otherwise
	 */
	public final boolean isEmpty() {
		return size == 0;
	}

	/**
	 * Determine whether the specified object is equal to this digit grammar.
	 * @param object the object to be tested
	 * @return true if the object equals this digit grammar, and false otherwise
	 */
	public boolean equals(Object object) {
		if(!(object instanceof MultiDigitGrammar) || !super.equals(object))
			return false;
		MultiDigitGrammar mdg = (MultiDigitGrammar)object;
		// Comparing size first lets grammars with a different number of digits fail fast before
		// the per-digit loop.
		if(size != mdg.size)
			return false;
		for(int i = 0; i < DIGITS_LENGTH; i++) {
			if(digits[i] != mdg.digits[i] || (tags[i] == null ? mdg.tags[i] != null : !tags[i].equals(mdg.tags[i])))
				return false;
		}
		return super.equals(object);
	}

	/**
	 * Get a hash code value for this digit grammar.
	 * @return a hash code value for the digit grammar
	 */
	public int hashCode() {
		int sh = super.hashCode();
		String tag;
		for(int i = 0; i < DIGITS_LENGTH; i++) {
			if(digits[i]) {
				// The index and the tag hash are XORed in, so equal grammars always give equal
				// hash codes, though different ones may collide.
				sh ^= i;
				tag = tags[i];
				if(tag != null)
					sh ^= tag.hashCode();
			}
		}
		return sh;
	}

	/**
	 * Get a string representation of this digit grammar.
	 * @return a string representation of this digit grammar
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("[");

		char digit;
		String tag;
		boolean first = true;
		for(int i = 0; i < DIGITS_LENGTH; i++) {
			if(digits[i]) {
				digit = DIGITS[i];
				tag = tags[i];
				if(!first)
					buf.append(',');
				else
					first = false;
				// Each digit is written as the digit alone, or as digit:tag when a tag is set, for
				// example "[1,2:yes]".
				buf.append(tag == null ? String.valueOf(digit) : digit + ":" + tag);
			}
		}

		buf.append(']');
		return buf.toString();
	}

	/**
	 * Read data from a stream with this object's format.
	 * @param in the stream to read from
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v;

		v = in.readInt();
		// The stream begins with an int version, and only version 1 is read; any other value
		// raises an IOException.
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
		// The arrays are replaced by the stream contents, and size is read as stored rather than
		// recounted.
		digits = (boolean[])in.readObject();
		tags = (String[])in.readObject();
		size = in.readInt();
		digitString = null;
	}

	/**
	 * Write this object's current version to a stream.
	 * @param out the stream to write to
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(digits);
		out.writeObject(tags);
		out.writeInt(size);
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
