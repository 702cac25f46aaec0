package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Directed edge between two steps; either end may be null since the constructor and setTo accept
 * anything.
 */
public class WFConnection implements Serializable
{
	static final private long serialVersionUID = -4179804002506350405L;

	protected WFStep stepFrom;
	protected WFStep stepTo;

	public WFConnection(WFStep stepFrom, WFStep stepTo)
	{
		this.stepFrom = stepFrom;
		this.stepTo = stepTo;
	}

	/**
	 * Get the starter step for this connection.
	 *
	 * @return The connection starter WFStep.
	 */
	public WFStep getFrom()
	{
		return stepFrom;
	}

	/**
	 * Get the destination step for this connection.
	 *
	 * @return The connection destination WFStep.
	 */
	public WFStep getTo()
	{
		return stepTo;
	}


	/**
	 * Sets the destination step for this connection.
	 * This method can be used for the sake of connection re-targeting.
	 *
	 */
	public void setTo(WFStep newTo)
	{
			// Only the destination can be changed; the source stays fixed for the life of the
			// connection.
			this.stepTo =newTo;
	}


	//+Makes Serializable stuff

	///////////////////SERIALIZABLE AUXILIARIES/////////////////////////////////
	static final private long CURRENT_VERSION = 1L; //Current class version
	/**
	 * Stream layout is a long version followed by the from and to steps in that order; the read
	 * must match writeObject exactly.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		try
		{
	 		long objectVersion = in.readLong(); //Read object format version
	 		// Any other version goes to readObjectIncompatibleVersion, which reads nothing, so
	 		// both steps stay null.
	 		if(objectVersion == getVersionID())
				readObjectCurrentVersion(in);
			else
				readObjectIncompatibleVersion(objectVersion, in);
		}
		catch(Throwable e)
		{
			// Rethrowing a Throwable compiles here because Java infers only the checked exceptions
			// the try body can throw.
			throw e;
		}
	}
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		try
		{
			// The version must be written first, as readObject reads it before anything else.
			out.writeLong(getVersionID()); //Write obect format version
			writeObjectCurrentVersion(out);
		}
		catch(Throwable e)
		{
			throw e;
		}
	}
	private long getVersionID()
	{
		return CURRENT_VERSION;
	}
	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		this.stepFrom = (WFStep)stream.readObject();
		this.stepTo = (WFStep)stream.readObject();
	}
	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
	{
		stream.writeObject(this.stepFrom);
		stream.writeObject(this.stepTo);
	}
	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		//TODO: Read old-style object
	}

	//-Makes Serializable stuff

}
