/*
 * Builds a one-tab editor for a QueueDelayStep in which the delay is typed as a number of seconds
 * or as an expression in an ExpressionPanel. setObject binds the step and, when its workflow has a
 * context definition, loads the step's formula into the panel and requires a Float result.
 * canClose then checks the panel and, only if the panel is valid, writes the edited expression
 * back with setExpr. When the editor sits in a Dialog, addNotify registers it as that dialog's
 * window listener so that opening the window shows and focuses the expression panel. setObject
 * must run before canClose, since both use theBean.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class QueueDelayStepCustomizer extends java.awt.Container implements Customizer, WindowListener,
                                                                            ExtendedCustomizerUI
{
    protected   QueueDelayStep             theBean;
    protected   PropertyChangeSupport   support;

    private static final String         helpTag = "QueueDelayStep";

    public QueueDelayStepCustomizer()
    {
        support = new PropertyChangeSupport( this );
        // This fixed 559x385 size belongs to the container only; getPreferredSize reports the tab
        // panel's 336x164 bounds instead.
        this.setSize(559,385);
        try
        {
            String[] tempString = new String[1];
            tempString[0] = "General";
            Basic.setPanelLabels(tempString);
        }
        catch( java.beans.PropertyVetoException e){}
        // The component fields are declared below the constructor, but their initializers still
        // run before this body, so Basic and the others already exist here.
        this.add(Basic);
        Basic.setBounds(0,0,336,164);
        this.add(General);
        General.setBounds(12,33,312,144);
        General.setLayout(null);
        // Adding General to Basic moves it out of this container, because an AWT component belongs
        // to only one container at a time.
        Basic.add(General);
        DealyTimeLabel.setText("Enter Delay Time in seconds or enter an expression.");
        General.add(DealyTimeLabel);
        DealyTimeLabel.setBounds(12,15,300,24);
        expressionPanel1.setLayout(null);
        General.add(expressionPanel1);
        expressionPanel1.setBounds(12,51,246,44);
        try
        {
            Basic.setCurrentPanelNdx(0);
        }
        catch( PropertyVetoException e){}
        getInsets();
    }

    TabPanel Basic = new TabPanel();
    Panel General = new Panel();
    Label DealyTimeLabel = new Label();
    ExpressionPanel expressionPanel1 = new ExpressionPanel();

    /**
     * If the step has no container or no context definition, the bean is still stored but the
     * expression panel gets neither a context nor a formula.
     */
    public void setObject( Object bean )
    {
        theBean = (QueueDelayStep)bean;
        WFContextDefinition context = getContext();
        if (context == null) {
            return;
        }

        expressionPanel1.setContext(context);
        // Strict validation is on while the user edits; canClose turns it off before its own
        // check.
        expressionPanel1.setStrictValidation(true);
        Expression expr = new Expression();
        expr.setFormula(theBean.getFormula());
        expressionPanel1.setNewExpr(expr);

        try {
            expressionPanel1.setExpectedReturnType(Class.forName("java.lang.Float"));
        }
        catch (ClassNotFoundException cnfe) {
            // Will not happen
        }
    }


    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        support.removePropertyChangeListener( listener );
    }

    public void addPropertyChangeListener(  PropertyChangeListener listener )
    {
        support.addPropertyChangeListener( listener );
    }

    public Dimension getPreferredSize()
    {
        // The hosting dialog is sized to the tabs (336x164 from the constructor) rather than to
        // the larger setSize value.
        Rectangle    myRect = Basic.getBounds();

        return new Dimension( myRect.getSize() );
    }

    /**
     * Returning false keeps the editor open, and the step keeps its old expression because setExpr
     * runs only after valid() succeeds.
     */
    public boolean canClose() {
        expressionPanel1.setStrictValidation(false);
        boolean retVal = expressionPanel1.valid();//return expression check
        if(retVal){
                theBean. setExpr(expressionPanel1.getNewExpr());
            }
            return retVal;
    }

    /**
     * Returns null when the step is not yet in a workflow or the workflow has no context
     * definition; setObject treats either case as nothing to set up.
     */
    WFContextDefinition getContext() {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }

        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }
        return context;
    }

    /**
     * Runs only after addNotify has registered this listener with a parent Dialog.
     */
    public void windowOpened(WindowEvent e) {
        expressionPanel1.setVisible(true);
        expressionPanel1.setFocus();
    }

    public String getHelpTag()
    {
        return helpTag;
    }

    public void windowClosed(WindowEvent e) {

    }

    public void windowClosing(WindowEvent e) {

    }

    public void windowActivated(WindowEvent e) {

    }

    public void windowDeactivated(WindowEvent e) {

    }

    public void windowDeiconified(WindowEvent e) {

    }

    public void windowIconified(WindowEvent e) {

    }

    /**
     * Registration happens here because the parent is known only once the component is added to
     * it; if the parent is not a Dialog, no listener is added and windowOpened never runs.
     */
    public void addNotify() {
        super.addNotify();
        Component cmp = getParent();
        if(cmp instanceof Dialog)
            ((Dialog)cmp).addWindowListener(this);
    }
}
