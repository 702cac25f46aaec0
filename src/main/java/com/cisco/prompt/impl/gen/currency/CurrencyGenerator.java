/*
 * Turns the argument array passed to appendTo into a spoken currency prompt and appends it to a
 * PromptQueue. appendTo reads an optional colloquial flag, then takes one of two routes. A Number
 * pair goes through the dollars/cents overload. Otherwise args[0] is dispatched by type: a
 * Currency becomes a cached name prompt, and numeric or string values become amounts. Doubles and
 * floats forward nonzero values to the String overload, which splits on the decimal point,
 * normalises cents to two digits and builds a ConcatenatedPrompt of GeneratedNumber parts and unit
 * constants. Whole amounts of zero or one go through the protected getPlayable(long, ...) hook,
 * which here yields an empty prompt.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;
import com.cisco.util.SoftHashMap;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import java.util.Map;

/**
 * A generator for <code>Currency</code> and number class objects that can be
 * spoken as currencies.
 */
public class CurrencyGenerator
implements Constants, PromptGenerator
{
    /**
     * Static cache, so it is shared by all instances, keyed by the Currency.getCurrency() string.
     * Entries are only added here, never removed.
     */
    private static Map map = new SoftHashMap(10);

    /**
     * Reads the map without locking first. On a miss it builds the prompt and stores it under the
     * map's lock. Two threads that miss together can each build a prompt; the later put replaces
     * the earlier, and each caller returns its own equivalent instance.
     */
    private Playable getPlayable(Currency currency, Locale locale)
    {
        String c = currency.getCurrency();
        Playable p = (Playable) map.get(c);
        if (p == null) {
            synchronized (map) {
                // The path is gen, currency and the code, so a code of "EUR" resolves to the same
                // file as the EURO constant. The description comes from currency.getDisplayName().
                p = new SystemPrompt("gen" + File.separator +
                                     "currency" + File.separator +
                                     "" + c,
                                     currency.getDisplayName());
                map.put(c, p);
            }
        }
        return p;
    }

    /**
     * Hook for the whole amounts zero and one. Returning EmptyPrompt means "0", "1", zero totals
     * and the non-colloquial zero-dollar part add nothing unless a subclass overrides this method.
     */
    protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
    {
        return EmptyPrompt.prompt;
    }

    protected Playable getPlayable(double amount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        // Both zeros (0.0 and -0.0) compare equal to 0 and go to the hook. Any other value is
        // rendered by String.valueOf, for example 12.5 becomes "12.5".
        if (amount == 0) {
            return getPlayable(0L, colloquial, locale);
        }
        return getPlayable(String.valueOf(amount), colloquial, locale);
    }

    protected Playable getPlayable(float amount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        // Same routing as the double overload, with String.valueOf applied to the float.
        if (amount == 0) {
            return getPlayable(0L, colloquial, locale);
        }
        return getPlayable(String.valueOf(amount), colloquial, locale);
    }

    protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        String s;
        // NumberFormat.expand normalises the text. Its NumberFormatException is rethrown as
        // PromptArgumentFormatException, carrying the raw input and the cause.
        try {
            s = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // A leading minus speaks NEGATIVE_CURRENCY first and is stripped, so the code below only
        // sees the magnitude.
        if (s.charAt(0) == '-') {
            prompts.add(NEGATIVE_CURRENCY);
            s = s.substring(1);
        }
        // No decimal point means a whole amount with no cents part.
        int i = s.indexOf('.');
        if (i == -1) {
            if (s.equals("0")) {
                prompts.add(getPlayable(0L, colloquial, locale));
            } else if (s.equals("1")) {
                prompts.add(getPlayable(1L, colloquial, locale));
            } else {
                prompts.add(new GeneratedNumber(s, true));
                prompts.add(colloquial ? DOLLARS : US_DOLLARS);
            }
        } else {
            // For example "3.5" gives dollars "3" and cents "5", padded to "50". "3.456" is cut to
            // "45", truncated rather than rounded. ".75" leaves dollars empty.
            String dollars = s.substring(0, i);
            String cents = s.substring(i + 1);
            if (cents.length() == 1) {
                cents = cents.concat("0");
            } else if (cents.length() > 2) {
                cents = cents.substring(0, 2);
            }
            // started records whether anything was spoken before the cents, so AND_CURRENCY is
            // only placed between two spoken parts.
            boolean started = false;
            // For example, colloquial "1.25" gives 1, DOLLAR, AND_CURRENCY, 25, CENTS. An empty or
            // "0" dollar part is skipped here.
            if (dollars.length() > 0 && !dollars.equals("0")) {
                started = true;
                prompts.add(new GeneratedNumber(dollars, true));
                prompts.add(dollars.equals("1") ? (colloquial ? DOLLAR : US_DOLLAR)
                                                : (colloquial ? DOLLARS : US_DOLLARS));
            } else if (!colloquial) {
                started = true;
                prompts.add(getPlayable(0L, colloquial, locale));
            }
            // An all-zero cents part is silent. Zero is voiced only if nothing came before it, as
            // with colloquial "0.00". "5.00" speaks just the dollars.
            if (cents.equals("00")) {
                if (!started) {
                    prompts.add(getPlayable(0L, colloquial, locale));
                }
            } else {
                if (started) {
                    prompts.add(AND_CURRENCY);
                }
                // Cents are passed as their two-digit text, for example "05".
                prompts.add(new GeneratedNumber(cents, true));
                prompts.add(cents.equals("01") ? CENT : CENTS);
            }
        }
        return prompts;
    }

    protected Playable getPlayable(long dollars, int cents, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        // A pair that is entirely zero skips the concatenation and uses the hook directly.
        if (dollars == 0 && cents == 0) {
            return getPlayable(0L, colloquial, locale);
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // If either part is negative the amount is spoken once as negative, then magnitudes are
        // used. For example (-3, 50) gives negative, 3 dollars and 50 cents.
        if (dollars < 0 || cents < 0) {
            prompts.add(NEGATIVE_CURRENCY);
            dollars = Math.abs(dollars);
            cents = Math.abs(cents);
        }
        // Carries whole hundreds of cents into dollars, one per pass, so (2, 250) becomes 4
        // dollars and 50 cents.
        while (cents >= 100) {
            dollars += 1;
            cents -= 100;
        }
        // Unlike the String overload, the unit here is DOLLAR or DOLLARS whatever the colloquial
        // flag.
        if (dollars > 0) {
            prompts.add(new GeneratedNumber(dollars, true));
            prompts.add(dollars == 1L ? DOLLAR : DOLLARS);
            if (cents > 0) {
                prompts.add(AND_CURRENCY);
            }
        } else if (!colloquial) {
            prompts.add(getPlayable(0L, colloquial, locale));
            if (cents > 0) {
                prompts.add(AND_CURRENCY);
            }
        }
        if (cents > 0) {
            prompts.add(new GeneratedNumber(cents, true));
            prompts.add(cents == 1 ? CENT : CENTS);
        }
        return prompts;
    }

    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
        throws PromptException
    {
        // A null array queues nothing and throws nothing.
        if (args == null) {
            return;
        }
        // Colloquial defaults to true. A third argument, if present, must be a Boolean or an
        // InvalidPromptArgumentException is thrown.
        boolean colloquial = true;
        if (args.length > 2) {
            Object o = args[2];
            if (o instanceof Boolean) {
                colloquial = ((Boolean) o).booleanValue();
            } else {
                throw new InvalidPromptArgumentException("invalid argument: " + o);
            }
        }
        // With two or more arguments, args[1] decides the route. A Number selects the
        // dollars/cents pair. A Boolean sets the flag, overriding args[2], and control falls
        // through to single-value handling of args[0].
        if (args.length >= 2) {
            Object o = args[0];
            Object oo = args[1];
            if (oo instanceof Number) {
                if (o instanceof Number) {
                    long dollars = ((Number) o).longValue();
                    // intValue and longValue truncate, so a Double 12.9 as cents becomes 12.
                    int cents = ((Number) oo).intValue();
                    Playable p = getPlayable(dollars,
                                             cents,
                                             colloquial,
                                             context.getLocale());
                    p.appendTo(queue, context);
                    return;
                } else {
                    throw new InvalidPromptArgumentException("invalid argument: " + o);
                }
            } else if (oo instanceof Boolean) {
                colloquial = ((Boolean) oo).booleanValue();
            } else {
                throw new InvalidPromptArgumentException("invalid argument: " + oo);
            }
        }
        if (args.length > 0) {
            Object o = args[0];
            Playable p;

            // A Currency speaks its name only, never an amount, and ignores the colloquial flag.
            if (o instanceof Currency) {
                p = getPlayable((Currency) o, context.getLocale());
            } else if (o instanceof String
                    || o instanceof BigInteger
                    || o instanceof BigDecimal) {
                p = getPlayable(String.valueOf(o),
                                colloquial,
                                context.getLocale());
            } else if (o instanceof Float) {
                p = getPlayable(((Float) o).floatValue(),
                                colloquial,
                                context.getLocale());
            } else if (o instanceof Double) {
                p = getPlayable(((Double) o).doubleValue(),
                                colloquial,
                                context.getLocale());
            } else if (o instanceof Number) {
                // Any other Number, such as Integer or Long, goes through longValue. Fractional
                // parts of other Number subclasses are dropped, so no cents are spoken for them.
                p = getPlayable(String.valueOf(((Number) o).longValue()),
                                colloquial,
                                context.getLocale());
            } else {
                throw new InvalidPromptArgumentException("invalid argument: " + o);
            }
            p.appendTo(queue, context);
        }
    }
}
