/*
 * Turns parsed "apptask" script commands into runnable Command objects that act on or check the
 * current ApplicationTask. The create method accepts only the "apptask" command name, and
 * createAppTaskCommand then picks a behaviour by subcommand. Each branch checks its required
 * arguments when the command is built and keeps the fixed values in final locals. The returned
 * command reads per-run values such as timeout, delay and interruption from the CommandContext
 * only when it runs. Any other command name or subcommand gives null instead of an exception.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;

public class ApplicationTaskCommandFactory implements CommandFactory {

    /**
     * Each branch checks its required keys before building the command and throws a
     * CommandException naming the missing or bad key, so a malformed script line fails when the
     * command is built, not partway through a run.
     */
    protected final Command createAppTaskCommand(Command command) throws CommandException {
        String subcmd = command.getSubCommand();
        
        // At build time only the presence of "timeout" is checked; its numeric value is looked up
        // again in the context at run time and checked once more for null.
        if (subcmd.equals("sleep")) {
            if (!command.containsKey("timeout"))
                throw new CommandException("timeout",command,"missing timeout");
            
            return new Command() {
                public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Number timeout = getLong("timeout",context);
                    if (timeout == null)
                        throw new CommandException("timeout",this,"missing timeout");
                    ApplicationTask.sleep(timeout.longValue());
                }
            };
        }
        else if (subcmd.equals("interrupt")) {
            // The variable name is optional here; when given, the new interruption object is
            // stored in the context under that name.
            final String name = command.getVariableName("var");
            if (!command.containsKey("interruption"))
                throw new CommandException("interruption",command,"missing interruption");
            
            return new Command() {
                public void run(final CommandInterpretor interpretor, CommandContext context) throws Exception {
                    // A missing timeout or delay becomes 0; with delay 0 the interruptor thread
                    // skips its sleep and interrupts at once.
                    Number t = getLong("timeout",context);
                    final long timeout = (t == null) ? 0 : t.longValue();
                    Number d = getLong("delay",context);
                    final long delay = (d == null) ? 0 : d.longValue();

                    String interruption = getString("interruption",context);
                    if (interruption == null) {
                        throw new CommandException(
                            "interruption",
                            this,
                            "missing interruption",
                            new NullPointerException("invalid null interruption")
                        );
                    }
                    
                    final ApplicationInterruption ai;
                    try {
                        // The interruption argument is a class name created through its
                        // no-argument constructor; a class that is not an ApplicationInterruption
                        // fails the cast and is wrapped by the last catch below.
                        ai = (ApplicationInterruption)Class.forName(interruption).newInstance();
                    }
                    catch (OutOfMemoryError e) {
                        throw e;
                    }
                    catch (StackOverflowError e) {
                        throw e;
                    }
                    catch (ThreadDeath e) {
                        throw e;
                    }
                    catch (Throwable e) {
                        throw new CommandException(
                            "interruption",
                            this,
                            new StringBuffer()
                                .append("invalid interruption class: ")
                                .append(interruption)
                                .toString(),
                            e
                        );
                    }
                    
                    if (name != null)
                        context.put(name,ai);
                        
                    // The task is captured here, on the thread running the command, so the
                    // interruptor thread targets this task rather than looking one up itself.
                    final ApplicationTask task = ApplicationTask.currentTask();
                    // interrupt the current task from a separate thread, after the optional delay
                    (new Thread("Application Task Interruptor") {
                        public synchronized void run() {
                            if (delay > 0) {
                                // If the delay sleep is interrupted, the exception is ignored and
                                // the interrupt is sent early.
                                try { Thread.sleep(delay); } catch (InterruptedException e) { }
                            }
                        
                            try {
                                interpretor.logStatus("interrupting task");
                                // Both the result of interrupt and any exception are only logged,
                                // because run has already returned to the script and there is no
                                // caller to receive them.
                                if (task.interrupt( ai, timeout ))
                                    interpretor.logStatus("task interruption succeeded");
                                else
                                    interpretor.logStatus("failed to interrupt task; interrupt() return false");
                            }
                            catch (Exception e) {
                                interpretor.logStatus(new CommandException("failed to interrupt application task", e)); 
                            }
                        }
                    }).start();
                    
                    // Yielding gives the new thread a chance to start before the script goes on,
                    // but it does not make that happen.
                    Thread.yield();
                }
            };
        }
        else if (subcmd.equals("clear")) {
            // Unlike "interrupt", "clear" requires the variable name and fails at build time
            // without it.
            String name = command.getVariableName("var");
            if (name == null)
                throw new CommandException("var",command,"missing variable name");
            return new ClearInterruptionCommand(name);
        }
        else if (subcmd.equals("isInterrupting")) {
            return new Command() {
                public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
                    ApplicationTask.currentTask().isInterrupting();
                }
            };
        }
        else if (subcmd.equals("getId")) {
            // The expected id is read as a number and compared through longValue, so a fractional
            // value is cut off: 3.7 matches a task id of 3.
            final Number id = command.getFloat("id");
            if (id == null)
                throw new CommandException("id",command,"missing id");
            return new AppTaskCommand(command) {
                public void run(ApplicationTask task, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    long i = task.getId();
                    if (i != id.longValue())
                        throw new CommandException("id",this,"unexpected impl id: " + i);
                }
            };
        }
        else if (subcmd.equals("getState")) {
            // The state is a fully qualified class name loaded at build time; the run-time check
            // uses isInstance, so a subclass of that class also passes.
            String name = command.getString("state");
            if (name == null)
                throw new CommandException("state",command,"missing task state");
            final Class clazz;
            try { clazz = Class.forName(name); }
            catch (ClassNotFoundException e) {
                throw new CommandException(
                    "state",
                    command,
                    new StringBuffer()
                        .append("task state class not found: ")
                        .append(name)
                        .toString(),
                    e
                );
            }
            
            return new AppTaskCommand(command) {
                public void run(ApplicationTask task, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    ApplicationTask.State s = task.getState();
                    if (!clazz.isInstance(s))
                        throw new CommandException("state",this,"unexpected task state: " + s.getClass().getName());
                }
            };
        }
        else if (subcmd.equals("isActive")) {
            // The expected active flag is fixed at build time and compared with isActive() on each
            // run.
            final Boolean state = command.getBoolean("state");
            if (state == null)
                throw new CommandException("state",command,"missing task active state");
            
            return new AppTaskCommand(command) {
                public void run(ApplicationTask task, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    boolean b = task.isActive();
                    if (b != state.booleanValue())
                        throw new CommandException("state",this,"unexpected task active state: " + b);
                }
            };
        }
        else if (subcmd.equals("if")) {
            String cs = command.getString("condition");
            if (cs == null)
                throw new CommandException("condition",command,"missing condition");
            
            // "isActive" is the only condition accepted; any other condition is rejected at build
            // time.
            if (cs.equals("isActive")) {
                final int condition = 0;
                
                return new AppTaskBlockCommand(command) {
                    public void run(ApplicationTask task, CommandInterpretor interpretor, CommandContext context) throws Exception {
                        // The mere presence of "not" inverts the test: without it the block runs
                        // when the task is active, with it only when the task is inactive.
                        String not = getString("not",context);
                        
                        boolean b;
                        switch (condition) {
                        case 0:
                            b = task.isActive();
                            interpretor.logStatus("apptask.isActive() == " + b);
                            break;
                        default:
                            b = (not == null);
                        }
                            
                        if (not != null)
                            b = !b;
                        // runSuper is called only when the final, possibly inverted, condition is
                        // true.
                        if (b)
                            runSuper(interpretor,context);
                    }
                };
            }
            else
                throw new CommandException("condition",command,"unknown condition: " + cs);
        }
        else if (subcmd.equals("getApplication")) {
            // The variable name is required, and the task's Application is stored in the context
            // under it.
            final String name = command.getVariableName("var");
            if (name == null)
                throw new CommandException("var",command,"missing variable name");
            return new AppTaskCommand(command) {
                public void run(ApplicationTask task, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    Application app = task.getApplication(); 
                    // A null Application stops the command with a CommandException that wraps a
                    // NullPointerException, so nothing is stored.
                    if (app == null) {
                        throw new CommandException(
                            "channel",
                            this,
                            "channel doesn't belong to a group",
                            new NullPointerException("invalid null group")
                        );
                    }
                    context.put(name,app);
                }
            };
        }
        else if (subcmd.equals("comment")) {
            // Logs the task's string form through the interpreter.
            return new AppTaskCommentCommand(command) {
                public void run(ApplicationTask task, CommandInterpretor interpretor, CommandContext context) throws Exception {
                    interpretor.logStatus(task.toString());
                }
            };
        }
        else
            return null;
    }
    
    /**
     * Returns null for any command name other than "apptask"; an unknown subcommand under
     * "apptask" also gives null.
     */
    public Command create(Command command) throws CommandException {
        if (command.getCommand().equals("apptask"))
            return createAppTaskCommand(command);
        else
            return null;
    }
}
