/*
 * Describes and builds a "currency" prompt that holds either an amount or, in designator mode, a
 * Currency alone. An amount is a single value or dollars and cents, optionally with a colloquial
 * flag. getConstructors advertises nine argument layouts. The constructors and setArgs overloads
 * box primitives and pass the list to GeneratedPrompt, while keeping two pieces of state outside
 * it: the currency and the designator flag. getType reads that state to name the prompt type,
 * putting the currency's string form before ".currency" for amounts. Serialization writes a
 * version, the currency and the flag, and still reads version 1 streams, which lack the flag.
 */
package com.cisco.prompt;

import com.cisco.util.Currency;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GeneratedCurrency extends GeneratedPrompt {

    public static final String TYPE =
        "currency";
    /**
     * Appended to the currency's toString in getType to form a currency-specific type name.
     */
    public static final String TYPE_SUFFIX =
        ".currency";
    public static final String DEFAULT_CTOR =
        "default";

    static final long serialVersionUID = -8125458781786625350L;
    /**
     * Version 2 writes the designator boolean after the currency; version 1 streams go to
     * readObjectVersionOne instead.
     */
    private static final int CURRENT_VERSION = 2;

    /**
     * In amount mode this is not among the superclass arguments and may be null, in which case
     * getType falls back to Currency.getDefault().
     */
    private Currency currency;
    /**
     * True when the only argument is a Currency. The Currency constructor and setArgs(Currency)
     * set it; every amount constructor and amount setArgs overload clears it.
     */
    private boolean designator;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Returns a new array on each call listing nine layouts. Each puts the amount or the dollar
     * and cent values first, then an optional colloquial Boolean, then an optional Currency. Field
     * types come from the numberClass, booleanClass and currencyClass caches, each filled on first
     * use.
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {
        return
            new GeneratedPrompt.Constructor[] {
                new GeneratedPrompt.Constructor(
                    "currency",
                    "default",
                    new GeneratedPrompt.Field(
                        "amount",
                        numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                    )
                ),
                new GeneratedPrompt.Constructor(
                    "currency",
                    "designator",
                    new GeneratedPrompt.Field(
                        "currency",
                        currencyClass == null ? (currencyClass = classForName("com.cisco.util.Currency")) : currencyClass
                    )
                ),
                new GeneratedPrompt.Constructor(
                    "currency",
                    "amount.currency",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "amount",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "currency",
                            currencyClass == null ? (currencyClass = classForName("com.cisco.util.Currency")) : currencyClass
                        )
                    }
                ),
                new GeneratedPrompt.Constructor(
                    "currency",
                    "dollar.cent",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "dollar",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "cent",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        )
                    }
                ),
                new GeneratedPrompt.Constructor(
                    "currency",
                    "dollar.cent.currency",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "dollar",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "cent",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "currency",
                            currencyClass == null ? (currencyClass = classForName("com.cisco.util.Currency")) : currencyClass
                        )
                    }
                ),
                new GeneratedPrompt.Constructor(
                    "currency",
                    "amount.colloquial",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "amount",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "colloquial",
                            booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass
                        )
                    }
                ),
                new GeneratedPrompt.Constructor(
                    "currency",
                    "amount.colloquial.currency",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "amount",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "colloquial",
                            booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass
                        ),
                        new GeneratedPrompt.Field(
                            "currency",
                            currencyClass == null ? (currencyClass = classForName("com.cisco.util.Currency")) : currencyClass
                        )
                    }
                ),
                new GeneratedPrompt.Constructor(
                    "currency",
                    "dollar.cent.colloquial",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "dollar",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "cent",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "colloquial",
                            booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass
                        )
                    }
                ),
                new GeneratedPrompt.Constructor(
                    "currency",
                    "dollar.cent.colloquial.currency",
                    new GeneratedPrompt.Field[] {
                        new GeneratedPrompt.Field(
                            "dollar",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "cent",
                            numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass
                        ),
                        new GeneratedPrompt.Field(
                            "colloquial",
                            booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass
                        ),
                        new GeneratedPrompt.Field(
                            "currency",
                            currencyClass == null ? (currencyClass = classForName("com.cisco.util.Currency")) : currencyClass
                        )
                    }
                )
            };
    }

    /**
     * Designator mode: the Currency is both the only superclass argument and the field, so getType
     * returns the plain TYPE.
     */
    public GeneratedCurrency(Currency currency) {
        super("currency", currency);
        this.currency = currency;
        designator = true;
    }

    /**
     * Delegates with colloquial false and no currency, so the prompt still carries two arguments:
     * the Long amount and a Boolean.
     */
    public GeneratedCurrency(long amount) {
        this(amount, false, null);
    }
    public GeneratedCurrency(long amount, boolean colloquial) {
        this(amount, colloquial, null);
    }
    public GeneratedCurrency(long amount, Currency currency) {
        this(amount, false, currency);
    }
    /**
     * All long-amount constructors end here. The amount is boxed to Long and the flag to Boolean,
     * and the currency is kept only in the field, not in the argument list.
     */
    public GeneratedCurrency(long amount, boolean colloquial, Currency currency) {
        super("currency", new Long(amount), new Boolean(colloquial));
        this.currency = currency;
        designator = false;
    }

    public GeneratedCurrency(float amount) {
        this(amount, false, null);
    }
    public GeneratedCurrency(float amount, boolean colloquial) {
        this(amount, colloquial, null);
    }
    public GeneratedCurrency(float amount, Currency currency) {
        this(amount, false, currency);
    }
    /**
     * Same as the long form, with the amount boxed to Float.
     */
    public GeneratedCurrency(float amount, boolean colloquial, Currency currency) {
        super("currency", new Float(amount), new Boolean(colloquial));
        this.currency = currency;
        designator = false;
    }

    public GeneratedCurrency(double amount) {
        this(amount, false, null);
    }
    public GeneratedCurrency(double amount, boolean colloquial) {
        this(amount, colloquial, null);
    }
    public GeneratedCurrency(double amount, Currency currency) {
        this(amount, false, currency);
    }
    /**
     * Same as the long form, with the amount boxed to Double.
     */
    public GeneratedCurrency(double amount, boolean colloquial, Currency currency) {
        super("currency", new Double(amount), new Boolean(colloquial));
        this.currency = currency;
        designator = false;
    }

    public GeneratedCurrency(String amount) {
        this(amount, false, null);
    }
    public GeneratedCurrency(String amount, boolean colloquial) {
        this(amount, colloquial, null);
    }
    public GeneratedCurrency(String amount, Currency currency) {
        this(amount, false, currency);
    }
    /**
     * The String amount is passed on without parsing, followed by the Boolean flag.
     */
    public GeneratedCurrency(String amount, boolean colloquial, Currency currency) {
        super("currency", amount, new Boolean(colloquial));
        this.currency = currency;
        designator = false;
    }

    public GeneratedCurrency(Number amount) {
        // The cast selects the (Number, boolean, Currency) constructor for the null currency.
        this(amount, false, (Currency)null);
    }
    public GeneratedCurrency(Number amount, boolean colloquial) {
        this(amount, colloquial, (Currency)null);
    }
    public GeneratedCurrency(Number amount, Currency currency) {
        this(amount, false, currency);
    }
    /**
     * The Number is passed as given, so its concrete type (Integer, BigDecimal and so on) reaches
     * the superclass unchanged.
     */
    public GeneratedCurrency(Number amount, boolean colloquial, Currency currency) {
        super("currency", amount, new Boolean(colloquial));
        this.currency = currency;
        designator = false;
    }

    /**
     * Dollars-and-cents form: delegates with colloquial false and no currency.
     */
    public GeneratedCurrency(long dollars, int cents) {
        this(dollars, cents, false, null);
    }
    public GeneratedCurrency(long dollars, int cents, boolean colloquial) {
        this(dollars, cents, colloquial, null);
    }
    public GeneratedCurrency(long dollars, int cents, Currency currency) {
        this(dollars, cents, false, currency);
    }
    /**
     * Boxes dollars to Long and cents to Integer; the arguments are dollars, cents and the flag,
     * and the currency is held only in the field. Example: (12, 50) yields the arguments Long 12,
     * Integer 50 and Boolean false.
     */
    public GeneratedCurrency(long dollars, int cents, boolean colloquial, Currency currency) {
        super("currency", new Long(dollars), new Integer(cents), new Boolean(colloquial));
        this.currency = currency;
        designator = false;
    }

    public GeneratedCurrency(Number dollars, Number cents) {
        this(dollars, cents, false, null);
    }
    public GeneratedCurrency(Number dollars, Number cents, boolean colloquial) {
        this(dollars, cents, colloquial, null);
    }
    public GeneratedCurrency(Number dollars, Number cents, Currency currency) {
        this(dollars, cents, false, currency);
    }
    public GeneratedCurrency(Number dollars, Number cents, boolean colloquial, Currency currency) {
        super("currency", dollars, cents, new Boolean(colloquial));
        this.currency = currency;
        designator = false;
    }

    public GeneratedCurrency(Object[] args) {
        this(args, null);
    }
    /**
     * The array goes to the superclass unchanged, and designator is false even if the array holds
     * a Currency, so getType treats the prompt as an amount.
     */
    public GeneratedCurrency(Object[] args, Currency currency) {
        super("currency", args);
        this.currency = currency;
        designator = false;
    }

    /**
     * Picks the type name from local state and does not read context. Amount mode uses
     * this.currency, or Currency.getDefault() when that is null. If both are null the result is
     * "currency"; otherwise it is the currency's string plus ".currency", so a Currency whose
     * toString is "EUR" gives "EUR.currency". Designator mode always returns "currency".
     */
    public String getType(PromptContext context) {
        String type;
        if (!designator) {
            Currency c = this.currency;
            if (c == null) {
                c = Currency.getDefault();
            }
            type = c == null ? TYPE : c.toString() + TYPE_SUFFIX;
        }
        else {
            type = TYPE;
        }
        return type;
    }

    public Currency getCurrency() {
        return currency;
    }

    /**
     * In designator mode the Currency is the prompt's argument, so it is replaced through
     * setArgs(Currency). In amount mode only the field changes, which affects getType but not the
     * arguments.
     */
    public void setCurrency(Currency currency) {
        if (designator) {
            setArgs(currency);
        }
        else {
            this.currency = currency;
        }
    }

    /**
     * Switches to designator mode: the one-element array goes to the inherited Object[] overload,
     * then the flag and the field are updated so that getType returns the plain type.
     */
    public void setArgs(Currency currency) {
        setArgs(new Object[] { currency });
        if (!designator) {
            designator = true;
        }
        this.currency = currency;
    }

    /**
     * Each amount overload replaces the arguments through the Object[] overload and leaves amount
     * mode in force. The currency field is kept, so a currency set earlier, even by
     * setArgs(Currency), still shapes getType. The one-value forms pass just the amount, with no
     * Boolean.
     */
    public void setArgs(long amount) {
        setArgs(new Object[] { new Long(amount) });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(float amount) {
        setArgs(new Object[] { new Float(amount) });
        if (designator) {
            designator = false;
        }
    }
    /**
     * The two-value forms pass the amount followed by a Boolean, the same order the constructors
     * use.
     */
    public void setArgs(float amount, boolean colloquial) {
        setArgs(new Object[] { new Float(amount), new Boolean(colloquial) });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(double amount) {
        setArgs(new Object[] { new Double(amount) });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(double amount, boolean colloquial) {
        setArgs(new Object[] { new Double(amount), new Boolean(colloquial) });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(String amount) {
        setArgs(new Object[] { amount });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(String amount, boolean colloquial) {
        setArgs(new Object[] { amount, new Boolean(colloquial) });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(Number amount) {
        setArgs(new Object[] { amount });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(Number amount, boolean colloquial) {
        setArgs(new Object[] { amount, new Boolean(colloquial) });
        if (designator) {
            designator = false;
        }
    }
    /**
     * Passes dollars as Long and cents as Integer with no flag, matching the "dollar.cent" layout.
     */
    public void setArgs(long dollars, int cents) {
        setArgs(new Object[] { new Long(dollars), new Integer(cents) });
        if (designator) {
            designator = false;
        }
    }
    /**
     * Adds the Boolean after the cents, matching the "dollar.cent.colloquial" layout.
     */
    public void setArgs(long dollars, int cents, boolean colloquial) {
        setArgs(new Object[] { new Long(dollars), new Integer(cents), new Boolean(colloquial) });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(Number dollars, Number cents) {
        setArgs(new Object[] { dollars, cents });
        if (designator) {
            designator = false;
        }
    }
    public void setArgs(Number dollars, Number cents, boolean colloquial) {
        setArgs(new Object[] { dollars, cents, new Boolean(colloquial) });
        if (designator) {
            designator = false;
        }
    }

    /**
     * Reads the version int first. Version 2 goes to readObjectCurrentVersion, version 1 to
     * readObjectVersionOne through readObjectIncompatibleVersion, and any other number throws.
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
     * Always writes the version 2 format: the version, the currency, then designator.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    // child readers and writers go here
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // Must read in the order writeObjectCurrentVersion writes: the currency object first, then
        // the boolean.
        this.currency = (Currency)in.readObject();
        this.designator = in.readBoolean();
    }
    /**
     * Version 1 held only the currency, so designator falls back to false, which is amount mode.
     */
    private void readObjectVersionOne(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        this.currency = (Currency)in.readObject();
        this.designator = false;
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
        out.writeObject(this.currency);
        out.writeBoolean(this.designator);
    }

    /**
     * Only version 1 has a reader; any other number, for example 3, throws an IOException that
     * names it.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        switch (version) {
            case 1:
              readObjectVersionOne(in);
              break;
            default:
              throw new IOException("unsupported version format: " + version);
        }
    }

    /**
     * Class caches that getConstructors fills on first use through classForName.
     */
    static Class numberClass;
    static Class currencyClass;
    static Class booleanClass;

    /**
     * Rethrows a ClassNotFoundException as a NoClassDefFoundError so that the lookup can sit
     * inside getConstructors' field expressions without a try block.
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
