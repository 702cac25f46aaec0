/*
 * Builds scripted simulation commands for implicit-confirm dialog objects. create accepts only
 * commands named "implicitconfirm" and passes them to createImplicitConfirmDialogCommand, which
 * picks a branch by subcommand. Set subcommands validate their argument up front and return a
 * command that applies it to the dialog when run. Get subcommands return a command that reads the
 * dialog's value and throws a CommandException on a mismatch, and "result" checks the confirmation
 * outcome. Unmatched subcommands fall through to the superclass.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;
import com.cisco.prompt.Playable;

public class ImplicitConfirmDialogCommandFactory extends DialogObjectCommandFactory
{
   /**
    * Command to create, configure and/or stubs for ImplicitConfirm Dialog instances
    */
   protected final Command createImplicitConfirmDialogCommand(Command cmd) throws CommandException
   {
      // Each branch below checks its required key when the command is built, so a missing argument
      // fails before any dialog is touched.
      String subcmd = cmd.getSubCommand();

      if (subcmd.equals("setInitialPrompt"))
      {
         if (!cmd.containsKey("prompt"))
            throw new CommandException("prompt", cmd, "missing initial prompt object");

         // Only the key's presence is checked above; the prompt itself is resolved by getPrompt
         // from the context when the command runs.
         return new ImplicitConfirmDialogCommand(cmd)
         {
            public void run(ImplicitConfirmDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               dlg.setInitialPrompt(getPrompt("prompt", context));
            }
         };
      }
      else if (subcmd.equals("getInitialPrompt"))
      {
         if (!cmd.containsKey("prompt"))
            throw new CommandException("prompt", cmd, "missing initial prompt object");

         return new ImplicitConfirmDialogCommand(cmd)
         {
            public void run(ImplicitConfirmDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               Playable p = getPrompt("prompt", context),
               pp = dlg.getInitialPrompt();

               // Null-safe comparison: an expected null matches only an unset prompt, and
               // otherwise equals decides; e.g. expecting null while the dialog holds a prompt
               // throws "unexpected initial prompt".
               if (p == null ? pp != null : !p.equals(pp))
                  throw new CommandException("prompt", this, "unexpected initial prompt: " + pp);
            }
         };
      }
      else if (subcmd.equals("setTimeout"))
      {
         // The anonymous command captures t, so the value parsed now is the one applied each time
         // the command runs.
         Number t = cmd.getLong("timeout");

         if (t == null)
            throw new CommandException("timeout", cmd, "missing timeout");

         return new ImplicitConfirmDialogCommand(cmd)
         {
            public void run(ImplicitConfirmDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               dlg.setTimeout(t.longValue());
            }
         };
      }
      else if (subcmd.equals("getTimeout"))
      {
         final Number t = cmd.getLong("timeout");

         if (t == null)
            throw new CommandException("timeout", cmd, "missing timeout");

         return new ImplicitConfirmDialogCommand(cmd)
         {
            public void run(ImplicitConfirmDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               long timeout = dlg.getTimeout();

               // Compared as primitive longs; e.g. an expected 5000 against a dialog reporting
               // 3000 throws "unexpected timeout: 3000".
               if (timeout != t.longValue())
                  throw new CommandException("timeout", this, "unexpected timeout: " + timeout);
            }
         };
      }
      else if (subcmd.equals("setFlushBufferedDigits"))
      {
         Boolean state = cmd.getBoolean("state");

         if (state == null)
            throw new CommandException("state", cmd, "missing flush buffered digits state");

         return new ImplicitConfirmDialogCommand(cmd)
         {
            public void run(ImplicitConfirmDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               dlg.setFlushBufferedDigits(state);
            }
         };
      }
      else if (subcmd.equals("getFlushBufferedDigits"))
      {
         final Boolean state = cmd.getBoolean("state");

         if (state == null)
            throw new CommandException("state", cmd, "missing flush buffered digits state");

         return new ImplicitConfirmDialogCommand(cmd)
         {
            public void run(ImplicitConfirmDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               boolean b = dlg.getFlushBufferedDigits();

               if (b != state.booleanValue())
                  throw new CommandException("state", this, "unexpected flush buffered digits state: " + b);
            }
         };
      }
      else if (subcmd.equals("result"))
      {
         final Boolean confirmed = cmd.getBoolean("confirmed");

         // DialogResultCommand hands run the result the dialog produced rather than the dialog, so
         // this branch checks an invocation's outcome rather than a configured value.
         return new DialogResultCommand(cmd)
         {
            public void run(DialogObject.Result result, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               // A result of any other class is rejected with a CommandException wrapping a
               // ClassCastException that names the actual class.
               if (result instanceof ConfirmDialog.Result)
               {
                  boolean c = ((ConfirmDialog.Result) result).isConfirmed();

                  if (c != confirmed.booleanValue())
                     throw new CommandException("confirmed", this, "unexpected result: " + c);
               }
               else
                  throw new CommandException("result", this, "invalid Confirm Dialog result class: " + result.getClass().getName(), new ClassCastException(result.getClass().getName()));
            }
         };
      }

      // Subcommands not matched above are resolved by the superclass's createDialogObjectCommand.
      return super.createDialogObjectCommand(cmd);
   }

   /**
    * A factory instance to create commands that control and receive callback for simulation
    * instances of implicitconfirm dialog objects
    */
   public Command create(Command cmd) throws CommandException
   {
      // Any other command name yields null rather than an exception, so this factory claims only
      // implicitconfirm commands.
      if (cmd.getCommand().equals("implicitconfirm"))
         return createImplicitConfirmDialogCommand(cmd);

      return null;
   }
}
