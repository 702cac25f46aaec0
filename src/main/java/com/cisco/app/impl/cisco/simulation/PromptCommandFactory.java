/*
 * Turns a parsed command into a runnable prompt command. create() dispatches on the command word:
 * "prompt" goes to createPromptCommand, "create" goes to createPromptCreateCommand, and any other
 * word yields null. The creation path maps the sub-command name to a numeric type code and checks
 * that the argument key that type depends on is present, so a missing argument fails while the
 * command is being built rather than when it runs. The code is handed to PromptCreateCommand,
 * whose run() switch relies on the same numbering.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;

/**
 * This class implements a prompt command factory.
 */
public class PromptCommandFactory implements CommandFactory {
  /**
   * Creates a prompt comment command.
   * @param command the command.
   * @return the prompt comment command.
   */
  protected final Command createPromptCommand(Command command) throws CommandException {
    // Only the "comment" sub-command is recognised here; any other sub-command returns null
    // instead of throwing.
    String subcmd = command.getSubCommand();
    if (subcmd.equals("comment"))
      return new PromptCommentCommand(command);
    return null;
  }
  /**
   * Creates a prompt creation command.
   * @param command the command.
   * @return the prompt creation command.
   */
  protected final Command createPromptCreateCommand(Command command) throws CommandException {
    String subcmd = command.getSubCommand();
    // Codes 0 to 15 must match the case labels in PromptCreateCommand.run(). For example,
    // "FilePrompt" becomes 3, which run() reads as a File stored under "file".
    int type;
    if (subcmd.equals("EmptyPrompt"))            type = 0;
    else if (subcmd.equals("UserPrompt"))      {
      // Only the key's presence is checked. The value's class is not checked, so a wrong kind of
      // value shows up later as a cast failure in run().
      if (!command.containsKey("name"))             throw new CommandException("name",command,"missing user prompt name");
      type = 1;
    }
    else if (subcmd.equals("SystemPrompt"))    {
      if (!command.containsKey("name"))             throw new CommandException("name",command,"missing system prompt name");
      type = 2;
    }
    else if (subcmd.equals("FilePrompt"))      {
      if (!command.containsKey("file"))             throw new CommandException("file",command,"missing prompt file object");
      type = 3;
    }
    else if (subcmd.equals("InputStreamPrompt")) {
      if (!command.containsKey("in"))               throw new CommandException("in",command,"missing input stream object");
      type = 4;
    }
    else if (subcmd.equals("DocumentPrompt"))  {
      if (!command.containsKey("doc"))              throw new CommandException("doc",command,"missing document object");
      type = 5;
    }
    else if (subcmd.equals("URLPrompt"))       {
      if (!command.containsKey("url"))              throw new CommandException("url",command,"missing URL object");
      type = 6;
    }
    else if (subcmd.equals("SilencePrompt"))   {
      if (!command.containsKey("timeout"))          throw new CommandException("timeout",command,"missing timeout of silence");
      type = 7;
    }
    else if (subcmd.equals("TTSTextPrompt"))   {
      if (!command.containsKey("text"))             throw new CommandException("text",command,"missing TTS text");
      type = 8;
    }
    else if (subcmd.equals("TTSFilePrompt"))   {
      if (!command.containsKey("file"))             throw new CommandException("file",command,"missing TTS file object");
      type = 9;
    }
    else if (subcmd.equals("TTSReaderPrompt")) {
      if (!command.containsKey("in"))               throw new CommandException("in",command,"missing TTS reader object");
      type = 10;
    }
    else if (subcmd.equals("TTSDocumentPrompt")) {
      if (!command.containsKey("doc"))              throw new CommandException("doc",command,"missing TTS document object");
      type = 11;
    }
    else if (subcmd.equals("ConcatenatedPrompt")) type = 12;
    else if (subcmd.equals("EscalatingPrompt"))   type = 13;
    else if (subcmd.equals("LocalePrompt"))       type = 14;
    else if (subcmd.equals("RandomPrompt"))       type = 15;
    else return null;
    // The empty and composite types (0 and 12 to 15) reach this point without any key check,
    // because their arguments are collected dynamically in run().
    return new PromptCreateCommand(command,type);
  }
  /**
   * Creates the prompt command.
   * @param command the command.
   * @return the command object.
   */
  public Command create(Command command) throws CommandException {
    // The command word is compared before any sub-command is examined, so an unrelated command
    // never reaches the sub-command tests.
    if (command.getCommand().equals("prompt")) return createPromptCommand(command);
    if (command.getCommand().equals("create")) return createPromptCreateCommand(command);
    return null;
  }
}
