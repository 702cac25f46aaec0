/*
 * Modal AWT dialog that binds one named environment entry to a context variable. The caller sets
 * the context, the entry name and the current variable, then shows the dialog, and addNotify fills
 * the list with matching variables in name order and selects the current one. OK requires a
 * non-empty choice, stores it for getEnvironmentVariable and sets dialogOk, while Cancel disposes
 * with dialogOk false. Controls use absolute bounds widened once by the window insets, and
 * setVisible centers the dialog on its parent.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class GetHttpEnvDialog extends Dialog {

    /**
     * Must not be null, since addNotify calls equals on it to pick the expected variable type.
     */
    private String environmentName = "";
    /**
     * Holds the current choice, and after a successful OK it is the selected variable name.
     */
    private String environmentVariable = "";
    /**
     * Context definition supplying the variables to choose from.
     */
    private WFContextDefinition context = null;

    public String getEnvironmentVariable() {
        return environmentVariable;
    }

    public boolean getDialogOk() {
        return dialogOk;
    }
    /**
     * Reset to false in each addNotify and set to true only by a validated OK.
     */
    private boolean dialogOk;

    public void setContext(WFContextDefinition context) {
        this.context = context;
    }

    /**
     * This method will be initially called by the customizer to set the
     * name of the environment entry shown in the dialog before rendering.
     *
     * @param environmentName String
     */
    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public void setEnvironmentVariable(String environmentVariable) {
        this.environmentVariable = environmentVariable;
    }

    /**
     * Bounds describe the client area, and addNotify adds the insets later.
     */
    public GetHttpEnvDialog(Frame parent) {
        super(parent, "Environment", true);
        //{{INIT_CONTROLS
        setLayout(null);
        setSize(275, 122);
        setVisible(false);
        LabelEnv.setText("Environment:");
        add(LabelEnv);
        LabelEnv.setBounds(12, 12, 72, 21);
        LabelEnvName.setText("Name");
        add(LabelEnvName);
        LabelEnvName.setBounds(96, 12, 168, 21);
        LabelEnvValue.setText("Variable:");
        add(LabelEnvValue);
        LabelEnvValue.setBounds(12, 48, 60, 21);
        add(ListEnvValue);
        ListEnvValue.setBounds(96, 48, 168, 21);
        btnOK.setLabel("OK");
        add(btnOK);
        btnOK.setBackground(java.awt.Color.lightGray);
        btnOK.setBounds(60, 84, 60, 24);
        btnCancel.setLabel("Cancel");
        add(btnCancel);
        btnCancel.setBackground(java.awt.Color.lightGray);
        btnCancel.setBounds(156, 84, 60, 24);
        //}}

        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        btnOK.addActionListener(lSymAction);
        btnCancel.addActionListener(lSymAction);
        //}}
    }

    public GetHttpEnvDialog(Frame parent, boolean modal) {
        this(parent);
        setModal(modal);
    }

    /**
     * Limits the inset adjustment to the first addNotify.
     */
    boolean fComponentsAdjusted = false;

    public void addNotify() {
        // addNotify runs each time the native peer is created, which includes showing the dialog
        // again after dispose, so the list and dialogOk are refreshed on every showing.
        dialogOk = false;
        String[] tempNames = null;
        LabelEnvName.setText(environmentName);
        Class expectType = stringClass != null ? stringClass
                : (stringClass = classForName("java.lang.String"));

        // These two entries are stored as an Integer, the others as a String.
        if (environmentName.equals("SERVER_PORT") || environmentName.equals("CONTENT_LENGTH")) {
            expectType = integerClass != null ? integerClass
                    : (integerClass = classForName(
                    "java.lang.Integer"));
        }
        // Needs a context set beforehand; the result is sorted and never null.
        tempNames = getVariableNamesFromContext(expectType);
        ListEnvValue.removeAll();
        if (tempNames != null) {
            for (int ii = 0; ii < tempNames.length; ii++) {
                ListEnvValue.addItem(tempNames[ii].toString());
            }
        }
        // The blank entry is always last, so there is a selection even when no variable matches.
        ListEnvValue.addItem("");
        if (environmentVariable == null || environmentVariable.length() == 0) {
            ListEnvValue.select("");
        } else {
            // A variable that is no longer in the list leaves the first item selected.
            ListEnvValue.select(environmentVariable);
        }
        // The size is read before the peer exists so the insets can be added to the designed size.
        // Example: 275 by 122 with insets of 4 on three sides and 23 at the top gives 283 by 149.
        Dimension d = getSize();
        super.addNotify();
        if (fComponentsAdjusted) {
            return;
        }

        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    /**
     * Returns the names of context variables of the expected type sorted ascending; an empty
     * array when none match.
     */
    private String[] getVariableNamesFromContext(Class expectType) {
        // Each name's type is checked against expectType, and matching names are kept sorted by
        // inserting each one before the first stored name that compares greater. Example:
        // a:String, b:Integer, c:String with expectType String gives [a, c].
        Enumeration nameEnum = context.getNames();

        Vector resultNames = new Vector();
        while (nameEnum.hasMoreElements()) {
            Enumeration resultEnum = resultNames.elements();
            Object newElement = nameEnum.nextElement();
            int index = 0;
            boolean foundIndex = false;
            String name = (String) newElement;
            Class cls = context.getType(name);
            // Any exception from the type check, such as one caused by a null type, drops that
            // variable instead of stopping the scan.
            try {
                if (expectType.isAssignableFrom(cls)) {
                    while (resultEnum.hasMoreElements()) {
                        Object resultElement = resultEnum.nextElement();
                        String newString =
                                new String(newElement.toString());
                        String resultString =
                                new String(resultElement.toString());
                        if (newString.compareTo(resultString) < 0) {
                            index = resultNames.indexOf(resultElement);
                            foundIndex = true;
                            break;
                        }
                    }
                    if (foundIndex) {
                        resultNames.insertElementAt(newElement, index);
                    } else {
                        resultNames.addElement(newElement);
                    }
                }
            } catch (Exception e) {
                // skip variables whose type cannot be checked
            }
        }
        resultNames.trimToSize();
        String[] result = new String[resultNames.size()];
        resultNames.copyInto(result);
        return result;
    }

    public GetHttpEnvDialog(Frame parent, String title, boolean modal) {
        // Extra constructor specifying a dialog title and modal
        this(parent, modal);
        setTitle(title);
    }

    public void setVisible(boolean b) {
        if (b) {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = this.getBounds();

            // Centers on the parent: a parent at y 0 that is 600 high and a dialog 149 high give y
            // = 451 / 2 = 225 by integer division.
            setLocation(bounds.x + (bounds.width - abounds.width) / 2,
                    bounds.y + (bounds.height - abounds.height) / 2);
        }
        super.setVisible(b);
    }

    static class SymWindow extends WindowAdapter {

        private final GetHttpEnvDialog adaptee;

        SymWindow(GetHttpEnvDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == adaptee) {
                // Closing only hides the dialog, leaving dialogOk as addNotify set it, false
                // unless OK succeeded.
                adaptee.GetHttpEnvDialog_WindowClosing(event);
            }
        }
    }

    void GetHttpEnvDialog_WindowClosing(WindowEvent event) {
        // Hide the Dialog
        setVisible(false);
    }

    class SymAction implements ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == btnOK) {
                btnOK_ActionPerformed(event);
            } else if (object == btnCancel) {
                btnCancel_ActionPerformed(event);
            }
        }
    }

    void btnOK_ActionPerformed(java.awt.event.ActionEvent event) {
        // The label still holds the name set in addNotify, so this keeps environmentName as it was
        // passed in.
        environmentName = LabelEnvName.getText();
        // A selected index of -1 means the list is empty; the field is assigned before the check,
        // so a rejected OK still leaves it as "".
        environmentVariable = (ListEnvValue.getSelectedIndex() != -1)
                ? ListEnvValue.getSelectedItem() : "";
        if (environmentVariable.length() == 0) {
            popErrorDlg("Error", "Please select a variable.");
            return;
        }
        dialogOk = true;

        dispose();
    }

    void btnCancel_ActionPerformed(java.awt.event.ActionEvent event) {
        dialogOk = false;
        dispose();
    }

    void popErrorDlg(String title, String errMsg) {
        // The message box is placed one eighth of the parent's width and one quarter of its height
        // in from the parent's corner, with a new Frame as its owner.
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width / 8;
        int y = getParent().getLocation().y + dim.height / 4;
        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    //{{DECLARE_CONTROLS

    Label LabelEnv = new Label();
    Label LabelEnvName = new Label();
    Label LabelEnvValue = new Label();
    Choice ListEnvValue = new Choice();
    Button btnOK = new Button();
    Button btnCancel = new Button();
    /**
     * Lazily filled caches for the String and Integer classes used by addNotify.
     */
    static Class stringClass;
    static Class integerClass;
    //}}
}
