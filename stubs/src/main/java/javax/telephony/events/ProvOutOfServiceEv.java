/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.Provider;
import standin.jtapi.StandInProvEv;

/**
 * The provider is OUT_OF_SERVICE.
 */
public class ProvOutOfServiceEv extends StandInProvEv implements ProvEv {

    public static final int ID = 113;

    /**
     * In JTAPI 1.2 ProvOutOfServiceEv is an interface; this stub makes it a constructible class.
     */
    public ProvOutOfServiceEv(int cause, Provider provider) {
        super(ID, cause, provider);
    }
}
