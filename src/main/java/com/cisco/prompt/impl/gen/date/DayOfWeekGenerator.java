/*
 * Turns a day-of-week argument, either a Date or a day number, into a weekday prompt and appends
 * it to a queue. appendTo reads only the first argument and sends a Date through a Calendar built
 * for the context locale. Both kinds of argument end in the same 1 to 7 check against the
 * DAYS_OF_WEEK table.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentOutOfRangeException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class implements english generator to play something like Monday
 * 
 */
public class DayOfWeekGenerator implements PromptGenerator, Constants {

    /**
     * Slot 0 holds the empty prompt, so indices 1 to 7 line up with Calendar.DAY_OF_WEEK, where
     * SUNDAY is 1 and SATURDAY is 7. Each path is built with the platform file separator.
     */
    public static final Playable[] DAYS_OF_WEEK = {
        EmptyPrompt.prompt,
        new SystemPrompt("gen" + File.separator + "date" + File.separator + "sun", "Sunday"),
        new SystemPrompt("gen" + File.separator + "date" + File.separator + "mon", "Monday"),
        new SystemPrompt("gen" + File.separator + "date" + File.separator + "tue", "Tuesday"),
        new SystemPrompt("gen" + File.separator + "date" + File.separator + "wed", "Wednesday"),
        new SystemPrompt("gen" + File.separator + "date" + File.separator + "thu", "Thursday"),
        new SystemPrompt("gen" + File.separator + "date" + File.separator + "fri", "Friday"),
        new SystemPrompt("gen" + File.separator + "date" + File.separator + "sat", "Saturday")};

    /**
     * Only 1 to 7 pass, so slot 0 is never returned; for example, 2 gives Monday, while 0 or 8
     * throws PromptArgumentOutOfRangeException.
     */
    protected final Playable getPlayable(int day) throws InvalidPromptArgumentException {
        if ((day >= 1) && (day <= 7)) {
            return DAYS_OF_WEEK[day];
        }
        else {
            throw new PromptArgumentOutOfRangeException("invalid day: " + day);
        }
    }

    protected final Playable getPlayable(Date date, Locale locale) throws InvalidPromptArgumentException {
        // Calendar.getInstance uses the default time zone, so the weekday is that of the date in
        // the JVM's zone, and DAY_OF_WEEK always falls in 1 to 7.
        Calendar c = Calendar.getInstance(locale);
        c.setTime(date);

        int day = c.get(Calendar.DAY_OF_WEEK);

        return getPlayable(day);
    }

    public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
        // Null or empty args append nothing and raise no error; any elements after args[0] are
        // ignored.
        if ((args == null) || (args.length < 1)) {
            return;
        }

        Object o = args[0];

        if (o instanceof Date) {
            Playable p = getPlayable((Date) o, context.getLocale());
            p.appendTo(queue, context);
            return;
        }
        else if (o instanceof Number) {
            // intValue truncates, so 2.9 plays Monday, while 0.5 becomes 0 and is rejected.
            Playable p = getPlayable(((Number) o).intValue());
            p.appendTo(queue, context);
            return;
        }
        else {
            // Any other type ends here, including a null first element, since instanceof is false
            // for null.
            throw new InvalidPromptArgumentException("invalid argument: " + o);
        }
    }
}
