package com.cisco.wf.subsystems.email;

import com.cisco.wf.admin.email.LDAPeMailConfiguration;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.core.RMIManager;

import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * The e-mail subsystem: it defines the e-mail control group and the fax control group (number
 * 0 of each), whose contacts the Create eMail and Create Fax steps make and whose channels send
 * them through the configured SMTP server; a fax is an e-mail to its fax number at that server,
 * which is the fax gateway. It serves the e-mail administration and the IVR-JSP helpers over RMI
 * (RemoteSubsystemEMail).
 * <p>
 * The mail server and the default from address are the DEFAULT e-mail configuration of the
 * directory (LDAPeMailConfiguration); a refresh reads them again. The JavaMail settings given as
 * system properties (mail.smtp.port, ...) apply to every message.
 */
public class SubsystemEMail extends WFGenericSubsystem {

    private static SubsystemEMail instance = null;

    private WFTracingLog trace = null;
    private EMailControlGroupImpl emailGroup = null;
    private FaxControlGroupImpl faxGroup = null;
    private RemoteSubsystemEMailImpl remote = null;

    /** the configured mail server, null when none is configured **/
    private volatile String mailServer = null;
    /** the configured default from address, null when none is configured **/
    private volatile InternetAddress defaultFrom = null;

    /**
     * @return The started subsystem, or null when it is not running.
     */
    public static SubsystemEMail instance() {
        return instance;
    }

    public String getInfo() {
        return "EMail Subsystem";
    }

    public void init() throws WFSubsystemException {
        // Set first, because refresh and initRemote both log through it.
        trace = getContainer().addTracingService("SS_EMAIL");
        // The groups must exist before refresh, which puts them in or out of service.
        emailGroup = new EMailControlGroupImpl(this, 0);
        faxGroup = new FaxControlGroupImpl(this, 0);
        instance = this;
        refresh();
        initRemote();
    }

    /**
     * Exports the remote interface and binds it in the engine's registry, when the engine's RMI
     * side runs.
     */
    private void initRemote() throws WFSubsystemException {
        RMIManager rmi = RMIManager.instance();
        // Without a registry the remote interface is not bound, but the groups still send for
        // tasks in the engine.
        if (rmi.getRegistry() == null) {
            return;
        }
        try {
            remote = new RemoteSubsystemEMailImpl(this);
            rmi.bind(RemoteSubsystemEMail.SERVICE_NAME, remote);
        } catch (RemoteException e) {
            trace.Trace(WFTracingLog.ERROR, "EMAIL_RMI_FAILURE", "Exception=" + e);
            throw new WFSubsystemException("unable to bind " + RemoteSubsystemEMail.SERVICE_NAME, e);
        }
    }

    public void destroy() {
        if (remote != null) {
            // Unbound first, so no remote call reaches the groups after they are disposed.
            RMIManager.instance().unbind(RemoteSubsystemEMail.SERVICE_NAME, remote);
            remote = null;
        }
        // init makes both groups together, so checking one covers the other.
        if (emailGroup != null) {
            emailGroup.dispose();
            faxGroup.dispose();
        }
        // Cleared only while it is still this subsystem, so a subsystem started since keeps its
        // instance.
        if (instance == this) {
            instance = null;
        }
        super.destroy();
    }

    /**
     * Reads the mail server and the default from address of the DEFAULT e-mail configuration.
     * Without a mail server the subsystem and its groups are out of service.
     */
    public synchronized void refresh() {
        // A remote refresh and the one in init never interleave. Channels read the two volatile
        // fields without the lock.
        LDAPeMailConfiguration cfg = new LDAPeMailConfiguration();
        cfg.setActiveConfigObj(LDAPeMailConfiguration.DEFAULT);
        String server = cfg.getMailServ();
        String from = cfg.getFromAddr();

        InternetAddress address = null;
        // A blank from address leaves no default. An invalid one is logged, and the subsystem
        // stays in service with no default from.
        if (from != null && from.trim().length() > 0) {
            try {
                address = new InternetAddress(from.trim());
            } catch (AddressException e) {
                trace.Trace(WFTracingLog.WARNING, "EMAIL_INVALID_FROM_ADDRESS", "From=" + from + ",Exception=" + e);
            }
        }
        defaultFrom = address;
        // A blank server such as "  " counts as no server.
        mailServer = (server == null || server.trim().length() == 0) ? null : server.trim();

        if (mailServer == null) {
            trace.Trace(WFTracingLog.WARNING, "EMAIL_NOT_CONFIGURED", "Configuration=" + LDAPeMailConfiguration.DEFAULT);
            emailGroup.outOfService();
            faxGroup.outOfService();
            setState(STATE_OUT_OF_SERVICE);
        } else {
            trace.Trace(WFTracingLog.INFO, "EMAIL_CONFIGURED", "MailServer=" + mailServer + ",From=" + defaultFrom);
            emailGroup.inService();
            faxGroup.inService();
            setState(STATE_IN_SERVICE);
        }
    }

    /**
     * @return The configured mail server, or null.
     */
    String getMailServer() {
        return mailServer;
    }

    /**
     * @return The configured default from address, or null.
     */
    InternetAddress getDefaultFrom() {
        return defaultFrom;
    }

    /**
     * @return A mail session on the configured mail server.
     */
    Session getSession() {
        // System properties are only defaults here, so settings such as mail.smtp.port apply while
        // this mail.smtp.host overrides any system value. Properties refuses a null value, so
        // callers must check getMailServer first.
        Properties props = new Properties(System.getProperties());
        props.put("mail.smtp.host", mailServer);
        // A new session is made on each call, so after a refresh the next message uses the new
        // server.
        return Session.getInstance(props);
    }

    EMailControlGroupImpl getEMailGroup() {
        return emailGroup;
    }
}
