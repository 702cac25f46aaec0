/*
 * Turns parsed commands into grammar commands. create dispatches on the command name, handing
 * "grammar" to the comment builder and "create" to the grammar-construction builder, and each
 * builder then checks the sub command. Unrecognised names and sub commands yield null instead of
 * throwing, while recognised grammar kinds that lack a required key fail with a CommandException.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;

public class GrammarCommandFactory implements CommandFactory {
  /**
   * Only the "comment" sub command is recognised. Any other returns null, and a null sub command
   * throws NullPointerException at equals.
   */
  protected final Command createGrammarCommand(Command command) throws CommandException {
    Command cc = null;
    String subcmd = command.getSubCommand();
    if (subcmd.equals("comment")) {
      cc = new GrammarCommentCommand(command);
    }
    return cc;
  }

  protected final Command createGrammarCreateCommand(Command command) throws CommandException {
    Command cc = null;
    // grammar type code handed to GrammarCreateCommand; -1 means unknown sub command
    int i = -1;
    String subcmd = command.getSubCommand();
    // The first seven kinds each require one key before a code is assigned, so "SystemGrammar"
    // without "name" throws here, while "DigitFileGrammar" with "file" gets code 4. The last three
    // kinds need no key.
    if (subcmd.equals("UserGrammar")) {
      if (!command.containsKey("name")) {
        throw new CommandException("name", command, "missing user grammar name");
      }
      i = 0;
    } else if (subcmd.equals("SystemGrammar")) {
      if (!command.containsKey("name")) {
        throw new CommandException("name", command, "missing system grammar name");
      }
      i = 1;
    } else if (subcmd.equals("GSLFileGrammar")) {
      if (!command.containsKey("file")) {
        throw new CommandException("file", command, "missing gsl grammar file object");
      }
      i = 2;
    } else if (subcmd.equals("GSLTextGrammar")) {
      if (!command.containsKey("gsl")) {
        throw new CommandException("gsl", command, "missing GSL text");
      }
      i = 3;
    } else if (subcmd.equals("DigitFileGrammar")) {
      if (!command.containsKey("file")) {
        throw new CommandException("file", command, "missing digit grammar file object");
      }
      i = 4;
    } else if (subcmd.equals("DigitTextGrammar")) {
      if (!command.containsKey("text")) {
        throw new CommandException("text", command, "missing Digit text");
      }
      i = 5;
    } else if (subcmd.equals("SingleDigitGrammar")) {
      if (!command.containsKey("digit")) {
        throw new CommandException("digit", command, "missing digit");
      }
      i = 6;
    } else if (subcmd.equals("MultiDigitGrammar")) {
      i = 7;
    } else if (subcmd.equals("MenuGrammar")) {
      i = 8;
    } else if (subcmd.equals("LocaleGrammar")) {
      i = 9;
    }
    // Only a matched kind builds a GrammarCreateCommand; otherwise null goes back through create.
    if (i > -1) {
      cc = new GrammarCreateCommand(command, i);
    }
    return cc;
  }

  /**
   * The command name is compared with equals, so a null name throws NullPointerException, and any
   * name other than the two listed returns null.
   */
  public Command create(Command command) throws CommandException {
    Command cc = null;
    String c = command.getCommand();
    if (c.equals("grammar")) {
      cc = createGrammarCommand(command);
    } else if (c.equals("create")) {
      cc = createGrammarCreateCommand(command);
    }
    return cc;
  }
}
