package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

/**
Generates German date prompts of the form:
   <dl>
      <dt>{day-of-the-month ordinal}{month} {year}
      </dt>
      <dd>e.g. "Der erste Mai"
      </dd>
   </dl>
<p>
and
   <dl>
      <dt>{month}{year}
      </dt>
      <dd>e.g. "Januar f&uuml;nfzehnhunderteinund&auml;chzig"
      </dd>
   </dl>
*/
public class DEDateGenerator extends DateGenerator {

   /**
   Returns a prompt that reads the given year, spoken in hundreds where the
   year is not within the first twenty years of a millennium.
   */
   protected Playable getPlayable(int year, Locale locale, boolean showYearsWhereUnspecified) {
      Playable prompt = super.getPlayable(year, locale, showYearsWhereUnspecified);
      if (prompt != null) {
         return prompt;
      }
      ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

      // Years within the first twenty of a millennium are read as one whole number, e.g. 2015 or
      // 1009. Everything else is read in hundreds. Java's % is negative for negative years, so
      // those always take the hundreds branch.
      if ((year % 1000 >= 0) && (year % 1000 < 20)) {
         datePrompt.add(new GeneratedNumber(year));
      } else {
         // For example, 1981 gives prefix 19 and rest 81. 1900 gives 19 then HUNDRED. 1905 gives
         // 19, a zero, then 5.
         int rest = year % 100;
         int prefix = year / 100;

         datePrompt.add(new GeneratedNumber(prefix));
         if (rest == 0) {
            datePrompt.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
         } else if (rest < 10) {
            datePrompt.add(new GeneratedNumber(0L, false));
            datePrompt.add(new GeneratedNumber(rest, false));
         } else {
            datePrompt.add(new GeneratedNumber(rest));
         }
      }
      return datePrompt;
   }

   protected Playable getPlayable(int year, int month, int day, Locale locale, boolean showYearsWhereUnspecified)
      throws InvalidPromptArgumentException {
      Playable prompt = super.getPlayable(year, month, day, locale, showYearsWhereUnspecified);
      if (prompt != null) {
         return prompt;
      }
      ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

      // DAYS and MONTHS start with an empty prompt at index 0, so day and month index them
      // directly. The super call has already rejected a month outside 1..12 and a day below 1 or
      // past the month's last day.
      datePrompt.add(DAYS[day]);
      datePrompt.add(MONTHS[month]);
      // The year part may be an empty prompt, either for years above 9999 or for the current year
      // when showYearsWhereUnspecified is true.
      datePrompt.add(getPlayable(year, locale, showYearsWhereUnspecified));

      return datePrompt;
   }

   protected Playable getPlayable(int year, int month, Locale locale, boolean showYearsWhereUnspecified)
      throws InvalidPromptArgumentException {
      Playable prompt = super.getPlayable(year, month, locale, showYearsWhereUnspecified);
      if (prompt != null) {
         return prompt;
      }
      ConcatenatedPrompt datePrompt = new ConcatenatedPrompt();

      datePrompt.add(MONTHS[month]);
      datePrompt.add(getPlayable(year, locale, showYearsWhereUnspecified));

      return datePrompt;
   }
}
