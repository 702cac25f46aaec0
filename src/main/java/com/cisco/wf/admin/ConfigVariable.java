package com.cisco.wf.admin;

import com.cisco.wfframework.obj.WFNameValuePair;

/**
A configuration variable stored as a name, type and string value.

* @see  WFNameValuePair
*/
public class ConfigVariable extends WFNameValuePair
{

  /**
  * Constructor: just like WFNameValuePair (no difference)
  *
  */
    public ConfigVariable(String name, String type, String value)
    {
        super(name, type, value);
    }

    /**
     * Throws ClassCastException if the stored value is not a String.
     */
    public String getValueString()
    {
        return (String)super.getValue();
    }
}
