/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); made by
 * standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.Call;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.events.CallEv;
import standin.jtapi.StandInCallEv;

/**
 * A transfer is over.
 */
public class CiscoTransferEndEv extends StandInCallEv implements CallEv {

    public static final int ID = 1073754117;

    private final Call transferredCall;
    private final boolean success;

    public CiscoTransferEndEv(Call finalCall, Call transferredCall, boolean success) {
        super(ID, CAUSE_NORMAL, CallCtlEv.CAUSE_TRANSFER, finalCall);
        this.transferredCall = transferredCall;
        this.success = success;
    }

    public Call getFinalCall() {
        return getCall();
    }

    public Call getTransferredCall() {
        return transferredCall;
    }

    public boolean isSuccess() {
        return success;
    }
}
