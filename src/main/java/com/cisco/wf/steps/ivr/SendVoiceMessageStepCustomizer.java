package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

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
 * Customizer for a SendVoiceMessageStep: the String variables holding the sender and recipient
 * mailboxes, and the prompt recorded as the message. The sender may be left blank; the recipient
 * and the prompt are required. Values reach the bean only from canClose.
 */
public class SendVoiceMessageStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    private static final String helpTag = "SendVoiceMessageStep";

    protected SendVoiceMessageStep theBean;
    protected PropertyChangeSupport support;

    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label senderLabel = new Label();
    Choice senderChoice = new Choice();
    Label recipientLabel = new Label();
    Choice recipientChoice = new Choice();
    Label promptLabel = new Label();
    ExpressionPanel promptExprPanel = new ExpressionPanel();

    public SendVoiceMessageStepCustomizer() {
        support = new PropertyChangeSupport(this);
        // Children are placed at fixed positions under null layouts. getPreferredSize reports the
        // tab panel's 336 x 196, not this size.
        setSize(374, 210);
        try {
            tabPanel.setPanelLabels(new String[] {"General"});
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 336, 196);
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 312, 152);

        senderLabel.setText("Sender Mailbox:");
        generalPanel.add(senderLabel);
        senderLabel.setBounds(12, 15, 116, 24);
        // The blank entries stand for no variable chosen.
        senderChoice.addItem("");
        generalPanel.add(senderChoice);
        senderChoice.setBounds(132, 15, 168, 21);

        recipientLabel.setText("Recipient Mailbox:");
        generalPanel.add(recipientLabel);
        recipientLabel.setBounds(12, 51, 116, 24);
        recipientChoice.addItem("");
        generalPanel.add(recipientChoice);
        recipientChoice.setBounds(132, 51, 168, 21);

        promptLabel.setText("Prompt:");
        generalPanel.add(promptLabel);
        promptLabel.setBounds(12, 87, 96, 24);
        promptExprPanel.setLayout(null);
        generalPanel.add(promptExprPanel);
        promptExprPanel.setBounds(132, 87, 172, 44);

        try {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
        getInsets();
    }

    /**
     * Fills both choices with every String variable after the blank entry and selects the bean's
     * current names. Without a workflow container, only the blank entries remain and the prompt
     * panel is left unset.
     */
    public void setObject(Object bean) {
        theBean = (SendVoiceMessageStep) bean;
        WFContextDefinition context = getContext();
        if (context == null) {
            return;
        }
        String[] names = theBean.getVariableNamesFromContext(CoreIVRStep.STRING_TYPE);
        for (int i = 0; i < names.length; i++) {
            senderChoice.addItem(names[i]);
            recipientChoice.addItem(names[i]);
        }
        senderChoice.select(theBean.getSenderMbxVarName());
        recipientChoice.select(theBean.getRecMbxVarName());

        try {
            promptExprPanel.setContext(context);
            Expression expr = new Expression();
            expr.setFormula(theBean.getPromptDTMFFormula());
            promptExprPanel.setNewExpr(expr);
            // The types the step's compile accepts.
            promptExprPanel.setExpectedReturnTypes(new Class[] {
                Class.forName("java.lang.String"), Class.forName("com.cisco.prompt.Playable")});
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Needs a recipient variable and a valid prompt; otherwise it shows a message and keeps the
     * customizer open.
     */
    public boolean canClose() {
        // Checks run in this order and focus the first field that fails: recipient, then an empty
        // prompt, then prompt validation.
        String recipient = recipientChoice.getSelectedItem();
        if ((recipient == null) || recipient.equals("")) {
            invokeMessageBox("No Recipient", "Please select a Recipient Mailbox variable");
            recipientChoice.requestFocus();
            return false;
        }
        String title = "Prompt";
        String formula = promptExprPanel.getFormula();
        if ((formula == null) || (formula.length() == 0)) {
            invokeMessageBox(title, "Please enter a value");
            promptExprPanel.setFocus();
            return false;
        }
        if (!promptExprPanel.valid(title)) {
            promptExprPanel.setFocus();
            return false;
        }
        // Reached only when every check passes. A blank sender is stored as the empty string.
        theBean.setSenderMbxVarName(senderChoice.getSelectedItem());
        theBean.setRecMbxVarName(recipient);
        theBean.setPromptDTMFExpr(promptExprPanel.getNewExpr());
        // With null old and new values the event always fires, telling listeners that any property
        // may have changed.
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

    private WFContextDefinition getContext() {
        WFWorkflow container = theBean.getContainer();
        if (container == null) {
            return null;
        }
        return container.getContextDefinition();
    }

    private void invokeMessageBox(String title, String msg) {
        // Centers the dialog over the parent, so the customizer must already be inside a
        // container.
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
