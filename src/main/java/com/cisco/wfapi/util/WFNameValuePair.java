package com.cisco.wfapi.util;

import com.cisco.wfapi.WFNameValueTuple;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Contains a name-value pair of type WFNameValuePair.
 * This class implements the WFNameValueTuple
 */
public class WFNameValuePair 
    implements WFNameValueTuple, Serializable, Cloneable
{
    /**
     * This is fixed so that stream compatibility depends on CURRENT_VERSION rather than on the
     * class's shape.
     */
    private static final long serialVersionUID = 7071375396300649597L;

    // variable name
    private String strName;

    // the name of the type of the variable
    private String typeName;

    // value 
    private Object objValue;
    
    // serial version
    private static final long CURRENT_VERSION = 1;
    
    /** 
     * Constructs a WFNameValuePair instance with the specified name, 
     * type name, and object value.
     *
     * @param  strName  The name of the variable.
     * @param  typeName The name of the type of variable.
     * @param  objValue The value of the variable.
     */
    public WFNameValuePair(String strName, String typeName, Object objValue) {
                
        // Initialize members
        this.strName = strName;
        this.typeName = typeName;
        this.objValue = objValue;
    }
    
        /** 
     * Writes out a dump of the state of this instance.
     *
     * @param  o the PrintWriter.
     */
    public void dump(PrintWriter o) {
        o.println("An object of " + getClass().getName());
        o.print("{" + strName + ", ");
        // This prints the simple runtime class of the value, not typeName.
        o.print(getType(objValue) + ", ");
        o.print(objValue + "}");
    }
    
    /** 
     * Returns the name of the variable of this WFNameValuePair.
     *
     * @return the name of the variable.
     */
    public String getName() {
        return strName;
    }

    /** 
     * Sets the value of this WFNameValuePair.
     *
     * @param objValue the value of the WFNameValuePair
     */
    public void setValue(Object objValue) {
        this.objValue = objValue;
    }

    /** 
     * Returns the value of this WFNameValuePair.
     *
     * @return the value of the WFNameValuePair
     */
    public Object getValue() {
        return objValue;
    }
    
    public Class getType() {
        Class cls = null;
        try {
            // A null or unknown typeName leaves the result null. A null name makes forName throw
            // NullPointerException, which is not caught.
            cls = Class.forName(typeName);
        } catch ( ClassNotFoundException e) {}
        return cls;
    }
    
    public String getTypeName() {
        return typeName;
    }
    
    public int hashCode() {
        return (strName == null) ? 0 : strName.hashCode();
    }
    
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof WFNameValuePair) {
            WFNameValuePair other = (WFNameValuePair)obj;
            // Equality looks only at the name and the exact class; the type and the value are
            // ignored. A null name on either side throws a NullPointerException.
            if (0 == other.getName().compareTo(this.getName())) {
                if (other.getClass().equals(this.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Do custom deserialization.
     * @param in the object input stream reader.
     *
     * @exception IOException is thrown if there is a stream I/O error. 
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        long objectVersion = in.readLong();
        // On a version mismatch the fields are not read, so the object stays with all fields null.
        if(objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }
    
    /**
     * Do custom serialization.
     * @param out the object output stream writer.
     *
     * @exception IOException is thrown if there is a stream I/O error.     
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version must come first, because readObject reads it before anything else.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    /**
     * @return the current serial version.
     */
    private long getVersionID() {
        return CURRENT_VERSION;
    }
    
    /**
     * @param in the object input stream reader.
     *
     * @throws IOException if there is a Stream I/O error.
     * @throws ClassNotFoundException if the object type is not found.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Read members in order has they were written
        strName = (String) in.readObject();
        // The field order must match writeObjectCurrentVersion: name, then type name, then value.
        typeName = (String) in.readObject();
        objValue = in.readObject();
    }
    
    /**
     * @param out the object output stream
     * 
     * @exception IOException is thrown if there is a stream I/O error.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // Write out all members
        out.writeObject(strName);
        out.writeObject(typeName);
        out.writeObject(objValue);
    }
        
    /**
    * Handle reading older version of objects.
    * @param versionID incompatible version of this object
    * @param in object input stream
    * 
    * @throws IOException if there is a Stream I/O error.
    * @throws ClassNotFoundException if the object type is not found.
    */
    private void readObjectIncompatibleVersion(long versionID,
                                               ObjectInputStream in) 
                                               throws IOException, ClassNotFoundException {
          // Do nothing
    }
    
    /**
     * Returns the simple class name of the given object value.
     *
     * @param value the value.
     * @return the simple class name of the value, or "null".
     *
     */
    protected String getType(Object value) {
        if (value == null)
            return "null";
        String strTypeName = value.getClass().getName();
        int nIndex = strTypeName.lastIndexOf('.');
        if (nIndex == -1)
            return strTypeName;
        // For example, "java.lang.Integer" becomes "Integer".
        return strTypeName.substring(nIndex+1);
    }
}
