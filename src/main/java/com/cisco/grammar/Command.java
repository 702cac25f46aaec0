package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base class for commands. Subclasses supply paramString for toString and add their own serialized
 * state after the version written here.
 */
public abstract class Command
	implements Serializable, Cloneable
{
	static final long serialVersionUID = 8463555086752153805L;
	private static final int CURRENT_VERSION = 1;
	private static int  getVersionID() { return CURRENT_VERSION; }


	// java.lang.Object overrides ----------------------------------------------

	/**
	 * Tests two commands for equality. Returns <code>true</code> if the
	 * other object is a command.
	 * @param object other object to test with for equality
	 * @return boolean indicating whether both objects are equal
	 */
	public boolean equals(Object object)
	{
		if (this == object)
			return true;

		// Any two Commands are equal here regardless of their class; subclasses are expected to
		// narrow this by overriding equals.
		return object instanceof Command;
	}

	/**
	 * Returns a hashcode for this object.
	 * @return hashcode for this command
	 */
	public int hashCode()
	{
		// This keeps identity hashing even though equals treats all Commands as equal, so equal
		// commands may still hash differently unless a subclass overrides hashCode.
		return super.hashCode();
	}

	/**
	 * Returns a clone of this command.
	 * Calls <code>super.clone()</code> and does nothing else.
	 * @return a clone of this command
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException exception)
		{
			// Cloneable is implemented by this class, so this branch is not expected to be
			// reached.
			throw new InternalError(exception.getMessage());
		}
	}

	/**
	 * Returns a string representation of this command.
	 * @return string representation of this command.
	 */
	public String toString()
	{
		return "Command[" + paramString() + "]";
	}

	/**
	 * Returns a string describing the parameter data in this command.
	 * Subclasses implement this method to supply the data used by
	 * <code>toString()</code>.
	 * @return string describing the parameters of this command.
	 */
	public abstract String paramString();


	// Serializable overrides -------------------------------------------------

	/**
	 * Reads the version format.
	 * No further data is read.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// Only the version int is stored at this level; each subclass writes its own fields
		// separately.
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
	 * Writes the version format.
	 * No further data is written.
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
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

}
