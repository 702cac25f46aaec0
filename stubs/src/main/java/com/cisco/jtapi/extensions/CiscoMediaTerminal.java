/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.Terminal;

/**
 * A terminal whose media the application handles (a CTI port). It is in service only while
 * registered; its calls then send RTP events to its CiscoTerminalObservers.
 */
public interface CiscoMediaTerminal extends Terminal {

    void register(CiscoMediaCapability[] capabilities) throws CiscoRegistrationException;

    void unregister() throws CiscoUnregistrationException;
}
