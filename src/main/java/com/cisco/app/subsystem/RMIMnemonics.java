/*
 * Holds the mnemonic logged when RMI log monitoring fails.
 */
package com.cisco.app.subsystem;

import com.cisco.log.LogMnemonics;

public abstract interface RMIMnemonics extends LogMnemonics, Constants
{
  public static final String RMI_LOG_MONITOR_FAIL = "RMI_LOG_MONITOR_FAIL";
}
