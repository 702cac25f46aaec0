/*
 * Design-time editor for the session-info step, built on a two-tab AWT panel. setObject loads the
 * bean's session variable and attribute/expression pairs into a choice box and a two-column list;
 * the Add, Modify and Delete buttons edit the list through a dialog; canClose writes everything
 * back to the bean. The list rows are the only working copy, so nothing reaches the bean until
 * canClose accepts. setObject must be called before any button handler or canClose, since they all
 * use theBean.
 */
package com.cisco.session.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class SetSessionInfoStepCustomizer extends Container
                                           implements Customizer, ExtendedCustomizerUI {
    
    private static final         String    helpTag = "SetSessionInfoStep";
    
    // To store a reference to the bean we are customizing
    protected  SetSessionInfoStep theBean;
    
    // To provide support to bean property changes
    protected PropertyChangeSupport support;

    /**
     * Transient fields not read or written anywhere in this class.
     */
    transient String[]           variableNames = null;
    transient Class[]            variableTypes = null;

    TabPanel                         tabPanel = new TabPanel();
    Panel                            generalPanel = new Panel();
    Label                            sessionLabel = new Label();
    Choice                           sessionChoice = new Choice();
    Panel                            contextPanel = new Panel();
    MultiList                        contextMultiList = new MultiList();
    Button                           contextAddButton = new Button();
    Button                           contextRemoveButton = new Button();
    Button                           contextModifyButton = new Button();

    public SetSessionInfoStepCustomizer() {
    
        support = new PropertyChangeSupport(this);

        // Setup some properties of the GUI and layout
        setLayout(null);
        // Absolute layout: every component below is placed by setBounds, so sizes and positions
        // must be kept consistent by hand.
        setSize(380,227);
        try {
            String[] tempString = new String[2];
            tempString[0] = "General";
            tempString[1] = "Context";
            tabPanel.setPanelLabels(tempString);
        } catch (java.beans.PropertyVetoException e) {}
        add(tabPanel);
        tabPanel.setBounds(0,0,372,216);

        // General Panel UI

        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,348,172);

        sessionLabel.setText("Session:");
        generalPanel.add(sessionLabel);
        sessionLabel.setBounds(12,15,60,24);

        generalPanel.add(sessionChoice);
        sessionChoice.setBounds(72,15,192,21);

        // Context Panel UI

        contextPanel.setLayout(null);
        tabPanel.add(contextPanel);
        contextPanel.setBounds(12,33,348,172);
        // Hidden at start so only the General tab shows; the tab panel is then set to index 0.
        contextPanel.setVisible(false);
        try {
            String[] tempString = new String[1];
            tempString[0] = "Left";
            contextMultiList.setColumnAlignments(tempString);
        } catch (java.beans.PropertyVetoException e) {}
        try {
            String[] tempString = new String[2];
            tempString[0] = "Attribute";
            tempString[1] = " Value";
            contextMultiList.setHeadings(tempString);
        } catch (java.beans.PropertyVetoException e) {}
        contextPanel.add(contextMultiList);
        contextMultiList.setBackground(Color.white);
        contextMultiList.setBounds(12,15,252,144);

        contextAddButton.setLabel("Add...");
        contextPanel.add(contextAddButton);
        contextAddButton.setBackground(Color.lightGray);
        contextAddButton.setBounds(276,39,60,24);

        contextRemoveButton.setLabel("Delete");
        contextPanel.add(contextRemoveButton);
        contextRemoveButton.setBackground(Color.lightGray);
        contextRemoveButton.setBounds(276,111,60,24);

        contextModifyButton.setLabel("Modify...");
        contextPanel.add(contextModifyButton);
        contextModifyButton.setBackground(Color.lightGray);
        contextModifyButton.setBounds(276,75,60,24);

        try {
            tabPanel.setCurrentPanelNdx(0);
        } catch (java.beans.PropertyVetoException e) {}

        // One listener serves all three buttons and dispatches on the event source.
        SymAction symAction = new SymAction();
        contextAddButton.addActionListener(symAction);
        contextRemoveButton.addActionListener(symAction);
        contextModifyButton.addActionListener(symAction);
    }
    
    
    public void setObject( Object bean ) {
        theBean = ((SetSessionInfoStep)bean);

        // The list holds only the variables the step returns for code 12; null leaves just the
        // blank entry.
        String variables[] = ((CoreSessionStep)theBean).getVariableNamesFromContext((byte) 12);
        if (variables != null) {
            for (int i = 0; i < variables.length; i++) {
                sessionChoice.addItem(variables[i]);
            }
        }

        // The blank item is selected first so that, if the saved session name is not among the
        // items, the blank stays selected and canClose will refuse to close.
        sessionChoice.addItem("");
        sessionChoice.select("");
        sessionChoice.select(theBean.getSessionVarName());

        String[] attributes = theBean.getContextAttributeNames();
        String[] attribVarNames = theBean.getContextAttributeVarNames();

        // Row i gets attribute i in column 0 and expression i in column 1; rows are filled only
        // when both arrays are non-null.
        if (attributes != null && attribVarNames != null) {
            for (int i = 0; i < attributes.length; i++) { 
                contextMultiList.addTextCell(i, 0, attributes[i]);
                contextMultiList.addTextCell(i, 1, attribVarNames[i]);
            }
        }
    }
    
    
    public boolean canClose() {

        String sessionVarName = sessionChoice.getSelectedItem();

        // Returning false keeps the editor open and leaves the bean untouched.
        if (sessionVarName.equals("") || sessionVarName == null) {
            invokeMessageBox("No Session Variable Selected", "Please select a session variable");
            return false;
        }

        theBean.setSessionVarName(sessionVarName);

        // Both arrays are rebuilt from the list, so rows removed in the editor disappear from the
        // bean; zero rows yields empty arrays rather than null.
        int rows = contextMultiList.getNumberOfRows();
        String[] attributes = new String[rows];
        String[] attribVarNames = new String[rows];

        for (int i = 0; i < rows; i++) {
            attributes[i] = contextMultiList.getCellText(i, 0);
            attribVarNames[i] = contextMultiList.getCellText(i, 1);
        }

        theBean.setContextAttributeNames(attributes);
        theBean.setContextAttributeVarNames(attribVarNames);

        return true;
    }
    
    
    public WFContextDefinition getWFContextDefinition() {
        WFWorkflow container = ((WFJBStep)theBean).getContainer();
        // Returns null when the step is not yet in a workflow; the dialogs receive that null as
        // their context.
        if (container == null)
            return null;
        
        WFContextDefinition context = container.getContextDefinition();
        return context;
    }
    
    
    public String getHelpTag() {
        return helpTag;
    }
    
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
    
    
    public java.awt.Dimension getPreferredSize () {
        // Preferred size is the tab panel's bounds, 372x216 as set in the constructor.
        java.awt.Rectangle preferredSize = tabPanel.getBounds();
        return new java.awt.Dimension(preferredSize.getSize());
    }
    
    
    private void invokeMessageBox (String title, String msg) {
        // Centres the dialog on the parent. Example: parent 400x300 at (100,50) and dialog 200x100
        // give x = 100 + (400-200)/2 = 200, y = 50 + (300-100)/2 = 150.
        OkDialog dlg =  new OkDialog(new Frame(title));
        dlg.setTitle(title);
        Dimension dlgSize = dlg.getSize();
        Dimension parentSize = getParent().getSize();
        int x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
        int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }
    
    
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == contextAddButton)
                contextAddButton_ActionPerformed(event);
            else if (object == contextRemoveButton)
                contextRemoveButton_ActionPerformed(event);
            else if (object == contextModifyButton)
                contextModifyButton_ActionPerformed(event);
        }
    }

    
    void contextAddButton_ActionPerformed(ActionEvent event) {
        // Row count is the index one past the last row, which is where a new entry is appended.
        int listRowIndex = contextMultiList.getNumberOfRows();
        ((CoreSessionStep)theBean).getVariableNamesFromContext((byte) 13);

        SetSessionInfoStepDialog setSessionInfoStepDialog = new SetSessionInfoStepDialog(new Frame(SetSessionInfoStep.STEP_NAME), "Set Context Attribute", true);
        if (setSessionInfoStepDialog == null)
            return;
        
        Dimension dim = getParent().getSize();
        // Places the dialog an eighth of the parent's width and a quarter of its height in from
        // the parent's corner; for a 400x300 parent at (100,50) that is (150,125).
        int x = getParent().getLocation().x + dim.width / 8;
        int y = getParent().getLocation().y + dim.height / 4;
        setSessionInfoStepDialog.setLocation(x, y);
        // The dialog is seeded from the cells at the append index, beyond the last filled row.
        setSessionInfoStepDialog.setSelectedAttribute(contextMultiList.getCellText(listRowIndex, 0));
        setSessionInfoStepDialog.setSelectedValue(contextMultiList.getCellText(listRowIndex, 1));
        WFContextDefinition context = getWFContextDefinition();
        setSessionInfoStepDialog.setContext(context);
        setSessionInfoStepDialog.setObject();
        setSessionInfoStepDialog.show();

        // The result is read after show returns; a cancelled dialog leaves the list unchanged.
        if (!setSessionInfoStepDialog.getDialogOk())
            return;

        String attribute = setSessionInfoStepDialog.getSelectedAttribute();
        boolean isDuplicateAttribute = false;

        // An attribute already in the list is overwritten in place rather than added twice.
        // Example: rows A and B, adding B with a new value replaces row 1 and the row count stays
        // 2.
        for (int i = 0; i < listRowIndex; i++) {
            if (attribute.compareTo(contextMultiList.getCellText(i, 0)) == 0) {
                contextMultiList.addTextCell(i, 0, setSessionInfoStepDialog.getSelectedAttribute());
                contextMultiList.addTextCell(i, 1, setSessionInfoStepDialog.getSelectedValue());
                isDuplicateAttribute = true;
                break;
            }
        }

        // Only a new attribute name is appended, at the row index taken before the dialog opened.
        if (!isDuplicateAttribute) {
            contextMultiList.addTextCell(listRowIndex, 0, setSessionInfoStepDialog.getSelectedAttribute());
            contextMultiList.addTextCell(listRowIndex, 1, setSessionInfoStepDialog.getSelectedValue());
        }
    }
    
    void contextRemoveButton_ActionPerformed(ActionEvent event) {
        int listRowIndex = contextMultiList.getSelectedRow();
        // Nothing happens when no row is selected.
        if (listRowIndex == -1)
            return;
        contextMultiList.removeRow(listRowIndex);
    }
    
    void contextModifyButton_ActionPerformed(ActionEvent event) {
        int listRowIndex = contextMultiList.getSelectedRow();
        if (listRowIndex == -1)
            return;
        ((CoreSessionStep)theBean).getVariableNamesFromContext((byte) 13);

        SetSessionInfoStepDialog setSessionInfoStepDialog = new SetSessionInfoStepDialog(new Frame(SetSessionInfoStep.STEP_NAME), "Modify Context Attribute", true);
        if (setSessionInfoStepDialog == null)
            return;
        
        Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width / 8;
        int y = getParent().getLocation().y + dim.height / 4;
        setSessionInfoStepDialog.setLocation(x, y);
        setSessionInfoStepDialog.setSelectedAttribute(contextMultiList.getCellText(listRowIndex, 0));
        setSessionInfoStepDialog.setSelectedValue(contextMultiList.getCellText(listRowIndex, 1));
        WFContextDefinition context = getWFContextDefinition();
        setSessionInfoStepDialog.setContext(context);
        setSessionInfoStepDialog.setObject();
        setSessionInfoStepDialog.show();

        if (!setSessionInfoStepDialog.getDialogOk())
            return;

        // The edited pair replaces the selected row even when the new attribute name matches
        // another row, so unlike Add this path can leave two rows with the same attribute.
        contextMultiList.addTextCell(listRowIndex, 0, setSessionInfoStepDialog.getSelectedAttribute());
        contextMultiList.addTextCell(listRowIndex, 1, setSessionInfoStepDialog.getSelectedValue());
    }

}
