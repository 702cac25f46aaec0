package com.cisco.wf.subsystems.http;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactEvent;
import com.cisco.text.LocaleFormat;
import com.cisco.wf.admin.http.HttpTrigItem;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTracingLog;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves every request of the HTTP subsystem: a request on the URL of an enabled trigger
 * becomes an HTTP contact that triggers the trigger's application, and is answered by the
 * contact's control channel until the contact ends. A request on any other URL is answered
 * "not found"; one the trigger or its application refuses, "service unavailable".
 */
class TriggerServlet extends HttpServlet {

    private static final long serialVersionUID = -4418427718640957326L;

    private final transient SubsystemHTTP subsystem;
    /**
     * Both counters are guarded by this servlet's lock.
     */
    private long lastSeqNum = 0;
    private int lastChannelId = 0;
    /** trigger URL -> Integer, the active contacts of the trigger */
    private final Hashtable sessions = new Hashtable();

    TriggerServlet(SubsystemHTTP subsystem) {
        this.subsystem = subsystem;
    }

    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String url = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
        HttpTrigItem trigger = subsystem.getTrigger(url);
        // A disabled trigger is treated like a missing one: "not found".
        if (trigger == null || !trigger.getTrigenabled()) {
            subsystem.trace.Trace(WFTracingLog.DEBUG, "HTTP_NO_TRIGGER", "URL=" + url);
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        Application app;
        try {
            app = Application.getApplication(trigger.getTrigappname());
        } catch (ApplicationException e) {
            subsystem.trace.Trace(WFTracingLog.WARNING, "HTTP_NO_APPLICATION", "URL=" + url + ",Exception=" + e);
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        }
        // Checked after the application lookup, so a request for an unknown application never
        // takes a session.
        if (!startSession(trigger)) {
            subsystem.trace.Trace(WFTracingLog.WARNING, "HTTP_TRIGGER_MAX_SESSIONS", "URL=" + url + ",MaxSessions=" + trigger.getTrigmaxsessions());
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        }
        try {
            serve(request, response, trigger, app);
        } finally {
            // The session is released however serve ends.
            endSession(trigger);
        }
    }

    /**
     * Triggers the application with a contact of the request and waits until the contact ends.
     */
    private void serve(HttpServletRequest request, HttpServletResponse response,
                       HttpTrigItem trigger, Application app) throws IOException {
        HttpContactImpl contact;
        int channelId;
        synchronized (this) {
            // Sequence numbers start at 1 and grow by one per request.
            contact = new HttpContactImpl(request, ++lastSeqNum, app);
            // Channel ids wrap at 16 bits: after 65535, (65535 + 1) & 0xFFFF gives 0.
            channelId = lastChannelId = (lastChannelId + 1) & 0xFFFF;
        }
        final Object ended = new Object();
        ContactAdapter listener = new ContactAdapter() {
            public void contactTerminated(ContactEvent e) { notifyEnd(); }
            public void contactRejected(ContactEvent e) { notifyEnd(); }
            public void contactAborted(ContactEvent e) { notifyEnd(); }
            public void contactConnected(ContactEvent e) { notifyEnd(); }
            private void notifyEnd() {
                synchronized (ended) {
                    ended.notifyAll();
                }
            }
        };
        // Added before any state change, so no ending event is missed.
        contact.addContactListener(listener);
        try {
            String locale = trigger.getTrigdefaultlocale();
            if (locale != null && locale.trim().length() > 0) {
                contact.getContext().setLocale(LocaleFormat.parseLocale(locale.trim()));
            }
            // The contact is received and has its channel before the application sees it.
            contact.changeState(Contact.RECEIVED);
            contact.addChannel(new HttpControlChannelImpl(channelId, request, response, getServletContext()));
            app.invoke(new ContactApplicationTrigger(contact));
        } catch (WFException e) {
            subsystem.trace.Trace(WFTracingLog.WARNING, "HTTP_TRIGGER_FAILURE", "URL=" + trigger.getTriggerurl() + ",Exception=" + e);
            if (contact.isActive()) {
                contact.changeState(new Contact.RejectedImpl(e instanceof ApplicationMaxSessionsException
                        ? Contact.Reason.TRIGGER_MAX_SESSION : Contact.Reason.TRIGGER_FAIL));
            }
            // Skipped once the response is committed, where sendError would throw
            // IllegalStateException.
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (contact.isActive()) {
                contact.changeState(new Contact.RejectedImpl(Contact.Reason.INTERRUPTED));
            }
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        }
        try {
            synchronized (ended) {
                while (contact.isActive()) {
                    // The one-second timeout rechecks isActive even without a notification.
                    ended.wait(1000L);
                }
            }
        } catch (InterruptedException e) {
            // The interrupt is kept; the request then returns even if the contact is still active.
            Thread.currentThread().interrupt();
        } finally {
            contact.removeContactListener(listener);
        }
    }

    private synchronized boolean startSession(HttpTrigItem trigger) {
        Integer n = (Integer) sessions.get(trigger.getTriggerurl());
        int active = (n == null) ? 0 : n.intValue();
        // A maximum of 0 or less refuses every request of the trigger.
        if (active >= trigger.getTrigmaxsessions()) {
            return false;
        }
        sessions.put(trigger.getTriggerurl(), new Integer(active + 1));
        return true;
    }

    private synchronized void endSession(HttpTrigItem trigger) {
        Integer n = (Integer) sessions.get(trigger.getTriggerurl());
        // The entry is removed with the last session, so the table holds only URLs with active
        // contacts.
        if (n == null || n.intValue() <= 1) {
            sessions.remove(trigger.getTriggerurl());
        } else {
            sessions.put(trigger.getTriggerurl(), new Integer(n.intValue() - 1));
        }
    }
}
