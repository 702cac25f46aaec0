/*
 * Builds scripted simulation commands for play-prompt dialog objects. create accepts only commands
 * named "playprompt" and passes them to createPlayPromptDialogCommand, which picks a branch by
 * subcommand and returns a PlayPromptDialogCommand subclass. That base class checks that the
 * dialog is a PlayPromptDialog before calling the typed run. It also checks that invoke returns a
 * PlayPromptDialog.Result. Set subcommands store a validated argument on the dialog; get and is
 * subcommands compare the dialog's current value with the expected one and throw a
 * CommandException on a mismatch, and unmatched subcommands go to the superclass.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.prompt.Playable;

/**
 * Adds command processing for the Play Prompt dialog object specific subcommands of a playprompt command.
 */
public class PlayPromptDialogCommandFactory extends DialogObjectCommandFactory
{
   /**
    * Command to construct and/or configure instances of play prompt dialogs.
    */
   protected final Command createPlayPromptDialogCommand(Command cmd) throws CommandException
   {
      // Argument checks in every branch happen here at build time, so a script with a missing key
      // is rejected before the command ever runs.
      String subcmd = cmd.getSubCommand();

      if (subcmd.equals("setPrompt"))
      {
         if (!cmd.containsKey("prompt"))
            throw new CommandException("prompt", cmd, "missing prompt object");

         // Only the prompt key's presence is checked above; the Playable is resolved by getPrompt
         // from the context when the command runs.
         return new PlayPromptDialogCommand(cmd)
         {
            public void run(PlayPromptDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               dlg.setPrompt(getPrompt("prompt", context));
            }
         };
      }
      else if (subcmd.equals("getPrompt"))
      {
         if (!cmd.containsKey("prompt"))
            throw new CommandException("prompt", cmd, "missing prompt object");

         return new PlayPromptDialogCommand(cmd)
         {
            public void run(PlayPromptDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               Playable p = getPrompt("prompt", context),
               pp = dlg.getPrompt();

               // Null-safe: an expected null matches only an unset prompt, and otherwise equals
               // decides; e.g. expecting prompt A while the dialog holds B throws "unexpected
               // prompt: B".
               if (p == null ? pp != null : !p.equals(pp))
                  throw new CommandException("prompt", this, "unexpected prompt: " + pp);
            }
         };
      }
      else if (subcmd.equals("setSynchronous"))
      {
         // The anonymous command captures state, so the value read now is the one applied on each
         // run.
         final Boolean state = cmd.getBoolean("state");
         if (state == null)
            throw new CommandException("state", cmd, "missing synchronous state");

         return new PlayPromptDialogCommand(cmd)
         {
            public void run(PlayPromptDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               // state is auto-unboxed here; the null check above guarantees it holds a value.
               dlg.setSynchronous(state);
            }
         };
      }
      else if (subcmd.equals("isSynchronous"))
      {
         final Boolean state = cmd.getBoolean("state");
         if (state == null)
            throw new CommandException("state", cmd, "missing synchronous state");

         return new PlayPromptDialogCommand(cmd)
         {
            public void run(PlayPromptDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               boolean b = dlg.isSynchronous();

               // The expected value is unboxed for the comparison; e.g. a scripted true against a
               // dialog reporting false throws with "false" in the message.
               if (b != state.booleanValue())
                  throw new CommandException("state", this, "unexpected asynchronous state: " + b);
            }
         };
      }
      else if (subcmd.equals("setBargeIn"))
      {
         final Boolean state = cmd.getBoolean("state");
         if (state == null)
            throw new CommandException("state", cmd, "missing barge in state");

         return new PlayPromptDialogCommand(cmd)
         {
            public void run(PlayPromptDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               dlg.setBargeIn(state);
            }
         };
      }
      else if (subcmd.equals("getBargeIn"))
      {
         final Boolean state = cmd.getBoolean("state");
         if (state == null)
            throw new CommandException("state", cmd, "missing barge in state");

         return new PlayPromptDialogCommand(cmd)
         {
            public void run(PlayPromptDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               boolean b = dlg.getBargeIn();

               // As with the synchronous check, the dialog's barge-in flag must equal the scripted
               // state exactly.
               if (b != state.booleanValue())
                  throw new CommandException("state", this, "unexpected barge in state: " + b);
            }
         };
      }
      else if (subcmd.equals("setFlushBufferedDigits"))
      {
         Boolean state = cmd.getBoolean("state");

         if (state == null)
            throw new CommandException("state", cmd, "missing flush buffered digits state");

         return new PlayPromptDialogCommand(cmd)
         {
            public void run(PlayPromptDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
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

         return new PlayPromptDialogCommand(cmd)
         {
            public void run(PlayPromptDialog dlg, CommandInterpretor interpretor, CommandContext context) throws Exception
            {
               // Read from the dialog when the command runs, not when it is built.
               boolean b = dlg.getFlushBufferedDigits();

               if (b != state.booleanValue())
                  throw new CommandException("state", this, "unexpected flush buffered digits state: " + b);
            }
         };
      }

      // Subcommands not matched above are resolved by the superclass's createDialogObjectCommand.
      return super.createDialogObjectCommand(cmd);
   }

   /**
    * A factory instance to create commands that control and receive callback for simulation
    * instances of play prompt dialog objects
    */
   public Command create(Command cmd) throws CommandException
   {
      // Other command names yield null rather than an exception, so this factory claims only
      // playprompt commands.
      if (cmd.getCommand().equals("playprompt"))
         return createPlayPromptDialogCommand(cmd);

      return null;
   }
}
