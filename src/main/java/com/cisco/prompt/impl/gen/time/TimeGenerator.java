/*
 * Base class for the time prompt generators. appendTo turns its argument array into an hour and
 * minute, a Date, or a long, and each path ends in the int overload of getPlayable, which
 * subclasses override to build the prompt sequence that is then appended to the queue. The int
 * version here only checks ranges and returns null, and each subclass here calls it first to
 * reject bad input.
 */
package com.cisco.prompt.impl.gen.time;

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

public abstract class TimeGenerator implements PromptGenerator, Constants {
	protected Playable getPlayable(Date time, Locale locale, boolean colloquial) throws InvalidPromptArgumentException {
		// The calendar uses the given locale and the default time zone, so HOUR_OF_DAY and MINUTE
		// are local wall-clock values in 0–23 and 0–59.
		Calendar c = Calendar.getInstance(locale);
		c.setTime(time);
		return getPlayable(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), colloquial);
	}
	protected Playable getPlayable(long time, Locale locale, boolean colloquial) throws InvalidPromptArgumentException {
		if (time < 0)
			throw new PromptArgumentOutOfRangeException("invalid time: " + time);
		else if (time < 2400) { // small values are read as HHMM, larger ones as epoch millis
			// 1430 splits into hour 14 and minutes 30, while 1275 gives minutes 75, which the int
			// overload's range check rejects.
			return getPlayable((int)(time / 100), (int)(time % 100), colloquial);
		}
		return getPlayable(new Date(time), locale, colloquial);
	}
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		if (hour < 0 || hour > 23)
			throw new PromptArgumentOutOfRangeException("invalid hour: " + hour);
		if (minutes < 0 || minutes > 59) {
			throw new PromptArgumentOutOfRangeException("invalid minutes: " + minutes);
		}
		
		return null;
	}
	public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
		// A null array appends nothing and raises no error.
		if (args == null) return;
		boolean colloquial = false;
		// A third argument, when present, must be Boolean, and its value is overwritten below if
		// args[1] is also Boolean.
		if (args.length > 2) {
			Object o = args[2];
			if (o instanceof Boolean) {
				colloquial = ((Boolean)o).booleanValue();
			} else {
				throw new InvalidPromptArgumentException("invalid argument: " + o);
			}
		}
		// With two or more arguments, every path returns or throws. {14, 30} speaks 14:30 through
		// intValue, which truncates fractional numbers, and {Date or long, Boolean} uses that
		// Boolean as the colloquial flag.
		if (args.length >= 2) {
			Object o = args[0];
			Object oo = args[1];
			if (oo instanceof Number) {
				if (o instanceof Number) {
					Playable p = getPlayable(((Number)o).intValue(), ((Number)oo).intValue(), colloquial);
					p.appendTo(queue, context);
					return;
				} else {
					throw new InvalidPromptArgumentException("invalid argument: " + o);
				}
			} else if (oo instanceof Boolean) {
				colloquial = ((Boolean)oo).booleanValue();
				if (o instanceof Date) {
					Playable p = getPlayable((Date)o, context.getLocale(), colloquial);
					p.appendTo(queue, context);
					return;
				} else if (o instanceof Number) {
					Playable p = getPlayable(((Number)o).longValue(), context.getLocale(), colloquial);
					p.appendTo(queue, context);
					return;
				} else {
					throw new InvalidPromptArgumentException("invalid argument: " + o);
				}
			} else {
				throw new InvalidPromptArgumentException("invalid argument: " + o);
			}
		} else if (args.length > 1) {
			Object o = args[1];
			if (o instanceof Boolean) {
				colloquial = ((Boolean)o).booleanValue();
			} else {
				throw new InvalidPromptArgumentException("invalid argument: " + o);
			}
		}
		// This block runs only with a single argument, so colloquial stays false; a Date or a long
		// is accepted and passed on to its getPlayable overload.
		if (args.length >= 1) {
			Object o = args[0];
			if (o instanceof Date) {
				Playable p = getPlayable((Date)o, context.getLocale(), colloquial);
				p.appendTo(queue, context);
			} else if (o instanceof Number) {
				Playable p = getPlayable(((Number)o).longValue(), context.getLocale(), colloquial);
				p.appendTo(queue, context);
			} else {
				throw new InvalidPromptArgumentException("invalid argument: " + o);
			}
		}
	}
}
