package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationInterruption;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandInterpretor;

/**
 * This class implements a command to clear an interruption trigger.
 */
class ClearInterruptionCommand extends Command
{
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------

    /** The variable name. */
    private final String name;

    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------

    /**
     * Constructs the interruption element.
     *
     * @param name The variable name.
     */
    ClearInterruptionCommand(String name)
    {
        // Only the variable name is kept; the interruption is read from the context on each run.
        this.name = name;
    }

    //-------------------------------------------------------------------------
    // ClearInterruptionCommand
    //-------------------------------------------------------------------------

    /**
     * Returns the interruption.
     *
     * @param context The command context.
     * @return The interruption.
     */
    public
    ApplicationInterruption getInterruption(CommandContext context)
    {
        // Reads the context at call time, so the result reflects whatever is currently bound; a
        // non-interruption value throws ClassCastException.
        return((ApplicationInterruption)context.get(name));
    }

    //-------------------------------------------------------------------------
    // Command
    //-------------------------------------------------------------------------

    /**
     * @inheritDoc
     */
    @Override
    public
    void run(CommandInterpretor i, CommandContext context) throws Exception
    {
        // An unset variable gives null here, and the clear call then throws NullPointerException.
        ApplicationInterruption interruption = getInterruption(context);
        interruption.clear();
    }
}
