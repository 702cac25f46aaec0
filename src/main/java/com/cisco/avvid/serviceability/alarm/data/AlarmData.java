package com.cisco.avvid.serviceability.alarm.data;

import java.util.Enumeration;

/**
 * This class is a concrete implementation of AlarmDataInterface.
 * It implements accessor and mutator methods for alarm data.
 */

public class AlarmData extends AlarmDataInterface {

    /**
     * returns the relatedAlarms for this object.
     */
	public String getRelatedAlarm() {
		return relatedAlarm;
	}
	/**
	 * Writes the field held by AlarmDataInterface; this class keeps no state of its own.
	 */
	public void setRelatedAlarm(String name) {
		relatedAlarm = name;
	}

    /**
     * returns the description for this object.
     */
	public String getDescription() {
		return description;
	}

    /**
     * returns the explanation for this object.
     */
	public String getExplanation() {
		return explanation;
	}

    /**
     * returns the recommendedAction for this object.
     */
	public String getRecommendedAction() {
		return recommendedAction;
	}
	public void setDescription(String d) {
		description = d;
	}
	public void setExplanation(String e) {
		explanation = e;
	}
	public void setRecommendedAction(String r) {
		recommendedAction = r;
	}

    /**
     * the string representation of this object
     */
	public String toString() {
		String tempStr;
		String resultStr;
		// Null fields print as "null" by string concatenation rather than failing.
		resultStr = "<Alarm Name: " + getName() + "; Alarm Serverity: " + getSeverity();
		Enumeration params = getParamList();
		while (params.hasMoreElements()) {
			AlarmParameter param = (AlarmParameter) params.nextElement();
			tempStr = param.toString();
			// Each parameter adds its own "Alarm PararmList" label, so three parameters give the
			// label three times.
			resultStr = resultStr + "; Alarm PararmList: " + tempStr;
		}
		tempStr = "; Alarm Description: " + getDescription() + "; Alarm State: " + 
				   getAlarmState() + "; Alarm Key parameter: " + getKeyParameter() + 
				   "; Alarm Related Alarm: " + getRelatedAlarm() + 
				   "; Alarm Explanation: " + getExplanation() + "; Alarm Recommended action: "            +
				   getRecommendedAction() + "; Alarm User defined text: " +
				   getUserDefinedText() + ">";
		resultStr = resultStr + tempStr;
		return resultStr;
	}

    /**
     * returns the alarmState for this object.
     */
	public String getAlarmState() {
		return alarmState;
	}
	public void setAlarmState(String state) {
		alarmState = state;
	}

    /**
     * returns the keyParameter for this object.
     */
	public String getKeyParameter() {
		return keyParameter;
	}

    /**
     * this adds the given Parameter into the paramList.
     */
	public void addParameter(AlarmParameter p) {
		// Parameters keep insertion order and duplicates are allowed; AlarmDataDecorator's merge
		// relies on this list.
		paramList.addElement(p);
	}
	public void setKeyParameter(String param) {
		keyParameter = param;
	}

    /**
     * this returns the elements in the paramList.
     */
	public Enumeration getParamList() {
		// The enumeration reads the live Vector, so adding parameters while it is being read
		// affects what it returns.
		return paramList.elements();
	}

    /**
     * returns the name of this object.
     */
	public String getName() {
		return name;
	}

    /**
     * returns the severity of this object.
     */
	public String getSeverity() {
		return severity;
	}
	public void setName(String n) {
		name = n;
	}
	public void setSeverity(String s) {
		severity = s;
	}

    /**
     * returns the userDefinedText of this object.
     */
	public String getUserDefinedText() {
		return userDefinedText;
	}
	public void setUserDefinedText(String userDef) {
		userDefinedText = userDef;
	}
}
