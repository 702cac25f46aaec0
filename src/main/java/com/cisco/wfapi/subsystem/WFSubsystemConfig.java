package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFSubsystemContainer;

import java.util.Enumeration;

/**
 * Defines methods that a subsystem uses to obtain information about a service and its environment.
 * This interface is implemented by the WfAPI container.
 */
public interface WFSubsystemConfig {
    
    /**
     * Obtains a context initialization parameter as a String.
     * Returns null if the name parameter is invalid.
     *
     * @param name the initialization parameter name
     * @return a string containing the value of the initialization
     * parameter.
     */
    String getInitParameter( String name );

    /**
     * Returns an Enumeration of String objects containing the names
     * of the service's initialization parameters.
     *
     * @return an Enumeration of String objects
     */
    Enumeration getInitParameterNames();

    /**
     * Returns the WfAPI container in which this subsystem is running.
     *
     * @return the WfAPI container in which the WfAPI subsystem is running.
     */
    WFSubsystemContainer getContainer();
}
