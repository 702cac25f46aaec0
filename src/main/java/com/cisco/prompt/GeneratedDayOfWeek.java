package com.cisco.prompt;

/******************************************************************************
 * The GeneratedDayOfWeek prompt is used to play the name of a day of the
 * week, numbered as <code>java.util.Calendar</code> numbers them (1 is
 * Sunday, 7 is Saturday).
 *****************************************************************************/
public class GeneratedDayOfWeek extends GeneratedPrompt {

    /**
     * The prompt type, as the generator bundles name it.
     */
    public static final String TYPE = "dow";

    static final long serialVersionUID = 5186373427590731166L;

    public GeneratedDayOfWeek(int day) {

	super(TYPE, new Integer(day));
    }
}
