/*
 * Binds an application to a main workflow script and an optional default script, both named in the
 * application configuration and loaded by initCfg. initCfg clears all cached state, loads the
 * default script first and then the main script, and sets the workflows list last. A
 * default-script failure is stored in defaultError and loading goes on, while a main-script
 * failure is stored in error and thrown. getScript and getDefaultScript rethrow those stored
 * errors, so createTask and createDefaultTask fail the way the last load failed. The static main
 * is a command-line tool that prints, resets or adds the serialized count entry in workflow files.
 */
package com.cisco.app.impl.cisco.script;

import com.cisco.License.License;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.impl.ApplicationImpl;
import com.cisco.io.SerializedCount;
import com.cisco.util.ArrayIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.privilege.WorkflowPrivilege;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfframework.obj.WFWorkflowModifiableContext;
import com.cisco.wfframework.privilege.WorkflowPrivilegeManager;

import java.util.Iterator;

/**
 * Implementation of a workflow com.cisco.app.Application, that is, an
 * application which is represented by a workflow object.
 * <p>
 * The application configuration must define the workflow script name in
 * <code>&quot;script&quot;</code> (String) and may define a default
 * workflow script name in <code>&quot;defaultScript&quot;</code> (String).
 * <p>
 * {@link #getWorkflows()} lists the workflow script before the
 * default workflow script.
 */
public class Application extends ApplicationImpl {

    public static final String SCRIPT_NAME_ATT = "script";

    public static final String DEFAULT_SCRIPT_NAME_ATT = "defaultScript";

    public static final String CONFIG_VARS_ATT = "cfgVars";

    public static final String DEFAULT_CONFIG_VARS_ATT = "defaultCfgVars";

    /**
     * Context key under which a workflow holds its SerializedCount; initCfg reads it when
     * xServices is set, and main writes it.
     */
    private static final String WF_SERIALIZED_COUNT = "C6E09414-FE87-11d2-A3CA-00108300BD05_$$WFSC$$";

    /**
     * Checked out once, when the class loads; when true, initCfg refuses default scripts and
     * requires main scripts to carry a serialized count of 0 or 1.
     */
    private static boolean xServices = new License().checkout("EXTENDED_SERVICES");

    private String name = null;
            
    /**
     * Set when the main script could not be configured or loaded; getScript throws it instead of
     * returning workflow.
     */
    private ApplicationException error = null;

    /**
     * Taken from the privilegeType parameter in initCfg; validateLicense checks it against the
     * product privilege and the script's own privilege.
     */
    private WorkflowPrivilege applicationPrivilege = null;

    private WFWorkflow workflow = null;

    /**
     * Configuration variables applied to every task built by createTask; null when cfgVars is
     * absent.
     */
    private WFNameValuePair[] vars = null;

    private String defaultName = null;

    /**
     * Stored rather than thrown, so a bad default script does not stop the main script from
     * loading; getDefaultScript throws it.
     */
    private ApplicationException defaultError = null;

    private WFWorkflow defaultWorkflow = null;

    private WFNameValuePair[] defaultVars = null;

    /**
     * Main script first, then the default script if it loaded and its variables were valid.
     */
    private Object[] workflows = null;

    // Prints (-p) or resets (-o) the serialized count stored in the given
    // workflow files; modified workflows are saved with a "_" prefix.
    public static void main(String[] args) throws Throwable {
	try {
	    // Flags take effect only for file names after them, because arguments are handled in
	    // order: with "a.wf -o b.wf", a.wf is handled without override and b.wf with it.
	    boolean override = false, printOnly = false;

	    main_next: for(int i = 0; i < args.length; i ++) {
		String fname = args[i];
		if (fname.equals("-o")) {
		    override = true;
		}
		else if (fname.equals("-p")) {
		    printOnly = true;
		}
		else {
		    System.out.print(fname + "...");

		    com.cisco.wfframework.obj.WFWorkflow wf = com.cisco.wfframework.obj.WFWorkflow.load(fname);
		    WFWorkflowModifiableContext ctx = (WFWorkflowModifiableContext) wf.getContextDefinitionPrivate();
		    Object value = ctx.getValue(WF_SERIALIZED_COUNT);
		    // If a count already exists, -p prints it and moves on, and -p wins over -o; -o
		    // replaces it with a fresh SerializedCount; with neither flag the run stops.
		    if (value instanceof SerializedCount) {
			if (printOnly) {
			    System.out.println(" " + ((SerializedCount) value).getCount());
			    continue main_next;
			}
			else if (!override) {
			    throw new Exception("unable to override");
			}

			ctx.setValue(WF_SERIALIZED_COUNT, new SerializedCount());
		    }
		    else if (value != null) {
			throw new Exception("unknow entry: " + value);
		    }
		    else if (printOnly) {
			System.out.println(" 0");
			continue main_next;
		    }
		    else {
			// The entry is added with SerializedCount's class name as its type.
			ctx.add(WF_SERIALIZED_COUNT, SerializedCount.class.getName(), new SerializedCount());
		    }

		    // The prefix goes before the whole argument string, so "dir/x.wf" is saved as
		    // "_dir/x.wf" and the input file is left unchanged.
		    com.cisco.wfframework.obj.WFWorkflow.save(wf, "_" + fname);
		    System.out.println();
		}
	    }
	}
	catch(ThreadDeath t) {
	    throw t;
	}
	catch(Throwable t) {
	    t.printStackTrace();
	    System.err.flush();
	    throw t;
        }
    }
 
    protected void initCfg()
        throws ApplicationException
    {
        // Every cached field is cleared before anything is read, so a failing reload cannot leave
        // a script or error from an earlier configuration in place.
        this.workflows = null;
        this.defaultError = null;
        this.defaultName = null;
        this.defaultWorkflow = null;
        this.defaultVars = null;
        this.error = null;
        this.name = null;
        this.workflow = null;
        this.vars = null;

        super.initCfg();

        // get default script name
        Object option = getCfg().getOptionalParameter(DEFAULT_SCRIPT_NAME_ATT);
        // A non-String value or xServices sets defaultError; an empty name sets defaultName but
        // loads nothing, so getDefaultScript returns null and createDefaultTask returns null.
        if (option != null) {
            if (!(option instanceof String)) {
                this.defaultError =
			new InvalidApplicationException("invalid default script name: " + option);
            }
	    else if (xServices) {
		this.defaultError =
			new ApplicationLicenseViolationException("default scripts are not allowed with Extended Services");
		Application.log.log("DFLT_SCRIPT_LOAD_ERROR", new Object[] { option, this.defaultError });
		}
            else {
                this.defaultName = (String) option;
                if (this.defaultName.length() > 0) {
                    try {
			// load default script
                        this.defaultWorkflow = getServices().getInvoker().loadWorkflow(this.defaultName);
                        Application.log.log("DFLT_SCRIPT_LOADED", new Object[] { this.defaultName });
                        // Holds just the default script for now; it is picked up into
                        // workflowArray after the main script loads.
                        this.workflows = new Object[] { this.defaultWorkflow };
                    }
                    catch(OutOfMemoryError e) {
                        throw e;
		    }
                    catch(StackOverflowError e) {
                        throw e;
		    }
                    catch(ThreadDeath t) {
                        throw t;
		    }
                    catch(Throwable t) {
                        Application.log.log("DFLT_SCRIPT_LOAD_ERROR", new Object[] { this.defaultName, t });
                        this.defaultError =
				new InvalidApplicationException("failed to load default script: " + this.defaultName,
								t);
                    }

                    // get default configuration variables
                    option = getCfg().getOptionalParameter(DEFAULT_CONFIG_VARS_ATT);
                    // getComponentType is null for anything but an array, so only an array whose
                    // component type is exactly WFNameValuePair passes; on a mismatch the default
                    // is dropped from workflows.
                    if (option != null) {
                        if (option.getClass().getComponentType() ==
							com.cisco.wfapi.util.WFNameValuePair.class) {
                            this.defaultVars = (WFNameValuePair[]) option;
                        }
                        else {
                            this.defaultError =
				new InvalidApplicationException("invalid default config variables definition '" +
						   option.getClass().getName() + "' for script: " + this.defaultName);
                            Application.log.log("DFLT_SCRIPT_LOAD_ERROR", new Object[] { this.defaultName, this.defaultError });
                            this.workflows = null; // no default
                        }
                    }
                }
            }
        }

        // get script name
        option = getCfg().getOptionalParameter(SCRIPT_NAME_ATT);
        // The instanceof test also rejects a missing parameter, since null is not a String; unlike
        // the default script, a bad main script name is thrown.
        if (!(option instanceof String)) {
            this.error = new InvalidApplicationException("invalid script name: " + option);
            throw this.error;
        }
        this.name = (String) option;
        if (this.name.length() == 0) {
            this.error = new InvalidApplicationException("invalid empty script name");
	    throw this.error;
        }

        // Builds the final list locally; until the end, this.workflows may hold only the default
        // script.
        Object[] workflowArray = this.workflows;

        // load script
        try {
            WFWorkflow wf = getServices().getInvoker().loadWorkflow(this.name);
	    // Under Extended Services the script must carry a SerializedCount of at most 1; these
	    // exceptions pass through the catch clauses below, so they are logged and stored in error.
	    if (xServices) {
	        Object value = wf.getContextDefinitionPrivate().getValue(WF_SERIALIZED_COUNT);
	        if (!(value instanceof SerializedCount)) {
		    throw new ApplicationLicenseViolationException("user-defined scripts are not allowed with Extended Services");
		    }
	        else if (((SerializedCount) value).getCount() > 1) {
		    throw new ApplicationLicenseViolationException("script illegally modified for Extended Services");
		    }
	        }
            this.workflow = wf;
            Application.log.log("SCRIPT_LOADED", new Object[] { this.name });
            if (workflowArray == null) {
                workflowArray = new Object[] { this.workflow };
	    }
            else {
		// For main script M and loaded default D this gives {M, D}.
		workflowArray = new Object[] { this.workflow, workflowArray[0] };
 	    }
        }
        catch(OutOfMemoryError e) {
            throw e;
	}
        catch(StackOverflowError e) {
            throw e;
	}
        catch(ThreadDeath t) {
            throw t;
	}
        catch(InvalidApplicationException e) {
            Application.log.log("SCRIPT_LOAD_ERROR", new Object[] { this.name, e });
            this.error = e;
	    throw e;
        }
        catch(Throwable t) {
            Application.log.log("SCRIPT_LOAD_ERROR", new Object[] { this.name, t });
            this.error = new InvalidApplicationException("failed to load script", t);
	    throw this.error;
        }

        // get configuration variables
        option = getCfg().getOptionalParameter(CONFIG_VARS_ATT);
        // Same array check as for the default variables, but a mismatch here is thrown.
        if (option != null) {
            if (option.getClass().getComponentType() == com.cisco.wfapi.util.WFNameValuePair.class) {
		this.vars = (WFNameValuePair[]) option;
	    }
            else {
                this.error = new InvalidApplicationException("invalid config variables definition '" +
						   option.getClass().getName() + "' for script: " + this.name);
                throw this.error;
            }
        }

	// get privilege type
    	int priv = 1;
    	option = getCfg().getOptionalParameter("privilegeType");

    	if(option != null && option instanceof Integer)
		priv = ((Integer)option).intValue();

	WorkflowPrivilegeManager wm=WorkflowPrivilegeManager.getInstance();
	this.applicationPrivilege=wm.getPrivilege(priv);

        // Reached only when the main script and its variables are valid.
        this.workflows = workflowArray;
    }

    protected WFTask createTask(ApplicationTrigger trigger)
        throws WFException
    {
	// Privileges are checked before the script is fetched; getScript then rethrows any stored load
	// error.
	validateLicense();
        WFWorkflowTask task = getServices().getInvoker().createWorkflowTask(getScript());
        initCfgVars(task, this.vars);
        return task;
    }

    protected WFTask createDefaultTask(ApplicationTrigger trigger)
        throws WFException
    {
        // Throws defaultError if one was stored; a null result means no default script, and no
        // default task is made.
        WFWorkflow wf = getDefaultScript();
        if (wf != null) {
            WFWorkflowTask task = getServices().getInvoker().createWorkflowTask(wf);
            initCfgVars(task, this.defaultVars);
            return task;
        }
        return null;
    }

    protected void initDefaultTask(WFTask defaultTask,
				   WFTask task)
        throws WFException
    {
        // Only pairs of workflow tasks are passed up; any other pair is ignored.
        if ((defaultTask instanceof WFWorkflowTask) && (task instanceof WFWorkflowTask)) {
            super.initDefaultTask((WFWorkflowTask) defaultTask,
				  (WFWorkflowTask) task);
        }
    }

    protected void reload(String name)
        throws ApplicationNotFoundException,
	       InvalidApplicationException
    {
	// Reloads when the name is the main or default script, or a subflow used by either.
	if ((name.equals(this.name) || name.equals(this.defaultName))
	    || (useSubflow(this.workflow, name))
	    || (useSubflow(this.defaultWorkflow, name))) {
	    super.reload();
	}
    }

    public final Iterator getWorkflows() {
        return new ArrayIterator(this.workflows);
    }

    public final WFWorkflow getScript()
        throws WFException
    {
        if (this.error == null) return this.workflow;
        else throw this.error;
    }

    public final String getScriptName() {
        return this.name;
    }

    public final WFWorkflow getDefaultScript()
        throws WFException
    {
        if (this.defaultError == null) return this.defaultWorkflow;
        else throw this.defaultError;
    }

    public final String getDefaultScriptName() {
       return this.defaultName;
    }

    /**
     * Two checks in order: the product privilege must imply the application privilege, then the
     * application privilege must imply the privilege registered for this script name.
     */
    private final void validateLicense() throws ApplicationLicenseViolationException {

	WorkflowPrivilegeManager wpm = WorkflowPrivilegeManager.getInstance();
	WorkflowPrivilege prodPriv = wpm.getProductPrivilege();
	WorkflowPrivilege wfPriv = wpm.getWorkflowPrivilege(this.name);

	if(!prodPriv.implies(this.applicationPrivilege))
        	throw new ApplicationLicenseViolationException("Product license doesn't allow invoking this application");

        if(!this.applicationPrivilege.implies(wfPriv))
		throw new ApplicationLicenseViolationException("Application privilege doesn't allow invoking this script " + this.name);
    }
    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError.
     */
    static Class class$(String className){
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
