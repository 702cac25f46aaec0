/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.Call;
import standin.jtapi.StandInCallEv;

/**
 * The call became INVALID: it has ended.
 */
public class CallInvalidEv extends StandInCallEv implements CallEv {

    public static final int ID = 102;

    /**
     * In JTAPI 1.2 CallInvalidEv is an interface; this stub makes it a constructible class.
     */
    public CallInvalidEv(int cause, Call source) {
        super(ID, cause, cause, source);
    }
}
