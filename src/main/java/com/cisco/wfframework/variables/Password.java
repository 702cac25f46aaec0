/*
 * Marker interface with no methods; StringPassword implements it alongside Serializable.
 */
package com.cisco.wfframework.variables;

public interface Password
{
}
