package com.cisco.wf.subsystems.email;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * A document as the content of a message part: the part reads the document when the message is
 * written out.
 */
class DocumentDataSource implements DataSource {

    private final Document doc;
    private final String name;
    private final String defaultType;

    /**
     * @param defaultType The content type when the document has none.
     */
    DocumentDataSource(Document doc, String name, String defaultType) {
        this.doc = doc;
        this.name = name;
        this.defaultType = defaultType;
    }

    public InputStream getInputStream() throws IOException {
        // Called each time the part is written, so the document is read then, not when the part is
        // built.
        return doc.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        // Message parts only read from this source.
        throw new IOException("a document is read only");
    }

    public String getContentType() {
        String type = doc.getContentType();
        return (type == null) ? defaultType : type;
    }

    public String getName() {
        return name;
    }

    /**
     * @return The body part of a message text (no file name).
     */
    static MimeBodyPart textPart(Document body) throws MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        // A null name gives the part no file name; a document without a content type is sent as
        // text/plain.
        part.setDataHandler(new DataHandler(new DocumentDataSource(body, null, "text/plain")));
        return part;
    }

    /**
     * @return The part of an attached document, named by its file name.
     */
    static MimeBodyPart attachmentPart(Document doc, String filename, String description)
            throws MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new DocumentDataSource(doc, filename, "application/octet-stream")));
        part.setDisposition(MimeBodyPart.ATTACHMENT);
        // A null file name leaves the attachment without one rather than setting it.
        if (filename != null) {
            part.setFileName(filename);
        }
        if (description != null) {
            part.setDescription(description);
        }
        return part;
    }
}
