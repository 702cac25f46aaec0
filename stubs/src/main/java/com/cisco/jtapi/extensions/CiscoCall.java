/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.Address;
import javax.telephony.callcontrol.CallControlCall;

/**
 * A call with its server-wide id.
 */
public interface CiscoCall extends CallControlCall {

    CiscoCallID getCallID();

    /** The address the call is at now (after redirects and transfers). */
    Address getCurrentCalledAddress();
}
