package com.cisco.prompt;

/******************************************************************************
 * The GeneratedOrdinal prompt is used to play an ordinal number ("first",
 * "second", ...), given as a number or as its text, optionally in a gender.
 *****************************************************************************/
public class GeneratedOrdinal extends GeneratedPrompt {

    /**
     * The prompt type
     */
    public static final String TYPE = "ordinal";

    /**
     * The default constructor.
     */
    public static final String DEFAULT_CTOR = "default";

    static final long serialVersionUID = 2906419733147760382L;

    /**
     * Describes the "default" shape (the ordinal alone) and the "gender"
     * shape (the ordinal and its gender).
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {

	return (new GeneratedPrompt.Constructor[] {

	    new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR,
		new GeneratedPrompt.Field("ordinal", new Class[] { Number.class, String.class })),

	    new GeneratedPrompt.Constructor(TYPE, "gender",
		new GeneratedPrompt.Field[] {
		    new GeneratedPrompt.Field("ordinal", new Class[] { Number.class, String.class }),
		    new GeneratedPrompt.Field("gender", Integer.class) })
	});
    }

    public GeneratedOrdinal(String ordinal) {

	super(TYPE, ordinal);
    }

    public GeneratedOrdinal(Number ordinal) {

	super(TYPE, ordinal);
    }

    public GeneratedOrdinal(int ordinal, int gender) {

	super(TYPE, new Integer(ordinal), new Integer(gender));
    }
}
