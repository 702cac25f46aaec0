/*
 * Acts as a trace module that, when built, loads tracing properties from the given location,
 * registers itself with TraceManagerFactory, and adds console and rolling log file writers as
 * those properties ask. The constructor's order matters: properties load first because both writer
 * helpers read them, and the directory prefix is set before useTraceFile reads it.
 * registerTracingService then hands out services bound to this module's trace manager.
 */
package com.cisco.wf.admin;

import com.cisco.services.tracing.ConsoleTraceWriter;
import com.cisco.services.tracing.LogFileTraceWriter;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.TraceWriterManager;
import com.cisco.wfframework.system.WFTracingOutput;
import com.cisco.wfframework.system.WFTracingProp;
import com.cisco.wfframework.system.WFTracingService;

import java.io.IOException;

public final class AdminTraceModule implements TraceModule
{
    private static final String DEFAULT_TRACE_FILENAME = "CiscoMIVRAppAdmin";
    private static final String DEFAULT_TRACE_FILENAME_EXT = "log";

    private String default_trace_dirname = "tomcat_appadmin\\logs";

    private String moduleName;

    private WFTracingProp traceProp;

    private TraceManager traceManager;

    /*
     * Constructor. Sets up the TraceManager for this module and
     * registers it with TraceManagerFactory.
     *
     * @param aModuleName Module name
     * @param loc Property location; ".." when null.
     */

    public AdminTraceModule(String aModuleName, String loc)
    {
	// A null argument falls back to "..", so the null check below always passes and the directory
	// becomes, for example, "..\tomcat_appadmin\logs".
	if (loc == null) loc = "..";
        if(loc!=null)
        {
	    String base = loc;
            // A backslash is added only if missing, so loc C:\app and C:\app\ both give
            // C:\app\tomcat_appadmin\logs.
            if(!base.endsWith("\\")) base = base + "\\";
            default_trace_dirname = base + default_trace_dirname;
        }
        moduleName = aModuleName;

        traceProp = new WFTracingProp();
        traceProp.load(loc);

        // Registration returns the manager whose timestamp setting and writers are configured
        // below.
        traceManager = TraceManagerFactory.registerModule(this);

        // Enables time stamps in traces
        traceManager.enableTimeStamp();

        // Adds console and log file writers as configured
        TraceWriterManager traceWriterManager = traceManager.getTraceWriterManager();

        useConsoleTrace(traceWriterManager);
        useTraceFile(traceWriterManager);
    }

    public final TraceManager getTraceManager()
    {
        return traceManager;
    }


    public final String getTraceModuleName()
    {
        return moduleName;
    }


    private final void useConsoleTrace(TraceWriterManager traceWriterM)
    {
        boolean value = traceProp.getUseSystemDotOut();
        if (value)
            traceWriterM.addTraceWriter(new ConsoleTraceWriter());
    }

    private final void useTraceFile(TraceWriterManager traceWriterM)
    {
        boolean value = traceProp.getUseTraceFile();
        // With the trace file option off, no file writer is added at all.
        if (value) {
            try {
                int numOfTraceFiles = traceProp.getNumTraceFiles();
                int traceFileSize = traceProp.getTraceFileSize();

                // A null file name or extension from the properties falls back to
                // CiscoMIVRAppAdmin and log.
                String traceFileName = traceProp.getTraceFileName();
                if (traceFileName == null)
                    traceFileName = DEFAULT_TRACE_FILENAME;

                String traceFileNameExt = traceProp.getTraceFileExtension();
                if (traceFileNameExt == null)
                    traceFileNameExt = DEFAULT_TRACE_FILENAME_EXT;

                String traceFilePath = null;
                String traceFileDirBase = default_trace_dirname;

                // The path is passed as null and the directory base is the one built in the
                // constructor; file count and size come straight from the properties.
                LogFileTraceWriter logTraceW =
                    new LogFileTraceWriter(traceFilePath,
                    traceFileDirBase, traceFileName,
                    traceFileNameExt, numOfTraceFiles,
                    traceFileSize, true);
                traceWriterM.addTraceWriter(logTraceW);
            }
            catch(IOException e) {
                // An IOException is only printed to standard error, so the module still works
                // without a log file, keeping console output if that is enabled.
                System.err.println("TraceModule: couldn't create LogFileOutputStream: "+e);
            }
        }
    }

    public WFTracingOutput registerTracingService(String subFacilityName)
    {
        // Each call builds a new service that shares this module's trace manager and properties,
        // scoped to the given sub-facility.
        WFTracingService ts = new WFTracingService(traceManager, traceProp);
        ts.setupSubFacilities(subFacilityName);
        return ts;
    }
}
