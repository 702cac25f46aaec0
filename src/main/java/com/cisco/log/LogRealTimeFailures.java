package com.cisco.log;

/**
 * A public interface defines common
 * Integers for the type of Failure
 * associated with a Module or Subsystem
 * runtime failure.
 */
public interface LogRealTimeFailures {

  /**
   * The Integer value representing an <code>Other or Unspecified Failure</code>
   */
  public static final Integer OTHER_OR_UNSPECIFIED_FAILURE = new Integer(1);
  
  /**
   * The Integer value representing a <code>Read access Failure</code>
   */
  public static final Integer READ_ACCESS_FAILURE = new Integer(2);
  
  /**
   * The Integer value representing a <code>Write access Failure</code>
   */
  public static final Integer WRITE_ACCESS_FAILURE = new Integer(3);
  
  /**
   * The Integer value representing a <code>Create Failure</code>
   */
  public static final Integer CREATE_FAILURE = new Integer(4);
  
  /**
   * The Integer value representing a <code>Delete Failure</code>
   */
  public static final Integer DELETE_FAILURE = new Integer(5);

  /**
   * The Integer value representing an <code>Update Failure</code>
   */
  public static final Integer UPDATE_FAILURE = new Integer(6);
  
  /**
   * The Integer value representing an <code>Initialization Failure</code>
   */
  public static final Integer INIT_FAILURE = new Integer(7);
  
  /**
   * The Integer value representing an <code>Object Load Failure</code>
   */
  public static final Integer LOAD_FAILURE = new Integer(8);

  /**
   * The Integer value representing an <code>Out of Resource</code>
   */
  public static final Integer OUT_OF_RESOURCE = new Integer(9);
  
  /**
   * The Integer value representing a <code>Call Processing Failure</code>
   */
  public static final Integer CALL_PROCESS_FAILURE = new Integer(10);
  
  /**
   * The Integer value representing a <code>Registration Failure</code>
   */
  public static final Integer REGISTRATION_FAILURE = new Integer(11);
  
  /**
   * The Integer value representing a <code>Deregistration Failure</code>
   */
  public static final Integer DEREGISTRATION_FAILURE = new Integer(12);
  
  /**
   * The Integer value representing a <code>Connection Failure</code>
   */
  public static final Integer CONNECTION_FAILURE = new Integer(13);
  
  /**
   * The Integer value representing a <code>Disconnection Failure</code>
   */
  public static final Integer DISCONNECTION_FAILURE = new Integer(14);

  /**
   * The Integer value representing an <code>Unknown Target</code>
   */
  public static final Integer UNKNOWN_TARGET = new Integer(15);
  
  /**
   * The Integer value representing an <code>Unreachable Target</code>
   */
  public static final Integer UNREACHEABLE_TARGET = new Integer(16);
  
}
