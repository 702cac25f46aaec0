package com.cisco.doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A document: content that can be read as bytes or characters and that
 * carries a MIME content type. Scripts hold documents in variables of this
 * type and the document steps read, wrap and write them.
 */
public interface Document {

    /**
     * Opens a new stream on the content of the document; the caller closes it.
     *
     * @return the content of the document as bytes.
     * @exception IOException if the content cannot be opened.
     */
    public InputStream getInputStream() throws IOException;

    /**
     * Opens a new reader on the content of the document; the caller closes it.
     *
     * @return the content of the document as characters.
     * @exception IOException if the content cannot be opened.
     */
    public Reader getReader() throws IOException;

    /**
     * Returns the MIME type of the content.
     *
     * @return the MIME type or null when it is not known.
     */
    public String getContentType();
}
