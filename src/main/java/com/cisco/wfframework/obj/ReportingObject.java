package com.cisco.wfframework.obj;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract base class that all reporting objects have to
 * extend. It is from this class that all attribute 
 * information is got.
 * 
 * A reporting object instance extends this or one of 
 * it's subclasses and implements the get methods that
 * are defined when 1) the named method begins with 
 * "get", and 2) the return type is either boolean, 
 * int, long, or String.
 * 
 */
public abstract class ReportingObject
{
	/**
	 * This vector contains a list of Field Names. Each of these
	 * field names is a method in the child class that begins with
	 * the prefix "get" and returns either a boolean, int, long, or
	 * String.
	 */
	protected Vector fieldNames;

	/**
	 * This hashtable contains a mapping between a field name and the
	 * corresponding get method name.
	 */
	protected Hashtable fieldToMethodMapping;
	
	/**
	 * This Hashtable contains a mapping between old field names and the 
	 * corresponding new field names.
	 */
	protected Hashtable oldToNewFieldNames;

    /** Constructor */
	public ReportingObject() {
		// Subclasses are expected to fill these collections; the base class only creates them
		// empty.
		fieldNames = new Vector();
		fieldToMethodMapping = new Hashtable();
        oldToNewFieldNames = new Hashtable();
	}

	/** Returns the Vector of Field Names.*/
	public Vector getFieldNames() { return fieldNames; }
	
	/** Return the Hashtable of Field Name->Get Method */
	public Hashtable getFieldToMethodMapping() { return fieldToMethodMapping; }

	/**
	 * Both row identifier methods must be supplied by every concrete reporting object.
	 */
	public abstract boolean hasRowIdentifier();
	public abstract String getRowIdentifierType();
	
	/**
	 * Returns a boolean indicating whether or not this reporting object 
	 * need to contact the server for a given field's data.
	 */
	public boolean needsContact(String field) { return false; }
	
	/**
	 * Returns the new field name mapped to the given old field name, or null if there is none.
	 */
	public String getNewFieldName(String oldFieldName)
	{
	    // A missing key gives null; a present key is cast, so values must be Strings.
	    if (oldToNewFieldNames.containsKey(oldFieldName))
	    	return (String) oldToNewFieldNames.get(oldFieldName);
	   	
	    return null;
	}
}
