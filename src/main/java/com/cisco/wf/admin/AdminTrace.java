/*
 * Holds the admin tracing setup in static fields. initTracing picks or creates a tracing service
 * for the MIVR facility, sets up the ADM sub-facility, and fills the public trace fields that the
 * rest of the admin code logs through. Those fields stay null until initTracing has run.
 * setLocation only has an effect if it is called before the first initTracing, because the
 * location is read only when a new AdminTraceModule is built.
 */
package com.cisco.wf.admin;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.Trace;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.UnconditionalTrace;
import com.cisco.wfframework.system.WFTracingService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;

public class AdminTrace
{
    protected static final String SUB_FACILTIY_NAME = "ADM";
    protected static final String FACILTIY_NAME = "MIVR";

    protected static AdminTraceModule traceModule = null;
    protected static String fileLocation = "..";

    public static ConditionalTrace debug;
    public static ConditionalTrace info;
    public static ConditionalTrace notification;
    public static ConditionalTrace warning;
    public static UnconditionalTrace error;
    public static UnconditionalTrace fatalError;
    public static UnconditionalTrace alerts;
    public static UnconditionalTrace emergency;

    private static AdminTrace instance = null;

    /**
     * Creates the single instance on first use; the object itself carries no state, since all
     * tracing state lives in the static fields.
     */
    public static AdminTrace instance()
    {
        if(instance == null)
        {
            instance = new AdminTrace();
        }
        return instance;
    }

    protected static WFTracingService ts = null;

    public static void setLocation(String loc)
    {
        fileLocation = loc;
    }
    
    public static String getLocation()
    {
        return fileLocation;
    }

    public static void initTracing()
    {
        // A second call returns at once, so the trace fields are set up only once per class load.
        if(ts != null) return;

        // If a module named MIVR is already registered with the factory, the no-argument service
        // is used; otherwise this class first registers its own AdminTraceModule under that name.
        Enumeration e = TraceManagerFactory.getModules();
        while(e.hasMoreElements())
        {
            if(((TraceModule)(e.nextElement())).getTraceModuleName().compareTo(FACILTIY_NAME)==0)
            {
                ts = new WFTracingService();
                break;
            }
        }
        if(ts==null)
        {
            traceModule = new AdminTraceModule(FACILTIY_NAME, fileLocation);
            ts = new WFTracingService(FACILTIY_NAME);
        }

        ts.setupSubFacilities(SUB_FACILTIY_NAME);

        debug = ts.getDebugTrace();
        info = ts.getInfoTrace();
        notification = ts.getNotificationTrace();
        warning = ts.getWarningTrace();
        error = ts.getErrorTrace();
        fatalError = ts.getCriticalTrace();
        alerts = ts.getAlertTrace();
        emergency = null;
    }

    private AdminTrace()
    {}

    public static void log(Trace t, String msg)
    {
        t.println(msg);
    }

    public static void log(Trace t, String msg, Throwable e)
    {
        StringWriter sw = new StringWriter();
        PrintWriter w = new PrintWriter(sw);
        
        // The message and the stack trace go out in one println so they stay together; a null
        // throwable yields just the message followed by a colon.
        w.println(msg+": ");
        if (e != null)
            e.printStackTrace(w);
            
        t.println(sw.toString());
    }
}
