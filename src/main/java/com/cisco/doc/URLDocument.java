package com.cisco.doc;

/**
 * A document whose content is fetched from a URL.
 */
public interface URLDocument extends Document {

    /**
     * Returns the URL the content is fetched from.
     *
     * @return the URL as a string.
     */
    public String getURL();
}
