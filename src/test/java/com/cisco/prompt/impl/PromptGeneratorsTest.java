package com.cisco.prompt.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedPrompt;
import com.cisco.prompt.GeneratedTime;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.SimplePromptContext;
import com.cisco.prompt.SimplePromptQueue;
import com.cisco.util.Currency;
import com.cisco.util.ResourceBundle;
import com.cisco.wf.admin.system.SystemParamsConfig;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.ldap.TestDirectory;

/**
 * Generated prompts resolved through PromptManagerImpl, built as SubsystemApp builds it behind
 * the licence check: the manager picks the generator of the caller's locale from the
 * PromptGenerators bundles, and the system prompts the generator computes resolve to the files
 * of the system prompt directory.
 */
public class PromptGeneratorsTest {

    @ClassRule
    public static TemporaryFolder install = new TemporaryFolder();

    static final String BUNDLE = "com.cisco.prompt.impl.PromptGenerators";

    static final Locale ES_MX = new Locale("es", "MX");

    static File system;

    @BeforeClass
    public static void buildManager() throws Exception {
        TestDirectory.start();
        AppSubsystemManagers.buildPromptAndGrammar(install.getRoot());
        system = new File(new SystemParamsConfig().getSystemParams().getSystemPromptDirectory());
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    static String generatorName(Locale[] locales, String key) {
        return ResourceBundle.getBundle(BUNDLE, locales).getString(key);
    }

    /**
     * Records the named system prompts for the locale, plays the prompt and returns the files
     * the queue holds, as names below the locale's folder.
     */
    static String play(Locale locale, String recorded, GeneratedPrompt prompt) throws Exception {
        File dir = new File(system, locale.toString());
        for (StringTokenizer t = new StringTokenizer(recorded); t.hasMoreTokens();) {
            File f = new File(dir, t.nextToken() + ".wav");
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        SimplePromptQueue queue = new SimplePromptQueue();
        queue.setContinueOnPromptErrors(false);
        prompt.appendTo(queue, new SimplePromptContext(locale));
        StringBuffer buf = new StringBuffer();
        String root = dir.getPath() + File.separator;
        for (Iterator i = queue.getPrompts(); i.hasNext();) {
            String path = ((FilePrompt) i.next()).getFile().getPath();
            assertEquals(root, path.substring(0, root.length()));
            if (buf.length() > 0) {
                buf.append(' ');
            }
            buf.append(path.substring(root.length(), path.length() - 4).replace(File.separatorChar, '/'));
        }
        return buf.toString();
    }

    static void assertPlays(Locale locale, String files, GeneratedPrompt prompt) throws Exception {
        assertEquals(files, play(locale, files, prompt));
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
        assertPlays(Locale.US, "gen/number/54 gen/number/1000 gen/number/5 gen/number/100 gen/number/56",
            new GeneratedNumber(54556));
        assertPlays(Locale.US, "gen/date/jul gen/date/4 gen/date/2003",
            new GeneratedDate(2003, 7, 4, false));
        assertPlays(Locale.US, "gen/number/9 gen/number/oh gen/number/5 gen/time/PM",
            new GeneratedTime(21, 5));
        assertPlays(Locale.US, "gen/number/12 gen/currency/dollars gen/currency/and gen/number/50 gen/currency/cents",
            new GeneratedCurrency(12.5, true, Currency.US));
    }

    @Test
    public void frenchNumberDateTimeAndCurrency() throws Exception {
        assertPlays(Locale.FRANCE, "gen/number/1000 gen/number/21", new GeneratedNumber(1021));
        assertPlays(Locale.FRANCE, "gen/date/4 gen/date/of_month gen/date/jul gen/date/of_year gen/date/2003",
            new GeneratedDate(2003, 7, 4, false));
        assertPlays(Locale.FRANCE, "gen/time/21h gen/number/5", new GeneratedTime(21, 5));
        assertPlays(Locale.FRANCE, "gen/number/1000 gen/number/21 gen/currency/francs gen/currency/and gen/number/50 gen/currency/centimes",
            new GeneratedCurrency(1021.5, true, Currency.FRANCE));
    }

    @Test
    public void mexicanSpanishNumberDateTimeAndCurrency() throws Exception {
        assertPlays(ES_MX, "gen/number/54 gen/number/1000 gen/number/500 gen/number/56",
            new GeneratedNumber(54556));
        assertPlays(ES_MX, "gen/date/4 gen/date/of_month gen/date/jul gen/date/of_year gen/date/2003",
            new GeneratedDate(2003, 7, 4, false));
        assertPlays(ES_MX, "gen/time/21h gen/time/oclock gen/time/and gen/number/5 gen/time/minutes",
            new GeneratedTime(21, 5));
        // the peso is masculine: twenty-one takes its masculine form
        assertPlays(ES_MX, "gen/number/1000 gen/number/21_m gen/currency/pesos gen/currency/and gen/number/50 gen/currency/cents",
            new GeneratedCurrency(1021.5, true, new Currency("MXP")));
    }

    @Test
    public void neuterOneOfDutchSwedishAndNorwegianNumbers() throws Exception {
        // the generators name it gen\\number\\1_n
        assertPlays(new Locale("nl", "NL"), "gen/number/1_n gen/number/1000 gen/number/1_n gen/number/100",
            new GeneratedNumber(1100));
        assertPlays(new Locale("sv", "SE"), "gen/number/1_n gen/number/million", new GeneratedNumber(1000000));
        assertPlays(new Locale("no", "NO"), "gen/number/3 gen/number/1000 gen/number/1_n gen/number/100", new GeneratedNumber(3100));
    }

    @Test
    public void portugueseDigitsOfADecimalAreReadOneByOne() throws Exception {
        assertPlays(new Locale("pt", "PT"), "gen/number/1 gen/number/2 gen/number/point gen/number/5",
            new GeneratedNumber("12.5", false));
    }

    @Test
    public void hebrewDateAndCurrency() throws Exception {
        // this JDK names Hebrew "he", also when asked for "iw"
        assertPlays(new Locale("iw", "IL"), "gen/date/4 gen/date/of_month gen/date/jul gen/date/2003",
            new GeneratedDate(2003, 7, 4, false));
        assertPlays(new Locale("iw", "IL"), "gen/number/0 gen/currency/ILSs", new GeneratedCurrency(0, true, new Currency("ILS")));
    }

    @Test
    public void czechAmountsEndingInTwelveToFourteenTakeTheFormOfFive() throws Exception {
        Locale cs = new Locale("cs", "CZ");
        Currency czk = new Currency("CZK");
        assertPlays(cs, "gen/number/12 gen/currency/CZKs", new GeneratedCurrency(12, true, czk));
        assertPlays(cs, "gen/number/100 gen/number/13 gen/currency/CZKs", new GeneratedCurrency(113, true, czk));
        assertPlays(cs, "gen/number/24 gen/currency/CZKs2", new GeneratedCurrency(24, true, czk));
    }

    @Test
    public void czechFractionOfOneDigitIsTenths() throws Exception {
        Locale cs = new Locale("cs", "CZ");
        assertPlays(cs, "gen/number/12 gen/currency/CZKs gen/currency/and gen/number/50 gen/currency/CZK_fracts",
            new GeneratedCurrency(12.5, true, new Currency("CZK")));
    }

    @Test
    public void czechAmountBeyondTheIntRangeTakesTheFormOfItsLastDigit() throws Exception {
        assertPlays(new Locale("cs", "CZ"), "gen/number/5 gen/number/billion_5 gen/number/2d1 gen/currency/CZKs2",
            new GeneratedCurrency(5000000002L, true, new Currency("CZK")));
    }

    @Test
    public void anArgumentOfTheWrongTypeIsRefused() throws Exception {
        // a word where the number generator takes a number or its digits
        GeneratedNumber number = new GeneratedNumber(12);
        number.setArgs(new Object[] { "twelve" });
        try {
            play(Locale.US, "", number);
            fail("a word was accepted for a number");
        } catch (InvalidPromptArgumentException e) {
        }
    }
}
