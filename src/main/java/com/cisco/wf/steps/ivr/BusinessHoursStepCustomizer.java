/*
 * Builds an AWT editor for a business-hours step, with one "General" tab holding three drop-downs
 * for schedule, date and time. setObject must run first. It stores the step, fills each list from
 * the step's context variables and preselects the step's saved values, with the date and time
 * lists led by a current-date or current-time entry. canClose then copies the three selected
 * strings back into the step, so edits reach the step only when the dialog closes.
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

public class BusinessHoursStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    protected BusinessHoursStep theBean;
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
    private static final String helpTag = "BusinessHours";
    Panel generalPanel;
    Choice timeChoice;
    Label timeLabel;
    Label dateLabel;
    Choice dateChoice;
    Label schedLabel;
    Choice schedChoice;
    /**
     * Scratch array reused for the three variable lookups in setObject, so afterwards it holds
     * only the schedule names.
     */
    transient String[] variableNames = null;
    TabPanel tabPanel = new TabPanel();

    public BusinessHoursStepCustomizer() {
        Panel panel = new Panel();
        this.generalPanel = panel;
        this.timeChoice = new Choice();
        this.timeLabel = new Label();
        this.dateLabel = new Label();
        this.dateChoice = new Choice();
        this.schedLabel = new Label();
        this.schedChoice = new Choice();
        // The container is sized larger than the tab panel's 336 by 144, but getPreferredSize
        // reports only the tab panel's size.
        setSize(360, 170);
        try {
            String[] tempString = {"General"};
            this.tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException e) {
        }
        add(this.tabPanel);
        this.tabPanel.setBounds(0, 0, 336, 144);
        // With no layout manager, each control keeps the absolute bounds set below. The rows sit
        // at y 15, 39 and 63 for schedule, date and time, with labels at x 20 and lists at x 95.
        this.generalPanel.setLayout(null);
        this.tabPanel.add(this.generalPanel);
        this.generalPanel.setBounds(12, 33, 312, 100);
        this.generalPanel.add(this.timeChoice);
        this.timeChoice.setBounds(95, 63, 179, 21);
        this.timeLabel.setText("Time:");
        this.generalPanel.add(this.timeLabel);
        this.timeLabel.setBounds(20, 63, 36, 24);
        this.dateLabel.setText("Date:");
        this.generalPanel.add(this.dateLabel);
        this.dateLabel.setBounds(20, 39, 36, 24);
        this.generalPanel.add(this.dateChoice);
        this.dateChoice.setBounds(95, 39, 179, 21);
        this.schedLabel.setText("Schedule: ");
        this.generalPanel.add(this.schedLabel);
        this.schedLabel.setBounds(20, 15, 50, 24);
        this.generalPanel.add(this.schedChoice);
        this.schedChoice.setBounds(95, 15, 179, 21);
        try {
            this.tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {
        }
    }

    public void setObject(Object bean) {
        this.theBean = (BusinessHoursStep) bean;
        // These fixed entries sit ahead of any variable, so an empty context still leaves a date
        // and a time to select and save.
        this.dateChoice.addItem("--Current Date--");
        this.timeChoice.addItem("--Current Time--");
        this.variableNames = this.theBean.getVariableNamesFromContext(CoreIVRStep.DATE_TYPE);
        if (this.variableNames != null) {
            for (int i = 0; i < this.variableNames.length; i++) {
                this.dateChoice.addItem(this.variableNames[i]);
            }
        }
        this.variableNames = this.theBean.getVariableNamesFromContext(CoreIVRStep.TIME_TYPE);
        if (this.variableNames != null) {
            for (int i = 0; i < this.variableNames.length; i++) {
                this.timeChoice.addItem(this.variableNames[i]);
            }
        }
        // Follows the same pattern for the schedule list, except that it gets no leading fixed
        // entry.
        this.variableNames = this.theBean.getVariableNamesFromContext(15);
        if (this.variableNames != null) {
            for (int i = 0; i < this.variableNames.length; i++) {
                this.schedChoice.addItem(this.variableNames[i]);
            }
        }
        // Selection happens only after all three lists are filled, so the saved names can match
        // the variables added above.
        this.dateChoice.select(this.theBean.getDate());
        this.timeChoice.select(this.theBean.getTime());
        this.schedChoice.select(this.theBean.getSchedule());
    }

    @Override // com.cisco.wfapi.step.ExtendedCustomizerUI
    public boolean canClose() {
        // Whatever string is selected is stored as-is, including the fixed current-date or
        // current-time entry, and theBean must already be set by setObject.
        this.theBean.setDate(this.dateChoice.getSelectedItem());
        this.theBean.setTime(this.timeChoice.getSelectedItem());
        this.theBean.setSchedule(this.schedChoice.getSelectedItem());
        // Always true, so closing is never blocked.
        return true;
    }

    @Override // com.cisco.wfapi.step.ExtendedCustomizerUI
    public String getHelpTag() {
        return helpTag;
    }

    /**
     * The support field is created with this customizer as its source, so these listener methods
     * delegate to it directly.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.support.addPropertyChangeListener(listener);
    }

    @Override // java.awt.Container, java.awt.Component
    public Dimension getPreferredSize() {
        // Reported from the tab panel's bounds, which are 336 by 144 as set in the constructor.
        Rectangle preferredSize = this.tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }

    private void invokeMessageBox(String title, String msg) {
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentSize = getParent().getSize();
        int x = getParent().getLocation().x + ((parentSize.width - dlgSize.width) / 2);
        int y = getParent().getLocation().y + ((parentSize.height - dlgSize.height) / 2);
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }
}
