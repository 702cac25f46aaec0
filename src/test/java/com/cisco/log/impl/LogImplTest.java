package com.cisco.log.impl;

import EDU.oswego.cs.dl.util.concurrent.DirectExecutor;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.util.Properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Each test builds its own log and writer, so the recorded lists hold only what that test sent.
 */
public class LogImplTest {

    /** Records what reaches the writer, one string per call. */
    static class RecordingWriter implements LogWriter {
        final List traces = new ArrayList();
        final List alarms = new ArrayList();
        public void enable(int level) { }
        public void disable(int level) { }
        public void alarm(LogDefinition def, String mnemonic, Object[] parms) {
            alarms.add(def.getMnemonic() + " " + Arrays.asList(parms));
        }
        public void alarm(LogDefinition def, String mnemonic, int level, Object[] parms) {
            alarms.add(level + " " + def.getMnemonic() + " " + Arrays.asList(parms));
        }
        public void trace(int level, String string) { traces.add(level + " " + string); }
        public void trace(String mnemonic, int level, String string) { traces.add(level + " " + mnemonic + " " + string); }
    }

    /**
     * The DirectExecutor runs each task on the calling thread, so a message has reached the writer
     * by the time log returns and the lists can be checked at once.
     */
    private static LogImpl log(Properties props, RecordingWriter writer) {
        // The catalog is found by its name, the class MIVR_SS_APP.
        return new LogImpl("MIVR", "SS_APP", "MIVR_SS_APP", new DirectExecutor(), writer, new LogProperties(props), null);
    }

    @Test
    public void catalogMessageIsRenderedWithItsParametersAndReachesTheWriter() {
        RecordingWriter writer = new RecordingWriter();
        log(new Properties(), writer).log("LICENSE_ERROR", new Object[] { "license expired" });

        // A catalog message reaches both the trace and the alarm path; the trace starts with the
        // level the writer received.
        assertEquals(Arrays.asList("4 LICENSE_ERROR License error: Exception=license expired"), writer.traces);
        assertEquals(Arrays.asList("LICENSE_ERROR [license expired]"), writer.alarms);
    }

    @Test
    public void quoteInADescriptionKeepsTheParameters() {
        // as the executors log a task that failed
        RecordingWriter writer = new RecordingWriter();
        new LogImpl("MIVR", "EXECUTOR_MGR", "MIVR_EXECUTOR_MGR", new DirectExecutor(), writer, new LogProperties(new Properties()), null)
            .log("TASK_ABORTED", LogLevels.WARNING, new Object[] { "Task Aborted :: t1" });

        // The apostrophe in the description must come out as written, and the parameter after it
        // must still be filled in.
        assertEquals(Arrays.asList("4 TASK_ABORTED Worker's task has been aborted due to some uncaught exception: "
            + "Task Aborted Information=Task Aborted :: t1"), writer.traces);
    }

    @Test
    public void debugLevelsFollowTheirOwnTraceLevelSwitch() {
        Properties props = new Properties();
        // Only the XDEBUGGING switch is on, so the DEBUG call is dropped and the XDEBUG call
        // reaches the writer at level 8.
        props.put("TRACELEVEL.MIVR.SS_APP.XDEBUGGING", "true");
        RecordingWriter writer = new RecordingWriter();
        LogImpl log = log(props, writer);
        log.debug(LogLevels.DEBUG, "not written");
        log.debug(LogLevels.XDEBUG, "written");

        assertEquals(Arrays.asList("8 written"), writer.traces);
    }
}
