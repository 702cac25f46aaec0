package com.cisco.log;

/**
 * Describes the specific severity levels available for use with a log message.
 */
public interface LogLevels {
  
  /**
   * Integer representing the EMERGENCY LogLevel
   */
  public static final int EMERGENCY_INT = 0;
  
  /**
   * String representing the EMERGENCY LogLevel
   */
  public static final String EMERGENCY_STRING = "EMERGENCY";
  
  /**
   * LogLevel which indicates an emergency condition (panic)
   */
  public static final LogLevel EMERGENCY = new LogLevel(EMERGENCY_INT, EMERGENCY_STRING);
  
  /**
   * Integer representing the ALERT LogLevel
   */
  public static final int ALERT_INT = 1;
  
  /**
   * String representing the ALERT LogLevel
   */
  public static final String ALERT_STRING = "ALERT";
  
  /**
   * LogLevel which indicates that immediate attention
   * is required for a given log message.
   */
  public static final LogLevel ALERT = new LogLevel(ALERT_INT, ALERT_STRING);
  
  /**
   * Integer representing the FATAL LogLevel
   */
  public static final int FATAL_INT = 2;
  
  /**
   * String representing the FATAL LogLevel
   */
  public static final String FATAL_STRING = "CRITICAL";
  
  /**
   * LogLevel which indicates a condition considered to be so 
   * severe that processing can fatally continue.
   */
  public static final LogLevel FATAL = new LogLevel(FATAL_INT, FATAL_STRING);
  
  /**
   * Integer representing the ERROR LogLevel
   */
  public static final int ERROR_INT = 3;
  
  /**
   * String representing the ERROR LogLevel
   */
  public static final String ERROR_STRING = "ERROR";
  
  /**
   * LogLevel which indicates an error condition which
   * requires immediate attention but doesn't necessarily
   * disturb the processing of a thread.
   */ 
  public static final LogLevel ERROR = new LogLevel(ERROR_INT, ERROR_STRING);
  
  /**
   * Integer representing the WARNING LogLevel
   */
  public static final int WARNING_INT = 4;
  
  /**
   * String representing the WARNING LogLevel
   */
  public static final String WARNING_STRING = "WARNING";
  
  /**
   * LogLevel which indicates an abnormal condition
   * requiring attention.
   */
  public static final LogLevel WARNING = new LogLevel(WARNING_INT, WARNING_STRING);
  
  /**
   * Integer representing the NOTIFY LogLevel
   */
  public static final int NOTIFY_INT = 5;
  
  /**
   * String representing the NOTIFY LogLevel
   */
  public static final String NOTIFY_STRING = "NOTICE";
  
  /**
   * LogLevel which indicates a normal operating
   * condition which should be notice.
   */
  public static final LogLevel NOTIFY = new LogLevel(NOTIFY_INT, NOTIFY_STRING);
  
  /**
   * Integer representing the INFO LogLevel
   */
  public static final int INFO_INT = 6;
  
  /**
   * String representing the INFO LogLevel
   */
  public static final String INFO_STRING = "INFORMATIONAL";
  
  /**
   * LogLevel which indicates a normal operating condition
   * and is informational only.
   */
  public static final LogLevel INFO = new LogLevel(INFO_INT, INFO_STRING);
  
  /**
   * Integer representing the DEBUG LogLevel
   */
  public static final int DEBUG_INT = 7;
  
  /**
   * String representing the DEBUG LogLevel
   */
  public static final String DEBUG_STRING = "DEBUGGING";
  
  /**
   * LogLevel indicating debugging information.
   */
  public static final DebugLevel DEBUG = new DebugLevel(DEBUG_INT, DEBUG_STRING);
  
  /**
   * Integer representing the first XDEBUG LogLevel
   */
  public static final int XDEBUG_INT = 8;
  
  /**
   * String representing the first XDEBUG LogLevel
   */
  public static final String XDEBUG_STRING = "XDEBUGGING";
  
  /**
   * LogLevel indicating first-level extended debugging information.
   */
  public static final DebugLevel XDEBUG = new DebugLevel(XDEBUG_INT, XDEBUG_STRING);
  
  /**
   * Integer representing the second XDEBUG LogLevel
   */
  public static final int XDEBUG2_INT = 9;
  
  /**
   * String representing the second XDEBUG LogLevel
   */
  public static final String XDEBUG2_STRING = "XDEBUGGING2";
  
  /**
   * LogLevel indicating second-level extended debugging information.
   */
  public static final DebugLevel XDEBUG2 = new DebugLevel(XDEBUG2_INT, XDEBUG2_STRING);
  
  /**
   * Integer representing the third XDEBUG LogLevel
   */
  public static final int XDEBUG3_INT = 10;
  
  /**
   * String representing the third XDEBUG LogLevel
   */
  public static final String XDEBUG3_STRING = "XDEBUGGING3";
  
  /**
   * LogLevel indicating third-level extended debugging information.
   */
  public static final DebugLevel XDEBUG3 = new DebugLevel(XDEBUG3_INT, XDEBUG3_STRING);  
  
  /**
   * Integer representing the fourth XDEBUG LogLevel
   */
  public static final int XDEBUG4_INT = 11;
  
  /**
   * String representing the fourth XDEBUG LogLevel
   */
  public static final String XDEBUG4_STRING = "XDEBUGGING4";
  
  /**
   * LogLevel indicating fourth-level extended debugging information.
   */
  public static final DebugLevel XDEBUG4 = new DebugLevel(XDEBUG4_INT, XDEBUG4_STRING);  
  
  /**
   * Integer representing the fifth XDEBUG LogLevel
   */
  public static final int XDEBUG5_INT = 12;
  
  /**
   * String representing the fifth XDEBUG LogLevel
   */
  public static final String XDEBUG5_STRING = "XDEBUGGING5";
  
  /**
   * LogLevel indicating fifth-level extended debugging information.
   */
  public static final DebugLevel XDEBUG5 = new DebugLevel(XDEBUG5_INT, XDEBUG5_STRING);  
  
  /**
   * The minimum integer which represents a debugging Level.
   */
  public static final int FIRST_DEBUG_INT = DEBUG_INT;
  
  /**
   * The minimum integer which represents an XDebugging Level.
   */
  public static final int FIRST_XDEBUG_INT = XDEBUG_INT;
  
  /**
   * The maximum integer which represents a debugging Level.
   */
  public static final int LAST_DEBUG_INT = XDEBUG5_INT;
  
  /**
   * The maximum integer which represents an XDebugging Level.
   */
  public static final int LAST_XDEBUG_INT = XDEBUG5_INT;
 
  /**
   * String representations of all Log Levels
   */
  public static final String[] LEVEL_STRINGS = {
    EMERGENCY_STRING, ALERT_STRING, FATAL_STRING, ERROR_STRING, WARNING_STRING,    
    NOTIFY_STRING, INFO_STRING, DEBUG_STRING, 
    XDEBUG_STRING, XDEBUG2_STRING, XDEBUG3_STRING, XDEBUG4_STRING, XDEBUG5_STRING    
  };
  
  /**
   * All legal Log Levels.
   */
  public static final Level[] LEVELS = {
    EMERGENCY, ALERT, FATAL, ERROR, WARNING,     
    NOTIFY, INFO, DEBUG, 
    XDEBUG, XDEBUG2, XDEBUG3, XDEBUG4, XDEBUG5     
  };  
}
