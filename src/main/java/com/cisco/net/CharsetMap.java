/*
 * Maps locale strings to ordered lists of charset names and picks one charset for a locale,
 * optionally limited by a comma-separated list of acceptable charsets. A static table filled once
 * at class load holds the lists, with the preferred charset first in each. Every lookup goes
 * through guessCharsetsFromLocale, which shortens the locale one underscore segment at a time
 * until a table key matches. selectCharset adds the Unicode names after the locale's list and
 * matches the accept list against the result. Instances only hold a fallback charset that
 * getCharsetFor returns when the locale has no entry.
 */
package com.cisco.net;

import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class CharsetMap {

    // ASCII

    public static final String US_ASCII = "US-ASCII";

    // ISO-8859

    public static final String ISO_8859_1 = "ISO-8859-1";
    public static final String ISO_8859_2 = "ISO-8859-2";
    public static final String ISO_8859_3 = "ISO-8859-3";
    public static final String ISO_8859_4 = "ISO-8859-4";
    public static final String ISO_8859_5 = "ISO-8859-5";
    public static final String ISO_8859_6 = "ISO-8859-6";
    public static final String ISO_8859_7 = "ISO-8859-7";
    public static final String ISO_8859_8 = "ISO-8859-8";
    public static final String ISO_8859_9 = "ISO-8859-9";
    public static final String ISO_8859_10 = "ISO-8859-10";
    public static final String ISO_8859_11 = "ISO-8859-11";
    public static final String ISO_8859_13 ="ISO-8859-13";
    public static final String ISO_8859_14 = "ISO-8859-14";
    public static final String ISO_8859_15 = "ISO-8859-15";

    // CNS 11643

    public static final String ISO_2022_CN = "ISO-2022-CN";
    public static final String ISO_2022_CN_EXT = "ISO-2022-CN-EXT";

    // KS X 1001

    public static final String ISO_2022_KR = "ISO-2022-KR";

    // JIS X 0201/0208/0212

    public static final String ISO_2022_JP = "ISO-2022-JP";
    public static final String ISO_2022_JP_2 = "ISO-2022-JP-2";

    // Chinese
    public static final String Big5 = "Big5";
    public static final String EUC_CN = "EUC-CN";

    // Japanese

    public static final String EUC_JP = "EUC-JP";
    public static final String Shift_JIS = "Shift_JIS";

    // Korean

    public static final String EUC_KR = "EUC-KR";

    // Taiwan

    public static final String EUC_TW = "EUC-TW";

    // KOI8

    public static final String KOI8_R = "KOI8-R";
    public static final String KOI8_U = "KOI8-U";

    // Chinese

    public static final String GB2312 = "GB2312";

    // Vietnamese

    public static final String VISCII = "VISCII";

    // Unicode

    public static final String UCS_2 = "UCS-2";
    public static final String UTF_7 = "UTF-7";
    public static final String UTF_8 = "UTF-8";

    /**
     * Unicode fallback list, in order UTF-8, UTF-7, UCS-2. selectCharset appends it after every
     * locale's candidates and uses it alone when the locale is unknown, so an unknown locale with
     * no accept limit yields UTF-8.
     */
    public static final String[] UNICODES = {UTF_8, UTF_7, UCS_2};

    /**
     * Keys have the form that Locale.toString gives, a language or language_COUNTRY. Values are
     * String arrays whose index 0 is the single-charset answer, so reordering an entry changes
     * what guessCharsetFromLocale and getCharsetFor return.
     */
    private static Hashtable map = new Hashtable();

    static {

	map.put("ar", new String[] {ISO_8859_6});
	map.put("af", new String[] {ISO_8859_1});
	map.put("be", new String[] {ISO_8859_5,KOI8_R});
	map.put("bg", new String[] {ISO_8859_5});
	map.put("br", new String[] {
		    ISO_8859_1, ISO_8859_9, ISO_8859_3,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});

	map.put("ca", new String[] {
		    ISO_8859_1,ISO_8859_9,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});

	map.put("cs", new String[] {ISO_8859_2});
	map.put("cy", new String[] {UTF_8, UTF_7, UCS_2,ISO_8859_14});
	map.put("da", new String[] {
		    ISO_8859_1,ISO_8859_4,ISO_8859_9,ISO_8859_10,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_13, ISO_8859_14, ISO_8859_15});

	map.put("de", new String[] {
		    ISO_8859_1,ISO_8859_2,ISO_8859_3,
		    ISO_8859_4,ISO_8859_9,ISO_8859_10,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15,ISO_8859_13});

	map.put("el", new String[] {ISO_8859_7});
	map.put("en", new String[] {
		    US_ASCII, ISO_8859_1, ISO_8859_2,
		    ISO_8859_3, ISO_8859_4, ISO_8859_5,
		    ISO_8859_6, ISO_8859_7, ISO_8859_8,
		    ISO_8859_9, ISO_8859_10, ISO_2022_JP,
		    ISO_2022_JP_2, ISO_2022_KR,ISO_2022_CN_EXT,
		    ISO_2022_CN, EUC_JP, EUC_KR,
		    EUC_CN,GB2312,KOI8_R, KOI8_U,
		    UTF_8, UTF_7, UCS_2, ISO_8859_11,
		    ISO_8859_13,ISO_8859_14, ISO_8859_15,
		    VISCII
		});
	map.put("eo", new String[] {ISO_8859_3});
	map.put("es", new String[] {
		    ISO_8859_1, ISO_8859_9,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});
	map.put("et", new String[] {ISO_8859_10, ISO_8859_4,
				    UTF_8, UTF_7, UCS_2,
				    ISO_8859_13,ISO_8859_15});
	map.put("eu", new String[] {
		    ISO_8859_1, ISO_8859_9, ISO_8859_3,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});

	map.put("fa", new String[] {UTF_8, UTF_7, UCS_2,ISO_8859_6});
	map.put("fi", new String[] {
		    ISO_8859_4,ISO_8859_10,
		    ISO_8859_2,ISO_8859_3,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_13,ISO_8859_15,
		    ISO_8859_1,ISO_8859_9,
		    ISO_8859_14});
	map.put("fo", new String[] {
		    ISO_8859_1,ISO_8859_10,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_15});
	map.put("fr", new String[] {
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_15,ISO_8859_1,
		    ISO_8859_3,ISO_8859_9,
		    ISO_8859_14});
	// The lookup tries the full locale string before its language prefix, so "fr_CA" and "fr_CA_x"
	// resolve here rather than to the "fr" entry, which lists UTF-8 first.
	map.put("fr_CA", new String[] {
		    ISO_8859_1, ISO_8859_3, ISO_8859_9,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_15, ISO_8859_14});
	map.put("fy", new String[] {
		    ISO_8859_1, ISO_8859_9, ISO_8859_3,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_15});
	map.put("ga", new String[] {
		    ISO_8859_1, ISO_8859_14,
		    UTF_8,UTF_7,UCS_2,
		    ISO_8859_9, ISO_8859_10,
		    ISO_8859_15,
		    ISO_8859_2, ISO_8859_3});
	map.put("gd", new String[] {
		    ISO_8859_1,ISO_8859_9,
		    UTF_8,UTF_7,UCS_2,
		    ISO_8859_15});
	map.put("gl", new String[] {
		    ISO_8859_1, ISO_8859_9, ISO_8859_3,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});

	map.put("he", new String[] {ISO_8859_8,UTF_8, UTF_7, UCS_2,ISO_8859_14});
	map.put("hr", new String[] {ISO_8859_2});
	map.put("hu", new String[] {ISO_8859_2});
	map.put("is", new String[] {ISO_8859_1,ISO_8859_10,
				    UTF_8, UTF_7, UCS_2,ISO_8859_15});
	map.put("it", new String[] {
		    ISO_8859_1,ISO_8859_3,ISO_8859_9,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});
	map.put("iw", new String[] {ISO_8859_8,UTF_8, UTF_7, UCS_2,ISO_8859_14});

	map.put("ja", new String[] {ISO_2022_JP_2,ISO_2022_JP,EUC_JP,Shift_JIS});
	map.put("ji", new String[] {ISO_8859_8});
	map.put("kl", new String[] {
		    ISO_8859_1,ISO_8859_4,ISO_8859_9,ISO_8859_10,
		    ISO_8859_3,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14,ISO_8859_15});
	map.put("ko", new String[] {ISO_2022_KR,EUC_KR});
	map.put("la", new String[] {
		    ISO_8859_1, ISO_8859_2, ISO_8859_3, ISO_8859_4,
		    ISO_8859_9, ISO_8859_10, ISO_8859_5, ISO_8859_6,
		    ISO_8859_7, ISO_8859_8,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14,ISO_8859_15,ISO_8859_13,US_ASCII});

	map.put("lt", new String[] {ISO_8859_10,ISO_8859_4,
				    UTF_8, UTF_7, UCS_2,
				    ISO_8859_13});

	map.put("lv", new String[] {ISO_8859_10,ISO_8859_4,
				    UTF_8, UTF_7, UCS_2,
				    ISO_8859_13});

	map.put("mk", new String[] {ISO_8859_5});
	map.put("mt", new String[] {ISO_8859_3});
	map.put("nl", new String[] {
		    ISO_8859_1,ISO_8859_9,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_15});
	map.put("no", new String[] {
		    ISO_8859_1,ISO_8859_4,ISO_8859_9,ISO_8859_10,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_13, ISO_8859_14, ISO_8859_15});

	map.put("pl", new String[] {ISO_8859_2, UTF_8, UTF_7, UCS_2,ISO_8859_13});
	map.put("pt", new String[] {
		    ISO_8859_1,ISO_8859_3,ISO_8859_9,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});
	map.put("rm", new String[] {
		    ISO_8859_1,ISO_8859_9,ISO_8859_3,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});


	map.put("ro", new String[] {ISO_8859_2});
	map.put("ru", new String[] {ISO_8859_5,KOI8_R});
	map.put("sh", new String[] {ISO_8859_5,KOI8_R,ISO_8859_2});
	map.put("sk", new String[] {ISO_8859_2});
	map.put("sl", new String[] {ISO_8859_2, ISO_8859_4,ISO_8859_10,
				    UTF_8, UTF_7, UCS_2,
				    ISO_8859_13});

	map.put("sq", new String[] {
		    ISO_8859_2,ISO_8859_1,ISO_8859_9,ISO_8859_3,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15});

	map.put("sr", new String[] {ISO_8859_5,KOI8_R});
	map.put("sv", new String[] {
		    ISO_8859_1,ISO_8859_4,ISO_8859_9,ISO_8859_10,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_14, ISO_8859_15, ISO_8859_13});

	map.put("th", new String[] {UTF_8, UTF_7, UCS_2, ISO_8859_11});
	map.put("tr", new String[] {
		    ISO_8859_9,
		    UTF_8, UTF_7, UCS_2,
		    ISO_8859_3});
	map.put("uk", new String[] {KOI8_U,
				    UTF_8, UTF_7, UCS_2,
				    ISO_8859_5,
				    KOI8_R
		});
	map.put("ur", new String[] {UTF_8, UTF_7, UCS_2,ISO_8859_6});
	map.put("vi", new String[] {UTF_8, UTF_7, UCS_2,VISCII});
	map.put("vo", new String[] {ISO_8859_1});
	map.put("zh",new String[] {
		    ISO_2022_CN_EXT,ISO_2022_CN,
		    GB2312,EUC_CN
		});
	// As with fr_CA, a country-specific entry shadows its language entry: "zh_TW" gets Big5 and
	// EUC-TW, while "zh_CN" finds no key and falls back to "zh".
	map.put("zh_TW",new String[] {
		    ISO_2022_CN_EXT,ISO_2022_CN,
		    Big5,EUC_TW
		});
    }

    public static final String DEFAULT_CHARSET = UTF_8;

    /**
     * Fallback for getCharsetFor. It is stored as given, so a null here makes getCharsetFor return
     * null for locales with no table entry.
     */
    private String defaultCharset;

    public CharsetMap() {
	this(DEFAULT_CHARSET);
    }

    public CharsetMap(String defaultCharset) {
	this.defaultCharset = defaultCharset;
    }

    /************************************************************************/
    /*                                                                      */
    /* Charset Selection                                                    */
    /*                                                                      */
    /* This function selects the correct charset with given locale and      */
    /* accepted charset list                                                */
    /*                                                                      */
    /************************************************************************/

    public static String selectCharset(Locale locale, String accept) {
	// Calls locale.toString() directly, so a null Locale throws NullPointerException. The same
	// holds for the other Locale overloads.
	return selectCharset(locale.toString(),accept);
    }

    public static String selectCharset(String locale, String accept) {
	// The table's candidates are searched first and the Unicode names last, so a charset that
	// appears in both resolves to the table's spelling.
	String[] charsets = guessCharsetsFromLocale(locale.toString());
	if (charsets == null) {
	    charsets = UNICODES;
	} else {
	    // Builds a new array instead of appending to the stored one, which keeps the shared table
	    // unchanged. Locales whose list already names UTF-8 end up with it twice, which does no
	    // harm because the first match returns.
	    String[] tmp = new String[charsets.length+UNICODES.length];
	    System.arraycopy(charsets,0,tmp,0,charsets.length);
	    System.arraycopy(UNICODES,0,tmp,charsets.length,UNICODES.length);
	    charsets = tmp;
	}
	// A '*' anywhere in accept, or no accept list at all, means any charset is acceptable, so the
	// locale's first candidate is returned without parsing.
	if (accept != null && accept.indexOf('*') == -1) {
	    // The outer loop follows the order of the accept list, so the first acceptable token that
	    // matches any candidate wins, whatever its position among the candidates. For example,
	    // locale "ja_JP" with accept "utf-8, Shift_JIS" returns "UTF-8". Each token is compared
	    // whole, ignoring case, after trimming spaces.
	    StringTokenizer parser = new StringTokenizer(accept,",");
	    while (parser.hasMoreTokens()) {
		String charset = parser.nextToken().trim();
		if (charsets != null) {
		    for (int i=0; i < charsets.length; i++) {
			if (charset.equalsIgnoreCase(charsets[i]))
			    return charsets[i];
		    }
		}
	    }
	    // None of the acceptable charsets fits the locale or the Unicode fallbacks, so null tells
	    // the caller that no choice was possible.
	    return null;
	} else {
	    // With no restriction this is the table's preferred charset for the locale, or UTF-8 when
	    // the locale is unknown.
	    return charsets[0];
	}
    }

    /************************************************************************/
    /*                                                                      */
    /* Get Preferred Charset from Locale                                    */
    /*                                                                      */
    /************************************************************************/

    public static String[] guessCharsetsFromLocale(Locale locale) {
	return guessCharsetsFromLocale(locale.toString());
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes later lookups for
     * every locale sharing that key. Returns null when no prefix of the locale is a key.
     */
    public static String[] guessCharsetsFromLocale(String locale) {
	while (true) {
	    String[] charsets = (String[])CharsetMap.map.get(locale);
	    if (charsets != null)
		return charsets;
	    // Strips the last "_segment" and retries: "de_DE_EURO" tries "de_DE", then "de". An
	    // underscore at index 0 ends the search, so strings like "_US" or "" return null instead
	    // of looking up an empty key.
	    int i = locale.lastIndexOf('_');
	    if (i <= 0) {
		return null;
	    } else {
		locale = locale.substring(0,i);
	    }
	}
    }

    public static String guessCharsetFromLocale(Locale locale) {
	return guessCharsetFromLocale(locale.toString());
    }

    /**
     * Reduces the candidate list to its first, preferred entry, or null for an unmapped locale.
     */
    public static String guessCharsetFromLocale(String locale) {
	String[] charsets = guessCharsetsFromLocale(locale);
	return charsets == null ? null : charsets[0];
    }

    public static String guessCharsetFromLocale(Locale locale, String def) {
	return guessCharsetFromLocale(locale.toString(), def);
    }

    /**
     * Same lookup, with def standing in for null. For example, ("xx", "ISO-8859-1") returns
     * "ISO-8859-1".
     */
    public static String guessCharsetFromLocale(String locale, String def) {
	String charset = guessCharsetFromLocale(locale);
	return charset != null ? charset : def;
    }

    public final String getCharsetFor(Locale locale) {
	return getCharsetFor(locale.toString());
    }

    /**
     * Uses the charset given at construction as the fallback, which is UTF-8 when the no-argument
     * constructor was used.
     */
    public final String getCharsetFor(String locale) {
	return guessCharsetFromLocale(locale, this.defaultCharset);
    }
}
