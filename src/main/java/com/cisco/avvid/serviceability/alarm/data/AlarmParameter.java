package com.cisco.avvid.serviceability.alarm.data;

/**
 * This representation of a generic alarm parameter.
 * If an alarm has an enumConstants, then this is an instance
 * of AlarmEnumParameter.
 */

public class AlarmParameter implements AlarmParameterInterface {
	protected String paramName;
	protected String paramType;
	protected String paramNameText;
	protected String paramHelpText;
	protected String paramValue;
	/**
	 * Not set by any constructor or copied by clone, so it is null unless setparamValueDef is
	 * called.
	 */
	protected String paramValueDef;

    /**
     * returns the string representation of this object.
     */
	public String toString() {
		// paramValueDef is left out of this text.
		return "<Param Name: " + getparamName() + ",Param Type: " + getparamType() + 
			",Param Name Text: " + getparamNameText() +
			",Param Help Text: " + getparamHelpText() + ", Param Value: " + getparamValue() + ">";
	}

    /**
     * This is the default constructor for this class
     */
	public AlarmParameter() {
		this(null, null);
	}

    /**
     * The constructor for AlarmParameter
     * @param name the name of the AlarmParameter
     * @param type the type of the AlarmParameter
     */
	public AlarmParameter(String name, String type) {
		// Parameters built this way start with no text, help or value.
		this(name, type, null, null, null);
	}

    /**
     * The constructor for AlarmParameter
     * @param paramName the paramName of the AlarmParameter
     * @param paramType the paramType of the AlarmParameter
     * @param paramNameText the paramNameText of the AlarmParameter
     * @param paramHelpText the paramHelpText of the AlarmParameter
     * @param paramValue the paramValue of the AlarmParameter
     */
	protected AlarmParameter(String paramName, String paramType, 
							 String paramNameText, String paramHelpText, 
							 String paramValue) {
		this.paramName = paramName;
		this.paramType = paramType;
		this.paramNameText = paramNameText;
		this.paramHelpText = paramHelpText;
		this.paramValue = paramValue;
	}

    /**
     *returns the paramHelpText of this object
     */
	public String getparamHelpText() {
		return paramHelpText;
	}

    /**
     * sets the paramHelpText of this object
     */
	public void setparamHelpText(String paramHelpText) {
		this.paramHelpText = paramHelpText;
	}

    /**
     *returns the paramName of this object
     */
	public String getparamName() {
		return paramName;
	}
		 
    /**
     *returns the paramType of this object
     */
	public String getparamType() {
		return paramType;
	}

    /**
     * sets the paramName of this object
     */
	public void setparamName(String paramName) {
		this.paramName = paramName;
	}

    /**
     * sets the paramType of this object
     */
	public void setparamType(String paramType) {
		this.paramType = paramType;
	}

    /**
     *returns the paramValueDef of this AlarmParameterInterface
     */
	public String getparamValueDef() {
		return paramValueDef;
	}

    /**
     *sets the paramValueDef of this AlarmParameterInterface
     */
	public void setparamValueDef(String paramValueDef) {
		this.paramValueDef = paramValueDef;
	}

    /**
     *returns the paramValue of this AlarmParameterInterface
     */
	public String getparamValue() {
		return paramValue;
	}

    /**
     *sets the paramValue of this AlarmParameterInterface
     */
	public void setparamValue(String paramValue) {
		this.paramValue = paramValue;
	}

    /**
     *returns a clone of this object
     *@return the clonedAlarmParameter
     */
	public Object clone() throws CloneNotSupportedException {
		AlarmParameter cloneAlarmParameter = null;
		// The copy drops paramValueDef and is always a plain AlarmParameter, so subclasses must
		// override clone to keep their type.
		cloneAlarmParameter = new AlarmParameter(paramName, paramType, 
												 paramNameText, paramHelpText, 
												 paramValue);
		return cloneAlarmParameter;
	}

    /**
     *returns the paramNameText of this AlarmParameterInterface
     */
	public String getparamNameText() {
		return paramNameText;
	}

    /**
     *sets the paramNameText of this AlarmParameterInterface
     */
	public void setparamNameText(String paramNameText) {
		this.paramNameText = paramNameText;
	}
}
