/*
 * Speaks the contents of a document through the TTS prompt base, which holds the transcription,
 * locale and provider. The document is required: the constructors and setDocument reject null, and
 * the shorter constructors fill a missing transcription, locale or provider with null. equals and
 * hashCode extend the base comparison with the document, and toString prefers the transcription.
 * Custom serialization stores only the document, after a version number.
 */
package com.cisco.prompt;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public final class TTSDocumentPrompt extends TTSPrompt {
    static final long serialVersionUID = -3147420147956233404L;
    private static final int CURRENT_VERSION = 1;
    private static final int getVersionID() { return CURRENT_VERSION; }

    /**
     * Non-null after construction or setDocument; equals and hashCode dereference it directly.
     */
    private Document doc;

    private TTSDocumentPrompt() {
    }

    public TTSDocumentPrompt(Document doc) {
        this(doc, null, null, null);
    }

    public TTSDocumentPrompt(Document doc, String transcription) {
        this(doc, transcription, null, null);
    }

    public TTSDocumentPrompt(Document doc, String transcription, String provider) {
        this(doc, transcription, null, provider);
    }

    public TTSDocumentPrompt(Document doc, Locale locale) {
        this(doc, null, locale, null);
    }

    public TTSDocumentPrompt(Document doc, Locale locale, String provider) {
        this(doc, null, locale, provider);
    }

    public TTSDocumentPrompt(Document doc, String transcription, Locale locale) {
        this(doc, transcription, locale, null);
    }

    /**
     * All other constructors end here; the base is initialised first, so a null document throws
     * after super has run.
     */
    public TTSDocumentPrompt(Document doc, String transcription, Locale locale, String provider) {
        super(transcription, locale, provider);
        if (doc == null) {
            throw new NullPointerException("invalid null document");
        }
        this.doc = doc;
    }

    public void setDocument(Document doc) {
        if (doc == null) {
            throw new NullPointerException("invalid null document");
        }
        this.doc = doc;
    }

    public Document getDocument() {
        return doc;
    }

    /**
     * Equal only to another TTSDocumentPrompt whose base fields and document both match; the
     * instanceof test also rejects null.
     */
    public boolean equals(Object object) {
        if (object instanceof TTSDocumentPrompt) {
            if (super.equals(object)) {
                return doc.equals(((TTSDocumentPrompt)object).doc);
            }
        }
        return false;
    }

    /**
     * XOR of the base hash and the document hash, matching the fields equals compares.
     */
    public int hashCode() {
        int sh = super.hashCode();
        return sh ^ doc.hashCode();
    }

    /**
     * The transcription wins when present; with none set, the result is TTS:Doc[ followed by the
     * document's string form and ].
     */
    public String toString() {
        String transcription = getTranscription();
        if (transcription != null) {
            return transcription;
        }
        return "TTS:Doc[" + doc + "]";
    }

    // serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // this is needed even if there are no fields because we need to be able
        // to later on know if object serialization format changes!!!
        int v = in.readInt();
        // Rejects any stream whose version number differs from CURRENT_VERSION before the document
        // is read.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // this is needed even if there are no fields because we need to be able
        // to later on know if object serialization format changes!!!
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Only this class's field is read here; Java serialization handles the base class's fields in
     * a separate step.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        doc = (Document)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(doc);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
