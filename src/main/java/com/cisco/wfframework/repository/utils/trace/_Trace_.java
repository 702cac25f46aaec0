package com.cisco.wfframework.repository.utils.trace;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * Debug trace shared by the repository classes. Lines are written at the
 * DEBUG level of the MIVR_REPOSITORY log, so they show only when that level
 * is enabled.
 */
public final class _Trace_ implements LogLevels {

    /**
     * Obtained once when the class loads and shared by every caller.
     */
    private static final Log log = Log.getLog("REPOSITORY");

    private _Trace_() {
    }

    /**
     * Callers check this before building a trace line.
     */
    public static boolean isEnabled() {
        return log.isEnabled(DEBUG);
    }

    /**
     * Writes a text, or an object's string form (callers pass exceptions too).
     */
    public static void println(Object message) {
        if (log.isEnabled(DEBUG)) {
            // String.valueOf writes null as "null". An exception shows its toString form, not its
            // stack trace.
            log.debug(String.valueOf(message));
        }
    }
}
