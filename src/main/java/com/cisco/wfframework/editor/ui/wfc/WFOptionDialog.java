/*
 * Shows an Options dialog with a single tab that holds a hostname box and an "Enable IVR steps"
 * check box. When the form is about to close with an OK result, the closing handler trims the
 * hostname and checks it with validateServerName. That check rejects an empty name or one that
 * cannot be resolved, shows an error box, and cancels the close so the user can correct it. Once
 * the form has closed, the closed handler detaches the event handlers.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.TabControl;
import com.ms.wfc.ui.TabPage;

import java.net.InetAddress;

public class WFOptionDialog extends Form {
    Container components = new Container();
    Button OKButton = new Button();
    Label ServerNameLabel = new Label();
    Button cancelButton = new Button();
    Edit ServerNameEdit = new Edit();
    Label IVROptionLabel = new Label();
    CheckBox IVROptionCheck = new CheckBox();
    TabPage RMIOption = new TabPage();
    TabControl tabControl1 = new TabControl();

    private void WFOptionDialog_closed(Object source, Event e) {
        // Runs after the form has fully closed, so removing the handlers cannot interfere with the
        // closing check.
        removeEventHandlers();
    }

    public WFOptionDialog() {

        initForm();
    }

    /**
     * Returns true only when the name is non-empty and resolves through InetAddress. Each failure
     * shows an error message box before returning false. Callers pass in already-trimmed text.
     */
    public boolean validateServerName(String nm) {
        if( nm.length() == 0) {
            MessageBox.show(
                "Error: Hostname can not be empty.",
                "Cisco Unity Express Hostname",
                16);
            return false;
        }
        try {
            // Resolution can involve a DNS lookup and may block the UI briefly. The address itself
            // is discarded, because only success matters.
            InetAddress.getByName(nm);
        } catch (Exception e) {
                MessageBox.show(
                     "Error: Could not resolve hostname. Try again.",
                     "Cisco Unity Express Hostname",
                     16);
            return false;
        }

        return true;
    }
    //{{FORM_METHODS(WFOptionDialog)

    private void initForm() {
        OKButton.setLocation(new Point(48, 158));
        OKButton.setSize(new Point(64, 23));
        OKButton.setTabIndex(1);
        OKButton.setText("OK");
        OKButton.setDialogResult(DialogResult.OK);
        ServerNameLabel.setLocation(new Point(16, 24));
        ServerNameLabel.setSize(new Point(72, 23));
        ServerNameLabel.setTabIndex(0);
        ServerNameLabel.setTabStop(false);
        ServerNameLabel.setText("Hostname:");
        cancelButton.setLocation(new Point(192, 158));
        cancelButton.setSize(new Point(56, 23));
        cancelButton.setTabIndex(2);
        cancelButton.setText("Cancel");
        cancelButton.setDialogResult(DialogResult.CANCEL);
        setText("Options");
        setAutoScaleBaseSize(new Point(5, 13));
        setBorderStyle(3);
        // Makes the Escape key act as the Cancel button. No accept button is set, so Enter does
        // not close the form.
        setCancelButton(cancelButton);
        setClientSize(new Point(321, 198));
        setMaximizeBox(false);
        setMinimizeBox(false);
        setStartPosition(1);
        // handlers are resolved by method name
        addOnClosing(new CancelEventHandler(this, "WFOptionDialog_closing"));
        addOnClosed(new EventHandler(this, "WFOptionDialog_closed"));
        ServerNameEdit.setLocation(new Point(116, 22));
        ServerNameEdit.setSize(new Point(164, 20));
        ServerNameEdit.setTabIndex(1);
        ServerNameEdit.setText("");
        IVROptionLabel.setLocation(new Point(16, 54));
        IVROptionLabel.setSize(new Point(92, 23));
        IVROptionLabel.setTabIndex(0);
        IVROptionLabel.setTabStop(false);
        IVROptionLabel.setText("Enable IVR steps:");
        IVROptionCheck.setLocation(new Point(116, 52));
        IVROptionCheck.setSize(new Point(184, 20));
        IVROptionCheck.setTabIndex(1);
        IVROptionCheck.setText("");
        RMIOption.setLocation(new Point(4, 25));
        RMIOption.setSize(new Point(296, 97));
        RMIOption.setTabIndex(0);
        RMIOption.setText("Cisco Unity Express");
        tabControl1.setLocation(new Point(8, 16));
        tabControl1.setSize(new Point(304, 126));
        tabControl1.setTabIndex(0);
        tabControl1.setText("tabControl1");
        tabControl1.setSelectedIndex(0);
        // Builds the nesting: the form holds the two buttons and the tab control. The tab page
        // holds the hostname and IVR controls. The tab control holds that one page.
        setNewControls(new Control[] {cancelButton, OKButton, tabControl1});
        RMIOption.setNewControls(
            new Control[] {ServerNameEdit, ServerNameLabel, IVROptionLabel,IVROptionCheck});
        tabControl1.setNewControls(new Control[] {RMIOption});
    }


    //}}

    /**
     * The main entry point for the application.
     *
     * @param args Array of parameters passed to the application
     * via the command line.
     */
    public static void main(String args[]) {
        Application.run(new WFOptionDialog());
    }

    /**
     *Override the dispose to dispose of the contained objects
     *
     */
    public void dispose() {
        super.dispose();
        components.dispose();
    }

    //{{FORM_EVENTS

 /**
     * Keeps the dialog open while the entered hostname is not valid.
     * @param source The event source
     * @param ev The event arguments
     */
    private void WFOptionDialog_closing(Object source, CancelEvent ev) {
        // Only closes with an OK result are checked, so Cancel and any other close always succeed.
        if (getDialogResult() != DialogResult.OK)
            return;

        // Trimming means " host " is checked as "host". The text in the box is left unchanged.
        String newName = ServerNameEdit.getText().trim();
        if (validateServerName(newName) == false) {
	    // Puts focus back in the hostname box so the user can correct it right away.
	    setActiveControl(ServerNameEdit);
            // Setting cancel keeps the form open. Without it, the dialog would close with OK and
            // keep an invalid hostname.
            ev.cancel = true;
            return;
        }
    }
    //}}
}
