package com.cisco.doc;

/**
 * A document whose content is another document with its keywords replaced
 * by values; it keeps the name of the document it was made from.
 */
public interface TextSubstitutedDocument extends Document {

    /**
     * Returns the name of the document.
     *
     * @return the name or null when it has none.
     */
    public String getName();
}
