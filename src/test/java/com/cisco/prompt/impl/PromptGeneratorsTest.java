package com.cisco.prompt.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedPrompt;
import com.cisco.prompt.GeneratedTime;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SimplePromptContext;
import com.cisco.prompt.SimplePromptQueue;
import com.cisco.prompt.impl.gen.currency.GenericCurrencyGenerator;
import com.cisco.util.Currency;
import com.cisco.util.ResourceBundle;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import org.junit.Test;

/**
 * Generated prompts resolved through the PromptGenerators bundles of the caller's locale to the
 * prompt files the generators compute. PromptManagerImpl cannot be built yet (its LDAP
 * configuration is missing), so the context resolves each generated prompt through the bundle
 * itself: the generator the bundle names for its type.
 */
public class PromptGeneratorsTest {

    static final String BUNDLE = "com.cisco.prompt.impl.PromptGenerators";

    static final Locale ES_MX = new Locale("es", "MX");

    /** Plays system prompts as they are and generated prompts through the locale's bundle. */
    static class Context extends SimplePromptContext {
        Context(Locale locale) {
            super(locale);
        }

        public Playable resolve(NamePrompt prompt) {
            return prompt;
        }

        public Playable resolve(final GeneratedPrompt prompt) {
            final PromptGenerator generator;
            try {
                generator = (PromptGenerator) Class.forName(generatorName(getLocales(),
                    prompt.getType(this) + "[java.lang.Number]")).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e.toString());
            }
            return new Playable() {
                public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
                    generator.appendTo(queue, context, prompt.getArgs());
                }
            };
        }
    }

    static String generatorName(Locale[] locales, String key) {
        return ResourceBundle.getBundle(BUNDLE, locales).getString(key);
    }

    static String play(Locale locale, GeneratedPrompt prompt) throws PromptException {
        SimplePromptQueue queue = new SimplePromptQueue();
        queue.setContinueOnPromptErrors(false);
        prompt.appendTo(queue, new Context(locale));
        StringBuffer buf = new StringBuffer();
        for (Iterator i = queue.getPrompts(); i.hasNext();) {
            if (buf.length() > 0) {
                buf.append(' ');
            }
            buf.append(((NamePrompt) i.next()).getName().replace(File.separatorChar, '/'));
        }
        return buf.toString();
    }

    @Test
    public void eachLocaleBundleNamesItsLanguageGenerators() {
        Locale[] de = { Locale.GERMANY };
        assertEquals("com.cisco.prompt.impl.gen.number.DENumberGenerator",
            generatorName(de, "number[java.lang.Integer]"));
        assertEquals("com.cisco.prompt.impl.gen.date.DEDateGenerator",
            generatorName(de, "date[java.util.Date]"));
        // keys the language does not define come from the default bundle
        assertEquals("com.cisco.prompt.impl.gen.time.AMPMTimeGenerator",
            generatorName(de, "ampm.time[java.util.Date]"));
        assertEquals("com.cisco.prompt.impl.gen.number.PTGNumberGenerator",
            generatorName(new Locale[] { new Locale("pt", "PT") }, "number[java.lang.Number]"));
        assertEquals("com.cisco.prompt.impl.gen.time.PTTimeGenerator",
            generatorName(new Locale[] { new Locale("pt", "PT") }, "time[java.lang.Number]"));
        assertEquals("com.cisco.prompt.impl.gen.currency.SECurrencyGenerator",
            generatorName(new Locale[] { new Locale("sv", "SE") },
                "currency[com.cisco.util.Currency,java.lang.Number,java.lang.Boolean]"));
        assertEquals("com.cisco.prompt.impl.gen.currency.GenericCurrencyGenerator",
            generatorName(de, "currency[com.cisco.util.Currency,java.lang.Number,java.lang.Boolean]"));
        assertEquals("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator",
            generatorName(de, "USD.currency[java.lang.Number,java.lang.Boolean]"));
    }

    @Test
    public void usEnglishNumberDateTimeAndCurrency() throws Exception {
        assertEquals("gen/number/54 gen/number/1000 gen/number/5 gen/number/100 gen/number/56",
            play(Locale.US, new GeneratedNumber(54556)));
        assertEquals("gen/date/jul gen/date/4 gen/date/2003",
            play(Locale.US, new GeneratedDate(2003, 7, 4, false)));
        assertEquals("gen/number/9 gen/number/oh gen/number/5 gen/time/PM",
            play(Locale.US, new GeneratedTime(21, 5)));
        assertEquals("gen/number/12 gen/currency/dollars gen/currency/and gen/number/50 gen/currency/cents",
            play(Locale.US, new GeneratedCurrency(12.5, true, Currency.US)));
    }

    @Test
    public void frenchNumberDateTimeAndCurrency() throws Exception {
        assertEquals("gen/number/1000 gen/number/21", play(Locale.FRANCE, new GeneratedNumber(1021)));
        assertEquals("gen/date/4 gen/date/of_month gen/date/jul gen/date/of_year gen/date/2003",
            play(Locale.FRANCE, new GeneratedDate(2003, 7, 4, false)));
        assertEquals("gen/time/21h gen/number/5", play(Locale.FRANCE, new GeneratedTime(21, 5)));
        assertEquals("gen/number/1000 gen/number/21 gen/currency/francs gen/currency/and gen/number/50 gen/currency/centimes",
            play(Locale.FRANCE, new GeneratedCurrency(1021.5, true, Currency.FRANCE)));
    }

    @Test
    public void mexicanSpanishNumberDateTimeAndCurrency() throws Exception {
        assertEquals("gen/number/54 gen/number/1000 gen/number/500 gen/number/56",
            play(ES_MX, new GeneratedNumber(54556)));
        assertEquals("gen/date/4 gen/date/of_month gen/date/jul gen/date/of_year gen/date/2003",
            play(ES_MX, new GeneratedDate(2003, 7, 4, false)));
        assertEquals("gen/time/21h gen/time/oclock gen/time/and gen/number/5 gen/time/minutes",
            play(ES_MX, new GeneratedTime(21, 5)));
        // the peso is masculine: twenty-one takes its masculine form
        assertEquals("gen/number/1000 gen/number/21_m gen/currency/pesos gen/currency/and gen/number/50 gen/currency/cents",
            play(ES_MX, new GeneratedCurrency(1021.5, true, new Currency("MXP"))));
    }

    @Test
    public void anArgumentOfTheWrongTypeIsRefused() throws Exception {
        GeneratedNumber number = new GeneratedNumber(12);
        number.setArgs(new Object[] { "12", "feminine" });
        try {
            play(Locale.US, number);
            fail("a String gender was accepted");
        } catch (InvalidPromptArgumentException e) {
        }
        try {
            new GenericCurrencyGenerator().appendTo(new SimplePromptQueue(), new Context(Locale.GERMANY),
                new Object[] { "EUR", new Double(12.5) });
            fail("a currency code was accepted for a currency");
        } catch (InvalidPromptArgumentException e) {
        }
    }
}
