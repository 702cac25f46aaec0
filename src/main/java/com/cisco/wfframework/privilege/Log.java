package com.cisco.wfframework.privilege;

import com.cisco.log.LogLevels;

/**
 * Trace of the workflow privilege managers, written as debugging text of the
 * application manager log (MIVR APP_MGR), where the privileges are checked.
 */
final class Log
{
  private Log()
  {
  }

  private static com.cisco.log.Log log()
  {
    return com.cisco.log.Log.getLog("APP_MGR");
  }

  static void debug(String message)
  {
    com.cisco.log.Log log = log();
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
    if (log.isEnabled(LogLevels.DEBUG))
      log.debug(LogLevels.DEBUG, message, t);
  }
}
