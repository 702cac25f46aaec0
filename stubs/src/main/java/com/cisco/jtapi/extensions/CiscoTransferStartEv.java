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
 * A transfer begins: the parties of the transferred call are moved into the final call.
 */
public class CiscoTransferStartEv extends StandInCallEv implements CallEv {

    public static final int ID = 1073754118;

    private final Call transferredCall;
    private final TerminalConnection controller;

    public CiscoTransferStartEv(Call finalCall, Call transferredCall,
                                TerminalConnection controller) {
        super(ID, CAUSE_NORMAL, CallCtlEv.CAUSE_TRANSFER, finalCall);
        this.transferredCall = transferredCall;
        this.controller = controller;
    }

    public Call getFinalCall() {
        return getCall();
    }

    public Call getTransferredCall() {
        return transferredCall;
    }

    /**
     * The terminal connection that made the transfer; null for an observer that observes neither
     * its address nor its terminal.
     */
    public TerminalConnection getTransferController() {
        return controller;
    }

    public Address getTransferControllerAddress() {
        return controller == null ? null : controller.getConnection().getAddress();
    }
}
