package com.cisco.avvid.serviceability.alarm.data;

/**
 * This interface models the behavior of an alarm parameter. 
 */

public interface AlarmParameterInterface extends Cloneable {

    /**
     * returns the string representation of the AlarmParameterInterface
     * @return the String representation of this AlarmParameterInterface
     */
	public String toString();

    /**
     *returns the paramHelpText of the AlarmParameterInterface
     * @return the paramHelpText of this AlarmParameter
     */
	public String getparamHelpText();

    /**
     *returns the paramName of the AlarmParameterInterface
     * @return the paramName of this AlarmParameter
     */
	public String getparamName();

    /**
     *returns the paramType of the AlarmParameterInterface
     * @return the paramType of this AlarmParameter
     */
	public String getparamType();

    /**
     *returns the paramValueDef of the AlarmParameterInterface
     * @return the paramValueDef of this AlarmParameter
     */
	public String getparamValueDef();

    /**
     *returns the paramValue of the AlarmParameterInterface
     * @return the paramValue of this AlarmParameter
     */
	public String getparamValue();

    /**
     *returns the paramNameText of the AlarmParameterInterface
     * @return the paramNameText of this AlarmParameter
     */
	public String getparamNameText();
}
