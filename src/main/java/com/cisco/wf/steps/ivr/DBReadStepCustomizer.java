/*
 * Provides the AWT property editor for a DBReadStep, with three tabs that collect the DB resource
 * name, database profile, timeout, SQL text and comment. setObject copies the step's saved values
 * into the widgets and fills the profile and table lists from serialized String files in the
 * schema folder under the working directory. Profiles load first because the table and view file
 * names are built from the selected profile. The inner listeners route events by source to
 * handlers that refresh the schema, test the SQL against a remote EDBS subsystem found over RMI,
 * reload tables when the profile changes, or show a table's fields. canClose validates every input
 * and only then writes the values back to the step.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.ComboBox;
import symantec.itools.awt.TabPanel;

/**
 * Acts as a bean Customizer and an ExtendedCustomizerUI, so the host gets its help key from
 * getHelpTag and asks canClose before accepting the edits.
 */
public class DBReadStepCustomizer extends java.awt.Container
		implements java.beans.Customizer, ExtendedCustomizerUI {


	/**
	 * Set by setObject; the refresh, test and profile-change handlers and canClose all dereference
	 * it, so setObject must run before any of them.
	 */
	protected DBReadStep theBean;
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[] variableTypes = null;
	private static final String helpTag = "DBRead";
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Label dbResourceLabel = new Label();
	TextField dbResourceChoice = new TextField();
	Label databaseNameLabel = new Label();
	Label timeoutLabel = new Label();
	TextField timeOutTextField = new TextField();
	Button refreshSchemaButton = new Button();
	ComboBox dbProfileChoice = new ComboBox(true, true);
	ComboBox dbProfileComboBox = new ComboBox(true, true);
	Panel testPanel = new Panel();
	Label sqlLabel = new Label();
	Label sqlExampleLabel2 = new Label();
	/**
	 * Holds the SQL, where each $name refers to a workflow variable that canClose checks against
	 * the context and the Test button resolves through parseSQL.
	 */
	TextArea sqlTextArea = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
	Label sqlExampleLabel1 = new Label();
	Button executeButton = new Button();
	Label queryTestResultLabel = new Label();
	TextField resultText = new TextField();
	Label selectTableLabel = new Label();
	Choice tableNameChoice = new Choice();
	Panel commentPanel = new Panel();
	TextArea commentTextArea = new TextArea();
	Label commentLabel = new Label();
	
	/**
	 * Lays out every widget with absolute bounds, since each panel has a null layout, and then
	 * wires the listeners; the step's data is loaded later by setObject.
	 */
	public DBReadStepCustomizer() {
		setSize(374, 350);
        try
        {
            // The array order fixes the tab order: the General panel is added first, then SQL,
            // then Comments.
            String tempString[] = new String[3];
            tempString[0] = "General    ";
            tempString[1] = "SQL         ";
            tempString[2] = "Comments         ";

            tabPanel.setPanelLabels(tempString);
        }
        catch(PropertyVetoException _ex) { }
        add(tabPanel);
        tabPanel.setBounds(0, 0, 360, 300);
        // With a null layout, the setBounds calls below are the only thing that places each
        // widget, so moving a control means editing its numbers.
        generalPanel.setLayout(null);
        tabPanel.add(generalPanel);
        generalPanel.setBounds(12, 33, 336, 264);
        generalPanel.setVisible(false);
        dbResourceLabel.setText("DB Resource Name:");
        generalPanel.add(dbResourceLabel);
        dbResourceLabel.setBounds(12, 15, 120, 24);
        generalPanel.add(dbResourceChoice);
        dbResourceChoice.setBounds(132, 15, 192, 24);
        databaseNameLabel.setText("DB Profile Name:");
        generalPanel.add(databaseNameLabel);
        databaseNameLabel.setBounds(12, 51, 120, 24);
        generalPanel.add(dbProfileComboBox);
        dbProfileComboBox.setBounds(132, 51, 192, 28);
        timeoutLabel.setText("Timeout (in sec):");
        generalPanel.add(timeoutLabel);
        timeoutLabel.setBounds(12, 87, 96, 24);
        generalPanel.add(timeOutTextField);
        timeOutTextField.setBounds(132, 87, 36, 20);
        refreshSchemaButton.setLabel("Refresh Database Schema");
        generalPanel.add(refreshSchemaButton);
        refreshSchemaButton.setBackground(java.awt.Color.lightGray);
        refreshSchemaButton.setBounds(84, 147, 168, 28);
        refreshSchemaButton.setEnabled(false);
        testPanel.setLayout(null);
        tabPanel.add(testPanel);
        testPanel.setBounds(12, 33, 336, 264);
        testPanel.setVisible(false);
        sqlLabel.setText("Enter SQL command to be executed:");
        testPanel.add(sqlLabel);
        sqlLabel.setBounds(12, 15, 204, 24);
        sqlExampleLabel2.setText("SELECT fld1, fld2 from tbl where fld1 = $variable");
        testPanel.add(sqlExampleLabel2);
        sqlExampleLabel2.setFont(new Font("Dialog", Font.PLAIN, 10));
        sqlExampleLabel2.setBounds(48, 63, 240, 14);
        testPanel.add(sqlTextArea);
        sqlTextArea.setBounds(12, 87, 312, 50);
        sqlExampleLabel1.setText("For Example:");
        testPanel.add(sqlExampleLabel1);
        sqlExampleLabel1.setFont(new Font("Dialog", Font.PLAIN, 10));
        sqlExampleLabel1.setBounds(12, 39, 72, 18);
        executeButton.setLabel("Test");
        testPanel.add(executeButton);
        executeButton.setBackground(java.awt.Color.lightGray);
        executeButton.setBounds(12, 147, 58, 24);
        executeButton.setEnabled(false);
        queryTestResultLabel.setText("Number of rows returned:");
        testPanel.add(queryTestResultLabel);
        queryTestResultLabel.setBounds(118, 147, 134, 24);
        resultText.setEditable(false);
        testPanel.add(resultText);
        resultText.setBounds(252, 147, 72, 24);
        selectTableLabel.setText("Show all fields (select table/view):");
        testPanel.add(selectTableLabel);
        selectTableLabel.setBounds(12, 183, 180, 24);
        testPanel.add(tableNameChoice);
        tableNameChoice.setBounds(12, 207, 192, 40);
        commentPanel.setLayout(null);
        tabPanel.add(commentPanel);
        commentPanel.setBounds(12, 33, 336, 264);
        commentPanel.setVisible(false);
        commentPanel.add(commentTextArea);
        commentTextArea.setBounds(12, 39, 312, 156);
        commentLabel.setText("Enter comment text here (optional).");
        commentPanel.add(commentLabel);
        commentLabel.setBounds(12, 15, 192, 24);
        try
        {
            // Shows the General tab first; a veto from the tab panel is ignored and the layout
            // stays as built.
            tabPanel.setCurrentPanelNdx(0);
        }
        catch(PropertyVetoException _ex) { }
		
        // One SymAction instance serves all buttons and combo boxes and dispatches on the event
        // source, so a new control needs both a listener here and a branch in SymAction.
        SymAction lSymAction = new SymAction();
        refreshSchemaButton.addActionListener(lSymAction);
        // Selecting an item in dbProfileComboBox reloads the table list for that profile through
        // dbProfileChoice_ActionPerformed.
        dbProfileChoice.addActionListener(lSymAction);
        executeButton.addActionListener(lSymAction);
        SymText lSymText = new SymText();
        sqlTextArea.addTextListener(lSymText);
        SymItem lSymItem = new SymItem();
        tableNameChoice.addItemListener(lSymItem);
        // This is the registration that links the visible profile combo box to a reload of the
        // table list whenever the profile changes.
        dbProfileComboBox.addActionListener(lSymAction);
	}

	/**
	 * No property change events are ever fired by this customizer, so listeners are neither stored
	 * nor notified.
	 */
	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
	}

	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
	}

	/**
	 * The step is expected to be a DBReadStep. Profiles must be loaded before tables, because the
	 * table list reads the profile from dbProfileComboBox.
	 */
	public void setObject(Object bean) {
		// A bean of any other type throws ClassCastException here, before any widget is touched.
		theBean = (DBReadStep) bean;
		String savedQueryName = theBean.getDBResourceName();
		if (savedQueryName != null) {
			dbResourceChoice.setText(savedQueryName);
		}
		populatedbProfileChoice();
		populateTableNameChoice();
		// The int timeout is shown as text; canClose parses it back and rejects anything that is
		// not an integer of 0 or more.
		Integer timeoutValue = new Integer(theBean.getQueryTimeout());
		String timeoutString = timeoutValue.toString();
		timeOutTextField.setText(timeoutString);
		sqlTextArea.setText(theBean.getSQL());
		commentTextArea.setText(theBean.getComment());
		// Test is enabled only once a step is attached, because its handler reads the remote
		// lookup name and the context from theBean.
		executeButton.setEnabled(true);
	}

	/**
	 * The saved profile is shown at once, even with no schema file. If the databaseNames.schema
	 * file exists, the list is rebuilt from its String objects, and the saved name is added again
	 * if the file lacks it.
	 */
	private void populatedbProfileChoice() {
		String strProp = System.getProperty("user.dir");
		// Builds the path with backslashes, so the schema folder is found only with Windows-style
		// separators under user.dir.
		String schemaDir = strProp + "\\schema";
		FileInputStream istream = null;
		ObjectInputStream fp = null;
		String savedDatabaseName = theBean.getDatabaseName();
		try {
			if (savedDatabaseName != null) {
				dbProfileComboBox.addItem(savedDatabaseName);
				dbProfileComboBox.select(savedDatabaseName);
			}
		} catch (PropertyVetoException pve) {
		}
		File f = new File(schemaDir + "\\databaseNames.schema");
		// The condition reduces to f.exists(); without the file, the saved profile added above
		// stays as the only entry.
		if (f != null && ((f == null) || f.exists())) {
			try {
				istream = new FileInputStream(schemaDir + "\\databaseNames.schema");
				fp = new ObjectInputStream(istream);
			} catch (java.io.EOFException eof) {
			} catch (java.io.IOException ioe) {
				return;
			}

			// Clears the list, including the saved name added above; the EOF branch below puts it
			// back when the file does not contain it.
			dbProfileComboBox.clear();
			String s;
			Vector dsnNames = new Vector(5);
			try {
				// Reads until the stream throws EOFException, which is the normal end of file
				// here; any other exception is reported in a message box.
				while ((s = (String) fp.readObject()) != null) {
					dbProfileComboBox.addItem(s);
					dsnNames.addElement(s);
				}
			} catch (java.io.EOFException ee) {
				try {
					boolean match = false;
					// The comparison ignores case, so a saved "Sales" is not added twice when the
					// file holds "SALES".
					if ((savedDatabaseName != null) && (!"".equalsIgnoreCase(savedDatabaseName))) {
						Enumeration it = dsnNames.elements();
						while (it.hasMoreElements()) {
							String name = (String) it.nextElement();
							if (name.equalsIgnoreCase(savedDatabaseName)) {
								match = true;
								break;
							}
						}
						if (match == false) {
							dbProfileComboBox.addItem(savedDatabaseName);
						}
					}
				} catch (Exception ew) {
				}
			} catch (Exception e) {
				invokeMessageBox("Error reading database Schema", "Exception: " + e.toString());
			}

			try {
				istream.close();
			} catch (Exception e) {
				System.out.println("Exception on close:  " + e.toString());
			}
			try {
				// Reselects the saved profile after the rebuild; with no saved name the first
				// entry is deselected instead.
				if ((savedDatabaseName != null) && (!"".equalsIgnoreCase(savedDatabaseName))) {
					dbProfileComboBox.select(savedDatabaseName);
				} else {
					dbProfileComboBox.deselect(0);
				}
			} catch (PropertyVetoException pve) {
				System.out.println("veto exception");
			}
			return;
		} else {
			System.out.println("No need to populate database names since no schema found");
		}

	}

	/**
	 * Runs after populatedbProfileChoice, both in setObject and on refresh, and again on every
	 * profile change. It replaces the table list with the names from the current profile's table
	 * file and then appends its views.
	 */
	private void populateTableNameChoice() {
		String strProp = System.getProperty("user.dir");
		String schemaDir = strProp + "\\schema";
		FileInputStream tistream = null;
		ObjectInputStream tp = null;
		String savedTableName = theBean.getTableName();
		// The saved table shows even with no schema; if the file exists, removeAll below drops
		// this entry before the file's names are added.
		try {
			if (savedTableName != null) {
				tableNameChoice.addItem(savedTableName);
				tableNameChoice.select(savedTableName);
			}
		} catch (Exception e) {
		}
		// The table list comes from a per-database file named after the profile currently shown in
		// dbProfileComboBox. Because of that, populatedbProfileChoice must run before this method.
		File f = new File(schemaDir + "\\" + dbProfileComboBox.getText() + "_tableNames.schema");
		if (f != null && ((f == null) || f.exists())) {
			try {
				tistream = new FileInputStream(schemaDir + "\\" + dbProfileComboBox.getText() + "_tableNames.schema");
				tp = new ObjectInputStream(tistream);
			} catch (java.io.IOException ioe) {
				invokeMessageBox("Error reading database Schema", "File I/O exception occurred");
				return;
			}
			// Only this method clears the list, so populateViewNameChoice, which only appends,
			// must be called after it and not on its own.
			tableNameChoice.removeAll();
			String table = null;

			try {
				while ((table = (String) tp.readObject()) != null)
					tableNameChoice.addItem(table);
			} // loop till we encounter a null table
			catch (java.io.EOFException eof) {
			} // end of the schema file reached
			catch (Exception e) {
				invokeMessageBox("Error reading database Schema", "Exception: " + e.toString());
			}
			try {
				tistream.close();
			} catch (Exception e) {
				System.out.println("Exception on close:  " + e);
			}
			;
			// Views go into the same Choice after the tables, so the user picks a table or view
			// from one list.
			populateViewNameChoice();
			// maintain the previous selection
			try {

				// Tries to restore the saved table after the reload; exceptions from the selection
				// are swallowed so a missing name leaves the list usable.
				if ((savedTableName != null) && (!"".equalsIgnoreCase(savedTableName)))
					tableNameChoice.select(savedTableName);
				else
					tableNameChoice.select("");
			} catch (Exception e) {
			}
			return;
		} else {
			System.out.println("No need to populate table names since no schema found");
		}
	}

	/**
	 * Appends the names from the current profile's <profile>_viewNames.schema file to
	 * tableNameChoice; it returns quietly when that file does not exist.
	 */
	private void populateViewNameChoice() {
		String strProp = System.getProperty("user.dir");
		String schemaDir = strProp + "\\schema";
		FileInputStream tistream = null;
		ObjectInputStream tp = null;
		String databaseName = dbProfileComboBox.getText();
		if (databaseName == null)
			return;

		File f = new File(schemaDir + "\\" + databaseName + "_viewNames.schema");
		if (f != null && ((f == null) || f.exists())) {
			try {
				tistream = new FileInputStream(schemaDir + "\\" + dbProfileComboBox.getText() + "_viewNames.schema");
				tp = new ObjectInputStream(tistream);
			} catch (java.io.IOException ioe) {
				invokeMessageBox("File I/O exception occurred", "Please select a DB Resource Name first.");
				return;
			}
			String table = null;
			try {
				// Reading stops on EOFException, or earlier if a null entry is read; each String
				// is added as a selectable item.
				while ((table = (String) tp.readObject()) != null)
					tableNameChoice.addItem(table);
			} // loop till we encounter a null table
			catch (java.io.EOFException eof) {
			} // end of the schema file reached
			catch (Exception e) {
				invokeMessageBox("Error reading database Schema", "Exception: " + e.toString());
			}
			try {
				tistream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			;
			return;
		} else {
			System.out.println("No need to populate view names since no schema found");
		}

	}

	private void populateFieldNameChoice() {
	}

	/**
	 * Returns null when the step has no containing workflow or that workflow has no context
	 * definition, which callers must handle.
	 */
	WFContextDefinition getContextDefinition() {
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
	 * Scans every $ in the SQL and checks each variable name against the workflow context. Each
	 * unknown name gets its own message box, and scanning goes on, so all of them are reported in
	 * one pass. A null context returns false with no message.
	 */
	boolean validateVariablesInSQL(String sql) {
		int dollar = '$';
		int space = ' ';
		String varName = new String();
		int startIndex = 0;
		int tokenIndex = 0;
		boolean lookFurther = true;
		boolean good = true;
		WFContextDefinition context = getContextDefinition();
		if (context == null)
			return false;

		while (lookFurther) {
			// A variable is the run of identifier characters after each '$', ending at the first
			// other character or at the end of the string. So "where a = $x and b = $y" yields
			// "x" and "y", and punctuation after a name is not part of it.
			tokenIndex = sql.indexOf(dollar, startIndex);
			if (tokenIndex == -1) {
				lookFurther = false; // this is our exit point
				break;
			} else
				startIndex = tokenIndex + 1; // otherwise keep looking

			// When the name runs to the end of the string, this is the last variable, so the loop
			// ends after this pass. tokenIndex is -1, which makes the startIndex update below harmless.
			tokenIndex = DBReadStep.nameEnd(sql, startIndex);
			if (tokenIndex == -1) {
				lookFurther = false;
				varName = sql.substring(startIndex);
			} else {
				varName = sql.substring(startIndex, tokenIndex); // subString does not include end
			}
			// The lookup is exact, so a name that differs from the declared variable only in case
			// counts as undefined.
			boolean hasIt = context.contains(varName);
			if (!hasIt) {
				invokeMessageBox("Invalid Parameter", "SQL Statement Variable not defined: " + varName);
				good = false;
			}
			startIndex = tokenIndex + 1;
		}
		return good;
	}

	/**
	 * Reports the tab panel's bounds, 360 by 300 as set in the constructor, not the 374 by 350
	 * given to setSize.
	 */
	public java.awt.Dimension getPreferredSize() {
		java.awt.Rectangle preferredSize = tabPanel.getBounds();

		// Return a Dimension describing the Bounds of this customizer.
		return new java.awt.Dimension(preferredSize.getSize());
	}

	/**
	 * Checks run in this order: profile, SQL, SQL variables, timeout parse, timeout 0 or more,
	 * then the DB resource. The step's properties are written only after all of them pass, so a
	 * false return leaves those setters uncalled.
	 */
	public boolean canClose() {
		String databaseName = dbProfileComboBox.getText();
		String tableName = tableNameChoice.getSelectedItem();

		String dbResourceName = dbResourceChoice.getText();
		String sqlStmt = sqlTextArea.getText();

		if ((databaseName == null) || (databaseName.length() == 0)) {
			invokeMessageBox("Invalid Parameter", "Please configure Database Name");
			return false;
		}

		if ((sqlStmt == null) || (sqlStmt.length() == 0)) {
			invokeMessageBox("Invalid Parameter", "Please configure SQL Statement");
			return false;
		}

		// Check for undeclared Variables in the SQL Statement

		if (!validateVariablesInSQL(sqlStmt))
			return false;

		// new Integer throws NumberFormatException on empty text or on surrounding spaces, for
		// example " 5", and both give the integer message.
		String timeoutString = timeOutTextField.getText();
		Integer timeoutValue = null;

		try {
			timeoutValue = new Integer(timeoutString);
		} catch (NumberFormatException nfe) {
			invokeMessageBox("Invalid Parameter", "Timeout invalid. Please enter an integer.");
			return false;
		}
		if (timeoutValue.intValue() < 0) {
			invokeMessageBox("Invalid Parameter", "Timeout must be greater or equal to 0");
			return false;
		}

		// Three cases follow: same resource name, so the existing resource's database is updated;
		// a changed name, so a new resource is added and the old one deleted; or no previous
		// resource, so one is added.
		String oldQueryName = theBean.getDBResourceName();
		if ((oldQueryName != null) && (oldQueryName.length() != 0)) {
			// The match ignores case, so renaming "MyRes" to "myres" takes this branch. No new
			// resource is created, and the step keeps the name "MyRes".
			if (oldQueryName.equalsIgnoreCase(dbResourceName)) {
				// the query name is same, update the database name
				Object obj = theBean.getResourceObject(oldQueryName);
				if (obj != null && obj instanceof DBConResource) {
					DBConResource dbResource = (DBConResource) obj;
					// This check is case-sensitive, so the database name changes only if the
					// stored resource still has exactly the old name.
					if (oldQueryName.equals(dbResource.getDBResourceName())) {
						dbResource.setDBName(databaseName);
					}
				}
			} // query name has changed, delete the old and add a new one
			else {
				if (dbResourceName == null || dbResourceName.length() == 0) {
					invokeMessageBox("Invalid Parameter", "Please configure DB Resource");
					return false;
				}
				// The old resource is deleted only after the new one has been added, so a failed
				// add leaves the step with its previous resource.
				if (!addDBResource(dbResourceName, databaseName))
					return false;
				theBean.deleteResourceFromPrivateContext(oldQueryName);
			}
		} // if no previous db configured, add a new one
		else {
			if (dbResourceName == null || dbResourceName.length() == 0) {
				invokeMessageBox("Invalid Parameter", "Please configure DB Resource");
				return false;
			}
			if (!addDBResource(dbResourceName, databaseName))
				return false;
		}

		// Set all the Properties in the step

		theBean.setComment(commentTextArea.getText());
		theBean.setDatabaseName(databaseName);
		// An empty table selection keeps the table name already stored in the step, instead of
		// clearing it.
		if ((tableName != null) && (tableName.length() > 0))
			theBean.setTableName(tableName);
		theBean.setSQL(sqlTextArea.getText());
		theBean.setQueryTimeout(timeoutValue);
		return true;
	}

	/**
	 * Registers a DBConResource under the given name in the step's private context and records
	 * that name on the step. Any exception from the registration, such as a rejected name, is
	 * shown and returns false, and then the step's resource name is not changed.
	 */
	private boolean addDBResource(String qName, String dbName) {
		DBConResource dbResObj = new DBConResource(qName, dbName);
		try {
			theBean.addResourceNameToPrivateCtx(qName,
					"com.cisco.wf.steps.ivr.DBConResource", dbResObj);
		} catch (Exception e) {
			invokeMessageBox("DB Resource Name", e.toString());
			return false;
		}
		// Recorded only after the add succeeds, so the step never names a resource that failed to
		// register.
		theBean.setDBResourceName(qName);
		return true;
	}

	/**
	 * Shows a modal-style message box placed relative to the parent container. getParent() must be
	 * non-null, so this works only while the customizer sits inside a container.
	 */
	private void invokeMessageBox(String title, String errMsg) {
		WFMessageBox myDlg = new WFMessageBox(new Frame());

		Dimension dim = getParent().getSize();
		// Offsets the box by an eighth of the parent's width and a quarter of its height. For
		// example, a 400 by 300 parent at (100, 100) places it at (150, 175).
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;
		myDlg.setLocation(x, y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	/**
	 * Dispatches on object identity. The checks are separate ifs, not else-ifs, but each source
	 * matches at most one of them.
	 */
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == refreshSchemaButton)
				refreshSchemaButton_ActionPerformed(event);
			if (object == executeButton)
				executeButton_ActionPerformed(event);
			if (object == dbProfileComboBox)
				dbProfileChoice_ActionPerformed(event);
		}
	}

	/**
	 * The label change and disabling mark a schema fetch in progress; enableRefresh undoes both.
	 */
	protected void disableRefresh() {
		refreshSchemaButton.setLabel("Loading...");
		refreshSchemaButton.setEnabled(false);
	}

	protected void enableRefresh() {
		refreshSchemaButton.setLabel("Refresh Database Schema");
		refreshSchemaButton.setEnabled(true);
	}

	/**
	 * Fetches the schema through the step and then reloads profiles before tables, because the
	 * table file name depends on the profile. On failure the button is re-enabled and the lists
	 * are left as they were.
	 */
	void refreshSchemaButton_ActionPerformed(java.awt.event.ActionEvent event) {
		disableRefresh();
		try {
			theBean.getSchemaFromDatabase();
		} catch (Exception e) {
			invokeMessageBox("GetDataSource Error", e.toString());
			enableRefresh();
			return;
		}
		populatedbProfileChoice();
		populateTableNameChoice();
		enableRefresh();
	}

	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getSource();
			if (object == tableNameChoice)
				tableNameChoice_ItemStateChanged(event);
		}
	}

	/**
	 * Reloads tables and views for the profile now shown. populateTableNameChoice reads the
	 * profile from the combo box, not from the event.
	 */
	void dbProfileChoice_ActionPerformed(java.awt.event.ActionEvent event) {
		populateTableNameChoice();
	}

	/**
	 * Finds the remote EDBS subsystem over RMI and resolves the $variables with the step's parser.
	 * It then runs the SQL against the selected profile and shows the returned row count.
	 */
	void executeButton_ActionPerformed(java.awt.event.ActionEvent event) {

		WFContextDefinition context = getContextDefinition();
		// Shows "?" before the query runs, so a failed test does not leave the previous row count
		// on screen.
		resultText.setText(String.valueOf("?")); // clear the result area from
												// last query
		RemoteSubsystemEDBS r = null;
		try {
			String lookupName = theBean.getRemoteLookupName();
			r = (RemoteSubsystemEDBS) java.rmi.Naming.lookup(lookupName);

		} catch (Exception e) {

			String eMsg = e.toString();
			String errorMsg;
			// The message depends only on whether the exception text mentions localhost:1099;
			// every other lookup failure gets the variable-name message.
			if (eMsg.indexOf("localhost:1099") != -1) {
				errorMsg = "Could not connect to IP IVR engine at localhost:1099.  Please check your setup (sec. 2-2 in the manual).";
			} else
				errorMsg = "Variable Name does not exist. Please ensure that all variables in SQL statement are spelled correctly and of the correct case as declared in the Variable Pane.";
			invokeMessageBox("Test SQL Excecution", errorMsg);
			return;
		}
		String databaseName = dbProfileComboBox.getText();
		String sqlStmt = sqlTextArea.getText();
		// The timeout is parsed here without the checks done in canClose, so a non-integer value
		// throws before the query runs.
		Integer integerTimoutValue = new Integer(timeOutTextField.getText());
		int timeout = integerTimoutValue.intValue();
		int rowCount = 0;

		try {

			// to execute a SQL stmt, we have to first parse the SQL stmt by
			// resolving the variables

			String tokenizedSQL = theBean.parseSQL(sqlStmt, context);
			// Sends the resolved SQL, not the raw text with $names, together with the profile name
			// and timeout; any remote or parsing failure is reported as a Remote Error.
			rowCount = r.testSQL(databaseName, tokenizedSQL, timeout);

		} catch (Exception e) {
			invokeMessageBox("Test SQL Excecution", "Remote Error: " + e.toString());
			return;
		}
		resultText.setText(String.valueOf(rowCount));
	}

	class SymText implements java.awt.event.TextListener {
		public void textValueChanged(java.awt.event.TextEvent event) {
			Object object = event.getSource();
			if (object == sqlTextArea)
				sqlTextArea_TextValueChanged(event);
		}
	}

	void sqlTextArea_TextValueChanged(java.awt.event.TextEvent event) {
	}

	/**
	 * The host uses this fixed key "DBRead" to open this step's help topic.
	 */
	public String getHelpTag() {
		return helpTag;
	}

	/**
	 * Each selection opens a new field dialog, placed with the same parent offsets as
	 * invokeMessageBox, so it also needs a non-null parent.
	 */
	void tableNameChoice_ItemStateChanged(java.awt.event.ItemEvent event) {
		showFieldsDlg myDlg = new showFieldsDlg(new Frame());

		myDlg.setTitle("DB Fields");
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + dim.width / 8;
		int y = getParent().getLocation().y + dim.height / 4;
		myDlg.setLocation(x, y);

		// Passes the current profile and the selected table or view so that the dialog can list
		// that object's fields and their types.
		myDlg.showFieldsAndTypes(dbProfileComboBox.getText(), tableNameChoice.getSelectedItem());
		myDlg.show();
	}
}
