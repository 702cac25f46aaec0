/*
 * Names the log mnemonics for the subsystem's general events: thread dumps, licence messages,
 * initialisation errors, configuration monitoring failures, currency updates and remote access
 * results. Each value equals its constant name, so a mnemonic seen in a log maps straight back to
 * its constant.
 */
package com.cisco.app.subsystem;

import com.cisco.log.LogMnemonics;

public abstract interface Mnemonics extends LogMnemonics, Constants
{
  public static final String THREADS_DUMP = "THREADS_DUMP";
  public static final String LICENSE_INFO = "LICENSE_INFO";
  public static final String LICENSE_ERROR = "LICENSE_ERROR";
  public static final String APP_SVC_INIT_ERROR = "APP_SVC_INIT_ERROR";
  /**
   * One init error per sub-facility in Constants, except the log manager and the three library
   * ones.
   */
  public static final String APP_MGR_INIT_ERROR = "APP_MGR_INIT_ERROR";
  public static final String EXECUTOR_MGR_INIT_ERROR = "EXECUTOR_MGR_INIT_ERROR";
  public static final String PROMPT_MGR_INIT_ERROR = "PROMPT_MGR_INIT_ERROR";
  public static final String GRAMMAR_MGR_INIT_ERROR = "GRAMMAR_MGR_INIT_ERROR";
  public static final String CHANNEL_MGR_INIT_ERROR = "CHANNEL_MGR_INIT_ERROR";
  public static final String CONTACT_MGR_INIT_ERROR = "CONTACT_MGR_INIT_ERROR";
  public static final String SESSION_MGR_INIT_ERROR = "SESSION_MGR_INIT_ERROR";
  public static final String RTPPORT_MGR_INIT_ERROR = "RTPPORT_MGR_INIT_ERROR";
  public static final String APP_CFG_MONITOR_FAIL = "APP_CFG_MONITOR_FAIL";
  public static final String CURRENCY_CFG_MONITOR_FAIL = "CURRENCY_CFG_MONITOR_FAIL";
  public static final String DEFAULT_CURRENCY_UPDATE = "DEFAULT_CURRENCY_UPDATE";
  public static final String REMOTE_ACCESS_GRANTED = "REMOTE_ACCESS_GRANTED";
  public static final String REMOTE_ACCESS_DENIED = "REMOTE_ACCESS_DENIED";
}
