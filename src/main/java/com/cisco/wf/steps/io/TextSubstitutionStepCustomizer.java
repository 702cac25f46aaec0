/*
 * Provides the bean customizer panel for a TextSubstitutionStep, where the user picks a source and
 * a result Document variable from the workflow context and edits a three-column table of local
 * variable, data type and keyword rows. setObject must run first: it stores the bean, fills the
 * table from the bean's map list, and fills both Choice controls from the sorted context
 * variables. Add and Modify open a TextSubstitutionDialog that reports back through processResult,
 * which writes into the chosen row. canClose checks the selections and writes everything back to
 * the bean. The nested TextProcessor scans text for keywords enclosed in a delimiter so they can
 * be appended as table rows.
 */
package com.cisco.wf.steps.io;

import com.cisco.doc.Document;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;
import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.Iterator;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

public class TextSubstitutionStepCustomizer extends Container implements java.beans.Customizer, ExtendedCustomizerUI, ResultProcessor, TextSubstitutionStepConst
{
	  // Beans members
	protected TextSubstitutionStep theBean;
	/**
	 * Parallel arrays filled by getVariableInfoFromContext, sorted by name; index i of
	 * variableTypes is the type of variableNames[i].
	 */
	transient String[]  variableNames = null;
	transient Class[]   variableTypes = null;
	protected PropertyChangeSupport support;
	private static final String helpTag = "textsubstitutionforkeywords";
	private final static String NONE = "None";
	private static final String ADD_DIALOG_TITLE = "Add Keyword Substitution"; // add dlg title
    private static final String MODIFY_DIALOG_TITLE = "Modify Keyword Substitution"; // modify dlg title

	
	public void addPropertyChangeListener(PropertyChangeListener listener)
    {
		support.addPropertyChangeListener(listener);
    }
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
    {
		support.removePropertyChangeListener(listener);
    }

    /**
     * Returns null when the bean is not yet placed in a workflow, so callers must treat a null
     * context as no variables available.
     */
    public WFContextDefinition getContext()
    {
        WFContextDefinition context = null;
        WFWorkflow container = theBean.getContainer();
        if (container == null)
            return null;
        else
            context = container.getContextDefinition();
        return context;
    }

    public void invokeMessageBox(String title, String message) {
        CoreMessageBox msgBox = new CoreMessageBox(new Frame());
        // center my dialog in the customizer
        Dimension dim = this.getParent().getSize();
        // Offsets the box from the parent's top-left corner; a parent at (100,50) sized 400x300
        // gives (150,125).
        int x = this.getParent().getLocation().x + dim.width / 8;
        int y = this.getParent().getLocation().y + dim.height / 4;
        msgBox.setLocation(x, y);
        // display dlg
        msgBox.setTitle(title);
        msgBox.setText(message);
        msgBox.show();
    }

	public TextSubstitutionStepCustomizer() {
		
		 support = new PropertyChangeSupport(this);
		
		// With a null layout, every control is placed by the absolute setBounds calls that follow.
		setLayout(null);
		setSize(382,372);
		try {
			String[] tempString = new String[1];
			tempString[0] = "General";
			tabPanel.setPanelLabels(tempString);
		} catch (PropertyVetoException e) { }
		add(tabPanel);
		tabPanel.setBounds(0,0,372,360);
		add(tabPanel);

		add(tabPanel);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,348,316);
		sourceDocLabel.setText("Source Document:");
		generalPanel.add(sourceDocLabel);
		sourceDocLabel.setBounds(12,51,108,21);
		generalPanel.add(templateDocumentChoice);
		templateDocumentChoice.setBounds(120,51,216,21);
		generalPanel.add(resultDocumentChoice);
		resultDocumentChoice.setBounds(120,15,216,21);
		try {
			String[] tempString = new String[3];
			tempString[0] = "Local Variable";
			tempString[1] = "Data Type";
			tempString[2] = "Keyword";
			tagSubstitutionList.setHeadings(tempString);
		} catch (PropertyVetoException e) { }
		generalPanel.add(tagSubstitutionList);
		tagSubstitutionList.setBackground(java.awt.Color.white);
		tagSubstitutionList.setBounds(12,99,324,168);
		addButton.setLabel("Add...");
		generalPanel.add(addButton);
		addButton.setBackground(java.awt.Color.lightGray);
		addButton.setBounds(12,279,60,24);
		deleteButton.setLabel("Delete");
		generalPanel.add(deleteButton);
		deleteButton.setBackground(java.awt.Color.lightGray);
		deleteButton.setBounds(188,279,60,24);
		modifyButton.setLabel("Modify...");
		generalPanel.add(modifyButton);
		modifyButton.setBackground(java.awt.Color.lightGray);
		modifyButton.setBounds(100,279,60,24);
		resultDocLabel.setText("Result Document:");
		generalPanel.add(resultDocLabel);
		resultDocLabel.setBounds(12,15,108,21);
		try {
			tabPanel.setCurrentPanelNdx(0);
		} catch (PropertyVetoException e) { }

		// One dispatcher for the three buttons and one for the two Choice controls route each
		// event by its source object.
		SymAction lSymAction = new SymAction();
		addButton.addActionListener(lSymAction);
		deleteButton.addActionListener(lSymAction);
		modifyButton.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();
		resultDocumentChoice.addItemListener(lSymItem);
		templateDocumentChoice.addItemListener(lSymItem);
	}
	
	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	Label sourceDocLabel = new Label();
	Choice templateDocumentChoice = new Choice();
	Choice resultDocumentChoice = new Choice();
	MultiList tagSubstitutionList = new MultiList();
	Button addButton = new Button();
	Button deleteButton = new Button();
	Button modifyButton = new Button();
	Label resultDocLabel = new Label();
	
	/**
	 * Reports the tab panel's bounds (372x360) rather than the 382x372 set in the constructor.
	 */
	public Dimension getPreferredSize() {
		Rectangle myRect = tabPanel.getBounds();
		return new Dimension(myRect.getSize());
	}
	
	
	public void setObject(Object bean) {
		theBean = (TextSubstitutionStep)bean;
		// The table rows are built from the bean's map list in order, so row n shows the nth
		// TextSubstitutionMap; a null list gives an empty table.
		Vector textSubMapList = theBean.getTextSubMapList();
		int size = textSubMapList == null ? 0 : textSubMapList.size();
		TextSubstitutionMap map;

		for (int row = 0; row < size; row++)
		{
			map = (TextSubstitutionMap)textSubMapList.elementAt(row);

			String localVariable = map.getLocalVariable();
			String encodingType = map.getEncodingType();
			String templateTag = map.getTemplateTag();

			tagSubstitutionList.addTextCell(row,0,localVariable);
			tagSubstitutionList.addTextCell(row,1,encodingType);
			tagSubstitutionList.addTextCell(row,2,templateTag);
		}

		// populate the Choice controls
		WFContextDefinition context = getContext();
		// Without a context, both Choice controls stay empty and the stored document names are not
		// selected.
		if (context == null)
			return;
		getVariableInfoFromContext();

		// add the variables of type Document
		for (int ii=0; ii<variableNames.length; ii++) {
            // Only variables whose type is Document or a subclass of it are offered as source or
            // result.
            if (Document.class.isAssignableFrom(variableTypes[ii])) {
				templateDocumentChoice.addItem(variableNames[ii]);
				resultDocumentChoice.addItem(variableNames[ii]);
			}
		}

		String templateDocument = theBean.getTemplateDocument();
		String resultDocument = theBean.getResultDocument();

		// if null or nothing input, leave the choice as it is
		if (templateDocument != null && templateDocument.length() > 0)
			templateDocumentChoice.select(templateDocument);
		else
			templateDocumentChoice.select("");

		if (resultDocument != null && resultDocument.length() > 0)
			resultDocumentChoice.select(resultDocument);
		else
			resultDocumentChoice.select("");
	}
	public boolean canClose()
    {
		// Each selection is written to the bean as soon as it passes its check, so if the result
		// check then fails the template name is already stored.
		String templateDocument = templateDocumentChoice.getSelectedItem();
		if (templateDocument == null || templateDocument.length() == 0) {
			invokeMessageBox("Invalid Entry", "Please select a source document.");
			return false;
		}
		else
			theBean.setTemplateDocument(templateDocument);

		String resultDocument = resultDocumentChoice.getSelectedItem();
		if (resultDocument == null || resultDocument.length() == 0) {
			invokeMessageBox("Invalid Entry", "Please select a result document.");
			return false;
		}
		else theBean.setResultDocument(resultDocument);


		String localVariable;
		String encodingType;
		String templateTag;

		int size = tagSubstitutionList.getNumberOfRows();
		Vector textSubMapList = theBean.getTextSubMapList();

		// The bean's existing Vector is cleared and refilled in place when present; otherwise a
		// new one sized to the row count is made.
		if (textSubMapList == null) {
			textSubMapList = new Vector(size);
		} else {
			textSubMapList.removeAllElements();
		}

		for (int row = 0; row < size; row++)
		{
			localVariable = tagSubstitutionList.getCellText(row,0);
			encodingType = tagSubstitutionList.getCellText(row,1);
			templateTag = tagSubstitutionList.getCellText(row,2);

			// Each table row becomes one map in row order, so the bean's list replaces the old
			// list entirely instead of merging with it.
			TextSubstitutionMap map = new TextSubstitutionMap(localVariable,encodingType,templateTag);

			textSubMapList.addElement(map);
		}
		textSubMapList.trimToSize();
		theBean.setTextSubMapList(textSubMapList);

		
		return true;
    }
	
	public String getHelpTag()
    { 
		return helpTag; 
	}

    /**
     * Callback from the dialog opened by popDialog; for Add the row equals the current row count,
     * which appends a row, and for Modify it overwrites the selected row.
     */
    public void processResult(Dialog source, String localVariable, String encodingType, String templateTag, int row)
    {

        if (source instanceof TextSubstitutionDialog) {
			// for the specified row
			tagSubstitutionList.addTextCell(row, 0, localVariable);
			tagSubstitutionList.addTextCell(row, 1, encodingType);
			tagSubstitutionList.addTextCell(row, 2, templateTag);
		}
    }

    /**
     * Compares the keyword column of every row except the given one; passing the row count as row,
     * as the import does, checks all rows.
     */
    public boolean isDuplicatedTag(String templateTag, int row)
    {
        int nRows = tagSubstitutionList.getNumberOfRows();

        for (int ii = 0; ii < nRows; ii++) {
			// if the passed in row is not the one be checked and duplication exists
			if (row != ii) 
				if (tagSubstitutionList.getCellText(ii, 2).compareTo(templateTag) == 0)
					return true;
		}

		return false;
    }

	
    void popDialog(String localVariable, String encodingType, String templateTag, int row, String title)
    {
		TextSubstitutionDialog myDlg;
		// The dialog is created modal, and initDialog hands it this customizer so it can call
		// processResult and isDuplicatedTag.
		myDlg = new TextSubstitutionDialog(new Frame(title), true);

		// center my dialog in the customizer
		Dimension dim = this.getParent().getSize();
		int x = this.getParent().getLocation().x + dim.width/8;
		int y = this.getParent().getLocation().y + dim.height/4;

		myDlg.setLocation(x,y);
		
        // populate the dialog with the row's data
		myDlg.initDialog(this, localVariable,encodingType,templateTag, row);
		
		// display dlg
		myDlg.show();
		
	}
	
	
	void addButton_ActionPerformed(ActionEvent event)
    {
		
		// The new row index is the current row count, so a confirmed Add lands directly after the
		// last row.
		int nextRow = tagSubstitutionList.getNumberOfRows();
		popDialog("", "", "", nextRow, ADD_DIALOG_TITLE);
		
	}
	
	
	void deleteButton_ActionPerformed(ActionEvent event)
    {
		// delete selected row
		int row = tagSubstitutionList.getSelectedRow();
		// The table reports -1 when no row is selected, in which case nothing is removed.
		if (row != -1)
			tagSubstitutionList.removeRow(row);
		
	}
	
	
	void modifyButton_ActionPerformed(ActionEvent event)
    {
		int row = tagSubstitutionList.getSelectedRow();
		if (row == -1)
		    return;

		String localVariable = tagSubstitutionList.getCellText(row, 0);
		String encodingType = tagSubstitutionList.getCellText(row, 1);
		String templateTag = tagSubstitutionList.getCellText(row, 2);
		popDialog(localVariable, encodingType, templateTag, row, MODIFY_DIALOG_TITLE);
	}
	
	
	/**
	 * Lets the user pick a text file, extracts every delimited keyword from it, and appends one
	 * row per keyword not already in the table, with empty variable and type cells.
	 */
	void ImportButton_ActionPerformed(ActionEvent event)
    {
		FileDialog dlg = new FileDialog(new Frame("Test"), "Select a file",
									    FileDialog.LOAD);

		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith("txt"))
					return true;
				else return new File(dir, name).isDirectory();
			}
		};

		dlg.setFilenameFilter(filter);
		dlg.setFile("*.txt");
		// position my dialog near the customizer
		Dimension dim = this.getParent().getSize();
		// Places the file dialog left of and below the parent's corner, clamped to zero so it
		// never starts at a negative screen coordinate.
		int x = this.getParent().getLocation().x - dim.width / 8;
		int y = this.getParent().getLocation().y + dim.height / 8;
		if (x < 0) x = 0;
		if (y < 0) y = 0;

		dlg.setLocation(x,y);
		dlg.show();

		String dir = dlg.getDirectory();
		String file = dlg.getFile();
		String filename = null;
		if (dir == null && file == null) ;
		else filename = dir + '\\' + file;

		// dialog was cancelled
		if (filename == null)
			return;

		// try to open the template file and parse all tags;
		File templateFile = new File(filename);

		if (!templateFile.isFile())
        {
			invokeMessageBox("Invalid Entry", "Please enter a valid filename.");
			return;
		}

       if (templateFile == null)
          return;

		Iterator it = TextProcessor.extractTag(templateFile);
		
		int nextRow = tagSubstitutionList.getNumberOfRows();

        // extractTag returns null on a read error, so the loop then adds nothing.
        while (it != null && it.hasNext())
        {
			String tag = (String)it.next();
			
			// Because nextRow grows as rows are added, later keywords are also checked against
			// those just imported, so a keyword repeated in the file gives only one row.
			if (isDuplicatedTag(tag, nextRow) == false) {
				tagSubstitutionList.addTextCell(nextRow,0,"");
				tagSubstitutionList.addTextCell(nextRow,1,"");
				tagSubstitutionList.addTextCell(nextRow,2,tag);
				nextRow++;
            }
		} 
		
	}


    /**
     * Builds variableNames and variableTypes by insertion sort on the names' string order; names
     * arriving as b, a, c end up as a, b, c.
     */
    void getVariableInfoFromContext()
    {
        Object newElement;
        boolean foundIndex;
        WFContextDefinition context = getContext();
        if (context == null)
            return;

        Enumeration names = context.getNames();
        Vector result = new Vector();
        Vector types = new Vector();
        Enumeration resultNames;

        // insert each name in sorted order, keeping the types aligned
        while (names.hasMoreElements())
        {
			foundIndex = false;
			// To store the index to insert into the vectors
			int index = 0;
			resultNames = result.elements();
			
			newElement = names.nextElement();
			// Looks for the first already-sorted name greater than the new one; the new name is
			// inserted before it, or appended when none is greater.
			while (resultNames.hasMoreElements())
            {
				Object resultElement = resultNames.nextElement();
				
				String newString = new String(newElement.toString());
				String resultString= new String(resultElement.toString());

                if (newString.compareTo(resultString) < 0)
                {
					index = result.indexOf(resultElement);
					foundIndex = true;
					break;
				}
			}
			
			if (foundIndex)
            {
				result.insertElementAt(newElement,index);
				// The type is inserted at the same index as the name so the two vectors stay
				// aligned.
				types.insertElementAt(context.getType((String)newElement),index);
			}
			else
            {
				result.addElement(newElement);
				types.addElement(context.getType((String)newElement));
			}
			
		}

		result.trimToSize();
		types.trimToSize();
		// Sized from the vectors after the loop, so an empty context gives zero-length arrays
		// rather than null.
		variableNames= new String[result.size()];
		variableTypes = new Class[types.size()];
		result.copyInto((Object[])variableNames);
		types.copyInto((Object[])variableTypes);
		
    }
	
	void resultDocumentChoice_ItemStateChanged(ItemEvent event) {
	}
	
	
	void templateDocumentChoice_ItemStateChanged(ItemEvent event) {

	}
	
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == addButton)
				addButton_ActionPerformed(event);
			else if (object == deleteButton)
				deleteButton_ActionPerformed(event);
			else if (object == modifyButton)
				modifyButton_ActionPerformed(event);
		}
	}
	
	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();
			if (object == resultDocumentChoice)
				resultDocumentChoice_ItemStateChanged(event);
			else if (object == templateDocumentChoice)
				templateDocumentChoice_ItemStateChanged(event);
		}
	}
	
	private static class TextProcessor {
		/**
		 * Static and shared by every caller; setDelimiter changes how all later extractions split
		 * keywords.
		 */
		static int delimiter = '%';
		
		public static void setDelimiter(int delim) {
			delimiter = delim;
		}
		
		/** This function reads all lines in the input stream and extracts
		 * all text between two tags (decided by the delimeter). Return
		 * an iterator to traverse all of the extracted text. Returns null
		 * if error.*/
		public static Iterator extractTag(InputStream is) {
			InputStreamReader isReader = new InputStreamReader(is);
			Iterator it = null;
			try {
				it = extractTag(isReader);
			} catch (IOException e) {
				return null;
			} finally {
				// clean up
				try {
					if (isReader != null)
						isReader.close();
				} catch (IOException e) {}
			}
			return it;
		}
		
		
		/** This function reads all lines in the file represented by the 
		 * passed in File object and extracts all text between two tags.
		 * Delimeter is decided by the current delimeter. Return an iterator
		 * to traverse all of the extracted text. Returns null if error.*/
		public static Iterator extractTag(File file) {
			Iterator it = null;
			FileReader fr = null;
			try {
				// FileReader extends InputStreamReader, so this call reaches the private
				// line-reading overload; a missing file raises an IOException and yields null.
				fr = new FileReader(file);
				it = extractTag(fr);
			} catch (IOException e) {
				return null;
			} finally {
				// clean up
				try {
					if (fr != null)
						fr.close();
				} catch (IOException e) {}
			}
			return it;
		}

		private static Iterator extractTag(InputStreamReader isReader)
		  throws IOException {
			ArrayList aList = new ArrayList();
			BufferedReader br = new BufferedReader(isReader);
			String s;
			while ((s = br.readLine()) != null) {
				processLine(s, aList);
			}
			return aList.iterator();
		}
		
		/**
		 * Tokens are split on whitespace, so a keyword never spans a space; within one token the
		 * text between a pair of delimiters is one keyword.
		 */
		private static void processLine(String line, ArrayList aList) {
			java.util.StringTokenizer st = new java.util.StringTokenizer(line);
			
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				char[] cArray = token.toCharArray();
				char c;
				StringBuffer sTag;
				boolean fTag = false; // looking for the second delimiter
				for (int i = 0; i < cArray.length; i++) {
					c = cArray[i];
					
					// Two delimiters in a row toggle the flag on and back off, so an empty pair
					// such as %% yields no keyword.
					if (c == delimiter) {
						if (fTag)
							fTag = false;
						else fTag = true;
					} else if (fTag) { // grab all characters
						// Reads ahead to the closing delimiter; for the token %name%, the keyword
						// name is added and the scan resumes after the closing delimiter.
						sTag = new StringBuffer();
						sTag.append(c);
						for (i++; i < cArray.length; i++) {
							c = cArray[i];
							if (c == delimiter)
								break;
							else sTag.append(c);
						}
						// A keyword is only added when its closing delimiter was found, so an
						// unclosed %abc at the end of a token is dropped.
						if (c == delimiter)
							aList.add(sTag.toString());
						fTag = false;
					}
				} // for
			} // while
		} // processLine(...)
	} // inner class TextProcessor
}
