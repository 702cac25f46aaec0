package com.cisco.wf.steps.user;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.RadioButtonGroupPanel;
import symantec.itools.awt.TabPanel;

/**
 * This customizer for the User credentials step allow the user to choose
 * the variables that correspond to the property of the step
 */

public class UserCredentialsCustomizer extends Container implements Customizer, WindowListener, ExtendedCustomizerUI {
    /**
     * These values must stay equal to the button positions in the radio groups, because canClose
     * stores getSelectedRadioButtonIndex directly as the type.
     */
    public static final Integer USERID_INDEX = new Integer(0);
    public static final Integer EXTENSION_INDEX = new Integer(1);
    public static final Integer PASSWORD_INDEX = new Integer(0);
    public static final Integer PIN_INDEX = new Integer(1);

    // Help tag for user credentials step
    private static final String helpTag = "userCredentials";

    // Reference to the customizer's bean
    private UserCredentials theBean;

    // Allows the customizer to fire a property change (hence updating all listeners)
    protected PropertyChangeSupport support;

    transient String[] variableNames = null;
    transient Object[] variableValues = null;
    transient Class[] variableTypes = null;

    // IDE UIBuilder controlled class
    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Choice userChoice = new Choice();
    Label userLabel = new Label();
    Choice passwordChoice = new Choice();
    Label passwordLabel = new Label();
    RadioButtonGroupPanel userTypePanel = new RadioButtonGroupPanel();
    Checkbox UseridRadio = new Checkbox();
    Checkbox ExtensionRadio = new Checkbox();
    Label userTypeLabel = new Label();
    RadioButtonGroupPanel passwordTypePanel = new RadioButtonGroupPanel();
    Checkbox PasswordRadio = new Checkbox();
    Checkbox PinRadio = new Checkbox();
    Label passwordTypeLabel = new Label();
    Choice credentialChoice = new Choice();
    Label credentialLabel = new Label();

    /**
     * Components use absolute bounds with null layouts, so moving one control means adjusting the
     * coordinates of its neighbours by hand.
     */
    public UserCredentialsCustomizer() {
        // Initialize locals.
        support = new PropertyChangeSupport(this);

        //{{INIT_CONTROLS
        setSize(371,314);
        try { String [] tempString = {"General"};
            tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException e) { };
        add(tabPanel);
        tabPanel.setBounds(0,0,348,276);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,324,232);
        try { userTypePanel.setSelectedRadioButtonIndex(0);
        } catch (PropertyVetoException e) { };
        generalPanel.add(userChoice);
        userChoice.setBounds(132,15,165,21);
        userLabel.setText("User-id/Extension:");
        generalPanel.add(userLabel);
        userLabel.setBounds(12,15,100,21);
        generalPanel.add(passwordChoice);
        passwordChoice.setBounds(132,75,165,21);
        passwordLabel.setText("Password/Pin:");
        generalPanel.add(passwordLabel);
        passwordLabel.setBounds(12,75,84,21);
        try { ((BorderPanel)userTypePanel).setBorderColor(Color.lightGray);
        } catch (PropertyVetoException e) { };
        ((BorderPanel)userTypePanel).setLayout(null);
        generalPanel.add(userTypePanel);
        ((BorderPanel)userTypePanel).setBounds(132,39,165,24);
        UseridRadio.setLabel("Userid");
        ((Container)userTypePanel).add(UseridRadio);
        // Negative offsets place the radio buttons flush against the border of their group panel.
        UseridRadio.setBounds(-2,-2,75,21);
        ExtensionRadio.setLabel("Extension");
        ((Container)userTypePanel).add(ExtensionRadio);
        ExtensionRadio.setBounds(80,-2,75,21);
        generalPanel.add(userTypeLabel);
        userTypeLabel.setBounds(12,51,100,24);
        try { ((BorderPanel)passwordTypePanel).setBorderColor(Color.lightGray);
        } catch (PropertyVetoException e) { };
        try { passwordTypePanel.setSelectedRadioButtonIndex(0);
        } catch (PropertyVetoException e) { };
        ((BorderPanel)passwordTypePanel).setLayout(null);
        generalPanel.add(passwordTypePanel);
        ((BorderPanel)passwordTypePanel).setBounds(132,98,165,24);
        PasswordRadio.setState(true);
        PasswordRadio.setLabel("Password");
        ((Container)passwordTypePanel).add(PasswordRadio);
        PasswordRadio.setBounds(-2,-2,75,21);
        PinRadio.setLabel("PIN");
        ((Container)passwordTypePanel).add(PinRadio);
        PinRadio.setBounds(80,-2,75,21);
        generalPanel.add(passwordTypeLabel);
        passwordTypeLabel.setBounds(12,134,100,24);
        // This label is added to the panel but kept hidden.
        passwordTypeLabel.setVisible(false);
        generalPanel.add(credentialChoice);
        credentialChoice.setBounds(132,164,165,21);
        credentialLabel.setText("Result User:");
        generalPanel.add(credentialLabel);
        credentialLabel.setBounds(12,164,105,21);
        //}}

        // Some default initialization.
        UseridRadio.setState(true);

        try { tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) { };

    }

    /**
     * Accepts a bean object and associates that object with this customizer.
     *
     * This object must be of type UserCredentials.
     *
     * @param bean   bean object instance to associate with this customizer
     */
    public void setObject(Object bean) {
        // Cast the bean Object to UserCredentials type. Is OK
        // since setObject() will be called only with
        // a UserCredentials object for the customizer.
        theBean = (UserCredentials)bean;

        // Clear the choice lists...
        userChoice.removeAll();
        passwordChoice.removeAll();
        credentialChoice.removeAll();

        // Get the context variables and load.
        getVariableInfoFromContext();

        // Load up the choice list boxes.
        if (variableNames != null) {
            for (int i = 0; i < variableNames.length; i++) {
                Class type = variableTypes[i];
                try {
                    // Only String-typed variables are offered for the user and password lists, and
                    // only User-typed ones for the result list; a variable of any other type
                    // appears in none of them. The class objects are looked up once and cached in
                    // the static fields.
                    if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).isAssignableFrom(type)) {
                        userChoice.addItem(variableNames[i]);
                        passwordChoice.addItem(variableNames[i]);
                    } else if ((userClass == null ? (userClass = classForName("com.cisco.user.User")) : userClass).isAssignableFrom(type)) {
                        credentialChoice.addItem(variableNames[i]);
                    }
                } catch (Exception e) { };
            }
        }

        // The trailing empty entry lets each list show "no variable" when the bean's stored name
        // is missing from the context; canClose rejects that entry.
        userChoice.addItem("");
        passwordChoice.addItem("");
        credentialChoice.addItem("");
        userChoice.select("");
        passwordChoice.select("");
        credentialChoice.select("");

        // Reflect bean contents to customizer UI
        userChoice.select(theBean.getUserVar());
        passwordChoice.select(theBean.getPasswordVar());
        credentialChoice.select(theBean.getUserCredentialsVar());

        try {
            // USERID_INDEX and PASSWORD_INDEX are both 0 because each matches the index of the
            // first radio button in its own group; any other value selects the second button.
            if (theBean.getUserType().equals(USERID_INDEX)) {
                userTypePanel.setSelectedRadioButton(UseridRadio);
            }
            else {
                userTypePanel.setSelectedRadioButton(ExtensionRadio);
            }
            if (theBean.getPasswordType().equals(PASSWORD_INDEX)) {
                passwordTypePanel.setSelectedRadioButton(PasswordRadio);
            }
            else {
                passwordTypePanel.setSelectedRadioButton(PinRadio);
            }
        } catch (PropertyVetoException e) {}

    }

    // Implementation of the Customizer interface methods follows

    /**
     * Removes a property change listener from
     * this customizer's listener list.
     *
     * @param p a PropertyChangeListener object
     */
    public void removePropertyChangeListener(PropertyChangeListener p) {
        // Remove the listener from the support object.
        support.removePropertyChangeListener(p);
    }

    /**
     * Adds a property change listener to
     * this customizer's listener list.
     *
     * @param p a PropertyChangeListener object
     */
    public void addPropertyChangeListener(PropertyChangeListener p) {
        // Add the listener to the support object.
        support.addPropertyChangeListener(p);
    }
    // End implementation of the Customizer interface methods.

    // Get the current list of all context variable names.
    String[] getVariableNamesFromContext() {
        String[] retVal = null;
        WFContextDefinition context = getContext();
        if ( context != null ) {
            Vector buf = new Vector();
            for (Enumeration names = context.getNames(); names.hasMoreElements();) {
                String name = (String)names.nextElement();
                buf.addElement(name);
            }
            int numElements = buf.size();
            retVal = new String[numElements];
            for (int i = 0; i < numElements; i++) {
                retVal[i] = (String)buf.elementAt(i);
            }
            return retVal;
        }

        return retVal;
    }

    // Get the current list of all context values.
    Object[] getVariableValuesFromContext() {
        Object[] retVal = null;
        WFContextDefinition context = getContext();
        if ( context != null ) {
            Vector buf = new Vector();
            for (Enumeration names = context.getNames(); names.hasMoreElements();) {
                String name = (String)names.nextElement();
                Object obj = context.getValue(name);
                buf.addElement(obj);
            }
            retVal = new Object[buf.size()];
            buf.copyInto(retVal);
            return retVal;
        }

        return retVal;
    }

    // Get the current list of all context variable types.
    Class[] getVariableTypesFromContext() {
        Class[] retVal = null;
        WFContextDefinition context = getContext();
        if ( context != null ) {
            Vector buf = new Vector();
            for (Enumeration names = context.getNames(); names.hasMoreElements();) {
                String name = (String)names.nextElement();
                Object obj = context.getType(name);
                buf.addElement(obj);
            }

            int numElements = buf.size();
            retVal = new Class[numElements];
            for (int i = 0; i < numElements; i++) {
                retVal[i] = (Class)buf.elementAt(i);
            }
        }

    return retVal;
    }

    // Load up the private members with context variable information.
    void getVariableInfoFromContext() {
        WFContextDefinition context = getContext();

        // Trivial check
        if (context == null) {
            return;
        }

        /* Load Context and sort into alphabetical order.
        */
        Enumeration nameEnum = context.getNames();
        Vector resultNames  = new Vector();
        Vector resultTypes = new Vector();
        Vector resultValues = new Vector();

        // While we have more elements. . .
        while ( nameEnum.hasMoreElements()) {
            // get an enumerator for the results vector
            Enumeration resultEnum = resultNames.elements();
            Object newElement = nameEnum.nextElement();
            int index = 0;
            boolean foundIndex = false;

            // while there are more elements, compare them
            while (resultEnum.hasMoreElements()) {
                Object resultElement = resultEnum.nextElement();

                // For example, with names arriving as "b", "a", "c", "a" is put at index 0 before
                // "b" and "c" is appended, which gives "a", "b", "c".
                String newString = new String( newElement.toString());
                String resultString = new String( resultElement.toString());

                // if this entry is alphabetically before the
                // entry in the result Vector. . .
                if ( newString.compareTo( resultString) < 0) {
                    // store his element's index
                    index = resultNames.indexOf( resultElement );
                    foundIndex = true;
                    // and stop iterate out of the loop
                    break;
                }
            }

            // if we found a string that collates after it...
            if ( foundIndex ) {
                // insert before that element
                resultNames.insertElementAt( newElement, index);
                // Types and values are inserted at the same index as the name so that index i
                // refers to the same variable in all three vectors.
                resultTypes.insertElementAt( context.getType(( String)newElement), index);
                resultValues.insertElementAt( context.getValue(( String)newElement), index);
            } else {
                // Otherwise it's at the end, so just add it.
                resultNames.addElement( newElement);
                resultTypes.addElement( context.getType(( String)newElement));
                resultValues.addElement( context.getValue(( String)newElement));
            }
        }

        resultNames.trimToSize();
        resultTypes.trimToSize();
        resultValues.trimToSize();

        /* Load up member variables
        */
        variableNames = new String[resultNames.size()];
        variableTypes = new Class[resultTypes.size()];
        variableValues = new Object[resultValues.size()];

        resultNames.copyInto( variableNames);
        resultTypes.copyInto( variableTypes);
        resultValues.copyInto( variableValues);
    }

    // Implementation of the WindowListener interface methods follows

    /**
     * Triggered when a window is opened
     *
     * @param e a WindowEvent object
     */
    public void windowOpened(WindowEvent e) {
    }

    /**
     * Triggered when a window is closed
     *
     * @param e a WindowEvent object
     */
    public void windowClosed(WindowEvent e) {
    }

    /**
     * Triggered when a window is closing
     *
     * @param e a WindowEvent object
     */
    public void windowClosing(WindowEvent e) {
    }

    /**
     * Triggered when a window is activated
     *
     * @param e a WindowEvent object
     */
    public void windowActivated(WindowEvent e) {
    }

    /**
     * Triggered when a window is deactivated
     *
     * @param e a WindowEvent object
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Triggered when a window is deiconified
     *
     * @param e a WindowEvent object
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Triggered when a window is iconified
     *
     * @param e a WindowEvent object
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * Register the customizer with the parent frame
     */
    public void addNotify() {
        super.addNotify();

        // Add this customizer as a window listener of the parent
        // window.
        Component cmp = getParent();
        if(cmp instanceof Dialog)
            ((Dialog)cmp).addWindowListener(this);
    }


    // Get the context current being picked up by the selected bean

    WFContextDefinition getContext() {
        // Returns null when the step is not yet placed in a workflow or that workflow has no
        // context definition; callers then show empty lists.
        WFWorkflow container = theBean.getContainer();
        if ( container == null ) {
            return null;
        }

        WFContextDefinition context = container.getContextDefinition();
        if ( context == null ) {
            return null;
        }

        return context;
    }

    // Verify data in the dialog box before allowing exit.

    public boolean canClose() {
        String userVar = userChoice.getSelectedItem();
        String passwordVar = passwordChoice.getSelectedItem();
        String credentialsVar = credentialChoice.getSelectedItem();

        if (  userVar == null || userVar.equals("" )) {
            popErrorDlg( "No Variable Entered", "No User/Extension Variable Entered"  );
            return false;
        }

        if (  passwordVar == null || passwordVar.equals("" )) {
            popErrorDlg( "No Variable Entered", "No Password/PIN Variable Entered"  );
            return false;
        }

        if (  credentialsVar == null || credentialsVar.equals("" )) {
            popErrorDlg( "No Variable Entered", "No User Variable Entered"  );
            return false;
        }

        theBean.setUserVar(userVar);
        theBean.setPasswordVar(passwordVar);
        theBean.setUserCredentialsVar(credentialsVar);
        theBean.setUserType(new Integer(userTypePanel.getSelectedRadioButtonIndex()));
        theBean.setPasswordType(new Integer(passwordTypePanel.getSelectedRadioButtonIndex()));

        return true;
    }


    /**
     * Pops up a simple error dialog with the given title and message.
     * @param title    The Title of the dialog box
     * @param errMsg   The message to show the user.
     */

    void popErrorDlg(  String title, String errMsg) {
        // The message box gets a new, separate Frame as its owner and is placed relative to the
        // customizer's parent. For example, with a parent at (100,50) and size 400×300, it opens
        // at (150,125).
        CoreMessageBox myDlg = new CoreMessageBox( new Frame());
        Dimension dim = getParent().getSize();

        // Calculate location for dialog box.
        int x = getParent().getLocation().x + (dim.width / 8);
        int y = getParent().getLocation().y + (dim.height / 4);
        myDlg.setLocation( x, y );
        myDlg.setTitle( title );
        myDlg.setText( errMsg );
        myDlg.show();

    }

    /**
     * Returns the preferred size of this customizer
     *
     * @return a Dimension object with the preferred size
     */
    public Dimension getPreferredSize() {
        //{{INIT_CONTROLS
        Rectangle preferredSize = tabPanel.getBounds();
        //}}
        return new Dimension(preferredSize.getSize());
    }

    /**
     * Returns the help topic tag for this customizer
     *
     * @return  the String tag for searching the help file
     */
    public String getHelpTag() {
        return helpTag;
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, so the error is unchecked and callers
     * need no throws clause.
     */
    static Class classForName( String className) {
        try {
            return Class.forName(className);
        } catch( ClassNotFoundException ex) {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }
    static Class stringClass;
    static Class userClass;

}
