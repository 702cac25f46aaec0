/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.Call;
import standin.jtapi.StandInCallEv;

/**
 * The observer no longer observes the call (the call ended or left its address).
 */
public class CallObservationEndedEv extends StandInCallEv implements CallEv {

    public static final int ID = 103;

    /**
     * In JTAPI 1.2 CallObservationEndedEv is an interface; this stub makes it a constructible
     * class.
     */
    public CallObservationEndedEv(int cause, Call source) {
        super(ID, cause, cause, source);
    }
}
