/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.Terminal;
import standin.jtapi.StandInTermEv;

/**
 * The media terminal must start receiving RTP.
 */
public class CiscoRTPInputStartedEv extends StandInTermEv {

    public static final int ID = 1073758209;

    private final CiscoRTPInputProperties properties;

    public CiscoRTPInputStartedEv(Terminal terminal, CiscoRTPInputProperties properties) {
        super(ID, terminal);
        this.properties = properties;
    }

    public CiscoRTPInputProperties getRTPInputProperties() {
        return properties;
    }
}
