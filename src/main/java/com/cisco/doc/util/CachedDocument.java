package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A document whose content is held in memory, either given as bytes or
 * read once from another document. Reading it again reads the bytes held,
 * not the document it was made from.
 */
public class CachedDocument extends AbstractDocument {
    static final long serialVersionUID = -7000716290893591146L;

    /**
     * The content of the document.
     */
    private final byte[] content;

    /**
     * The MIME type of the content or null when not known.
     */
    private final String contentType;

    /**
     * Reads a document into memory. It takes the name and MIME type of that
     * document.
     *
     * @param doc the document to read.
     * @param maxSize the largest number of bytes to hold; 0 or less for no limit.
     * @exception IOException if the document cannot be read or is larger than maxSize.
     */
    public CachedDocument(Document doc, int maxSize) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = doc.getInputStream();
        try {
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buf.write(chunk, 0, read);
                // The size is checked after each chunk, so up to 4096 bytes beyond maxSize may be
                // buffered before the exception. A document of exactly maxSize bytes passes.
                if (maxSize > 0 && buf.size() > maxSize) {
                    throw new IOException("document is larger than " + maxSize + " bytes");
                }
            }
        }
        finally {
            // Closes the source stream even when reading fails or exceeds maxSize.
            in.close();
        }
        this.content = buf.toByteArray();
        this.contentType = doc.getContentType();
        // Only an AbstractDocument has a name to take; other sources leave this document unnamed.
        if (doc instanceof AbstractDocument) {
            setName(((AbstractDocument) doc).getName());
        }
    }

    /**
     * Creates a document on bytes.
     *
     * @param content the content, held as given.
     * @param contentType the MIME type or null when not known.
     */
    public CachedDocument(byte[] content, String contentType) {
        this(content, contentType, null);
    }

    /**
     * Creates a named document on bytes.
     *
     * @param content the content, held as given.
     * @param contentType the MIME type or null when not known.
     * @param name the name of the document.
     */
    public CachedDocument(byte[] content, String contentType, String name) {
        // The array is held, not copied, so the caller's later changes to it show in later reads.
        this.content = content;
        this.contentType = contentType;
        setName(name);
    }

    /**
     * Returns the number of bytes of the content.
     *
     * @return the size of the content.
     */
    public int size() {
        return content.length;
    }

    /**
     * Each call returns a fresh stream from the start of the content.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(content);
    }

    public String getContentType() {
        return contentType;
    }
}
