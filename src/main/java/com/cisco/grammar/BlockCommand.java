/*
 * An ordered, LinkedList-backed block of Command objects with index access, inserts placed
 * relative to an existing command, and a ListIterator whose set and add check their argument.
 * Every set and add method refuses null commands, and replace, insertAfter and insertBefore do
 * nothing when the anchor is null, is the same object as the new command, or is not found. clone
 * copies each command, and serialization writes a version number followed by the whole list.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A list of commands.
 */
public class BlockCommand extends Command
{
	static final long serialVersionUID = -5948292622783533475L;
	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() { return(CURRENT_VERSION); }

	private List commands = new LinkedList();

	public ListIterator iterator()
	{
		final ListIterator iterator = commands.listIterator();
		// Delegates to the list iterator, but set and add reject null with
		// IllegalArgumentException and non-Command objects with ClassCastException, so elements
		// placed through it stay Commands.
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
					if (o instanceof Command)
						iterator.set(o);
					else if (o == null)
						throw new IllegalArgumentException("invalid null command");
					else 
						throw new ClassCastException("not a command: " + o.getClass().getName());
				}

				public void add(Object o)
				{
					if (o instanceof Command)
						iterator.add(o);
					else if (o == null)
						throw new IllegalArgumentException("invalid null command");
					else 
						throw new ClassCastException("not a command: " + o.getClass().getName());
				}
			});
	}

	public Command get(int i)
	{ return((Command)commands.get(i)); }

	public void set(int i, Command command)
	{
		if (command == null)
			throw new NullPointerException("invalid null command");
		commands.set(i, command);
	}

	/**
	 * indexOf uses equals, so the first command equal to original is replaced, not necessarily the
	 * same instance; the null check on command runs only after original is known to be non-null
	 * and distinct.
	 */
	public void replace(Command original, Command command)
	{
		if (original != null && original != command) {
			if (command == null)
				throw new NullPointerException("invalid null command");
			int i = commands.indexOf(original);
			if (i != -1)
				commands.set(i, command);
		}
	}

	public void add(Command command)
	{
		if (command == null)
			throw new NullPointerException("invalid null command");
		commands.add(command);
	}

	public void add(int i, Command command)
	{
		if (command == null)
			throw new NullPointerException("invalid null command");
		commands.add(i, command);
	}

	/**
	 * Inserts at i + 1, right after the first equal match; for example, with [a, b] and original
	 * b, the command lands at index 2, the end of the list.
	 */
	public void insertAfter(Command original, Command command)
	{
		if (original != null && original != command) {
			if (command == null)
				throw new NullPointerException("invalid null command");
			int i = commands.indexOf(original);
			if (i != -1)
				commands.add(i + 1, command);
		}
	}

	/**
	 * Inserting at the match's own index shifts original and everything after it one place to the
	 * right.
	 */
	public void insertBefore(Command original, Command command)
	{
		if (original != null && original != command) {
			if (command == null)
				throw new NullPointerException("invalid null command");
			int i = commands.indexOf(original);
			if (i != -1)
				commands.add(i, command);
		}
	}

	public void remove(int i)
	{ commands.remove(i); }

	/**
	 * Removes the first command equal to the argument; a command that is absent is ignored.
	 */
	public void remove(Command command)
	{ commands.remove(command); }

	public int size()
	{ return(commands.size()); }

	public boolean isEmpty()
	{ return(commands.isEmpty()); }

	public int indexOf(Command command)
	{ return(commands.indexOf(command)); }

	/**
	 * Equal when the parent's test passes, the other object is a BlockCommand, and both lists hold
	 * equal commands in the same order.
	 */
	public boolean equals(Object object)
	{
		if (super.equals(object) && object instanceof BlockCommand)
			{
				BlockCommand b = (BlockCommand)object;
				return(commands.equals(b.commands));
			}
		else
			return(false);
	}

	public int hashCode()
	{ return(commands.hashCode()); }

	public Object clone()
	{
		// The list is copied and each entry is replaced with its clone, so the copy and this block
		// hold separate command objects.
		BlockCommand b = (BlockCommand)super.clone();
		b.commands = new LinkedList(commands);
		for (ListIterator i = b.commands.listIterator(); i.hasNext(); ) 
			i.set(((Command)i.next()).clone());
		return(b);
	}

	public String toString()
	{ return("BlockCommand[" + paramString() + "]"); }

	public String paramString()
	{
		// Comma-joins the commands' string forms, giving an empty string for an empty block.
		StringBuffer buf = null;
		for (Iterator i = commands.iterator(); i.hasNext(); ) {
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
		// Reads the version first; any value but 1 throws IOException before the list is read.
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
	{ commands = (List)in.readObject(); }

	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{ out.writeObject(commands); }

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{ throw new IOException("unsupported version format: " + version); }
}
