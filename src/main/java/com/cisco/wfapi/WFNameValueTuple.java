package com.cisco.wfapi;

/**
 * WFNameValueTuple objects represent a name and value pair.
 *
 */
public interface WFNameValueTuple
{
    /**
     * WFNameValueTuple name.
     */
    public String getName();

    /**
     * An optional type name.
     */
    public String getTypeName();

    /**
     * WFNameValueTuple value of the declared type.
     */
    public Object getValue();

}
