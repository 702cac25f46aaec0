package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.wfapi.WFContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * WFSerializableDebugContext is the Workflow Context that holds all of the variables
 * associated with a specific instance of a Workflow. For every WFContext there
 * is always an associated WFContextDefinition that defines the names and types
 * of the values defined in the Context.
 * 
 */
public class WFSerializableDebugContext implements WFContext, Serializable, Debuggable {

    private static final long serialVersionUID = -2486179066970017311L;

	public WFWorkflowContextDefinition definition;

	protected Vector serializableValues = new Vector();

	protected Vector serializableFlags = new Vector();

	/**
	 * Transient, so after deserialization it is null until setValuesFromActualContext is called.
	 */
	private transient WFWorkflowContext context = null;

	public WFSerializableDebugContext(WFWorkflowContextDefinition conDef) {
		definition = conDef;
		// Flags are built from the definition's types, one per variable in definition order.
		setSerializableFlags();
		serializableValues.setSize(definition.getSize());
	}

	public void dump(PrintWriter out) {
		out.println("An object of " + getClass().getName());
		out.println("{");
		for (int i = 0; i < serializableValues.size(); i++) {
			out.println("  {" + definition.getName(i) + ", "
					+ definition.getTypeName(i) + ", "
					+ serializableValues.elementAt(i) + "}");
		}
		out.println("}");
	}

	public Enumeration getNames() {
		return definition.getNames();
	}

	public Enumeration getTypes() {
		return definition.getTypes();
	}

	public Enumeration getTypeNames() {
		return definition.getTypeNames();
	}

	public void setDefinition(WFWorkflowContextDefinition def) {
		definition = def;
	}

	public WFWorkflowContextDefinition getDefinition() {
		return definition;
	}

	/**
	 * Returns an array of values referenced in the context.
	 * 
	 * @return The values.
	 */
	public Object[] getValues() {
		Object values[] = new Object[serializableValues.size()];
		serializableValues.copyInto(values);
		return values;
	}

	/**
	 * Returns a vector indicating which variables are serializable.
	 * 
	 * @return The flags.
	 */
	public Vector getSerializableFlags() {
		return serializableFlags;
	}

	private static Class serializableClass;

	private void setSerializableFlags() {
		Class classSerializable = null;
		// Caches the Serializable class in a static field after the first lookup.
		classSerializable = serializableClass == null ? (serializableClass = classForName("java.io.Serializable"))
				: serializableClass;
		Enumeration types = getTypes();
		serializableFlags = new Vector();
		while (types.hasMoreElements()) {
			if (classSerializable.isAssignableFrom((Class) types.nextElement()))
				serializableFlags.addElement(new Boolean(true));
			else
				serializableFlags.addElement(new Boolean(false));
		}
	}

	/**
	 * Returns the variable, or a string representation of it if it is not
	 * serializable, and a flag indicating if variable is serializable.
	 * 
	 * @param index
	 *            The index of variable to fetch.
	 * @return Variable or its string form and a boolean indicating if variable is
	 *         serializable.
	 */
	public Object[] getSerializableValue(int index) {
		// Returns null while no live context is attached.
		if (context != null) {
			Object val = context.getValue(index);
			// A null value counts as serializable when its declared type is Serializable.
			if (val instanceof Serializable
					|| (val == null && (serializableClass == null ? (serializableClass = classForName("java.io.Serializable"))
							: serializableClass).isAssignableFrom(getType(index)))) {
				serializableFlags.setElementAt(Boolean.TRUE, index);
				serializableValues.setElementAt(val, index);
				return new Object[] { val, Boolean.TRUE };
			} else
				// Since the variable is not serializable, obtain a String
				// representation of it
				return getValueAsString(index);
		} else
			return null;
	}

	/**
	 * Returns a string representation of variable and a flag indicating if
	 * the variable's declared type is serializable.
	 * 
	 * @param index
	 *            The index of variable to fetch.
	 * @return The variable as a string and the flag.
	 */
	public Object[] getValueAsString(int index) {
		if (context != null) {
			Object val = context.getValue(index);
			// The flag reflects the declared type, not whether the string was taken.
			Boolean serializable = (serializableClass == null ? (serializableClass = classForName("java.io.Serializable"))
					: serializableClass).isAssignableFrom(getType(index)) ? Boolean.TRUE
					: Boolean.FALSE;
			serializableFlags.setElementAt(serializable, index);
			String vs = null;
			if (val != null)
				vs = val.toString();

			serializableValues.setElementAt(vs, index);
			return new Object[] { vs, serializable };
		} else
			return null;
	}

	/**
	 * Recalculates the value of the context that is serializable and sets its
	 * corresponding flag
	 */
	private void recalcSerializableContext() {
		if (context != null) {
			Vector values;
			// Sizes both vectors to the live context so each index has a slot.
			values = context.getActualValues();
			int size = values.size();

			serializableFlags.setSize(size);
			serializableValues.setSize(size);

			for (int i = 0; i < size; i++)
				getSerializableValue(i);
		}
	}

	/**
	 * Returns an enumeration of all of the name/value pairs that belong to this
	 * context.
	 * 
	 * @return The name/value pairs.
	 */
	public Enumeration getNameValuePairs() {
		Vector retVal = new Vector();
		Enumeration pairs = definition.getNameValuePairs();
		while (pairs.hasMoreElements()) {
			WFNameValuePair buf = (WFNameValuePair) pairs.nextElement();
			// Sets the values on the pairs returned by the definition, not on new pairs.
			buf.setValue(getValue(buf.getName()));
			retVal.addElement(buf);
		}
		return retVal.elements();
	}

	public String getName(int index) {
		return definition.getName(index);
	}

	public int indexOf(String strName) {
		return definition.indexOf(strName);
	}

	public boolean contains(String strName) {
		return definition.contains(strName);
	}

	public Object getValue(String strName) {
		// An unknown name gives index -1, which elementAt rejects with an exception.
		return serializableValues.elementAt(definition.indexOf(strName));
	}

	public Object getValue(int nIndex) {
		return serializableValues.elementAt(nIndex);
	}

	public Class getType(String strName) {
		return definition.getType(strName);
	}

	public Class getType(int nIndex) {
		return definition.getType(nIndex);
	}

	public int getAttribute(String strName) {
		return definition.getAttribute(strName);
	}

	public int getAttribute(int nIndex) {
		return definition.getAttribute(nIndex);
	}

	public String getTypeName(String strName) {
		return definition.getTypeName(strName);
	}

	public String getTypeName(int nIndex) {
		return definition.getTypeName(nIndex);
	}

	/**
	 * Sets the values based on origVal array passed as parameter
	 * 
	 * @param origVals
	 *            The array of values.
	 */
	public void updateValuesBasedOn(Object origVals[]) {
		for (int i = 0; i < serializableValues.size(); i++) {
			// Only flagged entries are compared; unchanged ones are cleared so they are not
			// written back.
			if (((Boolean) serializableFlags.elementAt(i)).booleanValue()) {

				Object newo = serializableValues.elementAt(i);
				Object oldo = origVals[i];
				// Null matches only null; origVals must be at least as long as the values.
				if (oldo == null ? newo == null : oldo.equals(newo))
					serializableFlags.setElementAt(Boolean.FALSE, i);
			}
		}
	}

	/**
	 * Sets the context values based on values from serializableContext
	 * 
	 * @param context
	 *            Context to set with values.
	 */
	public void setActualContextFromValues(WFWorkflowContext context) {
		for (int i = 0; i < serializableValues.size(); i++) {
			// Writes back only entries still flagged, so cleared or non-serializable ones keep
			// their live value.
			if (((Boolean) serializableFlags.elementAt(i)).booleanValue())
				context.setValue(i, serializableValues.elementAt(i));
		}
	}

	/**
	 * Attaches the original context from which the serializable values are
	 * read.
	 * 
	 * @param context
	 *            The context with the values.
	 */
	public void setValuesFromActualContext(WFWorkflowContext context) {
		this.context = context;
	}

	public void setValue(String strName, Object obj) {
		int nIndex = definition.indexOf(strName);
		if (nIndex != -1) {
			setValue(nIndex, obj);
		} else
			throw new IllegalArgumentException(strName + " not found");
	}

	public void setValue(int nIndex, Object obj) {
		serializableValues.setElementAt(obj, nIndex);
	}

	public void setValue(int nIndex, Object obj, Boolean serializable) {
		serializableValues.setElementAt(obj, nIndex);
		serializableFlags.setElementAt(serializable, nIndex);
	}

	public int getSize() {
		return definition.getSize();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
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

	private void readObjectCurrentVersion(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		definition = (WFWorkflowContextDefinition) stream.readObject();
		serializableValues = (Vector) stream.readObject();
		serializableFlags = (Vector) stream.readObject();
		// context must be set explicitly
		context = null;
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream)
			throws IOException {
		stream.writeObject(definition);
		// Refreshes the values from the attached context just before they are written, after the
		// definition.
		recalcSerializableContext();
		stream.writeObject(serializableValues);
		stream.writeObject(serializableFlags);
	}

	private void readObjectIncompatibleVersion(long versionID,
			ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
	}

    /**
     * A missing class here is turned into an unchecked error, since the callers declare no checked
     * exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
			// Keeps the message of the original exception.
			throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
