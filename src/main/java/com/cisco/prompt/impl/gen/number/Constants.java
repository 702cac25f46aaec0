package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * Prompt constants for the number and ordinal generators. Every language
 * records the same file names in its own locale directory, so one table
 * serves all the generators: cardinals live under gen/number, ordinals under
 * gen/ordinals. A file is named after the value it speaks, followed by the
 * form it is recorded in, e.g. "21_f" (feminine), "5gen" (genitive),
 * "100ord_m" (masculine ordinal).
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {

   static final String NUMBER_DIR  = "gen" + File.separator + "number" + File.separator;
   static final String ORDINAL_DIR = "gen" + File.separator + "ordinals" + File.separator;

   /**
    * Suffixes of the grammatical types (cases) the case tables are indexed by:
    * 0 nominative, 1 genitive, 2 the compound form used before ordinal words.
    */
   static final String[] CASES = { "", "gen", "comp" };

   /**
    * Builds the tables below. Entry i of a table speaks the value
    * i * scale + offset; the entries below the first one play nothing.
    */
   static final class Table {

      private Table() {
      }

      static Playable[] of(String dir, int first, int last, long scale, long offset, String suffix) {
         Playable[] table = new Playable[last + 1];
         for (int i = 0; i <= last; i++) {
            if (i < first) {
               table[i] = EmptyPrompt.prompt;
            }
            else {
               String value = String.valueOf(i * scale + offset);
               table[i] = new SystemPrompt(dir + value + suffix, value + suffix);
            }
         }
         return table;
      }

      /**
       * Row c holds the forms of a scale word for case c: column 1 follows
       * one, columns 2 to 4 follow a count ending in 2, 3 or 4, and column 5
       * follows any other count.
       */
      static Playable[][] cases(String word) {
         Playable[][] table = new Playable[CASES.length][];
         for (int c = 0; c < CASES.length; c++) {
            table[c] = new Playable[6];
            table[c][0] = EmptyPrompt.prompt;
            for (int k = 1; k <= 5; k++) {
               String name = word + "_" + k + CASES[c];
               table[c][k] = new SystemPrompt(NUMBER_DIR + name, name);
            }
         }
         return table;
      }

      /**
       * Row c holds the cardinals i * scale, first &lt;= i &lt;= last, recorded in case c.
       */
      static Playable[][] cases(int first, int last, long scale) {
         Playable[][] table = new Playable[CASES.length][];
         for (int c = 0; c < CASES.length; c++) {
            table[c] = of(NUMBER_DIR, first, last, scale, 0L, CASES[c]);
         }
         return table;
      }
   }

   /* cardinals */

   /**
    * 0 to 99, indexed by value.
    */
   static final Playable[] NUMBERS     = Table.of(NUMBER_DIR, 0, 99, 1L, 0L, "");
   static final Playable[] NUMBERS_F   = Table.of(NUMBER_DIR, 0, 99, 1L, 0L, "_f");
   static final Playable[][] NUMBERS_C = Table.cases(0, 99, 1L);

   /**
    * Ten to nineteen, indexed by the units digit: TEENS[0] is ten.
    */
   static final Playable[] TEENS       = Table.of(NUMBER_DIR, 0, 9, 1L, 10L, "");
   /**
    * Twenty to ninety, indexed by the tens digit (2 to 9).
    */
   static final Playable[] TENS        = Table.of(NUMBER_DIR, 2, 9, 10L, 0L, "");
   /**
    * The forms ending in one (1, 21, 31, ...), indexed by the tens digit.
    */
   static final Playable[] TENS_ONE_F    = Table.of(NUMBER_DIR, 0, 9, 10L, 1L, "_f");
   static final Playable[] ES_TENS_ONE_M = Table.of(NUMBER_DIR, 0, 9, 10L, 1L, "_m");
   static final Playable[] ES_TENS_ONE_F = TENS_ONE_F;

   /**
    * One hundred to nine hundred, indexed by the hundreds digit.
    */
   static final Playable[] HUNDREDS      = Table.of(NUMBER_DIR, 1, 9, 100L, 0L, "");
   static final Playable[][] HUNDREDS_C  = Table.cases(1, 9, 100L);
   static final Playable[] ES_HUNDREDS   = HUNDREDS;
   static final Playable[] ES_HUNDREDS_F = Table.of(NUMBER_DIR, 1, 9, 100L, 0L, "_f");
   static final Playable HUNDRED_PREFIX  = new SystemPrompt(NUMBER_DIR + "100pre", "hundred (prefix)");

   static final Playable TWO_D1          = TWO_D;

   static final Playable NEGATIVE    = new SystemPrompt(NUMBER_DIR + "negative", "negative");
   static final Playable MINUS       = new SystemPrompt(NUMBER_DIR + "minus", "minus");
   static final Playable AND         = new SystemPrompt(NUMBER_DIR + "and", "and");

   /* scale words; the plural follows a count above one */

   static final Playable THOUSANDS   = new SystemPrompt(NUMBER_DIR + "thousands", "thousands");
   static final Playable MILLION     = new SystemPrompt(NUMBER_DIR + "million", "million");
   static final Playable MILLIONS    = new SystemPrompt(NUMBER_DIR + "millions", "millions");
   static final Playable BILLION     = new SystemPrompt(NUMBER_DIR + "billion", "billion");
   static final Playable BILLIONS    = new SystemPrompt(NUMBER_DIR + "billions", "billions");
   static final Playable TRILLION    = new SystemPrompt(NUMBER_DIR + "trillion", "trillion");
   static final Playable TRILLIONS   = new SystemPrompt(NUMBER_DIR + "trillions", "trillions");

   /**
    * Arabic dual forms (two thousand, two million, ...).
    */
   static final Playable THOUSANDS_AR2 = new SystemPrompt(NUMBER_DIR + "1000_ar2", "two thousand");
   static final Playable MILLIONS_AR2  = new SystemPrompt(NUMBER_DIR + "million_ar2", "two million");
   static final Playable BILLIONS_AR2  = new SystemPrompt(NUMBER_DIR + "billion_ar2", "two billion");
   static final Playable TRILLIONS_AR2 = new SystemPrompt(NUMBER_DIR + "trillion_ar2", "two trillion");

   /**
    * Case tables of the scale words, indexed [case][form].
    */
   static final Playable[][] THOUSANDS_C = Table.cases("1000");
   static final Playable[][] MILLIONS_C  = Table.cases("million");
   static final Playable[][] BILLIONS_C  = Table.cases("billion");
   static final Playable[][] TRILLIONS_C = Table.cases("trillion");

   /**
    * Chinese and Korean units of ten thousand and a hundred million, and the
    * Chinese forms of one to nineteen spoken after a higher unit.
    */
   static final Playable UNITS_10K       = new SystemPrompt(NUMBER_DIR + "10000", "ten thousand");
   static final Playable UNITS_100M      = new SystemPrompt(NUMBER_DIR + "100000000", "hundred million");
   static final Playable[] CN_TENS_UNITS = Table.of(NUMBER_DIR, 1, 19, 1L, 0L, "_tu");

   /**
    * Japanese units (man, oku, cho, the combined 1 and 8 cho), zero (rei) and
    * the combined hundreds and thousands, indexed by their digit.
    */
   static final Playable MAN              = new SystemPrompt(NUMBER_DIR + "man", "man");
   static final Playable OKU              = new SystemPrompt(NUMBER_DIR + "oku", "oku");
   static final Playable CHO              = new SystemPrompt(NUMBER_DIR + "cho", "cho");
   static final Playable ICCHO            = new SystemPrompt(NUMBER_DIR + "iccho", "iccho");
   static final Playable HACCHO           = new SystemPrompt(NUMBER_DIR + "haccho", "haccho");
   static final Playable REI              = new SystemPrompt(NUMBER_DIR + "rei", "rei");
   static final Playable[] JP_HUNDREDS    = Table.of(NUMBER_DIR, 1, 9, 100L, 0L, "");
   static final Playable[] JP_THOUSANDS   = Table.of(NUMBER_DIR, 1, 9, 1000L, 0L, "");

   /**
    * Thai place values, indexed by their digit (millions up to ten).
    */
   static final Playable[] TH_HUNDREDS          = Table.of(NUMBER_DIR, 1, 9, 100L, 0L, "");
   static final Playable[] TH_THOUSANDS         = Table.of(NUMBER_DIR, 1, 9, 1000L, 0L, "");
   static final Playable[] TH_TEN_THOUSANDS     = Table.of(NUMBER_DIR, 1, 9, 10000L, 0L, "");
   static final Playable[] TH_HUNDRED_THOUSANDS = Table.of(NUMBER_DIR, 1, 9, 100000L, 0L, "");
   static final Playable[] TH_MILLIONS          = Table.of(NUMBER_DIR, 1, 10, 1000000L, 0L, "");

   /**
    * Malay one hundred (seratus) and one thousand (seribu).
    */
   static final Playable SERATUS = new SystemPrompt(NUMBER_DIR + "seratus", "seratus");
   static final Playable SERIBU  = new SystemPrompt(NUMBER_DIR + "seribu", "seribu");

   /* ordinals */

   /**
    * First to hundredth, indexed by value; ORDINALS[0] plays nothing.
    */
   static final Playable[] ORDINALS   = Table.of(ORDINAL_DIR, 1, 100, 1L, 0L, "ord");
   static final Playable[] ORDINALS_M = Table.of(ORDINAL_DIR, 1, 100, 1L, 0L, "ord_m");
   static final Playable[] ORDINALS_F = Table.of(ORDINAL_DIR, 1, 100, 1L, 0L, "ord_f");

   static final Playable FIRST_M         = ORDINALS_M[1];
   static final Playable FIRST_F         = ORDINALS_F[1];
   /**
    * French "unieme", the first spoken at the end of a compound ordinal.
    */
   static final Playable FR_CONCAT_FIRST = new SystemPrompt(ORDINAL_DIR + "1ord_concat", "first (compound)");

   static final Playable HUNDREDTH    = new SystemPrompt(ORDINAL_DIR + "100ord", "hundredth");
   static final Playable HUNDREDTH_M  = new SystemPrompt(ORDINAL_DIR + "100ord_m", "hundredth");
   static final Playable HUNDREDTH_F  = new SystemPrompt(ORDINAL_DIR + "100ord_f", "hundredth");
   static final Playable THOUSANDTH_M = new SystemPrompt(ORDINAL_DIR + "1000ord_m", "thousandth");
   static final Playable THOUSANDTH_F = new SystemPrompt(ORDINAL_DIR + "1000ord_f", "thousandth");

   /**
    * Hundredth to nine hundredth and thousandth to nine thousandth, indexed
    * by their digit; entry 0 plays nothing.
    */
   static final Playable[] HUNDREDS_ORDINALS    = Table.of(ORDINAL_DIR, 1, 9, 100L, 0L, "ord");
   static final Playable[] HUNDREDS_ORDINALS_F  = Table.of(ORDINAL_DIR, 1, 9, 100L, 0L, "ord_f");
   static final Playable[] THOUSANDS_ORDINALS   = Table.of(ORDINAL_DIR, 1, 9, 1000L, 0L, "ord");
   static final Playable[] THOUSANDS_ORDINALS_F = Table.of(ORDINAL_DIR, 1, 9, 1000L, 0L, "ord_f");

   /**
    * Words that make an ordinal of a cardinal: Thai "thi", Chinese "di",
    * Korean "beonjjae", Japanese "ban".
    */
   static final Playable TEE            = new SystemPrompt(ORDINAL_DIR + "tee", "tee");
   static final Playable ORDINAL_PREFIX = new SystemPrompt(ORDINAL_DIR + "prefix", "ordinal prefix");
   static final Playable ORD            = new SystemPrompt(ORDINAL_DIR + "ord", "ordinal");
   static final Playable BAN            = new SystemPrompt(ORDINAL_DIR + "ban", "ban");
}
