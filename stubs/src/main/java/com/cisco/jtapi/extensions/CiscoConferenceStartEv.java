/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); made by
 * standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.events.CallEv;
import standin.jtapi.StandInCallEv;

/**
 * A conference begins: the parties of the conferenced calls are joined into the final call.
 */
public class CiscoConferenceStartEv extends StandInCallEv implements CallEv {

    public static final int ID = 1073754115;

    private final CiscoCall[] conferencedCalls;
    private final TerminalConnection controller;

    public CiscoConferenceStartEv(Call finalCall, CiscoCall[] conferencedCalls,
                                  TerminalConnection controller) {
        super(ID, CAUSE_NORMAL, CallCtlEv.CAUSE_CONFERENCE, finalCall);
        this.conferencedCalls = conferencedCalls;
        this.controller = controller;
    }

    public Call getFinalCall() {
        return getCall();
    }

    public Call getConferencedCall() {
        return conferencedCalls.length == 0 ? null : conferencedCalls[0];
    }

    /** The conferenced calls; the array is a CiscoCall[]. */
    public Call[] getConferencedCalls() {
        return conferencedCalls;
    }

    /**
     * The terminal connection that made the conference; null for an observer that observes neither
     * its address nor its terminal.
     */
    public TerminalConnection getTalkingConferenceController() {
        return controller;
    }

    public Address getConferenceControllerAddress() {
        return controller == null ? null : controller.getConnection().getAddress();
    }
}
