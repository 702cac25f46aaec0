package com.cisco.cuce.ivrjsp.utils;

import java.util.Date;

/**
 * Factory-backed holiday calendar; concrete behaviour is in HolidaysImpl.
 */
public abstract class Holidays {

    /**
    * Get a Holidays object
    *
    */

    public static Holidays getConfiguredHolidays() 
    throws vxmlUtilsException {

        // A new instance is built on every call.
        return new HolidaysImpl(); 
    }

    /**
    * Verify if today is a holiday
    *
    * @return boolean true = today is a holiday
    *                 false = today is not a holiday
    *
    */
    public abstract boolean isHoliday() throws vxmlUtilsException;


    /**
    * Verify if date is a holiday
    *  
    * @param date   date to query (Date.class)
    *
    * @return boolean true = date is a holiday
    *                 false = date is not a holiday
    *
    */  
    public abstract boolean isHoliday(Date date) throws vxmlUtilsException;
}
