package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallContact;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelTimeoutException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.dialog.RTPDialogChannel;
import com.cisco.jtapi.extensions.CiscoAddress;
import com.cisco.jtapi.extensions.CiscoAddressObserver;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoMediaCapability;
import com.cisco.jtapi.extensions.CiscoMediaTerminal;
import com.cisco.jtapi.extensions.CiscoRTPInputProperties;
import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPInputStoppedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStoppedEv;
import com.cisco.jtapi.extensions.CiscoTerminalObserver;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
import com.cisco.resource.Resource;

import javax.telephony.Call;
import javax.telephony.Connection;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.Provider;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.events.AddrEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnAlertingEv;
import javax.telephony.events.ConnEv;
import javax.telephony.events.TermEv;

/**
 * A CTI port of a TAPI port group: the call control channel of the calls it handles. Its
 * implementation id is its directory number.
 * <p>
 * The port is in service (idle) while its media terminal is registered and its address is in
 * service. A call offered to the port that is not the call of its contact has no trigger and is
 * rejected. The RTP events of the port's terminal are handed to the RTP dialog channel of the
 * contact through its controller.
 */
class TAPIPort extends JTAPICallControlChannel
    implements CiscoAddressObserver, CiscoTerminalObserver, CallControlCallObserver,
               LogLevels, Mnemonics, LogCTIPortGroupFailures
{
    /** vendor ids of the address in service and out of service events */
    static final int ADDR_IN_SERVICE_EV = 1073750018;
    static final int ADDR_OUT_OF_SERVICE_EV = 1073750019;

    /** time an implicit accept waits for the call to be answered */
    static final long ACCEPT_TIMEOUT = 5000L;

    private final TAPIPortGroup group;
    private final String dn;
    private final Provider provider;
    private CiscoAddress address = null;
    private CiscoMediaTerminal terminal = null;
    private volatile boolean registered = false;

    /** the RTP controller of the dialog channel of the current contact, under rtpLock */
    private final Object rtpLock = new Object();
    private RTPDialogChannel.Controller rtp = null;
    private RTPDialogChannel rtpChannel = null;

    TAPIPort(TAPIPortGroup group, String dn, Provider provider)
    {
        this.group = group;
        this.dn = dn;
        this.provider = provider;
    }

    public Object getImplId()
    {
        return dn;
    }

    String getDN()
    {
        return dn;
    }

    boolean isRegistered()
    {
        return registered;
    }

    // ---- registration ---------------------------------------------------------------------------

    /**
     * Observes the port's address and terminal and registers its media terminal; the channel is
     * idle when it succeeds, out of service otherwise.
     */
    synchronized void register()
    {
        try {
            if (address == null) {
                // The address is set only once its terminal is found. If the lookup fails, address
                // stays null and the next register looks up the address again.
                CiscoAddress a = (CiscoAddress) provider.getAddress(dn);
                // The media terminal is taken as the first terminal of the port's address.
                terminal = (CiscoMediaTerminal) a.getTerminals()[0];
                address = a;
                address.addObserver(this);
                address.addCallObserver(this);
                terminal.addObserver(this);
            }
            terminal.register(new CiscoMediaCapability[] { new CiscoMediaCapability(4, 30) });
            registered = true;
        }
        catch (Exception e) {
            // The service state is updated after both outcomes, so a failed registration takes the
            // port out of service.
            registered = false;
            TAPIPortGroup.jtapiLog.log(UNABLE_REGISTER_CTIPORT, new Object[] { dn, new Integer(group.getId()), e });
        }
        updateServiceState();
    }

    /**
     * Registers again a port that lost its registration.
     */
    void recover()
    {
        if (!registered) {
            if (TAPIPortGroup.jtapiLog.isEnabled(DEBUG))
                TAPIPortGroup.jtapiLog.debug("Recovering CTI port " + dn);
            register();
        }
    }

    synchronized void unregister()
    {
        if (address != null) {
            address.removeObserver(this);
            address.removeCallObserver(this);
            terminal.removeObserver(this);
        }
        // The terminal is unregistered only when registered, and the flag is cleared first. A
        // failure is only logged.
        if (registered) {
            registered = false;
            try {
                terminal.unregister();
            }
            catch (Exception e) {
                TAPIPortGroup.jtapiLog.log(UNABLE_DISPOSE_CTIPORT, new Object[] { dn, new Integer(group.getId()), e });
            }
        }
    }

    private void updateServiceState()
    {
        // A port is in service only when it is registered, its address is known and the
        // call-control server reports that address IN_SERVICE.
        boolean inService = registered && (address != null) && (address.getState() == CiscoAddress.IN_SERVICE);
        Channel.State state = getState();
        if (inService) {
            // A port carrying a call stays in use and a disposed port is never brought back. Only
            // other states become idle.
            if (!(state instanceof Channel.Idle) && !(state instanceof Channel.InUse) && !(state instanceof Channel.Disposed))
                setState(Channel.IDLE);
        }
        else if (!(state instanceof Channel.OutOfService) && !(state instanceof Channel.Disposed)) {
            setState(Channel.OUT_OF_SERVICE);
        }
    }

    public void addressChangedEvent(AddrEv[] eventList)
    {
        for (int i = 0; i < eventList.length; i++) {
            if (TAPIPortGroup.jtapiLog.isEnabled(DEBUG))
                TAPIPortGroup.jtapiLog.debug(CTI_ADDRESS_EVENT + ": " + dn + " " + eventList[i]);
            // An out-of-service event clears the registration so recover registers the port again.
            // The in-service event is read through the address state.
            if (eventList[i].getID() == ADDR_OUT_OF_SERVICE_EV)
                registered = false;
        }
        updateServiceState();
        // The subsystem state follows the service state of its ports.
        TAPIPortGroup.updateSubsystemState();
    }

    // ---- media ----------------------------------------------------------------------------------

    /**
     * Hands the RTP streams the call-control server starts and stops on the port to the RTP
     * dialog channel of the contact.
     */
    public void terminalChangedEvent(TermEv[] eventList)
    {
        for (int i = 0; i < eventList.length; i++) {
            TermEv ev = eventList[i];
            if (TAPIPortGroup.jtapiLog.isEnabled(DEBUG))
                TAPIPortGroup.jtapiLog.debug("CTI port " + dn + ": " + ev);
            // The controller is looked up for each event. Events arriving while the contact has no
            // RTP dialog channel are dropped.
            RTPDialogChannel.Controller ctl = controller();
            if (ctl == null)
                continue;
            if (ev instanceof CiscoRTPOutputStartedEv) {
                CiscoRTPOutputProperties p = ((CiscoRTPOutputStartedEv) ev).getRTPOutputProperties();
                OutProp out = new OutProp();
                out.setAddress(p.getRemoteAddress());
                out.setPort(p.getRemotePort());
                out.setPayload(p.getPayloadType());
                out.setSize(p.getPacketSize());
                out.setBitRate(p.getBitRate());
                ctl.setDestination(out);
            }
            else if (ev instanceof CiscoRTPInputStartedEv) {
                CiscoRTPInputProperties p = ((CiscoRTPInputStartedEv) ev).getRTPInputProperties();
                InProp in = new InProp();
                in.setAddress(p.getLocalAddress());
                in.setPort(p.getLocalPort());
                in.setPayload(p.getPayloadType());
                in.setSize(p.getPacketSize());
                in.setBitRate(p.getBitRate());
                in.setEchoCancellation(p.getEchoCancellation());
                ctl.setSource(in);
            }
            else if (ev instanceof CiscoRTPOutputStoppedEv) {
                ctl.muteDestination();
            }
            else if (ev instanceof CiscoRTPInputStoppedEv) {
                ctl.stopSource();
            }
        }
    }

    /**
     * @return the controller of the RTP dialog channel of the contact, null when the contact
     * has none. Called on the event delivery thread only; no lock is held while the contact and
     * its dialog channel are asked, since they are locked by the channel manager when it ends the
     * use of this channel.
     */
    private RTPDialogChannel.Controller controller()
    {
        Contact contact = getContact();
        if (contact == null)
            return null;
        try {
            RTPDialogChannel d = (RTPDialogChannel) contact.getChannel(RTPDialogChannel.class);
            if (d == null)
                return null;
            // The controller is cached per dialog channel. The cache is read and written under
            // rtpLock because init and abort clear it from other threads, while getController is
            // called outside the lock.
            synchronized (rtpLock) {
                if (d == rtpChannel)
                    return rtp;
            }
            RTPDialogChannel.Controller c = d.getController();
            synchronized (rtpLock) {
                rtp = c;
                rtpChannel = d;
            }
            return c;
        }
        catch (ContactInactiveException e) {
            return null;
        }
        catch (RuntimeException e) {
            TAPIPortGroup.jtapiLog.log(RTP_CONTROLLER_FAIL, new Object[] { dn, contact, e });
            return null;
        }
    }

    protected void init()
    {
        super.init();
        synchronized (rtpLock) {
            // The cache is cleared so the next contact's dialog channel is looked up afresh.
            rtp = null;
            rtpChannel = null;
        }
    }

    /**
     * The contact gives the port back: the port leaves the call if it is still in it (an aborted
     * contact ends after its treatment without a disconnect), so the next call can be offered.
     */
    protected void abort(ApplicationException reason)
    {
        super.abort(reason);
        synchronized (rtpLock) {
            rtp = null;
            rtpChannel = null;
        }
        Contact contact = getContact();
        if (contact instanceof TAPICall) {
            // The port leaves the call and wakes the operations still waiting on the contact.
            drop(((TAPICall) contact).getCiscoCall());
            ((TAPICall) contact).wake();
        }
    }

    // ---- calls offered to the port --------------------------------------------------------------

    /**
     * A call alerting at the port that is not the call of the port's contact was not routed by a
     * trigger: it is rejected.
     */
    public void callChangedEvent(CallEv[] eventList)
    {
        for (int i = 0; i < eventList.length; i++) {
            if (!(eventList[i] instanceof ConnAlertingEv))
                continue;
            Connection c = ((ConnEv) eventList[i]).getConnection();
            // Only the alerting connection of this port's own address is handled; events for the
            // other parties are skipped.
            if (!dn.equals(c.getAddress().getName()) || (c.getState() != Connection.ALERTING))
                continue;
            CiscoCall call = (CiscoCall) eventList[i].getCall();
            Contact contact = getContact();
            // The contact's own call is left for accept to answer.
            if ((contact instanceof TAPICall) && (((TAPICall) contact).getCiscoCall() == call))
                continue;
            try {
                // This contact has no route and no application. It exists only so the offered call
                // is pegged as received and rejected in the group counters before the port leaves
                // the call. A failure is logged and the next event is still handled.
                TAPICall rejected = new TAPICall(call, null, group, null);
                rejected.received();
                TAPIPortGroup.jtapiLog.log(REJECT_CALL, new Object[] { dn, call, Contact.Reason.toString(Contact.Reason.NO_TRIGGER) });
                rejected.rejected(Contact.Reason.NO_TRIGGER);
                c.disconnect();
            }
            catch (Exception e) {
                TAPIPortGroup.jtapiLog.log(REJECT_FAILED, new Object[] { dn, call, CALL_REJECT_FAILURE, e });
            }
        }
    }

    // ---- call control ---------------------------------------------------------------------------

    private TAPICall call() throws ApplicationException
    {
        isAborted();
        Contact contact = getContact();
        if (!(contact instanceof TAPICall) || !contact.isActive())
            throw new ContactInactiveException(contact, this, "no active call on CTI port " + dn);
        return (TAPICall) contact;
    }

    /**
     * @return the connection of this port to the call, null when it has none
     */
    private Connection connection(Call call)
    {
        Connection[] conns = (call == null) ? null : call.getConnections();
        for (int i = 0; (conns != null) && (i < conns.length); i++) {
            if (dn.equals(conns[i].getAddress().getName()))
                return conns[i];
        }
        return null;
    }

    private CallControlTerminalConnection terminalConnection(Call call)
    {
        Connection c = connection(call);
        TerminalConnection[] tcs = (c == null) ? null : c.getTerminalConnections();
        for (int i = 0; (tcs != null) && (i < tcs.length); i++) {
            if (tcs[i].getTerminal() == terminal)
                return (CallControlTerminalConnection) tcs[i];
        }
        return null;
    }

    /**
     * Waits for the next call event of the call, at most until end.
     */
    private void await(TAPICall c, long end) throws ApplicationException
    {
        if (!c.isActive())
            throw new ContactInactiveException(c, this, "the call is over");
        isAborted();
        // Waits come in slices of at most 100 ms, so the contact's activity and the abort are
        // checked again even without a wake. A 5000 ms timeout takes up to about 50 slices.
        long left = end - System.currentTimeMillis();
        if (left <= 0)
            throw new ChannelTimeoutException(c, this, "CTI port " + dn + " timed out");
        try {
            c.await(Math.min(left, 100L));
        }
        catch (InterruptedException e) {
            throw new ChannelExecutionException(c, this, "interrupted", e);
        }
    }

    private ChannelExecutionException failure(TAPICall c, String operation, String mnemonic, Exception e, int reason)
    {
        TAPIPortGroup.jtapiLog.log(mnemonic, new Object[] { dn, c.getCiscoCall(), operation, e });
        return new ChannelExecutionException(c, this, operation + " failed on CTI port " + dn + ": " + e, e, reason);
    }

    public void accept() throws ApplicationException
    {
        accept(ACCEPT_TIMEOUT);
    }

    /**
     * Answers the call ringing at the port.
     */
    public void accept(long timeout) throws ApplicationException
    {
        TAPICall c = call();
        // An answered call returns at once, so announcement, transfer and consult can call accept
        // again without a second answer.
        if (c.isAnswered())
            return;
        if (c.isOutbound())
            throw new ChannelExecutionException(c, this, "outbound call not placed");
        // One deadline covers both waits. For example, with the 5000 ms default, finding the
        // ringing connection and reaching TALKING must together fit in 5 s.
        long end = System.currentTimeMillis() + timeout;
        CallControlTerminalConnection tc;
        while (((tc = terminalConnection(c.getCiscoCall())) == null)
               || (tc.getCallControlState() == CallControlTerminalConnection.IDLE))
            await(c, end);
        try {
            // Only a ringing connection is answered. Any other state simply waits for TALKING.
            if (tc.getCallControlState() == CallControlTerminalConnection.RINGING)
                tc.answer();
        }
        catch (InvalidStateException e) {
            throw failure(c, CALL_ANSWER_FAILURE, ANSWER_FAILED, e, Contact.Reason.UNKNOWN);
        }
        while (tc.getCallControlState() != CallControlTerminalConnection.TALKING)
            await(c, end);
        c.answered();
    }

    /**
     * Places the outbound call of the contact from the port to the address and waits for it to
     * be answered.
     */
    public void accept(String destination, long timeout) throws ApplicationException
    {
        TAPICall c = call();
        if (!c.isOutbound() || (c.getCiscoCall() != null))
            throw new ChannelExecutionException(c, this, "not an outbound call to place");
        CiscoCall out;
        Connection to;
        try {
            out = (CiscoCall) provider.createCall();
            // The call is attached to the contact before connect, so the events connect causes are
            // observed and carry its id.
            c.placed(out, dn, destination);
            try {
                // Call.connect returns the originating connection first and the destination
                // connection second.
                to = out.connect(terminal, address, destination)[1];
            }
            catch (InvalidArgumentException e) {
                // A call left idle after a rejected argument is added to the group's invalidCalls
                // list, and its waiters are notified.
                if (out.getState() == Call.IDLE)
                    synchronized (TAPIPortGroup.invalidCalls) {
                        TAPIPortGroup.invalidCalls.add(out);
                        TAPIPortGroup.invalidCalls.notifyAll();
                    }
                throw e;
            }
        }
        catch (InvalidPartyException e) {
            c.rejected(Contact.Reason.RESOURCE_INVALID);
            throw failure(c, CALL_CREATE_FAILURE, MAKE_CALL_FAILED, e, Contact.Reason.RESOURCE_INVALID);
        }
        catch (Exception e) {
            c.rejected(Contact.Reason.SETUP_FAIL);
            throw failure(c, CALL_CREATE_FAILURE, MAKE_CALL_FAILED, e, Contact.Reason.SETUP_FAIL);
        }
        long end = System.currentTimeMillis() + timeout;
        while (to.getState() != Connection.CONNECTED) {
            // Reasons are checked in order: failed means busy, then a disconnected destination or
            // an ended contact means disconnect, then the deadline. A value of -1 means keep
            // waiting.
            int reason = -1;
            if (to.getState() == Connection.FAILED)
                reason = Contact.Reason.RESOURCE_BUSY;
            else if ((to.getState() == Connection.DISCONNECTED) || !c.isActive())
                reason = Contact.Reason.RESOURCE_DISCONNECT;
            else if (System.currentTimeMillis() >= end)
                reason = Contact.Reason.RESOURCE_NOT_ACKNOWLEDGING;
            if (reason != -1) {
                drop(out);
                // The contact may already be ended by the invalidation of the call, so no second
                // state is set.
                if (c.isActive())
                    c.rejected(reason);
                throw new ChannelExecutionException(c, this, "call to " + destination + " failed: "
                    + Contact.Reason.toString(reason), reason);
            }
            try {
                // The wait lasts at most 100 ms. Once end has passed, Math.min gives zero or less
                // and await returns at once, so the next loop reports the timeout.
                c.await(Math.min(end - System.currentTimeMillis(), 100L));
            }
            catch (InterruptedException e) {
                drop(out);
                throw new ChannelExecutionException(c, this, "interrupted", e);
            }
        }
        c.answered();
    }

    /**
     * Disconnects the port from the call, if it is still part of it.
     */
    private void drop(Call call)
    {
        Connection c = connection(call);
        if ((c != null) && (c.getState() != Connection.DISCONNECTED) && (c.getState() != Connection.FAILED)) {
            try {
                c.disconnect();
            }
            catch (InvalidStateException e) {
                // already gone
            }
        }
    }

    public void reject() throws ApplicationException
    {
        TAPICall c = call();
        if (c.isAnswered())
            throw new ChannelExecutionException(c, this, "an answered call cannot be rejected");
        c.rejected(Contact.Reason.NONE);
        // As in disconnect, the state comes before the drop so the ensuing invalidation is not
        // counted as an abandon.
        drop(c.getCiscoCall());
    }

    public void disconnect(int treatment) throws ApplicationException
    {
        TAPICall c = call();
        // A tone is played only when the contact has a dialog channel. A failed tone is logged and
        // the disconnect goes on. If the call ended during the tone, no disconnected state is set
        // and nothing is dropped.
        if ((treatment != CallContact.Treatment.NONE) && (c.getChannel(DialogChannel.class) != null)) {
            Playable tone = null;
            switch (treatment) {
            case CallContact.Treatment.RNA:      tone = InCallObserver.RNA_PLAYABLE; break;
            case CallContact.Treatment.BUSY:     tone = InCallObserver.BUSY_PLAYABLE; break;
            case CallContact.Treatment.FASTBUSY: tone = InCallObserver.FASTBUSY_PLAYABLE; break;
            case CallContact.Treatment.DIALTONE: tone = InCallObserver.DIALTONE_PLAYABLE; break;
            }
            try {
                if (tone != null)
                    announcement(tone);
            }
            catch (ApplicationException e) {
                TAPIPortGroup.jtapiLog.log(AUDIO_TREATMENT_FAILED, new Object[] { dn, c.getCiscoCall(), e });
            }
            if (!c.isActive())
                return;
        }
        // The final state is set before the drop, which removes the call observer, so the
        // invalidation caused by the drop is not counted again as a remote end.
        c.disconnected(treatment);
        drop(c.getCiscoCall());
    }

    public void hold() throws ApplicationException
    {
        TAPICall c = call();
        try {
            CallControlTerminalConnection tc = terminalConnection(c.getCiscoCall());
            if (tc == null)
                throw new InvalidStateException("CTI port " + dn + " is not in the call");
            tc.hold();
        }
        catch (InvalidStateException e) {
            throw failure(c, CALL_HOLD_FAILURE, HOLD_FAILED, e, Contact.Reason.UNKNOWN);
        }
    }

    public void unhold() throws ApplicationException
    {
        TAPICall c = call();
        try {
            CallControlTerminalConnection tc = terminalConnection(c.getCiscoCall());
            if (tc == null)
                throw new InvalidStateException("CTI port " + dn + " is not in the call");
            tc.unhold();
        }
        catch (InvalidStateException e) {
            throw failure(c, CALL_UNHOLD_FAILURE, UNHOLD_FAILED, e, Contact.Reason.UNKNOWN);
        }
    }

    /**
     * Moves the call from the port to the destination, answered or not. The call-control
     * server keeps no original called address apart, so keepOriginal changes nothing.
     */
    public void redirect(String destination, boolean keepOriginal) throws ApplicationException
    {
        TAPICall c = call();
        Connection pc = connection(c.getCiscoCall());
        if (pc == null)
            throw new ChannelExecutionException(c, this, "CTI port " + dn + " is not in the call");
        Connection to;
        try {
            to = ((CallControlConnection) pc).redirect(destination);
        }
        catch (InvalidPartyException e) {
            throw failure(c, CALL_REDIRECT_FAILURE, REDIRECT_FAILED, e, Contact.Reason.RESOURCE_INVALID);
        }
        catch (InvalidStateException e) {
            throw failure(c, CALL_REDIRECT_FAILURE, REDIRECT_FAILED, e, Contact.Reason.UNKNOWN);
        }
        // A busy destination throws without a transferred state, so the contact stays active on
        // the port.
        if (to.getState() == Connection.FAILED)
            throw new ChannelExecutionException(c, this, "redirect to busy " + destination, Contact.Reason.RESOURCE_BUSY);
        c.transferred(destination, CallContact.Departure.REDIRECT);
    }

    /**
     * Single step transfer of the answered call to the destination.
     */
    public void blindTransfer(String destination) throws ApplicationException
    {
        TAPICall c = call();
        // The call is answered first; a call still ringing at the port is answered by this step.
        accept(ACCEPT_TIMEOUT);
        Connection to;
        try {
            to = ((CallControlCall) c.getCiscoCall()).transfer(destination);
        }
        catch (InvalidPartyException e) {
            throw failure(c, CALL_TRANSFER_FAILURE, TRANSFER_FAILED, e, Contact.Reason.RESOURCE_INVALID);
        }
        catch (InvalidStateException e) {
            throw failure(c, CALL_TRANSFER_FAILURE, TRANSFER_FAILED, e, Contact.Reason.UNKNOWN);
        }
        if (to.getState() == Connection.FAILED)
            throw new ChannelExecutionException(c, this, "transfer to busy " + destination, Contact.Reason.RESOURCE_BUSY);
        c.transferred(destination, CallContact.Departure.BLIND_TRANSFER);
    }

    public void consultTransfer(String destination, long timeout, int criteria) throws ApplicationException
    {
        TAPICall c = call();
        consult(c, destination, timeout, criteria);
        c.transferred(destination, CallContact.Departure.CONSULT_TRANSFER);
    }

    /**
     * Connects the call to the resource's extension as a consult transfer, complete once the
     * resource is offered the call or, with Connect.ACKNOWLEDGED, once it answers. A failure is
     * posted to the contact's listeners as CONTACT_CONNECT_FAILED with its reason.
     */
    public void connect(Resource resource, long timeout, int option) throws ApplicationException
    {
        TAPICall c = call();
        try {
            consult(c, resource.getExtension(), timeout,
                    (option == Contact.Connect.ACKNOWLEDGED) ? CallContact.Consult.ANSWERED : CallContact.Consult.RINGING);
        }
        catch (ChannelExecutionException e) {
            // Only ChannelExecutionException is posted as CONTACT_CONNECT_FAILED, with its reason
            // and the resource. Other failures go up unposted.
            c.postEvent(new ContactEvent(c, ContactEvent.CONTACT_CONNECT_FAILED, e.getReason(), resource));
            throw e;
        }
        c.connected(resource);
    }

    /**
     * Holds the call, calls the destination from the port and, once it rings or answers as the
     * criteria asks, transfers the call to it. On failure the consultation is dropped and the
     * call taken back.
     */
    private void consult(TAPICall c, String destination, long timeout, int criteria) throws ApplicationException
    {
        accept(ACCEPT_TIMEOUT);
        CallControlTerminalConnection tc = terminalConnection(c.getCiscoCall());
        CiscoCall consult = null;
        Connection to;
        try {
            consult = (CiscoCall) provider.createCall();
            // The contact observes the consultation call so that its connection events wake this
            // loop. TAPICall ends the contact only when its own call is invalidated, not this one.
            consult.addObserver(c);
            // The second connection returned by consult is the destination's.
            to = ((CallControlCall) consult).consult(tc, destination)[1];
        }
        catch (Exception e) {
            if (consult != null) {
                consult.removeObserver(c);
                if (consult.getState() == Call.IDLE)
                    synchronized (TAPIPortGroup.invalidCalls) {
                        TAPIPortGroup.invalidCalls.add(consult);
                        TAPIPortGroup.invalidCalls.notifyAll();
                    }
            }
            // A failed consultation takes the call back only when its terminal connection is held.
            takeBack(tc);
            throw failure(c, CALL_CONSULT_FAILURE, CONSULT_FAILED, e,
                          (e instanceof InvalidPartyException) ? Contact.Reason.RESOURCE_INVALID : Contact.Reason.UNKNOWN);
        }
        long end = System.currentTimeMillis() + timeout;
        try {
            for (;;) {
                int state = to.getState();
                // RINGING criteria stop at an alerting destination; any other criteria wait for it
                // to connect.
                if ((state == Connection.CONNECTED)
                    || ((state == Connection.ALERTING) && (criteria == CallContact.Consult.RINGING)))
                    break;
                int reason = -1;
                if (state == Connection.FAILED)
                    reason = Contact.Reason.RESOURCE_BUSY;
                else if (state == Connection.DISCONNECTED)
                    reason = Contact.Reason.RESOURCE_DISCONNECT;
                else if (System.currentTimeMillis() >= end)
                    reason = Contact.Reason.RESOURCE_NOT_ACKNOWLEDGING;
                if (reason != -1) {
                    drop(consult);
                    takeBack(tc);
                    throw new ChannelExecutionException(c, this, "consultation of " + destination + " failed: "
                        + Contact.Reason.toString(reason), reason);
                }
                try {
                    // The deadline passed here is end + 100 ms, so this loop's own test reports
                    // RESOURCE_NOT_ACKNOWLEDGING first. If now is exactly end, the loop fails with
                    // that reason, whereas the await would only throw its timeout 100 ms later.
                    await(c, end + 100L);
                }
                catch (ApplicationException e) {
                    drop(consult);
                    takeBack(tc);
                    throw e;
                }
            }
            try {
                ((CallControlCall) c.getCiscoCall()).transfer(consult);
            }
            catch (Exception e) {
                drop(consult);
                takeBack(tc);
                throw failure(c, CALL_TRANSFER_FAILURE, TRANSFER_FAILED, e, Contact.Reason.UNKNOWN);
            }
        }
        finally {
            // This removes the observer after the transfer or after any failure of the wait. When
            // creating the consultation failed, the catch above has already removed it.
            consult.removeObserver(c);
        }
    }

    private void takeBack(CallControlTerminalConnection tc)
    {
        try {
            if ((tc != null) && (tc.getCallControlState() == CallControlTerminalConnection.HELD))
                tc.unhold();
        }
        catch (InvalidStateException e) {
            TAPIPortGroup.jtapiLog.log(UNHOLD_FAILED, new Object[] { dn, tc, CALL_UNHOLD_FAILURE, e });
        }
    }

    /**
     * The call-control server offers no take back and transfer.
     */
    public void takeBackAndTransfer(String destination, long timeout) throws ApplicationException
    {
        // call() runs first, so an inactive contact fails as inactive rather than as unsupported.
        throw new ChannelUnsupportedException(call(), this, "take back and transfer is not supported");
    }

    /**
     * Answers the call if needed and plays the prompt through the contact's dialog channel.
     */
    public void announcement(Playable playable) throws ApplicationException
    {
        TAPICall c = call();
        // The call is answered before the prompt plays, and the dialog blocks until the prompt
        // ends.
        accept(ACCEPT_TIMEOUT);
        DialogChannel d = (DialogChannel) c.getChannel(DialogChannel.class);
        if (d == null)
            throw new ChannelUnsupportedException(c, this, "no dialog channel to play the announcement");
        PlayPromptDialog dialog = (PlayPromptDialog) d.create(PlayPromptDialog.class);
        dialog.setPrompt(playable);
        try {
            dialog.invoke();
        }
        catch (InterruptedException e) {
            throw new ChannelExecutionException(c, this, "announcement interrupted", e);
        }
    }

    public String paramString()
    {
        return super.paramString() + ",group=" + group.getId() + ",registered=" + registered;
    }
}
