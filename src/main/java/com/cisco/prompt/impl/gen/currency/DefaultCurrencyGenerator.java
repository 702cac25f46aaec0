package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.util.Currency;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

/**
 * Base of the generators that speak an amount of any currency. The currency
 * comes first in the arguments, as the prompt manager passes it when no
 * generator is defined for the prompt's own currency type; the amount
 * arguments follow it as for {@link CurrencyGenerator}: an amount, or whole
 * units and hundredths, each optionally followed by the colloquial flag. A
 * currency alone plays its designator.
 */
public abstract class DefaultCurrencyGenerator
implements Constants, PromptGenerator
{
    /**
     * Returns the prompt naming the currency unit.
     *
     * @param main <code>true</code> for the main unit, <code>false</code> for
     *             its hundredth.
     * @param plural <code>true</code> for the plural form.
     */
    protected abstract Playable getDesignatorPlayable(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale);

    /**
     * Returns the prompt for a whole amount.
     */
    protected abstract Playable getPlayable(Currency currency, long amount, boolean colloquial, Locale locale);

    /**
     * Returns the prompt for a decimal amount given as text.
     */
    protected abstract Playable getPlayable(Currency currency, String samount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException;

    /**
     * Returns the prompt for whole units and hundredths.
     */
    protected abstract Playable getPlayable(Currency currency, long dollars, int cents, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException;

    /**
     * Zero goes to the whole-amount form; any other value through its decimal
     * string.
     */
    protected Playable getPlayable(Currency currency, double amount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        if (amount == 0) {
            return getPlayable(currency, 0L, colloquial, locale);
        }
        return getPlayable(currency, String.valueOf(amount), colloquial, locale);
    }

    protected Playable getPlayable(Currency currency, float amount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        if (amount == 0) {
            return getPlayable(currency, 0L, colloquial, locale);
        }
        return getPlayable(currency, String.valueOf(amount), colloquial, locale);
    }

    /**
     * Arguments: args[0] is the currency; then the amount, or the whole units
     * and the hundredths; a trailing Boolean is the colloquial flag, which is
     * the default. A null array plays nothing.
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
        throws PromptException
    {
        if (args == null || args.length == 0) {
            return;
        }
        if (!(args[0] instanceof Currency)) {
            throw new InvalidPromptArgumentException("invalid argument: " + args[0]);
        }
        Currency currency = (Currency) args[0];
        Locale locale = context.getLocale();
        boolean colloquial = true;
        int last = args.length - 1;

        if (last >= 2 && args[last] instanceof Boolean) {
            colloquial = ((Boolean) args[last]).booleanValue();
            last--;
        }

        Playable p;
        if (last == 0) {
            p = getDesignatorPlayable(currency, true, false, colloquial, locale);
        }
        else if (last == 1) {
            Object o = args[1];
            if (o instanceof String
                || o instanceof BigInteger
                || o instanceof BigDecimal) {
                p = getPlayable(currency, String.valueOf(o), colloquial, locale);
            }
            else if (o instanceof Float) {
                p = getPlayable(currency, ((Float) o).floatValue(), colloquial, locale);
            }
            else if (o instanceof Double) {
                p = getPlayable(currency, ((Double) o).doubleValue(), colloquial, locale);
            }
            else if (o instanceof Number) {
                p = getPlayable(currency, ((Number) o).longValue(), colloquial, locale);
            }
            else {
                throw new InvalidPromptArgumentException("invalid argument: " + o);
            }
        }
        else if (last == 2) {
            Object o = args[1];
            Object oo = args[2];
            if (!(o instanceof Number)) {
                throw new InvalidPromptArgumentException("invalid argument: " + o);
            }
            if (!(oo instanceof Number)) {
                throw new InvalidPromptArgumentException("invalid argument: " + oo);
            }
            p = getPlayable(currency,
                            ((Number) o).longValue(),
                            ((Number) oo).intValue(),
                            colloquial,
                            locale);
        }
        else {
            throw new InvalidPromptArgumentException("invalid argument: " + args[last]);
        }
        p.appendTo(queue, context);
    }
}
