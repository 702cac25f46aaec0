package com.cisco.wf.subsystems.email;

import com.cisco.app.ApplicationTask;
import com.cisco.doc.Document;
import com.cisco.fax.FaxAttachement;
import com.cisco.fax.FaxContact;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * An outbound fax being composed: its fax number, sender, subject, cover text and document, as
 * its control channel sets them. The contact belongs to the task that created it.
 */
public class FaxContactImpl extends FaxContact {

    /** The type of the fax contacts and groups. */
    public static final String TYPE = "Fax";

    private String recipient = null;
    private InternetAddress from = null;
    private String subject = null;
    /**
     * No delivery notification is asked for unless the task sets one.
     */
    private boolean successNotify = false;
    /** the system database node to be told of the fax; kept, no gateway here reads it **/
    private String notifySysdbNode = null;
    private Document body = null;
    private FaxAttachement attachement = null;

    FaxContactImpl(ApplicationTask task) {
        super(TYPE, null, task);
    }

    /**
     * Moves the contact to the given state, as its group and channel see it happen; an ended
     * contact stays as it is.
     */
    void changeState(State state) {
        // A new contact has no state yet and takes any state. After that, only an active contact
        // changes, so a terminated fax stays terminated.
        if (getState() == null || isActive()) {
            setState(createState(state));
        }
    }

    /**
     * @return The address the fax number stands for: the number alone is a local address at the
     *         mail server, which is the fax gateway.
     */
    static InternetAddress toAddress(String number) throws AddressException {
        // A number that parse does not turn into an address is refused here. Both setRecipient and
        // send rely on this check.
        InternetAddress address = parse(number);
        if (address == null) {
            throw new AddressException("no fax number");
        }
        return address;
    }

    public synchronized String getRecipient() {
        return recipient;
    }

    synchronized void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public synchronized InternetAddress getFrom() {
        return clone(from);
    }

    synchronized void setFrom(InternetAddress from) {
        this.from = clone(from);
    }

    public synchronized String getSubject() {
        return subject;
    }

    synchronized void setSubject(String subject) {
        this.subject = subject;
    }

    public synchronized boolean getSuccessNotify() {
        return successNotify;
    }

    synchronized void setSuccessNotify(boolean successNotify) {
        this.successNotify = successNotify;
    }

    synchronized void setNotifySysdbNode(String node) {
        this.notifySysdbNode = node;
    }

    public synchronized Document getBody() {
        return body;
    }

    synchronized void setBody(Document body) {
        this.body = body;
    }

    public synchronized FaxAttachement getAttachement() {
        return attachement;
    }

    synchronized void setAttachement(FaxAttachement attachement) {
        this.attachement = attachement;
    }
}
