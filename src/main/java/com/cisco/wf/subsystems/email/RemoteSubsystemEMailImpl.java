package com.cisco.wf.subsystems.email;

import com.cisco.cuce.ivrjsp.helpers.Attachment;
import com.cisco.cuce.ivrjsp.helpers.Body;
import com.cisco.cuce.ivrjsp.helpers.CiscoDocument;
import com.cisco.doc.Document;
import com.cisco.doc.util.CachedDocument;
import com.cisco.doc.util.TextDocumentImpl;
import com.cisco.doc.util.URLDocumentImpl;
import com.cisco.email.EmailAttachement;
import com.cisco.email.EmailContact;
import com.cisco.email.EmailControlChannel;
import com.cisco.prompt.AesopDatabasePrompt;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.Message;

/**
 * The e-mail subsystem as the e-mail administration and the IVR-JSP helpers see it over RMI: the
 * refresh after the e-mail configuration changed, and the sending of an e-mail made of a body
 * and attachments of the helpers' kinds. Creating it exports nothing; the subsystem exports it
 * with the engine's other remote objects.
 */
public class RemoteSubsystemEMailImpl extends RemoteServer implements RemoteSubsystemEMail {

    private static final long serialVersionUID = 4316507210853372201L;

    private final transient SubsystemEMail subsystem;

    public RemoteSubsystemEMailImpl(SubsystemEMail subsystem) throws RemoteException {
        super();
        this.subsystem = subsystem;
    }

    public void refresh() throws RemoteException {
        subsystem.refresh();
    }

    /**
     * Sends an e-mail through an e-mail contact of its own, ended once sent or failed.
     * sendPreferred has no meaning for this mail server and is not used.
     *
     * @param to, cc, bcc comma-separated addresses, or null
     * @param attachments Attachment objects, or null
     */
    public void sendEmail(String to, String cc, String bcc, String subject, Body body,
            List attachments, boolean sendPreferred) throws Exception {
        // The e-mail is a contact of the subsystem's e-mail group, created on the calling RMI
        // thread. Its channel is taken from the contact.
        EmailContact email = (EmailContact) subsystem.getEMailGroup().createContact();
        EmailControlChannel channel = (EmailControlChannel) email.getChannel(EmailControlChannel.class);
        try {
            channel.setRecipients(Message.RecipientType.TO, to);
            channel.setRecipients(Message.RecipientType.CC, cc);
            channel.setRecipients(Message.RecipientType.BCC, bcc);
            channel.setSubject(subject);
            if (body != null) {
                channel.setBody(toDocument(body));
            }
            // Attachments are numbered from 1 by their position in the list. A text attachment
            // third in the list is therefore named attachment3.txt, even if no other text comes
            // before it.
            for (int i = 0; attachments != null && i < attachments.size(); i++) {
                channel.addAttachement(toAttachement((Attachment) attachments.get(i), i + 1));
            }
            channel.send();
        } finally {
            // Ended in finally, so the contact ends whether send succeeded or a setter failed. The
            // failure still reaches the caller.
            channel.terminate();
        }
    }

    private static Document toDocument(Body body) throws Exception {
        switch (body.getBodyType()) {
        case Body.TEXT:
            return new TextDocumentImpl(body.getStringBody());
        case Body.CISCODOC:
            return toDocument(body.getCiscoDocumentBody());
        case Body.URL:
            return new URLDocumentImpl(body.getUrlBody().toString());
        case Body.URLWITHHASH:
            return toDocument(body.getUrlBody(), body.getUrlHashMap());
        default:
            throw new IllegalArgumentException("unknown body type " + body.getBodyType());
        }
    }

    /**
     * @param number the attachment's position, naming a text attachment
     */
    private static EmailAttachement toAttachement(Attachment a, int number) throws Exception {
        switch (a.getAttachmentType()) {
        case Attachment.TEXT:
            return new EmailAttachement(new TextDocumentImpl(a.getStringAttachment()), "attachment" + number + ".txt");
        case Attachment.CISCODOC:
            // The helper's file name names both the document and the attachment.
            return new EmailAttachement(toDocument(a.getCiscoDocumentAttachment()), a.getCiscoDocumentAttachment().getFileName());
        case Attachment.URL:
            return new EmailAttachement(new URLDocumentImpl(a.getUrlAttachment().toString()), a.getFriendlyName());
        case Attachment.URLWITHHASH:
            return new EmailAttachement(toDocument(a.getUrlAttachment(), a.getUrlHashMap()), a.getFriendlyName());
        case Attachment.AESOP_DB_DOC:
            InputStream in = new AesopDatabasePrompt(a.getAesopDatabaseAttachment()).openInputStream();
            // The whole prompt is read into memory and sent as audio/wav, named after its
            // position, for example message2.wav.
            return new EmailAttachement(new CachedDocument(read(in), "audio/wav"), "message" + number + ".wav");
        default:
            throw new IllegalArgumentException("unknown attachment type " + a.getAttachmentType());
        }
    }

    /**
     * The helper's document file, read.
     */
    private static Document toDocument(CiscoDocument doc) throws Exception {
        // guessContentTypeFromName returns null for a file name it does not know.
        return new CachedDocument(read(doc.getInputStream()),
            URLConnection.guessContentTypeFromName(doc.getFileName()), doc.getFileName());
    }

    /**
     * The URL with the map's entries as the parameters of its query.
     */
    private static Document toDocument(URL url, HashMap params) throws IOException {
        // For example, the map {lang=en, q=a b} gives lang=en&q=a+b. The pairs may come in either
        // order, since a HashMap keeps none. A null key or value is sent as the text "null".
        StringBuffer query = new StringBuffer();
        for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        // The parameters go as the query of a GET request.
        return new URLDocumentImpl(url.toString(), "GET", query.toString());
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            // The whole stream is held in memory. It is closed even when reading fails.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
