/*
 * Stands in for the trace manager of the serviceability tracing library: one per registered
 * module, it formats the module's trace lines and passes them to its writers.
 */
package com.cisco.services.tracing;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TraceManager {

    private final String moduleName;
    private final TraceWriterManager writerManager = new TraceWriterManager();
    private boolean timeStamp = false;

    TraceManager(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Starts every following line with the date and time.
     */
    public void enableTimeStamp() {
        timeStamp = true;
    }

    public TraceWriterManager getTraceWriterManager() {
        return writerManager;
    }

    /**
     * Writes "[time ]module level: msg" to the writers.
     */
    void write(String msg, int level) {
        StringBuffer sb = new StringBuffer();
        if (timeStamp) {
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())).append(' ');
        }
        sb.append(moduleName).append(' ').append(level).append(": ").append(msg);
        writerManager.println(sb.toString(), level);
    }
}
