package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.prompt.Playable;

/**
 * <code>DialogObject</code> is an interface for dialog objects, which collect data
 * from the user via a TUI or ASR. Each dialog object is created and configured by the
 * application and each invocation occurs synchronously. This interface defines common
 * methods used in every dialog object.
 */
public interface DialogObject {

    /**
     * Invokes this dialog object synchronously.
     * @return The result.
     * @exception	InterruptedException	This invocation is interrupted.
     * @exception	ApplicationException	The application specific exception.
     */
    Result	invoke() throws InterruptedException, ApplicationException;

   /**
    * Specifies whether a particular DialogObject can be interrupted by DTMF
    * digits or on-hook state or not. This parameter is different from input
    * bargein.
    * @return <code>true</code> if a particular DialogObject can be interrupted,
    * otherwise <code>false</code>.
    */
    boolean	isInterruptible();
    /**
     * Specifies whether a particular DialogObject can be interrupted by DTMF
     * digits or on-hook state or not. This parameter is different from input
     * bargein.
     * @param interruptible Set to <code>true</code> for interrupt this dialog object,
     * otherwise <code>false</code>.
     */
    void	setInterruptible(boolean interruptible);

    /**
     * Indicates whether prompt errors should be ignored. Prompt errors typically
     * indicate that the prompt provided can not be played.
     * @return <code>true</code> if prompt errors should be ignored, otherwise
     * <code>false</code>.
     */
    boolean	continueOnPromptErrors();
    /**
     * Indicates whether prompt errors should be ignored. Prompt errors typically
     * indicate that the prompt provided can not be played.
     * @param continueOnPromptErrors Set to <code>true</code> if prompt errors should be
     * ignored, otherwise <code>false</code>.
     */
    void	setContinueOnPromptErrors(boolean continueOnPromptErrors);

    /**
     * The term <i>result</i> refers to all possible results of dialog object invoke()
     * method. Each result refers back to the dialog object that produced it.
     */
    public interface Result extends Playable {
	/**
	 * @return DialogObject associated with this Result.
	 */
	DialogObject	getDialogObject();

    }

    /**
     * This string constant can be used for getting the Result of the DialogObject.
     */
    String DO_RESULT = "com.cisco.dialog.DialogObject.Result";

    /********
     * Common Result Extensions *
     ********/

    public interface Timeout extends Result {}

    /**
     * Result returned when the user asks for an operator.
     */
    public interface OperatorRequested extends Result {}

    /**
     * Result returned when the allowed number of input errors was exceeded.
     */
    public interface MaxErrorsReached extends Result {}

}
