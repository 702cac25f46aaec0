package com.cisco.log;

/**
 * A public interface which defines static Strings for use
 * as Log Mnemonics for common usecases. <br>
 */
public interface LogMnemonics {
  
  /**
   * Subsystem is initializing
   */
  public static final String SS_INITIALIZING  = "SS_INITIALIZING";

  /**
   * Subsystem is in service
   */
  public static final String SS_IN_SERVICE  = "SS_IN_SERVICE"; 

  /**
   * Subsystem is partially in service
   */
  public static final String SS_PARTIAL_SERVICE = "SS_PARTIAL_SERVICE";

  /**
   * Susbsystem is out of service
   */
  public static final String SS_OUT_OF_SERVICE = "SS_OUT_OF_SERVICE";
  
  /**
   * Susbsystem is shutting down
   */
  public static final String SS_SHUTTING_DOWN = "SS_SHUTTING_DOWN";
  
  /**
   * Susbsystem is shut down
   */
  public static final String SS_SHUTDOWN = "SS_SHUTDOWN";

  /**
   * RMI Rebind failed
   */
  public static final String RMI_REBIND_FAILED = "RMI_REBIND_FAILED";
  
  /**
   * RMI Lookup failed
   */
  public static final String RMI_LOOKUP_FAILED = "RMI_LOOKUP_FAILED";   
  
  /**
   * Module start
   */
  public static final String SS_START = "ModuleStart";
  
  /**
   * Module stop
   */
  public static final String SS_STOP = "ModuleStop";
  
  /**
   * Module runtime failure
   */
  public static final String SS_RTF = "ModuleRunTimeFailure";
}
