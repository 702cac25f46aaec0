package com.cisco.grammar;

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
 * The <code>MenuGrammar</code> class implements a menu-based grammar.
 */
public class MenuGrammar implements Recognizable, Resettable, Serializable {
	/**
	 * The serial version UID of this object.
	 */
	static final long serialVersionUID = -7314155900749467127L;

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
	 * A named menu item holding a recognizable grammar and a tag.
	 */
	public static class Item implements Serializable {
		/**
		 * The serial version UID of this object.
		 */
		static final long serialVersionUID = -7939856089073540327L;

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
		 * The item name.
		 */
		private String name;

		/**
		 * The item tag.
		 */
		private String tag;

		/**
		 * The recognizable grammar of this item.
		 */
		private Recognizable grammar;

		/**
		 * Creates a menu item; none of the arguments may be null.
		 */
		private Item(String name, Recognizable grammar, String tag) {
			// Items must have no null fields; toString, and equals through map values, rely on
			// this.
			if (name == null)
				throw new NullPointerException("invalid null item name");

			if (grammar == null)
				throw new NullPointerException("invalid null grammar");

			if (tag == null)
				throw new NullPointerException("invalid null tag");

			this.name = name;
			this.grammar = grammar;
			this.tag = tag;
		}

		/**
		 * Returns the recognizable grammar of this item.
		 */
		public final Recognizable getGrammar() {
			return grammar;
		}
		/**
		 * Returns the item tag.
		 */
		public final String getTag() {
			return tag;
		}

		/**
		 * Returns the item name.
		 */
		public final String getName() {
			return name;
		}

		/**
		 * Returns a string identifying this object.
		 * 
		 * @return a string identifying this object.
		 */
		public String toString() {
			return new StringBuffer().append(grammar).append(":").append(tag)
					.toString();
		}

		/**
		 * Returns whether this item is equal to the specified object.
		 * 
		 * @param object
		 *            the reference object with which to compare to.
		 * @return true if the specified object is an equal item, otherwise
		 *         false.
		 */
		public boolean equals(Object object) {
			if (this == object)
				return true;

			if (object instanceof Item) {
				Item item = (Item) object;
				return name.equals(item.name) && grammar.equals(item.grammar)
						&& tag.equals(item.tag);
			}
			else {
				return false;
			}
		}

		/**
		 * Returns the hash code value for this item.
		 * 
		 * @return the hash code for this item.
		 */
		public int hashCode() {
			return name.hashCode() ^ grammar.hashCode() ^ tag.hashCode();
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
			// The read order must match writeObjectCurrentVersion: name, grammar, tag.
			name = (String) in.readObject();
			grammar = (Recognizable) in.readObject();
			tag = (String) in.readObject();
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
			out.writeObject(name);
			out.writeObject(grammar);
			out.writeObject(tag);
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
		private void readObjectIncompatibleVersion(int version,
				ObjectInputStream in) throws IOException,
				ClassNotFoundException {
			throw new IOException(new StringBuffer().append(
					"unsupported version format: ").append(version).toString());
		}
	}

	/**
	 * The options for this menu.
	 */
	protected Map items;

	/**
	 * The locale.
	 */
	private Locale locale;

	/**
	 * Creates a new instance of a menu-based grammar.
	 */
	public MenuGrammar() {
		// Items are keyed by name, so adding an item with a name already in use replaces the old
		// item.
		items = new HashMap(12);
		locale = null;
	}

	/**
	 * Creates a new instance of a menu-based grammar for the specified locale.
	 * 
	 * @param locale
	 *            the locale.
	 */
	public MenuGrammar(Locale locale) {
		items = new HashMap(12);
		this.locale = locale;
	}

	/**
	 * Sets the locale.
	 * 
	 * @param locale
	 *            a locale or null to unset the locale.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Returns the locale.
	 * 
	 * @return the locale or null if no locale is set.
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Resets each resettable item grammar of this menu with the specified
	 * context.
	 * 
	 * @param context
	 *            the grammar context.
	 */
	public void reset(GrammarContext context) {
		// Only item grammars that implement Resettable are reset; the others are skipped.
		for (Iterator i = items.values().iterator(); i.hasNext();) {
			Recognizable r = ((Item) i.next()).getGrammar();
			if (r instanceof Resettable) {
				((Resettable) r).reset(context);
			}
		}
	}

	/**
	 * Adds a menu item with the specified parameters.
	 * 
	 * @param name
	 *            the item name to be returned.
	 * @param gsl
	 *            the complete GSL sequence of recognizable components that make
	 *            up this item.
	 * @param tag
	 *            the item tag.
	 */
	public void add(String name, String gsl, String tag) {
		// The slot "dummy" is passed only because the constructor needs a slot; the item is looked
		// up by its name. A null gsl throws NullPointerException from GSLTextGrammar.
		items.put(name, new Item(name, new GSLTextGrammar("dummy", gsl), tag));
	}

	/**
	 * Adds a menu item with the specified parameters.
	 * 
	 * @param name
	 *            the item name to be returned.
	 * @param digit
	 *            the single digit to be recognized.
	 * @param tag
	 *            the item tag.
	 */
	public void add(String name, char digit, String tag) {
		// The same tag is given to the digit grammar and to the item.
		items.put(name, new Item(name, new SingleDigitGrammar(digit, tag), tag));
	}

	/**
	 * Adds a menu item with the specified parameters.
	 * 
	 * @param name
	 *            the item name to be returned.
	 * @param grammar
	 *            the recognizable grammar.
	 * @param tag
	 *            the tag to be returned.
	 */
	public void add(String name, Recognizable grammar, String tag) {
		items.put(name, new Item(name, grammar, tag));
	}

	/**
	 * Returns the item with the specified name from the menu.
	 * 
	 * @param name
	 *            the name of the item to be returned.
	 * @return the item or null.
	 */
	public Item get(String name) {
		return (Item) items.get(name);
	}

	/**
	 * Returns an iterator over the items in this menu. The iterator is only
	 * valid for the state of this menu. Modifications to this menu invalidates
	 * the previous iterators returned.
	 * 
	 * @return the iterator over the items in this menu.
	 */
	public Iterator items() {
		return items.values().iterator();
	}

	/**
	 * Removes an item from the menu with the specified parameters.
	 * 
	 * @param name
	 *            the name of the menu item to be removed.
	 */
	public void remove(String name) {
		items.remove(name);
	}

	/**
	 * Removes all items from the menu.
	 */
	public void clear() {
		items.clear();
	}

	/**
	 * Returns the size of this menu grammar.
	 * 
	 * @return the size of this menu grammar.
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Returns whether this menu grammar is empty.
	 * 
	 * @return true if this menu grammar is empty, otherwise false.
	 */
	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Returns whether this object is equal to the specified object. If the
	 * specified object is not an instance of the <code>MenuGrammar</code>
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

		if (object instanceof MenuGrammar) {
			MenuGrammar mg = (MenuGrammar) object;
			// The locale and the items must both match; a null locale equals only a null locale.
			return (locale == null ? mg.locale == null : locale
					.equals(mg.locale))
					&& items.equals(mg.items);
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the hash code value for this object. The hash value is computed
	 * using all the items and the locale of this menu grammar.
	 * 
	 * @return the hash code for this object.
	 */
	public int hashCode() {
		int h = items.hashCode();
		// With no locale the hash is just the items' hash, which agrees with equals.
		return locale == null ? h : locale.hashCode() ^ h;
	}

	/**
	 * Returns a string identifying this object.
	 * 
	 * @return a string identifying this object.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("M[");
		Iterator i = items();
		if (i.hasNext()) {
			buf.append(i.next());
		}
		while (i.hasNext()) {
			buf.append(", ").append(i.next());
		}
		buf.append(']');

		if (locale != null) {
			buf.append(':').append(locale.toString());
		}
		return buf.toString();
	}

	/**
	 * Returns a grammar that implements the specific grammar class based upon
	 * this grammar.
	 * 
	 * @param clazz
	 *            the grammar class.
	 * @param context
	 *            the grammar context.
	 * @return a grammar to be used in this context.
	 * @throws GrammarException
	 *             if an error occurs while resolving the grammar.
	 */
	public final Grammar resolve(Class clazz, GrammarContext context)
			throws GrammarException {
		// This follows the same resolve order as Grammar.resolve: locale override, then the
		// context, then the manager, with the override always removed in finally.
		Locale locale = getLocale();
		Grammar grammar;
		try {
			if (locale != null) {
				context.addOverride(locale);
			}
			grammar = context.resolve(this, clazz);
			if (grammar == null) {
				try {
					grammar = Grammar.getManager().resolve(this, clazz, context);
				}
				catch (IllegalStateException e) {
					throw new UnsupportedGrammarException(getClass().getName(),
							e);
				}
			}
			// A null result from the manager fails here too, and the message's getClass call then
			// throws NullPointerException.
			if (!clazz.isInstance(grammar)) {
				throw new UnsupportedGrammarException(new StringBuffer().append(
						"invalid resolved grammar class: ").append(
						grammar.getClass()).toString());
			}
		}
		finally {
			if (locale != null) {
				context.removeOverride();
			}
		}
		return grammar;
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
		// The locale is read before the items, matching the write order.
		locale = (Locale) in.readObject();
		items = (Map) in.readObject();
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
		out.writeObject(items);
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
