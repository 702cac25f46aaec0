package com.cisco.prompt;

/******************************************************************************
 * The GeneratedNumber prompt is used to play a number, given as an integral
 * or decimal value or as its text, optionally digit by digit, in a gender
 * and in a grammatical type (case) of the caller's language.
 * <p>
 * The arguments are laid out as the number generators read them: the number,
 * then the <code>full</code> flag or the gender, then the gender or the type.
 *****************************************************************************/
public class GeneratedNumber extends GeneratedPrompt {

    /**
     * The prompt type
     */
    public static final String TYPE = "number";

    /**
     * The default constructor.
     */
    public static final String DEFAULT_CTOR = "default";

    static final long serialVersionUID = -3411716553620735478L;

    /**
     * Describes the constructor shapes the number generators accept: the
     * number alone, with the <code>full</code> flag, with a gender, or with
     * both.
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {

	return (new GeneratedPrompt.Constructor[] {

	    new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR,
		new GeneratedPrompt.Field("number", new Class[] { Number.class, String.class })),

	    new GeneratedPrompt.Constructor(TYPE, "full",
		new GeneratedPrompt.Field[] {
		    new GeneratedPrompt.Field("number", new Class[] { Number.class, String.class }),
		    new GeneratedPrompt.Field("full", Boolean.class) }),

	    new GeneratedPrompt.Constructor(TYPE, "gender",
		new GeneratedPrompt.Field[] {
		    new GeneratedPrompt.Field("number", new Class[] { Number.class, String.class }),
		    new GeneratedPrompt.Field("gender", Integer.class) }),

	    new GeneratedPrompt.Constructor(TYPE, "full.gender",
		new GeneratedPrompt.Field[] {
		    new GeneratedPrompt.Field("number", new Class[] { Number.class, String.class }),
		    new GeneratedPrompt.Field("full", Boolean.class),
		    new GeneratedPrompt.Field("gender", Number.class) })
	});
    }

    public GeneratedNumber(long number) {

	super(TYPE, new Long(number));
    }

    public GeneratedNumber(String number) {

	super(TYPE, number);
    }

    public GeneratedNumber(Number number) {

	super(TYPE, number);
    }

    /**
     * @param full <code>false</code> plays the number digit by digit.
     */
    public GeneratedNumber(long number, boolean full) {

	super(TYPE, new Long(number), new Boolean(full));
    }

    public GeneratedNumber(String number, boolean full) {

	super(TYPE, number, new Boolean(full));
    }

    public GeneratedNumber(long number, int gender) {

	super(TYPE, new Long(number), new Integer(gender));
    }

    public GeneratedNumber(String number, int gender) {

	super(TYPE, number, new Integer(gender));
    }

    public GeneratedNumber(long number, boolean full, int gender) {

	super(TYPE, new Long(number), new Boolean(full), new Integer(gender));
    }

    public GeneratedNumber(String number, boolean full, int gender) {

	super(TYPE, number, new Boolean(full), new Integer(gender));
    }

    /**
     * Two numeric arguments after the number are read as the gender and the
     * grammatical type.
     */
    public GeneratedNumber(String number, int gender, int type) {

	super(TYPE, number, new Integer(gender), new Integer(type));
    }
}
