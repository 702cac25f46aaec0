/*
 * Logs a grammar held in the command context as a status line, using the variable name read from
 * the command when the command is built.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;
import com.cisco.grammar.Recognizable;

class GrammarCommentCommand extends CommentCommand {
  private final String name;

  public GrammarCommentCommand(Command command) throws CommandException {
    name = command.getVariableName("grammar");
    if (name == null) {
      throw new CommandException("grammar", command, "missing grammar variable");
    }
  }

  @Override
  public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
    // A context value that is not a Recognizable throws ClassCastException, and a null value
    // throws NullPointerException at toString.
    Recognizable r = (Recognizable) context.get(name);
    interpretor.logStatus(r.toString());
  }
}
