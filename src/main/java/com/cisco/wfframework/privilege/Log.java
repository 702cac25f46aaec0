package com.cisco.wfframework.privilege;

import com.cisco.log.LogLevels;

/**
 * Trace of the workflow privilege managers, written to the application manager log
 * (MIVR APP_MGR), where the privileges are checked: errors at the error level, the rest as
 * debugging text.
 */
final class Log
{
  private Log()
  {
  }

  private static com.cisco.log.Log log()
  {
    // The log is looked up on every call rather than held in a field.
    return com.cisco.log.Log.getLog("APP_MGR");
  }

  static void debug(String message)
  {
    com.cisco.log.Log log = log();
    // The level is checked first, so nothing is written when debugging is off.
    if (log.isEnabled(LogLevels.DEBUG))
      log.debug(LogLevels.DEBUG, message);
  }

  static void err(String message)
  {
    err(message, null);
  }

  static void err(String message, Throwable t)
  {
    com.cisco.log.Log log = log();
    if (log.isEnabled(LogLevels.ERROR))
      log.log("WORKFLOW_PRIVILEGE_ERROR", LogLevels.ERROR, (t == null ? new Object[] { message } : new Object[] { message, t }));
  }
}
