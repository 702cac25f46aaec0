package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A NamePrompt whose name may never be null; the constructors and setName both enforce this.
 */
public final class SystemPrompt extends NamePrompt {
    /**
     * Changing this or CURRENT_VERSION breaks reading streams written before the change.
     */
    static final long serialVersionUID = 4681842767301862338L;
    private static final int CURRENT_VERSION = 1;
    private static final int getVersionID() { return CURRENT_VERSION; }

    private SystemPrompt() {
    }

    public SystemPrompt(String name) {
        this(name, null, null);
    }

    public SystemPrompt(String name, String transcription) {
        this(name, transcription, null);
    }

    public SystemPrompt(String name, Locale locale) {
        this(name, null, locale);
    }

    public SystemPrompt(String name, String transcription, Locale locale) {
        super(name, transcription, locale);
        // Checked after super runs, so the exception is thrown only after the superclass has
        // stored the null name.
        if (name == null) {
            throw new NullPointerException("invalid null system prompt name");
        }
    }

    public void setName(String name) {
        if (name == null) {
            throw new NullPointerException("invalid null system prompt name");
        }
        super.setName(name);
    }

    // serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // this is needed even if there are no fields because we need to be able
        // to later on know if object serialization format changes!!!
        int v = in.readInt();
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

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
