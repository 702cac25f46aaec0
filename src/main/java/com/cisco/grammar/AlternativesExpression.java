/*
 * An expression type that adds no state of its own to ContainerExpression and differs from it only
 * in type, which equals checks, and in the name toString prints. Serialization writes a version
 * number ahead of its empty field set.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AlternativesExpression 
	extends ContainerExpression
{
	static final long serialVersionUID = 4480366239883800556L;
	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() { return(CURRENT_VERSION); }

	/**
	 * Equal only when the parent's test passes and the other object is also an
	 * AlternativesExpression.
	 */
	public boolean equals(Object object)
	{
		return(super.equals(object) && 
			   object instanceof AlternativesExpression);
	}

	public String toString()
	{ return("AlternativesExpression[" + paramString() + "]"); }

// custom serialization:

	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// The version int comes first in the stream; only version 1 is read, and any other value
		// fails with IOException.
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
	{}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{ throw new IOException("unsupported version format: " + version); }
}
