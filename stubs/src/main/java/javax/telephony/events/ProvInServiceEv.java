/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.Provider;
import standin.jtapi.StandInProvEv;

/**
 * The provider is IN_SERVICE.
 */
public class ProvInServiceEv extends StandInProvEv implements ProvEv {

    public static final int ID = 111;

    /**
     * In JTAPI 1.2 ProvInServiceEv is an interface; this stub makes it a constructible class.
     */
    public ProvInServiceEv(int cause, Provider provider) {
        super(ID, cause, provider);
    }
}
