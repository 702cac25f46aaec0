/*
 * Keeps one JTAPI address, named by the "mwi.port" group attribute, registered through its media
 * terminal, and tracks whether it is in service. reset compares the configured string with the
 * current one; only when they differ does it call clear to drop the old registration and observer,
 * then look up the new address, register its first terminal and observe it. addressChangedEvent
 * updates the in-service flag from provider events and asks TAPIPortGroup to recompute subsystem
 * state when the flag changed. getAddress returns the address only while it is both in service and
 * registered.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.config.group.subsystem.GroupData;
import com.cisco.jtapi.extensions.CiscoAddress;
import com.cisco.jtapi.extensions.CiscoAddressObserver;
import com.cisco.jtapi.extensions.CiscoMediaCapability;
import com.cisco.jtapi.extensions.CiscoMediaTerminal;
import com.cisco.jtapi.extensions.CiscoRegistrationException;
import com.cisco.jtapi.extensions.CiscoUnregistrationException;
import com.cisco.log.LogLevels;

import javax.telephony.Provider;
import javax.telephony.Terminal;
import javax.telephony.events.AddrEv;

class MwiAddress implements CiscoAddressObserver {
    private CiscoAddress addr;
    private String addrStr;
    /**
     * Written only under this object's lock, in reset, clear and addressChangedEvent.
     */
    private boolean inService;
    /**
     * Non-null exactly while a terminal registration is held. isRegistered reads it, and
     * getAddress calls isRegistered without taking the lock.
     */
    private volatile CiscoMediaTerminal mediaTerm;

    /**
     * The empty string makes isConfigured false, and the first reset with a non-empty port differs
     * from it and so registers.
     */
    MwiAddress() {
        this.addrStr = "";
        this.inService = false;
    }

    boolean isConfigured() {
        return this.addrStr != null && this.addrStr.length() > 0;
    }

    synchronized void reset(Provider jtapiProvider, GroupData props) {
        // A missing attribute is treated as empty, meaning unconfigured. If a port was configured
        // before, the comparison below still differs, so the old registration is cleared and
        // nothing new is registered.
        String newAddrStr = (String) props.getAttribute("mwi.port");
        if (newAddrStr == null) {
            newAddrStr = "";
        }
        if (debugOn()) {
            debug(new StringBuffer().append("MwiAddress.reset: addrStr=").append(this.addrStr).append(", newAddrStr=").append(newAddrStr).toString());
        }
        // An unchanged string makes reset a no-op, so repeated refreshes do not unregister and
        // re-register the terminal.
        if (!newAddrStr.equals(this.addrStr)) {
            clear();
            this.addrStr = newAddrStr;
            if (this.addrStr.length() > 0) {
                try {
                    this.addr = (CiscoAddress) jtapiProvider.getAddress(this.addrStr);
                    // The observer is attached only after a successful registration, and the
                    // initial in-service state is read before events start arriving.
                    if (register(this.addr)) {
                        if (this.addr.getState() == CiscoAddress.IN_SERVICE) {
                            this.inService = true;
                        } else {
                            this.inService = false;
                        }
                        this.addr.addObserver(this);
                    }
                } catch (Exception orig) {
                    if (debugOn()) {
                        debug(new StringBuffer().append("MwiAddress.reset: invalid addrStr ").append(this.addrStr).append(": ").append(orig).toString());
                    }
                    this.addr = null;
                }
            }
            if (debugOn()) {
                debug(new StringBuffer().append("MwiAddress.reset: new=").append(this).toString());
            }
        }
    }

    /**
     * Only the first terminal of the address is used, and only if it is a media terminal. It is
     * registered with a single capability (4, 30), which is the same pair as OutProp's default
     * payload and size. The result is whether mediaTerm ended up non-null.
     */
    private boolean register(CiscoAddress address) {
        if (debugOn()) {
            debug(new StringBuffer().append("MwiAddress.register: ").append(this).toString());
        }
        Terminal[] terms = address.getTerminals();
        // Cleared first so that an address whose first terminal is not a media terminal reports
        // unregistered.
        this.mediaTerm = null;
        if (terms != null && terms[0] instanceof CiscoMediaTerminal) {
            CiscoMediaCapability[] caps = new CiscoMediaCapability[1];
            caps[0] = new CiscoMediaCapability(4, 30);
            this.mediaTerm = (CiscoMediaTerminal) terms[0];
            try {
                this.mediaTerm.register(caps);
            } catch (CiscoRegistrationException ex) {
                if (debugOn()) {
                    debug(new StringBuffer().append("MwiAddress.register: caught exception: ").append(ex).toString());
                }
                this.mediaTerm = null;
            }
        }
        return isRegistered();
    }

    /**
     * An unregistration error is only logged. The finally block drops the terminal in every case,
     * so isRegistered is false afterwards.
     */
    private synchronized void unregister() {
        if (debugOn()) {
            debug(new StringBuffer().append("MwiAddress.unregister: ").append(this).toString());
        }
        if (this.mediaTerm != null) {
            try {
                this.mediaTerm.unregister();
            } catch (CiscoUnregistrationException ex) {
                if (debugOn()) {
                    debug(new StringBuffer().append("MwiAddress.unregister: error: ").append(ex).toString());
                }
            } finally {
                this.mediaTerm = null;
            }
        }
    }

    private boolean isRegistered() {
        return this.mediaTerm != null;
    }

    /**
     * unregister runs even when no address is held. The other fields are reset only when one is
     * held, and addrStr becomes null, so isConfigured is false. The next reset then compares its
     * string against null, which never matches, so it always registers afresh.
     */
    synchronized void clear() {
        if (debugOn()) {
            debug(new StringBuffer().append("MwiAddress.clear: ").append(this).toString());
        }
        unregister();
        if (this.addr != null) {
            this.addr.removeObserver(this);
            this.addr = null;
            this.addrStr = null;
            this.inService = false;
        }
    }

    CiscoAddress getAddress() {
        if (debugOn()) {
            debug(new StringBuffer().append("MwiAddress.getAddress: ").append(this).toString());
        }
        // Callers get null instead of an address that is out of service or has no registered
        // terminal.
        if (this.inService && isRegistered()) {
            return this.addr;
        }
        return null;
    }

    /**
     * The events are applied in order and the last in-service or out-of-service event wins. For
     * example, starting in service, [out, in] ends in service again, so no update is made.
     */
    public void addressChangedEvent(AddrEv[] addrEvents) {
        boolean oldInService;
        synchronized (this) {
            oldInService = this.inService;
            for (int i = 0; i < addrEvents.length; i++) {
                AddrEv ev = addrEvents[i];
                if (debugOn()) {
                    debug(new StringBuffer().append("MwiAddress.addressChangedEvent: i=").append(i).append(" ev=").append(ev).toString());
                }
                if (ev.getID() == TAPIPort.ADDR_IN_SERVICE_EV) {
                    if (!this.inService) {
                        this.inService = true;
                    }
                } else if (ev.getID() == TAPIPort.ADDR_OUT_OF_SERVICE_EV && this.inService) {
                    this.inService = false;
                }
            }
        }
        // This reads inService and calls TAPIPortGroup after the monitor has been released.
        if (oldInService != this.inService) {
            TAPIPortGroup.updateSubsystemState();
        }
    }

    /**
     * Guards every debug call so that the message strings are built only when DEBUG logging is
     * enabled.
     */
    private final boolean debugOn() {
        return TAPIPortGroup.jtapiLog.isEnabled(LogLevels.DEBUG);
    }

    private final void debug(String message) {
        TAPIPortGroup.jtapiLog.debug(message);
    }

    public String toString() {
        return new StringBuffer().append("[addrStr=").append(this.addrStr).append(", addr=").append(this.addr).append(", inService=").append(this.inService).append(", isRegistered=").append(isRegistered()).append("]").toString();
    }
}
