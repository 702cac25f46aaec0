/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.Connection;
import standin.jtapi.StandInCallEv;

/**
 * The connection FAILED.
 */
public class ConnFailedEv extends StandInCallEv implements ConnEv {

    public static final int ID = 108;

    /**
     * In JTAPI 1.2 ConnFailedEv is an interface; this stub makes it a constructible class.
     */
    public ConnFailedEv(int cause, Connection source) {
        super(ID, cause, cause, source);
    }
}
