/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.Connection;
import standin.jtapi.StandInCallEv;

/**
 * The connection is ALERTING.
 */
public class ConnAlertingEv extends StandInCallEv implements ConnEv {

    public static final int ID = 104;

    /**
     * In JTAPI 1.2 ConnAlertingEv is an interface; this stub makes it a constructible class.
     */
    public ConnAlertingEv(int cause, Connection source) {
        super(ID, cause, cause, source);
    }
}
