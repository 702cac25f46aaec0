/*
 * Holds shared prompt constants for number generation: single digits, tables of whole thousands
 * and whole hundreds in a plain form and an _a form, and lone prompts such as SHNEI, MILLION_A and
 * BILLION_A. Every recording is a SystemPrompt built from a name under HE_PREFIX and a label
 * string. Each table except HE_NUMBERS starts with EmptyPrompt.prompt, so index k lines up with k
 * of its unit. The arrays are created once, when the interface is initialized.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * Constant-only interface, so every field is implicitly public, static and final and is reachable
 * through the interface name or from any class that implements it.
 */
public interface HEConstants {

    /**
     * The prefix joins gen and number with File.separator, so prompt names take the separator of
     * the platform the code runs on.
     */
    public static final String HE_PREFIX = "gen" + File.separator + "number" + File.separator + "";

    /* number prompts */

    public static final Playable[] HE_NUMBERS = new Playable[]{
        new SystemPrompt(HE_PREFIX + "0_f", "zero"),
        new SystemPrompt(HE_PREFIX + "1_f", "one"),
        new SystemPrompt(HE_PREFIX + "2_f", "two"),
        new SystemPrompt(HE_PREFIX + "3_f", "three"),
        new SystemPrompt(HE_PREFIX + "4_f", "four"),
        new SystemPrompt(HE_PREFIX + "5_f", "five"),
        new SystemPrompt(HE_PREFIX + "6_f", "six"),
        new SystemPrompt(HE_PREFIX + "7_f", "seven"),
        new SystemPrompt(HE_PREFIX + "8_f", "eight"),
        new SystemPrompt(HE_PREFIX + "9_f", "nine"),
    };
    
    /**
     * Index k from 1 to 10 holds the prompt named k times 1000 (index 3 is "3000"), and index 0
     * holds EmptyPrompt.prompt instead of a recording.
     */
    public static final Playable[] HE_TOUSAND = new Playable[]{
        EmptyPrompt.prompt,
        new SystemPrompt(HE_PREFIX + "1000", "tousands"),
        new SystemPrompt(HE_PREFIX + "2000", "two tousands"),
        new SystemPrompt(HE_PREFIX + "3000", "three tousands"),
        new SystemPrompt(HE_PREFIX + "4000", "four tousands"),
        new SystemPrompt(HE_PREFIX + "5000", "five tousands"),
        new SystemPrompt(HE_PREFIX + "6000", "six tousands"),
        new SystemPrompt(HE_PREFIX + "7000", "seven tousands"),
        new SystemPrompt(HE_PREFIX + "8000", "eight tousands)"),
        new SystemPrompt(HE_PREFIX + "9000", "nine tousands"),
        new SystemPrompt(HE_PREFIX + "10000", "ten tousands"),
    };

    /**
     * Same layout as HE_TOUSAND, index for index, with names ending in _a and labels beginning
     * with "and".
     */
    public static final Playable[] HE_TOUSAND_AND = new Playable[]{
        EmptyPrompt.prompt,
        new SystemPrompt(HE_PREFIX + "1000_a", "and tousands"),
        new SystemPrompt(HE_PREFIX + "2000_a", "and two tousands"),
        new SystemPrompt(HE_PREFIX + "3000_a", "and three tousands"),
        new SystemPrompt(HE_PREFIX + "4000_a", "and four tousands"),
        new SystemPrompt(HE_PREFIX + "5000_a", "and five tousands"),
        new SystemPrompt(HE_PREFIX + "6000_a", "and six tousands"),
        new SystemPrompt(HE_PREFIX + "7000_a", "and seven tousands"),
        new SystemPrompt(HE_PREFIX + "8000_a", "and eight tousands)"),
        new SystemPrompt(HE_PREFIX + "9000_a", "and nine tousands"),
        new SystemPrompt(HE_PREFIX + "10000_a", "and ten tousands"),
    };    


    /**
     * Index k from 1 to 9 names k hundred ("100" to "900") with EmptyPrompt.prompt at 0, giving
     * ten entries against eleven in the thousands tables.
     */
    public static final Playable[] HE_HUNDREDS = new Playable[]{
        EmptyPrompt.prompt,
        new SystemPrompt(HE_PREFIX + "100", "one hundred"),
        new SystemPrompt(HE_PREFIX + "200", "two hundred"),
        new SystemPrompt(HE_PREFIX + "300", "three hundred"),
        new SystemPrompt(HE_PREFIX + "400", "four hundred"),
        new SystemPrompt(HE_PREFIX + "500", "five hundred"),
        new SystemPrompt(HE_PREFIX + "600", "six hundred"),
        new SystemPrompt(HE_PREFIX + "700", "seven hundred"),
        new SystemPrompt(HE_PREFIX + "800", "eight hundred)"),
        new SystemPrompt(HE_PREFIX + "900", "nine hundred"),
    };

    /**
     * Parallel to HE_HUNDREDS, index for index, with names ending in _a and labels beginning with
     * "and".
     */
    public static final Playable[] HE_HUNDREDS_AND = new Playable[]{
        EmptyPrompt.prompt,
        new SystemPrompt(HE_PREFIX + "100_a", "and one hundred"),
        new SystemPrompt(HE_PREFIX + "200_a", "and two hundred"),
        new SystemPrompt(HE_PREFIX + "300_a", "and three hundred"),
        new SystemPrompt(HE_PREFIX + "400_a", "and four hundred"),
        new SystemPrompt(HE_PREFIX + "500_a", "and five hundred"),
        new SystemPrompt(HE_PREFIX + "600_a", "and six hundred"),
        new SystemPrompt(HE_PREFIX + "700_a", "and seven hundred"),
        new SystemPrompt(HE_PREFIX + "800_a", "and eight hundred)"),
        new SystemPrompt(HE_PREFIX + "900_a", "and nine hundred"),
    };

    /**
     * SHNEI_A below is the _a form of this prompt, following the same naming pattern as the
     * tables.
     */
    public static final Playable SHNEI = new SystemPrompt(HE_PREFIX + "2_rel_m", "Shnei");

    public static final Playable SHNEI_A = new SystemPrompt(HE_PREFIX + "2_rel_m_a", "UShnei");
    
    /**
     * MILLION_A and BILLION_A are _a forms kept separate from the MILLION and BILLION prompts in
     * Constants.
     */
    public static final Playable MILLION_A = new SystemPrompt(HE_PREFIX + "million_a", "U Million");

    public static final Playable BILLION_A = new SystemPrompt(HE_PREFIX + "billion_a", "U Miliard");
}
