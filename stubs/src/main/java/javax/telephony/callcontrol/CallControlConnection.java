/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control package); the
 * behaviour lives in standin.jtapi.
 */
package javax.telephony.callcontrol;

import javax.telephony.Connection;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;

/**
 * A connection with its call control state and redirect.
 */
public interface CallControlConnection extends Connection {

    int IDLE         = 80;
    int ALERTING     = 83;
    int INITIATED    = 84;
    int ESTABLISHED  = 88;
    int DISCONNECTED = 89;
    int FAILED       = 90;

    int getCallControlState();

    /**
     * Moves this party of the call (alerting or connected) to destinationAddress, which is rung in
     * its place.
     */
    Connection redirect(String destinationAddress)
        throws InvalidPartyException, InvalidStateException;
}
