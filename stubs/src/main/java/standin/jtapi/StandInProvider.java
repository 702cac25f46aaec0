/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidStateException;
import javax.telephony.Provider;
import javax.telephony.ProviderObserver;
import javax.telephony.events.Ev;
import javax.telephony.events.ProvInServiceEv;
import javax.telephony.events.ProvOutOfServiceEv;

/**
 * A provider opened on the server. An observer added to it gets the provider's current state at
 * once (cause CAUSE_SNAPSHOT), then every change.
 */
public class StandInProvider implements Provider {

    private final CallControlServer server;
    private final String name;
    private boolean shutdown = false;
    final Vector observers = new Vector();

    StandInProvider(CallControlServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public int getState() {
        synchronized (server) {
            if (shutdown) {
                return SHUTDOWN;
            }
            return server.isProviderInService() ? IN_SERVICE : OUT_OF_SERVICE;
        }
    }

    public Address getAddress(String number) throws InvalidArgumentException {
        synchronized (server) {
            Address address = shutdown ? null : server.lookup(number);
            if (address == null) {
                throw new InvalidArgumentException("no address " + number + " in the provider's domain");
            }
            return address;
        }
    }

    public Call createCall() throws InvalidStateException {
        synchronized (server) {
            if (getState() != IN_SERVICE) {
                throw new InvalidStateException("provider " + name + " is not in service");
            }
            return new StandInCall(server);
        }
    }

    public void addObserver(ProviderObserver observer) {
        synchronized (server) {
            if (observers.contains(observer)) {
                return;
            }
            observers.addElement(observer);
            int state = getState();
            if (state != SHUTDOWN) {
                StandInEv ev = state == IN_SERVICE
                    ? (StandInEv) new ProvInServiceEv(Ev.CAUSE_SNAPSHOT, this)
                    : (StandInEv) new ProvOutOfServiceEv(Ev.CAUSE_SNAPSHOT, this);
                ev.metaCode = Ev.META_SNAPSHOT;
                server.deliverProviderEvent(new ProviderObserver[] {observer}, ev);
            }
        }
    }

    public void removeObserver(ProviderObserver observer) {
        synchronized (server) {
            observers.removeElement(observer);
        }
    }

    public void shutdown() {
        synchronized (server) {
            if (!shutdown) {
                shutdown = true;
                server.closeProvider(this);
            }
        }
    }

    public String toString() {
        return "Provider[" + name + "]";
    }
}
