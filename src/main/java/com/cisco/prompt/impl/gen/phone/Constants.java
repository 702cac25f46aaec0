/*
 * Shared prompts for the telephone generators: star, pound, extension, double, and tables looked
 * up by a character's offset.
 */
package com.cisco.prompt.impl.gen.phone;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * Telephone Number Generator constants interface.
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {
    public static final Playable STAR = new SystemPrompt("gen/phone/star",
                                                         "star");
    public static final Playable POUND = new SystemPrompt("gen/phone/pound",
                                                          "pound");
    /**
     * Indexed by digit value, so DTMFS[c - '0'] is the prompt for digit c.
     */
    public static final Playable[] DTMFS = {
	new SystemPrompt("gen/phone/0", "zero"),
	new SystemPrompt("gen/phone/1", "one"),
	new SystemPrompt("gen/phone/2", "two"),
	new SystemPrompt("gen/phone/3", "three"),
	new SystemPrompt("gen/phone/4", "four"),
	new SystemPrompt("gen/phone/5", "five"),
	new SystemPrompt("gen/phone/6", "six"),
	new SystemPrompt("gen/phone/7", "seven"),
	new SystemPrompt("gen/phone/8", "eight"),
	new SystemPrompt("gen/phone/9", "nine"),
    };
    /**
     * Indexed from 'a', so ABCD[c - 'a'] covers only the letters a to d.
     */
    public static final Playable[] ABCD = {
        new SystemPrompt("gen/phone/a", "a"),
        new SystemPrompt("gen/phone/b", "b"),
        new SystemPrompt("gen/phone/c", "c"),
        new SystemPrompt("gen/phone/d", "d"),
    };
    public static final Playable EXTENSION = new SystemPrompt("gen/phone/extension");
    public static final Playable DOUBLE = new SystemPrompt("gen/phone/double");
}
