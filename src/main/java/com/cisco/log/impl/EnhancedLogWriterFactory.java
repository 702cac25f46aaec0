package com.cisco.log.impl;

import java.util.Map;

/**
 * A writer factory that is also given the manager's cache of logs.
 */
public interface EnhancedLogWriterFactory extends LogWriterFactory {

    /**
     * Called once after setConfig with a read-only view of the live map from "facility_subfacility"
     * names to the manager's <code>LogImpl</code>s.
     */
    void setCache(Map cache);
}
