package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * <p>
 * The <code>Grammar</code> class implements a grammar component. The
 * <code>Grammar</code> class is usually extended to implement specialized
 * grammar components such as a text within GSL grammar.
 * 
 * <p>
 * <b>Serialization:</b>
 * 
 * <p>
 * Instances of this class are serializable.
 * 
 * @see GSLGrammar
 * @see GSLFileGrammar
 * @see GSLTextGrammar
 */
public abstract class Grammar implements Recognizable, Serializable {
	/**
	 * The serial version UID of this object.
	 */
	static final long serialVersionUID = -4956852759052668536L;

	/**
	 * The current version.
	 */
	private static final int CURRENT_VERSION = 1;

	/**
	 * Returns the version ID.
	 */
	private static int getVersionID() {
		// Grammar's fields carry their own version number, separate from the ones in subclasses;
		// each class reads and writes only its own fields.
		return CURRENT_VERSION;
	}

	/**
	 * The grammar manager.
	 */
	private static GrammarManager manager = null;

	/**
	 * Sets the grammar manager.
	 * 
	 * @param manager
	 *            the grammar manager.
	 * @exception SecurityException
	 *                the grammar manager is already defined.
	 * 
	 */
	static final void setManager(GrammarManager manager)
			throws SecurityException {
		// The manager can be set only once for the life of the JVM; a second call throws even when
		// it passes the same manager.
		if (Grammar.manager != null) {
			throw new SecurityException("grammar manager is already defined");
		}
		Grammar.manager = manager;
	}

	/**
	 * Returns the grammar manager.
	 * 
	 * @return the grammar manager.
	 */
	static final GrammarManager getManager() {
		// A missing manager is reported as IllegalStateException; resolve relies on that type to
		// turn it into UnsupportedGrammarException.
		if (manager == null) {
			throw new IllegalStateException(
					"grammar manager is not initialized");
		}
		return manager;
	}

	/**
	 * The locale.
	 */
	private Locale locale;

	/**
	 * Creates a new unlocalized instance of this class.
	 */
	protected Grammar() {
		locale = null;
	}

	/**
	 * Creates a new localized instance of this class.
	 * 
	 * @param locale
	 *            the locale.
	 */
	protected Grammar(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Returns whether this object is equal to the specified object. If the
	 * specified object is not an instance of the <code>Grammar</code> class
	 * then false is returned. Otherwise this method compares the data members
	 * of both grammars and determines if they are equal.
	 * 
	 * @param object
	 *            the reference object with which to compare to.
	 * @return true if the specified object is equal to this object, otherwise
	 *         false.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;

		if (object instanceof Grammar) {
			Grammar g = (Grammar) object;
			// A null locale is equal only to another null locale.
			return locale == null ? g.locale == null : locale
					.equals(g.locale);
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the hash code value for this object.
	 * 
	 * @return the hash code for this object.
	 */
	public int hashCode() {
		// A null locale hashes to 0, matching the null rule in equals.
		return locale == null ? 0 : locale.hashCode();
	}

	/**
	 * Sets the locale.
	 * 
	 * @param locale
	 *            the locale.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Returns the locale.
	 * 
	 * @return the locale.
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Returns a resolved grammar for the specified class.
	 * 
	 * @param clazz
	 *            the grammar class.
	 * @param context
	 *            the grammar context.
	 * @return the resolved grammar.
	 * @throws GrammarException
	 *             if an error occurred resolving the grammar.
	 */
	public Grammar resolve(Class clazz, GrammarContext context)
			throws GrammarException {
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		// The class must be a concrete kind of grammar, not the abstract base itself.
		if (clazz == Grammar.class)
			throw new IllegalArgumentException(
					"must specify a type of grammar");

		if (!Grammar.class.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException(new StringBuffer().append(
					"invalid grammar class: ").append(clazz).toString());
		}
		Locale locale = getLocale();
		Grammar grammar;
		try {
			// The locale override is pushed only when this grammar has a locale, and the finally
			// block pops it under the same condition so the two stay paired.
			if (locale != null) {
				context.addOverride(locale);
			}
			// The context gets the first chance to resolve; the global manager is asked only if
			// the context returns null.
			grammar = context.resolve(this, clazz);
			if (grammar == null) {
				try {
					grammar = getManager().resolve(this, clazz, context);
				}
				catch (IllegalStateException e) {
					throw new UnsupportedGrammarException(getClass().getName(),
							e);
				}
			}
			// A null result from the manager also fails this check, because isInstance(null) is
			// false; the message then calls getClass on null, so this path throws
			// NullPointerException.
			if (!clazz.isInstance(grammar)) {
				throw new UnsupportedGrammarException(new StringBuffer().append(
						"invalid resolved grammar class: ").append(
						grammar.getClass()).toString());
			}
		}
		finally {
			// The override is removed even when resolution throws, so the context's locale stack
			// is not left unbalanced.
			if (locale != null) {
				context.removeOverride();
			}
		}
		return grammar;
	}

	/**
	 * Returns a string identifying this object.
	 * 
	 * @return a string identifying this object.
	 */
	public String toString() {
		// An unlocalized grammar prints as an empty string.
		return locale == null ? "" : locale.toString();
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
		// Locale is serializable, and a null locale round-trips as null.
		locale = (Locale) in.readObject();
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
		out.writeObject(locale);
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
		throw new IOException(new StringBuffer().append(
				"unsupported version format: ").append(version).toString());
	}
}
