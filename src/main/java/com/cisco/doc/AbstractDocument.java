package com.cisco.doc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

/**
 * Base for documents that carry a name, such as the name of the file or of
 * the URL path they come from. The name is what an e-mail or fax attachment
 * made from the document is called. By default the content is read as
 * characters by decoding its bytes with the platform encoding.
 */
public abstract class AbstractDocument implements Document, Serializable {
    static final long serialVersionUID = 2590237613587102451L;

    /**
     * The name of the document or null when it has none.
     */
    private String name = null;

    /**
     * Creates a document with no name.
     */
    protected AbstractDocument() {
    }

    /**
     * Returns the name of the document.
     *
     * @return the name or null when it has none.
     */
    public String getName() {
        return name;
    }

    /**
     * Names the document.
     *
     * @param name the name or null for none.
     */
    protected void setName(String name) {
        this.name = name;
    }

    /**
     * Each call opens a new stream through getInputStream and decodes it with the platform
     * encoding. Subclasses whose bytes use another charset override this. Closing the reader
     * closes that stream.
     */
    public Reader getReader() throws IOException {
        return new InputStreamReader(getInputStream());
    }
}
