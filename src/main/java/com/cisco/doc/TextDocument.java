package com.cisco.doc;

/**
 * A document whose content is a text held in memory.
 */
public interface TextDocument extends Document {

    /**
     * Returns the text of the document.
     *
     * @return the text.
     */
    public String getText();
}
