/*
 * Serializable wrapper for an integer AD state code from 1 to 7, with a switch that turns each
 * code into a display label.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import java.io.Serializable;

public class ADState implements Serializable {
  /**
   * STATE_FIRST and STATE_LAST bound the valid range 1 to 7 and can be used to loop over or check
   * codes.
   */
  public final static int STATE_FIRST = 1;

  public final static int STATE_AD_LOGOFF = 1;
  public final static int STATE_AD_LOGON = 2;
  public final static int STATE_AD_UNAVAILABLE = 3;
  public final static int STATE_AD_AVAILABLE = 4;
  public final static int STATE_AD_IN_SESSION = 5;
  public final static int STATE_AD_IN_SESSION_PENDING_UNAVAILABLE = 6;
  public final static int STATE_AD_IN_SESSION_PENDING_LOGOFF = 7;

  public final static int STATE_LAST = 7;

  private int state;

  /**
   * No range check is made; out-of-range values are stored and shown as "INVALID".
   */
  public ADState(int pState) {
    state=pState;
  }

  public int getState() {
    return state;
  }

  /**
   * Any value outside 1 to 7, such as 0 or 8, falls to the default branch and yields "INVALID";
   * IN_SESSION uses a hyphen ("IN-SESSION") while the other labels use underscores.
   */
  public String toString() {
    switch (state) {
      default:
        return "INVALID";
      case STATE_AD_LOGOFF:
        return "LOGOFF";
      case STATE_AD_LOGON:
        return "LOGON";
      case STATE_AD_UNAVAILABLE:
        return "UNAVAILABLE";
      case STATE_AD_AVAILABLE:
        return "AVAILABLE";
      case STATE_AD_IN_SESSION:
        return "IN-SESSION";
      case STATE_AD_IN_SESSION_PENDING_UNAVAILABLE:
        return "IN_SESSION_PENDING_UNAVAILABLE";
      case STATE_AD_IN_SESSION_PENDING_LOGOFF:
        return "IN_SESSION_PENDING_LOGOFF";
    }
  }

}
