/*
 * Edits a time-of-day step through an AWT panel. setObject copies the step's connections and their
 * time ranges into timeData, the buttons and list listeners change that copy and the two lists
 * together, and canClose checks the copy and writes it back to the step with the variable-outputs
 * mapping. The left list holds connection labels in timeData order, and the right list holds the
 * selected connection's ranges in that connection's order, so each edit uses one index for both
 * the list and the data. THE_REST_INDEX tracks the default connection: new connections are
 * inserted just before it, and Delete and Add Time are disabled while it is selected. vosch is
 * reset in setObject and told of each added or removed output, so its mapping follows timeData.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.ItemSelectable;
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
import java.text.SimpleDateFormat;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * Customizer for the Time of Day step.
 */
public class TimeStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI
{

	/* initial number of the connections/outputs */
	static final int INITIAL_NUM_CONNECTIONS = 5;

	/**
	 * Step being edited; it is assigned in setObject and receives the edited data only from
	 * canClose.
	 */
	protected TimeStep theBean;

	protected PropertyChangeSupport support;

	/**
	 * Shared by every range shown in the list and in the error messages; built in the constructor.
	 */
	protected SimpleDateFormat timeFormat;

	/**
	 * Working copy with one TimeConnectionData per connection, in the same order as
	 * connectionsList; it is null until setObject runs, and getDefaultBranchIndex and canClose
	 * read it.
	 */
	protected Vector timeData;

	static final String OUTPUT_LABEL_0 = "Connection 1";

	static final String OUTPUT_LABEL_1 = "Connection 2";

	static final String OUTPUT_LABEL_2 = "Connection 3";

	static final String OUTPUT_LABEL_3 = "Connection 4";

	static final String OUTPUT_LABEL_4 = "The Rest";

	/**
	 * Compared with equals, so it must match exactly, including case and spacing.
	 */
	static final String DEFAULT_BRANCH_LABEL = "The Rest";

	/**
	 * Index of the "Default/The Rest" Branch.
	 */
	private int THE_REST_INDEX = 4;

	/**
	 * Set in setObject and incremented when a connection is added; canClose uses it only to size a
	 * Vector's initial capacity.
	 */
	private int numOutputs;

	/**
	 * Follows each output insert and removal so that canClose can hand its mapping to the step
	 * together with timeData.
	 */
	protected WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();

	private static final String helpTag = "timeofday";

	/**
	 * Builds the layout and wires the listeners; the list contents and the default index come
	 * later from setObject.
	 */
	public TimeStepCustomizer()
	{
		super();
		support = new PropertyChangeSupport(this);
		setSize(608, 270);

		try
		{
			String[] tempString = new String[1];
			tempString[0] = "Distribute Time";
			tabPanel.setPanelLabels(tempString);
		} catch (java.beans.PropertyVetoException e)
		{
		}
		add(tabPanel);
		tabPanel.setBounds(0, 0, 552, 216);
		// With no layout manager, each setBounds below places a component at absolute coordinates
		// inside generalPanel.
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12, 33, 528, 172);
		generalPanel.add(connectionsList);
		connectionsList.setBounds(12, 39, 120, 96);
		modifyNameBtn.setLabel("Modify...");
		modifyNameBtn.setEnabled(false);
		generalPanel.add(modifyNameBtn);
		modifyNameBtn.setBackground(java.awt.Color.lightGray);
		modifyNameBtn.setBounds(144, 75, 84, 24);
		generalPanel.add(timeRangeList);
		timeRangeList.setBounds(276, 39, 120, 96);
		addTimeBtn.setLabel("Add Time...");
		generalPanel.add(addTimeBtn);
		addTimeBtn.setBackground(java.awt.Color.lightGray);
		addTimeBtn.setBounds(408, 39, 108, 24);
		modifyTimeBtn.setLabel("Modify Time...");
		modifyTimeBtn.setEnabled(false);
		generalPanel.add(modifyTimeBtn);
		modifyTimeBtn.setBackground(java.awt.Color.lightGray);
		modifyTimeBtn.setBounds(408, 75, 108, 24);
		deleteTimeBtn.setLabel("Delete Time");
		deleteTimeBtn.setEnabled(false);
		generalPanel.add(deleteTimeBtn);
		deleteTimeBtn.setBackground(java.awt.Color.lightGray);
		deleteTimeBtn.setBounds(408, 111, 108, 24);
		connectionsLabel.setText("Connections:");
		generalPanel.add(connectionsLabel);
		connectionsLabel.setBounds(12, 15, 84, 24);
		timeRangeLabel.setText("Time Ranges:");
		generalPanel.add(timeRangeLabel);
		timeRangeLabel.setBounds(276, 15, 96, 24);
		deleteNameBtn.setLabel("Delete");
		generalPanel.add(deleteNameBtn);
		deleteNameBtn.setBackground(java.awt.Color.lightGray);
		deleteNameBtn.setBounds(144, 111, 84, 24);
		addNameBtn.setLabel("Add...");
		generalPanel.add(addNameBtn);
		addNameBtn.setBackground(java.awt.Color.lightGray);
		addNameBtn.setBounds(144, 39, 84, 24);
		try
		{
			tabPanel.setCurrentPanelNdx(0);
		} catch (java.beans.PropertyVetoException e)
		{
		}
		// A single SymAction serves all six buttons and dispatches on the event source.
		SymAction lSymAction = new SymAction();
		modifyNameBtn.addActionListener(lSymAction);
		deleteTimeBtn.addActionListener(lSymAction);
		addTimeBtn.addActionListener(lSymAction);
		modifyTimeBtn.addActionListener(lSymAction);
		addNameBtn.addActionListener(lSymAction);
		deleteNameBtn.addActionListener(lSymAction);
		// The 12-hour pattern renders a time as, for example, "9:05 AM".
		timeFormat = new SimpleDateFormat("h:mm a");

		// Set up Share Listeners
		ItemListener connListItemListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				int stateChange = e.getStateChange();

				if (stateChange == e.SELECTED)
				{
					// get index of selected item
					// index starts at 0
					if (connectionsList.getSelectedIndex() == THE_REST_INDEX)
					{
						// The default connection can be renamed but not deleted.
						deleteNameBtn.setEnabled(false);
						modifyNameBtn.setEnabled(true);

						// Cannot add time to "The Rest" output port
						addTimeBtn.setEnabled(false);
						fillInTimeRangeList();
					} else
					{
						deleteNameBtn.setEnabled(true);
						modifyNameBtn.setEnabled(true);
						addTimeBtn.setEnabled(true);
						fillInTimeRangeList();
					}
				} else if (stateChange == e.DESELECTED)
				{
					// Buttons are disabled only when nothing remains selected; fillInTimeRangeList
					// then empties the time list because it finds no selection.
					if (connectionsList.getSelectedItem() == null)
					{
						deleteNameBtn.setEnabled(false);
						modifyNameBtn.setEnabled(false);
						addTimeBtn.setEnabled(false);
						fillInTimeRangeList();
					}
				}
			}
		};
		ActionListener connListActionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// An AWT List fires an action event when an item is double-clicked, so
				// double-clicking a connection opens the rename dialog.
				modifyNameBtn_ActionPerformed(e);
			}
		};
		connectionsList.addItemListener(connListItemListener);
		connectionsList.addActionListener(connListActionListener);

		ItemListener timeRangeListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				Object item = e.getItem();
				ItemSelectable is = e.getItemSelectable();
				int stateChange = e.getStateChange();

				if (stateChange == e.SELECTED)
				{
					modifyTimeBtn.setEnabled(true);
					deleteTimeBtn.setEnabled(true);
				} else if (stateChange == e.DESELECTED)
				{
					// Modify and Delete stay enabled while any range is still selected.
					if (timeRangeList.getSelectedItem() == null)
					{
						modifyTimeBtn.setEnabled(false);
						deleteTimeBtn.setEnabled(false);
					}
				}
			}
		};
		timeRangeList.addItemListener(timeRangeListener);

	}

	/**
	 * Field initializers run before the constructor body, so these components already exist when
	 * the constructor lays them out.
	 */
	TabPanel tabPanel = new TabPanel();

	Panel generalPanel = new Panel();

	/**
	 * The argument is the number of visible rows, not a limit on items.
	 */
	List connectionsList = new List(INITIAL_NUM_CONNECTIONS);

	Button modifyNameBtn = new Button();

	List timeRangeList = new List(INITIAL_NUM_CONNECTIONS);

	Button addTimeBtn = new Button();

	Button modifyTimeBtn = new Button();

	Button deleteTimeBtn = new Button();

	Label connectionsLabel = new Label();

	Label timeRangeLabel = new Label();

	Button deleteNameBtn = new Button();

	Button addNameBtn = new Button();

	/**
	 * Copies the bean's time data into the customizer and fills the connections list.
	 */
	public void setObject(Object bean)
	{

		// A bean that is not a TimeStep throws ClassCastException here.
		theBean = (TimeStep) bean;
		connectionsList.removeAll();
		timeRangeList.removeAll();

		Vector origTimeData = theBean.getTimeData();
		numOutputs = origTimeData.size();
		timeData = new Vector(numOutputs);
		TimeConnectionData tcData = null;
		TimeConnectionData origTcData = null;

		// Each connection gets a new TimeConnectionData holding the original label and ranges, so
		// renames and range adds or removes change only this copy until canClose.
		for (int i = 0; i < numOutputs; i++)
		{
			origTcData = (TimeConnectionData) origTimeData.elementAt(i);
			tcData = new TimeConnectionData(origTcData.getLabel());
			for (int j = 0; j < origTcData.numberOfTimeRanges(); j++)
			{
				tcData.addTimeRange(origTcData.getTimeRange(j));
			}

			timeData.addElement(tcData);
			connectionsList.add(origTcData.getLabel());
		}

		// reset the variable outputs customizer helper
		vosch.reset(((com.cisco.wfapi.step.jbstep.WFJBStep) theBean).getNumberOfOutputPoints());

		addNameBtn.setEnabled(true);
		modifyNameBtn.setEnabled(false);
		deleteNameBtn.setEnabled(false);

		// Must run after timeData is filled, because getDefaultBranchIndex scans timeData.
		THE_REST_INDEX = getDefaultBranchIndex();
		// removeAll above cleared the selection, so this holds right after loading and Add Time
		// stays off until a connection is picked.
		if (connectionsList.getSelectedIndex() == -1)
		{
			addTimeBtn.setEnabled(false);
		}
	}

	/**
	 * Derives the index of the Default branch from the branch-label.
	 * @return index of the default branch
	 */
	public int getDefaultBranchIndex()
	{
		// If no label matches, the last connection counts as the default; for labels [A, B, C]
		// this gives 2, and for an empty timeData it gives -1.
		int defaultIndex = timeData.size() - 1; // Set Default as the last element as the default default.
		String timeDataLabel;
		TimeConnectionData tcData = null;
		for (int i = 0; i < timeData.size(); i++)
		{
			tcData = (TimeConnectionData) timeData.elementAt(i);
			timeDataLabel = tcData.getLabel();
			// The first exact match wins, so for [A, The Rest, The Rest] the result is 1.
			if (timeDataLabel.equals(DEFAULT_BRANCH_LABEL))
			{
				defaultIndex = i;
				break;
			}
		}
		return defaultIndex;
	}

	public String getHelpTag()
	{
		return helpTag;
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		support.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	class SymAction implements ActionListener
	{
		/**
		 * Routes each click to the handler of the button that raised it; other sources are
		 * ignored.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == modifyNameBtn)
				modifyNameBtn_ActionPerformed(event);
			else if (object == deleteTimeBtn)
				deleteTimeBtn_ActionPerformed(event);
			else if (object == addTimeBtn)
				addTimeBtn_ActionPerformed(event);
			else if (object == modifyTimeBtn)
				modifyTimeBtn_ActionPerformed(event);
			else if (object == addNameBtn)
				addNameBtn_ActionPerformed(event);
			else if (object == deleteNameBtn)
				deleteNameBtn_ActionPerformed(event);

		}
	}

	void modifyNameBtn_ActionPerformed(ActionEvent event)
	{
		// get the selected item from the Connections List
		String selectedConnection = connectionsList.getSelectedItem();
		// With no connection selected, no dialog opens.
		if (selectedConnection == null)
			return;

		//create the dialog
		ModifyConnectionNameDialog dlg = new ModifyConnectionNameDialog(new java.awt.Frame("Name"));
		dlg.setTitle("Modify Connection Name");
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
		// Centers the dialog over the parent; for a 800x600 parent at (100, 50) and a 400x200
		// dialog, this gives x = 100 + 200 = 300 and y = 50 + 200 = 250.
		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		dlg.setLocation(x, y);

		int selectedIndex = connectionsList.getSelectedIndex();
		// The dialog starts with the current label; a null result leaves the name unchanged.
		String newName = dlg.showDialog(connectionsList.getItem(selectedIndex));
		if (newName != null)
		{
			// List item and data entry share the index, which keeps the two in step.
			connectionsList.replaceItem(newName, selectedIndex);
			TimeConnectionData tcData = (TimeConnectionData) timeData.elementAt(selectedIndex);
			tcData.setLabel(newName);
		}
		if (connectionsList.getSelectedIndex() == -1)
		{
			modifyNameBtn.setEnabled(false);
			addTimeBtn.setEnabled(false);
		} else
		{
			modifyNameBtn.setEnabled(true);
			addTimeBtn.setEnabled(true);
		}
		fillInTimeRangeList();
	}

	public Dimension getPreferredSize()
	{
		// Preferred size is the tab panel's 552x216 bounds, not the 608x270 size set in the
		// constructor.
		Rectangle preferredSize = tabPanel.getBounds();
		return new Dimension(preferredSize.getSize());
	}

	void deleteTimeBtn_ActionPerformed(ActionEvent event)
	{
		int selectedIndex = timeRangeList.getSelectedIndex();
		if (selectedIndex == -1)
			return;

		// delete from GUI list
		timeRangeList.remove(selectedIndex);

		// delete from data elements		
		int selectedConnection = connectionsList.getSelectedIndex();
		TimeConnectionData tcData = (TimeConnectionData) timeData.elementAt(selectedConnection);
		tcData.removeTimeRange(selectedIndex);

		if (timeRangeList.getSelectedIndex() == -1)
		{
			modifyTimeBtn.setEnabled(false);
			deleteTimeBtn.setEnabled(false);
		}
	}

	void addTimeBtn_ActionPerformed(ActionEvent event)
	{
		// add to list
		//get the Add Time Dialog
		AddModifyTimeDialog dlg = new AddModifyTimeDialog(new java.awt.Frame("Add Time"));
		dlg.setTitle("Add Range of Hours");
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		dlg.setLocation(x, y);

		// Nothing is added when the dialog returns null.
		TimeRange newValue = dlg.showAddTimeDialog();

		if (newValue != null)
		{
			// add to the GUI
			String formattedTime = formatTimeRange(newValue);
			// Appending to both the list and the end of the connection's ranges keeps their
			// indexes aligned.
			timeRangeList.add(formattedTime);
			// add to the data
			int selectedConnection = connectionsList.getSelectedIndex();
			if (selectedConnection != -1)
			{
				TimeConnectionData tcData = (TimeConnectionData) timeData.elementAt(selectedConnection);
				tcData.addTimeRange(newValue);
			}
		}
		if (timeRangeList.getSelectedIndex() == -1)
		{
			modifyTimeBtn.setEnabled(false);
			deleteTimeBtn.setEnabled(false);
		}
	}

	void modifyTimeBtn_ActionPerformed(ActionEvent event)
	{
		int selectedTimeRange = timeRangeList.getSelectedIndex();
		if (selectedTimeRange == -1)
			return;

		//create the dialog
		AddModifyTimeDialog dlg = new AddModifyTimeDialog(new java.awt.Frame("Add Time"));
		dlg.setTitle("Modify Range of Hours");
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		dlg.setLocation(x, y);

		// get current time range
		int selectedConnection = connectionsList.getSelectedIndex();
		// The connection's range at the list index is the one being edited, since
		// fillInTimeRangeList lists ranges in data order.
		TimeConnectionData tcData = (TimeConnectionData) timeData.elementAt(selectedConnection);
		TimeRange aRange = tcData.getTimeRange(selectedTimeRange);
		// load the Dialog with data for editing

		TimeRange newValue = dlg.showModifyTimeDialog(aRange);

		if (newValue != null)
		{
			// update the data and the GUI
			tcData.setTimeRange(selectedTimeRange, newValue);
			String formattedTime = formatTimeRange(newValue);
			timeRangeList.replaceItem(formattedTime, selectedTimeRange);
		}
		if (timeRangeList.getSelectedIndex() == -1)
		{
			modifyTimeBtn.setEnabled(false);
			deleteTimeBtn.setEnabled(false);
		}
	}

	public void fillInTimeRangeList()
	{
		// Cleared first, so the time list is empty whenever no connection is selected.
		timeRangeList.removeAll();
		int selectedItem = connectionsList.getSelectedIndex();
		if (selectedItem == -1)
			return;
		TimeConnectionData tcData = (TimeConnectionData) timeData.elementAt(selectedItem);
		TimeRange aRange;
		for (int i = 0; i < tcData.numberOfTimeRanges(); i++)
		{
			aRange = tcData.getTimeRange(i);
			String formattedTime = formatTimeRange(aRange);
			timeRangeList.add(formattedTime);
		}
		// A rebuilt list has no selection, so the range buttons are switched off.
		if (timeRangeList.getSelectedIndex() == -1)
		{
			modifyTimeBtn.setEnabled(false);
			deleteTimeBtn.setEnabled(false);
		}
	}

	public String formatTimeRange(TimeRange aRange)
	{
		// Produces text such as "9:00 AM - 5:30 PM" from the range's start and end times.
		String startTimeStr = timeFormat.format(aRange.getStartTime());
		String endTimeStr = timeFormat.format(aRange.getEndTime());
		return (startTimeStr + " - " + endTimeStr);
	}

	/**
	 * Checks that at least one connection exists, that no time ranges overlap
	 * and that no connection label is blank or duplicated; if all pass, stores
	 * the time data in the bean.
	 */
	public boolean canClose()
	{
		Vector timeArray = new Vector(numOutputs * INITIAL_NUM_CONNECTIONS);
		// An empty timeData is rejected before any other check.
		if (timeData.size() <= 0)
		{ // no outputs at all
			invokeMessageBox("No Output Entered", "No output entered. Please enter at least one output.");
			return false;
		}
		TimeConnectionData tcData = null;
		// create check array
		for (int i = 0; i < timeData.size(); i++)
		{
			// Flattens the ranges of every connection into one list, so overlaps are checked
			// across connections as well as within one.
			tcData = (TimeConnectionData) timeData.elementAt(i);
			int size = tcData.numberOfTimeRanges();
			for (int j = 0; j < size; j++)
			{
				timeArray.addElement(tcData.getTimeRange(j));
			}
		}
		TimeRange aRange, aRange2;

		if (timeArray.size() > 0)
		{
			// need to verify that times do not overlap
			for (int i = 0; i < timeArray.size(); i++)
			{
				aRange = (TimeRange) timeArray.elementAt(i);
				// Starting j at i + 1 tests each pair once; with 3 ranges, that makes 3 tests. The
				// first overlapping pair found ends the check.
				for (int j = i + 1; j < timeArray.size(); j++)
				{
					aRange2 = (TimeRange) timeArray.elementAt(j);
					if (aRange.isOverlapped(aRange2))
					{
						invokeMessageBox("Invalid Time Range", "Time ranges '" + formatTimeRange(aRange) + "' and '" + formatTimeRange(aRange2)
								+ "' overlap. Please reselect.");
						return false;
					}
				}
			}
		}

		TimeConnectionData tcData2 = null;
		// Both arrays start at zero. blank_array marks empty labels with 1; duplicates_array marks
		// the first occurrence of a repeated label with 2 and its later copies with 1.
		int[] blank_array = new int[timeData.size()];
		int[] duplicates_array = new int[timeData.size()];

		final String BLANK = "";
		String blankHeading = "Blank label in connection(s):  ";
		String blankIndexes = "";
		String duplicateHeading = "Duplicated label(s): ";
		String duplicateLabels = "";
		String message = "";

		// check if the label of connection are blank or duplicated	
		for (int i = 0; i < timeData.size(); i++)
		{
			tcData = (TimeConnectionData) timeData.elementAt(i);
			// Only the exact empty string counts as blank; such a label skips the duplicate
			// search.
			if ((tcData.getLabel()).equals(BLANK))
			{ //blank case
				blank_array[i] = 1;
			} else
			{

				//compare to each other element
				if (duplicates_array[i] != 1)
				{
					// An entry already marked 1 was reported through an earlier occurrence, so it
					// is not searched again.
					for (int j = 0; j < timeData.size(); j++)
					{
						if (j == i)
						{
							continue;
						} else
						{

							tcData2 = (TimeConnectionData) timeData.elementAt(j);
							if ((tcData.getLabel()).equals(tcData2.getLabel()))
							{ //found duplication	
								// For labels [A, B, A]: i = 0 marks index 0 with 2 and index 2
								// with 1; i = 2 is then skipped; so "A; " is reported once.
								duplicates_array[i] = 2;
								duplicates_array[j] = 1;
							}
						}
					}
				}
			}
		}

		for (int i = 0; i < timeData.size(); i++)
		{
			if (blank_array[i] == 1)
			{ //found blank
				// Indexes are zero-based; blanks at 0 and 2 give "0;  2;  ".
				blankIndexes = blankIndexes + i + ";  ";
			}
			if (duplicates_array[i] == 2)
			{ // found duplicated
				tcData2 = (TimeConnectionData) timeData.elementAt(i);
				duplicateLabels = duplicateLabels + tcData2.getLabel() + "; ";
			}
		}

		// These tests compare references, not contents. They work only because blankIndexes,
		// duplicateLabels and message stay the same "" literal until something is appended.
		// Changing them to equals() would not alter the result.
		if (blankIndexes != "")
		{
			message = message + blankHeading + blankIndexes + " ";
		}
		if (duplicateLabels != "")
		{
			message = message + duplicateHeading + duplicateLabels;
		}

		// Blank and duplicate findings are shown together in one box, and the dialog stays open.
		if (message != "")
		{
			invokeMessageBox("Connection Label Warnings ", message);
			return false;
		}

		// Writes to the step only after every check passes; vosch is reset after its mapping has
		// been handed over.
		theBean.setTimeData(timeData, vosch.getMapping());
		vosch.reset();
		return true;

	}

	void addNameBtn_ActionPerformed(ActionEvent event)
	{
		//create the dialog
		ModifyConnectionNameDialog dlg = new ModifyConnectionNameDialog(new java.awt.Frame("Name"));
		dlg.setTitle("Add Connection Name");
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		dlg.setLocation(x, y);

		String newName = dlg.showDialog("");
		if (newName != null)
		{
			// Insert the new connection before the "default" branch.
			connectionsList.addItem(newName, THE_REST_INDEX);

			TimeConnectionData tcData = new TimeConnectionData(newName);
			// Inserting at the default's index pushes the default down one place: [A, B, The Rest]
			// with index 2 becomes [A, B, C, The Rest], and the new C sits at 2.
			timeData.insertElementAt(tcData, THE_REST_INDEX);
			int addedIndex = THE_REST_INDEX;
			numOutputs++;

			// Recomputed, since the default entry has moved; in the example above it becomes 3.
			THE_REST_INDEX = getDefaultBranchIndex();

			//update the variable outputs customizer helper
			vosch.addOutput();
			// The new connection is selected, and the buttons and time list are then set
			// explicitly for it.
			connectionsList.select(addedIndex);
		}
		if (connectionsList.getSelectedIndex() == -1)
		{
			modifyNameBtn.setEnabled(false);
			deleteNameBtn.setEnabled(false);
			addTimeBtn.setEnabled(false);
		} else
		{
			modifyNameBtn.setEnabled(true);
			deleteNameBtn.setEnabled(true);
			addTimeBtn.setEnabled(true);
		}
		fillInTimeRangeList();
	}

	void deleteNameBtn_ActionPerformed(ActionEvent event)
	{
		int selectedItem = connectionsList.getSelectedIndex();
		if (selectedItem == -1)
			return;
		// Data, list and helper all drop the same index, so later indexes stay aligned.
		timeData.removeElementAt(selectedItem);
		connectionsList.remove(selectedItem);

		//update the variable outputs helper
		vosch.removeOutput(selectedItem);

		// Removing an entry above the default shifts it up one, so the index is recomputed.
		THE_REST_INDEX = getDefaultBranchIndex();

		if (connectionsList.getSelectedIndex() == -1)
		{
			modifyNameBtn.setEnabled(false);
			deleteNameBtn.setEnabled(false);
			addTimeBtn.setEnabled(false);
		} else
		{
			modifyNameBtn.setEnabled(true);
			deleteNameBtn.setEnabled(true);
			addTimeBtn.setEnabled(true);
		}
		fillInTimeRangeList();
	}

	/**
	 Invokes the Message Box
	 */
	private void invokeMessageBox(String title, String msg)
	{
		//create the dialog
		OkDialog dlg = new OkDialog(new java.awt.Frame(title));
		dlg.setTitle(title);

		// Centered over the parent, like the other dialogs.
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = getParent().getSize();
		int x = getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
		int y = getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
		dlg.setLocation(x, y);

		dlg.setText(msg);
		dlg.show();
	}

}
