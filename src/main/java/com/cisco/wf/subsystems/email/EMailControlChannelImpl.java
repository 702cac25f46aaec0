package com.cisco.wf.subsystems.email;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.DynamicChannel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.doc.Document;
import com.cisco.doc.util.CachedDocument;
import com.cisco.email.EmailAttachement;
import com.cisco.email.EmailContact;
import com.cisco.email.EmailControlChannel;
import com.cisco.resource.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * The control channel of one outbound e-mail: it fills in its contact and sends it through the
 * mail server of the e-mail subsystem. A channel is made for each e-mail and disposed of when the
 * e-mail contact ends.
 */
public class EMailControlChannelImpl extends EmailControlChannel implements DynamicChannel {

    private final SubsystemEMail subsystem;

    /**
     * Made by the group with its next channel number. The e-mail type ties the channel to
     * EMailContactImpl contacts.
     */
    EMailControlChannelImpl(SubsystemEMail subsystem, int id) {
        super(EMailContactImpl.TYPE, id);
        this.subsystem = subsystem;
    }

    /**
     * @return The e-mail of this channel.
     * @throws ContactInactiveException if the channel has no e-mail.
     */
    private EMailContactImpl email() throws ApplicationException {
        isAborted();
        Contact contact = getContact();
        if (contact == null) {
            throw new ContactInactiveException(null, this, "no contact associated with channel");
        }
        // The group creates every contact as an EMailContactImpl, so the cast holds for any
        // contact this channel is given.
        return (EMailContactImpl) contact;
    }

    protected void setInternalRecipients(Message.RecipientType type, InternetAddress[] recipients)
            throws ApplicationException {
        email().setRecipients(type, recipients);
    }

    /**
     * The task is not used here or in the other task overloads. Every call acts on this channel's
     * own e-mail.
     */
    protected void setInternalRecipients(Message.RecipientType type, InternetAddress[] recipients,
            ApplicationTask task) throws ApplicationException {
        setInternalRecipients(type, recipients);
    }

    protected void addInternalRecipients(Message.RecipientType type, InternetAddress[] recipients)
            throws ApplicationException {
        email().addRecipients(type, recipients);
    }

    protected void addInternalRecipients(Message.RecipientType type, InternetAddress[] recipients,
            ApplicationTask task) throws ApplicationException {
        addInternalRecipients(type, recipients);
    }

    public void setFrom(InternetAddress address) throws ApplicationException {
        // The address is cloned so later changes to the caller's InternetAddress do not reach the
        // e-mail. Null clears the from, and toMessage then falls back to the default from address.
        email().setFrom((address == null) ? null : (InternetAddress) address.clone());
    }

    public void setFrom(InternetAddress address, ApplicationTask task) throws ApplicationException {
        setFrom(address);
    }

    public void setSubject(String subject) throws ApplicationException {
        email().setSubject(subject);
    }

    public void setSubject(String subject, ApplicationTask task) throws ApplicationException {
        setSubject(subject);
    }

    public void setBody(Document body) throws ApplicationException {
        email().setBody(body);
    }

    public void setBody(Document body, ApplicationTask task) throws ApplicationException {
        setBody(body);
    }

    public void addAttachement(EmailAttachement attachement) throws ApplicationException {
        // This is checked before email(), so a null attachement is refused even when the channel
        // has no e-mail.
        if (attachement == null) {
            throw new NullPointerException("invalid null attachement");
        }
        email().addAttachement(attachement);
    }

    public void addAttachement(EmailAttachement attachement, ApplicationTask task) throws ApplicationException {
        addAttachement(attachement);
    }

    public void removeAttachement(String filename) throws ApplicationException {
        email().removeAttachement(filename);
    }

    public void removeAttachement(String filename, ApplicationTask task) throws ApplicationException {
        removeAttachement(filename);
    }

    /**
     * Sends the e-mail to the mail server. No message store is configured, so no copy is kept
     * whatever saveCopy says.
     *
     * @throws ChannelExecutionException if no mail server is configured, or with the
     *         MessagingException of the message or of the mail server as its detail.
     */
    public void send(boolean saveCopy) throws ApplicationException {
        EMailContactImpl email = email();
        // Checked before the message is built, because getSession puts the server into a
        // Properties table, which refuses null.
        if (subsystem.getMailServer() == null) {
            throw new ChannelExecutionException(email, this, "no mail server configured");
        }
        try {
            // Transport.send uses the session the message was built on, so it sends through the
            // server getSession read.
            Transport.send(toMessage(email));
        } catch (MessagingException e) {
            throw new ChannelExecutionException(email, this, "unable to send the e-mail", e);
        }
    }

    public void send(boolean saveCopy, ApplicationTask task) throws ApplicationException {
        send(saveCopy);
    }

    /**
     * @return The MIME message of the e-mail: its text alone, or its text followed by its
     *         attachements.
     */
    private MimeMessage toMessage(EMailContactImpl email) throws MessagingException {
        // Each message gets a new session, so it uses the server of the latest refresh.
        MimeMessage msg = new MimeMessage(subsystem.getSession());
        InternetAddress from = email.getFrom();
        if (from == null) {
            from = subsystem.getDefaultFrom();
        }
        // Falls back to the subsystem default. With neither address, setFrom() takes the session's
        // local address.
        if (from != null) {
            msg.setFrom(from);
        } else {
            msg.setFrom();
        }
        // A null list removes that header, so an unset list leaves no empty To, Cc or Bcc.
        msg.setRecipients(Message.RecipientType.TO, email.getRecipients(Message.RecipientType.TO));
        msg.setRecipients(Message.RecipientType.CC, email.getRecipients(Message.RecipientType.CC));
        msg.setRecipients(Message.RecipientType.BCC, email.getRecipients(Message.RecipientType.BCC));
        if (email.getSubject() != null) {
            msg.setSubject(email.getSubject());
        }
        msg.setSentDate(new Date());

        Document body = email.getBody();
        // Without attachements the text is the whole message, not a one-part multipart. With no
        // text either, the message is an empty text.
        if (email.getNumAttachements() == 0) {
            if (body != null) {
                msg.setDataHandler(DocumentDataSource.textPart(body).getDataHandler());
            } else {
                msg.setText("");
            }
        } else {
            MimeMultipart content = new MimeMultipart();
            // With attachements but no text, the multipart holds only the attachements, in the
            // order they were added.
            if (body != null) {
                content.addBodyPart(DocumentDataSource.textPart(body));
            }
            for (Iterator i = email.getAttachements(); i.hasNext();) {
                EmailAttachement a = (EmailAttachement) i.next();
                content.addBodyPart(DocumentDataSource.attachmentPart(a.getContent(), a.getFile(), a.getDescription()));
            }
            msg.setContent(content);
        }
        // Updates the headers the content needs before answer writes the message out with writeTo.
        // Transport.send would update them on its own, but writeTo does not.
        msg.saveChanges();
        return msg;
    }

    /**
     * The from address of a reply or forward: the first recipient of this e-mail, else the
     * default from address.
     */
    private InternetAddress answeringFrom(EMailContactImpl email) {
        InternetAddress[] to = email.getRecipients(Message.RecipientType.TO);
        // Replies and forwards come from the address this e-mail was sent to, the first of its To
        // list. With no To, they come from the subsystem default, which may be null.
        return (to != null && to.length > 0) ? to[0] : subsystem.getDefaultFrom();
    }

    /**
     * A new e-mail of the group, from this e-mail's recipient, with this whole e-mail attached.
     */
    private EmailContact answer(EMailContactImpl email, String prefix) throws ApplicationException {
        EMailContactImpl answer;
        try {
            answer = (EMailContactImpl) subsystem.getEMailGroup().createContact();
        } catch (InterruptedException e) {
            // An interrupt while the new contact is created is reported as a failure of this
            // e-mail.
            throw new ChannelExecutionException(email, this, "interrupted", e);
        }
        answer.setFrom(answeringFrom(email));
        // A null subject gives the prefix alone. For example, "Order" gives "Fw: Order", and null
        // gives "Fw: ".
        answer.setSubject(prefix + ((email.getSubject() == null) ? "" : email.getSubject()));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole message, headers included, is attached as message/rfc822 under
            // message.eml, with the original subject as its description. Building it calls
            // getSession, so it needs a configured mail server, as send does.
            toMessage(email).writeTo(out);
            answer.addAttachement(new EmailAttachement(new CachedDocument(out.toByteArray(), "message/rfc822"),
                "message.eml", email.getSubject()));
        } catch (MessagingException e) {
            throw new ChannelExecutionException(email, this, "unable to attach the e-mail", e);
        } catch (IOException e) {
            throw new ChannelExecutionException(email, this, "unable to attach the e-mail", e);
        }
        return answer;
    }

    public EmailContact forward() throws ApplicationException {
        return answer(email(), "Fw: ");
    }

    /**
     * A reply to the sender; with all, also to the other recipients, and the e-mail replied to
     * attached.
     */
    public EmailContact reply(boolean all) throws ApplicationException {
        EMailContactImpl email = email();
        EMailContactImpl reply;
        if (all) {
            reply = (EMailContactImpl) answer(email, "Re: ");
            // With all, the Cc of the reply is the original To list followed by the original Cc
            // list. The reply's To is set below to the sender.
            reply.setRecipients(Message.RecipientType.CC, email.getRecipients(Message.RecipientType.TO));
            reply.addRecipients(Message.RecipientType.CC, email.getRecipients(Message.RecipientType.CC));
        } else {
            try {
                reply = (EMailContactImpl) subsystem.getEMailGroup().createContact();
            } catch (InterruptedException e) {
                throw new ChannelExecutionException(email, this, "interrupted", e);
            }
            reply.setFrom(answeringFrom(email));
            reply.setSubject("Re: " + ((email.getSubject() == null) ? "" : email.getSubject()));
        }
        InternetAddress sender = email.getFrom();
        // Without a sender, the reply is left with no To recipient.
        reply.setRecipients(Message.RecipientType.TO, (sender == null) ? null : new InternetAddress[] {sender});
        return reply;
    }

    /**
     * An outbound e-mail has nothing to accept.
     */
    public void accept() throws ApplicationException {
        // Only checks that the channel has an e-mail. Otherwise it throws
        // ContactInactiveException.
        email();
    }

    public void accept(long timeout) throws ApplicationException {
        accept();
    }

    public void connect(Resource resource, long timeout, int option) throws ApplicationException {
        throw new ChannelUnsupportedException("an e-mail cannot be connected to a resource");
    }

    public void reject() throws ApplicationException {
        throw new ChannelUnsupportedException("an outbound e-mail cannot be rejected");
    }

    /**
     * Ends the e-mail; its channel goes back to the group.
     */
    public void terminate() throws ApplicationException {
        email().changeState(new Contact.TerminatedImpl(false));
    }
}
