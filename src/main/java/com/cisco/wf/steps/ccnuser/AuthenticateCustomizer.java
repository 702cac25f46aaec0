/*
 * A Java Beans customizer panel for an Authenticate step. It lets the user pick a user variable, a
 * password/PIN variable and a credential format from AWT choices and radio buttons. setObject
 * binds the step bean, reads the workflow context's variables sorted by name, and fills each
 * choice with the variables whose type fits. It then preselects the values stored on the bean.
 * canClose checks the selections and writes them back to the bean only if every check passes;
 * otherwise it shows an error box and returns false. Every context lookup goes through getContext,
 * which reads theBean, so setObject must run before any of them.
 */
package com.cisco.wf.steps.ccnuser;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Acts as the bean customizer, as a window listener of its parent dialog (all window callbacks are
 * empty), and as an extended customizer UI that supplies a help tag and a close check.
 */
public class AuthenticateCustomizer extends Container
        implements Customizer, WindowListener, ExtendedCustomizerUI
{

    /**
     * Set by setObject; getContext dereferences it, so any context-reading method called before
     * setObject throws NullPointerException.
     */
    private Authenticate theBean;
    protected PropertyChangeSupport support;

    /**
     * canClose stores the selected radio button index as the credential type, and setObject
     * compares the stored type against PIN_INDEX, so these values must match the button indexes in
     * credentialPanel.
     */
    public static final Integer PASSWORD_INDEX = new Integer(0);
    public static final Integer PIN_INDEX = new Integer(1);


    /**
     * Returned by getHelpTag.
     */
    private static final String helpTag = "authenticate";
    ;

    // sorted variables of the workflow context
    transient String[] variableNames = null;
    /**
     * Parallel arrays: one index refers to the same variable in all three.
     * getVariableInfoFromContext rebuilds them, and leaves them unchanged when there is no
     * context.
     */
    transient Object[] variableValues = null;
    transient Class[] variableTypes = null;

    symantec.itools.awt.TabPanel tabPanel = new symantec.itools.awt.TabPanel();
    java.awt.Panel generalPanel = new java.awt.Panel();
    java.awt.Choice userChoice = new java.awt.Choice();
    java.awt.Label userLabel = new java.awt.Label();
    java.awt.Choice credentialChoice = new java.awt.Choice();
    java.awt.Label credentialLabel = new java.awt.Label();
    symantec.itools.awt.RadioButtonGroupPanel credentialPanel = new symantec.itools.awt.RadioButtonGroupPanel();
    java.awt.Checkbox passwordRadio = new java.awt.Checkbox();
    java.awt.Checkbox pinRadio = new java.awt.Checkbox();
    Label credentialFormatLabel = new Label();

    /**
     * Filled lazily on the first setObject through loadClass, then reused.
     */
    static Class stringClass;
    static Class userClass;

    public AuthenticateCustomizer()
    {
        // Listeners registered through add/removePropertyChangeListener are held here.
        support = new PropertyChangeSupport(this);
        // Slightly larger than the 312x168 tab panel set below; every panel uses a null layout, so
        // all positions are fixed pixel bounds.
        setSize(321, 178);
        try
        {
            String tempString[] = new String[1];
            tempString[0] = "General";
            tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException e)
        {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 312, 168);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 288, 124);
        // setting initial radio button selection
        try
        {
            credentialPanel.setSelectedRadioButtonIndex(0);
        } catch (PropertyVetoException e)
        {
        }

        generalPanel.add(userChoice);
        userChoice.setBounds(120, 15, 156, 21);
        userLabel.setText("User:");
        generalPanel.add(userLabel);
        userLabel.setBounds(12, 15, 84, 21);
        generalPanel.add(credentialChoice);
        credentialChoice.setBounds(120, 51, 156, 21);
        credentialLabel.setText("Password/Pin:");
        generalPanel.add(credentialLabel);
        credentialLabel.setBounds(12, 51, 84, 21);
        try
        {
            credentialPanel.setBorderColor(Color.lightGray);
        } catch (PropertyVetoException e)
        {
        }
        credentialPanel.setLayout(null);
        generalPanel.add(credentialPanel);
        credentialPanel.setBounds(118, 87, 156, 24);
        passwordRadio.setLabel("Password");
        credentialPanel.add(passwordRadio);
        passwordRadio.setBounds(-2, -2, 84, 21);
        pinRadio.setLabel("PIN");
        credentialPanel.add(pinRadio);
        pinRadio.setBounds(92, -2, 48, 21);
        credentialFormatLabel.setText("Credential format:");
        generalPanel.add(credentialFormatLabel);
        credentialFormatLabel.setBounds(12, 87, 100, 24);
        // Default shown before setObject runs; setObject then selects the button matching the
        // bean's stored credential type.
        passwordRadio.setState(true);


        // setting default tab
        try
        {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e)
        {
        }


    }

    public void setObject(Object bean)
    {
        theBean = (Authenticate) bean;

        // resetting choice items
        userChoice.removeAll();
        // Clearing first keeps repeated setObject calls from listing each variable twice.
        credentialChoice.removeAll();

        getVariableInfoFromContext();

        if (variableNames != null)
        {
            for (int i = 0; i < variableNames.length; i++)
            {
                Class type = variableTypes[i];
                //for user name
                try
                {
                    // String variables go into both choices, while User-typed variables go only
                    // into the user choice. Example: sorted context {caller: User, pw: String}
                    // gives user choice [caller, pw] and credential choice [pw]. A missing class
                    // surfaces from loadClass as NoClassDefFoundError, which the catch below does
                    // not trap.
                    if ((stringClass == null ?
                            (stringClass = loadClass("java.lang.String")) :
                            stringClass).isAssignableFrom(type))
                    {
                        userChoice.addItem(variableNames[i]);
                        credentialChoice.addItem(variableNames[i]);
                    }
                    if ((userClass == null ?
                            (userClass = loadClass("com.cisco.user.User")) :
                            userClass).isAssignableFrom(type))
                    {
                        userChoice.addItem(variableNames[i]);
                    }
                } catch (Exception e)
                {}
            }
        }

        // add an empty choice to all choices 
        // if user would like not to specify any varaibles
        userChoice.addItem("");
        // The empty item is always appended last and acts as the "no variable" value that canClose
        // rejects.
        credentialChoice.addItem("");

        if (theBean.getUserVar() == null)
            userChoice.select("");
        else
            userChoice.select(theBean.getUserVar());

        if (theBean.getCredentialVar() == null)
            credentialChoice.select("");
        else
            credentialChoice.select(theBean.getCredentialVar());

        try
        {
            // Any credential type other than PIN_INDEX, a new step's null among them, shows as
            // Password.
            if (PIN_INDEX.equals(theBean.getCredentialType()))
                credentialPanel.setSelectedRadioButton(pinRadio);
            else
                credentialPanel.setSelectedRadioButton(passwordRadio);
        } catch (PropertyVetoException e)
        {
        }
    }

    /*
    * required implementation to propagate customizer changes to the Bean
    * purpose:  remove, add property change listeners
    */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        support.addPropertyChangeListener(listener);
    }

    /**
     Method to return local variables from current work flow context.
     The variable names are returned if they exist or null if not.
     */
    String[] getVariableNamesFromContext()
    {
        String retVal[] = null;
        WFContextDefinition context = getContext();
        if (context != null)
        {
            Vector buf = new Vector();
            for (Enumeration names = context.getNames();
                    names.hasMoreElements();)
                buf.addElement(names.nextElement());
            int numElements = buf.size();
            retVal = new String[numElements];
            for (int i = 0; i < numElements; i++)
                retVal[i] = (String) buf.elementAt(i);
            // Returns an empty array when the context has no names; null comes back only when
            // there is no context. Names keep the context's enumeration order, unsorted, and each
            // must be a String or the cast throws.
            return retVal;
        }
        return retVal;
    }


    /**
     Method to return local variable values from current work flow context.
     The variable values are returned if they exist or null if not.
     */
    Object[] getVariableValuesFromContext()
    {
        Object[] retVal = null;
        WFContextDefinition context = getContext();
        if (context != null)
        {
            Vector buf = new Vector();
            for (Enumeration names = context.getNames();
                    names.hasMoreElements();)
            {
                // Values are gathered by a fresh enumeration of names, in that enumeration's
                // order.
                Object obj = context.getValue((String) names.nextElement());
                buf.addElement(obj);
            }

            retVal = new Object[buf.size()];
            buf.copyInto(retVal);
            return retVal;
        }
        return retVal;
    }

    /**
     Method to return the types of the local variables within the current work flow context.
     The variable types are returned if they exist or null if not.
     */
    Class[] getVariableTypesFromContext()
    {
        Class[] retVal = null;
        WFContextDefinition context = getContext();
        if (context != null)
        {
            Vector buf = new Vector();
            for (Enumeration names = context.getNames();
                    names.hasMoreElements();)
            {
                // Each name's declared type, in enumeration order, cast to Class when copied out.
                Object obj = context.getType((String) names.nextElement());
                buf.addElement(obj);
            }
            int numElements = buf.size();
            retVal = new Class[numElements];
            for (int i = 0; i < numElements; i++)
                retVal[i] = (Class) buf.elementAt(i);
        }

        return retVal;
    } // getVariableTypesFromContext


    /**
     Method to return local variable names and types and values from current work flow context.
     The variables are loaded into the class variables variableNames, variableTypes and variableValues
     */

    void getVariableInfoFromContext()
    {
        // Without a context the member arrays keep whatever they held before.
        WFContextDefinition context = getContext();
        if (context == null)
            return;
        Enumeration nameEnum = context.getNames();
        Vector resultNames = new Vector();
        Vector resultTypes = new Vector();
        Vector resultValues = new Vector();

        // loop through all var names and sort in alpha order
        while (nameEnum.hasMoreElements())
        {
            // Insertion sort: each new name goes before the first already sorted name that
            // compares greater. Example: arrival order pw, caller, id gives [pw], then [caller,
            // pw], then id passes caller, stops at pw (index 1), giving [caller, id, pw].
            // String.compareTo is case-sensitive, so "Zed" sorts before "abc". An equal name never
            // compares less, so it lands after the existing one.
            Enumeration resultEnum = resultNames.elements();
            Object newElement = nameEnum.nextElement();
            int index = 0;
            boolean foundIndex = false;

            // loop through existing sorted values and compare to new element
            while (resultEnum.hasMoreElements())
            {
                Object resultElement = resultEnum.nextElement();
                String newString = new String(newElement.toString());
                String resultString = new String(resultElement.toString());

                // if new element is "earlier" in alpha order than existing
                // element, then insert new element before existing element
                if (newString.compareTo(resultString) < 0)
                {
                    index = resultNames.indexOf(resultElement);
                    foundIndex = true;
                    break;
                }
            }

            if (foundIndex)
            {
                // The type and value are inserted at the same index as the name so the three
                // vectors stay aligned.
                resultNames.insertElementAt(newElement, index);
                resultTypes.insertElementAt
                        (context.getType((String) newElement), index);
                resultValues.insertElementAt
                        (context.getValue((String) newElement), index);
            } else
            {
                // default to appending element
                resultNames.addElement(newElement);
                resultTypes.addElement(context.getType((String) newElement));
                resultValues.addElement(context.getValue((String) newElement));
            }
        }

        // resize Vectors and copy into named member variables
        resultNames.trimToSize();
        resultTypes.trimToSize();
        resultValues.trimToSize();
        // Arrays sized exactly to the vectors, so copyInto fills them completely.
        variableNames = new String[resultNames.size()];
        variableTypes = new Class[resultTypes.size()];
        variableValues = new Object[resultValues.size()];
        resultNames.copyInto(variableNames);
        resultTypes.copyInto(variableTypes);
        resultValues.copyInto(variableValues);
    }

    // implemented WindowListener methods
    public void windowOpened(WindowEvent e)
    {}

    public void windowClosed(WindowEvent e)
    {}

    /**
     * Closing is not intercepted here; validation happens in canClose.
     */
    public void windowClosing(WindowEvent e)
    {

    }

    public void windowActivated(WindowEvent e)
    {}

    public void windowDeactivated(WindowEvent e)
    {}

    public void windowDeiconified(WindowEvent e)
    {}

    public void windowIconified(WindowEvent e)
    {}

    /** Registers this customizer as window listener of the parent dialog.
     */
    public void addNotify()
    {
        // The superclass call comes first so the component is fully attached before the parent is
        // inspected. Only a direct Dialog parent is registered, and each addNotify registers
        // again.
        super.addNotify();
        Component cmp = getParent();

        if (cmp instanceof Dialog)
        {
            ((Dialog) cmp).addWindowListener(this);
        }
    }

    /**
     * Two null steps: a step with no workflow container, or a container without a context
     * definition.
     */
    WFContextDefinition getContext()
    {
        // A step with no container yields no context, and callers then get null.
        WFWorkflow container = theBean.getContainer();
        if (container == null)
            return null;
        WFContextDefinition context =
                container.getContextDefinition();
        if (context == null)
            return null;
        else
            return context;
    } // getContext

    public boolean canClose()
    {
        // Relies on setObject having run, because the empty item it adds guarantees each choice
        // has a selection.
        String userVar = userChoice.getSelectedItem();
        String passwordVar = credentialChoice.getSelectedItem();

        // Checks run in order: user chosen, credential chosen, then distinct. Both lists contain
        // the String variables, so the same name can be picked twice, which the third check
        // rejects.
        if (userVar.equals(""))
        {
            popErrorDlg("No Variable Entered", "No User Variable Entered");
            return false;
        }
        if (passwordVar.equals(""))
        {
            popErrorDlg("No Variable Entered", "No Password Variable Entered");
            return false;
        }
        if (passwordVar.equals(userVar))
        {
            popErrorDlg("Identical User and Password Variables", "User and Password Variable must be Unique");
            return false;
        }
        // Reached only when all checks pass, so a rejected close leaves the bean untouched.
        theBean.setUserVar(userVar);
        theBean.setCredentialVar(passwordVar);

        // Selected index becomes the credential type: Password gives 0 and PIN gives 1, matching
        // PASSWORD_INDEX and PIN_INDEX.
        theBean.setCredentialType(new Integer(credentialPanel.
                getSelectedRadioButtonIndex()));
        return true;
    }

    void popErrorDlg(String title, String errMsg)
    {
        // The box is owned by a fresh Frame and placed relative to this panel's parent, which must
        // be non-null. Example: a parent at (100, 50) sized 400x200 puts it at (150, 100), one
        // eighth of the width right and one quarter of the height down.
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width / 8;
        int y = getParent().getLocation().y + dim.height / 4;
        myDlg.setLocation(x, y);
        // add title
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

    /**
    * Returns the new preferred size of the dialog box
    */

    public Dimension getPreferredSize()
    {
        // Reports the tab panel's bounds, 312x168 as set in the constructor, not the 321x178 given
        // to setSize.
        Rectangle preferredSize = this.tabPanel.getBounds();

        return new Dimension(preferredSize.getSize());
    } // end getPreferredSize

    public String getHelpTag()
    {
        return helpTag;
    }

    static Class loadClass(String className)
    {
        try
        {
            // Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers
            // need no throws clause.
            return Class.forName(className);
        } catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    } /* end loadClass */
}
