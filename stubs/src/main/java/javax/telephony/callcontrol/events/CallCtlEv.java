/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control events); the
 * behaviour lives in standin.jtapi.
 */
package javax.telephony.callcontrol.events;

import javax.telephony.events.Ev;

/**
 * A call control event: it carries a call control cause besides the core cause.
 */
public interface CallCtlEv extends Ev {

    int CAUSE_BUSY       = 203;
    int CAUSE_CONFERENCE = 207;
    int CAUSE_REDIRECTED = 210;
    int CAUSE_TRANSFER   = 212;
    int CAUSE_UNHOLD     = 214;

    int getCallControlCause();
}
