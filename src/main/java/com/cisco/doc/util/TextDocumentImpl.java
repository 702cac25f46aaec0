package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.TextDocument;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * A plain text document held in memory. Read as bytes, the text is encoded
 * with the platform encoding.
 */
public class TextDocumentImpl extends AbstractDocument implements TextDocument {
    static final long serialVersionUID = 1875601839726400371L;

    private static final String CONTENT_TYPE = "text/plain";

    /**
     * The text of the document.
     */
    private final String text;

    /**
     * Creates a document on a text.
     *
     * @param text the text of the document.
     */
    public TextDocumentImpl(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public InputStream getInputStream() {
        // Encodes anew on each call with the platform encoding, so non-ASCII text gives different
        // bytes under different encodings.
        return new ByteArrayInputStream(text.getBytes());
    }

    public Reader getReader() {
        // Reads the text as held, with no encoding step.
        return new StringReader(text);
    }

    public String getContentType() {
        return CONTENT_TYPE;
    }
}
