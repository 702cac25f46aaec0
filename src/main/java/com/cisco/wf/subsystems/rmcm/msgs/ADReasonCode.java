/*
 * Serializable wrapper for an integer reason code explaining an AD event or negative response,
 * with a switch that turns the code into a fixed label.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import java.io.Serializable;

public class ADReasonCode implements Serializable {
  /**
   * Shares the value 0 with REASON_UNKNOWN, so the first valid code is the unknown one; codes run
   * from 0 to 8.
   */
  public final static int REASON_FIRST = 0;

  public final static int REASON_UNKNOWN = 0;
  public final static int REASON_CALLMANAGER_FAILURE = 1;
  public final static int REASON_CTIMANAGER_FAILURE = 2;
  public final static int REASON_DEVICE_FAILURE = 3;
  public final static int REASON_DEVICE_UNREGISTERED = 4;
  public final static int REASON_NOCALLMANAGER_AVAILABLE = 5;
  public final static int REASON_REHOME_TO_HIGHER_PRIORITY_CM = 6;
  public final static int REASON_REHOMING_FAILURE = 7;
  public final static int REASON_CTI_IN_SERVICE = 8;

  private int reasonCode;

  /**
   * Any int is accepted with no range check; values outside 0 to 8 are kept as given.
   */
  public ADReasonCode(int pReasonCode) {
    reasonCode=pReasonCode;
  }

  public int getReasonCode() {
    return reasonCode;
  }

  /**
   * The default branch returns "UNKNOWN" both for REASON_UNKNOWN (0) and for any unlisted value,
   * so 9 and -1 also print "UNKNOWN"; use getReasonCode to tell them apart.
   */
  public String toString() {
    switch (reasonCode) {
      default:
        return "UNKNOWN";
      case REASON_CALLMANAGER_FAILURE:
        return "CALLMANAGER_FAILURE";
      case REASON_CTIMANAGER_FAILURE:
        return "CTIMANAGER_FAILURE";
      case REASON_DEVICE_FAILURE:
        return "DEVICE_FAILURE";
      case REASON_DEVICE_UNREGISTERED:
        return "DEVICE_UNREGISTERED";
      case REASON_NOCALLMANAGER_AVAILABLE:
        return "NOCALLMANAGER_AVAILABLE";
      case REASON_REHOME_TO_HIGHER_PRIORITY_CM:
        return "REHOME_TO_HIGHER_PRIORITY_CM";
      case REASON_REHOMING_FAILURE:
        return "REHOMING_FAILURE";
      case REASON_CTI_IN_SERVICE:
        return "CTI_IN_SERVICE";

    }
  }

}
