package com.cisco.prompt;

import java.util.Date;

/******************************************************************************
 * The GeneratedDate prompt is used to play a date, given either as a date or
 * as a year and month, with or without the day of the month. The trailing
 * flag tells the generators to leave out the year when it is the current one.
 *****************************************************************************/
public class GeneratedDate extends GeneratedPrompt {

    /**
     * The prompt type
     */
    public static final String TYPE = "date";

    /**
     * The default constructor.
     */
    public static final String DEFAULT_CTOR = "default";

    static final long serialVersionUID = -6163393398287616012L;

    /**
     * Describes the "default" shape (a date), the "year.month" shape and the
     * "year.month.day" shape.
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {

	return (new GeneratedPrompt.Constructor[] {

	    new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR,
		new GeneratedPrompt.Field("date", Date.class)),

	    new GeneratedPrompt.Constructor(TYPE, "year.month",
		new GeneratedPrompt.Field[] {
		    new GeneratedPrompt.Field("year", Number.class),
		    new GeneratedPrompt.Field("month", Number.class) }),

	    new GeneratedPrompt.Constructor(TYPE, "year.month.day",
		new GeneratedPrompt.Field[] {
		    new GeneratedPrompt.Field("year", Number.class),
		    new GeneratedPrompt.Field("month", Number.class),
		    new GeneratedPrompt.Field("day", Number.class) })
	});
    }

    public GeneratedDate(Date date) {

	super(TYPE, date);
    }

    /**
     * @param month the month, 1 to 12.
     * @param showYearsWhereUnspecified <code>true</code> leaves out the current year.
     */
    public GeneratedDate(int year, int month, boolean showYearsWhereUnspecified) {

	super(TYPE, new Integer(year), new Integer(month), new Boolean(showYearsWhereUnspecified));
    }

    public GeneratedDate(int year, int month, int day, boolean showYearsWhereUnspecified) {

	super(TYPE, new Integer(year), new Integer(month), new Integer(day),
	      new Boolean(showYearsWhereUnspecified));
    }
}
