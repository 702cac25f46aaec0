package com.cisco.avvid.serviceability.alarm.data;

import java.net.InetAddress;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class is a container class that represents Alarm
 * Messages.  It only has the basic data required by
 * a routing alarm manager.
 */


public class AlarmMessage {

    ///This is the alarm message's name
	private String name;
    ///This is the alarm message's Facility
	private String fac;
    ///This is the alarm message's Sub-Facility
	private String subfac;
    ///This is the alarm message's Severity
	private String severity;
    ///This is the alarm message's timeStamp
	private Date timeStamp;
    ///This is the alarm message's paramList, which
    ///is stored as a Hashtable.
	private Hashtable paramList;
    ///This is the alarm message's Address
	private InetAddress addr;
    ///This is the alarm message's port
	private int port;
    ///This is the year when this message was created
	private int currentYear;

    /**
     * This sets the carrier's Internet address
     * @param addr This is the Internet Address where the alarm's carrier resides.
     */
	public void setAddress(InetAddress addr) {
		this.addr = addr;
	}

    /**
     * This returns the carrier's Internet Address
     */
	public InetAddress getAddress() {
		return addr;
	}

    /**
     * This sets the fac for this alarm
     * @param fac This is the facility where the alarm resides
     */
	public void setFac(String fac) {
		this.fac = fac;
	}

    /**
     * This returns the fac for this alarm
     */
	public String getFac() {
		return fac;
	}

    /**
     * This is the default constructor for this class.
     * The time is set to the current time and year.
     */
	public AlarmMessage() {
		// Stamped at construction and replaced only when setTimeStamp is called.
		timeStamp = new Date();
		paramList = new Hashtable();
		addr = null;
		port = 0;
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Kept for setTimeStamp, which overwrites the parsed year with this one.
		currentYear = c.get(Calendar.YEAR);
	}

    /**
     * This is the constructor for this class, by passing
     * an InetAddress and a port.
     * @param addr is the InetAddress where the alarm resides
     * @param port is the port where the alarm resides
     */
	public AlarmMessage(InetAddress addr, int port) {
		timeStamp = new Date();
		paramList = new Hashtable();
		this.addr = addr;
		this.port = port;
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		currentYear = c.get(Calendar.YEAR);
	}

    /**
     * This returns a string representation of this object.
     */
	public String toString() {
		String resultStr;
		resultStr = "<Alarm Message: " + getName() + "; Alarm Fac: " + getFac() +
					 "; Alarm SubFac: " + getSubFac() + "; Alarm Severity: " +
					 getSeverity() + "; Alarm TimeStamp: " + getTimeStamp() +
					 "; Alarm Port: " + getPort() + "; Alarm Host Address: " +
					 getAddress() + ">";
        return resultStr;
	}

    /**
     * This methods sets the timeStamp for this alarm, and it adjusts
     * the year of this alarm if necessary.
     * @param time is the time to be placed into the timeStamp
     */
	public void setTimeStamp(String time) {
		ParsePosition pp;

		try {
			pp = new ParsePosition(0);
			// The formatter comes from the shared Configurator; a failed parse returns null and is
			// handled below.
			timeStamp = Configurator.getConfigurator().getFormatter().parse(time, pp);
			// On a null result, equals throws, and the catch below sets the current time.
			if (timeStamp.equals(null)) {
				timeStamp = new Date();
			} else {
				// replace the parsed year with the year recorded at construction
				Calendar c = Calendar.getInstance();
				c.setTime(timeStamp);
				// A time parsed as year 1970 when built in 2024 becomes that same moment in 2024;
				// the year recorded at construction is used, not the year the message arrives.
				c.set(Calendar.YEAR, currentYear);
				timeStamp = c.getTime();
			}
		} catch (Exception e) {
			// Any parse or configuration failure quietly falls back to the current time.
			timeStamp = new Date();
		}
	}

    /**
     * This returns the timeStamp of this alarm
     */
	public Date getTimeStamp() {
		return timeStamp;
	}

    /**
     * This returns the paramList as a Hashtable
     */
	public Hashtable getParamListTable() {
		// Returns the live table that AlarmDataDecorator reads by name.
		return paramList;
	}

    /**
     * This add a parameter into the paramList Hashtable
     * @param p the parameter to be added.
     */
	public void addParameter(AlarmParameter p) {
		// Keyed by parameter name, so a later parameter with the same name replaces the earlier
		// one; a null name throws.
		paramList.put(p.getparamName(), p);
	}

    /**
     * This methods sets the subfac of this alarm
     * @param subfac is the Subfac to be added to this alarm
     */
	public void setSubFac(String subfac) {
		this.subfac = subfac;
	}

    /**
     * This method returns the subfac of this alarm
     */
	public String getSubFac() {
		return subfac;
	}

    /**
     * This methods returns the elements of the paramList for this alarm
     */
	public Enumeration getParamList() {
		return paramList.elements();
	}

    /**
     * This method sets the name of this alarm
     * @param name is the name of this alarm
     */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * This method sets the severity of this alarm
     * @param severity is the severity of this alarm
     */
	public void setSeverity(String severity) {
		this.severity = severity;
	}

    /**
     * This method returns the name of this alarm
     */
	public String getName() {
		return name;
	}

    /**
     * This method returns the severity of this alarm
     */
	public String getSeverity() {
		return severity;
	}

    /**
     * This method sets the port for this alarm
     * @param port is the port where this alarm resides
     */
	public void setPort(int port) {
		this.port = port;
	}

    /**
     * This method returns the port for this alarm
     */
	public int getPort() {
		return port;
	}
}
