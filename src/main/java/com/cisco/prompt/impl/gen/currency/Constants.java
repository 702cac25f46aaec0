/*
 * Defines the shared prompt handles used to speak currency amounts. Each constant is a
 * SystemPrompt made from a relative path and a readable description. Most paths sit under
 * gen/currency and a few number forms sit under gen/number, with the parts joined by the
 * platform's File.separator. On a system whose separator is a backslash, DOLLARS therefore names
 * gen\currency\dollars, not the slash form shown in the doc comments. Per currency there is
 * usually a singular and plural major unit, a singular and plural minor unit, and a code-named or
 * nationally qualified form. Being interface fields, every constant is implicitly public static
 * final and is built once when the interface initializes. CurrencyGenerator implements this
 * interface so it can use the constants without qualification.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 A collection of prompts used to speak different currencies.
 */
public interface Constants
{
    /** Prefix for numeric prompt: "gen/number/" */
    public static final String NUM_PREFIX = "gen" + File.separator + "number" + File.separator + "";

    /** currency: "gen/currency/of_currency" */
    public static final Playable OF_CURRENCY
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "of_currency", "of (for currency)");

    /** currency: "gen/currency/and" */
    public static final Playable AND_CURRENCY
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "and", "and");

    /** currency: "gen/currency/negative" */
    public static final Playable NEGATIVE_CURRENCY
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "negative", "negative");

    /** currency: "gen/currency/minus" */
    public static final Playable MINUS_CURRENCY
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "minus", "minus");

    /** currency: "gen/currency/overdrawn" */
    public static final Playable OVERDRAWN_CURRENCY
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "overdrawn", "overdrawn");

    /**
     * Singular major unit. In the string path it is chosen only for a dollar part of exactly "1"
     * when colloquial (US_DOLLAR otherwise). In the dollars/cents path it is chosen for dollars ==
     * 1 whatever the colloquial flag.
     */
    public static final Playable DOLLAR
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "dollar", "dollar");

    /**
     * Plural major unit. In the string path it follows any whole amount other than 0 or 1 when
     * colloquial, for example "250" gives the number then this prompt. The dollars/cents path uses
     * it for every dollar count other than one, colloquial or not.
     */
    public static final Playable DOLLARS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "dollars", "dollars");

    /**
     * Chosen only when the two-digit cents text is exactly "01", or when the int cents equals 1
     * after carrying hundreds into dollars.
     */
    public static final Playable CENT
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "cent", "cent");

    /**
     * Used for every other nonzero cents value, for example "0.5" is padded to "50" and takes this
     * plural. A cents value of zero never reaches a unit prompt at all.
     */
    public static final Playable CENTS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "cents", "cents");

    // "gen/currency/USD"
    public static final Playable US_DOLLAR
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "USD", "US dollar");

    // "gen/currency/us_dollars"
    public static final Playable US_DOLLARS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "us_dollars", "US dollars");

    // "gen/currency/CAD"
    public static final Playable CA_DOLLAR
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "CAD", "Canadian dollar");

    // "gen/currency/ca_dollars"
    public static final Playable CA_DOLLARS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "ca_dollars", "Canadian dollars");

    //French
    public static final Playable FRANC
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "franc", "franc");

    /**
     * Plural of FRANC, following the same unit-file naming as the dollar set, with the plain word
     * as the file name.
     */
    public static final Playable FRANCS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "francs", "francs");

    /**
     * Minor unit paired with FRANC and FRANCS, singular form.
     */
    public static final Playable CENTIME
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "centime", "centime");

    /**
     * Plural minor unit for the franc set. The file name and description are the same word.
     */
    public static final Playable CENTIMES
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "centimes", "centimes");

    // "gen/currency/FRF"
    public static final Playable FR_FRANC
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "FRF", "French franc");

    // "gen/currency/fr_francs"
    public static final Playable FR_FRANCS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "fr_francs", "French francs");



    // German
    public static final Playable MARK
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "mark", "mark");

    /**
     * Plural major unit of the mark set.
     */
    public static final Playable MARKS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "marks", "marks");

    /**
     * Singular minor unit of the mark set.
     */
    public static final Playable PFENNIG
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "pfennig", "pfennig");

    /**
     * Plural minor unit of the mark set, stored as its own recording rather than being derived
     * from PFENNIG.
     */
    public static final Playable PFENNIGS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "pfennigs", "pfennigs");

    // "gen/currency/DEM"
    public static final Playable DE_MARK
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "DEM", "Deutsche mark");

    // "gen/currency/de_marks"
    public static final Playable DE_MARKS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "de_marks", "Deutsche marks");

    // British
    public static final Playable POUND
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "pound", "pound");

    /**
     * Plural major unit of the pound set.
     */
    public static final Playable POUNDS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "pounds", "pounds");

    /**
     * Singular minor unit of the pound set.
     */
    public static final Playable PENNY
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "penny", "penny");

    /**
     * Plural minor unit. Its file name is a separate word, not the singular with an "s" appended.
     */
    public static final Playable PENCE
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "pence", "pence");

    // "gen/currency/GBP"
    public static final Playable GB_POUND
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "GBP", "British pound");

    // "gen/currency/gb_pounds"
    public static final Playable GB_POUNDS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "gb_pounds", "British pounds");

    // Spanish
    public static final Playable PESO
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "peso", "peso");

    /**
     * Plural of PESO. The peso set has no minor-unit prompts among these constants.
     */
    public static final Playable PESOS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "pesos", "pesos");

    // "gen/currency/COP"
    public static final Playable CO_PESO
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "COP", "Colombian pesos");

    // "gen/currency/co_pesos"
    public static final Playable CO_PESOS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "co_pesos", "Colombian pesos");

    // "gen/currency/MXP"
    public static final Playable MX_PESO
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "MXP", "Mexican peso");

    // "gen/currency/mx_pesos"
    public static final Playable MX_PESOS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "mx_pesos", "Mexican pesos");


    // Euro
    public static final Playable EURO
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "EUR", "euro");

    /**
     * Plural euro. Its file name is the plain word "euros", while the singular EURO uses the
     * code-style file name "EUR", so the pair does not share a naming pattern.
     */
    public static final Playable EUROS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "euros", "euros");

    // Chinese

    public static final Playable JPY
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "JPY", "Yen");

    /**
     * Code-named prompt whose file name matches the code string used as its path.
     */
    public static final Playable CNY
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "CNY", "Chinese Renminbi");

    /**
     * Lives under gen/currency despite sitting among the code-named entries, and its description
     * is capitalised like its neighbours.
     */
    public static final Playable DIMES
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "dimes", "Dimes");

    /**
     * Resolved under gen/number, not gen/currency, so it is a number recording grouped here with
     * the currency set that uses it.
     */
    public static final Playable ALT_2
        = new SystemPrompt("gen" + File.separator +
                           "number" + File.separator +
                           "2_alt", "Chinese alternate 2");

    /**
     * Also resolved under gen/number, with the file named "00". The description marks it as
     * belonging to the same group as ALT_2.
     */
    public static final Playable DOUBLE_ZERO
        = new SystemPrompt("gen" + File.separator +
                           "number" + File.separator +
                           "00", "Chinese double zero");

    // Won
    public static final Playable KRW
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "KRW", "Won");

    // Hebrew
    public static final String HEBREW = "iw";
    /**
     * Major unit whose file name is the currency code itself. The plural SHEKELS appends "s" to
     * that code.
     */
    public static final Playable SHEKEL
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "ILS", "Shekel");
    /**
     * Plural formed by appending "s" to the code-based file name, giving "ILSs".
     */
    public static final Playable SHEKELS
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "ILSs", "Shekels");
    /**
     * Same description as SHEKEL, so only the "_nc" file path tells the two prompts apart.
     */
    public static final Playable SHEKEL_NC
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "ILS_nc", "Shekel");
    /**
     * The "_nc" counterpart of SHEKELS, again with the same description as the plain plural.
     */
    public static final Playable SHEKELS_NC
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "ILSs_nc", "Shekels");

    /**
     * Minor unit, named by the code plus "_fract". The plural adds "s" in the same way as the
     * major unit.
     */
    public static final Playable AGURA
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "ILS_fract", "Agura");
    /**
     * Plural minor unit, "ILS_fracts".
     */
    public static final Playable AGUROT
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "ILS_fracts", "Agurot");
    /**
     * The "_a" variant of the singular minor unit. Its description carries a prefix that AGURA's
     * does not.
     */
    public static final Playable AGURA_A
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "ILS_fract_a", "Ve agura");

    /**
     * Number form resolved under gen/number, the "_f" member of a pair with SHNEI's "_m" file.
     */
    public static final Playable SHTEI
        = new SystemPrompt("gen" + File.separator +
                           "number" + File.separator +
                           "2_rel_f", "Shtei");

    /**
     * The "_a" variant of SHTEI. Its description adds a prefix, matching the pattern of AGURA_A.
     */
    public static final Playable SHTEI_A
        = new SystemPrompt("gen" + File.separator +
                           "number" + File.separator +
                           "2_rel_f_a", "UShtei");

    /**
     * The "_m" counterpart of SHTEI, also under gen/number.
     */
    public static final Playable SHNEI
        = new SystemPrompt("gen" + File.separator +
                           "number" + File.separator +
                           "2_rel_m", "Shnei");

    /**
     * The "_a" variant of SHNEI, completing the four-way set of "_f"/"_m" files each with and
     * without "_a".
     */
    public static final Playable SHNEI_A
        = new SystemPrompt("gen" + File.separator +
                           "number" + File.separator +
                           "2_rel_m_a", "UShnei");

    // Thai
    public static final Playable THB
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "THB", "baht");
    /**
     * Plural major unit built by appending "s" to the code, the same scheme as SHEKELS.
     */
    public static final Playable THBs
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "THBs", "bahts");
    /**
     * The "_nc" file of the major unit. Unlike the shekel pair, its description differs from the
     * plain form's.
     */
    public static final Playable THB_nc
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "THB_nc", "Thai Baht");
    /**
     * The "_nc" plural. Its description uses the qualified name, as THB_nc does.
     */
    public static final Playable THBs_nc
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "THBs_nc", "Thai Bahts");
    /**
     * Minor unit using the code plus "_fract" scheme shared with AGURA.
     */
    public static final Playable THB_fract
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "THB_fract", "satang");
    /**
     * Plural minor unit, "_fracts", closing the set of major and minor unit files.
     */
    public static final Playable THB_fracts
        = new SystemPrompt("gen" + File.separator +
                           "currency" + File.separator +
                           "THB_fracts", "satangs");

}
