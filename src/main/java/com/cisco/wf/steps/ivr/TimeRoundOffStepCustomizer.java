package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * Customizer for a TimeRoundOffStep: the date/time expression to round, the direction (next or
 * previous), the interval in minutes and the Date or Time variable that receives the result.
 * Values reach the bean only from canClose.
 */
public class TimeRoundOffStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    private static final String helpTag = "TimeRoundOffStep";

    /**
     * The intervals in the order of the step's round-off choice (index 0 is 60 minutes).
     */
    static final String[] INTERVALS = {"60", "30", "15", "10", "5"};

    protected TimeRoundOffStep theBean;
    protected PropertyChangeSupport support;

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label inputLabel = new Label();
    ExpressionPanel inputExprPanel = new ExpressionPanel();
    Label methodLabel = new Label();
    CheckboxGroup methodGroup = new CheckboxGroup();
    Checkbox nextRadioBtn = new Checkbox();
    Checkbox previousRadioBtn = new Checkbox();
    Label intervalLabel = new Label();
    Choice intervalChoice = new Choice();
    Label minutesLabel = new Label();
    Label outputLabel = new Label();
    Choice outputChoice = new Choice();

    /**
     * Fixed pixel bounds under a null layout; setSize gives 374x250, but getPreferredSize reports
     * only the tab panel's 336x236.
     */
    public TimeRoundOffStepCustomizer() {
        support = new PropertyChangeSupport(this);
        setSize(374, 250);
        try {
            tabPanel.setPanelLabels(new String[] {"General"});
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 336, 236);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 312, 192);

        inputLabel.setText("Date/Time:");
        generalPanel.add(inputLabel);
        inputLabel.setBounds(12, 15, 84, 24);
        inputExprPanel.setLayout(null);
        generalPanel.add(inputExprPanel);
        inputExprPanel.setBounds(108, 15, 196, 44);

        methodLabel.setText("Round Off:");
        generalPanel.add(methodLabel);
        methodLabel.setBounds(12, 66, 84, 24);
        nextRadioBtn.setCheckboxGroup(methodGroup);
        // Next is selected until setObject reads the bean's round-off method.
        nextRadioBtn.setState(true);
        nextRadioBtn.setLabel("Next");
        generalPanel.add(nextRadioBtn);
        nextRadioBtn.setBounds(108, 66, 60, 24);
        previousRadioBtn.setCheckboxGroup(methodGroup);
        previousRadioBtn.setLabel("Previous");
        generalPanel.add(previousRadioBtn);
        previousRadioBtn.setBounds(180, 66, 72, 24);

        intervalLabel.setText("Interval:");
        generalPanel.add(intervalLabel);
        intervalLabel.setBounds(12, 102, 84, 24);
        for (int i = 0; i < INTERVALS.length; i++) {
            intervalChoice.addItem(INTERVALS[i]);
        }
        generalPanel.add(intervalChoice);
        intervalChoice.setBounds(108, 102, 72, 21);
        minutesLabel.setText("minutes");
        generalPanel.add(minutesLabel);
        minutesLabel.setBounds(192, 102, 60, 24);

        outputLabel.setText("Result Variable:");
        generalPanel.add(outputLabel);
        outputLabel.setBounds(12, 138, 100, 24);
        // The blank entry stands for no result variable chosen yet.
        outputChoice.addItem("");
        generalPanel.add(outputChoice);
        outputChoice.setBounds(116, 138, 168, 21);

        try {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
        getInsets();
    }

    /**
     * With no workflow context this returns right after storing the bean, so the output list keeps
     * only its blank entry and the other controls keep their constructor defaults.
     */
    public void setObject(Object bean) {
        theBean = (TimeRoundOffStep) bean;
        WFContextDefinition context = getContext();
        if (context == null) {
            return;
        }
        // Date variables first, then Time variables: the step stores either kind.
        String[] names = theBean.getVariableNamesFromContext(CoreIVRStep.DATE_TYPE);
        for (int i = 0; i < names.length; i++) {
            outputChoice.addItem(names[i]);
        }
        names = theBean.getVariableNamesFromContext(CoreIVRStep.TIME_TYPE);
        for (int i = 0; i < names.length; i++) {
            outputChoice.addItem(names[i]);
        }
        // A name not in the list leaves the selection unchanged, here the blank entry, which
        // canClose then refuses.
        outputChoice.select(theBean.getOutputVarName());

        try {
            inputExprPanel.setContext(context);
            Expression expr = new Expression();
            expr.setFormula(theBean.getInputExpressionFormula());
            inputExprPanel.setNewExpr(expr);
            // Both are JDK classes, so the ClassNotFoundException catch is not expected to run.
            inputExprPanel.setExpectedReturnTypes(new Class[] {
                Class.forName("java.util.Date"), Class.forName("java.sql.Time")});
        } catch (ClassNotFoundException e) {
        }

        // 0 means Next and any other value means Previous; canClose writes back only 0 or 1.
        if (theBean.getRoundoffMethod() == 0) {
            nextRadioBtn.setState(true);
        } else {
            previousRadioBtn.setState(true);
        }
        try {
            // Choice.select(int) throws IllegalArgumentException for an index outside 0 to 4, so a
            // stored choice out of range shows as 60 minutes.
            intervalChoice.select(theBean.getRoundoffChoice());
        } catch (IllegalArgumentException e) {
            intervalChoice.select(0);
        }
    }

    /**
     * Needs a valid date/time expression and a result variable; otherwise it shows a message and
     * keeps the customizer open.
     */
    public boolean canClose() {
        String title = "Date/Time";
        String formula = inputExprPanel.getFormula();
        // An empty formula gets its own message before the expression panel validates it.
        if ((formula == null) || (formula.length() == 0)) {
            invokeMessageBox(title, "Please enter a value");
            inputExprPanel.setFocus();
            return false;
        }
        if (!inputExprPanel.valid(title)) {
            inputExprPanel.setFocus();
            return false;
        }
        String varName = outputChoice.getSelectedItem();
        // The blank entry from the constructor counts as no variable.
        if ((varName == null) || varName.equals("")) {
            invokeMessageBox("No Result Variable", "Please select a Result variable");
            outputChoice.requestFocus();
            return false;
        }
        // The bean is written only after every check passes, so a refused close leaves it
        // unchanged.
        theBean.setInputExpressionFormula(formula);
        theBean.setRoundoffMethod(nextRadioBtn.getState() ? 0 : 1);
        theBean.setRoundoffChoice(intervalChoice.getSelectedIndex());
        theBean.setOutputVarName(varName);
        // With old and new both null, PropertyChangeSupport still fires, and a null property name
        // tells listeners that any property may have changed.
        support.firePropertyChange(null, null, null);
        return true;
    }

    public String getHelpTag() {
        return helpTag;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public Dimension getPreferredSize() {
        Rectangle r = tabPanel.getBounds();
        return new Dimension(r.getSize());
    }

    /**
     * Null when the bean is not yet in a workflow.
     */
    private WFContextDefinition getContext() {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }
        return container.getContextDefinition();
    }

    /**
     * Centres the dialog over the parent, e.g. a parent 400 wide at x 100 and a dialog 200 wide
     * give x = 100 + (400 - 200) / 2 = 200. Needs a parent, so it works only while the customizer
     * is shown.
     */
    private void invokeMessageBox(String title, String msg) {
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentSize = getParent().getSize();
        int x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
        int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }
}
