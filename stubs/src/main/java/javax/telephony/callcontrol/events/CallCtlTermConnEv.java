/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control events); the
 * behaviour lives in standin.jtapi.
 */
package javax.telephony.callcontrol.events;

import javax.telephony.events.TermConnEv;

public interface CallCtlTermConnEv extends CallCtlCallEv, TermConnEv {
}
