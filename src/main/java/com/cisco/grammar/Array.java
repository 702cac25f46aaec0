/*
 * A Value that holds an ordered list of other Value elements; the set and add methods and the list
 * iterator refuse null and non-Value entries. The list starts with capacity 5, is reached through
 * index methods and a checking ListIterator, copied element by element by clone, and serialized as
 * a version number followed by the list.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class Array extends Value
{
	static final long serialVersionUID = -3179623641845219581L;
	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() { return(CURRENT_VERSION); }

	private List values = new ArrayList(5);

	public ListIterator iterator()
	{
		// Wraps the list's own iterator so traversal and removal pass straight through, while set
		// and add check their argument first: null gives IllegalArgumentException, and a non-Value
		// gives ClassCastException.
		final ListIterator iterator = values.listIterator();
		return(new ListIterator()
			{
				public boolean hasNext()
				{ return(iterator.hasNext()); }

				public Object next()
				{ return(iterator.next()); }

				public boolean hasPrevious()
				{ return(iterator.hasPrevious()); }

				public Object previous()
				{ return(iterator.previous()); }

				public int nextIndex()
				{ return(iterator.nextIndex()); }
 
				public int previousIndex()
				{ return(iterator.previousIndex()); }

				public void remove()
				{ iterator.remove(); }

				public void set(Object o)
				{
					if (o instanceof Value)
						iterator.set(o);
					else if (o == null)
						throw new IllegalArgumentException("invalid null value");
					else 
						throw new ClassCastException("not a value: " + o.getClass().getName());
				}

				public void add(Object o)
				{
					if (o instanceof Value)
						iterator.add(o);
					else if (o == null)
						throw new IllegalArgumentException("invalid null value");
					else 
						throw new ClassCastException("not a value: " + o.getClass().getName());
				}
			});
	}

	public Value get(int i)
	{ return((Value)values.get(i)); }

	/**
	 * Null gives NullPointerException here, unlike the iterator's IllegalArgumentException; an
	 * index out of range fails as List.set does.
	 */
	public void set(int i, Value value)
	{
		if (value == null)
			throw new NullPointerException("invalid null value");

		values.set(i, value);
	}

	public void add(Value value)
	{
		if (value == null)
			throw new NullPointerException("invalid null value");

		values.add(value);
	}

	public void add(int i, Value value)
	{
		if (value == null)
			throw new NullPointerException("invalid null value");

		values.add(i, value);
	}

	public void remove(int i)
	{ values.remove(i); }

	public int size()
	{ return(values.size()); }
  
	public boolean isEmpty()
	{ return(values.isEmpty()); }

	public boolean equals(Object object)
	{
		return(super.equals(object) &&
			   object instanceof Array &&
			   values.equals(((Array)object).values));
	}

	public int hashCode()
	{ return(values.hashCode()); }

	public Object clone()
	{
		// The list is copied and each element is then replaced by its own clone, so the copy holds
		// its own element objects rather than this array's.
		Array a = (Array)super.clone();
		a.values = new ArrayList(values);
		for (ListIterator i = a.values.listIterator(); i.hasNext(); ) 
			i.set(((Value)i.next()).clone());
		return(a);
	}

	public String toString()
	{ return("Array[" + paramString() + "]"); }

	public String paramString()
	{
		// buf stays null until the first element, so a comma goes only between elements; for
		// example, elements a, b, c give "a,b,c", and an empty array gives an empty string.
		StringBuffer buf = null;
		for (Iterator i = values.iterator(); i.hasNext(); ) {
			if (buf == null)
				buf = new StringBuffer();
			else
				buf.append(',');
			buf.append(i.next());
		}
		return(buf == null ? "" : buf.toString());
	}

// custom serialization:

	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// Only version 1 is accepted; the list is then read back whole, as
		// writeObjectCurrentVersion wrote it.
		int v = in.readInt();
		if (v == getVersionID())
		    readObjectCurrentVersion(in);
		else
		    readObjectIncompatibleVersion(v, in);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
	    throws IOException, ClassNotFoundException
	{ values = (List)in.readObject(); }

	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{ out.writeObject(values); }

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{ throw new IOException("unsupported version format: " + version); }
}
