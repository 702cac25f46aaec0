package com.cisco.avvid.serviceability.alarm.data;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents an alarm catalog.
 * It contains a Hashtable that stores the alarm definitions,
 * retrievable by alarm names.
 */
public class AlarmCatalog {
	///This is the catalog name.
	private String name;
	///This is the Hashtable of alarm definitions, stored as AlarmMessageDefinition instances.
	private Hashtable alarmDefs;

    /**
     * Constructor for this class
     * @param name the name of the catalog
     */
	public AlarmCatalog(String name) {
		// The name is stored as given and never checked, so a null name is kept and returned by
		// getName.
		this.name = name;
		alarmDefs = new Hashtable();
	}

    /**
     * return an AlarmMessageDefinition instance.
     * @param alarmName the given alarm's name whose definition is
     * to be returned.
     */
	public AlarmMessageDefinition getAlarm(String alarmName) {
		// Returns null when no alarm of that name is stored; Hashtable also throws on a null
		// alarmName.
		return (AlarmMessageDefinition)alarmDefs.get(alarmName);
	}

    /**
     * remove a given alarm
     * @param alarmName the name of the alarm to be removed
     */
	public void removeAlarm(String alarmName) {
		alarmDefs.remove(alarmName);
	}

    /**
     * return the alarmDefs stored in this catalog
     */
	public Enumeration getAll() {
		// The enumeration walks the live table, so adding or removing alarms while it is being
		// read can skip or repeat entries.
		return alarmDefs.elements();
	}

    /**
     * adds the given "e" with the given key: alarmName into the hashtable
     * @param alarmName the key of the element.
     * @param e the element to be placed into the hashtable
     */
	public void addAlarm(String alarmName, AlarmMessageDefinition e) {
		// A second add under the same name replaces the earlier definition; a null name or
		// definition throws from Hashtable.
		alarmDefs.put(alarmName, e);
	}

    /**
     * return the name of this catalog.
     */
	public String getName() {
		return name;
	}
};
