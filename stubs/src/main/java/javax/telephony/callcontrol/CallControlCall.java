/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control package); the
 * behaviour lives in standin.jtapi.
 */
package javax.telephony.callcontrol;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.TerminalConnection;

/**
 * A call with the call control operations: consult, transfer, conference.
 */
public interface CallControlCall extends Call {

    Address getCallingAddress();

    Address getCalledAddress();

    /** The address the call was last redirected or transferred away from, or null. */
    Address getLastRedirectedAddress();

    /**
     * Places this IDLE call as a consultation from the terminal of tc, whose own call is put on
     * hold, to address.
     */
    Connection[] consult(TerminalConnection tc, String address)
        throws InvalidArgumentException, InvalidPartyException, InvalidStateException;

    /**
     * Transfers the parties of otherCall into this call. The terminal on both calls (the transfer
     * controller) leaves both.
     */
    void transfer(Call otherCall) throws InvalidArgumentException, InvalidStateException;

    /**
     * Single-step transfer: the talking local party of this call leaves it and address is rung in
     * its place.
     */
    Connection transfer(String address) throws InvalidPartyException, InvalidStateException;

    /**
     * Joins the parties of otherCall into this call. The terminal on both calls (the conference
     * controller) stays in this call.
     */
    void conference(Call otherCall) throws InvalidArgumentException, InvalidStateException;
}
