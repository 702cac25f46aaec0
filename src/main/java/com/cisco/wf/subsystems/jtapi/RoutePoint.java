package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.Application;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.channel.Group;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.dialog.DialogChannel;
import com.cisco.jtapi.extensions.CiscoAddress;
import com.cisco.jtapi.extensions.CiscoAddressObserver;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.telephony.Address;
import javax.telephony.Connection;
import javax.telephony.Provider;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.events.AddrEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnAlertingEv;
import javax.telephony.events.ConnEv;

/**
 * A trigger: a CTI route point bound to the application of the given name, served by the CTI
 * ports of one TAPI port group.
 * <p>
 * A call offered to the route point becomes a call contact; it takes an idle CTI port of the
 * group (and an idle channel of the dialog group of the same id, if there is one), is redirected
 * to the port and handed to the application, with the trigger data: the call control and dialog
 * groups, ANI and DNIS. A call the trigger cannot take (disabled trigger, no valid application,
 * too many sessions, no idle port) is rejected: it is disconnected from the route point.
 */
class RoutePoint extends ApplicationData
    implements CallControlCallObserver, CiscoAddressObserver, LogLevels, Mnemonics, LogCTIPortGroupFailures
{
    /** trigger data keys of the calling and called numbers, as the IVR start data names them */
    static final String ANI = "ANI";
    /**
     * These are also the keys of the ANI and DNIS entries that getCallInfo returns.
     */
    static final String DNIS = "DNIS";

    private final String address;
    private final Locale locale;
    private final boolean enabled;
    private final int maxSessions;
    private final TAPIPortGroup group;
    private final Provider provider;
    private Address routePoint = null;
    /**
     * Volatile because the address observer and register write it, while updateState and toString
     * read it without the lock.
     */
    private volatile boolean inService = false;
    private int sessions = 0;

    /**
     * @param name name of the application the calls are handed to
     * @param id the application's id, or NO_ID
     * @param maxSessions most calls of the trigger at a time, none if not positive
     */
    RoutePoint(String name, int id, String address, Locale locale, boolean enabled, int maxSessions,
               TAPIPortGroup group, Provider provider)
    {
        super(name, id);
        this.address = address;
        this.locale = locale;
        this.enabled = enabled;
        this.maxSessions = maxSessions;
        this.group = group;
        this.provider = provider;
        // The route is listed in the group before registering, so it counts in the subsystem state
        // even while the provider does not know the address yet.
        GroupInfo.add(group.info, this);
        register();
    }

    String getAddress()
    {
        return address;
    }

    TAPIPortGroup getGroup()
    {
        return group;
    }

    boolean isInService()
    {
        return inService;
    }

    synchronized int getSessions()
    {
        return sessions;
    }

    /**
     * Observes the calls of the route point; fails (and is retried by recovery) while the
     * provider does not know the address.
     */
    private synchronized void register()
    {
        try {
            Address a = provider.getAddress(address);
            a.addCallObserver(this);
            a.addObserver(this);
            // Set only after both observers are added; while it stays null, recover keeps calling
            // register.
            routePoint = a;
            // Any event-driven change after this point is tracked by addressChangedEvent.
            inService = ((CiscoAddress) a).getState() == CiscoAddress.IN_SERVICE;
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(UNABLE_REGISTER_CTIRP, new Object[] { address, getName(), e });
        }
    }

    void recover()
    {
        if (routePoint == null) {
            TAPIPortGroup.jtapiLog.log(RECOVER_CTI_RP, new Object[] { address, getName() });
            register();
        }
    }

    protected synchronized void dispose()
    {
        if (routePoint != null) {
            routePoint.removeCallObserver(this);
            routePoint.removeObserver(this);
            routePoint = null;
        }
        // Cleared even when the route point never registered, so a disposed trigger never counts
        // as in service.
        inService = false;
        GroupInfo.removeRoute(group.info, this);
        super.dispose();
    }

    public void addressChangedEvent(AddrEv[] eventList)
    {
        for (int i = 0; i < eventList.length; i++) {
            if (eventList[i].getID() == TAPIPort.ADDR_IN_SERVICE_EV)
                inService = true;
            else if (eventList[i].getID() == TAPIPort.ADDR_OUT_OF_SERVICE_EV)
                inService = false;
        }
        // Called once per event batch, after the last event has set inService.
        TAPIPortGroup.updateSubsystemState();
    }

    /**
     * Routes each call that starts alerting at the route point.
     */
    public void callChangedEvent(CallEv[] eventList)
    {
        for (int i = 0; i < eventList.length; i++) {
            if (!(eventList[i] instanceof ConnAlertingEv))
                continue;
            Connection c = ((ConnEv) eventList[i]).getConnection();
            // The observer also sees the other connections of the call, such as the port's after
            // the redirect; only this address's connection, still alerting, is routed.
            if (address.equals(c.getAddress().getName()) && (c.getState() == Connection.ALERTING)) {
                try {
                    route((CiscoCall) eventList[i].getCall(), c);
                }
                catch (RuntimeException e) {
                    TAPIPortGroup.jtapiLog.log(UNABLE_PROCESS_CALL, new Object[] { address, eventList[i].getCall(), e });
                }
            }
        }
    }

    /**
     * Takes the call offered on the route point's connection.
     */
    void route(CiscoCall call, Connection offered)
    {
        if (TAPIPortGroup.jtapiLog.isEnabled(DEBUG))
            TAPIPortGroup.jtapiLog.debug(CTIPG_ROUTE_EVENT + ": " + address + " " + call);
        Application app = null;
        if (enabled) {
            try {
                app = Application.getApplication(getName());
            }
            catch (Exception e) {
                TAPIPortGroup.jtapiLog.log(UNABLE_LOAD_APP, new Object[] { getName(), address, e });
            }
        }
        // The contact is created and received before any check, so a rejected call is still
        // recorded as a contact.
        TAPICall contact = new TAPICall(call, this, group, app);
        contact.received();
        if ((locale != null) && contact.isActive())
            contact.getContext().setLocale(locale);

        if (!enabled) {
            reject(contact, offered, Contact.Reason.NO_TRIGGER, false);
            return;
        }
        if (app == null) {
            reject(contact, offered, Contact.Reason.TRIGGER_FAIL, false);
            return;
        }
        // The check and the increment share one lock, so concurrent calls cannot push sessions
        // past maxSessions. For example, with maxSessions 2 and sessions 2 the third call is
        // refused; with maxSessions 0 there is no limit.
        synchronized (this) {
            if ((maxSessions > 0) && (sessions >= maxSessions)) {
                TAPIPortGroup.jtapiLog.log(MAX_SESSIONS, new Object[] { getName(), address, new Integer(maxSessions) });
                app = null;
            }
            else {
                sessions++;
            }
        }
        // From here on a session is held, so every rejection passes counted = true to give it
        // back.
        if (app == null) {
            reject(contact, offered, Contact.Reason.TRIGGER_MAX_SESSION, false);
            return;
        }
        // a CTI port of the group, and a channel of the dialog group of the same id
        Group dialogGroup = Group.getGroup(DialogChannel.class, group.getId());
        TAPIPort port;
        try {
            // The dialog group is asked for only if one exists with the port group's id.
            Group.getIdleChannels(contact, (dialogGroup == null) ? new Group[] { group } : new Group[] { group, dialogGroup }, 0L);
            port = (TAPIPort) contact.getChannel(JTAPICallControlChannel.class);
        }
        catch (MissingChannelException e) {
            TAPIPortGroup.jtapiLog.log(MISSING_CHANNEL, new Object[] { address, new Integer(group.getId()), e });
            reject(contact, offered, Contact.Reason.CHANNELS_BUSY, true);
            return;
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(ADD_CHANNEL_FAIL, new Object[] { address, new Integer(group.getId()), e });
            reject(contact, offered, Contact.Reason.SOFTWARE_ERROR, true);
            return;
        }

        // the call goes to the port
        try {
            // redirect returns the port's connection; from here on reject disconnects the call at
            // the port, not at the route point.
            offered = ((CallControlConnection) offered).redirect(port.getDN());
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(ROUTE_FAILED, new Object[] { address, port.getDN(), call, e });
            reject(contact, offered, Contact.Reason.SETUP_FAIL, true);
            return;
        }

        // A session failure is only logged; the call still goes to the application.
        try {
            Session.getSession(call.getCallID(), JTAPICallContact.CONTACT_SESSION_TIMEOUT, contact);
        }
        catch (RuntimeException e) {
            TAPIPortGroup.jtapiLog.log(ADD_CONTACT_SESSION_FAIL, new Object[] { contact, call, e });
        }

        // Once attributed, reject aborts the contact instead of rejecting it, and does not end the
        // session itself.
        contact.attributed();

        Map data = new HashMap(7);
        data.put(CallControlTriggerKey.CALL_CTRL_GRP, new Integer(group.getId()));
        data.put(CallControlTriggerKey.PRIMARY_DLG_GRP, new Integer(group.getId()));
        data.put(ANI, contact.getCallingNumber());
        data.put(DNIS, contact.getDNIS());
        try {
            app.invoke(new ContactApplicationTrigger(contact, data));
        }
        catch (ApplicationMaxSessionsException e) {
            reject(contact, offered, Contact.Reason.TRIGGER_MAX_SESSION, true);
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(UNABLE_PROCESS_CALL, new Object[] { address, call, e });
            reject(contact, offered, Contact.Reason.TRIGGER_FAIL, true);
        }
    }

    /**
     * Rejects the call, or aborts it once it was handed to the application, and disconnects it
     * from the route point or port it is offered to.
     * @param counted whether the call took a session of the trigger
     */
    private void reject(TAPICall contact, Connection offered, int reason, boolean counted)
    {
        TAPIPortGroup.jtapiLog.log(REJECT_CALL, new Object[] { address, contact.getCiscoCall(), Contact.Reason.toString(reason) });
        // An active, attributed contact is aborted. In every other case the session is given back
        // if it was taken, and the contact is rejected if it is still active.
        if (contact.isActive() && contact.isAttributed()) {
            contact.aborted(reason);
        }
        else {
            if (counted)
                sessionEnded();
            if (contact.isActive())
                contact.rejected(reason);
        }
        try {
            // The call may already have ended or failed on its own; disconnecting it again is
            // skipped.
            if ((offered.getState() != Connection.DISCONNECTED) && (offered.getState() != Connection.FAILED))
                offered.disconnect();
        }
        catch (Exception e) {
            TAPIPortGroup.jtapiLog.log(REJECT_FAILED, new Object[] { address, contact.getCiscoCall(), CALL_REJECT_FAILURE, e });
        }
    }

    synchronized void sessionEnded()
    {
        // Never goes below zero, so a surplus call has no effect.
        if (sessions > 0)
            sessions--;
    }

    public String toString()
    {
        return new StringBuffer("Route[").append(address).append(", ").append(super.toString())
            .append(", group=").append(group.getId()).append(", enabled=").append(enabled)
            .append(", maxSessions=").append(maxSessions).append(", inService=").append(inService)
            .append("]").toString();
    }
}
