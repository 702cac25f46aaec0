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
 * A conference is over.
 */
public class CiscoConferenceEndEv extends StandInCallEv implements CallEv {

    public static final int ID = 1073754114;

    private final Call conferencedCall;
    private final boolean success;

    public CiscoConferenceEndEv(Call finalCall, Call conferencedCall, boolean success) {
        super(ID, CAUSE_NORMAL, CallCtlEv.CAUSE_CONFERENCE, finalCall);
        this.conferencedCall = conferencedCall;
        this.success = success;
    }

    public Call getFinalCall() {
        return getCall();
    }

    public Call getConferencedCall() {
        return conferencedCall;
    }

    public boolean isSuccess() {
        return success;
    }
}
