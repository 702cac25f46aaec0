/*
 * Builds a fixed-layout dialog that shows an engine host name and port number and offers two
 * choices, Continue and Quit. initForm sets up every control and then adds them all to the form in
 * one call. The two buttons close the dialog with OK or CANCEL as the dialog result, and the hint
 * labels explain which choice keeps the settings and which one changes them. Each click handler is
 * bound by method name. main can also run the dialog on its own as an application.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;

/*
 * Dialog that shows the current engine settings and asks whether the user would
 * like to keep them or change them
 */

public class OptionsCheckDialog extends Form {
    /**
     * Released in dispose, after the form's own resources.
     */
    Container components = new Container();
    Label headingLabel = new Label();
    Label hostNameLabel = new Label();
    Label portNumberLabel = new Label();
    /**
     * Both edit fields start empty and disabled, so they can show a value but the user cannot type
     * into them.
     */
    Edit hostNameEdit = new Edit();
    Edit portNumberEdit = new Edit();
    Label continueHintLabel = new Label();
    Button continueButton = new Button();
    Button quitButton = new Button();
    Label quitHintLabel = new Label();


    public OptionsCheckDialog()
    {
        initForm();
    }

    /**
     * Sets the form's geometry and then each control's properties. Only at the end does it hand
     * the controls to the form, in a single setNewControls call, and a control that is not in that
     * array is never shown.
     */
    private void initForm() {
        this.setLocation(new com.ms.wfc.ui.Point(40, 43));
        this.setText("Check Engine Settings");
        this.setAutoScaleBaseSize(new com.ms.wfc.ui.Point(5, 13));
        this.setClientSize(new com.ms.wfc.ui.Point(375, 178));
        headingLabel.setFont(new com.ms.wfc.ui.Font("MS Sans Serif", 8.0F, 8, 400, false, false, false, 1, 0));
        headingLabel.setLocation(new com.ms.wfc.ui.Point(16, 8));
        headingLabel.setSize(new com.ms.wfc.ui.Point(176, 16));
        // Labels get tab indices but have tab stop turned off. Because the edits are also
        // disabled, keyboard Tab moves only between Continue and Quit.
        headingLabel.setTabIndex(0);
        headingLabel.setTabStop(false);
        headingLabel.setText("The current Engine settings are :");
        // WFC finds the handler method through the string name given here. If a handler method is
        // renamed, the string must change too, or the binding breaks when the form is built.
        headingLabel.addOnClick(new com.ms.wfc.core.EventHandler(this, "label1_click"));
        hostNameLabel.setLocation(new com.ms.wfc.ui.Point(40, 32));
        hostNameLabel.setSize(new com.ms.wfc.ui.Point(80, 16));
        hostNameLabel.setTabIndex(1);
        hostNameLabel.setTabStop(false);
        hostNameLabel.setText("Host Name   :   ");
        hostNameLabel.addOnClick(new com.ms.wfc.core.EventHandler(this, "label2_click"));
        portNumberLabel.setLocation(new com.ms.wfc.ui.Point(40, 64));
        portNumberLabel.setSize(new com.ms.wfc.ui.Point(72, 23));
        portNumberLabel.setTabIndex(2);
        portNumberLabel.setTabStop(false);
        portNumberLabel.setText("Port Number   :  ");
        hostNameEdit.setEnabled(false);
        hostNameEdit.setLocation(new com.ms.wfc.ui.Point(120, 32));
        hostNameEdit.setSize(new com.ms.wfc.ui.Point(208, 20));
        hostNameEdit.setTabIndex(3);
        hostNameEdit.setText("");
        portNumberEdit.setEnabled(false);
        portNumberEdit.setLocation(new com.ms.wfc.ui.Point(120, 64));
        portNumberEdit.setSize(new com.ms.wfc.ui.Point(208, 20));
        portNumberEdit.setTabIndex(4);
        portNumberEdit.setText("");
        continueHintLabel.setLocation(new com.ms.wfc.ui.Point(40, 96));
        continueHintLabel.setSize(new com.ms.wfc.ui.Point(288, 16));
        continueHintLabel.setTabIndex(5);
        continueHintLabel.setTabStop(false);
        continueHintLabel.setText("If you would like to use the same settings, Press 'Continue' ; ");
        continueHintLabel.addOnClick(new com.ms.wfc.core.EventHandler(this, "label4_click"));
        continueButton.setLocation(new com.ms.wfc.ui.Point(32, 136));
        continueButton.setSize(new com.ms.wfc.ui.Point(75, 23));
        continueButton.setTabIndex(6);
        continueButton.setText("Continue");
        // Clicking Continue closes a modally shown dialog with OK, and Quit closes it with CANCEL,
        // so the caller reads the user's choice from the returned result.
        continueButton.setDialogResult(DialogResult.OK);
        // Closing the dialog comes from the button's dialog result, not from this handler.
        continueButton.addOnClick(new com.ms.wfc.core.EventHandler(this, "continue_click"));
        quitButton.setLocation(new com.ms.wfc.ui.Point(272, 136));
        quitButton.setSize(new com.ms.wfc.ui.Point(75, 23));
        quitButton.setTabIndex(7);
        quitButton.setText("Quit");
        quitButton.setDialogResult(DialogResult.CANCEL);
        quitButton.addOnClick(new com.ms.wfc.core.EventHandler(this, "quit_click"));
        quitHintLabel.setLocation(new com.ms.wfc.ui.Point(40, 112));
        quitHintLabel.setSize(new com.ms.wfc.ui.Point(296, 16));
        quitHintLabel.setTabIndex(8);
        quitHintLabel.setTabStop(false);
        quitHintLabel.setText("if you would like to change the engine settings, Press Quit ;");
        quitHintLabel.addOnClick(new com.ms.wfc.core.EventHandler(this, "label5_click"));
        // Each control must be listed here to appear on the form. The listing order sets the
        // controls' z-order, but because every control has an absolute location, the layout does
        // not depend on it.
        this.setNewControls(new com.ms.wfc.ui.Control[] {
            quitHintLabel,
            quitButton,
            continueButton,
            continueHintLabel,
            portNumberEdit,
            hostNameEdit,
            portNumberLabel,
            hostNameLabel,
            headingLabel});
    }

    private void label2_click(Object source, Event e) {
    }

    private void label5_click(Object source, Event e) {
    }

    /**
     * The main entry point for the application.
     *
     * @param args Array of parameters passed to the application
     *             via the command line.
     */
    public static void main(String[] args){
        // Runs a new instance as the application's main form, so the message loop ends when this
        // dialog closes.
        Application.run(new OptionsCheckDialog());
    }

    private void continue_click(Object source, Event e) {
    }

    private void label1_click(Object source, Event e) {
    }

    /**
     * Disposes the form first and then the components container.
     */
    public void dispose(){
        super.dispose();
        components.dispose();
    }

    private void quit_click(Object source, Event e) {
    }

    private void label4_click(Object source, Event e) {
    }
}
