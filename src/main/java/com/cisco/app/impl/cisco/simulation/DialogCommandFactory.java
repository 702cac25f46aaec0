/*
 * Builds commands for the "dialog" script keyword; create returns null for any other keyword.
 * createDialogCommand picks by sub-command and validates each recognised sub-command's static
 * attributes when the command is built. It then returns an anonymous DialogCommand or
 * DialogBlockCommand whose run acts on the DialogChannel. Unrecognised sub-commands, and an "if"
 * with an unknown condition, fall through to the inherited createChannelCommand.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogChannel;

public class DialogCommandFactory extends ChannelCommandFactory {

    protected final Command createDialogCommand(Command command) throws CommandException {

        String subcmd = command.getSubCommand();
        if (subcmd.equals("sendDTMF")) {
            // Only the presence of "digits" is checked at build time; its value is resolved
            // through getString against the run-time context, so it can differ between executions.
            if (!command.containsKey("digits")) {
                throw new CommandException("digits", command, "missing digits");
            }
            return new DialogCommand(command) {

				public void run(DialogChannel dialogchannel,
                    CommandInterpretor commandinterpretor,
                    CommandContext commandcontext)
						throws Exception {

					String digits = getString("digits", commandcontext);

					dialogchannel.sendDTMF(digits);
	           }
            };
		}

        if (subcmd.equals("isASRSupported")) {
            // The expected state is read once at build time and captured by the anonymous class;
            // run throws when the channel's actual ASR support differs from it.
            final Boolean state = command.getBoolean("state");
            if (state == null) {
                throw new CommandException("state", command, "missing active state");
            }

            return new DialogCommand(command) {

                	public void run(DialogChannel dialogchannel,
                    CommandInterpretor commandinterpretor,
                    CommandContext commandcontext) throws Exception {

                	boolean state1 = dialogchannel.isASRSupported();
			        if (state1 != state.booleanValue()) {
						throw new CommandException("state", this,
                                        "unexpected ASR enabled state: " + state1);
					}
				}
            };
        }

        if (subcmd.equals("create")) {

			String name = command.getString("class");
			if (name == null) {
                throw new CommandException("class", command, "missing dialog object class");
			}

			Class clazz;
			try {
				// The class is resolved when the command is built, so an unknown name fails at
				// creation rather than when the command runs.
				clazz = Class.forName(name);
			} catch (ClassNotFoundException ce) {
				throw new CommandException("class", command, "unable to locate dialog object interface: " + name, ce);
			}

			final String var = command.getVariableName("var");
			if (var == null) {
				throw new CommandException("var", command, "invalid null variable");
	        }

			return new DialogCommand(command) {

                public void run(DialogChannel dialogchannel,
                                CommandInterpretor commandinterpretor,
                                CommandContext commandcontext) throws Exception {
                    // The created object is stored under the variable named by "var".
                    // DialogObjectCommand reads its dialog object from the context under the
                    // variable named by its "do" attribute, so using the same name links the two.
                    commandcontext.put(var, dialogchannel.create(clazz));
                }
            };
        }
        if (subcmd.equals("if")) {

            String conditionName = command.getString("condition");

            if (conditionName == null) {
				throw new CommandException("condition", command, "missing condition");
            }

            if (conditionName.equals("isASRSupported")) {

				// The switch below selects on this constant; condition names other than
				// isASRSupported never build this block and fall through to createChannelCommand.
				final int condition = 0;

				return new DialogBlockCommand(command) {

                    public void run(DialogChannel dialogchannel,
                                    CommandInterpretor commandinterpretor,
                                    CommandContext commandcontext) throws Exception {

                        // Any non-null "not" value, whatever its text, inverts the test; for
                        // example, with ASR supported and "not" set, b ends false and the block is
                        // skipped.
                        String not = getString("not", commandcontext);
                        boolean b = false;
                        switch (condition) {

                            case 0:
								b = dialogchannel.isASRSupported();
                                commandinterpretor.logStatus("dialog.isASRSupported() == " + b);
                                break;
                            default:
								b = (not == null);
                                break;
						}
                        if (not != null) {
                            b= !b;
						}
						if (b) {
							// The inherited block execution is invoked only when the final flag is
							// true.
							runSuper(commandinterpretor, commandcontext);
						}
					}
				};
			}
		}
        return createChannelCommand(command);
    }

    public Command create(Command command) throws CommandException {

		if (command.getCommand().equals("dialog")) {
            return createDialogCommand(command);
		} else {
            return null;
		}
    }

}
