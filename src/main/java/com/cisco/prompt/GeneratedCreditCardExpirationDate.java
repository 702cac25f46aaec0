/*
 * Describes and builds a prompt of type "creditcard.expiration.date" whose arguments are a year, a
 * month and an optional day. getConstructors advertises two argument layouts: "default" with three
 * Number fields and "short.form" with two. The constructors and setArgs overloads box int values
 * to Integer and hand the list to GeneratedPrompt under that same type string. Custom
 * serialization writes only a version int, and reading rejects any version other than
 * CURRENT_VERSION.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GeneratedCreditCardExpirationDate extends GeneratedPrompt {

    /**
     * Type name passed to the superclass by every constructor; the same literal is repeated there
     * and in getConstructors, so a change has to be made in all those places.
     */
    public static final String TYPE =
        "creditcard.expiration.date";
    /**
     * Name of the three-field layout that getConstructors lists first.
     */
    public static final String DEFAULT_CTOR =
        "default";

    static final long serialVersionUID = 6811449657046414686L;
    /**
     * Written ahead of this class's serialized data and compared on read; a higher number needs a
     * case in readObjectIncompatibleVersion before older streams can still be read.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Builds a new array on each call, so no caller shares it with another. Field order is year,
     * month, day, the same order the constructors pass values in. Each Field type comes from
     * numberClass, which classForName fills on first use and later lookups reuse.
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {
        return
            new GeneratedPrompt.Constructor[] {
                new GeneratedPrompt.Constructor(
                    "creditcard.expiration.date",
                    "default",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "year",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "month",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "day",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        )
                    }
                ),
                new GeneratedPrompt.Constructor(
                    "creditcard.expiration.date",
                    "short.form",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "year",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "month",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        )
                    }
                )
            };
    }

    /**
     * The int values are boxed to Integer so they fit the Number fields; this two-value form
     * matches the "short.form" layout.
     */
    public GeneratedCreditCardExpirationDate(int year, int month) {
        super("creditcard.expiration.date", new Integer(year), new Integer(month));
    }
    /**
     * Three-value form matching the "default" layout, with the day boxed like the year and month.
     */
    public GeneratedCreditCardExpirationDate(int year, int month, int day) {
        super("creditcard.expiration.date", new Integer(year), new Integer(month), new Integer(day));
    }
    public GeneratedCreditCardExpirationDate(Number year, Number month) {
        super("creditcard.expiration.date", year, month);
    }
    public GeneratedCreditCardExpirationDate(Number year, Number month, Number day) {
        super("creditcard.expiration.date", year, month, day);
    }
    /**
     * The array goes to the superclass as given; this class checks neither its length nor its
     * element types.
     */
    public GeneratedCreditCardExpirationDate(Object[] args) {
        super("creditcard.expiration.date", args);
    }

    /**
     * Builds the same two-element Integer array that the matching constructor passes, then hands
     * it to the Object[] overload.
     */
    public void setArgs(int year, int month) {
        setArgs(new Object[] { new Integer(year), new Integer(month) });
    }
    public void setArgs(int year, int month, int day) {
        setArgs(new Object[] { new Integer(year), new Integer(month), new Integer(day) } );
    }
    public void setArgs(Number year, Number month) {
        setArgs(new Object[] { year, month });
    }
    public void setArgs(Number year, Number month, Number day) {
        setArgs(new Object[] { year, month, day });
    }

    /**
     * Serialization hook: reads the version int that writeObject put first, then passes the rest
     * of the stream to the reader for that version.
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
     * Writes the version first so that readObject can choose a reader; the current format adds
     * nothing after it.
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

    /**
     * No older format has a reader, so every version other than CURRENT_VERSION throws an
     * IOException naming it; for example, a stream carrying 2 fails with "unsupported version
     * format: 2".
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        switch (version) {
            default:
              throw new IOException("unsupported version format: " + version);
        }
    }

    /**
     * Cache for the Number class used by getConstructors; null until its first use.
     */
    static Class numberClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, which is unchecked, so the
     * lookups inside getConstructors' expressions need no try block.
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
