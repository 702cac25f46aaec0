/*
 * Represents a span within one day as milliseconds since midnight, from 0 to 86,400,000, with
 * start strictly before end. Static helpers convert a Calendar or Date time of day into that
 * count, and a count back into a Date on a fixed reference day. The constructor and setters
 * enforce the bounds, while isOverlapped and inRange compare against the stored counts.
 * Serialization writes a version number and then the two longs, and can still read the older
 * Calendar-based format.
 */
package com.cisco.wf.steps.ivr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class TimeRange implements Serializable {
    static final long serialVersionUID = 2044506568376119049L;


    private static final int CURRENT_VERSION = 2;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    public static long getNumMS(final Calendar c) {
        // Ignores the date part: 13:30:15.250 gives ((13*60+30)*60+15)*1000+250 = 48,615,250.
        return (((c.get(Calendar.HOUR_OF_DAY) * 60L +
                c.get(Calendar.MINUTE)) * 60L +
                c.get(Calendar.SECOND)) * 1000L +
                c.get(Calendar.MILLISECOND));
    }

    public static long getNumMS(final Date d) {
        Calendar ctime = Calendar.getInstance();
        ctime.setTime(d);
        return getNumMS(ctime);
    }

    public static Date getDate(final long ms) {
        Calendar c = Calendar.getInstance();
        // Local midnight of a fixed reference day with milliseconds cleared, so adding ms yields
        // that day's time of day.
        c.set(2000, 0, 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);

        long base = c.getTime().getTime();
        return new Date(base+ms);
    }

    /**
     * 86,400,000, which is accepted as an end so a range can run to the end of the day.
     */
    private static final long MS_IN_24_HRS = (24 * 60 * 60 * 1000);

    private long start = 0;
    private long end = 0;

    public TimeRange(long aStart, long aEnd) {
        if (aStart < 0 || aStart > MS_IN_24_HRS) {
            throw new IllegalArgumentException("invalid start of range: " + aStart);
        }
        if (aEnd < 0 || aEnd > MS_IN_24_HRS) {
            throw new IllegalArgumentException("invalid end of range: " + aEnd);
        }
        if (aEnd <= aStart) {
            throw new IllegalArgumentException("invalid range; end of range comes before start of range");
        }
        start = aStart;
        end = aEnd;
    }

    public void setStart(long aStart) {
        if (aStart < 0 || aStart > MS_IN_24_HRS) {
            throw new IllegalArgumentException("invalid start of range: " + aStart);
        }
        if (end <= aStart) {
            throw new IllegalArgumentException("invalid range; start of range comes after end of range");
        }
        start = aStart;
    }

    /**
     * Sets the end of the range, which must stay within 0 to 86,400,000 and exceed the current
     * start.
     */
    public void set(long aEnd) {
        if (aEnd < 0 || aEnd > MS_IN_24_HRS) {
            throw new IllegalArgumentException("invalid end of range: " + aEnd);
        }
        if (aEnd <= start) {
            throw new IllegalArgumentException("invalid range; end of range comes before start of range");
        }
        end = aEnd;
    }

    public long getStart() {
        return start;
    }

    public Date getStartTime() {
        return getDate(start);
    }

    public long getEnd() {
        return end;
    }

    public Date getEndTime() {
        return getDate(end);
    }

    public boolean isOverlapped(TimeRange aRange) {
        // Strict comparisons make ranges that only touch count as disjoint: for [0, 1000) and
        // [1000, 2000), the test 1000 > 1000 is false.
        boolean result = end > aRange.start && start < aRange.end;
        return result;
    }

    public boolean inRange(Date time) {
        long mtime = getNumMS(time);
        // Half-open test: a time equal to start is inside, and one equal to end is outside.
        return mtime >= start && mtime < end;
    }

    private void readObject(ObjectInputStream in)
            throws java.io.IOException, ClassNotFoundException {
        int objectVersion = in.readInt();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException {
        start = stream.readLong();
        end = stream.readLong();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
            throws IOException {
        stream.writeLong(start);
        stream.writeLong(end);
    }

    private void readObjectIncompatibleVersion(int versionID,
                                               ObjectInputStream stream)
            throws java.io.IOException, ClassNotFoundException {
        switch (versionID) {
            case 1:
                // Version 1 streams held two Calendar objects, reduced here to their time-of-day
                // millisecond counts.
                start = getNumMS((Calendar) stream.readObject());
                end = getNumMS((Calendar) stream.readObject());
                break;
            default:
                // Any version other than 1 or 2 stops deserialization with an IOException.
                throw new IOException("unsupported version format: " + versionID);
        }
    }
}
