/*
 * Turns parsed "app" command definitions into runnable commands that check or act on an
 * Application during a simulation script. create accepts only the "app" command word and hands the
 * definition to createAppCommand, which picks a branch by sub-command name. Each branch reads and
 * validates its parameters at creation time and returns an anonymous AppCommand, AppBlockCommand
 * or AppCommentCommand. The run method of most of these compares a live application value with the
 * expected value and throws CommandException on a mismatch. Anything thrown while building is
 * passed through rethrow unchanged.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;

/**
 * Implementation of command factory interface that creates application specific commands.
 */
public class ApplicationCommandFactory implements CommandFactory {

    /**
     * Creates an application specific command.
     *
     * @param command Command definition as a pair of name(word) and list of parameters as name-value pairs
     * @return Command, or null for an unknown sub-command
     * @throws com.cisco.cmd.CommandException In case of any problem
     */
    protected final Command createAppCommand(Command command) throws CommandException {
        // The catch takes every Throwable, including the CommandExceptions thrown by the branches
        // below; those pass through rethrow as they are, not wrapped.
        try {
            // Get the sub-command name to determine the type of the command.
            String subcmd = command.getSubCommand();
            // Parameters are read here, before any command exists, so a missing parameter fails
            // when the script is built rather than when the command runs; they are held in final
            // locals so the anonymous run methods can use them.
            if (subcmd.equals("getName")) {
                final String name = command.getString("name");
                if (name == null) {
                    throw new CommandException("name", command, "missing name");
                }
                return new AppCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        String n = app.getName();
                        // The call is made on the expected name, which was checked for null above,
                        // so a null name from the application counts as a mismatch instead of
                        // raising a NullPointerException.
                        if (!name.equals(n)) {
                            throw new CommandException("name", this, "unexpected application name: " + n);
                        }
                    }
                };
            }
            if (subcmd.equals("getType")) {
                final String type = command.getString("type");
                if (type == null) {
                    throw new CommandException("type", command, "missing application type");
                }
                return new AppCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        String t = app.getCfg().getType();
                        if (!t.equals(type)) {
                            throw new CommandException("type", this, "unexpected application type: " + t);
                        }
                    }
                };
            }
            if (subcmd.equals("getId")) {
                // The id is read with getFloat but compared with longValue, so for a Float or
                // Double a fractional value such as 12.9 is truncated to 12 and matches an
                // application id of 12.
                final Number id = command.getFloat("id");
                if (id == null) {
                    throw new CommandException("id", command, "missing id");
                }
                return new AppCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        long i = app.getCfg().getId();
                        if (i != id.longValue()) {
                            throw new CommandException("id", this, "unexpected impl id: " + i);
                        }
                    }
                };
            }
            if (subcmd.equals("getDescription")) {
                final String desc = command.getString("description");
                if (desc == null) {
                    throw new CommandException("description", command, "missing application description");
                }
                return new AppCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        String d = app.getCfg().getDescription();
                        if (!d.equals(desc)) {
                            throw new CommandException("description", this, "unexpected application descritpion: " + d);
                        }
                    }
                };
            }
            if (subcmd.equals("getMaxSessions")) {
                // The expected value and the configured maximum are both compared as int through
                // intValue.
                final Number num = command.getInt("num");
                if (num == null) {
                    throw new CommandException("num", command, "missing maximum number of sessions");
                }
                return new AppCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        int n = app.getCfg().getMaxSessions();
                        if (n != num.intValue()) {
                            throw new CommandException("num", this, "unexpected maximum number of sessions: " + n);
                        }
                    }
                };
            }
            if (subcmd.equals("isEnabled")) {
                // The expected state is a Boolean so that null can signal a missing parameter; run
                // unboxes it only after that check.
                final Boolean state = command.getBoolean("state");
                if (state == null) {
                    throw new CommandException("state", command, "missing application enabled state");
                }
                return new AppCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        boolean b = app.isEnabled();
                        if (b != state.booleanValue()) {
                            throw new CommandException("state", this, "unexpected application enabled state: " + b);
                        }
                    }
                };
            }
            if (subcmd.equals("isValid")) {
                final Boolean state = command.getBoolean("state");
                if (state == null) {
                    throw new CommandException("state", command, "missing application valid state");
                }
                return new AppCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        boolean b = app.isValid();
                        if (b != state.booleanValue()) {
                            throw new CommandException("state", this, "unexpected application valid state: " + b);
                        }
                    }
                };
            }
            // reload takes no parameters and checks nothing; any exception from app.reload()
            // leaves run unchanged.
            if (subcmd.equals("reload")) {
                return new AppCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        app.reload();
                    }
                };
            }
            // The condition name is turned into a code (0 for isEnabled, 1 for isValid) once, at
            // creation, so run switches on an int; any other name is rejected before a command is
            // built.
            if (subcmd.equals("if")) {
                String cs = command.getString("condition");
                if (cs == null) {
                    throw new CommandException("condition", command, "missing condition");
                }
                final int condition;
                if (cs.equals("isEnabled")) {
                    condition = 0;
                } else if (cs.equals("isValid")) {
                    condition = 1;
                } else {
                    throw new CommandException("condition", command, "unknown condition: " + cs);
                }
                return new AppBlockCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        // The "not" parameter is looked up at run time with the current context;
                        // any non-null value inverts the result.
                        String not = getString("not", context);
                        boolean b;
                        switch (condition) {
                        case 0:
                            b = app.isEnabled();
                            interpretor.logStatus("app.isEnabled() == " + b);
                            break;
                        case 1:
                            b = app.isValid();
                            interpretor.logStatus("app.isValid() == " + b);
                            break;
                        // condition is only ever 0 or 1, so this case is not reached; it gives b a
                        // definite assignment, and after the inversion below it would always leave
                        // b true.
                        default:
                            b = not == null;
                            break;
                        }
                        // Example: condition isEnabled, app.isEnabled() returns true, "not" is
                        // set, so b becomes false and runSuper is skipped.
                        if (not != null) {
                            b = !b;
                        }
                        // runSuper is called only when b is true; otherwise run returns without
                        // calling it.
                        if (b) {
                            runSuper(interpretor, context);
                        }
                    }
                };
            }
            // comment performs no check and only logs the application's toString through
            // logStatus.
            if (subcmd.equals("comment")) {
                return new AppCommentCommand(command) {
                    public void run(final Application app, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        interpretor.logStatus(app.toString());
                    }
                };
            }
            // An unrecognized sub-command yields null rather than an exception.
            return null;
        } catch (Throwable undeclared) {
            // Command constructors may throw checked exceptions not declared here; pass them on unchanged.
            throw rethrow(undeclared);
        }
    }

    /**
     * Implementation of command factory interface that creates a command for provided text command definition.
     *
     * @param command Command definition as a pair of name(word) and list of parameters as name-value pairs
     * @return Command, or null if the command is not an application command
     * @throws com.cisco.cmd.CommandException In case of any problem
     */
    public Command create(Command command) throws CommandException {
        // Only the command word "app" is handled here; every other word returns null.
        if (command.getCommand().equals("app")) {
            return createAppCommand(command);
        }
        return null;
    }

    /**
     * Rethrows any Throwable without wrapping it; T is inferred as RuntimeException at the call
     * site and the cast is erased, so checked exceptions escape without being declared, and the
     * RuntimeException return type lets callers write "throw rethrow(x)" so the compiler treats
     * the branch as ended.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
