/*
 * Turns a scripted "explicitconfirm" command into a runnable Command that acts on an
 * ExplicitConfirmDialog. create accepts only that command name and passes it to
 * createExplicitConfirmDialogCommand. That method picks a branch by subcommand string, checks that
 * the argument the branch needs is present, and returns either an anonymous
 * ExplicitConfirmDialogCommand or one of the numbered closure classes. In the bodies written out
 * here, a "set" subcommand writes a prompt or flag into the dialog, and a "get" subcommand
 * compares the dialog's current value with the expected one and throws a CommandException on
 * mismatch. Argument checks run when the command is built, before any run call, and unmatched
 * subcommands go to the superclass's generic dialog-object handling.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;
import com.cisco.prompt.Playable;

/**
 * Adds explicit-confirm subcommands on top of DialogObjectCommandFactory, which still handles
 * every subcommand this class does not match.
 */
public class ExplicitConfirmDialogCommandFactory
    extends DialogObjectCommandFactory {
  /**
   * Each branch tests one exact, case-sensitive subcommand name and returns at once, so at most
   * one branch applies and their order does not change the outcome. A missing argument is reported
   * here, while the command is being built, with a CommandException naming the offending key
   * ("prompt", "state", "num", "timeout" or "grammar").
   */
  protected final Command createExplicitConfirmDialogCommand(Command command)
      throws CommandException {
    // If getSubCommand returns null, the first equals call below throws a NullPointerException
    // before any branch or the superclass fallback is reached.
    String subcmd = command.getSubCommand();
    if (subcmd.equals("setPrompt")) {
      // Only the key's presence is checked here; its value is not resolved until run calls
      // getPrompt with the run-time context, so a value that cannot be resolved fails at run time,
      // not at creation.
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command, "missing prompt object");
      }
      // The anonymous subclass passes the command to the ExplicitConfirmDialogCommand constructor;
      // run then gets the target dialog, the interpretor and the context as parameters rather than
      // looking them up itself.
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          dialog.setPrompt(getPrompt("prompt", context));
        }
      };
    }
    if (subcmd.equals("getPrompt")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command, "missing prompt object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          // Expected value comes from the command's "prompt" entry as resolved in this context;
          // actual value is read from the dialog at run time.
          Playable p = getPrompt("prompt", context);
          Playable pp = dialog.getPrompt();
          // Null-safe equality: when the expected prompt is null, the check passes only if the
          // dialog's prompt is also null; otherwise p.equals(pp) decides. Example: p set and pp
          // null gives equals(null), false under the Object.equals contract, so the command
          // throws.
          if (p == null ? pp != null : !p.equals(pp)) {
            // The exception is built from this run-time command rather than the original command,
            // and its message shows the dialog's actual value pp so a failing script reveals what
            // was really set.
            throw new CommandException("prompt", this,
                                       "unexpected prompt: " + pp);
          }
        }
      };
    }
    if (subcmd.equals("setInitialPrompt")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt object");
      }
      // The closure gets this factory and the command; apart from the "prompt" key check above,
      // nothing else about the initial prompt is validated here.
      return new ExplicitConfirmDialogCommandFactoryClosure3(this, command);
    }
    if (subcmd.equals("getInitialPrompt")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt object");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure4(this, command);
    }
    if (subcmd.equals("setInitialPromptPrefix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt prefix" +
                                   "object");
      }
      // Same key as the other prompt subcommands: all prompt variants read their value from
      // "prompt", not from a key named after the variant.
      return new ExplicitConfirmDialogCommandFactoryClosure5(this, command);
    }
    if (subcmd.equals("getInitialPromptPrefix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt prefix object");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure6(this, command);
    }
    if (subcmd.equals("setInitialPromptPostfix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt postfix object");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure7(this, command);
    }
    if (subcmd.equals("getInitialPromptPostfix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing initial prompt postfix object");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure8(this, command);
    }
    if (subcmd.equals("setErrorPrompt")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt object");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure9(this, command);
    }
    if (subcmd.equals("getErrorPrompt")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt object");
      }
      // The error-prompt getters follow the same pattern as getPrompt, differing only in which
      // dialog getter supplies the actual value and in the message text.
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          Playable p = getPrompt("prompt", context);
          Playable pp = dialog.getErrorPrompt();
          // Same null-safe comparison as getPrompt; a mismatch stops the script with the error
          // prompt's actual value in the message.
          if (p == null ? pp != null : !p.equals(pp)) {
            throw new CommandException("prompt", this,
                                       "unexpected error prompt: " + pp);
          }
        }
      };
    }
    if (subcmd.equals("setErrorPromptPrefix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt prefix" +
                                   "object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          // The prefix is stored separately from the error prompt itself; setting it does not
          // touch the value compared by getErrorPrompt.
          dialog.setErrorPromptPrefix(getPrompt("prompt", context));
        }
      };
    }
    if (subcmd.equals("getErrorPromptPrefix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt prefix object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          Playable p = getPrompt("prompt", context);
          Playable pp = dialog.getErrorPromptPrefix();
          // Expected null passes only when the dialog has no error prompt prefix; otherwise the
          // expected prompt's equals decides.
          if (p == null ? pp != null : !p.equals(pp)) {
            throw new CommandException("prompt", this,
                                       "unexpected error prompt prefix: " +
                                       pp);
          }
        }
      };
    }
    if (subcmd.equals("setErrorPromptPostfix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt postfix object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          dialog.setErrorPromptPostfix(getPrompt("prompt", context));
        }
      };
    }
    if (subcmd.equals("getErrorPromptPostfix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing error prompt postfix object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          Playable p = getPrompt("prompt", context);
          Playable pp = dialog.getErrorPromptPostfix();
          if (p == null ? pp != null : !p.equals(pp)) {
            throw new CommandException("prompt", this,
                                       "unexpected error prompt postfix: " +
                                       pp);
          }
        }
      };
    }
    // The timeout-prompt group mirrors the error-prompt group: plain, prefix and postfix, each
    // with a setter and a comparing getter keyed on "prompt".
    if (subcmd.equals("setTimeoutPrompt")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          dialog.setTimeoutPrompt(getPrompt("prompt", context));
        }
      };
    }
    if (subcmd.equals("getTimeoutPrompt")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          Playable p = getPrompt("prompt", context);
          Playable pp = dialog.getTimeoutPrompt();
          // Throws when the dialog's timeout prompt differs from the expected one, including when
          // exactly one of the two is null.
          if (p == null ? pp != null : !p.equals(pp)) {
            throw new CommandException("prompt", this,
                                       "unexpected timeout prompt: " + pp);
          }
        }
      };
    }
    if (subcmd.equals("setTimeoutPromptPrefix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt prefix" +
                                   "object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          dialog.setTimeoutPromptPrefix(getPrompt("prompt", context));
        }
      };
    }
    if (subcmd.equals("getTimeoutPromptPrefix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt prefix object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          Playable p = getPrompt("prompt", context);
          Playable pp = dialog.getTimeoutPromptPrefix();
          // Same comparison for the timeout prompt prefix; the failing value pp is appended to the
          // message.
          if (p == null ? pp != null : !p.equals(pp)) {
            throw new CommandException("prompt", this,
                                       "unexpected timeout prompt prefix: " +
                                       pp);
          }
        }
      };
    }
    if (subcmd.equals("setTimeoutPromptPostfix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt postfix object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          dialog.setTimeoutPromptPostfix(getPrompt("prompt", context));
        }
      };
    }
    if (subcmd.equals("getTimeoutPromptPostfix")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command,
                                   "missing timeout prompt postfix object");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          Playable p = getPrompt("prompt", context);
          Playable pp = dialog.getTimeoutPromptPostfix();
          // Mismatch on the postfix raises a CommandException tied to this run-time command.
          if (p == null ? pp != null : !p.equals(pp)) {
            throw new CommandException("prompt", this,
                                       "unexpected timeout " +
                                       "prompt postfix: " + pp);
          }
        }
      };
    }
    if (subcmd.equals("setBargeIn")) {
      // Boolean arguments are read once at creation; a null result is treated as a missing
      // argument. The value is held in a final local so the anonymous class below can capture it.
      final Boolean state = command.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", command, "missing barge in state");
      }
      return new ExplicitConfirmDialogCommand(command) {

        public void run(ExplicitConfirmDialog dialog,
                        CommandInterpretor interpretor,
                        CommandContext context) throws Exception {
          // Uses the captured state from creation time, so every run of this command applies the
          // same value.
          dialog.setBargeIn(state);
        }
      };
    }
    if (subcmd.equals("getBargeIn")) {
      final Boolean state = command.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", command, "missing barge in state");
      }
      // The expected barge-in state is passed to the closure constructor, so it is fixed when the
      // command is built, not read again at run time.
      return new ExplicitConfirmDialogCommandFactoryClosure22(this, command, state);
    }
    if (subcmd.equals("setFlushBufferedDigits")) {
      final Boolean state = command.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", command,
                                   "missing flush buffered digits state");
      }
      // Flush-buffered-digits uses the same "state" key as barge-in, so a script supplies one
      // boolean under that key for either subcommand.
      return new ExplicitConfirmDialogCommandFactoryClosure23(this, command, state);
    }
    if (subcmd.equals("getFlushBufferedDigits")) {
      final Boolean state = command.getBoolean("state");
      if (state == null) {
        throw new CommandException("state", command,
                                   "missing flush buffered digits state");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure24(this, command, state);
    }
    if (subcmd.equals("setMaxErrors")) {
      // getInt's result is held as a Number; null means the "num" argument is absent and stops
      // creation.
      final Number n = command.getInt("num");
      if (n == null) {
        throw new CommandException("num", command,
                                   "missing maximum number of errors");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure25(this, command, n);
    }
    if (subcmd.equals("getMaxErrors")) {
      final Number n = command.getInt("num");
      if (n == null) {
        throw new CommandException("num", command,
                                   "missing maximum number of errors");
      }
      // The expected error count is captured at creation and handed to the closure with the
      // command.
      return new ExplicitConfirmDialogCommandFactoryClosure26(this, command, n);
    }
    if (subcmd.equals("setTimeout")) {
      // Timeout is read with getLong, not getInt, and held as a Number, so values wider than an
      // int pass through unchanged.
      final Number t = command.getLong("timeout");
      if (t == null) {
        throw new CommandException("timeout", command, "missing timeout");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure27(this, command, t);
    }
    if (subcmd.equals("getTimeout")) {
      final Number t = command.getLong("timeout");
      if (t == null) {
        throw new CommandException("timeout", command, "missing timeout");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure28(this, command, t);
    }
    if (subcmd.equals("result")) {
      // Unlike the other subcommands, "result" has no presence check: when "confirmed" yields
      // null, that null is passed to the closure as is.
      final Boolean confirmed = command.getBoolean("confirmed");
      return new ExplicitConfirmDialogCommandFactoryClosure29(this, command, confirmed);
    }
    if (subcmd.equals("setGrammar")) {
      // Grammar subcommands check for a "grammar" key instead of "prompt"; the value itself is not
      // examined here.
      if (!command.containsKey("grammar")) {
        throw new CommandException("grammar", command, "missing grammar object");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure30(this, command);
    }
    if (subcmd.equals("getGrammar")) {
      if (!command.containsKey("grammar")) {
        throw new CommandException("grammar", command, "missing grammar object");
      }
      return new ExplicitConfirmDialogCommandFactoryClosure31(this, command);
    }
    // Any other subcommand, including an unknown one, goes to the superclass; what happens to
    // names it also does not know is decided there.
    return super.createDialogObjectCommand(command);
  }

  /**
   * Entry point: returns null instead of throwing for any other command name, so the caller can
   * tell that this factory does not handle it.
   */
  public Command create(Command command) throws CommandException {
    // The name match is exact and case-sensitive, so "ExplicitConfirm" is not accepted; a null
    // command name would throw a NullPointerException here.
    if (command.getCommand().equals("explicitconfirm"))
      return createExplicitConfirmDialogCommand(command);
    return null;
  }
}
