package com.cisco.doc;

/**
 * Names a system document of the document repository: a document shipped
 * with the system rather than uploaded by a user.
 */
public class CuceSystemDocument extends CuceDocument {
    static final long serialVersionUID = -1855013985234097826L;

    public CuceSystemDocument(String name) {
        super(name);
    }

    /**
     * Places the file under the system folder of its file type folder.
     */
    protected String getOwner() {
        return "system";
    }
}
