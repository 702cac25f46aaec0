/*
 * Defines the string keys that the grammar steps use for their log messages, adding to the keys
 * inherited from LogMnemonics.
 */
package com.cisco.grammar.steps;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics
{
    public static final String EXPECT_RECOGNIZABLE =
        "EXPECT_RECOGNIZABLE_VARIABLE";
    public static final String GRAMMAR_STEP_RUNNING =
        "GRAMMAR_STEP_RUNNING";
    public static final String EXECUTE_CREATE_MENU_GRAMMAR_STEP =
		"EXCEUTING_CREATE_MENU_GRAMMAR_STEP";
    public static final String EXECUTE_CREATE_LOCALE_GRAMMAR_STEP =
      "EXECUTING_CREATE_LOCALE_GRAMMAR_STEP";
}
