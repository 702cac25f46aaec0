package com.cisco.avvid.serviceability.alarm.data;

import com.cisco.avvid.serviceability.alarm.service.Logger;

import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class combines an alarm definition with the data of a
 * received alarm message.
 */


public class AlarmDataDecorator extends AlarmDataInterface {
	/**
	 * The definition may be null; every getter below then falls back to the message or to null.
	 */
	private AlarmDataInterface data;    ///This is the AlarmDataInterface represented in this object
	private AlarmMessage mesg;          ///This is the AlarmMessage represented in this object
	/**
	 * Shadows the inherited paramList, so the inherited getParamList would read an empty list;
	 * this class overrides getParamList to return the merged one instead.
	 */
	private Vector paramList;           ///This is the paramList represented in this object


    /**
     * this returns the relatedAlarm of this object's AlarmDataInterface.
     */
	public String getRelatedAlarm() {
		if (data == null) {
			return null;
		} else {
			return data.getRelatedAlarm();
		}
	}

    /**
     * returns the carrier's Address.
     */
	public InetAddress getAddress() {
		if (mesg == null) {
			return null;
		} else {
			return mesg.getAddress();
		}
	}

    /**
     * returns this object's AlarmDataInterface description.
     */
	public String getDescription() {
		if (data == null) {
			return null;
		} else {
			return data.getDescription();
		}
	}

    /**
     * returns this object's AlarmDataInterface explanation.
     */
	public String getExplanation() {
		if (data == null) {
			return null;
		} else {
			return data.getExplanation();
		}
	}

    /**
     * returns this object's AlarmDataInterface recommendedAction.
     */
	public String getRecommendedAction() {
		if (data == null) {
			return null;
		} else {
			return data.getRecommendedAction();
		}
	}

    /**
     * returns the facility of the alarm message.
     */
	public String getFac() {
		if (mesg == null) {
			return null;
		} else {
			return mesg.getFac();
		}
	}

    /**
     * returns a string representation of this object
     */
	public String toString() {
		String tempStr;
		String resultStr;
		// Unlike AlarmData, this includes facility, sub-facility and time stamp taken from the
		// received message.
		resultStr = "<Alarm Name: " + getName() + "; Alarm Fac: " + getFac() + "; Alarm SubFac: "          + getSubFac() + "; Alarm Serverity: " + getSeverity() + "; Alarm Time Stamp: " + getTimeStamp();
		Enumeration params = getParamList();
		while (params.hasMoreElements()) {
			AlarmParameter param = (AlarmParameter) params.nextElement();
			tempStr = param.toString();
			resultStr = resultStr + "; Alarm PararmList: " + tempStr;
		}
		tempStr = "; Alarm Description: " + getDescription() + "; Alarm State: "                                     +            getAlarmState() + "; Alarm Key parameter: " + getKeyParameter() + "; Alarm Related Alarm: " +              getRelatedAlarm() + "; Alarm Explanation: " + getExplanation() + "; Alarm Recommended action: "            + getRecommendedAction() + "; Alarm User defined text: " + getUserDefinedText() + ">";
		resultStr = resultStr + tempStr;
		return resultStr;
	}

    /**
     * AlarmDataDecorator Constructor
     * @param data an AlarmDataInterface
     * @param mesg an alarm message
     */
	public AlarmDataDecorator(AlarmDataInterface data, AlarmMessage mesg) {
		this.data = data;
		this.mesg = mesg;
		this.paramList = new Vector();
		// Runs once here, so values added to the message after construction are never merged in.
		mergeParamList();
	}

    /**
     * returns this object's AlarmDataInterface alarmState.
     */
	public String getAlarmState() {
		if (data == null) {
			return null;
		} else {
			return data.getAlarmState();
		}
	}

    /**
     * returns the timeStamp of the alarm message.
     */
	public Date getTimeStamp() {
		if (mesg == null) {
			return null;
		} else {
			return mesg.getTimeStamp();
		}
	}

    /**
     * returns this object's AlarmDataInterface keyParameter.
     */
	public String getKeyParameter() {
		if (data == null) {
			return null;
		} else {
			return data.getKeyParameter();
		}
	}

    /**
     * merges the carrier's paramListTable with this object's AlarmDataInterface
     * paramList.
     */
	private void mergeParamList() {
		Hashtable paramTable = null;
		AlarmParameter foundParameter = null;
		if (mesg != null) {
			paramTable = mesg.getParamListTable();
		}
		if (data != null) {
			Enumeration dataParamList = data.getParamList();
			while (dataParamList.hasMoreElements()) {
				AlarmParameter dp = (AlarmParameter) dataParamList.nextElement();
				if (paramTable != null) {
					// Parameters are matched by name; message parameters with no matching
					// definition are dropped.
					foundParameter = (AlarmParameter) paramTable.get(dp.getparamName());
				} else {
					foundParameter = null;
				}
				try {
					// Cloning leaves the catalog definition unchanged when the received value is
					// set; an enum clone still shares its enum table.
					AlarmParameter cloneAlarmParameter = (AlarmParameter)dp.clone();
					if (foundParameter != null) {
						// Without a matching message parameter the clone keeps the definition's
						// default value.
						cloneAlarmParameter.setparamValue(foundParameter.getparamValue());
					}
					paramList.addElement(cloneAlarmParameter);
				} catch (Exception e) {
					// A parameter that fails to clone is left out of the merged list, and the loop
					// goes on.
					Logger.trace("Cannot clone alarm parameter.", 1);
				}
			}
		}
	}

    /**
     * returns the subFac of the alarm message.
     */
	public String getSubFac() {
		if (mesg == null) {
			return null;
		} else {
			return mesg.getSubFac();
		}
	}

    /**
     * returns this object's merged paramList.
     */
	public Enumeration getParamList() {
		return paramList.elements();
	}

    /**
     * returns the name of this object
     */
	public String getName() {
		if (data != null) {
			// The definition's name wins even when the message carries a different one.
			return data.getName();
		} else if (mesg == null) {
			return null;
		} else {
			return mesg.getName();
		}
	}

    /**
     * returns the message's severity if it has one, else the definition's severity.
     */
	public String getSeverity() {
		// A null or empty message severity falls back to the definition's severity; "" counts as
		// absent.
		if ((mesg != null) && (mesg.getSeverity() != null) && (!mesg.getSeverity().equals(""))) {
			return mesg.getSeverity();
		}
		if (data == null) {
			return null;
		} else {
			return data.getSeverity();
		}
	}

    /**
     * returns the port of the carrier.
     */
	public int getPort() {
		if (mesg == null) {
			// Zero stands for "no message", matching the default port in AlarmMessage.
			return 0;
		} else {
			return mesg.getPort();
		}
	}

    /**
     * returns this object's AlarmDataInterface userDefinedText.
     */
	public String getUserDefinedText() {
		if (data == null) {
			return null;
		} else {
			return data.getUserDefinedText();
		}
	}
}
