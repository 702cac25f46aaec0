/*
 * Provides the property editor for a DBGetStep bean. The user picks a database connection
 * resource, sees its profile name, picks a table or view, and builds a grid of field, type and
 * local-variable rows. setObject must run first: it loads the bean's resource, table and fields
 * into the controls. Table, view and field lists come from serialized schema files under the
 * working directory's schema folder, keyed by the profile name. Add and modify open a
 * DBGetFieldsDlg, which reports back through processResult. canClose checks the grid and writes
 * the rows back to the bean in schema order, using the sqlTypes table that setObject and
 * processResult keep up to date.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.edbs.FieldNameInfo;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Dimension;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * Acts both as the bean's customizer and as the ResultProcessor the field dialog calls back into.
 * All controls are built in the constructor, but they hold no data until setObject supplies the
 * bean.
 */
public class DBGetStepCustomizer extends java.awt.Container implements Customizer, ExtendedCustomizerUI, ResultProcessor
{
    /**
     * Assigned only by setObject; nearly every method dereferences it, so they must not run before
     * a bean is set.
     */
    protected DBGetStep theBean;
	transient String[] variableNames = null;
	transient Object[] variableValues = null;
	transient Class[] variableTypes = null;
	/**
	 * Maps a field name to its Integer type code; filled from the bean's saved fields and from
	 * each dialog result.
	 */
	transient Hashtable fieldTypes = new Hashtable();
	/**
	 * Maps a field name to its SQL type name; canClose turns this back into a type code, so it
	 * must hold an entry for every field in the grid.
	 */
	transient Hashtable sqlTypes = new Hashtable();

	private static final String ADD_DIALOG_TITLE = "Add Database Field";
	private static final String MODIFY_DIALOG_TITLE = "Modify Database Field";
    private static final String helpTag = "DBGet";

    /**
     * Registrations are ignored, so this customizer never fires property change events.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
	}
	
	/**
	 * Order matters: the resource choice must be filled and selected before the profile name and
	 * table list are resolved, because both read the selected resource. Row i of the grid then
	 * mirrors element i of the bean's field vector.
	 */
	public void setObject(Object bean)
	{
		theBean = (DBGetStep)bean;

		populateDBResourceChoice();
		setDatabaseNameText();
		populateTableNameChoice();

		Vector field = theBean.getFields();
		if (field != null)
		{
			for (int i = 0; i < field.size(); i++)
			{ 
				FieldNameTypeVar f = (FieldNameTypeVar)field.elementAt(i);
				short type = f.getType();
				String fieldName = f.getField();
				fieldTypes.put(fieldName, new Integer(type));
				fieldSelectionMultiList.addTextCell(i, 0, f.getField());
				fieldSelectionMultiList.addTextCell(i, 1, f.getTypeName());
				fieldSelectionMultiList.addTextCell(i, 2, f.getVariable());

				// The type code is stored back as its SQL name so that canClose can convert it to
				// a code again.
				String stype = f.getStringName(type);
				sqlTypes.put(fieldName, stype);
			}
		}
	}

	/**
	 * Lists only names whose resource object is a DBConResource, so other resource kinds and
	 * non-String names never appear.
	 */
	private void populateDBResourceChoice()
	{
		dbResourceChoice.removeAll();

		// The resource name enumeration may be null
		Enumeration variableNames =  theBean.enumerateResourceNames();
		if (variableNames == null)
		{
			// A null enumeration leaves the choice empty, and the selection step below is skipped.
			return;
		}
		// If no DB Resource found, display nothing 

		while (variableNames.hasMoreElements())
		{
			Object resourceName = variableNames.nextElement();
			if ( resourceName instanceof String)
			{
				Object resObj = theBean.getResourceObject ( (String) resourceName);
				if ( (resObj != null) && 
				     (resObj instanceof DBConResource))
				{
                    dbResourceChoice.addItem((String)resourceName);
				}
			}
		}

		int numItems = dbResourceChoice.getItemCount();
		String resName = theBean.getDBResourceName();
		// The saved resource is reselected only if the bean still reports it as valid.
		if (numItems>0 && resName!=null && theBean.isResourceValid(resName))
		{
			dbResourceChoice.select(resName);
		}
		else
		{
			 dbResourceChoice.select("");
		}
	}
	/**
	 * Resolves the selected resource to its DB profile name. It returns null when nothing is
	 * selected, when the resource is missing or not a DBConResource, or when its own name differs
	 * from the selection.
	 */
	private String getDatabaseName()
	{
        String resName = dbResourceChoice.getSelectedItem();
        Object obj = theBean.getResourceObject(resName);
		if (obj != null)
		{
			if (obj instanceof DBConResource)
			{
				DBConResource dbResource = (DBConResource)obj;
				// Compares by value, so the profile name is returned when the resource's name
				// equals the one selected.
				if (resName != null && resName.equals(dbResource.getDBResourceName()))
				{
					String databaseName = dbResource.getDBName();
					return databaseName;
				}
				return null;
			}
			return null;
		}
		return null;
    }
    /**
     * When no profile resolves, the text field is not touched and keeps whatever it showed before.
     */
    private void setDatabaseNameText()
	{
        String dbName = getDatabaseName();
        if (dbName != null)
		{
			databaseNameText.setText(dbName);
		} 
    }

	/**
	 * Fills the table combo box from a serialized schema file. For example, with the working
	 * directory C:\app and the profile sales, it reads C:\app\schema\sales_tableNames.schema. The
	 * saved table name is added and selected first, so it still shows when no profile or schema
	 * file exists.
	 */
	private void populateTableNameChoice()
	{
		String strProp = System.getProperty("user.dir");		
		String schemaDir = strProp+"\\schema";
		FileInputStream tistream = null;
		ObjectInputStream tp = null;
        String databaseName = getDatabaseName();

		String savedTableName = theBean.getTableName();
		try
		{
			if (savedTableName != null)
			{
				tableNameChoice.addItem (savedTableName);
				tableNameChoice.select (savedTableName);
			}
		} catch (PropertyVetoException ef){}

        if (databaseName == null)
		{
            return;
		}

		// A missing schema file is not an error; the combo box then keeps only the saved name.
		File f = new File(schemaDir+"\\"+databaseName+"_tableNames.schema");
		if (f != null)
		{
			if (f == null || (f!= null && f.exists() == false))
			{
				System.out.println ("No need to populate table names since no schema found");
                return;
			}
		}
		try
		{
			tistream = new FileInputStream(schemaDir+"\\"+databaseName+"_tableNames.schema");
			tp = new ObjectInputStream(tistream);
		}
		catch (IOException e)
		{
			invokeMessageBox ("File I/O exception occurred", "Please select a DB Resource Name first.");
			try {tistream.close();} catch (Exception ee){}
			return;
		} 
		
		// Cleared just before reading, so repeated calls on resource change or refresh do not pile
		// up entries; the saved name is reselected at the end.
		tableNameChoice.clear();

		// Populate the tablename choice controls
		String table = null;
		try
		{
			if (tp != null)
			{
				// Reading stops at a null object or at end of stream; EOFException is the normal
				// way the loop ends.
				while ((table = (String)tp.readObject()) != null)
				{
					tableNameChoice.addItem (table);
				}
			}
		}
		catch (EOFException e)
		{
			System.out.println ("potabchoice() : EOFExcpetion while reading ");
		}
		catch (Exception e)
		{
			invokeMessageBox("Error reading database Schema", "Exception: "+e.toString());
		}
		try
		{
			if (tistream != null)
			{
				tistream.close();
			}
		} catch (Exception e)
		{
		}

        // View names are appended after the tables, into the same combo box.
        populateViewNameChoice();

		try
		{
			// An empty saved name is handled the same way as no saved name.
			if ( (savedTableName != null) && 
			     ("".compareTo(savedTableName) != 0))
			{
				tableNameChoice.select(savedTableName);
			}
			else
			{
				tableNameChoice.deselect(0);
			}
		} catch (PropertyVetoException e){}

	}
	
    /**
     * Reads <profile>_viewNames.schema in the same way as the table list and appends each name to
     * tableNameChoice. It does not clear the list first, so it relies on populateTableNameChoice
     * having just cleared it.
     */
    private void populateViewNameChoice()
	{
		String strProp = System.getProperty("user.dir");		
		String schemaDir = strProp+"\\schema";
		FileInputStream tistream = null;
		ObjectInputStream tp = null;
        String databaseName = getDatabaseName();

        if (databaseName == null)
		{
            return;
		}

		File f = new File(schemaDir+"\\"+databaseName+"_viewNames.schema");
		if (f != null)
		{
			if (f == null || (f!= null && f.exists() == false))
			{
				System.out.println ("No need to populate view names since no schema found");
                return;
			}
		}

		try
		{
			tistream = new FileInputStream(schemaDir+"\\"+databaseName+"_viewNames.schema");
			tp = new ObjectInputStream(tistream);
		}
		catch (IOException e)
		{
			invokeMessageBox ("File I/O exception occurred", "Please select a DB Resource Name first.");
			return;
		} 
		
		// Populate the viewname choice controls
		String table = null;
		try
		{
			while ((table = (String)tp.readObject()) != null)
			{
				tableNameChoice.addItem (table);
			}
		}
		catch (EOFException e)
		{
		}
		catch (Exception e)
		{
			invokeMessageBox("Error reading database Schema", "Exception: "+e.toString());
		}
		try
		{
			tistream.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * Reports the tab panel's bounds, which the constructor sets to 408 by 330.
	 */
	public java.awt.Dimension getPreferredSize()
	{
		java.awt.Rectangle preferredSize = tabPanel.getBounds();
		return new java.awt.Dimension(preferredSize.getSize());
	}		

    /**
     * Reads FieldNameInfo objects from <profile>_<table>_fieldNames.schema and maps each field
     * name to its zero-based position; for example, ID, NAME, AGE map to 0, 1, 2. It returns null
     * when the file is absent or cannot be opened. A read error ends the loop and keeps the
     * entries read so far.
     */
    private Hashtable getFieldIndexMap()
	{
        String dsn = getDatabaseName();
		String table = tableNameChoice.getText();
        
		String strProp = System.getProperty("user.dir");		
		String schemaDir = strProp+"\\schema";
		FileInputStream fistream = null;
		ObjectInputStream fp = null;

		File f = new File(schemaDir+"\\"+dsn+"_"+table+"_fieldNames.schema");
		if (f != null)
		{
			if (f == null || (f!= null && f.exists() == false))
			{
				System.out.println ("No need to populate Field names since no schema found");
				return null;
			}
		}

		try
		{
			fistream = new FileInputStream(schemaDir+"\\"+dsn+"_"+table+"_fieldNames.schema");
			fp = new ObjectInputStream(fistream);
		}
		catch (IOException e)
		{
			try {if (fistream != null) fistream.close();} catch (Exception ee){}
			return null;
		} 
		
		Hashtable fldIdxMap = new Hashtable();

		try
		{
			// Map each field name to its position in the schema
			int index = 0;
			FieldNameInfo fi = null;
			while ((fi = (FieldNameInfo)fp.readObject()) != null)
			{
				fldIdxMap.put (fi.getFieldName(), new Integer(index));
				index++;
			}
		}
		catch (Exception e)
		{
            System.out.println("Exception on read: "+e);
        }
		try
		{
			fistream.close();
 		} catch (Exception e)
		{
            System.out.println("Exception on close:  "+e);
        }
		return fldIdxMap;
	}

	/**
	 * Validates the grid and stores it in the bean, ordering rows by schema position. With the map
	 * {ID:0, NAME:1, AGE:2} and rows AGE, ID, EXTRA, tmpFlds becomes [ID, null, AGE, EXTRA], and
	 * the bean receives ID, AGE, EXTRA. A false return leaves the bean's fields unchanged.
	 */
	public boolean canClose()
	{
	    String databaseName = getDatabaseName();
		String tableName = tableNameChoice.getText();
		String dbResourceName = dbResourceChoice.getSelectedItem();
		if (dbResourceName == null || dbResourceName.length() == 0)
		{
			invokeMessageBox("Invalid Entry", "Enter a Valid DB Resource");
			return false;
		}
		// The bean's own vector is reused and is emptied only after every row has passed the
		// duplicate check.
		Vector fields = theBean.getFields();
		int numOfRows = fieldSelectionMultiList.getNumberOfRows();
		if (fields == null)
		{
			fields = new Vector (numOfRows);
		}
		Vector unique = new Vector ();

        //  get Field index map
        Hashtable fldIdxMap = getFieldIndexMap ();
        int mapSize = 0;
        if (fldIdxMap != null)
        {
           mapSize = fldIdxMap.size();
        }

        // initialize fields
        Vector tmpFlds = new Vector (20);
        // Pre-filling with one null per schema field lets setElementAt place a row at its schema
        // index without going out of bounds.
        if (mapSize > 0)
        {
            for (int x=0; x<mapSize; x++)
            {
                tmpFlds.addElement (null);
            }
        }

		for (int i=0; i<numOfRows; i++)
		{
			String fieldName = fieldSelectionMultiList.getCellText(i, 0);
			
			FieldNameTypeVar f = new FieldNameTypeVar();
			short type = -21;
			String sqltype = (String)sqlTypes.get(fieldName);
			// The type code comes from the SQL type recorded for the field, not from the Data Type
			// text shown in column 1.
			type = f.getTypeCode(sqltype);
			
			String typeName = f.typeToTypeName(type);
			String variable = fieldSelectionMultiList.getCellText(i, 2);
			FieldNameTypeVar fldTypeVar = new FieldNameTypeVar( fieldName,
																typeName,
																type,
																variable);
			// A field name repeated in any row rejects the whole grid before anything is written.
			if (unique.contains(fieldName))
			{
				invokeMessageBox ("Invalid Entry", "Duplicate Field Entry for Variable "+variable);
				return false;
			}
			else
			{
				unique.addElement(fieldName);
			}

            // Fields missing from the schema map are appended after all schema positions, in grid
            // order.
            if (fldIdxMap != null && fldIdxMap.get(fieldName) != null)
            {
                Integer in = (Integer)fldIdxMap.get(fieldName);
                int index = in.intValue();
                tmpFlds.setElementAt(fldTypeVar, index);
            }
            else
            {
                tmpFlds.addElement(fldTypeVar);
            }
		}
		
		fields.removeAllElements();

		for (int ii=0; ii< tmpFlds.size(); ii++)
		{
			Object obj = tmpFlds.elementAt(ii);
			// Skips the placeholder slots of schema fields the user did not select.
			if (obj != null)
			{
				FieldNameTypeVar ff = (FieldNameTypeVar) obj;
				ff.getField();
				ff.getType();
				ff.getTypeName();
				ff.getVariable();
				fields.addElement(ff);
			}
		}

		// The bean is updated only after all checks pass, so the customizer can refuse to close
		// without partial writes.
		theBean.setFields(fields);
		theBean.setDBResourceName(dbResourceName);
		theBean.setDatabaseName(databaseName);
		theBean.setTableName(tableName);
		return true;
	}

	
	/**
	 * The panels use a null layout, so every control is placed with absolute pixel bounds inside
	 * the 408 by 330 tab panel.
	 */
	public DBGetStepCustomizer()
    {
		setSize(416,350);
		try
		{
			String[] tempString = new String[3];
			tempString[0] = "General";
			tempString[1] = "Field Selection";
			tempString[2] = "Comments";
			tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException e)
		{
        }

		add(tabPanel);
		tabPanel.setBounds(0,0,408,330);

		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,384,300);

		dbResourceLabel.setText("DB Resource Name:");
		generalPanel.add(dbResourceLabel);
		dbResourceLabel.setBounds(12,15,120,24);
		generalPanel.add(dbResourceChoice);
		dbResourceChoice.setBounds(132,15,228,24);

		refreshSchemaButton.setLabel("Refresh Database Schema");
		generalPanel.add(refreshSchemaButton);
		refreshSchemaButton.setBackground(java.awt.Color.lightGray);
		refreshSchemaButton.setBounds(108,123,168,28);
		// Starts disabled; only the refresh handler calls enableRefresh.
		refreshSchemaButton.setEnabled(false);

		databaseLabel.setText("DB Profile Name:");
		generalPanel.add(databaseLabel);
		databaseLabel.setBounds(12,51,112,24);
		generalPanel.add(databaseNameText);
		databaseNameText.setBounds(132,51,228,24);
		databaseNameText.setEditable(false);


		fieldSelectionPanel.setLayout(null);
		tabPanel.add(fieldSelectionPanel);
		fieldSelectionPanel.setBounds(12,33,384,300);
		fieldSelectionPanel.setVisible(false);

		try
		{
			String[] tempString = new String[3];
			tempString[0] = "Field Name";
			tempString[1] = "Data Type";
			tempString[2] = "Local Variable";
			fieldSelectionMultiList.setHeadings(tempString);
        } catch (PropertyVetoException e)
		{
        }

		fieldSelectionPanel.add(fieldSelectionMultiList);
		fieldSelectionMultiList.setBackground(java.awt.Color.white);
		fieldSelectionMultiList.setBounds(12,15,288,173);

		addButton.setLabel("Add...");
		fieldSelectionPanel.add(addButton);
		addButton.setBackground(java.awt.Color.lightGray);
		addButton.setBounds(312,57,60,24);
		deleteButton.setLabel("Delete");
		fieldSelectionPanel.add(deleteButton);
		deleteButton.setBackground(java.awt.Color.lightGray);
		deleteButton.setBounds(312,153,60,24);
		// Delete and Modify stay disabled until a grid row is selected; updateBtns toggles them.
		deleteButton.setEnabled(false);
		modifyButton.setLabel("Modify...");
		fieldSelectionPanel.add(modifyButton);
		modifyButton.setBackground(java.awt.Color.lightGray);
		modifyButton.setBounds(312,105,60,24);
		modifyButton.setEnabled(false);

		try {
		tableNameChoice.setShowVerticalScroll(true);
		tableNameChoice.setShowHorizontalScroll(true);
		}
		catch (PropertyVetoException e)
		{
		}
		fieldSelectionPanel.add(tableNameChoice);
		tableNameChoice.setBounds(96,195,204,21);

		tableLabel.setText("Table Name:");
		fieldSelectionPanel.add(tableLabel);
		tableLabel.setBounds(12,195,72,24);

		try { tabPanel.setCurrentPanelNdx(0); } catch (PropertyVetoException e){}
		try
		{
			String[] tempString = new String[3];
			tempString[0] = "Field Name";
			tempString[1] = "Type";
			tempString[2] = "Local Variable";
			multiList1.setHeadings(tempString);
        } catch (PropertyVetoException e)
		{
        }

		add(multiList1);
		multiList1.setBackground(java.awt.Color.white);
		multiList1.setBounds(24,80,288,125);

		SymAction lSymAction = new SymAction();
		addButton.addActionListener(lSymAction);
		deleteButton.addActionListener(lSymAction);
		modifyButton.addActionListener(lSymAction);
        SymItem lSymItem = new SymItem();
        dbResourceChoice.addItemListener(lSymItem);
		tableNameChoice.addActionListener(lSymAction);
		refreshSchemaButton.addActionListener (lSymAction);

		// On a deselect the buttons are updated only when no row remains selected, so moving the
		// selection from one row to another keeps them enabled.
		ItemListener fieldSelectionMultiListListener = new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent e) 
			{
				int stateChange = e.getStateChange();

				if ( stateChange == java.awt.event.ItemEvent.SELECTED )
				{
					updateBtns();
				}
				else if ( stateChange == java.awt.event.ItemEvent.DESELECTED )
				{
					if ( fieldSelectionMultiList.getSelectedRow() == -1 )
					{
						updateBtns();
					}
				}
			}
		}; 
		fieldSelectionMultiList.addItemListener(fieldSelectionMultiListListener);
    }

    TabPanel tabPanel = new TabPanel();
    
	java.awt.Panel generalPanel = new java.awt.Panel();
    java.awt.Label dbResourceLabel = new java.awt.Label();
    java.awt.Choice dbResourceChoice = new java.awt.Choice();
    java.awt.Button refreshSchemaButton = new java.awt.Button();
    java.awt.Label databaseLabel = new java.awt.Label();
    java.awt.TextField databaseNameText = new java.awt.TextField();

    java.awt.Panel fieldSelectionPanel = new java.awt.Panel();
    symantec.itools.awt.MultiList fieldSelectionMultiList = new symantec.itools.awt.MultiList();
    java.awt.Button addButton = new java.awt.Button();
    java.awt.Button deleteButton = new java.awt.Button();
    java.awt.Button modifyButton = new java.awt.Button();
    symantec.itools.awt.ComboBox tableNameChoice = new symantec.itools.awt.ComboBox(true, true);
    java.awt.Label tableLabel = new java.awt.Label();
    symantec.itools.awt.MultiList multiList1 = new symantec.itools.awt.MultiList();
	
 	/**
 	 * Routes button events by comparing the event source with each button.
 	 */
 	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == addButton)
				addButton_ActionPerformed(event);
			else if (object == deleteButton)
				deleteButton_ActionPerformed(event);
			else if (object == modifyButton)
				modifyButton_ActionPerformed(event);
			else if (object == refreshSchemaButton)
				refreshSchemaButton_ActionPerformed(event);
		}
	}
// Result processor
    
	public void processResult(java.awt.Dialog source, String field, String type, String variable, int row, String sqlType)
	{
		// Only results from a DBGetFieldsDlg are applied. Because the add button passes the
		// current row count and modify passes the selected row, the same code appends a new row or
		// overwrites an existing one.
		if(source instanceof DBGetFieldsDlg)
		{
			if (validateResult(field, type, variable, sqlType))
			{
				fieldSelectionMultiList.addTextCell(row, 0, field);
				fieldSelectionMultiList.addTextCell(row, 1, type);
				fieldSelectionMultiList.addTextCell(row, 2, variable);
				if (!sqlTypes.containsKey(field))
				{
					sqlTypes.put(field, sqlType);
				}
				else
				{
					sqlTypes.remove (field);
					sqlTypes.put(field, sqlType);
				}
				
				// Records the type code so that fieldTypes stays in step with sqlTypes for the
				// field.
				FieldNameTypeVar f = new FieldNameTypeVar();
				short typ = f.getTypeCode(sqlType);
				fieldTypes.put(field, new Integer(typ));
			}
			else
			{
				invokeMessageBox("Parameter Error", "Invalid Field or Variable");
			}
		}
	}

	
	/**
	 * Places the message box one eighth of the parent's width and one quarter of its height from
	 * the parent's origin; a parent at (100,50) of size 800x600 gives (200,200). It needs the
	 * customizer to have a parent container.
	 */
	private void invokeMessageBox(String title, String errMsg)
	{
		WFMessageBox myDlg = new WFMessageBox(new java.awt.Frame());

		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + (dim.width / 8);
		int y = getParent().getLocation().y + (dim.height / 4);

        myDlg.setLocation(x, y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		
		myDlg.show();
	}

	boolean validateResult(String field, String type, String variable, String sqlType)
	{
		return true;
	}

	
	/**
	 * Opens the field dialog with this customizer as the callback, plus the current profile and
	 * table so the dialog can offer that table's fields; whichRow comes back unchanged through
	 * processResult.
	 */
	void popDialog (String field, String type, String variable, int whichRow, String title, String sqltype)
	{
		DBGetFieldsDlg myDlg = new DBGetFieldsDlg(new java.awt.Frame(title));

		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + (dim.width / 8);
		int y = getParent().getLocation().y + (dim.height / 4);
        myDlg.setLocation(x, y);
		myDlg.setFieldTypeVariable(this, theBean, field, type, variable, getDatabaseName(), tableNameChoice.getText(), whichRow, sqltype);
		myDlg.show();
	}
	
	/**
	 * Passing the current row count as the target row makes the result append; with three rows,
	 * the new row is index 3.
	 */
	void addButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		if (tableNameChoice.getText() == null)
		{
			invokeMessageBox("Select Table/View name", "Please select a Table/View Name first.");
			return;
		}
		int lastRow = fieldSelectionMultiList.getNumberOfRows();	
		popDialog("", "", "", lastRow, ADD_DIALOG_TITLE, "");
	}
	
	/**
	 * Only the grid row is removed; the field's sqlTypes and fieldTypes entries stay.
	 */
	void deleteButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		int row = fieldSelectionMultiList.getSelectedRow();
		fieldSelectionMultiList.removeRow(row);
	}
	
	void modifyButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		int row = fieldSelectionMultiList.getSelectedRow();
		// -1 means no row is selected, so there is nothing to prefill.
		if (row == -1)
		{
			return;
		}
		String fieldStr = fieldSelectionMultiList.getCellText(row, 0);
		String typeStr = fieldSelectionMultiList.getCellText(row, 1);
		String variableStr = fieldSelectionMultiList.getCellText(row, 2);
		String stype = "";
		if (sqlTypes != null)
		{
			// The stored SQL type is passed so that the dialog can show the field's current type.
			stype = (String)sqlTypes.get(fieldStr);
		}
		popDialog(fieldStr, typeStr, variableStr, row, MODIFY_DIALOG_TITLE, stype);
	}
	 
	class SymItem implements java.awt.event.ItemListener
	{
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			Object object = event.getSource();
			if (object == dbResourceChoice)
				dbResourceChoice_ItemStateChanged(event);
        }
    }

	/**
	 * A new resource can mean a new profile, so the profile text and the table and view list are
	 * resolved again.
	 */
	void dbResourceChoice_ItemStateChanged(java.awt.event.ItemEvent event)
	{
        setDatabaseNameText();
        populateTableNameChoice();
	}

	
	/**
	 * Keeps Modify and Delete enabled only while a grid row is selected, since both act on the
	 * selected row.
	 */
	private void updateBtns()
	{
		if ( fieldSelectionMultiList.getSelectedRow() == -1 )
		{
			modifyButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else
		{
			modifyButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}
 
	protected void disableRefresh()
	{
		refreshSchemaButton.setLabel ("Loading...");
		refreshSchemaButton.setEnabled (false);
	}

	protected void enableRefresh()
	{
		refreshSchemaButton.setLabel ("Refresh Database Schema");
		refreshSchemaButton.setEnabled (true);
	}

	/**
	 * The button is disabled during the schema fetch and re-enabled on both the failure path and
	 * the success path. The table list is reloaded only after a successful fetch.
	 */
	void refreshSchemaButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		disableRefresh();
		try
		{
        	theBean.getSchemaFromDatabase();
		}
		catch ( Exception e )
		{
			invokeMessageBox ("DBGetSource Error", e.toString());
			enableRefresh();
			return;
		}
		// Now we need to re-populate the Table Names.
		populateTableNameChoice();
		enableRefresh();
	}


	/**
	 * Returns the fixed tag DBGet.
	 */
	public String getHelpTag()
	{
		return helpTag;
	}
}
