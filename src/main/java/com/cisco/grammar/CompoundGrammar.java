package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * An ordered list of grammars with an optional locale. A null locale means the locale is dynamic
 * and supplied by the resolving context.
 */
public class CompoundGrammar
	implements Recognizable, Compoundable, Serializable
{
	static final long serialVersionUID = -2342342423423499944L;
	private static final int CURRENT_VERSION = 1;
	private static int  getVersionID() { return CURRENT_VERSION; }


	/**
	 * Constructs a compound grammar with a dynamic locale.
	 */
	public CompoundGrammar()
	{
		// Null selects the dynamic locale, so resolve adds no override.
		locale = null;
	}

	/**
	 * Constructs a compound grammar adding the specific grammar, with a dynamic locale.
	 * @param grammar grammar to add
	 * @exception NullPointerException -  if grammar is null
	 */
	public CompoundGrammar(Recognizable grammar)
	{
		locale = null;
		// Unlike the array, collection and iterator constructors, this one rejects a null grammar.
		add(grammar);
	}

	/**
	 * Constructs a compound grammar with the specified locale.
	 * @param locale locale, may be null
	 */
	public CompoundGrammar(Locale locale)
	{
		this.locale = locale;
	}

	/**
	 * Constructs a compound grammar with the specified locale and one initial grammar.
	 * The specific grammar will be added to this grammar.
	 * @param grammar grammar to add
	 * @param locale locale
	 * @exception NullPointerException -  if grammar is null
	 */
	public CompoundGrammar(Recognizable grammar, Locale locale)
	{
		this(locale);
		add(grammar);
	}

	/**
	 * Constructs a compound grammar with the specified locale, with an initial list
	 * of grammars. All non-null elements in the array will be added to this grammar.
	 * @param grammars array of grammars to add automatically, may be null
	 * @param locale locale
	 */
	public CompoundGrammar(Recognizable[] grammars, Locale locale)
	{
		this(locale);
		if (grammars == null)
			return;

		for (int i = 0; i < grammars.length; i++)
		{
			Recognizable r = grammars[i];
			// Null entries are skipped silently instead of throwing, unlike add.
			if (r != null)
				this.grammars.add(r);
		}
	}

	/**
	 * Constructs a compound grammar with the specified locale, with an initial collection
	 * of grammars. All instances of Recognizable in the list will be added to this grammar.
	 * @param grammars collection of grammars to add automatically, may be null
	 * @param locale locale
	 */
	public CompoundGrammar(Collection grammars, Locale locale)
	{
		this(locale);
		if (grammars == null)
			return;

		Iterator i = grammars.iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			// Elements that are not Recognizable, including nulls, are dropped without error.
			if (o instanceof Recognizable)
				this.grammars.add(o);
		}
	}

	/**
	 * Constructs a compound grammar with the specified locale, with an initial
	 * iterator of grammars. All instances of Recognizable in the iterator will be
	 * added to this grammar.
	 * @param grammars iterator of grammars, may be null
	 * @param locale locale
	 */
	public CompoundGrammar(Iterator grammars, Locale locale)
	{
		this(locale);
		if (grammars == null)
			return;

		while (grammars.hasNext())
		{
			Object o = grammars.next();
			if (o instanceof Recognizable)
				this.grammars.add(o);
		}
	}


	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public Locale getLocale()
	{
		return locale;
	}


	/**
	 * Only grammars that implement Resettable are reset, and they are reset in list order; the
	 * others are left untouched.
	 */
	public void reset(GrammarContext context)
	{
		Iterator i = grammars.iterator();
		while (i.hasNext())
		{
			Object r = i.next();
			if (r instanceof Resettable)
				((Resettable)r).reset(context);
		}
	}


	/**
	 * Adds a grammar to this compound grammar.
	 * @param grammar grammar
	 */
	public void add(Recognizable grammar)
	{
		if (grammar == null)
			throw new NullPointerException("invalid null grammar");
		grammars.add(grammar);
	}

	/**
	 * Returns an iterator over all the grammars of this compound grammar.
	 * @return iterator of Grammar
	 */
	public Iterator grammars()
	{
		return grammars.iterator();
	}

	/**
	 * Returns the element at the specified position in this list.
	 */
	public Recognizable get(int index)
	{
		// Out-of-range indexes throw IndexOutOfBoundsException from the list.
		return (Recognizable)grammars.get(index);
	}


	/**
	 * Removes the element at the specified position in this list.
	 */
	public void remove(int index)
	{
		grammars.remove(index);
	}


	/**
	 * Removes all of the elements from this list.
	 * The list will be empty after this call returns.
	 */
	public void clear()
	{
		grammars.clear();
	}

	/**
	 * Returns the number of elements in this list.
	 * If this list contains more than <tt>Integer.MAX_VALUE</tt> elements,
	 * returns <tt>Integer.MAX_VALUE</tt>.
	 */
	public int size()
	{
		return grammars.size();
	}

	/**
	 * Returns <tt>true</tt> if this list contains no elements.
	 */
	public boolean isEmpty()
	{
		return grammars.isEmpty();
	}


	/**
	 * This is a LinkedList, so get and remove by index are linear in the list size.
	 */
	private List grammars = new LinkedList();
	private Locale locale;


	// java.lang.Object overrides ----------------------------------------------

	/**
	 * Returns a comparison of the locale and list of grammars of the
	 * object against this compound grammar. Two compound grammars are
	 * equivalent if both have the same locale and equivalent list of
	 * grammars.
	 * @return boolean whether they are equal
	 */
	public boolean equals(Object object)
	{
		if (this == object)
			return true;

		if (object instanceof CompoundGrammar)
		{
			CompoundGrammar cg = (CompoundGrammar)object;
			Locale locale = this.locale;
			Locale cglocale = cg.locale;
			// Order matters, because List.equals compares the grammars position by position.
			return (locale == null ? cglocale == null : locale.equals(cglocale))
				&& grammars.equals(cg.grammars);
		}

		return false;
	}

	/**
	 * Returns a hashcode for this object.
	 * This is the hashcode of the grammar list, XORed with the
	 * hashcode of the locale if the locale is not null.
	 * @return hashcode for this compound grammar
	 */
	public int hashCode()
	{
		int h = grammars.hashCode();
		Locale locale = this.locale;
		// When the locale is null the hash is just the list hash, which stays consistent with
		// equals because two null locales compare equal.
		return locale == null ? h : locale.hashCode() ^ h;
	}

	/**
	 * Returns a string representation of this compound grammar.
	 * @return string representation of this compound grammar.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("C[");
		Iterator i = grammars();
		if (i.hasNext())
			buf.append(i.next());
		while (i.hasNext())
		{
			buf.append(", ").append(i.next());
		}

		buf.append(']');

		Locale locale = this.locale;
		if (locale != null)
			buf.append(':').append(locale.toString());

		return buf.toString();
	}


	// Recognizable methods ----------------------------------------------------

	public final Grammar resolve(Class clazz, GrammarContext context)
		throws GrammarException
	{
		Locale locale = getLocale();
		try
		{
			// The override is pushed only when a locale is set, and it is removed in finally under
			// the same condition so that push and pop always pair up, even on exceptions.
			if (locale != null)
				context.addOverride(locale);

			// The context is consulted first, and the global manager is used only when the context
			// returns null.
			Grammar g = context.resolve(this, clazz);
			if (g == null)
			{
				try
				{
					g = Grammar.getManager().resolve(this, clazz, context);
				}
				catch (IllegalStateException exception)
				{
					// An IllegalStateException from the manager means no resolver exists for this
					// type, and it is reported as an unsupported grammar.
					throw new UnsupportedGrammarException(getClass().getName(), exception);
				}
			}
			// If g is null, isInstance is false and the message line then throws
			// NullPointerException.
			if (!clazz.isInstance(g))
				throw new UnsupportedGrammarException("invalid resolved grammar class: " + g.getClass());
			return g;
		}
		finally
		{
			if (locale != null)
				context.removeOverride();
		}
	}


	// Serializable overrides -------------------------------------------------

	/**
	 * Reads the version format, then the locale and the grammars.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		int v = in.readInt();
		if (v == getVersionID())
		{
			readObjectCurrentVersion(in);
		}
		else
		{
			readObjectIncompatibleVersion(v, in);
		}
	}

	/**
	 * Writes the version format, then the locale and the grammars.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// Fields are read in the same order they were written: the locale, then the list.
		locale = (Locale)in.readObject();
		grammars = (List)in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
		out.writeObject(locale);
		out.writeObject(grammars);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

}
