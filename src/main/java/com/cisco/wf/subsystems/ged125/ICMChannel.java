/*
 * Links a call contact to an ICM call through the GED-125 provider. The constructor registers this
 * channel with the call contact together with a CallListenerAdapter. When the contact is
 * attributed, the adapter resolves the trunk group, trunk and service, creates the provider call
 * and fills in ANI, DNIS, user-to-user data and the optional expanded variables. It then reports
 * the call as delivered or originated. Later call events refresh the media id and variables on the
 * shared icmCall, under its lock, and report clearing causes or answers. A provider call that
 * supports service control is wrapped, so script requests reach the callback as CiscoScriptRequest
 * objects that carry the resolved script.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.call.CallAdapter;
import com.cisco.call.CallContact;
import com.cisco.call.CallEvent;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.DynamicChannel;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.SynchronousContactListener;
import com.cisco.ged125.Call;
import com.cisco.ged125.ConnectRequest;
import com.cisco.ged125.ConnectToResourceRequest;
import com.cisco.ged125.ExtendedCall;
import com.cisco.ged125.MicroappException;
import com.cisco.ged125.MicroappRequest;
import com.cisco.ged125.ReleaseRequest;
import com.cisco.ged125.ScriptRequest;
import com.cisco.ged125.Service;
import com.cisco.ged125.ServiceControlCall;
import com.cisco.ged125.ServiceControlCallback;
import com.cisco.ged125.ServiceControlException;
import com.cisco.ged125.TemporaryConnectRequest;
import com.cisco.ged125.Trunk;
import com.cisco.ged125.TrunkGroup;
import com.cisco.log.LogLevels;

/**
 * This class encapsulates ICM call-related actions for a <code>CallContact</code>.
 */
public class ICMChannel extends Channel implements DynamicChannel, Constants, LogLevels, Mnemonics {


    /**
     * Channel controller interface.
     */
    final CallContact.Controller controller;
    /**
     * The contact this channel was built for. Listener callbacks read its id, implementation id,
     * task and application from here.
     */
    final Contact contact;
    /**
     * ICM call reference.
     * This object is initialized via this channel's contact call listener callbacks
     * and is used to exchange call-related data with the ICM.
     */
    Call icmCall = null;
    /**
     * Id of the application task handling the contact, set when the call is attributed.
     */
    Long taskId = null;

    /**
     * Receives the call contact's events for this channel. callAttributed creates icmCall, and
     * every other handler leaves the ICM alone while icmCall is null, so an event that arrives
     * before a successful attribution only logs.
     */
    class CallListenerAdapter extends CallAdapter implements SynchronousContactListener {

        /**
         * Class objects looked up by name on first use in callAttributed and reused afterwards. A
         * class that cannot be found surfaces as NoClassDefFoundError from classForName.
         */
        private static Class controlChannelClass;
        private static Class icmApplicationClass;
        private static Class translationRoutingClass;


        /**
         * Answers false for every call, whatever the event.
         */
        public boolean delayFinalEvent() {
            return false;
        }

        ////////////////////////////////////////////////////////////////////////////
        //////////////////// Contact call event handlers ///////////////////////////
        //////////////   OUTBOUND and INBOUND call handling   //////////////////////


        private void setVars() {

            // Copies the optional expanded call variables onto icmCall, each guarded by its own
            // configuration flag. The lock is taken here because callHandled calls in without
            // holding it. The other callers already hold it, and Java monitors are reentrant, so
            // the nested lock does not block them.
            if (icmCall != null) {
                synchronized (icmCall) {

                    if (SubsystemGED125.instance().ged125Cfg.getTaskIDFlag()) {
                        ApplicationTask task = contact.getTask();
                        // A contact without a task sends an empty string instead of leaving the
                        // variable unset.
                        icmCall.setExpVariable("user.task.id", task == null ? "" : String.valueOf(task.getId()));
                    }

                    if (SubsystemGED125.instance().ged125Cfg.getMediaIDFlag()) {
                        icmCall.setExpVariable("user.media.id", SubsystemGED125.string(contact.getImplId()));
                    }

                    if (SubsystemGED125.instance().ged125Cfg.getLastRedirectFlag()) {
                        // The cast relies on contact being a CallContact, which the constructor
                        // already required when it registered the channel.
                        icmCall.setExpVariable("user.last.redirected.address", ((CallContact) contact).getLastRedirectedNumber());
                    }

                    if (SubsystemGED125.instance().ged125Cfg.getArrivalTypeFlag()) {
                        icmCall.setExpVariable("user.connection.type", ((CallContact) contact).getArrivalTypeString());
                    }

                    if (SubsystemGED125.instance().ged125Cfg.getSessHandledFlag()) {
                        icmCall.setExpVariable("user.session.handled", String.valueOf(contact.getContext().isHandled()));
                    }

                } // synch
            }
        }

        /**
         * Updates the media id of the ICM call, if any.
         */
        public void callAnswered(CallEvent cevent) {

            // Each handler logs the contact id, media id, taskId and the event at XDEBUG, and
            // builds the argument array only when that level is on.
            if (SubsystemGED125.log.isEnabled(LogLevels.XDEBUG))
                SubsystemGED125.log.debug("CALL_EVENT", LogLevels.XDEBUG,
                                          new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, cevent});

            // On answer only the media id is refreshed; nothing is reported to the ICM here.
            if (icmCall != null) icmCall.setMediaId(contact.getImplId());
        }

        public void callDisconnected(CallEvent cevent) {

            if (SubsystemGED125.log.isEnabled(LogLevels.XDEBUG))
                SubsystemGED125.log.debug("CALL_EVENT", LogLevels.XDEBUG,
                                          new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, cevent});

            if (icmCall != null) {
                synchronized (icmCall) {
                    // The media id and variables are refreshed inside the lock before the clear,
                    // so another handler that locks icmCall cannot interleave between them.
                    icmCall.setMediaId(contact.getImplId());
                    setVars();

                    // Treatment 0 reports cause 2 when the event is marked remote and 1 otherwise;
                    // any other treatment reports cause 3.
                    switch (cevent.getTreatment()) {
                        case 0:
                            // Casts the CallEvent to ContactEvent, so the event object must
                            // implement it.
                            if (((ContactEvent) cevent).isRemote())
                                icmCall.cleared(2);
                            else
                                icmCall.cleared(1);
                            break;

                        default:
                            icmCall.cleared(3);
                            break;
                    }
                }
            }
        }

        public void callRejected(CallEvent cevent) {
            // A rejection is reported exactly like an abort, through the reason switch in
            // callAborted.
            callAborted(cevent);
        }

        public void callAborted(CallEvent cevent) {

            if (SubsystemGED125.log.isEnabled(LogLevels.XDEBUG))
                SubsystemGED125.log.debug("CALL_EVENT", LogLevels.XDEBUG,
                                          new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, cevent});

            if (icmCall != null) {
                synchronized (icmCall) {
                    icmCall.setMediaId(contact.getImplId());

                    // Reason 3 or 4 gives cause 11, reason 5 gives 6, reason 8 inspects the
                    // exception carried by the event, and anything else gives 14. setVars runs in
                    // every branch before the clear. For example, reason 8 with a
                    // DefaultTreatmentRequest clears with 3, the same cause a transfer uses.
                    switch (((ContactEvent) cevent).getReason()) {
                        case 3:
                        case 4:
                            setVars();
                            icmCall.cleared(11);
                            break;

                        case 5:
                            setVars();
                            icmCall.cleared(6);
                            break;

                        case 8:
                            Throwable rex = ((ContactEvent) cevent).getException();
                            setVars();
                            // A GED125RuntimeException supplies its own cause through getCause_2.
                            // Any other exception, or none at all since instanceof is false for
                            // null, falls back to cause 14.
                            if (rex instanceof GED125RuntimeException)
                                icmCall.cleared(((GED125RuntimeException) rex).getCause_2());
                            else if (rex instanceof DefaultTreatmentRequest)
                                icmCall.cleared(3);
                            else
                                icmCall.cleared(14);
                            break;

                        default:
                            setVars();
                            icmCall.cleared(14);
                            break;
                    }
                }
            }
        }

        public void callConnected(CallEvent cevent) {
            // A connect is reported the same way as a transfer: variables are pushed and the call
            // is cleared with cause 3.
            callTransferred(cevent);
        }

        public void callHandled(CallEvent cevent) {

            if (SubsystemGED125.log.isEnabled(LogLevels.XDEBUG))
                SubsystemGED125.log.debug("CALL_EVENT", LogLevels.XDEBUG,
                                          new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, cevent});

            // Only variables are updated here; the call is neither cleared nor answered.
            if (icmCall != null) setVars();
        }

        public void callTransferred(CallEvent cevent) {

            if (SubsystemGED125.log.isEnabled(LogLevels.XDEBUG))
                SubsystemGED125.log.debug("CALL_EVENT", LogLevels.XDEBUG,
                                          new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, cevent});

            if (icmCall != null) {
                synchronized (icmCall) {
                    icmCall.setMediaId(contact.getImplId());
                    setVars();
                    // Cause 3 is also the one callDisconnected uses for a non-zero treatment and
                    // callAborted uses for a DefaultTreatmentRequest.
                    icmCall.cleared(3);
                }
            }
        }

        public void callTransferFailed(CallEvent cevent) {

            if (SubsystemGED125.log.isEnabled(LogLevels.XDEBUG))
                SubsystemGED125.log.debug("CALL_EVENT", LogLevels.XDEBUG,
                                          new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, cevent});

            // A failed transfer only refreshes the media id, so the call stays uncleared and a
            // later event can clear it.
            if (icmCall != null) icmCall.setMediaId(contact.getImplId());
        }

        public void callConnectAnswered(CallEvent cevent) {
            callTransferAnswered(cevent);
        }

        public void callTransferAnswered(CallEvent cevent) {

            if (SubsystemGED125.log.isEnabled(LogLevels.XDEBUG))
                SubsystemGED125.log.debug("CALL_EVENT", LogLevels.XDEBUG,
                                          new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, cevent});

            if (icmCall != null) {
                synchronized (icmCall) {
                    icmCall.setMediaId(contact.getImplId());
                    setVars();

                    // Only service-control calls get an answered notification; other calls get
                    // just the media id and variables.
                    if (icmCall instanceof ServiceControlCall)
                        ((ServiceControlCall) icmCall).answered();
                }
            }
        }

        public void callAttributed(CallEvent ev) {

            if (SubsystemGED125.log.isEnabled(LogLevels.XDEBUG))
                SubsystemGED125.log.debug("CALL_EVENT", LogLevels.XDEBUG,
                                          new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, ev});

            // Builds and announces the ICM call in a fixed order: control channel, trunk group
            // from that channel's group id, trunk from the channel id, service from the
            // application, then the call, its fields and finally delivered or originated. Every
            // failure before the call is assigned logs and returns without touching icmCall.
            Channel cc = null;
            try {
                cc = contact.getChannel(controlChannelClass == null ?
                                        (controlChannelClass = classForName("com.cisco.call.CallControlChannel")) :
                                        controlChannelClass);
                // A contact without a call control channel cannot be mapped to a trunk, so
                // attribution is logged and abandoned.
                if (cc == null) {
                    SubsystemGED125.log.log("UNABLE_ACCESS_CHANNEL",
                                            new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId});
                    return;
                }
            }
            catch (ContactInactiveException cix) {
                // An inactive contact ends attribution quietly, logged only at DEBUG.
                if (SubsystemGED125.log.isEnabled(LogLevels.DEBUG))
                    SubsystemGED125.log.debug("contact is inactive so we can't report it ...", cix);
                return;
            }

            ApplicationTask task = contact.getTask();
            // taskId is stored before any later step can fail, so every log entry from here on
            // includes it even when attribution is abandoned.
            taskId = task == null ? null : new Long(task.getId());
            TrunkGroup trunkGroup = null;
            Trunk trunk = null;
            Service service = null;

            Group grp = cc.getGroup();
            // Without a group there is no trunk group id, so attribution stops here without a log
            // entry.
            if (grp == null)
                return;

            try {
                // The group id becomes the trunk group id here and the control channel id becomes
                // the trunk id below; an id the provider rejects ends attribution with a log
                // entry.
                trunkGroup = ((SubsystemGED125.instance()).provider).createTrunkGroup(grp.getId());
            }
            catch (IllegalArgumentException iax) {
                SubsystemGED125.log.log("INVALID_TRUNK_GROUP",
                                        new Object[]{new Integer(grp.getId()), new Integer(contact.getId()), contact.getImplId(), taskId, iax});
                return;
            }

            try {
                trunk = trunkGroup.createTrunk(cc.getId());
            }
            catch (IllegalArgumentException iax) {
                SubsystemGED125.log.log("INVALID_TRUNK",
                                        new Object[]{new Integer(cc.getId()), new Integer(cc.getGroup().getId()),
                                                     new Integer(contact.getId()), contact.getImplId(), taskId, iax});
                return;
            }

            Application app = contact.getApplication();
            try {
                // With no application, or one whose configured id dummyServiceId accepts, the
                // shared dummyService is used; otherwise a service is created for the application
                // id. Any exception here, not only IllegalArgumentException, is logged and ends
                // attribution.
                service = (app == null || SubsystemGED125.dummyServiceId(app.getCfg().getId())) ?
                          (SubsystemGED125.instance()).dummyService :
                          (SubsystemGED125.instance()).provider.createService(app.getCfg().getId());
            }
            catch (Exception iax) {
                SubsystemGED125.log.log("INVALID_SERVICE",
                                        new Object[]{(app == null) ? null : new Integer(app.getCfg().getId()),
                                                     new Integer(contact.getId()), contact.getImplId(), taskId, iax});
                return;
            }

            try {
                // The four-argument createCall is used only for inbound contacts whose application
                // class is an ICMApplication, and its boolean tells the provider whether that
                // class is also a TranslationRouting. Outbound contacts and other applications get
                // the three-argument form.
                if (contact.isInbound() && // inbound contact
                    app != null && // associated to an application
                    (icmApplicationClass == null ?
                     (icmApplicationClass = classForName("com.cisco.wf.subsystems.ged125.ICMApplication")) :
                     icmApplicationClass).isAssignableFrom(app.getApplicationClass()))  // associated to an ICM application
                {
                    icmCall = (SubsystemGED125.instance()).provider.createCall(contact.getId(),
                                                                               trunkGroup,
                                                                               service,
                                                                               // the application is a translation routing class
                                                                               (translationRoutingClass == null ?
                                                                                (translationRoutingClass = classForName(
                                                                                    "com.cisco.wf.subsystems.ged125.cisco.icm.TranslationRouting")) :
                                                                                translationRoutingClass).isAssignableFrom(
                        app.getApplicationClass()));
                } else {
                    icmCall = (SubsystemGED125.instance()).provider.createCall(contact.getId(), trunkGroup, service);
                }

                // This runs in the same try, so an exception here is logged as UNABLE_CREATE_CALL
                // and ends attribution while icmCall keeps the call already assigned above.
                icmCall.setMediaId(contact.getImplId());

                // Replaces icmCall with a delegating ServiceControlCall whose methods forward
                // unchanged to the provider's call, except setCallback, which puts a wrapper
                // around the callback. From here on, all code, including the event handlers, talks
                // to this wrapper.
                if (icmCall instanceof ServiceControlCall) // service control communications required
                {
                    // The provider's call is copied to a final local because the anonymous class
                    // captures it and icmCall is about to be overwritten.
                    final ServiceControlCall scc = (ServiceControlCall) icmCall;
                    icmCall = new ServiceControlCall() { // delegates to the provider's call
                        // The provider's call. Every method of this wrapper except setCallback
                        // passes its arguments and result straight through to it.
                        final ServiceControlCall wrapped = scc;

                        public int getId() {
                            return wrapped.getId();
                        }

                        public void setMediaId(Object id) {
                            wrapped.setMediaId(id);
                        }

                        public Object getMediaId() {
                            return wrapped.getMediaId();
                        }

                        public Trunk getTrunk() {
                            return wrapped.getTrunk();
                        }

                        public Service getService() {
                            return wrapped.getService();
                        }

                        public void setANI(String ANI) {
                            wrapped.setANI(ANI);
                        }

                        public String getANI() {
                            return wrapped.getANI();
                        }

                        public void setUserToUserInfo(byte[] data) {
                            wrapped.setUserToUserInfo(data);
                        }

                        public byte[] getUserToUserInfo() {
                            return wrapped.getUserToUserInfo();
                        }

                        public void setDNIS(String DNIS) {
                            wrapped.setDNIS(DNIS);
                        }

                        public String getDNIS() {
                            return wrapped.getDNIS();
                        }

                        public void setVariable(int which, String value) {
                            wrapped.setVariable(which, value);
                        }

                        public String getVariable(int which) {
                            return wrapped.getVariable(which);
                        }

                        public java.util.List getAllVariables() {
                            return wrapped.getAllVariables();
                        }

                        public void setExpVariable(String var, String value) {
                            wrapped.setExpVariable(var, value);
                        }

                        public void setExpVariable(String var, int index, String value) {
                            wrapped.setExpVariable(var, index, value);
                        }

                        public void setExpVariableList(String varName, java.util.List values) {
                            wrapped.setExpVariableList(varName, values);
                        }

                        public String getExpVariable(String var) {
                            return wrapped.getExpVariable(var);
                        }

                        public String getExpVariable(String var, int index) {
                            return wrapped.getExpVariable(var, index);
                        }

                        public java.util.List getExpVariableList(String var) {
                            return wrapped.getExpVariableList(var);
                        }

                        public java.util.Map getAllExpVariables() {
                            return wrapped.getAllExpVariables();
                        }

                        public boolean isInbound() {
                            return wrapped.isInbound();
                        }

                        public boolean isOutbound() {
                            return wrapped.isOutbound();
                        }

                        public boolean wasCleared() {
                            return wrapped.wasCleared();
                        }

                        public void delivered() {
                            wrapped.delivered();
                        }

                        public void originated() {
                            wrapped.originated();
                        }

                        public void cleared(int cause) {
                            wrapped.cleared(cause);
                        }

                        public void diverted(Service service) {
                            wrapped.diverted(service);
                        }

                        public void setDialedNumber(String num) {
                            wrapped.setDialedNumber(num);
                        }

                        public String getDialedNumber() {
                            return wrapped.getDialedNumber();
                        }

                        public void setCalledNumber(String num) {
                            wrapped.setCalledNumber(num);
                        }

                        public String getCalledNumber() {
                            return wrapped.getCalledNumber();
                        }

                        public void setCED(String data) {
                            wrapped.setCED(data);
                        }

                        public String getCED() {
                            return wrapped.getCED();
                        }

                        public void setCorrelationId(String id) {
                            wrapped.setCorrelationId(id);
                        }

                        public String getCorrelationId() {
                            return wrapped.getCorrelationId();
                        }

                        public boolean isPreRouted() {
                            return wrapped.isPreRouted();
                        }

                        // Reached from callTransferAnswered through its ServiceControlCall check.
                        public void answered() {
                            wrapped.answered();
                        }

                        public void abort(ServiceControlException sx) {
                            wrapped.abort(sx);
                        }

                        /**
                         * Installs the given Service Control callback on the wrapped call,
                         * wrapped in a delegating handler.
                         */
                        @Override
                        public void setCallback(final ServiceControlCallback cb) {

                            // Forwards every request, with its arguments, unchanged to the
                            // callback passed to setCallback, except a script request, which is
                            // handed on with the VRU script it names.
                            class xcb implements ServiceControlCallback {

                                /**
                                 * Each script request reaches cb as a new CiscoScriptRequest. The
                                 * GED125Script is looked up once, by the request's script id, when
                                 * that object is created. Identity, reject, cancel and both
                                 * explicit completed forms go straight to the original request r.
                                 */
                                public void run(final ScriptRequest r) throws ServiceControlException {
                                    cb.run(new CiscoScriptRequest() {
                                        private final GED125Script script = SubsystemGED125.getGED125Script(r.getScriptId());
                                        // The result defaults to true and the new-transaction flag
                                        // to null, meaning not set. A workflow that sets neither
                                        // completes with true through the one-argument form. The
                                        // accessors are synchronized so that values set on one
                                        // thread are visible to the thread that calls completed().
                                        private boolean result = true;
                                        private Boolean newTrans = null;

                                        public long getId() { return r.getId(); }
                                        public ServiceControlCall getCall() { return r.getCall(); }
                                        public void reject(ServiceControlException e) { r.reject(e); }
                                        public String getScriptId() { return r.getScriptId(); }
                                        public String getScriptConfiguration() { return r.getScriptConfiguration(); }
                                        public void completed(boolean result) { r.completed(result); }
                                        public void completed(boolean result, boolean newTrans) { r.completed(result, newTrans); }
                                        public void cancelled() { r.cancelled(); }
                                        public GED125Script getScript() { return script; }
                                        public synchronized void setResult(boolean result) { this.result = result; }
                                        public synchronized boolean getResult() { return result; }
                                        // Stored as Boolean constants so that null stays distinct
                                        // from an explicit false.
                                        public synchronized void setNewTransaction(boolean newTrans) { this.newTrans = newTrans ? Boolean.TRUE : Boolean.FALSE; }
                                        public synchronized Boolean getNewTransaction() { return newTrans; }

                                        // Reports the result the workflow set, with the new transaction flag if it set one.
                                        public void completed() {
                                            // Example: after setResult(false) and
                                            // setNewTransaction(true) this calls
                                            // r.completed(false, true); if setNewTransaction was
                                            // never called, it calls r.completed(false) instead.
                                            if (getNewTransaction() == null) r.completed(getResult());
                                            else r.completed(getResult(), getNewTransaction().booleanValue());
                                        }
                                    });
                                }

                                /**
                                 * A cancel is handed on with the original request, not the wrapper
                                 * built by run, so cb receives a different object for the cancel
                                 * than it did for the run.
                                 */
                                public void cancel(ScriptRequest r) throws ServiceControlException {
                                    cb.cancel(r);
                                }

                                /**
                                 * Microapp, connect, connect-to-resource, temporary connect,
                                 * release and abort requests all pass through unchanged.
                                 */
                                public void run(MicroappRequest r) throws ServiceControlException, MicroappException {
                                    cb.run(r);
                                }

                                public void cancel(MicroappRequest r) throws ServiceControlException {
                                    cb.cancel(r);
                                }

                                public void connect(ConnectRequest r) throws ServiceControlException {
                                    cb.connect(r);
                                }

                                public void connectToResource(ConnectToResourceRequest r) throws ServiceControlException {
                                    cb.connectToResource(r);
                                }

                                public void temporaryConnect(TemporaryConnectRequest r) throws ServiceControlException {
                                    cb.temporaryConnect(r);
                                }

                                public void release(ReleaseRequest r) throws ServiceControlException {
                                    cb.release(r);
                                }

                                public void abort() {
                                    cb.abort();
                                }
                            }

                            // The provider calls back into this xcb instance, which closes over
                            // cb, so each setCallback call hands the provider a new wrapper around
                            // its own callback.
                            wrapped.setCallback(new xcb());
                        }

                    }; // callback
                } // channel

            } // try
            catch (Exception ex) {
                // Any exception from call creation through wrapping is logged with the contact,
                // media and task ids. Attribution then ends before the call's fields are filled in
                // or the call is announced.
                SubsystemGED125.log.log("UNABLE_CREATE_CALL",
                                        new Object[]{new Integer(contact.getId()), contact.getImplId(), taskId, ex});
                return;
            }

            // initialize message
            try {
                // An IllegalArgumentException or ClassCastException anywhere in this block stops
                // field initialization at that point without logging, but the call is still
                // announced below.
                CallContact call = (CallContact) contact;
                // ANI takes the first non-null of ANI, CLID and calling number. For example, with
                // ANI null and CLID "1000", "1000" is sent whatever the calling number is.
                icmCall.setANI((call.getANI() == null) ?
                               ((call.getCLID() == null) ?
                                call.getCallingNumber() :
                                call.getCLID()) :
                               call.getANI());

                // DNIS takes the first non-null of DNIS, dialed number and called number, falling
                // back to the original called number even when that is null.
                icmCall.setDNIS((call.getDNIS() == null) ?
                                ((call.getDialedNumber() == null) ?
                                 ((call.getCalledNumber() == null) ?
                                  call.getOriginalCalledNumber() :
                                  call.getCalledNumber()) :
                                 call.getDialedNumber()) :
                                call.getDNIS());

                String uui = call.getUserToUserInfo();
                // getBytes encodes the user-to-user text with the platform default charset.
                if (uui != null) icmCall.setUserToUserInfo(uui.getBytes());

                // Sets the same flagged variables that setVars refreshes on later events; call and
                // contact are the same object here.
                if (SubsystemGED125.instance().ged125Cfg.getTaskIDFlag()) {
                    icmCall.setExpVariable("user.task.id", task == null ? "" : String.valueOf(task.getId()));
                }
                if (SubsystemGED125.instance().ged125Cfg.getMediaIDFlag()) {
                    icmCall.setExpVariable("user.media.id", SubsystemGED125.string(((Contact) call).getImplId()));
                }
                if (SubsystemGED125.instance().ged125Cfg.getLastRedirectFlag()) {
                    icmCall.setExpVariable("user.last.redirected.address", call.getLastRedirectedNumber());
                }
                if (SubsystemGED125.instance().ged125Cfg.getArrivalTypeFlag()) {
                    icmCall.setExpVariable("user.connection.type", call.getArrivalTypeString());
                }
                if (SubsystemGED125.instance().ged125Cfg.getSessHandledFlag()) {
                    icmCall.setExpVariable("user.session.handled", String.valueOf(((Contact) call).getContext().isHandled()));
                }

                // Only an ExtendedCall carries separate called and dialed numbers. The called
                // number falls back to the original called number. The dialed number falls back
                // through original dialed, called and original called: with dialed and original
                // dialed both null and called "2000", the dialed number becomes "2000".
                if (icmCall instanceof ExtendedCall) {
                    ExtendedCall xcall = (ExtendedCall) icmCall;
                    xcall.setCalledNumber((call.getCalledNumber() == null) ?
                                          call.getOriginalCalledNumber() :
                                          call.getCalledNumber());

                    xcall.setDialedNumber((call.getDialedNumber() == null) ?
                                          ((call.getOriginalDialedNumber() == null) ?
                                           ((call.getCalledNumber() == null) ?
                                            call.getOriginalCalledNumber() :
                                            call.getCalledNumber()) :
                                           call.getOriginalDialedNumber()) :
                                          call.getDialedNumber());
                }
            }
            catch (IllegalArgumentException iax) {
            }
            catch (ClassCastException iax) {
            }

            // Inbound contacts are reported as delivered and all others as originated. An
            // IllegalStateException from the provider is ignored, so attribution still completes.
            try {
                if (contact.isInbound()) icmCall.delivered();
                else icmCall.originated();
            }
            catch (IllegalStateException iax) {
            }
        }

        /**
         * Turns a missing class into NoClassDefFoundError. As an Error, it is not caught by the
         * catch (Exception) blocks in callAttributed and propagates out of the handler.
         */
        static Class classForName(String name) {
            try {
                return Class.forName(name);
            }
            catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }

    } // CallListenerAdapter

    ////////////////// ACCESS CONTROL //////////////////////////////////
    private ICMChannel() {  throw new IllegalStateException("invalid ctor");  }

    /**
     * A contact that is not a CallContact fails here with ClassCastException. A duplicate or
     * failed registration is logged, with taskId still null, and rethrown as
     * IllegalStateException, so construction fails. The returned controller is kept for the
     * channel's lifetime.
     */
    public ICMChannel(Contact cn) {

        super("Cisco ICM Channel", 100);
        contact = cn;
        // The state is set before registration, so the channel is IDLE by the time the contact
        // first sees it.
        setState(Channel.IDLE);


        try {
            controller = ((CallContact) cn).addChannel(this, new CallListenerAdapter());
        }
        catch (DuplicateChannelException cix) {
            SubsystemGED125.log.log("ICM_CHANNEL_DUP_EX",
                                    new Object[]{new Integer(cn.getId()), cn.getImplId(), taskId, cix});
            throw new IllegalStateException("unable to add ICM channel: " + cix.getMessage());
        }

        catch (ChannelExecutionException cix) {
            SubsystemGED125.log.log("ICM_CHANNEL_ADD_EX",
                                    new Object[]{new Integer(cn.getId()), cn.getImplId(), taskId, cix});
            throw new IllegalStateException("unable to add ICM channel: " + cix.getMessage());
        }
    }

    /**
     * Package access to the channel's aborted check.
     */
    void isAborted0()
        throws ApplicationException {
            // Gives package classes access to the inherited isAborted check. Any return value is
            // discarded, so callers learn the outcome only through the ApplicationException it may
            // throw.
            super.isAborted();
          }

    /**
     * Returns null until callAttributed assigns a call. For service-control calls it returns the
     * delegating wrapper, not the provider's own object.
     */
    public Call getICMCall() {
        return icmCall;
    }

    /**
     * Script request kept with this channel. This class only stores it through setScript and
     * returns it as is.
     */
    private CiscoScriptRequest script = null;
    public CiscoScriptRequest getScript() {  return script;  }
    public void setScript(CiscoScriptRequest script) {  this.script = script;  }

}
