package com.cisco.wfframework.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;

import org.junit.Test;

/**
 * The per-script statistics the engine's real-time report (RemoteReport) is built from.
 */
public class WFWorkflowStatisticTest {

    @Test
    public void averageExecutionTimeIsTheMeanOfTheFinishedTasks() {
        WFWorkflowStatistic stat = new WFWorkflowStatistic("hello.aef");
        long now = System.currentTimeMillis();
        // as the engine reports a task's start and end: one ran 200 ms, the other 400 ms
        long[] started = { now - 200, now - 400 };
        for (int i = 0; i < started.length; i++) {
            // Task ids 1 and 2, started 200 ms and 400 ms ago.
            stat.createTaskEntry(i + 1, new WFEngineWorkflowDebugTask(i + 1, started[i]));
            stat.incXFinishedTasks(i + 1);
            // Entries are removed once counted, so the statistics must keep the finished tasks
            // without them.
            stat.removeTaskEntry(i + 1);
        }

        WFExecutionStats stats = stat.getStatistics(false);
        assertEquals(2, stats.getNumberOfFinishedTasks());
        long average = stats.getAverageExecutionTimeMillis();
        // The mean of 200 and 400 is 300; each duration only grows while the test runs, and the
        // bound below 400 leaves room for a slow run.
        assertTrue("average " + average, average >= 300 && average < 400);
    }
}
