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
    Container components = new Container();
    Label label1 = new Label();
    Label label2 = new Label();
    Label label3 = new Label();
    Edit edit1 = new Edit();
    Edit edit2 = new Edit();
    Label label4 = new Label();
    Button button1 = new Button();
    Button button2 = new Button();
    Label label5 = new Label();


    public OptionsCheckDialog()
    {
        initForm();
    }

    private void initForm() {
        this.setLocation(new com.ms.wfc.ui.Point(40, 43));
        this.setText("Check Engine Settings");
        this.setAutoScaleBaseSize(new com.ms.wfc.ui.Point(5, 13));
        this.setClientSize(new com.ms.wfc.ui.Point(375, 178));
        label1.setFont(new com.ms.wfc.ui.Font("MS Sans Serif", 8.0F, 8, 400, false, false, false, 1, 0));
        label1.setLocation(new com.ms.wfc.ui.Point(16, 8));
        label1.setSize(new com.ms.wfc.ui.Point(176, 16));
        label1.setTabIndex(0);
        label1.setTabStop(false);
        label1.setText("The current Engine settings are :");
        label1.addOnClick(new com.ms.wfc.core.EventHandler(this, "label1_click"));
        label2.setLocation(new com.ms.wfc.ui.Point(40, 32));
        label2.setSize(new com.ms.wfc.ui.Point(80, 16));
        label2.setTabIndex(1);
        label2.setTabStop(false);
        label2.setText("Host Name   :   ");
        label2.addOnClick(new com.ms.wfc.core.EventHandler(this, "label2_click"));
        label3.setLocation(new com.ms.wfc.ui.Point(40, 64));
        label3.setSize(new com.ms.wfc.ui.Point(72, 23));
        label3.setTabIndex(2);
        label3.setTabStop(false);
        label3.setText("Port Number   :  ");
        // Both fields start disabled, so the settings are displayed but cannot be edited here;
        // changing them means pressing Quit.
        edit1.setEnabled(false);
        edit1.setLocation(new com.ms.wfc.ui.Point(120, 32));
        edit1.setSize(new com.ms.wfc.ui.Point(208, 20));
        edit1.setTabIndex(3);
        edit1.setText("");
        edit2.setEnabled(false);
        edit2.setLocation(new com.ms.wfc.ui.Point(120, 64));
        edit2.setSize(new com.ms.wfc.ui.Point(208, 20));
        edit2.setTabIndex(4);
        edit2.setText("");
        label4.setLocation(new com.ms.wfc.ui.Point(40, 96));
        label4.setSize(new com.ms.wfc.ui.Point(288, 16));
        label4.setTabIndex(5);
        label4.setTabStop(false);
        label4.setText("If you would like to use the same settings, Press 'Continue' ; ");
        label4.addOnClick(new com.ms.wfc.core.EventHandler(this, "label4_click"));
        button1.setLocation(new com.ms.wfc.ui.Point(32, 136));
        button1.setSize(new com.ms.wfc.ui.Point(75, 23));
        button1.setTabIndex(6);
        button1.setText("Continue");
        // Continue closes the form with dialog result 1 and Quit with result 2; callers tell the
        // choice apart by these values, not by the empty click handlers.
        button1.setDialogResult(DialogResult.OK);
        button1.addOnClick(new com.ms.wfc.core.EventHandler(this, "continue_click"));
        button2.setLocation(new com.ms.wfc.ui.Point(272, 136));
        button2.setSize(new com.ms.wfc.ui.Point(75, 23));
        button2.setTabIndex(7);
        button2.setText("Quit");
        button2.setDialogResult(DialogResult.CANCEL);
        button2.addOnClick(new com.ms.wfc.core.EventHandler(this, "quit_click"));
        label5.setLocation(new com.ms.wfc.ui.Point(40, 112));
        label5.setSize(new com.ms.wfc.ui.Point(296, 16));
        label5.setTabIndex(8);
        label5.setTabStop(false);
        label5.setText("if you would like to change the engine settings, Press Quit ;");
        label5.addOnClick(new com.ms.wfc.core.EventHandler(this, "label5_click"));
        // The array order sets the z-order of the controls; none of them overlap, so reordering
        // only matters if the layout changes.
        this.setNewControls(new com.ms.wfc.ui.Control[] {
            label5,
            button2,
            button1,
            label4,
            edit2,
            edit1,
            label3,
            label2,
            label1});
    }

    /**
     * The label click handlers are empty; they stay because initForm binds them by name, and
     * removing one without its addOnClick line would break that binding.
     */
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
        // Runs the dialog as a standalone application, opening it on its own.
        Application.run(new OptionsCheckDialog());
    }

    private void continue_click(Object source, Event e) {
    }

    private void label1_click(Object source, Event e) {
    }

    /**
     * Disposes the form first, then the components container that holds non-visual components.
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
