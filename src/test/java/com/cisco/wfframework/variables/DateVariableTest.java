package com.cisco.wfframework.variables;

import static org.junit.Assert.assertEquals;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * A date variable set from "D[...]" text in the default locale's date and time forms.
 */
public class DateVariableTest
{
	/** 2004-01-05 23:30:45 UTC, whole seconds. */
	private static final Date WHEN = new Date(1073345445000L);

	@Test
	public void dateAndTimeTextKeepsTheTime() throws Exception
	{
		DateVariable v = new DateVariable();
		// The MEDIUM time form shows seconds but not milliseconds, so the round trip is exact only
		// because WHEN has whole seconds.
		v.setValue("D[" + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(WHEN) + "]");
		assertEquals(WHEN, v.getValue());
	}

	@Test
	public void dateAndTimeTextKeepsItsTimeZone() throws Exception
	{
		// The FULL time form includes the zone name, so the text carries its own zone.
		DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL);
		// a zone other than the default one, so that dropping the zone gives another instant
		String zone = TimeZone.getDefault().getRawOffset() == -8 * 3600000 ? "Asia/Tokyo" : "America/Los_Angeles";
		f.setTimeZone(TimeZone.getTimeZone(zone));
		DateVariable v = new DateVariable();
		v.setValue("D[" + f.format(WHEN) + "]");
		// This equals WHEN only if the variable reads the zone from the text rather than using the
		// default one.
		assertEquals(WHEN, v.getValue());
	}
}
