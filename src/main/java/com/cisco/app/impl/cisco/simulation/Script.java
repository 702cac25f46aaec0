package com.cisco.app.impl.cisco.simulation;

import com.cisco.License.License;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.impl.ApplicationImpl;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommandParser;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;

/**
 * Implementation of a simulation com.cisco.app.Application, of type
 * <code>&quot;Cisco Simulation Script&quot;</code>: each task runs a command
 * script (see {@link com.cisco.cmd.CommandParser}) with the commands of
 * {@link ScriptCommandFactory}, to drive the contacts, calls and dialogs of
 * the application trigger and check their results.
 * <p>
 * The application configuration must define the command script file in
 * <code>&quot;script&quot;</code> (String). The trigger of the task is in the
 * script variable <code>trigger</code>; the contact commands use the contact
 * of a contact trigger when they name no contact.
 * <p>
 * Simulation scripts are a licensed application type.
 */
public class Script extends ApplicationImpl {

    /**
     * Configuration key for the required command script file name.
     */
    public static final String SCRIPT_NAME_ATT = "script";

    /**
     * Licence table entry of this application type.
     */
    static final String LICENSE_NAME = "Cisco Simulation Script";

    /**
     * Script variable holding the application trigger.
     */
    static final String TRIGGER_VAR = "trigger";

    private String name = null;

    private ApplicationException error = null;

    protected void initCfg()
        throws ApplicationException
    {
        // These are reset first, so a failed reload leaves no script name and a successful one
        // clears an earlier error.
        this.error = null;
        this.name = null;

        super.initCfg();

        // A licence failure is stored like any configuration error, so createTask keeps rejecting
        // tasks until initCfg succeeds.
        if (!new License().checkout(LICENSE_NAME)) {
            this.error = new ApplicationLicenseViolationException("simulation scripts are not licensed");
            throw this.error;
        }

        // get script name
        Object option = getCfg().getOptionalParameter(SCRIPT_NAME_ATT);
        // A missing parameter fails this test too, so it is reported as an invalid script name.
        if (!(option instanceof String)) {
            this.error = new InvalidApplicationException("invalid script name: " + option);
            throw this.error;
        }
        String s = (String) option;
        if (s.length() == 0) {
            this.error = new InvalidApplicationException("invalid empty script name");
            throw this.error;
        }

        // The script is read once here so that a missing file or a syntax error makes the
        // application invalid; each task reads it again.
        try {
            // This parse is only a check with an empty context, so no trigger variable is set
            // here.
            new CommandParser(s, new ScriptCommandFactory(), new CommandContext());
        }
        catch (CommandException e) {
            Script.log.log("SCRIPT_LOAD_ERROR", new Object[] { s, e });
            this.error = new InvalidApplicationException("failed to load script", e);
            throw this.error;
        }
        // The name is set only after every check has passed.
        this.name = s;
        Script.log.log("SCRIPT_LOADED", new Object[] { this.name });
    }

    protected WFTask createTask(ApplicationTrigger trigger)
        throws WFException
    {
        // The stored configuration error is rethrown until initCfg succeeds.
        if (this.error != null) throw this.error;
        return new Task(this.name);
    }

    /**
     * There is no default task.
     */
    protected WFTask createDefaultTask(ApplicationTrigger trigger)
        throws WFException
    {
        // A null result means no task is created without a configured script.
        return null;
    }

    protected void reload(String name)
        throws ApplicationNotFoundException,
               InvalidApplicationException
    {
        // Only a change to the loaded script file causes a reload. While the configuration is
        // invalid the name is null, so no file matches.
        if (name.equals(this.name)) {
            super.reload();
        }
    }

    public final String getScriptName() {
        return this.name;
    }

    /**
     * The task of a simulation application: reads the command script and
     * interprets it, with the trigger of the task in the script variables.
     * A failing script is logged by the interpretor and ends the task.
     */
    static class Task extends WFAbstractAppTask {

        private final String script;

        Task(String script) {
            this.script = script;
        }

        public void execute()
            throws WFRuntimeException
        {
            CommandContext context = new CommandContext();
            // The trigger is put in the context before parsing, because the parser receives the
            // same context.
            context.put(TRIGGER_VAR, getTrigger());
            try {
                CommandParser parser = new CommandParser(this.script, new ScriptCommandFactory(), context);
                new CommandInterpretor(parser).interpret(context);
            }
            catch (CommandException e) {
                // A script that cannot be parsed or run ends the task, with the script name in the
                // message.
                throw new WFRuntimeException("unable to run script: " + this.script, e);
            }
        }

        public String toString() {
            return "Script.Task[script=" + this.script + "]";
        }
    }
}
