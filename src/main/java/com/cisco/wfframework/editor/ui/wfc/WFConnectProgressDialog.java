/*
 * Shows a small dialog while a background ConnectThread attempts a connection, and lets the user
 * cancel the attempt. The constructor creates and starts the thread, so the attempt begins as soon
 * as the dialog is built, not when it is shown. getResult and getErrorMessage read the outcome
 * back from that thread. Cancel, which is also the form's cancel button and so responds to Escape,
 * interrupts the thread if it is still running and records CONNECT_ABORTED.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;

/*
 * Progress dialog shown while connecting to Cisco Unity Express; lets the user
 * cancel the connection attempt
 */

public class WFConnectProgressDialog extends Form {
       /**
        * Codes that getResult can return: -1 after Cancel, 0 on success and 1 on error.
        */
       public static final int CONNECT_ABORTED = -1;
    public static final int CONNECT_SUCCESS = 0;

    public static final int CONNECT_ERROR = 1;
    /**
     * Assigned in myInit during construction, so getResult, getErrorMessage and the Cancel handler
     * can use it as soon as the constructor returns.
     */
    private ConnectThread ct;
    Container components = new Container();
    Label connectingLabel = new Label();
    Button cancelButton = new Button();

    public WFConnectProgressDialog()
    {
        // Controls are configured before the thread is started with this dialog as its argument.
        initForm();
        myInit();
    }




    private void initForm() {
        connectingLabel.setLocation(new com.ms.wfc.ui.Point(32, 16));
        connectingLabel.setSize(new com.ms.wfc.ui.Point(296, 24));
        connectingLabel.setTabIndex(0);
        connectingLabel.setTabStop(false);
        connectingLabel.setText("Attempting to connect to Cisco Unity Express. Please wait...");
        cancelButton.setLocation(new com.ms.wfc.ui.Point(128, 48));
        cancelButton.setSize(new com.ms.wfc.ui.Point(75, 23));
        cancelButton.setTabIndex(1);
        cancelButton.setText("Cancel");
        cancelButton.setDialogResult(DialogResult.CANCEL);
        cancelButton.addOnClick(new com.ms.wfc.core.EventHandler(this, "cancelButton_click"));
        this.setText("Cisco Unity Express Editor");
        this.setAutoScaleBaseSize(new com.ms.wfc.ui.Point(5, 13));
        this.setBorderStyle(3);
        this.setCancelButton(cancelButton);
        this.setClientSize(new com.ms.wfc.ui.Point(350, 87));
        this.setMaximizeBox(false);
        this.setMinimizeBox(false);
        this.setStartPosition(1);
        this.setNewControls(new com.ms.wfc.ui.Control[] {
            cancelButton,
            connectingLabel});
    }

    private void myInit(){
        ct = new ConnectThread(this);
        ct.start();
    }

    public static void main(String[] args){
        Application.run(new WFServerNameDialog());
    }

    /*
     * this returns the result of the connection attempt
     */
    public int getResult(){
        return ct.getErrorCode();
    }

    public void dispose(){
        super.dispose();
        components.dispose();
    }

    public String getErrorMessage(){
         return ct.getErrorMessage();
    }

    /**
     * interrupt only asks the thread to stop. The abort code is passed to the thread whether or
     * not it was still alive, so pressing Cancel after the thread has finished still sets
     * CONNECT_ABORTED.
     */
    private void cancelButton_click(Object source, Event e) {
        if(ct.isAlive()) {
            ct.interrupt();
        }
        ct.setErrorCode(CONNECT_ABORTED);
    }
}
