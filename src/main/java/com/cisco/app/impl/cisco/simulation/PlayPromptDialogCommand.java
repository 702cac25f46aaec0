package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.PlayPromptDialog;

/**
 * Base for play prompt subcommands: it routes the generic run to the typed overload and rejects
 * dialogs or results of any other class.
 */
class PlayPromptDialogCommand extends DialogObjectCommand
{
   // construct a command to execute with the expectation that the
   // dialog object will be of a specific class...
   public PlayPromptDialogCommand(Command cmd) throws CommandException
   {
      super(cmd);
   }

   // override the invoke method to check that the result is the dialog
   // object specific result type.
   protected DialogObject.Result invoke(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception
   {
      // The base invoke runs first; the result class is checked only after it returns.
      DialogObject.Result result = super.invoke(dialog, interpretor, context);

      // make sure it is the expected result
      if (!(result instanceof PlayPromptDialog.Result))
         throw new CommandException("result", this, "dialog object invoke() returned an invalid result class: " + result.getClass().getName(), new ClassCastException(result.getClass().getName()));
      
      // The result is returned as is; the type check only guards it and does not change it.
      return result;
   }

   // run - will be invoked with the actual play prompt dialog
   public void run(PlayPromptDialog dialog, CommandInterpretor interpretor, CommandContext context) throws Exception
   {
      // The typed overload defaults to the generic run; subclasses override this one to reach
      // PlayPromptDialog methods without casting.
      super.run(dialog, interpretor, context);
   }

   // overriding the generic run with the constructed dialog object to insure
   // that the right version of run is actually invoked
   public void run(DialogObject dialog, CommandInterpretor interpretor, CommandContext context) throws Exception
   {
      // make sure the dialog is of the expected type
      if (!(dialog instanceof PlayPromptDialog))
         throw new CommandException("do", this, "invalid dialog object class: " + dialog.getClass().getName(), new ClassCastException(dialog.getClass().getName()));

      // Safe to cast after the instanceof check above; this makes the typed overload the one that
      // runs.
      run((PlayPromptDialog) dialog, interpretor, context);
   }
}
