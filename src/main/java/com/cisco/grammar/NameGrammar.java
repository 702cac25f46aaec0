package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * Base class for <code>Grammar</code> objects intended to be resolved
 * by their type or name.
 *  
 */

public abstract class NameGrammar implements Recognizable, Serializable {

	/** Default slot value when one is not specified */
	public static final String DEFAULT_SLOT = "tag";

	/**
	 * Serialization writes the version int, then the name and the locale, in that order.
	 */
	static final long serialVersionUID = 7876660326887592441L;

	/** serial interface version number, used for forward compatibility */
	private static int getVersionID() {
		return 1;
	}

	/** grammar name/type */
	private String name;
	/** grammar locale */
	private Locale locale;

	/** Construct a new NameGrammar */
	NameGrammar() {
		name = null;
		locale = null;
	}
	
	/** Construct a new Name grammar.
	 * @param name the grammar name
	 * @param locale the grammar locale, or <code>null</code> for the
	 * default locale
	 */
	NameGrammar(String name, Locale locale)
	{
		this.name = name;
		this.locale = locale;
	}
	
	/**
	 * Determine whether the specified object is equal to this grammar.
	 * @param object the object to be tested
	 * @return true if the object equals this grammar, and false otherwise
	 */
	public boolean equals(Object object)
	{
		if(this == object)
			return true;
		if(object instanceof NameGrammar) {
			NameGrammar wp = (NameGrammar)object;
			String name = this.name, wpname = wp.name;
			if(name == null ? wpname != null : !name.equals(wpname))
				return false;
			Locale locale = this.locale, wplocale = wp.locale;
			// Names and locales are compared null-safely; two null locales count as equal.
			return locale == null ? wplocale == null : locale.equals(wplocale);
		}
		return false;
	}

	/**
	 * Get a hash code value for this grammar.
	 * @return a hash code value for the grammar
	 */
	public int hashCode()
	{
		String name = this.name;
		int sh = name == null ? 0 : name.hashCode();
		Locale locale = this.locale;
		return locale == null ? sh : sh ^ locale.hashCode();
	}

	/**
	 * Set the grammar name.
	 * @param name the grammar name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Get the grammar name.
	 * @return the grammar name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Set the grammar locale.
	 * @param locale the new grammar locale, or <code>null</code> for the default locale
	 */
	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	/**
	 * Get the grammar locale.
	 * @return the grammar locale, or <code>null</code> for the default locale
	 */
	public Locale getLocale()
	{
		return locale;
	}

	/**
	 * Resolve this grammar to an implementation of the specified grammar class.
	 * The grammar locale, if any, is added as a context override while resolving
	 * and removed before returning.
	 * @param clazz the grammar class
	 * @param context the grammar context
	 * @return the resolved grammar
	 */
	public final Grammar resolve(Class clazz, GrammarContext context) throws GrammarException
	{
		Grammar resolved;
		Locale locale = getLocale();
		try {
			// The locale override is only pushed when a locale is set, and the finally block pops
			// it on the same condition, keeping pushes and pops balanced even when resolution
			// throws.
			if(locale != null)
				context.addOverride(locale);
			resolved = context.resolve(this, clazz);
			if(resolved == null) {
				try {
					// The context is asked first; the global manager is only used when the context
					// returns null.
					resolved = Grammar.getManager().resolve(this, clazz, context);
				}
				catch(IllegalStateException ise) {
					// An IllegalStateException from the manager is reported as an unsupported
					// grammar for this class.
					throw new UnsupportedGrammarException(getClass().getName(), ise);
				}
			}
			// A null result also fails this check, since isInstance is false for null, and is
			// reported with a null class.
			if(!clazz.isInstance(resolved))
				throw new UnsupportedGrammarException("invalid resolved grammar class: " + (resolved == null ? null : resolved.getClass()));
		}finally{
			if(locale != null) {
				context.removeOverride();
			}
		}
		return resolved;
	}

	/**
	 * Get a string representation of this grammar.
	 * @return a string representation of this grammar
	 */
	public String toString()
	{
		String name = this.name;
		// Only the text after the last backslash is shown, for example "a\\b\\c" gives "c"; a null
		// name throws a NullPointerException.
		int i = name.lastIndexOf('\\');
		if(i == -1)
			i = 0;
		else 
			i++;
		return name.substring(i);
	}

	/**
	 * Read data from a stream with this object's format.
	 * @param in the stream to read from
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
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
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Read the current version from a stream.
	 * @param in the stream to read from
	 */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		name = (String)in.readObject();
		locale = (Locale)in.readObject();
	}

	/**
	 * Write this object's current version to a stream.
	 * @param out the stream to write to
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
	{
		out.writeObject(name);
		out.writeObject(locale);
	}

	/**
	 * Read an incompatible version from a stream.
	 * @param version the version id to read
	 * @param in the stream to read from
	 */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}
}
