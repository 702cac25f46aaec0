/*
 * Speaks the contents of a local file through the TTS prompt base, which holds the transcription,
 * locale and provider. The constructors and setFile reject a null file, and appendTo checks that
 * the file exists before delegating to the base append. equals and hashCode add the file to the
 * base comparison, and toString prefers the transcription. Custom serialization stores only the
 * file, after a version number.
 */
package com.cisco.prompt;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public final class TTSFilePrompt extends TTSPrompt {
    static final long serialVersionUID = -5900688310266223357L;
    private static final int CURRENT_VERSION = 1;
    private static final int getVersionID() { return CURRENT_VERSION; }

    /**
     * Required; equals, hashCode and toString dereference it without a null check.
     */
    private File file;

    private TTSFilePrompt() {
    }

    public TTSFilePrompt(File file) {
        this(file, null, null, null);
    }

    public TTSFilePrompt(File file, String transcription) {
        this(file, transcription, null, null);
    }

    public TTSFilePrompt(File file, String transcription, String provider) {
        this(file, transcription, null, provider);
    }

    public TTSFilePrompt(File file, Locale locale) {
        this(file, null, locale, null);
    }

    public TTSFilePrompt(File file, Locale locale, String provider) {
        this(file, null, locale, provider);
    }

    public TTSFilePrompt(File file, String transcription, Locale locale) {
        this(file, transcription, locale, null);
    }

    /**
     * Every shorter constructor delegates here with nulls for what it omits; super runs before the
     * null check.
     */
    public TTSFilePrompt(File file, String transcription, Locale locale, String provider) {
        super(transcription, locale, provider);
        if (file == null) {
            throw new NullPointerException("invalid null file");
        }
        this.file = file;
    }

    public void setFile(File file) {
        if (file == null) {
            throw new NullPointerException("invalid null file");
        }
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Requires the base fields to match and the two File objects to be equal, which compares
     * pathnames, not file contents.
     */
    public boolean equals(Object object) {
        if (object instanceof TTSFilePrompt) {
            if (super.equals(object)) {
                return file.equals(((TTSFilePrompt)object).file);
            }
        }
        return false;
    }

    public int hashCode() {
        int sh = super.hashCode();
        return sh ^ file.hashCode();
    }

    /**
     * A missing file is reported as UndefinedPromptException through the queue. When the queue
     * continues on errors the base append still runs; otherwise the exception ends the call here.
     */
    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
        File file = this.file;
        // Existence is tested at append time, not at construction, so a file created after the
        // prompt was built still passes.
        if (file != null && !file.exists()) {
            queue.handlePromptError(new UndefinedPromptException("unable to append TTS prompt: " + this, new IOException("file not found: " + file)));
        }
        super.appendTo(queue, context);
    }

    /**
     * With no transcription, shows TTS[path], for example TTS[/prompts/hello.txt].
     */
    public String toString() {
        String transcription = getTranscription();
        if (transcription != null) {
            return transcription;
        }
        return "TTS[" + file.toString() + "]";
    }

    // serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // this is needed even if there are no fields because we need to be able
        // to later on know if object serialization format changes!!!
        int v = in.readInt();
        // Rejects any stream whose version number differs from CURRENT_VERSION before the file is
        // read.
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
     * Reads the file written by writeObjectCurrentVersion; Java serialization handles the base
     * class's fields in a separate step.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        file = (File)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(file);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
