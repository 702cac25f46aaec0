package com.cisco.doc;

import java.io.File;
import java.io.Serializable;

/**
 * Names a file of the document repository. The repository holds one folder
 * per file type ("Generic", "Templates", "Tiffs"), each with a folder for
 * the user documents and one for the system documents, each of these with
 * one folder per language. For example the user template <tt>a.txt</tt> in
 * language en_US is <tt>&lt;root&gt;/Templates/user/en_US/a.txt</tt>.
 * <p>
 * The repository root is the system property
 * <tt>com.cisco.doc.DOCUMENTS_DIR</tt>, by default <tt>/usr/wfavvid/Documents</tt>.
 */
public abstract class CuceDocument implements Serializable {
    static final long serialVersionUID = -3269507870391425431L;

    /**
     * The system property naming the repository root.
     */
    public static final String DOCUMENTS_DIR = "com.cisco.doc.DOCUMENTS_DIR";

    private static final String DEFAULT_DOCUMENTS_DIR = "/usr/wfavvid/Documents";

    /**
     * The file name, relative to the language folder.
     */
    private final String name;

    /**
     * The language folder, "default" until set.
     */
    private String language = "default";

    /**
     * The file type folder, "Generic" until set.
     */
    private String fileType = "Generic";

    /**
     * Names a document of the repository.
     *
     * @param name the file name, relative to the language folder.
     */
    protected CuceDocument(String name) {
        // The name is appended as given, after the language folder, and is not checked here.
        this.name = name;
    }

    /**
     * Returns the folder below the file type folder, "user" or "system".
     */
    protected abstract String getOwner();

    /**
     * Sets the language folder, such as "en_US" or "default".
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Sets the file type folder, such as "Generic", "Templates" or "Tiffs".
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Returns the path of the file for the file type and language set.
     *
     * @return the path of the file.
     */
    public String getPath() {
        // The property is read on each call, so changing it moves documents already made. For
        // example, root /r, type Tiffs, owner system, language default and name a.tif give
        // /r/Tiffs/system/default/a.tif where the separator is '/'.
        String root = System.getProperty(DOCUMENTS_DIR, DEFAULT_DOCUMENTS_DIR);
        return root + File.separator + fileType + File.separator + getOwner()
            + File.separator + language + File.separator + name;
    }
}
