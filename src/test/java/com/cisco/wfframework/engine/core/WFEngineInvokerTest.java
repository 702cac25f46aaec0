package com.cisco.wfframework.engine.core;

import static org.junit.Assert.assertFalse;

import com.cisco.event.EventQueue;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.obj.WFTask;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.junit.Test;

/**
 * Checks that shutting the invoker down ends the wait of a caller whose task is still queued
 * behind a task that holds the only worker.
 */
public class WFEngineInvokerTest {

    /** A task that keeps its worker until it is released, interrupted or not. */
    static class BusyTask extends WFTask {
        boolean released = false;

        BusyTask(long id) {
            super(id, System.currentTimeMillis());
        }

        /**
         * Interrupts are swallowed, so the worker stays taken even if shutdown interrupts it; only
         * release() ends the task.
         */
        public synchronized void execute() {
            while (!released) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }

        synchronized void release() {
            released = true;
            notifyAll();
        }

        public void addTaskListener(WFTaskListener listener) {
        }

        public boolean removeTaskListener(WFTaskListener listener) {
            return false;
        }
    }

    @Test
    public void shutdownEndsTheTasksStillQueued() throws Exception {
        // Every trace call returns null, which suits only methods with a void or object result.
        WFTracingLog trace = (WFTracingLog)Proxy.newProxyInstance(WFTracingLog.class.getClassLoader(),
            new Class[] {WFTracingLog.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    return null;
                }
            });
        // With one worker, the busy task takes it and the second task can only wait in the queue.
        final WFEngineInvoker invoker = new WFEngineInvoker(new EventQueue(), trace, 1);
        BusyTask busy = new BusyTask(1);
        final BusyTask queued = new BusyTask(2);
        // Released before it is queued, so the task ends at once if it ever runs.
        queued.release();
        invoker.invoke(busy);
        Thread caller = new Thread() {
            public void run() {
                try {
                    invoker.invoke(queued, true);
                } catch (Exception e) {
                }
            }
        };
        caller.setDaemon(true);
        caller.start();
        // Gives the caller time to queue its task; a shutdown before that would test nothing.
        Thread.sleep(200);

        invoker.shutdown();
        caller.join(5000);
        // Released only after the join, so the caller can have ended through shutdown alone and
        // not because its task ran.
        busy.release();
        assertFalse("the caller waiting for the queued task still waits", caller.isAlive());
    }
}
