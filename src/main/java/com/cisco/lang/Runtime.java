package com.cisco.lang;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Run-time services of the virtual machine that <tt>java.lang.Runtime</tt>
 * does not offer: the classes on the caller's stack and thread dumps.
 */
public final class Runtime {
    /**
     * Receives the traces the run-time produces, e.g. the notice that a
     * thread dump was written.
     */
    public static interface Logger {
        /**
         * Logs a trace of a run-time event.
         *
         * @param trace the trace.
         * @param t the cause, or null.
         */
        public void log(String trace, Throwable t);

        /**
         * Logs a debugging trace.
         *
         * @param trace the trace.
         */
        public void debug(String trace);
    }

    /**
     * RETAIN_CLASS_REFERENCE is required for getDeclaringClass, which otherwise throws
     * UnsupportedOperationException.
     */
    private static final StackWalker walker =
        StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /**
     * Read and written only under the class lock, so a logger set in one thread is seen by
     * dumpThreads in another.
     */
    private static Logger logger = null;

    /** This is NOT an instantiable class. */
    private Runtime() { }

    /**
     * Sets the logger that receives the run-time traces.
     *
     * @param l the logger, or null for none.
     */
    public static synchronized void setLogger(Logger l) {
        logger = l;
    }

    private static synchronized Logger getLogger() {
        return logger;
    }

    /**
     * Returns the classes of the methods on the current thread's stack.
     * Index 0 is the class of the method that called <tt>getClassContext</tt>,
     * index 1 its caller, and so on.
     *
     * @return the classes on the stack, innermost first.
     */
    public static Class[] getClassContext() {
        final List classes = new ArrayList();
        // The walk starts at the frame that calls forEach, which is this method, so that frame
        // must be dropped below.
        walker.forEach(new java.util.function.Consumer() {
            public void accept(Object o) {
                classes.add(((StackWalker.StackFrame) o).getDeclaringClass());
            }
        });
        // Drops the frame of this method.
        classes.remove(0);
        return (Class[]) classes.toArray(new Class[classes.size()]);
    }

    /**
     * Writes the stack of every live thread to the standard output of the
     * process and tells the logger that the dump was written.
     *
     * @return the number of threads dumped.
     */
    public static int dumpThreads() {
        // This is a snapshot, so threads started or ended after it are not in the dump or the
        // count.
        Map traces = Thread.getAllStackTraces();
        String nl = System.getProperty("line.separator", "\n");
        StringBuffer buf = new StringBuffer();
        buf.append("Full thread dump (").append(traces.size()).append(" threads):").append(nl);
        Iterator i = traces.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            Thread t = (Thread) e.getKey();
            StackTraceElement[] stack = (StackTraceElement[]) e.getValue();
            buf.append(nl).append('"').append(t.getName()).append('"');
            if (t.isDaemon()) {
                buf.append(" daemon");
            }
            buf.append(" prio=").append(t.getPriority()).append(" id=").append(t.getId()).
                append(' ').append(t.getState()).append(nl);
            for (int j = 0; j < stack.length; j++) {
                buf.append("\tat ").append(stack[j]).append(nl);
            }
        }
        // The whole dump is built first and printed in one call, so other output does not break up
        // its lines.
        PrintStream out = System.out;
        out.print(buf.toString());
        out.flush();

        // Without a logger, the dump is written but no notice is given.
        Logger l = getLogger();
        if (l != null) {
            l.log(traces.size() + " threads dumped", null);
        }
        return traces.size();
    }
}
