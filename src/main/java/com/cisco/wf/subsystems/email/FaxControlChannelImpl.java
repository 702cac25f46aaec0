package com.cisco.wf.subsystems.email;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.DynamicChannel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.fax.FaxAttachement;
import com.cisco.fax.FaxControlChannel;
import com.cisco.resource.Resource;
import com.sun.mail.smtp.SMTPMessage;

import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMultipart;

/**
 * The control channel of one outbound fax: the fax is sent as an e-mail to its fax number at the
 * mail server of the e-mail subsystem, the fax gateway, with the cover text and the document as
 * its parts. A delivery notification on success is asked of the server when the fax wants one.
 */
public class FaxControlChannelImpl extends FaxControlChannel implements DynamicChannel {

    private final SubsystemEMail subsystem;

    FaxControlChannelImpl(SubsystemEMail subsystem, int id) {
        super(FaxContactImpl.TYPE, id);
        this.subsystem = subsystem;
    }

    /**
     * @return The fax of this channel.
     * @throws ContactInactiveException if the channel has no fax.
     */
    private FaxContactImpl fax() throws ApplicationException {
        isAborted();
        Contact contact = getContact();
        if (contact == null) {
            throw new ContactInactiveException(null, this, "no contact associated with channel");
        }
        // The group creates every contact as a FaxContactImpl, so the cast holds.
        return (FaxContactImpl) contact;
    }

    /**
     * @throws AddressException if the fax number is not one address.
     */
    public void setRecipient(String number) throws AddressException, ApplicationException {
        FaxContactImpl fax = fax();
        // The number is checked before it is stored. An unusable number throws AddressException
        // and the previous number stays.
        FaxContactImpl.toAddress(number);
        fax.setRecipient(number);
    }

    /**
     * The task is not used here or in the other task overloads. Every call acts on this channel's
     * own fax.
     */
    public void setRecipient(String number, ApplicationTask task) throws AddressException, ApplicationException {
        setRecipient(number);
    }

    public void setFrom(InternetAddress address) throws ApplicationException {
        fax().setFrom(address);
    }

    public void setFrom(InternetAddress address, ApplicationTask task) throws ApplicationException {
        setFrom(address);
    }

    public void setSubject(String subject) throws ApplicationException {
        fax().setSubject(subject);
    }

    public void setSubject(String subject, ApplicationTask task) throws ApplicationException {
        setSubject(subject);
    }

    public void setSuccessNotify(boolean success) throws ApplicationException {
        fax().setSuccessNotify(success);
    }

    public void setSuccessNotify(boolean success, ApplicationTask task) throws ApplicationException {
        setSuccessNotify(success);
    }

    public void setNotifySysdbNode(String node) throws ApplicationException {
        fax().setNotifySysdbNode(node);
    }

    public void setNotifySysdbNode(String node, ApplicationTask task) throws ApplicationException {
        setNotifySysdbNode(node);
    }

    public void setBody(Document body) throws ApplicationException {
        fax().setBody(body);
    }

    public void setBody(Document body, ApplicationTask task) throws ApplicationException {
        setBody(body);
    }

    public void setAttachement(FaxAttachement attachement) throws ApplicationException {
        fax().setAttachement(attachement);
    }

    public void setAttachement(FaxAttachement attachement, ApplicationTask task) throws ApplicationException {
        setAttachement(attachement);
    }

    /**
     * Hands the fax to the fax gateway.
     *
     * @throws ChannelExecutionException if no mail server is configured, or with the
     *         MessagingException of the message or of the gateway as its detail (no fax number
     *         among them).
     */
    public void send() throws ApplicationException {
        FaxContactImpl fax = fax();
        // Checked before the session is made, because getSession needs a server.
        if (subsystem.getMailServer() == null) {
            throw new ChannelExecutionException(fax, this, "no mail server configured");
        }
        try {
            SMTPMessage msg = new SMTPMessage(subsystem.getSession());
            InternetAddress from = fax.getFrom();
            if (from == null) {
                from = subsystem.getDefaultFrom();
            }
            if (from != null) {
                msg.setFrom(from);
            } else {
                msg.setFrom();
            }
            // No number was ever set. Raising it as an AddressException makes it reach the caller
            // as a send failure, the same as the gateway's failures.
            if (fax.getRecipient() == null) {
                throw new AddressException("no fax number");
            }
            // Only the number string is stored, so it is turned into an address again here.
            msg.setRecipient(Message.RecipientType.TO, FaxContactImpl.toAddress(fax.getRecipient()));
            if (fax.getSubject() != null) {
                msg.setSubject(fax.getSubject());
            }
            msg.setSentDate(new Date());
            // Without successNotify no NOTIFY option is sent. With it, the server is asked about
            // both success and failure.
            if (fax.getSuccessNotify()) {
                msg.setNotifyOptions(SMTPMessage.NOTIFY_SUCCESS | SMTPMessage.NOTIFY_FAILURE);
            }

            // The content is always a multipart, even with one part or none.
            MimeMultipart content = new MimeMultipart();
            if (fax.getBody() != null) {
                content.addBodyPart(DocumentDataSource.textPart(fax.getBody()));
            }
            if (fax.getAttachement() != null) {
                Document doc = fax.getAttachement().getContent();
                // Only an AbstractDocument carries a name. Any other document is attached with no
                // file name, and no attachment gets a description.
                String name = (doc instanceof AbstractDocument) ? ((AbstractDocument) doc).getName() : null;
                content.addBodyPart(DocumentDataSource.attachmentPart(doc, name, null));
            }
            msg.setContent(content);
            msg.saveChanges();
            Transport.send(msg);
        } catch (MessagingException e) {
            throw new ChannelExecutionException(fax, this, "unable to send the fax", e);
        }
    }

    public void send(ApplicationTask task) throws ApplicationException {
        send();
    }

    /**
     * An outbound fax has nothing to accept.
     */
    public void accept() throws ApplicationException {
        // Only checks that the channel has a fax. Otherwise it throws ContactInactiveException.
        fax();
    }

    public void accept(long timeout) throws ApplicationException {
        accept();
    }

    public void connect(Resource resource, long timeout, int option) throws ApplicationException {
        throw new ChannelUnsupportedException("a fax cannot be connected to a resource");
    }

    public void reject() throws ApplicationException {
        throw new ChannelUnsupportedException("an outbound fax cannot be rejected");
    }

    /**
     * Ends the fax; its channel goes back to the group.
     */
    public void terminate() throws ApplicationException {
        fax().changeState(new Contact.TerminatedImpl(false));
    }
}
