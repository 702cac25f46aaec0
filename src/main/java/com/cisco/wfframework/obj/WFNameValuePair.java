package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfframework.util.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Implementation of a WFNameValueTuple.
 * See WFNameValueTuple
 * 
 */
public class WFNameValuePair implements WFNameValueTuple, Serializable,
		Cloneable, Debuggable {

    /**
     * The custom writeObject format means field changes do not alter the stream layout.
     */
    private static final long serialVersionUID = 7071375396300649597L;

	/** This Tuple's name. */
	private String strName;

	/** This Tuple's type name. */
	private String typeName;

	/** This Tuple's value. */
	private Object objValue;

	/**
	 * Constructs this tuple with the given name, type and value.
	 * 
	 * @param strName
	 *            Name of this tuple.
	 * @param typeName
	 *            Name of this tuple's type.
	 * @param objValue
	 *            Value of this tuple.
	 */
	public WFNameValuePair(String strName, String typeName, Object objValue) {
		this.strName = strName;
		this.typeName = typeName;
		this.objValue = objValue;
	}

	/**
	 * Prints the details of this tuple onto the given PrintWriter.
	 * 
	 * @param out
	 *            The writer to print to.
	 */
	public void dump(PrintWriter out) {
		out.println("An object of " + getClass().getName());
		out.print("{" + strName + ", ");
		// Prints the type derived from the current value, not the stored type name.
		out.print(Context.getType(objValue) + ", ");
		out.print(objValue + "}");
	}

	/**
	 * Return current name of workflow variable.
	 * 
	 * @return The name.
	 */
	public String getName() {
		return strName;
	}

	/**
	 * Set current value of workflow variable.
	 * 
	 * @param objValue
	 *            The value to set.
	 */
	public void setValue(Object objValue) {
		this.objValue = objValue;
	}

	/**
	 * Return current value of workflow variable.
	 * 
	 * @return The value.
	 */
	public Object getValue() {
		return objValue;
	}

	/**
	 * Return the class of this object.
	 * 
	 * @return The class.
	 */
	public Class getType() {
		Class cls = null;
		try {
			// Resolves the stored type name on every call; an unknown name fails as an unchecked
			// wrapper exception.
			cls = Class.forName(typeName);
		} catch (ClassNotFoundException e) {
			throw new ClassNotFoundExceptionWrapper(
					"WFNameValuePari.getType() cannot get class object", e);
		}
		return cls;
	}

	/**
	 * Returns the name of the class of this object.
	 * 
	 * @return The typename.
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * Returns true if the given object is equivalent to this one. The objects
	 * must have the same name and be the same class.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof WFNameValuePair) {
			WFNameValuePair other = (WFNameValuePair) obj;
			// Equality uses the name and the runtime class only; type and value are ignored.
			if (other.getName().compareTo(this.getName()) == 0
					&& other.getClass().equals(this.getClass()))
				return true;
		}
		return false;
	}

	/**
	 * Returns a hash code consistent with equals, based on the name.
	 */
	public int hashCode() {
		return strName == null ? 0 : strName.hashCode();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The stream begins with a format version written by writeObject.
		long objectVersion = in.readLong();
		if (objectVersion == getVersionID()) // currrent version
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private long getVersionID() {
		return CURRENT_VERSION;
	}

	private static final long CURRENT_VERSION = 1L;

	/**
	 * Reads the fields in the same order as writeObjectCurrentVersion writes them.
	 */
	private void readObjectCurrentVersion(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		strName = (String) stream.readObject();
		typeName = (String) stream.readObject();
		objValue = stream.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream)
			throws IOException {
		stream.writeObject(strName);
		stream.writeObject(typeName);
		stream.writeObject(objValue);
	}

	/**
	 * Any other version leaves the fields unread and null.
	 */
	private void readObjectIncompatibleVersion(long versionID,
			ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
	}
}
