/*
 * Holds the reason codes and event names used when logging CTI port group and call control
 * failures. There are three groups: Integer codes 1 to 8 for group operations, strings for call
 * control actions, and strings naming JTAPI events.
 */
package com.cisco.wf.subsystems.jtapi;

/**
 * This interface defines the failure codes when logging an error
 */
public interface LogCTIPortGroupFailures {

  // CTI port group failure  reasons
  public static final Integer CTIPG_UNSPECIFIED_FAILURE = new Integer(1);
  /**
   * Each code is made with new Integer, so it is a distinct object: compare codes with equals,
   * because a separately boxed 2 is not == to CTIPG_CREATE_FAILURE.
   */
  public static final Integer CTIPG_CREATE_FAILURE      = new Integer(2);
  public static final Integer CTIPG_DELETE_FAILURE      = new Integer(3);
  public static final Integer CTIPG_UPDATE_FAILURE      = new Integer(4);
  public static final Integer CTIPG_INIT_FAILURE        = new Integer(5);
  public static final Integer CTIPG_LOAD_FAILURE        = new Integer(6);
  public static final Integer CTIPG_ADD_FAILURE         = new Integer(7);
  public static final Integer CTIPG_REFRESH_FAILURE     = new Integer(8);

  // Call control error reasons
  public static final String CALL_REJECT_FAILURE = "REJECT";
  /**
   * Each value is the action name without the _FAILURE suffix; for example, CALL_HOLD_FAILURE is
   * "HOLD".
   */
  public static final String CALL_CREATE_FAILURE = "CREATE";
  public static final String CALL_ACCEPT_FAILURE = "ACCEPT";
  public static final String CALL_CONSULT_FAILURE   = "CONSULT";
  public static final String CALL_TRANSFER_FAILURE  = "TRANSFER";
  public static final String CALL_REDIRECT_FAILURE  = "REDIRECT";
  public static final String CALL_TAKEBACK_XFER_FAILURE = "TAKEBACK_XFER";
  public static final String CALL_DISCONNECT_FAILURE = "DISCONNECT";
  public static final String CALL_HOLD_FAILURE = "HOLD";
  public static final String CALL_UNHOLD_FAILURE = "UNHOLD";
  public static final String SEND_DTMF_FAILURE   = "SEND_DTMF";
  public static final String CALL_ANSWER_FAILURE = "ANSWER";

  // Relevant JTAPI events
  public static final String CONFERENCE_END_EV         = "CONFERENCE_END";
  /**
   * Event values do not follow a single pattern: some end in _EV and some do not, so match them
   * exactly.
   */
  public static final String TRANSFER_END_EV           = "TRANSFER_END";
  public static final String CALL_CHANGED_EV           = "CALL_CHANGED";
  public static final String ACTIVE_EV                 = "ACTIVE_EV";
  public static final String RTP_INPUT_STARTED_EV      = "RTP_INPUT_STARTED_EV";
  public static final String RTP_OUTPUT_STARTED_EV     = "RTP_OUTPUT_STARTED_EV";
  public static final String DROPPED_EV                = "DROPPED_EV";
  /**
   * This value has a longer prefix than the constant's name, so the name cannot be used to rebuild
   * the value.
   */
  public static final String OPEN_LOGICAL_CHANNEL_EV   = "CISCO_MEDIA_OPEN_LOGICAL_CHANNEL_EV";
}
