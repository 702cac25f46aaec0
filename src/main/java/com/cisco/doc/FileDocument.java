package com.cisco.doc;

import java.io.File;

/**
 * A document whose content is a file of the local file system.
 */
public interface FileDocument extends Document {

    /**
     * Returns the file holding the content of the document.
     *
     * @return the file.
     */
    public File getFile();
}
