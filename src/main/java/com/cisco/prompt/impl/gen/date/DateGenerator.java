package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentOutOfRangeException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
The <code>appendTo</code> method of this class accepts the following argument formats:

<table>
<tr><td><code>{java.util.Date}, {Boolean}</code></td>
<td>this will produce:
<ul>
<li><code>{day-of-the-month ordinal}{month} {year}</code></li>
</ul>
</td></tr>
<tr><td><code>{int}, {int}, {int}</code></td>
<td>where the <code>{int}</code> values represent year, month and day,
this will produce:
<ul>
<li><code>{day-of-the-month ordinal}{month} {year}</code></li>
</ul>
</td></tr>
<tr><td><code>{int}, {int}, {boolean}</code></td>
<td>where the first <code>{int}</code> represents a year,
and the second <code>{int}</code> represents a month,
this will produce:
<ul>
<li><code>{month} {year}</code></li>
</ul>
</td></tr>
<tr><td><code>{int}, {int}</code></td>
<td>where the first <code>{int}</code> represents a year,
and the second <code>{int}</code> represents a month,
this will produce:
<ul>
<li><code>{month} {year}</code></li>
</ul>
</td></tr>
</table>
*/
public abstract class DateGenerator implements PromptGenerator, Constants {

   /**
   Returns a prompt that reads the given year. Returns an empty prompt if the
   year is greater than 9999, or if <code>showYearsWhereUnspecified</code> is
   <code>true</code> and the year is the current year. Returns <code>null</code>
   for years outside 2000-2010 that subclasses must handle.
   */
   protected Playable getPlayable(int year, Locale locale, boolean showYearsWhereUnspecified) {
      // A year above the range is dropped silently rather than rejected, so the rest of the date
      // still plays.
      if (year > HEISEI_END) {
         return EmptyPrompt.prompt;
      }
      if (showYearsWhereUnspecified) {
         // The current year comes from a Calendar for this locale, so it follows that calendar's
         // notion of "now".
         Calendar currDate = Calendar.getInstance(locale);
         if (currDate.get(Calendar.YEAR) == year) {
            return EmptyPrompt.prompt;
         }
      }
      // Years 2000..2010 have recorded prompts. YEARS_2K is zero-based from 2000, e.g. 2007 reads
      // YEARS_2K[7].
      if ((year >= 2000) && (year <= 2010)) {
         return YEARS_2K[year - 2000];
      }
      // null is not an error. It tells the subclass to build the year prompt itself.
      return null;
   }

   /**
    * Returns a prompt representing the date
    */
   protected final Playable getPlayable(Date date, Locale locale, boolean showYearsWhereUnspecified)
         throws InvalidPromptArgumentException {
      Calendar calendar = Calendar.getInstance(locale);
      calendar.setTime(date);
      // Calendar.MONTH is zero-based (January is 0), so +1 gives the 1..12 month the other
      // overloads expect.
      return getPlayable(
          calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH) + 1,
          calendar.get(Calendar.DAY_OF_MONTH),
          locale, showYearsWhereUnspecified);
   }

   /**
   Returns a prompt that reads the given date.
   @throws InvalidPromptArgumentException if month is not in the range [1..12],
   or if day is not within the number of calendar days in the given month of the given year.
   */
   protected Playable getPlayable(int year, int month, int day, Locale locale, boolean showYearsWhereUnspecified)
      throws InvalidPromptArgumentException {

      // The month is checked first so that month - 1 below is a valid Calendar month, and so
      // subclasses can index MONTHS[month] safely.
      if ((month < 1) || (month > 12)) {
         throw new PromptArgumentOutOfRangeException("invalid month: " + month);
      }
      Calendar dt = Calendar.getInstance(locale);
      dt.set(Calendar.DAY_OF_MONTH, 1);
      dt.set(Calendar.YEAR, year);
      dt.set(Calendar.MONTH, month - 1);
      int lastDay = dt.getActualMaximum(Calendar.DAY_OF_MONTH);
      if ((day < 1) || (day > lastDay)) {
         throw new PromptArgumentOutOfRangeException("invalid day of month: " + day);
      }
      // Returning null means the arguments passed the checks. The subclass then builds the actual
      // prompt.
      return null;
   }

   /**
    * Returns a prompt that reads the given date in the given grammatical case.
    * Used for Russian dates.
    * @throws InvalidPromptArgumentException if month is not in the range [1..12],
    * or if day is not within the number of calendar days in the given month of the given year.
    */
   protected Playable getPlayable(int year, int month, int day, Locale locale, boolean showYearsWhereUnspecified, int cs)
         throws InvalidPromptArgumentException {

      // Same checks as the overload without cs. cs is not read here.
      if ((month < 1) || (month > 12)) {
         throw new PromptArgumentOutOfRangeException("invalid month: " + month);
      }
      Calendar dt = Calendar.getInstance(locale);
      dt.set(Calendar.DAY_OF_MONTH, 1);
      dt.set(Calendar.YEAR, year);
      dt.set(Calendar.MONTH, month - 1);
      int lastDay = dt.getActualMaximum(Calendar.DAY_OF_MONTH);
      if ((day < 1) || (day > lastDay)) {
         throw new PromptArgumentOutOfRangeException("invalid day of month: " + day);
      }
      return null;
   }

   /**
   Returns a prompt that reads the given month only.
   @throws InvalidPromptArgumentException if month is not in the range [1..12].
   */
   protected Playable getPlayable(int year, int month, Locale locale, boolean showYearsWhereUnspecified)
       throws InvalidPromptArgumentException {

      if ((month < 1) || (month > 12)) {
         throw new PromptArgumentOutOfRangeException("invalid month: " + month);
      }

      // Only the month is checked here. The year is not validated.
      return null;
   }

   /**
   The arguments must conform to the formats described for this class.
   @see com.cisco.prompt.impl.gen.date.DateGenerator
   */
   public void appendTo(PromptQueue queue, PromptContext constraints, Object[] args) throws PromptException {

      // A null argument array appends nothing.
      if (args == null) {
         return;
      }

      boolean showYearsWhereUnspecified = false;
      int cs = 0;

      // A fifth argument must be a Number.
      if (args.length > 4) {
         Object tempArg = args[4];
         if (tempArg instanceof Number) {
            cs = ((Number)tempArg).intValue();
         } else {
            throw new InvalidPromptArgumentException("invalid argument: " + tempArg);
         }
      }

      // This runs after the args[4] check, so a Number in args[3] overrides any cs taken from
      // args[4].
      if (args.length > 3) {
         Object tempArg = args[3];
         if (tempArg instanceof Boolean) {
            showYearsWhereUnspecified = ((Boolean) tempArg).booleanValue();
         } else if (tempArg instanceof Number) {
            cs = ((Number)tempArg).intValue();
         } else {
            throw new InvalidPromptArgumentException("invalid argument: " + tempArg);
         }
      }

      // With three or more arguments, args[0] is the year and args[1] the month. args[2] is either
      // the day (Number) or, in the month-and-year form, the showYearsWhereUnspecified flag, which
      // then replaces any Boolean from args[3].
      if (args.length >= 3) {
         Object tempArg = args[0];
         if (tempArg instanceof Number) {
            int y = ((Number) tempArg).intValue();
            tempArg = args[1];
            if (tempArg instanceof Number) {
               int m = ((Number) tempArg).intValue();
               tempArg = args[2];
               if (tempArg instanceof Number) {
                  // Only a locale whose string is exactly "ru_RU" takes the cased overload. Other
                  // Russian locales use the plain form.
                  Playable prompt;
                  
// Russian date form
                  if("ru_RU".equals(constraints.getLocale().toString())) {
                        prompt = getPlayable(y, m, ((Number) tempArg).intValue(), constraints.getLocale(), showYearsWhereUnspecified, cs);
                  } else {
                        prompt = getPlayable(y, m, ((Number) tempArg).intValue(), constraints.getLocale(), showYearsWhereUnspecified);
                  }
                  // A null prompt appends nothing to the queue.
                  if (prompt != null) {
                     prompt.appendTo(queue, constraints);
                  }
                  return;
               } else if (tempArg instanceof Boolean) {
                  Playable prompt = getPlayable(y, m, constraints.getLocale(), ((Boolean) tempArg).booleanValue());
                  if (prompt != null) {
                     prompt.appendTo(queue, constraints);
                  }
                  return;
               } else {
                  throw new InvalidPromptArgumentException("invalid argument: " + tempArg);
               }
            } else {
               throw new InvalidPromptArgumentException("invalid argument: " + tempArg);
            }
         } else {
            throw new InvalidPromptArgumentException("invalid argument: " + tempArg);
         }
      } else if (args.length >= 2) {
         // With exactly two arguments, a Boolean second argument only sets the flag. Control then
         // falls through to the single-argument handling of args[0] below.
         Object tempArg = args[1];
         if (tempArg instanceof Boolean) {
            showYearsWhereUnspecified = ((Boolean) tempArg).booleanValue();
         } else if (tempArg instanceof Number) {
            int m = ((Number) tempArg).intValue();
            tempArg = args[0];
            if (tempArg instanceof Number) {
               Playable prompt = getPlayable(((Number) tempArg).intValue(), m, constraints.getLocale(),
                     showYearsWhereUnspecified);
               if (prompt != null) {
                  prompt.appendTo(queue, constraints);
               }
               return;
            } else {
               throw new InvalidPromptArgumentException("invalid argument: " + tempArg);
            }
         } else {
            throw new InvalidPromptArgumentException("invalid argument: " + tempArg);
         }
      }

      // Reached with one argument, or with two when the second was a Boolean. An empty array
      // appends nothing.
      if (args.length >= 1) {
         Object tempArg = args[0];
         if (tempArg instanceof java.util.Date) {
            Playable prompt = getPlayable((Date) tempArg, constraints.getLocale(), showYearsWhereUnspecified);
            if (prompt != null) {
               prompt.appendTo(queue, constraints);
            }
            return;
         } else if (tempArg instanceof Number) {
            // A lone Number is read as a year only.
            Playable prompt = getPlayable(((Number) tempArg).intValue(), constraints.getLocale(), showYearsWhereUnspecified);
            if (prompt != null) {
               prompt.appendTo(queue, constraints);
            }
            return;
         } else {
            throw new InvalidPromptArgumentException("invalid argument: " + tempArg);
         }
      }
   }
}
