package com.cisco.wf.subsystems.email;

import com.cisco.app.ApplicationTask;
import com.cisco.doc.Document;
import com.cisco.email.EmailAttachement;
import com.cisco.email.EmailContact;

import java.util.Iterator;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;

/**
 * An outbound e-mail being composed: its sender, recipients, subject, body and attachments, as
 * its control channel sets them. The contact belongs to the task that created it.
 */
public class EMailContactImpl extends EmailContact {

    /** The type of the e-mail contacts and groups. */
    public static final String TYPE = "EMail";

    private InternetAddress from = null;
    private InternetAddress[] to = null;
    private InternetAddress[] cc = null;
    private InternetAddress[] bcc = null;
    private String subject = null;
    private Document body = null;
    /** EmailAttachement objects, in the order they were added **/
    private final Vector attachements = new Vector();

    EMailContactImpl(ApplicationTask task) {
        super(TYPE, null, task);
    }

    /**
     * Moves the contact to the given state, as its group and channel see it happen; an ended
     * contact stays as it is.
     */
    void changeState(State state) {
        // No state yet means the contact is new; once it is no longer active, later changes are
        // ignored.
        if (getState() == null || isActive()) {
            setState(createState(state));
        }
    }

    protected synchronized InternetAddress getInternalFrom() {
        return from;
    }

    protected synchronized InternetAddress[] getInternalRecipients(Message.RecipientType type) {
        if (type == RecipientType.TO) {
            return to;
        }
        if (type == RecipientType.CC) {
            return cc;
        }
        // Any type other than TO and CC, null included, gets the BCC list; the types are compared
        // by identity.
        return bcc;
    }

    synchronized void setFrom(InternetAddress address) {
        from = address;
    }

    /**
     * Replaces the recipients of the type; null clears them.
     */
    synchronized void setRecipients(Message.RecipientType type, InternetAddress[] recipients) {
        InternetAddress[] copy = (recipients == null) ? null : cloneAll(recipients);
        if (type == RecipientType.TO) {
            to = copy;
        } else if (type == RecipientType.CC) {
            cc = copy;
        } else {
            bcc = copy;
        }
    }

    /**
     * Adds recipients after those of the type.
     */
    synchronized void addRecipients(Message.RecipientType type, InternetAddress[] recipients) {
        InternetAddress[] old = getInternalRecipients(type);
        InternetAddress[] added = cloneAll(recipients);
        // With no recipients of the type yet, the added ones simply become the list.
        if (old == null) {
            setRecipients(type, added);
            return;
        }
        // The old recipients come first, then the added ones; duplicates are kept.
        InternetAddress[] all = new InternetAddress[old.length + added.length];
        System.arraycopy(old, 0, all, 0, old.length);
        System.arraycopy(added, 0, all, old.length, added.length);
        setRecipients(type, all);
    }

    public synchronized String getSubject() {
        return subject;
    }

    synchronized void setSubject(String subject) {
        this.subject = subject;
    }

    public synchronized Document getBody() {
        return body;
    }

    synchronized void setBody(Document body) {
        this.body = body;
    }

    public synchronized int getNumAttachements() {
        return attachements.size();
    }

    public synchronized Iterator getAttachements() {
        // Iterates a copy, so adding or removing attachements during the walk neither shows in it
        // nor makes it fail.
        return new Vector(attachements).iterator();
    }

    public synchronized EmailAttachement getAttachement(String filename) {
        for (int i = 0; i < attachements.size(); i++) {
            EmailAttachement a = (EmailAttachement) attachements.elementAt(i);
            // A null file name matches an attachement without a file name.
            if (filename == null ? a.getFile() == null : filename.equals(a.getFile())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Adds the attachement; one with the same file name is replaced.
     */
    synchronized void addAttachement(EmailAttachement attachement) {
        // The replaced attachement loses its place and the new one goes at the end; at most one
        // per file name exists.
        removeAttachement(attachement.getFile());
        attachements.addElement(attachement);
    }

    synchronized void removeAttachement(String filename) {
        EmailAttachement a = getAttachement(filename);
        if (a != null) {
            // Only the first match is removed; addAttachement keeps the file names unique.
            attachements.removeElement(a);
        }
    }
}
