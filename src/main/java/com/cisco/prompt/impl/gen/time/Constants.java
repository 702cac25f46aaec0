/*
 * Declares shared, ready-made Playable prompt objects for speaking times: single words and phrases
 * such as the two halves of the day, hour and minute words and parts of the day, plus four lookup
 * tables indexed by an hour or minute number. Each prompt is a SystemPrompt built from a relative
 * path that joins "gen", "time" and a file name with the platform's File.separator, with a short
 * English phrase as the second argument. Every field of an interface is implicitly public, static
 * and final, so these objects are built once when the interface is initialized and then shared by
 * all code that reads them, including implementing classes that use the names unqualified. Callers
 * either pick a word by field name or index a table with a numeric hour or minute and use the
 * element found there.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * The time(generic) constant prompt file.
 * <br>
 * This prompt file includes prompts that can be reused.
 * The time(generic) constant prompt has the most general time prompt elements, such as
 * AM, PM, hour, minute, clock etc.
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {

  /**
   * AM and PM differ only in file name and phrase, and both sit in the same gen/time folder. The
   * path for AM is gen/time/AM where the separator is a slash and gen\time\AM where it is a
   * backslash, so the path stays relative and follows the running platform instead of fixing one
   * separator.
   */
  final static Playable AM = new SystemPrompt("gen" + File.separator + "time" + File.separator + "AM", "am");
  /**
   * Every field here is a constant reference, so assigning a new object to PM or any other field
   * fails to compile. A field with the same name in the parent Constants interface would be hidden
   * by this one when reached through this type.
   */
  final static Playable PM = new SystemPrompt("gen" + File.separator + "time" + File.separator + "PM", "pm");
  /**
   * Unlike AM and PM, this file name is all lower case. File names are case sensitive on some
   * platforms, so a stored file renamed for this prompt must keep exactly this spelling.
   */
  final static Playable OCLOCK = new SystemPrompt("gen" + File.separator + "time" + File.separator + "oclock", "oclock");
  final static Playable AND = new SystemPrompt("gen" + File.separator + "time" + File.separator + "and", "and");
  /**
   * Singular and plural forms are separate objects. Nothing here chooses between them by count, so
   * that choice is left to whoever uses these fields.
   */
  final static Playable MINUTE = new SystemPrompt("gen" + File.separator + "time" + File.separator + "minute", "minute");
  final static Playable MINUTES = new SystemPrompt("gen" + File.separator + "time" + File.separator + "minutes", "minutes");
  /**
   * MINUTES2 carries the same phrase "minutes" as MINUTES but names a different file, minutes2.
   * Two distinct recordings therefore share one phrase, and anything that goes only by the phrase
   * cannot tell them apart. The field name is the only way to choose between them.
   */
  final static Playable MINUTES2 = new SystemPrompt("gen" + File.separator + "time" + File.separator + "minutes2", "minutes");
  /**
   * HOUR and HOURS follow the same singular and plural split as the minute fields, which again
   * leaves the choice of form to the code that reads these constants.
   */
  final static Playable HOUR = new SystemPrompt("gen" + File.separator + "time" + File.separator + "hour", "hour");
  final static Playable HOURS = new SystemPrompt("gen" + File.separator + "time" + File.separator + "hours", "hours");
  /**
   * HOURS2 mirrors MINUTES2: it has the same phrase as HOURS but a different file, hours2, so the
   * two must be told apart by field and not by phrase.
   */
  final static Playable HOURS2 = new SystemPrompt("gen" + File.separator + "time" + File.separator + "hours2", "hours");
  /**
   * NOON and MIDNIGHT name single moments, while the four fields after them name spans of the day.
   * All six are bare words with no leading preposition.
   */
  final static Playable NOON = new SystemPrompt("gen" + File.separator + "time" + File.separator + "noon", "noon");
  /**
   * MIDNIGHT is a separate prompt from GEN_HOUR[0] and GEN_HOUR[24], which carry hour phrases.
   * Which of these is used for the hour that starts or ends a day depends on the code reading
   * these fields.
   */
  final static Playable MIDNIGHT = new SystemPrompt("gen" + File.separator + "time" + File.separator + "midnight", "midnight");
  /**
   * The bare NIGHT word has a phrase form, AT_NIGHT, that starts with "at", while the other phrase
   * forms below start with "in the".
   */
  final static Playable NIGHT = new SystemPrompt("gen" + File.separator + "time" + File.separator + "night", "night");
  final static Playable MORNING = new SystemPrompt("gen" + File.separator + "time" + File.separator + "morning", "morning");
  final static Playable AFTERNOON = new SystemPrompt("gen" + File.separator + "time" + File.separator + "afternoon", "afternoon");
  final static Playable EVENING = new SystemPrompt("gen" + File.separator + "time" + File.separator + "evening", "evening");
  /**
   * From here to the end of this group, each phrase includes a leading preposition, such as "at
   * night" or "in the morning", so it is one complete phrase rather than a word to add a prefix
   * to. The file names drop the article and use an underscore, as in in_morning. Morning,
   * afternoon, evening and night each have both a bare form and a phrase form among these fields.
   */
  final static Playable AT_NIGHT = new SystemPrompt("gen" + File.separator + "time" + File.separator + "at_night", "at night");
  final static Playable IN_MORNING = new SystemPrompt("gen" + File.separator + "time" + File.separator + "in_morning", "in the morning");
  final static Playable IN_AFTERNOON = new SystemPrompt("gen" + File.separator + "time" + File.separator + "in_afternoon", "in the afternoon");
  final static Playable IN_EVENING = new SystemPrompt("gen" + File.separator + "time" + File.separator + "in_evening", "in the evening");
  /**
   * IN_FORENOON is the only part-of-day phrase here that has no matching bare word among these
   * fields.
   */
  final static Playable IN_FORENOON = new SystemPrompt("gen" + File.separator + "time" + File.separator + "in_forenoon", "in the forenoon");

  /**
   * Hour table with 25 entries, so valid indexes run from 0 to 24 inclusive. Index i holds the
   * prompt whose file name is i followed by h; for example, GEN_HOUR[13] resolves to gen, time,
   * 13h. Both 0 and 24 are present, so each end of a 24-hour day has an entry. An index below 0 or
   * above 24 throws ArrayIndexOutOfBoundsException instead of falling back to a default. Position
   * is the lookup key, so inserting or removing an element would shift every hour after it.
   */
  final static Playable[] GEN_HOUR = {
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "0h", "zero clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "1h", "one clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "2h", "two clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "3h", "three clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "4h", "four clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "5h", "five clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "6h", "six clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "7h", "seven clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "8h", "eight clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "9h", "nine clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "10h", "ten clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "11h", "eleven clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "12h", "twelve clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "13h", "thirteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "14h", "forteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "15h", "fifteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "16h", "sixteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "17h", "seventeen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "18h", "eighteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "19h", "nineteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "20h", "twenty clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "21h", "twenty-one clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "22h", "twenty-two clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "23h", "twenty-three clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "24h", "twenty-four clock hour")
  };

  /**
   * Parallel to GEN_HOUR, with the same 25 slots and the same phrase in each slot, but every file
   * name has an itis prefix: GEN_HOUR_PL[7] names itis7h, while GEN_HOUR[7] names 7h. Because the
   * phrases match, only the array chosen tells the two sets of recordings apart. Keeping both
   * arrays at 25 entries in the same order means any hour index from 0 to 24 works in either one.
   */
  final static Playable[] GEN_HOUR_PL = {
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis0h", "zero clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis1h", "one clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis2h", "two clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis3h", "three clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis4h", "four clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis5h", "five clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis6h", "six clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis7h", "seven clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis8h", "eight clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis9h", "nine clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis10h", "ten clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis11h", "eleven clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis12h", "twelve clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis13h", "thirteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis14h", "forteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis15h", "fifteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis16h", "sixteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis17h", "seventeen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis18h", "eighteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis19h", "nineteen clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis20h", "twenty clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis21h", "twenty-one clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis22h", "twenty-two clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis23h", "twenty-three clock hour"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis24h", "twenty-four clock hour")
  };

  /**
   * Minute table with 60 entries for minutes 0 through 59, indexed by the minute itself. File
   * names are zero-padded to two digits, so GEN_MIN[5] names 05 and GEN_MIN[45] names 45; GEN_HOUR
   * and JP_MIN instead use unpadded numbers with a suffix. Entries 0 through 9 all share the bare
   * phrase "minute", so for those ten only the file name shows which minute is meant. A negative
   * index or one of 60 or more throws ArrayIndexOutOfBoundsException.
   */
  final static Playable[] GEN_MIN = {
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "00", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "01", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "02", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "03", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "04", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "05", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "06", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "07", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "08", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "09", "minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "10", "ten minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "11", "eleven minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "12", "twelve minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "13", "thirteen minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "14", "forteen minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "15", "fifteen minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "16", "sixteen minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "17", "seventeen minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "18", "eighteen minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "19", "nineteen minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "20", "twenty minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "21", "twenty one minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "22", "twenty two minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "23", "twenty three minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "24", "twenty four minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "25", "twenty five minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "26", "twenty six minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "27", "twenty seven minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "28", "twenty eight minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "29", "twenty nine minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "30", "thirty minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "31", "thirty one minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "32", "thirty two minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "33", "thirty three minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "34", "thirty four minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "35", "thirty five minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "36", "thirty six minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "37", "thirty seven minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "38", "thirty eight minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "39", "thirty nine minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "40", "forty minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "41", "forty one minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "42", "forty two minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "43", "forty three minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "44", "forty four minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "45", "forty five minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "46", "forty six minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "47", "forty seven minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "48", "forty eight minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "49", "forty nine minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "50", "fifty minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "51", "fifty one minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "52", "fifty two minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "53", "fifty three minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "54", "fifty four minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "55", "fifty five minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "56", "fifty six minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "57", "fifty seven minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "58", "fifty eight minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "59", "fifty nine minute")
  };

  /**
   * A second 60-entry minute table, also indexed by the minute. Its phrases are ordinal forms such
   * as "first minute", and its file names use an m suffix without padding, as in 7m for index 7.
   * Slot 0 holds the shared EmptyPrompt.prompt object instead of a SystemPrompt, while slot 0 of
   * GEN_MIN names the file 00. So a lookup of minute 0 here returns that empty prompt, with no
   * separate check for zero needed.
   */
  final static Playable[] JP_MIN = {
    EmptyPrompt.prompt,
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "1m", "first minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "2m", "second minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "3m", "third minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "4m", "fourth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "5m", "fifth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "6m", "sixth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "7m", "seventh minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "8m", "eighth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "9m", "ninth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "10m", "tenth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "11m", "eleventh minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "12m", "twelvth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "13m", "thirteenth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "14m", "fourteenth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "15m", "fifteenth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "16m", "sixteenth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "17m", "seventeenth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "18m", "eighteenth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "19m", "ninteetn minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "20m", "twentith minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "21m", "twenty-first minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "22m", "twenty-second minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "23m", "twenty-third minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "24m", "twenty-fourth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "25m", "twenty-fifth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "26m", "twenty-sixth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "27m", "twenty-seventh minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "28m", "twenty-eighth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "29m", "twenty-ninth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "30m", "thirtith minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "31m", "thirty-first minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "32m", "thirty-second minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "33m", "thirty-third minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "34m", "thirty-fourth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "35m", "thirty-fifth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "36m", "thirty-sixth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "37m", "thirty-seventh minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "38m", "thirty-eighth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "39m", "thirty-ninth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "40m", "foutith minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "41m", "fouty-first minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "42m", "fouty-second minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "43m", "fouty-third minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "44m", "fouty-fourth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "45m", "fouty-fifth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "46m", "fouty-sixth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "47m", "fouty-seventh minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "48m", "fouty-eighth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "49m", "fouty-ninth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "50m", "fiftith minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "51m", "fiftith-first minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "52m", "fiftith-second minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "53m", "fiftith-third minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "54m", "fiftith-fourth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "55m", "fiftith-fifth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "56m", "fiftith-sixth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "57m", "fiftith-seventh minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "58m", "fiftith-eighth minute"),
    new SystemPrompt("gen" + File.separator + "time" + File.separator + "59m", "fiftith-ninth minute")
  };
}
