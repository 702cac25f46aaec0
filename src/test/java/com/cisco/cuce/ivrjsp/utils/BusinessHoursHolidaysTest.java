package com.cisco.cuce.ivrjsp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Business hours and holidays as configured in the system database (conf/sysdb).
 */
public class BusinessHoursHolidaysTest {

    static Date date(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTime();
    }

    @Test
    public void businessHoursOfTheConfiguredSchedule() throws Exception {
        BusinessHours hours = BusinessHours.getConfiguredBusinessHours();
        assertEquals(Arrays.asList("weekdays"), hours.getBusinessHourNames());
        // Monday 1 June 2026
        assertTrue(hours.isBusinessOpen("weekdays", date(2026, Calendar.JUNE, 1, 9, 0)));
        assertTrue(hours.isBusinessOpen("weekdays", date(2026, Calendar.JUNE, 1, 16, 59)));
        assertFalse(hours.isBusinessOpen("weekdays", date(2026, Calendar.JUNE, 1, 8, 59)));
        assertFalse(hours.isBusinessOpen("weekdays", date(2026, Calendar.JUNE, 1, 17, 0)));
        // Sunday
        assertFalse(hours.isBusinessOpen("weekdays", date(2026, Calendar.MAY, 31, 10, 0)));
        try {
            hours.isBusinessOpen("nights", date(2026, Calendar.JUNE, 1, 10, 0));
            fail("unknown schedule answered");
        }
        catch (vxmlUtilsException e) {
        }
    }

    @Test
    public void fixedHolidaysMatchInAnyYear() throws Exception {
        Holidays holidays = Holidays.getConfiguredHolidays();
        int year = new GregorianCalendar().get(Calendar.YEAR);
        assertTrue(holidays.isHoliday(date(year, Calendar.DECEMBER, 25, 12, 0)));
        assertTrue(holidays.isHoliday(date(year + 5, Calendar.JANUARY, 1, 12, 0)));
        assertFalse(holidays.isHoliday(date(year + 1, Calendar.DECEMBER, 24, 12, 0)));
        try {
            // other days are looked up only this year and next
            holidays.isHoliday(date(year + 2, Calendar.DECEMBER, 24, 12, 0));
            fail("a date two years ahead was answered");
        }
        catch (vxmlUtilsException e) {
        }
    }
}
