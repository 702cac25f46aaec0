/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import java.net.InetAddress;

import javax.telephony.events.Ev;

import com.cisco.jtapi.extensions.CiscoMediaCapability;
import com.cisco.jtapi.extensions.CiscoMediaTerminal;
import com.cisco.jtapi.extensions.CiscoRTPInputProperties;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPInputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRegistrationException;
import com.cisco.jtapi.extensions.CiscoUnregistrationException;

/**
 * The terminal of a CTI port. Registering it puts the port in service and gives it a local RTP
 * port on 127.0.0.1. While it talks to a connected party, its CiscoTerminalObservers are told to
 * send RTP to that party and to receive RTP on the local port, in the first registered format.
 */
public class StandInMediaTerminal extends StandInTerminal implements CiscoMediaTerminal {

    /** The stand-in negotiates no bit rate; every stream reports this one. */
    private static final int BIT_RATE = 1;

    boolean registered = false;
    private CiscoMediaCapability format;
    int rtpPort;

    StandInMediaTerminal(StandInAddress address) {
        super(address);
    }

    public void register(CiscoMediaCapability[] capabilities) throws CiscoRegistrationException {
        synchronized (address.server) {
            if (registered) {
                throw new CiscoRegistrationException(getName() + " is already registered");
            }
            if (capabilities == null || capabilities.length == 0 || capabilities[0] == null) {
                throw new CiscoRegistrationException("no media capabilities for " + getName());
            }
            if (!address.available || !address.server.isProviderInService()) {
                throw new CiscoRegistrationException(getName() + " is out of service");
            }
            boolean wasInService = address.isInService();
            // Only the first capability is ever used. Cisco JTAPI instead picks, from all the
            // registered capabilities, the codec agreed with the far end.
            format = capabilities[0];
            rtpPort = address.server.nextRtpPort();
            registered = true;
            address.serviceChanged(wasInService);
        }
    }

    public void unregister() throws CiscoUnregistrationException {
        synchronized (address.server) {
            if (!registered) {
                throw new CiscoUnregistrationException(getName() + " is not registered");
            }
            dropRegistration();
        }
    }

    /** Ends the registration: the port goes out of service and its calls are dropped. */
    void dropRegistration() {
        boolean wasInService = address.isInService();
        registered = false;
        address.serviceChanged(wasInService);
    }

    /** Starts or stops the media of tc towards peer (null when stopping). */
    void setMedia(StandInTerminalConnection tc, boolean flow, StandInConnection peer) {
        if (flow == tc.mediaFlowing) {
            return;
        }
        tc.mediaFlowing = flow;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        StandInEv[] events;
        if (flow) {
            events = new StandInEv[] {
                new CiscoRTPOutputStartedEv(this, new CiscoRTPOutputProperties(loopback,
                    peer.rtpPort, format.getPayloadType(), format.getMaxFramesPerPacket(), BIT_RATE)),
                new CiscoRTPInputStartedEv(this, new CiscoRTPInputProperties(loopback,
                    rtpPort, format.getPayloadType(), format.getMaxFramesPerPacket(), BIT_RATE, true))
            };
        } else {
            events = new StandInEv[] {
                new CiscoRTPOutputStoppedEv(this),
                new CiscoRTPInputStoppedEv(this)
            };
        }
        for (int i = 0; i < events.length; i++) {
            events[i].metaCode = Ev.META_CALL_PROGRESS;
        }
        address.server.deliverTerminalEvents(this, events);
    }
}
