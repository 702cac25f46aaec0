package com.cisco.executor.impl;

import static org.junit.Assert.assertEquals;

import com.cisco.contact.impl.AppSubsystemManagers;
import com.cisco.executor.QueuedExecutor;
import com.cisco.executor.test.TestExecutors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Executors created through the executor manager installed as the application subsystem installs it.
 */
public class ExecutorManagerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void queuedExecutorRunsItsTasksOneAtATimeInOrder() throws Exception {
        AppSubsystemManagers.build();
        QueuedExecutor executor = QueuedExecutor.create("MIVR", "EXECUTOR_MGR");
        final StringBuffer order = new StringBuffer();
        // running[0] counts the tasks in progress and running[1] keeps the highest count seen. Any
        // value above 1 means two tasks overlapped.
        final int[] running = { 0, 0 };
        for (int i = 0; i < 5; i++) {
            final int n = i;
            executor.execute("task" + i, new Runnable() {
                public void run() {
                    synchronized (running) {
                        running[1] = Math.max(running[1], ++running[0]);
                    }
                    try {
                        // The sleep keeps each task busy long enough that a second task started in
                        // parallel would overlap it and push running[1] to 2.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                    synchronized (running) {
                        running[0]--;
                        order.append(n);
                        running.notifyAll();
                    }
                }
            });
        }
        synchronized (running) {
            // Waits at most 10000 ms and rechecks every 100 ms, so a stalled executor fails the
            // asserts instead of hanging the test.
            for (long end = System.currentTimeMillis() + 10000; order.length() < 5 && System.currentTimeMillis() < end; )
                running.wait(100);
        }
        assertEquals("01234", order.toString());
        assertEquals("tasks ran at the same time", 1, running[1]);
    }

    @Test
    public void queuedExecutorGoesOnAfterATaskEndsInAStackOverflow() throws Exception {
        AppSubsystemManagers.build();
        QueuedExecutor executor = QueuedExecutor.create("MIVR", "EXECUTOR_MGR");
        final StringBuffer ran = new StringBuffer();
        executor.execute("overflow", new Runnable() {
            public void run() {
                // This is an Error, not an Exception. The task after it runs only if the
                // executor's worker survives an Error.
                throw new StackOverflowError();
            }
        });
        executor.execute("next", new Runnable() {
            public void run() {
                synchronized (ran) {
                    ran.append("next");
                    ran.notifyAll();
                }
            }
        });
        synchronized (ran) {
            for (long end = System.currentTimeMillis() + 10000; ran.length() == 0 && System.currentTimeMillis() < end; )
                ran.wait(100);
        }
        assertEquals("next", ran.toString());
    }

    /** TestExecutors run from its main in its own JVM, in the engine's working directory conf/. */
    @Test
    public void testExecutorsRunsFromItsMain() throws Exception {
        File out = tmp.newFile("out.txt");
        // Starts the java binary under this JVM's java.home with the same class path, so the child
        // loads the same classes.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), TestExecutors.class.getName())
            .directory(new File(System.getProperty("basedir", "."), "conf"))
            .redirectErrorStream(true).redirectOutput(out).start();
        // The exit code must be 0. Standard error is merged into out.txt, so failure output lands
        // in the file counted below.
        assertEquals(0, p.waitFor());
        int finished = 0;
        BufferedReader in = new BufferedReader(new FileReader(out));
        for (String line; (line = in.readLine()) != null; )
            if (line.indexOf("Finished Executing Executor Run") >= 0)
                finished++;
        in.close();
        // TestExecutors has to print the finish line exactly ten times. More or fewer fails.
        assertEquals(10, finished);
    }
}
