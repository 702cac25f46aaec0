/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import javax.telephony.Provider;
import javax.telephony.events.ProvEv;

/**
 * Base of the provider events.
 */
public class StandInProvEv extends StandInEv implements ProvEv {

    private final Provider provider;

    protected StandInProvEv(int id, int cause, Provider provider) {
        super(id, cause);
        this.provider = provider;
    }

    public Provider getProvider() {
        return provider;
    }
}
