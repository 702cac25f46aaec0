package com.cisco.avvid.serviceability.alarm.data;

import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is constructed to represent alarm data.  AlarmData
 * extends this class and access methods are defined for
 * this class.
 */

public abstract class AlarmDataInterface {
    /**
     * Fields are package-private so subclasses in this package can write them directly.
     */
    String name;               ///This is the alarm's name
    String fac;                ///This is the facility name
    String subfac;             ///This is the sub-facility name
    String severity;           ///This is the alarm's severity
    Date timeStamp;            ///This is the alarm's timestamp
    Vector paramList;          ///This is the paramList for this object
    InetAddress addr;          ///This is the InetAddress where this
                               //object is located
    int port;                  ///This is the port assigned to this object
    ///This is a description of what this alarm data represents.
    String description;
    ///This is the current state of the alarm.
    String alarmState;
    ///This is the key parameter for this alarm data.
    String keyParameter;
    ///This represents the group of alarms for this alarm data.
    String relatedAlarm;
    ///This is an explanation of this alarm data.
    String explanation;
    ///This is the recommended action for this alarm data.
    String recommendedAction;
    ///This is an userDefinedText for this alarm data.
    String userDefinedText;

	/**
	 * Besides timeStamp and paramList, every field starts null or zero, so getters return null
	 * until a subclass sets them.
	 */
	public AlarmDataInterface() {
		name = null;
		fac = null;
		subfac = null;
		severity = null;
		// Defaults to the time of construction, not to a received time.
		timeStamp = new Date();
		// Always non-null, so getParamList never fails on a fresh object.
		paramList = new Vector();
		addr = null;
		// Zero means no port was set.
		port = 0;
		description = null;
		alarmState = null;
		keyParameter = null;
		relatedAlarm = null;
		explanation = null;
		recommendedAction = null;
		userDefinedText = null;
	}

    /**
     * returns this alarm's related alarms
     */
	public String getRelatedAlarm() {
		return relatedAlarm;
	}

    /**
     * returns the carrier's Address
     */
	public InetAddress getAddress() {
		return addr;
	}

    /**
     * returns this alarm's description
     */
	public String getDescription() {
		return description;
	}

    /**
     * returns this alarm's explanation
     */
	public String getExplanation() {
		return explanation;
	}

    /**
     * returns this alarm's recommended action
     */
	public String getRecommendedAction() {
		return recommendedAction;
	}

    /**
     * returns the facility name
     */
	public String getFac() {
		return fac;
	}

    /**
     * returns the current state of this alarm
     */
	public String getAlarmState() {
		return alarmState;
	}

    /**
     * returns this alarm's timeStamp
     */
	public Date getTimeStamp() {
		return timeStamp;
	}

    /**
     * returns this alarm's keyParameter
     */
	public String getKeyParameter() {
		return keyParameter;
	}
    /**
     * returns the sub-facility name
     */
	public String getSubFac() {
		return subfac;
	}

    /**
     * returns the elements in this object's paramList
     */
	public Enumeration getParamList() {
		// Returns a live view; subclasses with their own list must override this.
		return paramList.elements();
	}

    /**
     * returns the name of this alarm
     */
	public String getName() {
		return name;
	}

    /**
     * returns the severity of this alarm
     */
	public String getSeverity() {
		return severity;
	}

    /**
     * returns this alarm's UserDefinedText
     */
	public String getUserDefinedText() {
		return userDefinedText;
	}

    /**
     * returns the port number in this object
     */
	public int getPort() {
		return port;
	}
}
