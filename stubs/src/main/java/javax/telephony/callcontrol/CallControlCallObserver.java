/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control package); the
 * behaviour lives in standin.jtapi.
 */
package javax.telephony.callcontrol;

import javax.telephony.CallObserver;

/**
 * A call observer that also receives the call control events (javax.telephony.callcontrol.events).
 */
public interface CallControlCallObserver extends CallObserver {
}
