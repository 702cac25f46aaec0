/*
 * Extends the LogMnemonics constants with string keys for prompt steps: an expected playable
 * variable, a prompt step running, and the execution of generated, conditional, TTS, language and
 * container prompt steps.
 */
package com.cisco.prompt.steps;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics {
    
    String EXPECT_PLAYABLE =
    "EXPECT_PLAYABLE_VARIABLE";
    
    String PROMPT_STEP_RUNNING =
    "PROMPT_STEP_RUNNING";
    
    String EXECUTE_GENERATED_STEP =
    "EXCEUTING_CREATE_GENERATED_PROMPT_STEP";

    String EXECUTE_CONDITIONAL_STEP =
    "EXECUTING_CREATE_CONDITIONALPROMPT_STEP";

    String EXECUTE_TTS_STEP =
    "EXECUTING_CREATE_TTS_PROMPT_STEP";

    String EXECUTE_LANGUAGE_STEP =
    "EXECUTING_CREATE_LANGUAGE_PROMPT_STEP";

    String EXECUTE_CONTAINER_STEP =
    "EXECUTING_CREATE_CONTAINER_PROMPT_STEP";
}
