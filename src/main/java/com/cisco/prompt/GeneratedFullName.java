package com.cisco.prompt;

/******************************************************************************
 * The GeneratedFullName prompt is used to spell a person's first and last
 * name.
 *****************************************************************************/
public class GeneratedFullName extends GeneratedPrompt {

    /**
     * The prompt type
     */
    public static final String TYPE = "fullname";

    /**
     * The default constructor.
     */
    public static final String DEFAULT_CTOR = "default";

    static final long serialVersionUID = 7000531394812086235L;

    /**
     * Describes the single "default" shape: the first and the last name.
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {

	return (new GeneratedPrompt.Constructor[] {

	    new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR,
		new GeneratedPrompt.Field[] {
		    new GeneratedPrompt.Field("firstname", String.class),
		    new GeneratedPrompt.Field("lastname", String.class) })
	});
    }

    public GeneratedFullName(String firstname, String lastname) {

	super(TYPE, firstname, lastname);
    }
}
