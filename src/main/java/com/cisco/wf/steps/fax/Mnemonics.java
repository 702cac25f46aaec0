package com.cisco.wf.steps.fax;

import com.cisco.log.LogMnemonics;

/**
 * Defines the log mnemonics used by the fax steps.
 */

public interface Mnemonics extends LogMnemonics {

    /**
     * These constants are log mnemonic keys; the strings identify messages, and callers pass
     * parameter arrays matching each message.
     */
    String FAX_NOT_CONFIGURED = "FAX_NOT_CONFIGURED";
    String FAX_NOT_INITIATED = "FAX_NOT_INITIATED";
    String FAX_RUNNING = "FAX_RUNNING";
    //For all general cases
    String FAX_PREPROCESS_EX = "FAX_PREPROCESS_EX";
    /**
     * The constant name and its string differ; the string value is the key that gets logged.
     */
    String FAX_GENERAL_EX = "FAX_STEP_GENERAL_EX";


    //When processing attachments
    String FAX_ATTACH_NO_DOC_EXISTS = "FAX_ATTACH_NO_DOC_EXISTS";
    String FAX_ATTACH_NOT_STR_OR_DOC = "FAX_ATTACH_NOT_STR_OR_DOC";
    
}
