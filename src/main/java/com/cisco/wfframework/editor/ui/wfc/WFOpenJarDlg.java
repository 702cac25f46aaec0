/*
 * Shows a small "Open Jar" dialog that collects the location of a jar file and hands it back as a
 * URL or as plain text. The constructor builds the controls in initForm. The Browse button can
 * fill the address box from a file picker. OK and Cancel close the form with the matching dialog
 * result. After the dialog closes, the caller reads the entered location through getObject.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.OpenFileDialog;
import com.ms.wfc.ui.Point;

import java.net.URL;

public class WFOpenJarDlg extends Form {
    Container components = new Container();
    Button browseButton = new Button();
    Button okButton = new Button();
    Button cancelButton = new Button();
    Label instructionsLabel = new Label();
    Edit addressEdit = new Edit();
    Label addressLabel = new Label();
    Label exampleLabel = new Label();

    public WFOpenJarDlg() {
        // initialize the form
        initForm();
        setBorderStyle(5);
    }
    //{{FORM_METHODS(WFOpenJarDlg)

    private void initForm() {
        // Controls are placed on a fixed pixel layout. The Browse, OK and Cancel buttons share one
        // row at y = 120.
        browseButton.setLocation(new Point(8, 120));
        browseButton.setSize(new Point(75, 23));
        browseButton.setTabIndex(0);
        browseButton.setText("Browse...");
        // the handler is resolved by method name
        browseButton.addOnClick(new EventHandler(this, "browseButton_click"));
        okButton.setLocation(new Point(128, 120));
        okButton.setSize(new Point(75, 23));
        okButton.setTabIndex(1);
        okButton.setText("OK");
        // Clicking OK closes the form and reports DialogResult.OK to whoever showed it.
        okButton.setDialogResult(DialogResult.OK);
        setText("Open Jar");
        // Makes the Enter key act as a click on OK.
        setAcceptButton(okButton);
        setAutoScaleBaseSize(new Point(5, 13));
        setClientSize(new Point(300, 158));
        cancelButton.setLocation(new Point(216, 120));
        cancelButton.setSize(new Point(75, 23));
        cancelButton.setTabIndex(2);
        cancelButton.setText("Cancel");
        cancelButton.setDialogResult(DialogResult.CANCEL);
        instructionsLabel.setLocation(new Point(64, 8));
        instructionsLabel.setSize(new Point(184, 32));
        instructionsLabel.setTabIndex(3);
        instructionsLabel.setTabStop(false);
        instructionsLabel.setText("Type the URL or file location of the target jar file");
        addressEdit.setLocation(new Point(65, 80));
        addressEdit.setSize(new Point(224, 20));
        addressEdit.setTabIndex(4);
        addressEdit.setText("");
        // With returns not accepted, Enter in the address box reaches the accept button instead of
        // being typed into the box.
        addressEdit.setAcceptsReturn(false);
        addressLabel.setLocation(new Point(9, 80));
        addressLabel.setSize(new Point(48, 16));
        addressLabel.setTabIndex(5);
        addressLabel.setTabStop(false);
        addressLabel.setText("Address:");
        exampleLabel.setLocation(new Point(64, 56));
        exampleLabel.setSize(new Point(200, 16));
        exampleLabel.setTabIndex(6);
        exampleLabel.setTabStop(false);
        exampleLabel.setText("Example: http://www.vendor.example/xxx.jar");
        // Only controls listed here become part of the form. Keyboard focus follows the tab
        // indexes, not this array order.
        setNewControls(new Control[] {exampleLabel, addressLabel, addressEdit, instructionsLabel, cancelButton, okButton, browseButton});
    }
//}}

/**
* The main entry point for the application.
*
* @param args Array of parameters passed to the application
* via the command line.
*/
    public static void main(String args[]) {
        // Runs the dialog on its own as an application.
        Application.run(new WFOpenJarDlg());
    }

//{{FORM_EVENTS(WFOpenJarDlg)

/**
*@param source The event source
*@param e The event arguments
*/
    private void browseButton_click(Object source, Event e) {
        OpenFileDialog ofd = new OpenFileDialog();
        ofd.setDefaultExt("jar");
        ofd.setFilter("Jar files (*.jar)|*.jar|All files (*.*)|*.*");
        // Filter indexes count from 1, so the "Jar files" entry is selected at first.
        ofd.setFilterIndex(1);
        ofd.setMultiselect(false);

        // show the dialog
        int dlgResult = ofd.showDialog();
        // Only a confirmed choice replaces the address text. Cancelling the picker keeps whatever
        // was typed.
        if (dlgResult == DialogResult.OK) {
            addressEdit.setText(ofd.getFileName());
        }
    }
//}}

    /**
     *Override the dispose to dispose of the contained objects
     *
     */
    public void dispose() {
        super.dispose();
        // Releases the contained components after the form itself has been disposed.
        components.dispose();
    }

    public Object getObject() {
        URL url = null;
        try {
            url = new URL(addressEdit.getText());
            return url;
        }
        catch (Exception e) {
            // Any parse failure, such as a missing or unknown protocol, falls back to the
            // unchanged text.
            return addressEdit.getText();
        }
    }
}
