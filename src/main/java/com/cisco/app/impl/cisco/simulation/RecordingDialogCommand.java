package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.RecordingDialog;

/**
 * This class implements the recording dialog command.
 */
class RecordingDialogCommand extends DialogObjectCommand {
  /**
   * The default constructor.
   * @param command the command.
   */
  public RecordingDialogCommand(Command command) throws CommandException {
    // Dialog parsing is left entirely to DialogObjectCommand.
    super(command);
  }
  /**
   * Invokes the specified dialog object. This method guarantees that the
   * returned value is a valid recording result object.
   * @param dialog the dialog object.
   * @param interpretor the command interpretor.
   * @param context the command context.
   * @return the dialog result.
   */
  protected DialogObject.Result invoke(DialogObject dialog,CommandInterpretor interpretor,CommandContext context) throws Exception {
    // The result is checked here so callers can cast it to RecordingDialog.Result without further
    // checks.
    DialogObject.Result result = super.invoke(dialog,interpretor,context);
    if (!(result instanceof RecordingDialog.Result))
      throw new CommandException("result",this,"dialog object invoke() returned an invalid result class: "+result.getClass().getName(),new ClassCastException(result.getClass().getName()));
    return result;
  }
  /**
   * Runs the specified recording dialog.
   * @param dialog the recording dialog object.
   * @param interpretor the command interpretor.
   * @param context the command context.
   */
  public void run(RecordingDialog dialog,CommandInterpretor interpretor,CommandContext context) throws Exception {
    // The narrower overload is the hook for recording-specific handling; it currently defers to
    // the generic run.
    super.run(dialog,interpretor,context);
  }
  /**
   * Runs the specified dialog object.
   * @param dialog the dialog object.
   * @param interpretor the command interpretor.
   * @param context the command context.
   */
  public void run(DialogObject dialog,CommandInterpretor interpretor,CommandContext context) throws Exception {
    // Rejecting other dialog classes up front gives a CommandException naming the "do" key instead
    // of a bare ClassCastException later.
    if (!(dialog instanceof RecordingDialog))
      throw new CommandException("do",this,"invalid dialog object class: "+dialog.getClass().getName(),new ClassCastException(dialog.getClass().getName()));
    run((RecordingDialog)dialog,interpretor,context);
  }
}
