package com.cisco.prompt;

import java.util.Locale;

/******************************************************************************
 * The GeneratedLanguage prompt is used to play the name of the language of a
 * locale ("English", "French", ...).
 *****************************************************************************/
public class GeneratedLanguage extends GeneratedPrompt {

    /**
     * The prompt type
     */
    public static final String TYPE = "language";

    /**
     * The default constructor.
     */
    public static final String DEFAULT_CTOR = "default";

    static final long serialVersionUID = -1275307208712539519L;

    /**
     * Describes the single "default" shape: the locale whose language is
     * played.
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {

	return (new GeneratedPrompt.Constructor[] {

	    new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR,
		new GeneratedPrompt.Field("language", Locale.class))
	});
    }

    public GeneratedLanguage(Locale locale) {

	super(TYPE, locale);
    }
}
