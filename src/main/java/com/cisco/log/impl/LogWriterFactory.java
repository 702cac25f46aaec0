/*
 * Makes one LogWriter for each facility and subfacility pair once setConfig has supplied
 * configuration.
 */
package com.cisco.log.impl;

import com.cisco.util.ObservableProperties;

public interface LogWriterFactory {

    void setConfig(final ObservableProperties sys, final LogProperties config);
    LogWriter getWriter(String facility, String subfacility);
}
