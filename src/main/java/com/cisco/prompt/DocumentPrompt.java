package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.URLDocument;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * An internet document prompt. This class provides support for prompting
 * with a <code>Document</code>.
 *
 */
public class DocumentPrompt extends Prompt {

    /** The serial version identifier.  */
    static final long serialVersionUID = 6307331543735190291L;

    /** The current object version. Version 2 added the transcription; version 1 is still read. */
    private static final int CURRENT_VERSION = 2;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /* the associated document file */
    private Document doc;

    /* the associated transcription */
    private String transcription;

    /** Cannot construct this class directly. */
    protected DocumentPrompt() {
        // This constructor always throws, so subclasses must chain to a constructor that takes a
        // document.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a prompt for the specified document.
     *
     * @param doc A document.
     * @exception NullPointerException If <code>doc</code> is
     *      <code>null</code>.
     */
    public DocumentPrompt(Document doc) {
        this(doc, null, null);
    }

    /**
     * Constructs a promt for the specified document and transcription.
     *
     * @param doc A document.
     * @param transcription The document transcription.
     * @exception NullPointerException If <code>doc</code> is
     *      <code>null</code>.
     */
    public DocumentPrompt(Document doc, String transcription) {
        this(doc, transcription, null);
    }

    /**
     * Constructs a prompt for the specified document and locale.
     *
     * @param doc A document.
     * @param locale The prompt locale.
     * @exception NullPointerException If <code>doc</code> is
     *      <code>null</code>.
     */
    public DocumentPrompt(Document doc, Locale locale) {
        this(doc, null, locale);
    }

    /**
     * Constructs a prompt for the specified document, transcription, and
     * locale.
     *
     * @param doc A document.
     * @param transcription The document transcription.
     * @param locale The prompt locale.
     * @exception NullPointerException If <code>doc</code> is
     *      <code>null</code>.
     */
    public DocumentPrompt(Document doc, String transcription, Locale locale) {
        super(locale);
        // A non-null document is an invariant here; equals and hashCode dereference it without
        // checking.
        if (doc == null) throw new NullPointerException("invalid null document");
        this.doc = doc;
        this.transcription = transcription;
    }

    /**
     * Returns whether this prompt is equal to another.
     *
     * @param object The object to compare to this one.
     * @return True if the objects are equal, false otherwise.
     */
    public boolean equals(Object object) {
        // The transcription is not compared, so prompts for equal documents with different
        // transcriptions are equal.
        return (object instanceof DocumentPrompt) &&
            super.equals(object) &&
            doc.equals(((DocumentPrompt)object).doc);
    }

    /**
     * Returns a hash-code for this object.
     *
     * @return A hash-code.
     */
    public int hashCode() {
        int sh = super.hashCode();
        return sh ^ doc.hashCode();
    }

    /**
     * Sets the document.
     *
     * @param doc A document.
     * @exception NullPointerException If <code>doc</code> is
     *      <code>null</code>.
     */
    public void setDocument(Document doc) {
        if (doc == null) throw new NullPointerException("invalid null document");
        this.doc = doc;
    }

    /**
     * Gets the document.
     *
     * @return A document.
     */
    public Document getDocument() {
        return this.doc;
    }

    /**
     * Sets the document transcription.
     *
     * @param transcription Document transcription.
     */
    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    /**
     * Returns the document transcription.
     *
     * @return A document transcription or <code>null</code>.
     */
    public String getTranscription() {
        return this.transcription;
    }

    /**
     * Appends the contents of this prompt to the specified queue.
     *
     * @param queue The queue to append to.
     * @param context The prompt context.
     */
    public void appendTo(PromptQueue queue, PromptContext context)
        throws PromptException {

        // undefined prompt
        Document doc = this.doc;
        // An existence check is made only for documents backed by a local file, either a
        // FileDocument or a URL using the file protocol. Other URLs are passed on unchecked.
        if (doc != null) {

            // do checking
            File file = null;
            if (doc instanceof FileDocument) {
                file = ((FileDocument)doc).getFile();
            }
            else if (doc instanceof URLDocument) {
                try {
                    URL url = new URL(((URLDocument)doc).getURL());
                    if (url.getProtocol().equalsIgnoreCase("file"))
                        file = new File(decodePath(url.getFile()));
                }
                catch (MalformedURLException e) {
                    // Reporting may return normally if the queue continues on errors. In that case
                    // file stays null, the existence check is skipped, and the prompt is still
                    // appended below.
                    queue.handlePromptError(new UndefinedPromptException(
                        "unable to append document prompt: " + this, e));
                }
            }

            // check file
            if (file != null && !file.exists()) {
                // If the queue does not rethrow, the prompt is still appended below.
                queue.handlePromptError(new UndefinedPromptException(
                    "unable to append document prompt: " + this,
                        new IOException("file not found: " + file)
                )
                );
            }

        }
        // This is reached whenever handlePromptError did not throw.
        super.appendTo(queue, context);
    }

    /** Decodes percent-encoded characters in a file URL path. */
    private static String decodePath(String path) {
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        }
        catch (Exception e) {
            return path;
        }
    }

    /** Returns a string representaion of this object. */
    public String toString() {
        // A transcription, when present, stands in for the document text.
        if (transcription != null)
            return transcription;
        return "Doc[" + this.doc + "]";
    }

    // Serialization ---------------------------------------------------------

    /** Deserialize this class. */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException {

        // read incompatible version
        int v = in.readInt();
        // Version 1 is read without its transcription; any other version fails with an IOException.
        if (v != getVersionID())
            readObjectIncompatibleVersion(v, in);

        // read current version
        else
            readObjectCurrentVersion(in);
    }

    /** Serialize this class. */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // write current version
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /** De-Serialize the current version. */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
        ClassNotFoundException {
        // The locale is restored by the superclass.
        doc = (Document)in.readObject();
        transcription = (String)in.readObject();
    }

    /** Serialize the current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(doc);
        out.writeObject(transcription);
    }

    /** Reads version 1, which held only the document; rejects any other version. */
    private void readObjectIncompatibleVersion(int version,
        java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        if (version == 1)
            doc = (Document)in.readObject();
        else
            throw new IOException("unsupported version format: " + version);
    }

}
