package com.cisco.avvid.serviceability.alarm.data;

import com.cisco.avvid.serviceability.alarm.service.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is a subclass of AlarmParameter with extra functions
 * for enum parameters.
 */

public class AlarmEnumParameter extends AlarmParameter {
	///This is the enumTable containing the strings, indexed by their integer representations.
	private Hashtable enumTable;

    /**
     * This is the default constructor for this class.
     * It will set to null, the name
     */
	public AlarmEnumParameter() {
		// Leaves a null name; a name can be set later through setparamName.
		this(null);
	}

    /**
     * the constructor for this class with name to be passed into it.
     * @param name the string that is to set to the paramName of this object
     */
	public AlarmEnumParameter(String name) {
		enumTable = new Hashtable();
		setparamName(name);
		// The type is always ENUM here, whatever is passed in.
		setparamType(AlarmParameterType.ENUM);
	}

    /**
     * the constructor for this class
     */
	protected AlarmEnumParameter(String paramName, String paramType, 
								 String paramNameText, String paramHelpText, 
								 String paramValue, Hashtable enumTable) {
		this.paramName = paramName;
		this.paramType = paramType;
		this.paramNameText = paramNameText;
		this.paramHelpText = paramHelpText;
		this.paramValue = paramValue;
		// Keeps the table by reference, so this copy shares entries with the object it was made
		// from.
		this.enumTable = enumTable;
	}

    /**
     * This methods places an Entry into the enumTable.
     * @param index the String form of the integer key of this entry
     * @param description the string stored under that key
     * @return true if the index could be parsed and the entry was stored
     */
	public boolean setEntry(String index, String description) {
		boolean successful = false;
		try {
			// Keys are Integers, so "07" and "7" give the same entry; null or non-numeric text is
			// only traced and returns false.
			Integer i = new Integer(index);
			// A repeated index replaces the earlier description.
			enumTable.put(i, description);
			successful = true;
		} catch (NumberFormatException e) {
			Logger.trace("Error in AlarmEnumParameter (setEntry)! Cannot format integer = " + 
						  index, 3);
		}
		return successful;
	}

    /**
     * this methods retrieves an Entry from an enumTable.
     * @param index this converted String version of the integer
     * @return the Object that is retrieved from the enumTable
     */
	public String getEntry(String index) {
		Object tempVal = null;
		try {
			Integer i = new Integer(index);
			// Lookup must use Integer, not the raw String, to match keys stored by setEntry.
			tempVal = enumTable.get(i);
		} catch (NumberFormatException e) {
			Logger.trace("Error in AlarmEnumParameter (getEntry)! Cannot format integer = " +
						  index, 3);
		}
		// Null both for a missing key and for text that is not a number.
		return (String)tempVal;
	}

    /**
     * This method returns an Entry from an enumTable, using the paramValue as the index.
     * @return the Object that is retrieved from the enumTable
     */
	public String getparamValueDef() {
		// Overrides the stored paramValueDef: the text comes from the table, and is null while
		// paramValue is null or not numeric.
		return getEntry(paramValue);
	}

    /**
     * returns the elements from the enumTable.
     */
	public Enumeration getAll() {
		return enumTable.elements();
	}

    /**
     * returns a clone of this object, sharing the same enumTable.
     */
	public Object clone() throws CloneNotSupportedException {
		AlarmParameter cloneAlarmParameter = null;
		// Entries set on a clone show up in the original too, because the table is shared.
		cloneAlarmParameter = new AlarmEnumParameter(paramName, paramType, 
													 paramNameText, paramHelpText, 
													 paramValue, enumTable);
		return cloneAlarmParameter;
	}

    /**
     * this returns the entire enumTable.
     */
	public Hashtable getEnumTable() {
		return enumTable;
	}
}
