/*
 * Lets the user edit a CreateContainerPromptStep in an AWT panel: an output variable, a container
 * type, an ordered list of prompts with weights, and an optional override language. setObject
 * copies the bean's state into the fields and fills the widgets. The two inner listener classes
 * send each widget event to a handler, and the handlers change the parallel promptStrings and
 * weights vectors and then redraw the list through updateList. canClose checks the edits and
 * writes them back to the bean. setObject must find a workflow context before any handler or
 * canClose can work on the vectors, because they stay null until then.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class CreateContainerPromptStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    
    /**
     * Holds the selected index of containerTypeChoice and is compared directly with the
     * CreateContainerPromptStep.CONTAINER_TYPE_* constants, so the order of the three choice items
     * decides which type each index means.
     */
    private int containerType;
    /**
     * Parallel lists: element i of weights is the weight of prompt i, so every add, delete, modify
     * and swap changes both vectors at the same index.
     */
    private Vector promptStrings = null, weights = null;
    private String outputPrompt = null;
    private WFContextDefinition context = null;
    private Locale overrideLanguage = null;
    
    /**
     * Used to fill weights when the bean has none, and as the starting weight of a prompt added
     * through the Add dialog.
     */
    private static final int DEFAULT_WEIGHT = 5;

    protected PropertyChangeSupport support;
    
    protected CreateContainerPromptStep theBean;
    
    private static final String helpTag = "CreateContainerPrompt";
    
    
    TabPanel generalTabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label outputPromptLabel = new Label();
    Choice outputPromptChoice = new Choice();
    Label containerTypeLabel = new Label();
    Choice containerTypeChoice = new Choice();
    Label promptsLabel = new Label();
    Button upButton = new Button();
    Button downButton = new Button();
    MultiList promptsMultiList = new MultiList();
    Button addButton = new Button();
    Button deleteButton = new Button();
    Button modifyButton = new Button();
    Label languageLabel1 = new Label();
    com.cisco.wf.steps.io.LanguagePanel languagePanel = new com.cisco.wf.steps.io.LanguagePanel();

    public CreateContainerPromptStepCustomizer() {
        support = new PropertyChangeSupport(this);
        

        // The panel is slightly larger than the tab panel (414x444) placed inside it, but
        // getPreferredSize reports only the tab panel's size.
        setSize(436,450);
        
        // initialize general tab panel
        try {
            String[] tempString = new String[1];
            tempString[0] = "General";
            generalTabPanel.setPanelLabels(tempString);
        } catch (java.beans.PropertyVetoException e) {
        }
        add(generalTabPanel);
        generalTabPanel.setBounds(0,0,414,444);
        generalPanel.setLayout(null);
        generalTabPanel.add(generalPanel);
        generalPanel.setBounds(12,33,390,400);
        outputPromptLabel.setText("Output Prompt:");
        generalPanel.add(outputPromptLabel);
        outputPromptLabel.setBounds(12,15,100,24);
        generalPanel.add(outputPromptChoice);
        outputPromptChoice.setBounds(144,15,180,21);
        containerTypeLabel.setText("Prompt Container Type:");
        generalPanel.add(containerTypeLabel);
        containerTypeLabel.setBounds(12,51,132,24);
        containerTypeChoice.addItem("Concatenated Prompt");
        containerTypeChoice.addItem("Escalating Prompt");
        containerTypeChoice.addItem("Random Prompt");
        try {
            // Starts on the first item, Concatenated Prompt; setObject later replaces this with
            // the bean's type.
            containerTypeChoice.select(0);
        } catch (IllegalArgumentException e) {
        }
        generalPanel.add(containerTypeChoice);
        containerTypeChoice.setBounds(144,51,180,21);
        promptsLabel.setText("Prompts:");
        generalPanel.add(promptsLabel);
        promptsLabel.setBounds(12,87,100,24);
        upButton.setLabel("Up");
        generalPanel.add(upButton);
        upButton.setBackground(java.awt.Color.lightGray);
        upButton.setBounds(330,159,48,24);
        downButton.setLabel("Down");
        generalPanel.add(downButton);
        downButton.setBackground(java.awt.Color.lightGray);
        downButton.setBounds(330,207,48,24);
        try {
            String[] tempString = new String[2];
            tempString[0] = "Prompt";
            tempString[1] = "Weight";
            promptsMultiList.setHeadings(tempString);
        } catch (java.beans.PropertyVetoException e) {
        }
        generalPanel.add(promptsMultiList);
        promptsMultiList.setBackground(java.awt.Color.white);
        promptsMultiList.setBounds(12,111,312,156);
        addButton.setLabel("Add...");
        generalPanel.add(addButton);
        addButton.setBackground(java.awt.Color.lightGray);
        addButton.setBounds(42,279,60,24);
        deleteButton.setLabel("Delete");
        generalPanel.add(deleteButton);
        deleteButton.setBackground(java.awt.Color.lightGray);
        deleteButton.setBounds(222,279,60,24);
        modifyButton.setLabel("Modify...");
        generalPanel.add(modifyButton);
        modifyButton.setBackground(java.awt.Color.lightGray);
        modifyButton.setBounds(132,279,60,24);        
        languageLabel1.setText("Override Language (optional):");
        generalPanel.add(languageLabel1);
        languageLabel1.setBounds(12,327,180,18);        
        languagePanel.setLayout(null);
        generalPanel.add(languagePanel);
        languagePanel.setBounds(12,351,216,46);         
        
        try {
            generalTabPanel.setCurrentPanelNdx(0);
        } catch (java.beans.PropertyVetoException e) {
        }
        
        // Register Events
        SymItem lSymItem = new SymItem();
        // A single SymItem and a single SymAction serve every widget and pick the handler by
        // comparing the event source.
        outputPromptChoice.addItemListener(lSymItem);
        containerTypeChoice.addItemListener(lSymItem);
        SymAction lSymAction = new SymAction();
        promptsMultiList.addActionListener(lSymAction);
        addButton.addActionListener(lSymAction);
        promptsMultiList.addItemListener(lSymItem);
        modifyButton.addActionListener(lSymAction);
        deleteButton.addActionListener(lSymAction);
        upButton.addActionListener(lSymAction);        
        downButton.addActionListener(lSymAction);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        support.addPropertyChangeListener(propertyChangeListener);
    }
    
    /**
     * The size comes from the tab panel bounds set in the constructor, 414 by 444, not from
     * setSize.
     */
    public java.awt.Dimension getPreferredSize() {
        
        java.awt.Rectangle rr = generalTabPanel.getBounds();
        return new java.awt.Dimension(rr.getSize());
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        support.removePropertyChangeListener(propertyChangeListener);
    }
    
    /**
     * Initialize the Customizer by setting the target Object,
     * the target object will always be type CreateContainerPromptStep.
     * @param obj the CreateContainerPromptStep object to Customize.
     */
    public void setObject(Object obj) {
        // Any object that is not a CreateContainerPromptStep makes this cast throw
        // ClassCastException.
        theBean = (CreateContainerPromptStep)obj;
        
        context = getContext();
        // Without a workflow context there is nothing to list as output variables, so the fields
        // stay unset and the GUI is left untouched; canClose then leaves the bean as it is.
        if (context == null) return;
        
        containerType = theBean.getContainerType(); 
        promptStrings = toVector(theBean.getPromptStrings());
        weights = toVector(theBean.getWeightList());
        // Keeps the vectors parallel when the bean stored no weights; for example, three prompts
        // and no weights give weights [5, 5, 5].
        if (weights.isEmpty()) {
            for (int i=0; i<promptStrings.size(); i++) {
                weights.addElement(new Integer(DEFAULT_WEIGHT));
            }
        }
        outputPrompt = theBean.getOutputVarName();
        overrideLanguage = theBean.getOverrideLanguage();
        
        //send to gui
        updatePromptListBox();
        // Runs after the list has been rebuilt, because the buttons it enables depend on the
        // list's selected row.
        updateButtons();
        // outputPrompt must be set before this call, because getPlayableChoices selects it in the
        // rebuilt choice.
        updateOutputChoice();
        updateTypeChoice();
        updateLanguage();
        
    }
    
    /**
     * Called by the container as preview to dialog closing.
     * @return true if active customizer dialog can close.
     */
    public boolean canClose() {
        String title = "Output Prompt";
        String msg = "Please select an Output Prompt Variable.";
        // Nothing could be edited if setObject returned early because there was no context.
        if (context == null) return true;
        // The empty string is the blank first item that getPlayableChoices adds, so it means no
        // variable was picked.
        if (outputPrompt.equals("")) {
            invokeMessageBox(title, msg);
            outputPromptChoice.requestFocus();
            return false;
        }
        theBean.setOutputVarName(outputPrompt);
               
        // The output variable name is already written to the bean at this point, even when this
        // prompt check fails and the dialog stays open.
        if (promptStrings.size()>0) { 
            String[] tStrings = new String[promptStrings.size()];
            promptStrings.copyInto(tStrings);
            theBean.setPromptStrings(tStrings);
            // weights are only kept for random prompts
            if (containerType == CreateContainerPromptStep.CONTAINER_TYPE_RANDOM) {
                Integer[] temp = new Integer[weights.size()];
                weights.copyInto(temp);
                theBean.setWeightList(temp);
            } else {
                theBean.setWeightList(new Integer[0]);
            }
            theBean.setContainerType(containerType);
            // The language is read from the panel's text at close time, not from the
            // overrideLanguage field, so whatever the user typed there is what gets stored.
            theBean.setOverrideLanguage(languagePanel.getLocaleFromLanguageTextField());
            return true;
        } else {
            //post msg and return false
            title = "Prompts";
            msg = "At least one prompt is required.";
            invokeMessageBox(title, msg);
            return false;
        }
    }
    
    /**
     * Return the Tag used to identify the Customizer in
     * e-help.
     * @return String HelpTag.
     */
    public String getHelpTag() {
        return helpTag;    
    }
    
    void outputPromptChoice_ItemStateChanged(ItemEvent event)
    {
        // Only SELECTED events update the field; the matching DESELECTED event for the old item is
        // ignored.
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            Object o = event.getItem();
            if (o instanceof String) outputPrompt = (String)o;
        }
    }
    
    
    void containerTypeChoice_ItemStateChanged(ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            Object o = event.getItem();
            if (o instanceof String) {
                // The index is stored as the type; the headings, the row format (with or without a
                // weight) and the Up/Down state all depend on it, so all three are refreshed.
                containerType = containerTypeChoice.getSelectedIndex();
                updateTypeChoice();
                updatePromptListBox();
                updateButtons();
            }
        }
    }
    
    void promptsMultiList_actionPerformed(ActionEvent event)
    {
        // An action event on the list, such as activating a row, opens the same Modify dialog as
        // the Modify button.
        invokeModifyPromptDialog();
    }
    
    
    void invokeModifyPromptDialog(){
        int row = promptsMultiList.getSelectedRow();
        // With no selected row there is nothing to edit.
        if (row == -1) return;
        
        String title = "Modify Prompt";
        AddModifyPromptDialog dlg = new AddModifyPromptDialog(new java.awt.Frame(title), title, true);
        java.awt.Dimension dlgSize = dlg.getSize();
        java.awt.Dimension parentDim = this.getParent().getSize();
        // Centers the dialog on the parent; for example, a parent at x=100 that is 500 wide and a
        // dialog 300 wide give x = 100 + (500-300)/2 = 200.
        int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width)/2;
        int y = this.getParent().getLocation().y + (parentDim.height - dlgSize.height)/2;
        
        dlg.setLocation(x, y);
        
        // The weight field is editable only for random containers, but its value is still written
        // back below for every type, so the existing weight set here is kept.
        if (containerType == CreateContainerPromptStep.CONTAINER_TYPE_RANDOM) dlg.setEnableWeight(true);
        else dlg.setEnableWeight(false);
        
        dlg.setPrompt((String)promptStrings.elementAt(row));
        dlg.setWeight(((Integer)weights.elementAt(row)).intValue());
        
        if (dlg.showDialog(context)) {
            //ok was hit
            promptStrings.setElementAt(dlg.getPrompt(), row);
            weights.setElementAt(new Integer(dlg.getWeight()), row);
            // Redraws the list with the edited row selected again.
            updateList(row);
        }
        
        dlg.dispose();   
    }
    
    void invokeAddPromptDialog(){
        String title = "Add Prompt";
        AddModifyPromptDialog dlg = new AddModifyPromptDialog(new java.awt.Frame(title), title, true);
        java.awt.Dimension dlgSize = dlg.getSize();
        java.awt.Dimension parentDim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + (parentDim.width - dlgSize.width)/2;
        int y = this.getParent().getLocation().y + (parentDim.height - dlgSize.height)/2;
        
        dlg.setLocation(x, y);
        
        if (containerType == CreateContainerPromptStep.CONTAINER_TYPE_RANDOM) dlg.setEnableWeight(true);
        else dlg.setEnableWeight(false);        
        dlg.setPrompt("");
        dlg.setWeight(CreateContainerPromptStepCustomizer.DEFAULT_WEIGHT);
        
        if (dlg.showDialog(context)) {
            //ok was hit
            int row = promptStrings.size();
            promptStrings.addElement(dlg.getPrompt());
            weights.addElement(new Integer(dlg.getWeight()));
            updateList(row);
        }
    }
    
    void deleteRow(int row) {
        
        int size = promptStrings.size();
        promptStrings.removeElementAt(row);
        weights.removeElementAt(row);
        
        // Deleting the last row moves the selection up one row, and any other deletion keeps the
        // same index, which now holds the next prompt. With 3 rows, deleting row 2 selects row 1
        // and deleting row 0 selects the former row 1 at index 0. Deleting the only row gives -1,
        // so nothing is selected and updateButtons disables the buttons.
        if (row >= size -1) row--;
        
        updateList(row);
        updateButtons();
    }
    
    WFContextDefinition getContext(){
        // Returns null when the bean has no workflow or the workflow has no context definition;
        // setObject and canClose treat null as "nothing to edit".
        WFWorkflow container = theBean.getContainer();
        if (container == null) return null;

        WFContextDefinition context = container.getContextDefinition();
        if (context == null) return null;
        
        return context;
    }
    
    private void updatePromptListBox() {
        updateHeadings();
        updatePromptList();
    }
    
    private void updatePromptList() {
        // Passes the current selection so that a redraw keeps the same row selected when it still
        // exists.
        updateList(promptsMultiList.getSelectedRow()); 
    }
    
    private void updateHeadings() {
        
        // Random containers show two visible columns, Prompt and Weight; the other types show a
        // single Prompt column with its heading hidden.
        if (containerType == CreateContainerPromptStep.CONTAINER_TYPE_RANDOM) {
            try { 
		String[] tempString = new String[2];
		tempString[0] = "Prompt";
		tempString[1] = "Weight";
		promptsMultiList.setHeadings(tempString);
                promptsMultiList.setHeadingVisible(true);
	    } catch (java.beans.PropertyVetoException e) {
	    }
        } else {
            try {
		String[] tempString = new String[1];
		tempString[0] = "Prompt";
		promptsMultiList.setHeadings(tempString);
                promptsMultiList.setHeadingVisible(false);
	    } catch (java.beans.PropertyVetoException e) {
	    }
        }
    }
    
    private void updateList(int selectedRow) {
        
        // Clears the list before the empty check, so an empty prompt list leaves the list widget
        // blank with no selection.
        promptsMultiList.clear();
        promptsMultiList.deselectAll();
        String[] tempList;
        if (promptStrings.size() > 0 ){
            tempList = new String[promptStrings.size()];
            for (int i=0; i<promptStrings.size(); i++) {
                String tString = (String)promptStrings.elementAt(i);
                if (containerType == CreateContainerPromptStep.CONTAINER_TYPE_RANDOM) { 
                    // A random row joins the prompt text and its weight with a semicolon; for
                    // example, prompt "p" with weight 5 gives "p;5".
                    tempList[i] = tString + ";" + getIntegerWeight(i); 
                } else tempList[i] = tString;
            }
        } else { return; }

        // Add strings to the multicolumn list
        try {
            promptsMultiList.setListItems(tempList); 
        } catch (java.beans.PropertyVetoException e) {
        }
        
        // The selection is restored only for an index that is still in range; -1 or a row past the
        // end leaves nothing selected.
        if ((selectedRow >= 0) && (selectedRow < promptStrings.size())) { 
            promptsMultiList.setSelectedRow(selectedRow);
        }
    }
    
    private int  getIntegerWeight(int i) {
        return ((Integer)weights.elementAt(i)).intValue();
    }
    
    private void updateButtons() {
        // Modify and Delete need a selected row. Up and Down additionally need a non-random type
        // and at least two prompts.
        if (promptsMultiList.getSelectedRow() == -1) {
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else {
            modifyButton.setEnabled(true);
            deleteButton.setEnabled(true);
            if (containerType == CreateContainerPromptStep.CONTAINER_TYPE_RANDOM) {
                upButton.setEnabled(false);
                downButton.setEnabled(false);
            } else {
                if (promptStrings.size() > 1) {
                    upButton.setEnabled(true);
                    downButton.setEnabled(true);
                } else { 
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                }
            }
        }
    }
    
    private void updateOutputChoice() {
        outputPromptChoice.removeAll();
        
        getPlayableChoices(outputPromptChoice);
    }
    
    private void getPlayableChoices(Choice choice) {
        // The blank first entry lets the choice show that no variable is picked, which canClose
        // then rejects.
        choice.addItem("");
        
        Enumeration names = context.getNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            Class clazz = context.getType(name);
            // Adds only context variables whose type can be assigned to com.cisco.prompt.Playable.
            // That class is looked up on the first use and cached in playableClass for later
            // calls.
            if ((playableClass == null
                    ? (playableClass = loadClass("com.cisco.prompt.Playable"))
                    : playableClass).isAssignableFrom(clazz)) {                        
                choice.addItem(name);
            }
        }
        choice.select(outputPrompt);
    } 

    private void updateTypeChoice() {
        // Selects by index, relying on containerType matching the item order set up in the
        // constructor.
        containerTypeChoice.select(containerType);
    } 
    
    private void updateLanguage() {
        languagePanel.setLanguageText(overrideLanguage);
    }     
    
    void promptsMultiList_itemStateChanged(ItemEvent event)
    {
        // A change of row selection changes which buttons apply.
        updateButtons();
   }


   
   void addButton_ActionPerformed(ActionEvent event)
   {
       invokeAddPromptDialog();
   }


   void modifyButton_ActionPerformed(ActionEvent event)
   {
       invokeModifyPromptDialog();
   }
   
   void deleteButton_ActionPerformed(ActionEvent event)
   {
       deleteRow(promptsMultiList.getSelectedRow());
   }



   void upButton_ActionPerformed(ActionEvent event)
   {
       int fromRow = promptsMultiList.getSelectedRow();
       // Row 0 cannot move up, and with no selection (-1) nothing happens; after the swap the
       // moved prompt stays selected at its new index.
       if (fromRow > 0) {
          swapRows(fromRow-1, fromRow);
          updateList(fromRow-1);
       }
   }


   void downButton_ActionPerformed(ActionEvent event)
   {
       int fromRow = promptsMultiList.getSelectedRow();
       // The last row cannot move down, because it has no row below it to swap with.
       if (fromRow < promptStrings.size()-1) {
          swapRows(fromRow, fromRow+1);
          updateList(fromRow+1);
       }

   }
   
   void swapRows(int top, int bottom) {
        // Swaps the same two indexes in both vectors so that each prompt keeps its weight.
        Object o = promptStrings.elementAt(top);
        promptStrings.setElementAt(promptStrings.elementAt(bottom), top);
        promptStrings.setElementAt(o, bottom);  
        
        o = weights.elementAt(top);
        weights.setElementAt(weights.elementAt(bottom), top);
        weights.setElementAt(o, bottom);  
   }
   
   
   
   private void invokeMessageBox(String title, String msg) {
        // Centers the message on the parent in the same way as the prompt dialogs, then sets the
        // text and shows the dialog.
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);
        java.awt.Dimension dlgSize = dlg.getSize();
        java.awt.Dimension parentSize = this.getParent().getSize();
        int x = this.getParent().getLocation().x + (parentSize.width - dlgSize.width)/2;
        int y = this.getParent().getLocation().y + (parentSize.height - dlgSize.height)/2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }
   
   
    
    private Vector toVector(Object[] oArray) {
        // Copies the elements in the same order, with the vector's starting capacity equal to the
        // array length.
        Vector retVal = new Vector(oArray.length);
        for (int i=0; i< oArray.length; i++) {
            retVal.addElement(oArray[i]);
        }
        return retVal;
    }
    
    
   
    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            // Sources are compared by identity with the widget fields, and an event from any other
            // source is ignored.
            if (object == promptsMultiList)
                promptsMultiList_actionPerformed(event);
            else if (object == addButton)
                addButton_ActionPerformed(event);
            else if (object == modifyButton)
                modifyButton_ActionPerformed(event);
            else if (object == deleteButton)
                deleteButton_ActionPerformed(event);
            else if (object == upButton)
                upButton_ActionPerformed(event);
            else if (object == downButton)
                downButton_ActionPerformed(event);
                
        }
    }
    
    class SymItem implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
            Object object = event.getSource();
            // Dispatches item events by source in the same way as SymAction does for action
            // events.
            if (object == outputPromptChoice)
                outputPromptChoice_ItemStateChanged(event);
            else if (object == containerTypeChoice)
                containerTypeChoice_ItemStateChanged(event);
            else if (object == promptsMultiList)
                promptsMultiList_itemStateChanged(event);
        }
    }
    
    // loaded lazily by getPlayableChoices
    static Class playableClass;
    
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so getPlayableChoices
     * does not have to handle a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
