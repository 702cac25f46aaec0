/*
 * Holds the mnemonic logged when JDBC log monitoring fails.
 */
package com.cisco.app.subsystem;

import com.cisco.log.LogMnemonics;

public abstract interface JDBCMnemonics extends LogMnemonics, Constants
{
  public static final String JDBC_LOG_MONITOR_FAIL = "JDBC_LOG_MONITOR_FAIL";
}
