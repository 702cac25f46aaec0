package com.cisco.wf.subsystems.ged125;

import com.cisco.wf.admin.GED125ScriptConfigItem;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.subsystem.WFInvokingSubsystem;

/**
 * A GED125 script.
 * <p>
 * Wrapper for ICMScript configuration item and workflow.
 */
public class GED125Script
{
    /** Configuration.  Null until configured. */
    private GED125ScriptConfigItem cfg = null;
    /** Workflow.  Null until set. */
    private WFWorkflow workflow = null;
	/**
	 * Default constructor.
	 */
	GED125Script()
	{
	}

    /**
     * Set the configuration.
     *
     * @param cfg Must not be null.
     * @throws WFException If the workflow cannot be loaded.
     */
    synchronized void setConfiguration(GED125ScriptConfigItem cfg)
        throws WFException
    {
        // Config is stored before the workflow is loaded, so if loading throws, cfg is already
        // replaced while workflow keeps its previous value.
        if (cfg == null) {
            throw new IllegalArgumentException(
                    "invalid null configuration");
        }
        this.cfg = cfg;
        this.workflow = ((WFInvokingSubsystem) SubsystemGED125.instance()).getInvoker().loadWorkflow(cfg.getWfname());
    }

    /**
     * Release resources.
     */
    void dispose()
    {
    }

    /**
     * Return the script id.
     *
     * @return String id or null if not configured.
     */
    public final String getId()
    {
        // Read once into a local so a concurrent setConfiguration cannot change it between the
        // null check and the call.
        GED125ScriptConfigItem c = this.cfg; // local copy
        return (c == null ? null : c.getScriptID());
    }

	/**
	 * Return whether the script is enabled.
	 * 
	 * @return boolean
	 */
	public final boolean isEnabled()
	{
		// Every script reports as enabled regardless of configuration.
		return true;
	}

    /**
     * Return the workflow.
     *
     * @return WFWorkflow or null if not set.
     */
    public final WFWorkflow getWorkflow()
    {
        return this.workflow;
    }

    /**
     * Set the workflow.
     *
     * @param wf WFWorkflow. May be null.
     */
    public void setWorkflow(WFWorkflow wf)
    {
        this.workflow = wf;
    }

    /**
     * Return the workflow name.
     *
     * @return String name or null if not configured.
     */
    public final String getWorkflowName()
    {
        GED125ScriptConfigItem c = this.cfg; // local copy
        return (c == null ? null : c.getWfname());
    }

    /**
     * Create a script task.
     *
     * @return WFTask
     * @throws WFException
     * If the task cannot be created.
     */
    WFTask createTask()
        throws WFException
    {
        // workflow may be null if never set or set to null; the invoker receives it as is.
        return ((WFInvokingSubsystem) SubsystemGED125.instance()).getInvoker().createWorkflowTask(this.workflow);
    }
	
	/**
	 * String representation of the script.
	 * <p>
	 * For debugging only, exact format is not specified.
	 * 
	 * @return String value in [key = value, key = value, ...] format.
	 */
	public String toString()
	{
		return ("GEDScript[id = "
				+ getId()
				+ ", wf = "
				+ getWorkflowName()
				+ "]");
	}
}
