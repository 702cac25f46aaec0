/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

import javax.telephony.events.CallEv;

public interface CallObserver {

    void callChangedEvent(CallEv[] eventList);
}
