package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.FileDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * A document read from a file of the local file system. The file is opened
 * on each read, so the document shows the file as it is at that time. The
 * document is named after the file.
 */
public class FileDocumentImpl extends AbstractDocument implements FileDocument {
    static final long serialVersionUID = -5411468322356587474L;

    /**
     * The file holding the content.
     */
    private final File file;

    /**
     * The MIME type given, or null to guess it from the file name.
     */
    private final String contentType;

    /**
     * Creates a document on a file, its MIME type guessed from the file name.
     *
     * @param path the path of the file.
     */
    public FileDocumentImpl(String path) {
        this(new File(path), null);
    }

    /**
     * Creates a document on a file.
     *
     * @param file the file.
     * @param contentType the MIME type or null to guess it from the file name.
     */
    public FileDocumentImpl(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
        // The name is the last element of the path, without its folders.
        setName(file.getName());
    }

    public File getFile() {
        return file;
    }

    /**
     * Opens the file anew on each call; a missing or unreadable file fails only at that time.
     */
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * Returns the MIME type given when the document was created or else the
     * one guessed from the file name, such as "text/plain" for a ".txt" file;
     * null when the name tells nothing.
     */
    public String getContentType() {
        if (contentType != null) {
            return contentType;
        }
        // Guessed from the name only, never from the content, so the type follows the file name.
        return URLConnection.guessContentTypeFromName(file.getName());
    }
}
