package com.cisco.date;

import com.cisco.wfframework.variables.TimeIntervalVariable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class TimeIntervalTest {
    /** A time interval variable takes its value from text and gives it back in the same form. */
    @Test
    public void variableParsesAndEditsInterval() throws Exception {
        TimeIntervalVariable v = new TimeIntervalVariable();
        v.setValue("P1DT2H30M");
        TimeInterval ti = (TimeInterval) v.getValue();
        assertEquals(1, ti.getDay());
        assertEquals(2, ti.getHour());
        assertEquals(30, ti.getMinute());
        assertEquals(0, ti.getSecond());
        assertEquals("P1DT2H30M", v.getEditString());

        try {
            // fields out of order
            v.setValue("PT5S1H");
            fail("accepted a malformed interval");
        }
        catch (java.text.ParseException e) {
            assertEquals(ti, v.getValue());
        }
    }
}
