/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control events); the
 * behaviour lives in standin.jtapi.
 */
package javax.telephony.callcontrol.events;

import javax.telephony.Address;
import javax.telephony.events.CallEv;

/**
 * A call control event about a call, with the call's addresses as they were at the event.
 */
public interface CallCtlCallEv extends CallCtlEv, CallEv {

    Address getCallingAddress();

    Address getCalledAddress();

    Address getLastRedirectedAddress();
}
