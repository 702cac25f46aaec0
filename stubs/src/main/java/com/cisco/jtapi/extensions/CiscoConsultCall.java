/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.TerminalConnection;

/**
 * Every call is one; a call made by CallControlCall.consult knows the terminal connection it
 * consults from.
 */
public interface CiscoConsultCall extends CiscoCall {

    /** The terminal connection this call consults from, or null if it is no consultation. */
    TerminalConnection getConsultingTerminalConnection();
}
