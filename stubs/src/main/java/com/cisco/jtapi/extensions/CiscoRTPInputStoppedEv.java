/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.Terminal;
import standin.jtapi.StandInTermEv;

/**
 * The media terminal must stop receiving RTP.
 */
public class CiscoRTPInputStoppedEv extends StandInTermEv {

    public static final int ID = 1073758210;

    public CiscoRTPInputStoppedEv(Terminal terminal) {
        super(ID, terminal);
    }
}
