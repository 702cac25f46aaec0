package com.cisco.grammar;

import com.cisco.util.FilterIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * The <code>LocaleGrammar</code> class implements a locale-based grammar.
 * The most applicable grammar is selected based upon the locale information
 * provided when the grammar is being resolved and the recognizable grammars
 * contained in the locale-based grammar. The recognizable grammar that best
 * matches the locale is chosen.
 */
public class LocaleGrammar implements Recognizable, Resettable, Serializable {
	/**
	 * The serial version UID of this object.
	 */
	static final long serialVersionUID = 3615491004204457465L;

	/**
	 * The current version.
	 */
	private static final int CURRENT_VERSION = 1;

	/**
	 * Returns the version ID.
	 */
	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * The grammars for each locale.
	 */
	protected Map grammars;

	/**
	 * Returns the matching grammar for the specified locales. This method
	 * iterates over each locale and tries to select the best matching grammar
	 * based upon the specified locale. This method returns when either the
	 * specified locale matches a grammar exactly, or the best matching grammar
	 * for the most preferred locale is selected.
	 * 
	 * @param locales
	 *            the preferred locales.
	 * @return the matching grammar.
	 */
	private Recognizable getNextGrammar(Locale[] locales) {
		// One buffer is reused for every locale and trimmed in place as the locale name gets
		// shorter.
		StringBuffer localeName = new StringBuffer();

		for (int i = 0; i < locales.length; i++) {
			Locale locale = locales[i];
			// Each locale falls back from most to least specific. For example, en_US_WIN tries
			// en_US_WIN, then en_US, then en, before moving on to the next preferred locale.
			for (localeName.setLength(0), localeName.append(locale.toString());;) {
				String localeStr = localeName.toString();
				Recognizable grammar = get(localeStr);
				if (grammar != null) {
					return grammar;
				}
				int j = localeStr.lastIndexOf('_');
				// The loop stops at the first '_' or when there is none; j > 0 also stops a name
				// that starts with '_' from shrinking to the empty key.
				if (j > 0) {
					localeName.setLength(j);
				}
				else {
					break;
				}
			}
		}
		// When no preferred locale matches, the grammar stored under "" is the default; null means
		// none was added.
		return get("");
	}

	/**
	 * Creates a defaulted locale-based grammar.
	 */
	public LocaleGrammar() {
		// Keys are locale strings from Locale.toString, so a Locale and its string form name the
		// same entry.
		grammars = new HashMap(10);
	}

	/**
	 * Adds the specified grammar under the specified locale.
	 * 
	 * @param grammar
	 *            the grammar.
	 * @param locale
	 *            the locale.
	 */
	public void add(Recognizable grammar, Locale locale) {
		add(grammar, locale.toString());
	}

	/**
	 * Adds the specified grammar under the specified locale.
	 * 
	 * @param grammar
	 *            the grammar.
	 * @param locale
	 *            the locale.
	 */
	public void add(Recognizable grammar, String locale) {
		// An existing grammar for the same locale is replaced.
		grammars.put(locale, grammar);
	}

	/**
	 * Removes all grammars from this locale-based grammar.
	 */
	public void clear() {
		grammars.clear();
	}

	/**
	 * Returns the size of this locale-based grammar.
	 * 
	 * @return the size of this locale-based grammar.
	 */
	public int size() {
		return grammars.size();
	}

	/**
	 * Returns whether this locale-based grammar is empty.
	 * 
	 * @return true if this locale-based grammar is empty, otherwise false.
	 */
	public boolean isEmpty() {
		return grammars.isEmpty();
	}

	/**
	 * Returns the recognizable grammar associated with all locales.
	 * 
	 * @return the recognizable grammars.
	 */
	public Recognizable[] get() {
		Recognizable[] g = new Recognizable[grammars.size()];
		return (Recognizable[]) grammars.values().toArray(g);
	}

	/**
	 * Returns the recognizable grammar under the specified locale.
	 * 
	 * @param locale
	 *            the locale.
	 * @return the recognizable grammar under the specified locale.
	 */
	public Recognizable get(Locale locale) {
		return get(locale.toString());
	}

	/**
	 * Returns the recognizable grammar under the specified locale.
	 * 
	 * @param locale
	 *            the locale.
	 * @return the recognizable grammar under the specified locale.
	 */
	public Recognizable get(String locale) {
		return (Recognizable) grammars.get(locale);
	}

	/**
	 * Removes the grammar under the specified locale.
	 * 
	 * @param locale
	 *            the locale.
	 */
	public void remove(Locale locale) {
		remove(locale.toString());
	}

	/**
	 * Removes the grammar under the specified locale.
	 * 
	 * @param locale
	 *            the locale.
	 */
	public void remove(String locale) {
		grammars.remove(locale);
	}

	/**
	 * Resets each resettable grammar contained in this grammar with the
	 * specified context. Grammars that are not resettable are ignored.
	 * 
	 * @param context
	 *            the grammar context.
	 */
	public void reset(GrammarContext context) {
		Iterator i = new FilterIterator(grammars.values().iterator(),
				Resettable.Filter.filter);
		while (i.hasNext()) {
			((Resettable) i.next()).reset(context);
		}
	}

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon this grammar.
	 * 
	 * @param clazz
	 *            the grammar class.
	 * @param context
	 *            the grammar context.
	 * @return a grammar to be used in this context.
	 * @throws GrammarException
	 *             if an error occurs while resolving the grammar.
	 */
	public Grammar resolve(Class clazz, GrammarContext context)
			throws GrammarException {
		// An empty locales array skips straight to the "" default.
		Recognizable grammar = getNextGrammar(context.getLocales());
		if (grammar != null) {
			return grammar.resolve(clazz, context);
		}
		throw new UndefinedGrammarException(new StringBuffer().append(
				"no grammar defined for locale: ").append(context.getLocale())
				.toString());
	}

	/**
	 * Returns whether this object is equal to the specified object. If the
	 * specified object is not an instance of the <code>LocaleGrammar</code>
	 * class then false is returned. Otherwise this method compares the data
	 * members of both grammars and determines if they are equal.
	 * 
	 * @param object
	 *            the reference object with which to compare to.
	 * @return true if the specified object is equal to this object, otherwise
	 *         false.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;

		if (object instanceof LocaleGrammar) {
			LocaleGrammar lp = (LocaleGrammar) object;
			// Two of these are equal when their locale-to-grammar maps are equal, so the order in
			// which grammars were added does not matter.
			return grammars.equals(lp.grammars);
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the hash code value for this object. The hash value is computed
	 * using all locale-specific grammars of the <code>LocaleGrammar</code>
	 * class.
	 * 
	 * @return the hash code for this object.
	 */
	public int hashCode() {
		return grammars.hashCode();
	}

	/**
	 * Returns a string identifying this object.
	 * 
	 * @return a string identifying this object.
	 */
	public String toString() {
		// The entries follow HashMap order, so the output order is not stable between runs.
		StringBuffer buf = new StringBuffer("L[");
		Iterator i = grammars.entrySet().iterator();
		if (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			buf.append(e.getValue()).append(':').append(e.getKey());
		}
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			buf.append(" ,").append(e.getValue()).append(':').append(e.getKey());
		}
		buf.append(']');
		return buf.toString();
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
		// The map read back is used as-is; the HashMap made in the constructor is not involved.
		grammars = (Map) in.readObject();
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
		out.writeObject(grammars);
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
