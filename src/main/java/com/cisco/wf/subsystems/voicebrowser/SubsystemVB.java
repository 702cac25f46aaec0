/*
 * Runs the voice browser as a workflow subsystem. init creates the tracing logs and sends a start
 * alarm, then obtains the shared container, gives it the logs and initializes it. destroy shuts
 * the container down. Failures in init are reported through a failure alarm and a stop alarm and
 * leave the subsystem out of service rather than propagating. State changes pass through setState,
 * which traces each transition once tracing exists. The first instance constructed becomes the
 * static singleton that instance() and initTracing rely on.
 */
package com.cisco.wf.subsystems.voicebrowser;

import com.cisco.services.alarm.ParameterList;
import com.cisco.voicebrowser.wf.WFContainerImpl;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

/*
 * SubsystemVB.java
 *
 *  Voice Browser subsystem; starts and stops the voice browser container.
 *
 */
public class SubsystemVB extends WFGenericSubsystem
{
  //////////////////////////////////////////////////////////////////////////////
  //
  // Constant Definitions	
  //
  //////////////////////////////////////////////////////////////////////////////
  private static final String SUB_FACILITY_NAME = "SS_VB";
  private static final String SUB_FACILITY_NAME_OUTPUT = "SS_VB_OUTPUT";

  //////////////////////////////////////////////////////////////////////////////
  //
  // Data Members
  //
  //////////////////////////////////////////////////////////////////////////////
  private static final String SUBSYS_VB_DETAIL_NAME = "Voice Browser Subsystem";
  /**
   * Both stay null until initTracing runs, so getTracingLog returns null before init.
   */
  private static WFTracingLog trace = null;
  private static WFTracingLog textTrace = null;
  // Subsystem unique instance
  private static SubsystemVB instance = null;
  /**
   * Stays null if init fails before the container is obtained, which destroy checks for.
   */
  private WFContainerImpl wfContainerImpl;

  //////////////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Registers this object as the subsystem singleton if none exists yet.
   */
  public SubsystemVB()
  {
    // Later instances leave the singleton unchanged, so instance() keeps returning the first one.
    if (instance != null) {
      return;
    }

    instance = this;
  }

  //////////////////////////////////////////////////////////////////////////////
  //
  // Public Methods
  //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Get subsystem class singleton
   */
  public static SubsystemVB instance()
  {
    // Null until a SubsystemVB has been constructed.
    return instance;
  }

  /**
   * Get subsystem's tracer.
   */
  public final static WFTracingLog getTracingLog()
  {
    return trace;
  }

  /**
   * Get additional information about this subsystem.
   */
  public String getInfo()
  {
    return SUBSYS_VB_DETAIL_NAME;
  }

  /**
   * This method initializes tracing and the voice browser container,
   * raising alarms on start and on failure.
   */
  public void init() throws WFSubsystemException
  {
    try {
      // Tracing is not set up yet, so this transition is not traced; setState skips logging while
      // trace is null.
      setState(WFSubsystem.STATE_INITIALIZING);
      initTracing();
      trace.trace(SUBSYS_VB_DETAIL_NAME + " Initializing");
      ParameterList paramList = trace.createNewParameterList();
      paramList.addParameter("ModuleName", SUBSYS_VB_DETAIL_NAME);
      // The start alarm is sent before the container is touched, so a failing container still
      // produces both start and stop alarms.
      trace.sendAlarm(6, "ModuleStart", paramList);

      try {
        wfContainerImpl = (WFContainerImpl)WFContainerImpl.getInstance();
        // Logs are handed over before init so that the container can trace during its own
        // initialization.
        wfContainerImpl.initLog(trace, textTrace);
        wfContainerImpl.init();
        // The subsystem is marked in service only when container init returns normally.
        setState(WFSubsystem.STATE_IN_SERVICE);
      }
      catch (Exception e) {
        // This inner catch handles exceptions from obtaining or initializing the container.
        trace.trace("Exception during init", e);
        paramList = trace.createNewParameterList();
        paramList.addParameter("ModuleName", SUBSYS_VB_DETAIL_NAME);
        paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(9));
        paramList.addParameter("ModuleFailureName", SUBSYS_VB_DETAIL_NAME);
        trace.sendAlarm(2, "ModuleRunTimeFailure", paramList);
        // The order is failure alarm, then out of service, then stop alarm.
        setState(WFSubsystem.STATE_OUT_OF_SERVICE);
        trace.trace(SUBSYS_VB_DETAIL_NAME + " shut down");
        paramList = trace.createNewParameterList();
        paramList.addParameter("ModuleName", SUBSYS_VB_DETAIL_NAME);
        trace.sendAlarm(1, "ModuleStop", paramList);
      }
    }
    catch (Throwable e) {
      // This outer catch covers throwables that the inner catch does not handle, such as Errors
      // and failures while setting up tracing or sending the start alarm.
      trace.trace("Exception during init", e);
      ParameterList paramList = trace.createNewParameterList();
      paramList.addParameter("ModuleName", SUBSYS_VB_DETAIL_NAME);
      paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(9));
      paramList.addParameter("ModuleFailureName", SUBSYS_VB_DETAIL_NAME);
      trace.sendAlarm(2, "ModuleRunTimeFailure", paramList);
      setState(WFSubsystem.STATE_OUT_OF_SERVICE);
      trace.trace(SUBSYS_VB_DETAIL_NAME + " shut down");
      paramList = trace.createNewParameterList();
      paramList.addParameter("ModuleName", SUBSYS_VB_DETAIL_NAME);
      trace.sendAlarm(1, "ModuleStop", paramList);
    }
  }

  /**
   * This method is responsible for shutting down the voice browser container.
   */
  public void destroy()
  {
    try {
      setState(WFSubsystem.STATE_SHUTTING_DOWN);
      trace.trace("VB Subsystem shutting down");

      // Null when init never obtained the container.
      if (wfContainerImpl != null) {
        wfContainerImpl.destroy();
      }

      // The stop alarm is sent only after the container has been destroyed and the state reaches
      // shutdown.
      setState(WFSubsystem.STATE_SHUTDOWN);
      trace.trace("VB Subsystem shut down");
      ParameterList paramList = trace.createNewParameterList();
      paramList.addParameter("ModuleName", SUBSYS_VB_DETAIL_NAME);
      trace.sendAlarm(1, "ModuleStop", paramList);
    }
    catch (Throwable e) {
      // A failure here is only reported; the state remains whatever was last set, for example
      // shutting down.
      trace.trace("Exception during destroy()", e);
      ParameterList paramList = trace.createNewParameterList();
      paramList.addParameter("ModuleName", SUBSYS_VB_DETAIL_NAME);
      paramList.addParameter("ModuleRunTimeFailureCause", Integer.toString(9));
      paramList.addParameter("ModuleFailureName", SUBSYS_VB_DETAIL_NAME);
      trace.sendAlarm(3, "ModuleRunTimeFailure", paramList);
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  //
  // Private Methods
  //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Initialize trace for subsystem
   */
  private void initTracing()
  {
    WFSubsystemContainer wfSubsystemContainer = null;
    // The container is taken from the singleton rather than this object, so every instance traces
    // through the first instance's container.
    wfSubsystemContainer = instance().getContainer();
    trace = wfSubsystemContainer.addTracingService(SUB_FACILITY_NAME);
    // Both logs use the SS_VB facility; trace goes to the container as its main log and textTrace
    // as the second.
    textTrace = wfSubsystemContainer.addTracingService(SUB_FACILITY_NAME);
  }

  /**
   * override to include tracing
   */
  protected void setState(int state)
  {
    // The old state is read before the update so that only real changes are logged, for example
    // INITIALIZING -> IN_SERVICE; nothing is logged if the state is unchanged or debug tracing is
    // off.
    int old = getState();
    super.setState(state);

    if ((old != state) && (trace != null) && trace.isDebugTraceEnabled()) {
      trace.trace(WFSubsystem.STATE.toString(old) + " -> " + WFSubsystem.STATE.toString(state));
    }
  }
}
