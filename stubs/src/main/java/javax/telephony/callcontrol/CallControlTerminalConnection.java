/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control package); the
 * behaviour lives in standin.jtapi.
 */
package javax.telephony.callcontrol;

import javax.telephony.InvalidStateException;
import javax.telephony.TerminalConnection;

/**
 * A terminal connection with its call control state, hold and unhold.
 */
public interface CallControlTerminalConnection extends TerminalConnection {

    int IDLE    = 96;
    int RINGING = 97;
    int TALKING = 98;
    int HELD    = 99;
    int DROPPED = 102;

    int getCallControlState();

    /**
     * In JTAPI, hold and unhold also throw the privilege, resource and method-not-supported
     * exceptions.
     */
    void hold() throws InvalidStateException;

    void unhold() throws InvalidStateException;
}
