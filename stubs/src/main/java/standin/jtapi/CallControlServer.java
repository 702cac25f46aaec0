/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.AddressObserver;
import javax.telephony.Call;
import javax.telephony.CallObserver;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.ProviderObserver;
import javax.telephony.TerminalConnection;
import javax.telephony.TerminalObserver;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.callcontrol.events.CallCtlEv;
import javax.telephony.events.AddrEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.Ev;
import javax.telephony.events.ProvEv;
import javax.telephony.events.ProvInServiceEv;
import javax.telephony.events.ProvOutOfServiceEv;
import javax.telephony.events.ProvShutdownEv;
import javax.telephony.events.TermEv;

import com.cisco.jtapi.extensions.CiscoAddressObserver;
import com.cisco.jtapi.extensions.CiscoTerminalObserver;

/**
 * The call-control server, in process, and the driver a try or a test uses to play the rest of
 * the telephone network.
 * <p>
 * Devices are provisioned by number: route points, CTI ports (whose terminal is a
 * CiscoMediaTerminal) and phones. Providers opened through JtapiPeerFactory see them. State
 * changes happen at once, under this object's lock; observers hear of them on one delivery
 * thread, in order.
 * <p>
 * Driver: placeCall from any number (an outside one, or a phone) to a device, answer at a phone,
 * pressDigits (heard by the DigitListeners of the terminals talking on the call, e.g. a media
 * device stand-in on a CTI port), hangUp, take devices or the provider out of service and back,
 * read message waiting lamps, and waitForEvents before checking what observers saw.
 */
public class CallControlServer {

    private static final CallControlServer INSTANCE = new CallControlServer();

    private final Hashtable devices = new Hashtable();
    private final Vector providers = new Vector();
    private boolean providerInService = true;
    private int lastCallId = 0;
    private int lastRtpPort = 20000;
    private final LinkedList queue = new LinkedList();
    private Thread deliverer;
    /** The call observer the delivery thread is telling of call events. */
    private CallObserver notified;

    private CallControlServer() {
    }

    public static CallControlServer instance() {
        return INSTANCE;
    }

    // ---- provisioning -------------------------------------------------------------------------

    public synchronized Address addRoutePoint(String number) {
        return add(number, StandInAddress.ROUTE_POINT);
    }

    public synchronized Address addCtiPort(String number) {
        return add(number, StandInAddress.CTI_PORT);
    }

    public synchronized Address addPhone(String number) {
        return add(number, StandInAddress.PHONE);
    }

    private StandInAddress add(String number, int kind) {
        if (devices.containsKey(number)) {
            throw new IllegalArgumentException(number + " is already provisioned");
        }
        StandInAddress address = new StandInAddress(this, number, kind);
        devices.put(number, address);
        return address;
    }

    /** Forgets every device and provider; the provider is back in service. For tests. */
    public synchronized void reset() {
        devices.clear();
        providers.removeAllElements();
        providerInService = true;
    }

    /** The terminal of a provisioned number (for digit listeners), or null. */
    public synchronized StandInTerminal getTerminal(String number) {
        StandInAddress address = lookup(number);
        return address == null ? null : address.terminal;
    }

    // ---- driver -------------------------------------------------------------------------------

    /**
     * Calls to from from: an outside number, or a provisioned phone. The destination rings.
     *
     * @return the call, ACTIVE
     * @exception InvalidPartyException to is no provisioned number
     */
    public synchronized Call placeCall(String from, String to)
        throws InvalidPartyException, InvalidStateException {
        StandInAddress origin = lookup(from);
        if (origin == null) {
            origin = new StandInAddress(this, from, StandInAddress.OUTSIDE);
        } else if (!origin.isInService()) {
            throw new InvalidStateException(from + " is out of service");
        }
        StandInCall call = new StandInCall(this);
        call.place(origin, to, null);
        return call;
    }

    /**
     * Answers the (first) call ringing at a phone.
     *
     * @return the call answered
     */
    public synchronized Call answer(String number) throws InvalidStateException {
        StandInAddress address = lookup(number);
        for (int i = 0; address != null && i < address.connections.size(); i++) {
            StandInConnection c = (StandInConnection) address.connections.elementAt(i);
            for (int j = 0; j < c.terminalConnections.size(); j++) {
                StandInTerminalConnection tc = (StandInTerminalConnection) c.terminalConnections.elementAt(j);
                if (tc.state == TerminalConnection.RINGING) {
                    tc.answer();
                    return c.call;
                }
            }
        }
        throw new InvalidStateException("nothing rings at " + number);
    }

    /** The calling party presses DTMF keys. */
    public synchronized void pressDigits(Call call, final String digits) {
        StandInCall c = (StandInCall) call;
        for (int i = 0; i < c.connections.size(); i++) {
            StandInConnection conn = (StandInConnection) c.connections.elementAt(i);
            for (int j = 0; j < conn.terminalConnections.size(); j++) {
                final StandInTerminalConnection tc = (StandInTerminalConnection) conn.terminalConnections.elementAt(j);
                if (tc.ccState != CallControlTerminalConnection.TALKING
                    || tc.terminal.digitListeners.isEmpty()) {
                    continue;
                }
                final DigitListener[] listeners = new DigitListener[tc.terminal.digitListeners.size()];
                tc.terminal.digitListeners.copyInto(listeners);
                post(new Runnable() {
                    public void run() {
                        for (int k = 0; k < listeners.length; k++) {
                            try {
                                listeners[k].digitsPressed(tc, digits);
                            } catch (Throwable t) {
                                report(listeners[k], t);
                            }
                        }
                    }
                });
            }
        }
    }

    /** The calling party hangs up. */
    public void hangUp(Call call) throws InvalidStateException {
        hangUp(call, ((StandInCall) call).callingAddress.getName());
    }

    /** The party at number hangs up; a call left with one party ends. */
    public synchronized void hangUp(Call call, String number) throws InvalidStateException {
        StandInCall c = (StandInCall) call;
        for (int i = 0; i < c.connections.size(); i++) {
            StandInConnection conn = (StandInConnection) c.connections.elementAt(i);
            if (conn.isParty() && conn.address.getName().equals(number)) {
                conn.drop();
                return;
            }
        }
        throw new InvalidStateException(number + " is not a party of " + call);
    }

    /**
     * Takes a device out of service (its calls drop, a CTI port loses its registration) or lets it
     * back (a CTI port is back in service once registered again). Address observers that are
     * CiscoAddressObservers hear of each change of service state.
     */
    public synchronized void setDeviceInService(String number, boolean inService) {
        StandInAddress address = lookup(number);
        if (address == null) {
            throw new IllegalArgumentException("no device " + number);
        }
        boolean wasInService = address.isInService();
        address.available = inService;
        if (!inService && address.terminal instanceof StandInMediaTerminal) {
            ((StandInMediaTerminal) address.terminal).registered = false;
        }
        address.serviceChanged(wasInService);
    }

    /** Takes the providers out of service or back; their observers hear of it. */
    public synchronized void setProviderInService(boolean inService) {
        if (providerInService == inService) {
            return;
        }
        providerInService = inService;
        for (int i = 0; i < providers.size(); i++) {
            StandInProvider p = (StandInProvider) providers.elementAt(i);
            StandInEv ev = inService ? (StandInEv) new ProvInServiceEv(Ev.CAUSE_NORMAL, p)
                                     : (StandInEv) new ProvOutOfServiceEv(Ev.CAUSE_NORMAL, p);
            deliverProviderEvent(observersOf(p), ev);
        }
    }

    public synchronized boolean isMessageWaiting(String number) {
        StandInAddress address = lookup(number);
        return address != null && address.messageWaiting;
    }

    /**
     * Blocks until the events of every change made so far have been delivered (at most 10 s).
     * Not to be called from an observer.
     */
    public void waitForEvents() {
        final boolean[] done = new boolean[1];
        post(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        long end = System.currentTimeMillis() + 10000;
        synchronized (done) {
            long left;
            while (!done[0] && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    done.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    // ---- provider side ------------------------------------------------------------------------

    synchronized StandInProvider openProvider(String name) {
        StandInProvider provider = new StandInProvider(this, name);
        providers.addElement(provider);
        return provider;
    }

    /**
     * Shuts a provider down. When the last one goes, the registrations and observers made through
     * providers end with it.
     */
    synchronized void closeProvider(StandInProvider provider) {
        providers.removeElement(provider);
        deliverProviderEvent(observersOf(provider), new ProvShutdownEv(Ev.CAUSE_NORMAL, provider));
        provider.observers.removeAllElements();
        if (!providers.isEmpty()) {
            return;
        }
        java.util.Enumeration e = devices.elements();
        while (e.hasMoreElements()) {
            StandInAddress address = (StandInAddress) e.nextElement();
            if (address.terminal instanceof StandInMediaTerminal
                && ((StandInMediaTerminal) address.terminal).registered) {
                ((StandInMediaTerminal) address.terminal).dropRegistration();
            }
            address.observers.removeAllElements();
            address.callObservers.removeAllElements();
            address.terminal.observers.removeAllElements();
            address.terminal.callObservers.removeAllElements();
        }
    }

    synchronized boolean isProviderInService() {
        return providerInService;
    }

    StandInAddress lookup(String number) {
        return number == null ? null : (StandInAddress) devices.get(number);
    }

    synchronized int nextCallId() {
        return ++lastCallId;
    }

    synchronized int nextRtpPort() {
        lastRtpPort += 2;
        return lastRtpPort;
    }

    // ---- delivery -----------------------------------------------------------------------------

    /** Hands the events of a batch, under its meta code, to the call's observers. */
    void flush(Batch b) {
        if (b.events.isEmpty()) {
            return;
        }
        for (int i = 0; i < b.events.size(); i++) {
            ((StandInEv) b.events.elementAt(i)).metaCode = b.meta;
        }
        deliverCallEvents(b.call.currentObservers(), b.events);
    }

    /**
     * Call control events go only to CallControlCallObservers; an event meant for some observers
     * only goes to those.
     */
    void deliverCallEvents(final CallObserver[] observers, Vector events) {
        final StandInEv[] all = new StandInEv[events.size()];
        events.copyInto(all);
        post(new Runnable() {
            public void run() {
                for (int i = 0; i < observers.length; i++) {
                    Vector mine = new Vector();
                    for (int j = 0; j < all.length; j++) {
                        if ((observers[i] instanceof CallControlCallObserver || !(all[j] instanceof CallCtlEv))
                            && (all[j].observers == null || contains(all[j].observers, observers[i]))) {
                            mine.addElement(all[j]);
                        }
                    }
                    if (mine.isEmpty()) {
                        continue;
                    }
                    CallEv[] list = new CallEv[mine.size()];
                    mine.copyInto(list);
                    notified = observers[i];
                    try {
                        observers[i].callChangedEvent(list);
                    } catch (Throwable t) {
                        report(observers[i], t);
                    } finally {
                        notified = null;
                    }
                }
            }
        });
    }

    /**
     * The call observer being told of call events, when the current thread is the delivery
     * thread; else null.
     */
    CallObserver observerBeingNotified() {
        synchronized (queue) {
            if (Thread.currentThread() != deliverer) {
                return null;
            }
        }
        return notified;
    }

    private static boolean contains(Object[] list, Object o) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == o) {
                return true;
            }
        }
        return false;
    }

    /** The service events of addresses go only to CiscoAddressObservers. */
    void deliverAddressEvent(StandInAddress address, final StandInAddrEv ev) {
        final AddressObserver[] observers = new AddressObserver[address.observers.size()];
        address.observers.copyInto(observers);
        post(new Runnable() {
            public void run() {
                for (int i = 0; i < observers.length; i++) {
                    if (observers[i] instanceof CiscoAddressObserver) {
                        try {
                            observers[i].addressChangedEvent(new AddrEv[] {ev});
                        } catch (Throwable t) {
                            report(observers[i], t);
                        }
                    }
                }
            }
        });
    }

    /** The media events of terminals go only to CiscoTerminalObservers. */
    void deliverTerminalEvents(StandInTerminal terminal, StandInEv[] events) {
        final TerminalObserver[] observers = new TerminalObserver[terminal.observers.size()];
        terminal.observers.copyInto(observers);
        final TermEv[] list = new TermEv[events.length];
        for (int i = 0; i < events.length; i++) {
            list[i] = (TermEv) events[i];
        }
        post(new Runnable() {
            public void run() {
                for (int i = 0; i < observers.length; i++) {
                    if (observers[i] instanceof CiscoTerminalObserver) {
                        try {
                            observers[i].terminalChangedEvent(list);
                        } catch (Throwable t) {
                            report(observers[i], t);
                        }
                    }
                }
            }
        });
    }

    void deliverProviderEvent(final ProviderObserver[] observers, final StandInEv ev) {
        post(new Runnable() {
            public void run() {
                for (int i = 0; i < observers.length; i++) {
                    try {
                        observers[i].providerChangedEvent(new ProvEv[] {(ProvEv) ev});
                    } catch (Throwable t) {
                        report(observers[i], t);
                    }
                }
            }
        });
    }

    private static ProviderObserver[] observersOf(StandInProvider provider) {
        ProviderObserver[] observers = new ProviderObserver[provider.observers.size()];
        provider.observers.copyInto(observers);
        return observers;
    }

    private void post(Runnable r) {
        synchronized (queue) {
            queue.addLast(r);
            if (deliverer == null) {
                deliverer = new Thread(new Runnable() {
                    public void run() {
                        deliver();
                    }
                }, "JTAPI stand-in delivery");
                deliverer.setDaemon(true);
                deliverer.start();
            }
            queue.notifyAll();
        }
    }

    private void deliver() {
        while (true) {
            Runnable r;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                r = (Runnable) queue.removeFirst();
            }
            r.run();
        }
    }

    /** An observer's failure is printed; delivery goes on with the next observer. */
    private static void report(Object observer, Throwable t) {
        System.err.println("JTAPI stand-in: " + observer + " failed on an event: " + t);
        t.printStackTrace();
    }
}
