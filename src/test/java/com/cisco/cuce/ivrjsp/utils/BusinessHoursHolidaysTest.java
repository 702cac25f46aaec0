package com.cisco.cuce.ivrjsp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Business hours and holidays as configured in the system database (conf/sysdb).
 */
public class BusinessHoursHolidaysTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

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

    /** A half-hour slot starts at minute 30, as the Business Hours step reads the same schedule. */
    @Test
    public void aSlotStartsOnTheHalfHour() throws Exception {
        File bh = new File(dir.getRoot(), "sw/apps/wf/ccnapps/configurations/craAesop/ccnwfapp/BusinessHours");
        bh.mkdirs();
        FileWriter w = new FileWriter(new File(bh, "late.properties"));
        String closed = "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC";
        w.write("1=" + closed + "\n2=CCCCCCCCCCCCCCCCCCCOOOOOOOOOOOOOOOOCCCCCCCCCCCCC\n");
        for (int day = 3; day <= 7; day++)
            w.write(day + "=" + closed + "\n");
        w.close();
        System.setProperty("com.cisco.aesop.sysdb.root", dir.getRoot().getPath());
        try {
            BusinessHours hours = BusinessHours.getConfiguredBusinessHours();
            assertFalse(hours.isBusinessOpen("late", date(2026, Calendar.JUNE, 1, 9, 29)));
            assertTrue(hours.isBusinessOpen("late", date(2026, Calendar.JUNE, 1, 9, 30)));
            assertTrue(hours.isBusinessOpen("late", date(2026, Calendar.JUNE, 1, 17, 29)));
            assertFalse(hours.isBusinessOpen("late", date(2026, Calendar.JUNE, 1, 17, 30)));
        }
        finally {
            System.clearProperty("com.cisco.aesop.sysdb.root");
        }
    }
}
