package com.cisco.doc;

/**
 * Names a user document of the document repository.
 */
public class CuceUserDocument extends CuceDocument {
    static final long serialVersionUID = 6030870985476337923L;

    public CuceUserDocument(String name) {
        super(name);
    }

    /**
     * Places the file under the user folder of its file type folder.
     */
    protected String getOwner() {
        return "user";
    }
}
