package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;
import com.cisco.prompt.Playable;

/**
 * Logs the text of a prompt stored earlier in the context under the variable given by the "prompt"
 * key.
 */
class PromptCommentCommand extends CommentCommand {
  /**
   * Holds the prompt name.
   */
  private final String name;
  /**
   * The default constructor.
   * @param command the command.
   */
  public PromptCommentCommand(Command command) throws CommandException {
    // The variable name is resolved once at parse time; a missing name fails here, not when the
    // script runs.
    name = command.getVariableName("prompt");
    if (name == null) throw new CommandException("prompt",command,"missing prompt variable");
  }
  /**
   * Logs the prompt as a status message.
   * @param interpretor the command interpretor.
   * @param context the command context.
   */
  public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
    // An unset variable gives null and a NullPointerException on toString; a value that is not a
    // Playable gives a ClassCastException.
    Playable p = (Playable)context.get(name);
    interpretor.logStatus(p.toString());
  }
}
