/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.Terminal;
import standin.jtapi.StandInTermEv;

/**
 * The media terminal must start sending RTP.
 */
public class CiscoRTPOutputStartedEv extends StandInTermEv {

    public static final int ID = 1073758211;

    private final CiscoRTPOutputProperties properties;

    public CiscoRTPOutputStartedEv(Terminal terminal, CiscoRTPOutputProperties properties) {
        super(ID, terminal);
        this.properties = properties;
    }

    public CiscoRTPOutputProperties getRTPOutputProperties() {
        return properties;
    }
}
