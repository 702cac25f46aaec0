/*
 * Holds the shared prompt tables and era year bounds that date generators read. DateGenerator
 * implements this interface, so it and subclasses such as DEDateGenerator use DAYS, MONTHS and
 * YEARS_2K without qualification. DAYS, MONTHS and MONTHS_G put EmptyPrompt at index 0 so that a
 * 1-based day or month can be used directly as the index; for example, MONTHS[5] is the "May"
 * prompt whose path is gen, date and may joined by the separator. YEARS_2K is 0-based and holds
 * eleven entries, read as YEARS_2K[year - 2000] for years 2000 through 2010. Every prompt path is
 * joined with File.separator, so it follows the host's path syntax.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
Defines a set of prompt constants used by date generators.
*/
public interface Constants extends com.cisco.prompt.impl.gen.Constants {

   /**
   Prompts for "first" through "thirty first"
   */
   static final Playable[] DAYS = {
      EmptyPrompt.prompt,
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "1",  "first"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2",  "second"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "3",  "third"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "4",  "fourth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "5",  "fifth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "6",  "sixth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "7",  "seventh"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "8",  "eighth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "9",  "ninth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "10", "tenth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "11", "eleventh"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "12", "twelfth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "13", "thirteenth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "14", "fourteenth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "15", "fifteenth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "16", "sixteenth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "17", "seventeenth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "18", "eighteenth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "19", "nineteenth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "20", "twentieth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "21", "twenty first"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "22", "twenty second"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "23", "twenty third"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "24", "twenty fourth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "25", "twenty fifth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "26", "twenty sixth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "27", "twenty seventh"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "28", "twenty eighth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "29", "twenty ninth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "30", "thirtieth"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "31", "thirty first"),
   };

   /**
   Prompt for "of" before a month.
   */
   static final Playable OF_MONTH =
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "of_month",
            "of (article before month");

   /**
   Prompt for "of" before a year.
   */
   static final Playable OF_YEAR =
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "of_year",
            "of (article before year");

   /**
   Prompt for "of" before a year earlier than 2000.
   */
   static final Playable OF_YEAR_BEFORE_2000 =
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "of_year_before_2000",
            "of (article before year");

   /**
   Prompt for "year".
   */
   static final Playable YEAR =
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "year", "year");

   /**
   Prompt for "month".
   */
   static final Playable MONTH =
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "month", "month");

   /**
   Prompt for "day".
   */
   static final Playable DAY =
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "day", "day");


   /**
   Prompts for "January" through "December".
   */
   static final Playable[] MONTHS = {
      EmptyPrompt.prompt,
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "jan", "January"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "feb", "February"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "mar", "March"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "apr", "April"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "may", "May"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "jun", "June"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "jul", "July"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "aug", "August"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "sep", "September"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "oct", "October"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "nov", "November"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "dec", "December"),
   };

   /**
   Prompts for "January" through "December" in genitive case.
   */
   static final Playable[] MONTHS_G = {
      EmptyPrompt.prompt,
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "jang", "January"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "febg", "February"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "marg", "March"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "aprg", "April"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "mayg", "May"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "jung", "June"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "julg", "July"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "augg", "August"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "sepg", "September"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "octg", "October"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "novg", "November"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "decg", "December"),
   };

  /**
   Prompts for "two thousand"-"two thousand ten".
   */
   static final Playable YEARS_2K[] = {
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2000", "two thousand"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2001", "two thousand one"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2002", "two thousand two"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2003", "two thousand three"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2004", "two thousand four"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2005", "two thousand five"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2006", "two thousand six"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2007", "two thousand seven"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2008", "two thousand eight"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2009", "two thousand nine"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2010", "two thousand ten"),
   };

   /**
   First year of the Heisei era.
   */
   static final int HEISEI_START = 1989;

   /**
   Last year of the Heisei era.
   */
   static final int HEISEI_END = 9999;

   /**
   First year of the Showa era.
   */
   static final int SHOWA_START = 1926;

   /**
   Last year of the Showa era.
   */
   static final int SHOWA_END = 1988;

   /**
   First year of the Taisho era.
   */
   static final int TAISHO_START = 1912;

   /**
   Last year of the Taisho era.
   */
   static final int TAISHO_END = 1925;

   /**
   First year of the Meiji era.
   */
   static final int MEIJI_START = 1868;

   /**
   Last year of the Meiji era.
   */
   static final int MEIJI_END = 1911;

   /**
    * Holds one {start, end} row of years per era, from newest to oldest, in the same order as
    * ERAS, so row i and ERAS[i] name the same era. The ranges meet without gaps: 1868-1911,
    * 1912-1925, 1926-1988 and 1989-9999. For example, 1950 lies only in row 1 (1926-1988), which
    * sits beside the showa prompt. HEISEI_END also caps DateGenerator's year handling, where any
    * year above 9999 yields an empty prompt, so changing it moves that cap as well.
    */
   final static int[][] REIGNS = {
      {HEISEI_START, HEISEI_END},
      {SHOWA_START,  SHOWA_END},
      {TAISHO_START, TAISHO_END},
      {MEIJI_START,  MEIJI_END},
   };

   /**
   Prompts for the eras of Heisei, Showa, Taisho, and Meiji.
   */
   static final Playable[] ERAS = {
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "heisei", "heisei"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "showa", "showa"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "taisho", "taisho"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "meiji", "meiji"),
   };

   /**
   Prompts for "two-thousand five-hundred forty" through "two-thousand five-hundred fifty"
   */
   static final Playable[] TH_YEARS = {
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2540", "two-thousand five-hundred forty"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2541", "two-thousand five-hundred forty-one"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2542", "two-thousand five-hundred forty-two"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2543", "two-thousand five-hundred forty-three"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2544", "two-thousand five-hundred forty-four"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2545", "two-thousand five-hundred forty-five"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2546", "two-thousand five-hundred forty-six"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2547", "two-thousand five-hundred forty-seven"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2548", "two-thousand five-hundred forty-eight"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2549", "two-thousand five-hundred forty-nine"),
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "2550", "two-thousand five-hundred fifty"),
   };
   /**
   Prompt for "Buddhist Era".
   */
   static final Playable BUDDHIST_ERA =
      new SystemPrompt("gen" + File.separator + "date" + File.separator + "buddhist", "Buddhist Era");
}
