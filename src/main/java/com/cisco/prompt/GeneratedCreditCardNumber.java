/*
 * Describes and builds a prompt of type "creditcard.number" with one String argument, the card
 * number. getConstructors lists a single "default" layout with a "number" field, and the
 * constructors and setArgs pass the value on to GeneratedPrompt. Serialization stores only a
 * version int, which must equal CURRENT_VERSION when read.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GeneratedCreditCardNumber extends GeneratedPrompt {

    public static final String TYPE =
        "creditcard.number";
    public static final String DEFAULT_CTOR =
        "default";

    static final long serialVersionUID = 8880823102797074644L;
    /**
     * Written ahead of this class's serialized data and checked on read; no other value can be
     * read.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Builds a new one-entry array per call; the field's String class comes from the stringClass
     * cache, which is filled on first use.
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {
        return
            new GeneratedPrompt.Constructor[] {
                new GeneratedPrompt.Constructor(
                    "creditcard.number",
                    "default",
                    new GeneratedPrompt.Field(
                        "number",
                        stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass
                    )
                )
            };
    }

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * The number is passed on as given, with no format check in this class.
     */
    public GeneratedCreditCardNumber(String num) {
        super("creditcard.number", num);
    }
    /**
     * The array goes to the superclass unchanged; its length and element types are not checked
     * here.
     */
    public GeneratedCreditCardNumber(Object[] args) {
        super("creditcard.number", args);
    }

    public void setArgs(String num) {
        setArgs(new Object[] { num });
    }

    /**
     * Reads the version int first; any value other than CURRENT_VERSION goes to
     * readObjectIncompatibleVersion, which throws an IOException.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        int version = in.readInt();
        if (version == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(version, in);
        }
    }
    /**
     * Writes just the version, since the current format carries no further data.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    // child readers and writers go here
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        switch (version) {
            default:
              throw new IOException("unsupported version format: " + version);
        }
    }

    /**
     * Holds the String class for getConstructors; null until its first use.
     */
    static Class stringClass;

    /**
     * Converts a missing class into a NoClassDefFoundError so that getConstructors can call this
     * inside an expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
