package com.cisco.avvid.serviceability.alarm.data;

import java.util.Vector;

/**
 * This class represents an alarm definition, which is loaded from an AlarmCatalog.
 * It has a reference to the AlarmDataInterface in the catalog.
 */

public class AlarmMessageDefinition {
	/**
	 * reference to the AlarmDataInterface loaded from a catalog.
	 */
	private  AlarmDataInterface data;
	/**
	 * a Vector containing the route destinations for this alarm.
	 */
	private Vector routeList;
	/**
	 * Default Constructor for this class
	 */
	public  AlarmMessageDefinition() {
		data = null;
		// The default has no data and an empty route list.
		routeList = new Vector();
	}
	/**
	 * Constructor for this class with the data and the routeList being passed 
	 * into it.
	 */
	public  AlarmMessageDefinition(AlarmDataInterface data, Vector routeList) {
		this.data = data;
		// The Vector is kept by reference, so changes made through this object show up for the
		// caller too.
		this.routeList = routeList;
	}

	/** 
	 * Remove an element from the routeList
	 * @param h the element to be removed
     */
	public void removeHandler(String h) {
		// Removes the first matching entry only; addRouteList keeps entries unique.
		routeList.removeElement(h);
	}

    /**
     * Adds a destination to the routeList unless it is empty or already present
     * @param h the destination to be added
     */
	public void addRouteList(String h) {
		// Empty names and duplicates are ignored; a null h throws.
		if (!routeList.contains(h) && !h.equals("")) {
			routeList.addElement(h);
		}
	}

    /** 
     *@return reference to the AlarmDataInterface
     */
	public AlarmDataInterface getAlarmData() {
		return data;
	} // end getAlarmData()

    /**
     * @return vector of destinations for this alarm
     */
	public Vector getRouteList() {
		// The live Vector is returned, so callers can change routes directly and skip those
		// checks.
		return routeList;
	} // end getRouteList()


    /**
     * Set the AlarmDataInterface of this alarm
     * @param data the data to set the AlarmDataInterface to
     */
	public void setAlarmData(AlarmDataInterface data) {
		this.data = data;
	}

}
