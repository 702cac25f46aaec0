package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

/**
 * Dialog for entering an HTTP header name and the String variable bound to it.
 */
public class SetHttpHeaderStepParamDlg extends Dialog {
    /**
     * The name of the header
     */
    private String headerName = "";

    /**
     * The name of the variable
     */
    private String variable = "";

    /**
     * The workflow context, used to get a list of the variables that are of a
     * class that is assignable to String
     */
    private WFContextDefinition context = null;

    /** OK was pushed */
    private boolean dialogOk;

    /**
     * Guards the inset adjustment in addNotify so the client size is grown by the insets only
     * once, even if the peer is created again.
     */
    boolean frameSizeAdjusted = false;

    Label lblHeader = new Label();
    TextField txtHeader = new TextField();
    Label lblVariable = new Label();
    Button btnOK = new Button();
    Button btnCancel = new Button();
    Choice chVariable = new Choice();

    /**
     * Return the name of the Header.
     * 
     * @return Returns the name of the Header.
     */
    public String getHeaderName() {
        return headerName;
    }

    /**
     * Return the variable.
     * 
     * @return Returns the variable.
     */
    public String getVariable() {
        return variable;
    }

    /**
     * Return whether OK was pushed.
     */
    public boolean getDialogOk() {
        return dialogOk;
    }

    /**
     * Set the context.
     * 
     * @param context
     *            The context to set.
     */
    public void setContext(WFContextDefinition context) {
        this.context = context;
    }

    /**
     * Set the name of the Header
     * 
     * @param headerName
     *            The Header name to set.
     */
    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    /**
     * Set the variable
     * 
     * @param variable
     *            The variable to set.
     */
    public void setVariable(String variable) {
        this.variable = variable;
    }

    public SetHttpHeaderStepParamDlg(Frame parent) {
        super(parent, "Header", true);
        // do not use a layout manager
        setLayout(null);
        // Size of the client area; addNotify later adds the window insets to it, so the layout
        // bounds below stay relative to this area.
        setSize(252, 119);
        setVisible(false);
        lblHeader.setText("Header:");
        add(lblHeader);
        lblHeader.setBounds(12, 12, 60, 21);
        add(txtHeader);
        txtHeader.setBounds(72, 12, 168, 21);
        lblVariable.setText("Variable:");
        add(lblVariable);
        lblVariable.setBounds(12, 48, 48, 21);
        btnOK.setLabel("OK");
        add(btnOK);
        btnOK.setBackground(Color.lightGray);
        btnOK.setBounds(48, 84, 60, 24);
        btnCancel.setLabel("Cancel");
        add(btnCancel);
        btnCancel.setBackground(Color.lightGray);
        btnCancel.setBounds(144, 84, 60, 24);
        add(chVariable);
        chVariable.setBounds(72, 48, 168, 21);

        // register the button listeners
        SymAction lSymAction = new SymAction();
        btnOK.addActionListener(lSymAction);
        btnCancel.addActionListener(lSymAction);
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == btnOK) {
                btnOK_ActionPerformed(event);
            } else if (object == btnCancel) {
                btnCancel_ActionPerformed(event);
            }
        }
    }

    /**
     * With a null parent, popErrorDlg would fail on getParent(); the dialog is then only usable
     * when no error box is needed.
     */
    public SetHttpHeaderStepParamDlg() {
        this((Frame) null);
    }

    public SetHttpHeaderStepParamDlg(String sTitle) {
        this();
        setTitle(sTitle);
    }

    /**
     * Every time the dialog is shown it is moved back to 50,50 on screen, regardless of the
     * parent's position.
     */
    public void setVisible(boolean b) {
        if (b)
            setLocation(50, 50);

        super.setVisible(b);
    }

    static public void main(String args[]) {
        (new SetHttpHeaderStepParamDlg()).setVisible(true);
    }

    /**
     * Runs when the peer is created, that is before the dialog is first shown; the fields are
     * copied into the widgets here so setters called after construction still take effect.
     */
    public void addNotify() {
        // initialize dialog ok flag
        dialogOk = false;

        // set header name
        txtHeader.setText(headerName);

        // get a variable list from the workflow context
        // look for only variables that can be assigned to String
        chVariable.removeAll();
        // With no context the list holds only the empty entry, so OK can never succeed.
        if (context != null) {
            Enumeration names = context.getNames();
            while (names.hasMoreElements()) {
                String name = (String)names.nextElement();
                Class varClass = context.getType(name);
                try {
                    // The String class is looked up lazily and cached in a static field shared by
                    // all dialog instances.
                    if (stringClass == null) {
                        stringClass = classForName("java.lang.String");
                    }

                    // Keeps only variables whose type is String or a subclass of it; a null type
                    // from getType throws and is swallowed below, dropping that name.
                    if (stringClass.isAssignableFrom(varClass) == true) {
                        chVariable.addItem(name);
                    }

                } catch (Exception exception) {
                    // catch all exceptions 
                }
            }
        }

        // always add empty option
        chVariable.addItem("");

        // select the variable
        if (variable == null || variable.length() == 0) {
            // With no preset variable the blank entry is selected.
            chVariable.select("");
        } else {
            // If the stored name is not in the list, Choice.select(String) leaves the current
            // selection unchanged.
            chVariable.select(variable);
        }

        // remember the client size before the peer adds its insets
        Dimension d = getSize();

        // let dialog build itself.
        super.addNotify();

        // Only the first peer creation grows the size; without this guard each repeated addNotify
        // would add the insets again.
        if (frameSizeAdjusted)
            return;
        frameSizeAdjusted = true;

        Insets insets = getInsets();
        // Example: a 252 by 119 client area with insets 4, 4, 23, 4 becomes 260 by 146.
        setSize(insets.left + insets.right + d.width, insets.top
                + insets.bottom + d.height);

    }

    /**
     * Store the header name and the selected variable in this dialog instance
     * 
     * @param event
     *            ActionEvent object.
     */
    void btnOK_ActionPerformed(ActionEvent event) {
        headerName = txtHeader.getText();
        // No selection and the empty entry both give "", which the check below rejects.
        variable = 
                ((chVariable.getSelectedIndex() != -1) ? chVariable.getSelectedItem() : "");

        // The header name is not checked, so an empty header is accepted as long as a variable is
        // chosen.
        if (variable.length() == 0) {
            popErrorDlg("Error", "Please select a variable.");
            return;
        }

        dialogOk = true;
        dispose();
    }

    void btnCancel_ActionPerformed(ActionEvent event) {
        dialogOk = false;
        dispose();
    }

    /**
     * popErrorDlg - Popup a modal ok dialog box with just text
     * 
     * @param title
     *            - The title of the Dialog box
     * @param errMsg
     *            - The text message inside the dialog box
     */
    void popErrorDlg(String title, String errMsg) {
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());
        Dimension dim = getParent().getSize();
        // The error box is placed an eighth of the parent's width and a quarter of its height in
        // from the parent's top-left corner; example, a 400 by 200 parent at 100,100 gives
        // 150,150.
        int x = getParent().getLocation().x + dim.width / 8;
        int y = getParent().getLocation().y + dim.height / 4;
        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

    /**
     * Find the Class given a string.
     * 
     * @param className
     *            Fully qualified class name.
     * @return The class found.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);

        } catch (ClassNotFoundException ex) {
            // this can never really happen
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * The Class object for the String class.
     */
    static Class stringClass = null;
}
