/*
 * Defines the string keys for the e-mail step's log messages, adding to those inherited from
 * LogMnemonics.
 */
package com.cisco.wf.steps.eMail;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics
{

   public final static String EMAIL_NOT_CONFIGURED        = "EMAIL_NOT_CONFIGURED";
   public final static String EMAIL_NOT_INITIATED         = "EMAIL_NOT_INITIATED";
   public final static String EMAIL_RUNNING               = "EMAIL_RUNNING";
   public final static String EMAIL_PREPROCESS_EX                         = "EMAIL_PREPROCESS_EX";
   /**
    * This key's string value is not the same as its constant name.
    */
   public final static String EMAIL_GENERAL_EX            = "EMAIL_STEP_GENERAL_EX";
   public final static String EMAIL_ATTACH_NO_DOC_EXISTS  = "EMAIL_ATTACH_NO_DOC_EXISTS";
   public final static String EMAIL_ATTACH_NOT_STR_OR_DOC = "EMAIL_ATTACH_NOT_STR_OR_DOC";
   
}
