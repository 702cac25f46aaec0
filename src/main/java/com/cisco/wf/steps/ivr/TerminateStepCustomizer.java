/*
 * Builds the AWT property editor for a TerminateStep: a one-tab panel holding a Choice of contact
 * variables. The constructor lays out the widgets at fixed pixel positions and seeds the Choice
 * with a placeholder. setObject must then receive the step, append the context's contact variable
 * names and select the step's current one. canClose copies the selection back into the step, so it
 * relies on setObject having run first.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Component;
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

public class TerminateStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    private static final String helpTag = "TerminateStep";

    protected TerminateStep theBean;
    protected PropertyChangeSupport support;
    /**
     * Filled by setObject from the step's context; when it stays null, only the placeholder is
     * listed.
     */
    transient String[] variableNames = null;
    transient Class[] variableTypes = null;

    TabPanel tabPanel = new TabPanel();
    Panel voicePanel = new Panel();
    Choice contactChoice = new Choice();
    Label contactLabel = new Label();

    public TerminateStepCustomizer() {
        support = new PropertyChangeSupport(this);
        setSize(374, 255);
        try {
            String tempString[] = new String[1];
            tempString[0] = "General";
            tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException e) {
        }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 264, 96);
        // A null layout means every child keeps exactly the bounds set on it here.
        voicePanel.setLayout(null);
        tabPanel.add(voicePanel);
        voicePanel.setBounds(12, 33, 240, 52);
        voicePanel.add(contactChoice);
        contactChoice.setBounds(60, 15, 168, 24);
        // The placeholder sits at index 0, ahead of the variable names that setObject appends.
        contactChoice.addItem("--Triggering Contact--");
        try {
            contactChoice.select(0);
        } catch (IllegalArgumentException e) {
        }
        contactLabel.setText("Contact:");
        voicePanel.add(contactLabel);
        contactLabel.setBounds(12, 15, 48, 24);
        try {
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
        getInsets();

    }

    public void setObject(Object bean) {
        theBean = (TerminateStep) bean;

        // 2 selects the contact variables of the context
        variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);

        if (variableNames != null) {
            for (int i = 0; i < variableNames.length; i++) {
                contactChoice.addItem(variableNames[i]);
            }
        }
        // If the stored name is not among the items, the Choice keeps its existing selection.
        contactChoice.select(theBean.getContactVarName());
    }

    public boolean canClose() {
        String contactName = contactChoice.getSelectedItem();
        // Whatever is selected is stored, including the placeholder text, and returning true never
        // blocks closing.
        theBean.setContactVarName(contactName);
        return true;
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public Dimension getPreferredSize() {
        // Sized to the tab panel (264 by 96 from the constructor), not to the larger 374 by 255
        // set with setSize.
        Rectangle r = tabPanel.getBounds();
        return new Dimension(r.getSize());
    }

    public String getHelpTag() {
        return helpTag;
    }

    private void invokeMessageBox(String title, String msg) {
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        Dimension size = dlg.getSize();
        Dimension dlgSize = getParent().getSize();
        int posx = getParent().getLocation().x + (dlgSize.width - size.width) / 2;
        int posy = getParent().getLocation().y + (dlgSize.height - size.height) / 2;
        dlg.setLocation(posx, posy);
        dlg.setText(msg);
        dlg.show();
    }
}
