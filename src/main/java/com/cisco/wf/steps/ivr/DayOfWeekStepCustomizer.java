/*
 * Lets a user split the seven weekdays among named output groups of a DayOfWeekStep and hands the
 * result back to the bean. setObject copies the bean's groups into the private working Vector
 * daysData and lists their labels. Selecting a list entry drives updateBtns and updateCheckBoxes,
 * and ticking a day checkbox adds or removes that day in the selected group. The add, delete and
 * modify handlers keep connectionsList, daysData and vosch aligned by index. canClose writes
 * daysData and the vosch mapping to the bean only after every check passes, and because daysData
 * starts null, setObject must run before canClose or the day listeners.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * AWT container used as the step's bean customizer; it holds only the working copy of the groups,
 * and the bean changes only inside canClose.
 */
public class DayOfWeekStepCustomizer extends java.awt.Container implements
		Customizer, ExtendedCustomizerUI {

	static final int NUM_OUTPUT_POINTS = 2;
	static final String OUTPUT_LABEL_0 = "Group 0";
	static final String OUTPUT_LABEL_1 = "Group 1";

	/**
	 * Day values stored as Integers in DaysConnectionData and matched in updateCheckBoxes;
	 * canClose only counts seven distinct values, whatever they are.
	 */
	static final int MONDAY = 0;
	static final int TUESDAY = 1;
	static final int WEDNESDAY = 2;
	static final int THURSDAY = 3;
	static final int FRIDAY = 4;
	static final int SATURDAY = 5;
	static final int SUNDAY = 6;

	/**
	 * Set by setObject and written back only by a successful canClose.
	 */
	protected DayOfWeekStep theBean;

	protected PropertyChangeSupport support;

	// Vector<DaysConnectionData>
	private Vector daysData = null;

	private int numOutputPoints;

	/**
	 * Records added and removed outputs at the same indexes as daysData, so the mapping passed to
	 * the bean lines up with the groups.
	 */
	protected WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();

	/**
	 * Copies the bean's day groups into an editable working set and fills the list.
	 */
	public void setObject(Object bean) {
		// Any object that is not a DayOfWeekStep fails here with a ClassCastException before the
		// list is touched.
		theBean = (DayOfWeekStep) bean;

		connectionsList.removeAll();

		// DaysConnectionData
		Vector originalDaysData = theBean.getDaysData();
		
		DaysConnectionData newConnData = null;
		DaysConnectionData origConnData = null;
		String label = null;
		
		// Each group is rebuilt as a new DaysConnectionData, so checkbox and dialog edits change
		// only these copies until canClose passes them to the bean.
		daysData = new Vector(originalDaysData.size());
		for (int i = 0; i < originalDaysData.size(); i++ ) {
			origConnData = (DaysConnectionData)originalDaysData.elementAt(i);
			label = origConnData.getLabel();
			newConnData = new DaysConnectionData(label);
			
			// copy all the days into the new DaysConnectionData object
			for(int j = 0; j < origConnData.numberOfDays(); j++ ) {
				newConnData.addDay(origConnData.getDay(j));
			}
			daysData.addElement(newConnData);								
		}

		for (int i = 0; i < daysData.size(); i++)
			connectionsList.add(((DaysConnectionData)daysData.elementAt(i)).getLabel());

		// Starts the output tracking over with one slot per copied group.
		vosch.reset(daysData.size());
		// After removeAll and the re-add nothing is selected, so these calls disable Modify and
		// Delete and clear and disable every day checkbox.
		updateBtns();
		updateCheckBoxes();
	}
   
	/**
	 * Remove Property Listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
   
	/**
	 * Add Property Listener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	/**
	 * Returns false after showing a message at the first failing check: no groups, a day in two
	 * groups, not all days covered, then blank or repeated labels.
	 */
	public boolean canClose() {

		// Make sure no days are assigned to multiple groups
		Vector days = new Vector(7);
		// Local count that hides the field of the same name.
		int numOutputPoints = daysData.size();
		
		// If all the connections are NULL, warn the user
		if (numOutputPoints <= 0) {
			invokeMessageBox("No Output Entered","No output entered. Please enter at least one output.");
			return false;
		
		} else {
	
			// Example: group 0 holds 0 and 1 and group 1 holds 1; the second 1 is already in days,
			// so the duplicate message is shown.
			for (int i = 0; i < numOutputPoints; i++) {
				for (int j = 0; j < ((DaysConnectionData)daysData.elementAt(i)).numberOfDays(); j++ ) {
					
					Integer day = new Integer(((DaysConnectionData)daysData.elementAt(i)).getDay(j));
			    	if ( days.indexOf(day) != -1 ) {
						invokeMessageBox("Invalid Data","A day should not be assigned to multiple groups.");
				    	return false;
			    	}
			    	days.addElement(day);
				}
			}
			
			// Duplicates were rejected above, so a size of seven means seven distinct day values
			// were assigned.
			if ( days.size() != 7 ) {
				invokeMessageBox("Invalid Data","All days should be assigned to one group.");
		    	return false;				
			}
			
			// Check that all connection labels are non blank and unique  
			DaysConnectionData dcData, dcData2;
			dcData = dcData2 = null;
			int i, j;
			// Arrays are indexed like daysData and start at 0 for every entry.
			int[] blank_array = new int[numOutputPoints];            // 0 = no error, 1 = blank error
			int[] duplicates_array = new int[numOutputPoints];   // 0 = no duplicate, 1 = covered by an earlier label, 2 = reported duplicate
			final String BLANK = "";
			final String blankHeading = "Blank label in connection(s):  ";
			String blankIndexes = "";
			final String duplicateHeading = "Duplicated label(s): ";
			String duplicateLabels = "";
			String message = "";
			
			// Trace for labels A, B, A: at i=0 the match at j=2 marks entry 0 as 2 and entry 2 as
			// 1; entry 2 is then skipped, so A is reported once.
			for (i = 0; i<numOutputPoints; i++) {
				dcData = (DaysConnectionData)daysData.elementAt(i);
				// check for blank
				if (dcData.getLabel().equals(BLANK))
					blank_array[i] = 1;
				else {
					// Entries already marked 1 are later copies of a reported label, and scanning
					// them would report the same label again.
					if (duplicates_array[i] != 1) {
						// check for duplicates
						for (j = 0 ; j< numOutputPoints; j++) {
						  if (j != i) {
						    dcData2 = (DaysConnectionData)daysData.elementAt(j);
						    if (dcData.getLabel().equals(dcData2.getLabel())) {
								duplicates_array[i] = 2;									
								duplicates_array[j] = 1;
						    }
						  } // if
						} // for
					} // if
				} // else
			} // for
			
			// Blank entries are listed by index, e.g. blanks at 0 and 2 give "0;  2;  ", and
			// duplicates by their label text.
			for(i=0; i<numOutputPoints; i++) {
				if (blank_array[i] == 1)
					blankIndexes = blankIndexes + i + ";  ";
				if (duplicates_array[i] == 2) {
				    dcData2 = (DaysConnectionData)daysData.elementAt(i);
					duplicateLabels = duplicateLabels+dcData2.getLabel()+"; ";
				}
			}
			
			// Blank and duplicate findings are joined into one message box.
			if(blankIndexes != "")
				message = message + blankHeading + blankIndexes + " ";
				
			if(duplicateLabels != "")
				message = message + duplicateHeading +  duplicateLabels;
					
			if (message != "") {
				invokeMessageBox("Connection Label Warnings ",message);
				return false;
			}
		}
		
		// set the data
		theBean.setDaysData(daysData, vosch.getMapping());
		
		// Clears the tracking once its mapping has been handed over.
		vosch.reset();
		
		return true;
	}

	/**
	 * Run updateCheckBoxes routine
	 * e.g. when new item added in list
	 */
	public void updateCheckBoxes() {

		// Syncs the seven checkboxes with the selected group; with no selection they are cleared
		// and disabled.
		int index = connectionsList.getSelectedIndex();
		
		if (index == -1) {
			
			monChkbox.setState(false);
			tuesChkbox.setState(false);
			wedChkbox.setState(false);
			thursChkbox.setState(false);
			friChkbox.setState(false);
			satChkbox.setState(false);
			sunChkbox.setState(false);

			monChkbox.setEnabled(false);
			tuesChkbox.setEnabled(false);
			wedChkbox.setEnabled(false);
			thursChkbox.setEnabled(false);
			friChkbox.setEnabled(false);
			satChkbox.setEnabled(false);
			sunChkbox.setEnabled(false);
			
			return;
		}

		// index != -1
		monChkbox.setEnabled(true);
		tuesChkbox.setEnabled(true);
		wedChkbox.setEnabled(true);
		thursChkbox.setEnabled(true);
		friChkbox.setEnabled(true);
		satChkbox.setEnabled(true);
		sunChkbox.setEnabled(true);
		
		// Every box is cleared first so ticks from the previously selected group do not carry
		// over; AWT setState sends no ItemEvent, so these calls leave daysData untouched.
		monChkbox.setState(false);
		tuesChkbox.setState(false);
		wedChkbox.setState(false);
		thursChkbox.setState(false);
		friChkbox.setState(false);
		satChkbox.setState(false);
		sunChkbox.setState(false);
	   
		
		int numDays = ((DaysConnectionData)daysData.elementAt(index)).numberOfDays();
		
		for (int i = 0; i < numDays; i++) {
			
			// A stored value outside 0 to 6 matches no case and leaves every box clear.
			switch (((DaysConnectionData)daysData.elementAt(index)).getDay(i)) {
			case MONDAY:
				monChkbox.setState(true);
				break;
			case TUESDAY:
				tuesChkbox.setState(true);
				break;
			case WEDNESDAY:
				wedChkbox.setState(true);
				break;
			case THURSDAY:
				thursChkbox.setState(true);
				break;
			case FRIDAY:
				friChkbox.setState(true);
				break;
			case SATURDAY:
				satChkbox.setState(true);
				break;
			case SUNDAY:
				sunChkbox.setState(true);
				break;
			}
		}
	}
	
	TabPanel tabPanel = new TabPanel();

	Panel generalPanel = new Panel();

	/**
	 * Four visible rows; its indexes match daysData and vosch one for one.
	 */
	List connectionsList = new List(4);
	
	Label connectionLabel = new Label();

	Button modifyNameBtn = new Button();

	Checkbox monChkbox = new Checkbox();

	Checkbox tuesChkbox = new Checkbox();

	Checkbox wedChkbox = new Checkbox();

	Checkbox thursChkbox = new Checkbox();

	Checkbox friChkbox = new Checkbox();

	Checkbox satChkbox = new Checkbox();

	Checkbox sunChkbox = new Checkbox();

	Label daysLabel = new Label();

	Button addConnBtn = new Button();

	Button deleteConnBtn = new Button();

	/**
	 * Builds the fixed layout and wires the listeners; the list and the day boxes stay empty until
	 * setObject.
	 */
	public DayOfWeekStepCustomizer() {
		support = new PropertyChangeSupport(this); 
	
		//{{INIT_CONTROLS
		setSize(528,396);
		
		// Any veto of the tab label or tab index is ignored, leaving the panel as built.
		try {
		String[] tempString = new String[1];
		 tempString[0] = "General";
		tabPanel.setPanelLabels(tempString);
		} catch (PropertyVetoException ex) { }
		add(tabPanel);
		tabPanel.setBounds(0,0,384,276);
		// Null layout, so every control below is placed only by its setBounds call.
		generalPanel.setLayout(null);
		
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,360,232);
		
		generalPanel.add(connectionsList);
		connectionsList.setBounds(12,39,120,156);
		
		connectionLabel.setText("Connections:");
		generalPanel.add(connectionLabel);
		connectionLabel.setBounds(12,15,100,24);
		
		modifyNameBtn.setLabel("Modify...");
		modifyNameBtn.setEnabled(false);	// see updateBtns()
		generalPanel.add(modifyNameBtn);
		modifyNameBtn.setBackground(java.awt.Color.lightGray);
		modifyNameBtn.setBounds(144,75,84,24);
		
		monChkbox.setLabel("Monday");
		monChkbox.setEnabled(false);	// see updateCheckBoxes()
		generalPanel.add(monChkbox);
		monChkbox.setBounds(252,39,100,24);
		
		tuesChkbox.setLabel("Tuesday");
		tuesChkbox.setEnabled(false);	// see updateCheckBoxes()
		generalPanel.add(tuesChkbox);
		tuesChkbox.setBounds(252,63,100,24);
		
		wedChkbox.setLabel("Wednesday");
		wedChkbox.setEnabled(false);	// see updateCheckBoxes()
		generalPanel.add(wedChkbox);
		wedChkbox.setBounds(252,87,100,24);
		
		thursChkbox.setLabel("Thursday");
		thursChkbox.setEnabled(false);	// see updateCheckBoxes()
		generalPanel.add(thursChkbox);
		thursChkbox.setBounds(252,111,100,24);
		
		friChkbox.setLabel("Friday");
		friChkbox.setEnabled(false);	// see updateCheckBoxes()
		generalPanel.add(friChkbox);
		friChkbox.setBounds(252,135,100,24);
		
		satChkbox.setLabel("Saturday");
		satChkbox.setEnabled(false);	// see updateCheckBoxes()
		generalPanel.add(satChkbox);
		satChkbox.setBounds(252,159,100,24);
		
		sunChkbox.setLabel("Sunday");
		sunChkbox.setEnabled(false);	// see updateCheckBoxes()
		generalPanel.add(sunChkbox);
		sunChkbox.setBounds(252,183,100,24);
		
		daysLabel.setText("Days:");
		generalPanel.add(daysLabel);
		daysLabel.setBounds(252,15,100,24);
		
		addConnBtn.setLabel("Add...");
		generalPanel.add(addConnBtn);
		addConnBtn.setBackground(java.awt.Color.lightGray);
		addConnBtn.setBounds(144,39,84,24);
		
		deleteConnBtn.setLabel("Delete");
		generalPanel.add(deleteConnBtn);
		deleteConnBtn.setBackground(java.awt.Color.lightGray);
		deleteConnBtn.setBounds(144,111,84,24);
		
		try {
		tabPanel.setCurrentPanelNdx(0);
		} catch (PropertyVetoException ex) { }
		//}}


		getInsets();

		//{{REGISTER_LISTENERS
		SymAction lSymAction = new SymAction();
		modifyNameBtn.addActionListener(lSymAction);
		addConnBtn.addActionListener(lSymAction);
		deleteConnBtn.addActionListener(lSymAction);
		//}}

		ItemListener connListItemListener = new ItemListener() {
			// When selection moves between entries, only the SELECTED event refreshes; a
			// DESELECTED event refreshes only when no entry remains selected.
			public void itemStateChanged(ItemEvent e) {
				int stateChange = e.getStateChange();
				if (stateChange == ItemEvent.SELECTED) { 
					DayOfWeekStepCustomizer.this.updateBtns();
					DayOfWeekStepCustomizer.this.updateCheckBoxes();
				} else if (stateChange == ItemEvent.DESELECTED) {
					if (DayOfWeekStepCustomizer.this.connectionsList.getSelectedItem() == null) {
						// no one is selected
						DayOfWeekStepCustomizer.this.updateBtns();
						DayOfWeekStepCustomizer.this.updateCheckBoxes();
					} 
				}
			}
		};

		// Double-click or Enter on a list entry does the same as the Modify button.
		ActionListener connListActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Double Click, Enter - modify
				DayOfWeekStepCustomizer.this.modifyNameBtn_ActionPerformed(e);
			}
		};

		connectionsList.addItemListener(connListItemListener);
		connectionsList.addActionListener(connListActionListener);
		
		ItemListener dayItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int day = 0;
								
				// A checkbox change with no group selected is ignored.
				int selectedConn = connectionsList.getSelectedIndex();				
				// If no connection selected do nothing
				if (selectedConn == -1)
					return ;
				
				// Get the selected day
				Object obj;
				String dayStr;
				obj = e.getItem();
				e.getItemSelectable();
				dayStr = (String)obj;
				
				// map the day to its corresponding day constant
				if (dayStr == monChkbox.getLabel()) 
					day = MONDAY;
				else if (dayStr == tuesChkbox.getLabel()) 
					day = TUESDAY;
				else if (dayStr == wedChkbox.getLabel()) 
					day = WEDNESDAY;
				else if (dayStr == thursChkbox.getLabel()) 
					day = THURSDAY;
				else if (dayStr == friChkbox.getLabel()) 
					day = FRIDAY;
				else if (dayStr == satChkbox.getLabel()) 
					day = SATURDAY;
				else if (dayStr == sunChkbox.getLabel()) 
					day = SUNDAY;
				
				// Set the state of the corresponding day
				int stateChange = e.getStateChange();
				// Ticking adds the day to the selected group and unticking removes it; addDay
				// skips a day the group already holds.
				if (stateChange == ItemEvent.SELECTED) 					
					((DaysConnectionData)daysData.elementAt(selectedConn)).addDay(day);		
				else if (stateChange == ItemEvent.DESELECTED) 					
					((DaysConnectionData)daysData.elementAt(selectedConn)).removeDay(day);
			}
		};
			
		// Add the item listener to each day
		monChkbox.addItemListener(dayItemListener);
		tuesChkbox.addItemListener(dayItemListener);
		wedChkbox.addItemListener(dayItemListener);
		thursChkbox.addItemListener(dayItemListener);
		friChkbox.addItemListener(dayItemListener);
		satChkbox.addItemListener(dayItemListener);
		sunChkbox.addItemListener(dayItemListener);			
	}

	/**
	 * Sends each button's action to its handler by comparing the event source.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == modifyNameBtn)
				modifyNameBtn_ActionPerformed(event);
			else if (object == addConnBtn)
				addConnBtn_ActionPerformed(event);
			else if (object == deleteConnBtn)
				deleteConnBtn_ActionPerformed(event);
		}
	}

	/**
	 * Renames the selected group in both the list and daysData at the same index, then selects
	 * that entry again.
	 */
	void modifyNameBtn_ActionPerformed(ActionEvent event) {

		String selectedConnection = connectionsList.getSelectedItem();

		if (selectedConnection == null) {
			return;
		}

		// Each dialog gets a new Frame as its owner.
		ModifyConnectionNameDialog dlg = new ModifyConnectionNameDialog(new Frame("Name"));
		
		dlg.setTitle("Modify Connection Name");
		
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
	
		// Centers the dialog on the parent, so a parent must be present. Example: parent at
		// (100,50) sized 600x400 and dialog 300x200 give x=100+150=250 and y=50+100=150.
		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		
		dlg.setLocation(x, y);
		int selectedIndex = connectionsList.getSelectedIndex();
		String newName = dlg.showDialog(connectionsList.getItem(selectedIndex));

		// A null result leaves both the list entry and the group label unchanged.
		if(newName != null) {
			connectionsList.replaceItem(newName, selectedIndex);
			((DaysConnectionData)daysData.elementAt(selectedIndex)).setLabel(newName);
		}
	
		// select will cause the item to be highlighted after we are
		// out of the "ActionPerformed" section.
		connectionsList.select(selectedIndex);
	}

	/**
	 * Reports the tab panel's bounds, 384x276, not the 528x396 set in the constructor.
	 */
	public Dimension getPreferredSize() {

		Rectangle preferredSize = tabPanel.getBounds();

		return new Dimension(preferredSize.getSize());
	}
	
	/**
	 * Adds an empty, named group; the cap of seven matches updateBtns, which disables Add at seven
	 * entries.
	 */
	void addConnBtn_ActionPerformed(ActionEvent event) {
		
		if (connectionsList.getItemCount() >= 7) {
			return;	
		}
		
		ModifyConnectionNameDialog dlg = new ModifyConnectionNameDialog(new Frame("Name"));
	
		dlg.setTitle("Add Connection Name");
	
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();

		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		dlg.setLocation(x, y);
		// A null result adds nothing; either way the last list entry is then selected, which after
		// a cancel is the existing last group.
		String newName = dlg.showDialog("");

		if (newName != null) {
			// add name to list in the GUI
			connectionsList.add(newName);
			
			// The new group starts with no days, so canClose fails until days are ticked for it or
			// it is removed.
			DaysConnectionData aRange = new DaysConnectionData(newName);
			
			daysData.addElement(aRange);
			// An output is added only with its group, so the mapping canClose() passes keeps the
			// length of daysData.
			vosch.addOutput();
		}

		// select the newly added item
		connectionsList.select(connectionsList.getItemCount() - 1);

		updateBtns();
		updateCheckBoxes();
	}

	/**
	 * Removes the selected group from daysData, the list and vosch at one index, so all three stay
	 * aligned.
	 */
	void deleteConnBtn_ActionPerformed(ActionEvent event) {
		
		int index = connectionsList.getSelectedIndex();
		
		if (index == -1) {
			return;	
		}
	
		daysData.removeElementAt(index);
		connectionsList.remove(index);
		vosch.removeOutput(index);
				
		updateBtns();
		updateCheckBoxes();		
	}

	/**
	 * Add is enabled below seven groups; Delete and Modify only while an entry is selected.
	 */
	private void updateBtns() {

		if (connectionsList.getItemCount() >= 7) {
			addConnBtn.setEnabled(false);
		} else {
			addConnBtn.setEnabled(true);
		}
		
		if ( connectionsList.getSelectedIndex() != -1 ) {
			deleteConnBtn.setEnabled(true);
			modifyNameBtn.setEnabled(true);
		} else {
			deleteConnBtn.setEnabled(false);
			modifyNameBtn.setEnabled(false);
		}		
	}

    private static final String helpTag = "dayofwk";
	public String getHelpTag() {
		return helpTag;
	}

	
	/**
	 * Shows a titled message dialog centered on the parent, with the same arithmetic as the name
	 * dialogs.
	 */
	private void invokeMessageBox(String title,String msg) {
		
		OkDialog dlg = new OkDialog(new Frame(title));
		
		dlg.setTitle(title);
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
	
		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		
		dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}
}
