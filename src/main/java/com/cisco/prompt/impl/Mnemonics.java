/*
 * Interface that gathers message mnemonic strings and also inherits the log mnemonic and subsystem
 * constant interfaces, so a class implementing it gets all of them through one type. Each value
 * here is the same text as its constant's name, so the string can be logged directly and stays
 * easy to match to its constant.
 */
package com.cisco.prompt.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics, Constants {

   /**
    * New entries should follow the same pattern: the value is the exact text of the name, because
    * nothing else maps names to values.
    */
   static final String PROMPT_LDAP_CFG_MONITOR_FAIL = "PROMPT_LDAP_CFG_MONITOR_FAIL";
   static final String INVALID_TTS_PROVIDER         = "INVALID_TTS_PROVIDER";
   static final String UNABLE_CREATE_TTS            = "UNABLE_CREATE_TTS";
   static final String INVALID_USER_DIR             = "INVALID_USER_DIR";
   static final String INVALID_SYSTEM_DIR           = "INVALID_SYSTEM_DIR";
   static final String SYSTEM_TTS_PROVIDER          = "SYSTEM_TTS_PROVIDER";
   static final String NO_SYSTEM_TTS_PROVIDER       = "NO_SYSTEM_TTS_PROVIDER";
   static final String UNDEFINED_NAME_PROMPT        = "UNDEFINED_NAME_PROMPT";
   static final String UNDEFINED_TTS_PROMPT         = "UNDEFINED_TTS_PROMPT";
   static final String UNDEFINED_SILENCE_PROMPT     = "UNDEFINED_SILENCE_PROMPT";
   static final String UNDEFINED_GENERATED_PROMPT   = "UNDEFINED_GENERATED_PROMPT";
   static final String PROMPT_LDAP_CFG_ERROR        = "PROMPT_LDAP_CFG_ERROR";
   static final String TTS_PROVIDER_FALLBACK        = "TTS_PROVIDER_FALLBACK";
   static final String GENERATOR_FALLBACK           = "GENERATOR_FALLBACK";
   static final String UNDEFINED_GENERATOR          = "UNDEFINED_GENERATOR";
   static final String INVALID_GENERATOR          = "INVALID_GENERATOR";

}
