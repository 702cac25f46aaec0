package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * <p>
 * The <code>GSLTextGrammar</code> class implements a grammar component made
 * up of unprocessed GSL text.
 */
public final class GSLTextGrammar extends GSLGrammar {
	/**
	 * The serial version UID of this object.
	 */
	static final long serialVersionUID = -6087252486928813533L;

	/**
	 * The current version.
	 */
	private static final int CURRENT_VERSION = 1;

	/**
	 * Returns the version ID.
	 */
	private static int getVersionID() {
		// Written as the first int of this class's serialized data and compared on read; raising
		// it makes streams written with the old value fail with an IOException.
		return CURRENT_VERSION;
	}

	/**
	 * Unsupported constructor; always throws an exception.
	 */
	GSLTextGrammar() {
		// The no-argument constructor throws so that text is only ever set through the checked
		// constructors. Serialization does not run it, because the nearest non-serializable
		// superclass constructor is used instead.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * The text GSL grammar.
	 */
	private String text;

	/**
	 * Creates a new instance of this class with the specified slot identifier.
	 * The slot identifier is used to specify the working memory slot where the
	 * result is to be stored.
	 * 
	 * @param slot
	 *            a string slot identifier.
	 * @param text
	 *            the GSL grammar text.
	 */
	public GSLTextGrammar(String slot, String text) {
		this(slot, text, null);
	}

	/**
	 * Creates a new instance of this class with the specified slot identifier
	 * and locale. The slot identifier is used to specify the working memory
	 * slot where the result is to be stored.
	 * 
	 * @param slot
	 *            a string slot identifier.
	 * @param text
	 *            the GSL grammar text.
	 * @param locale
	 *            the locale.
	 */
	public GSLTextGrammar(String slot, String text, Locale locale) {
		super(slot, locale);

		// Text is kept non-null because equals and hashCode dereference it without a check.
		if (text == null)
			throw new NullPointerException("invalid null text");

		this.text = text;
	}

	/**
	 * Returns a string representation of the GSL.
	 * 
	 * @return the GSL.
	 * @throws GrammarException
	 *             if compilation to GSL failed.
	 */
	public String toGSL() throws GrammarException {
		// The text is returned unchanged and nothing is compiled here, so this never actually
		// throws GrammarException.
		return text;
	}

	/**
	 * Sets the GSL text.
	 * 
	 * @param text
	 *            the GSL text.
	 */
	public void setText(String text) {
		if (text == null)
			throw new NullPointerException("invalid null text");

		// The same non-null rule as the constructor, so equals and hashCode stay safe after a
		// change.
		this.text = text;
	}

	/**
	 * Returns the GSL text.
	 * 
	 * @return the GSL text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns whether this object is equal to the specified object. If the
	 * specified object is not an instance of the <code>GSLTextGrammar</code>
	 * class then false is returned. Otherwise this method compares the data
	 * members of both grammars and determines if they are equal.
	 * 
	 * @param object
	 *            the reference object with which to compare to.
	 * @return true if the specified object is equal to this object, otherwise
	 *         false.
	 */
	public boolean equals(Object object) {
		// The superclass check compares only what GSLGrammar and Grammar hold, such as the locale,
		// so two grammars with the same text but different locales are not equal.
		if (object instanceof GSLTextGrammar && super.equals(object)) {
			GSLTextGrammar tg = (GSLTextGrammar) object;
			return text.equals(tg.text);
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the hash code value for this object. The hash value is computed
	 * using the superclass hash code and the grammar text.
	 * 
	 * @return the hash code for this object.
	 */
	public int hashCode() {
		int sh = super.hashCode();
		// The XOR keeps this consistent with equals: equal locale and equal text give an equal
		// hash.
		return sh ^ text.hashCode();
	}

	/**
	 * Returns a string identifying this object.
	 * 
	 * @return a string identifying this object.
	 */
	public String toString() {
		// Only the slot and the text are shown; the locale from the superclass is left out.
		return new StringBuffer().append("GSL[slot=").append(getSlot()).append(
				",text=").append(text).append("]").toString();
	}

	/**
	 * Reads from the object input stream.
	 * 
	 * @param in
	 *            the object input stream.
	 * @exception IOException
	 *                when a problem occurs reading from the input stream.
	 * @exception ClassNotFoundException
	 *                when a problem occurs resolving the object's class.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The version int comes first, before any field, and must match the order used in
		// writeObject.
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(v, in);
		}
	}

	/**
	 * Writes to the object output stream.
	 * 
	 * @param out
	 *            the object output stream.
	 * @exception IOException
	 *                when a problem occurs writing to the output stream.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Reads from the object input stream using the current version.
	 * 
	 * @param in
	 *            the object input stream.
	 * @exception IOException
	 *                when a problem occurs reading from the input stream.
	 * @exception ClassNotFoundException
	 *                when a problem occurs resolving the object's class.
	 */
	private void readObjectCurrentVersion(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// The value read is not checked for null, so a crafted stream could leave text null even
		// though the constructor and setter forbid it.
		text = (String) in.readObject();
	}

	/**
	 * Writes to the object output stream using the current version.
	 * 
	 * @param out
	 *            the object output stream.
	 * @exception IOException
	 *                when a problem occurs writing to the output stream.
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out)
			throws IOException {
		out.writeObject(text);
	}

	/**
	 * Reads from the object input stream for an incompatible version.
	 * 
	 * @param version
	 *            the version.
	 * @param in
	 *            the object input stream.
	 * @exception IOException
	 *                the version indicates an incompatible version.
	 * @exception ClassNotFoundException
	 *                when a problem occurs resolving the object's class.
	 */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// Only version 1 is understood; any other value stops deserialization here instead of
		// guessing the layout.
		throw new IOException(new StringBuffer().append(
				"unsupported version format: ").append(version).toString());
	}
}
