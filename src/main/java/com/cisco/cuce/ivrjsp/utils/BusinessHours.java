package com.cisco.cuce.ivrjsp.utils;

import java.util.Date;
import java.util.List;

/**
 * Factory-backed view of the configured business-hour schedules.
 */
public abstract class BusinessHours {
    /**
     * Get the configured business hours
     *
     */
    public static BusinessHours getConfiguredBusinessHours() 
        throws vxmlUtilsException {

        // Each call reloads every schedule from the system database.
        return new BusinessHoursImpl();
    }

    /**
     * Get a list of all the business hours
     *
     */
    public abstract List getBusinessHourNames() 
        throws vxmlUtilsException;

    /**
     * Verifies if the current time is within business hours
     *
     * @return boolean true = time is within business hours
     *                 false = time is not within business hours
     *
     */
    public abstract boolean isBusinessOpen(String scheduleName) 
        throws vxmlUtilsException;

    /**
     * Verifies if the the given time is within the business hours
     *
     * @return boolean true = time is within business hours
     *                 false = time is not within business hours
     *
     */
    public abstract boolean isBusinessOpen(String scheduleName, Date time) 
        throws vxmlUtilsException;
}
