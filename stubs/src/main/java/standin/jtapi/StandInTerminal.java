/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.CallObserver;
import javax.telephony.Terminal;
import javax.telephony.TerminalObserver;

/**
 * The device of a provisioned number (route point or phone; CTI ports are
 * StandInMediaTerminal). Its name is the number. Digit listeners here hear the keys the far end
 * presses while this terminal talks on a call.
 */
public class StandInTerminal implements Terminal {

    final StandInAddress address;
    final Vector observers = new Vector();
    final Vector callObservers = new Vector();
    final Vector digitListeners = new Vector();

    StandInTerminal(StandInAddress address) {
        this.address = address;
    }

    public String getName() {
        return address.getName();
    }

    public Address[] getAddresses() {
        return new Address[] {address};
    }

    public void addObserver(TerminalObserver observer) {
        synchronized (address.server) {
            if (!observers.contains(observer)) {
                observers.addElement(observer);
            }
        }
    }

    public void removeObserver(TerminalObserver observer) {
        synchronized (address.server) {
            observers.removeElement(observer);
        }
    }

    public void addCallObserver(CallObserver observer) {
        synchronized (address.server) {
            if (!callObservers.contains(observer)) {
                callObservers.addElement(observer);
            }
        }
    }

    public void removeCallObserver(CallObserver observer) {
        synchronized (address.server) {
            callObservers.removeElement(observer);
        }
    }

    /** Stand-in hook (no JTAPI member): hears the digits pressed on this terminal's calls. */
    public void addDigitListener(DigitListener listener) {
        synchronized (address.server) {
            if (!digitListeners.contains(listener)) {
                digitListeners.addElement(listener);
            }
        }
    }

    public void removeDigitListener(DigitListener listener) {
        synchronized (address.server) {
            digitListeners.removeElement(listener);
        }
    }

    public String toString() {
        return getName();
    }
}
