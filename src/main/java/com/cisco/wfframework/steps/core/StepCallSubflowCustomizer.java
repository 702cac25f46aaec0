/*
 * Builds the two-tab editing panel for a call-subflow step. The General tab holds the subflow name
 * and an interruption checkbox, and the Parameter Mapping tab holds a three-column table of from
 * expression, to variable and type. setObject copies the bean's values into the widgets, and the
 * Add, Delete and Modify buttons and a table action edit rows through ParameterMapDialog. canClose
 * checks the input and only then writes the name, mapping and checkbox back to the bean.
 * Expression checks and type names use the context definition of the workflow that holds the step,
 * with java.lang.Object cached as the expected class.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.expression.WFLexicalException;
import com.cisco.wfapi.expression.WFParseException;
import com.cisco.wfapi.expression.WFSemanticException;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfapi.util.MessageBox;
import com.cisco.wfframework.obj.WFWorkflow;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

/**
 * Apart from windowOpened, the window callbacks do nothing, and the property change listener
 * methods keep no listeners.
 */
public class StepCallSubflowCustomizer extends Container
	implements ExtendedCustomizerUI, WindowListener, Customizer 
{
	/**
	 * Set by setObject. getContext, canClose and the dialog handlers all read it, so setObject
	 * must run before any of them.
	 */
	protected StepCallSubflow theBean = null;
	/**
	 * Filled only by the Browse handler with the chosen directory plus file name, which is also
	 * shown in the subflow name field.
	 */
	private String localSubflowFileName = null;
	
	private static final String helpTag = "callsubflow";
	
	private Component paramMapListLastItem = null;
	private long paramMapListHitTime = 0;

	//**************************************************************************
	//   Construct a new StepCallSubflowCustomizer.
	//**************************************************************************
	public StepCallSubflowCustomizer() {
		// Layout is absolute: the panels use fixed bounds instead of a layout manager, so moving a
		// widget means editing its setBounds numbers.
		this.setSize(420,264);
		try {
			String[] tempString = new String[2];
			tempString[0] = "General";
			tempString[1] = "Parameter Mapping";
			// A veto on the tab labels is ignored, and construction carries on.
			Basic.setPanelLabels(tempString);} catch (java.beans.PropertyVetoException ex) {}
			this.add(Basic);
			Basic.setBounds(0,0,408,252);
			generalPanel.setLayout(null);
			Basic.add(generalPanel);
			// Both tab panels get the same bounds inside the tab panel, so they occupy the same
			// area.
			generalPanel.setBounds(12,33,384,208);
			generalPanel.add(subflowName);
			subflowName.setBounds(12,39,168,24);
			browseButton.setLabel("Browse...");
			browseButton.setEnabled(false);
			generalPanel.add(browseButton);
			browseButton.setBackground(java.awt.Color.lightGray);
			browseButton.setBounds(192,39,60,24);
			browseButton.setVisible(false);
			subflowNameLabel.setText("Subflow Name: (e.g. myflow.aef)");
			generalPanel.add(subflowNameLabel);
			subflowNameLabel.setBounds(12,15,192,24);
			uninterruptLabel.setText("Disable Interruptions");
			generalPanel.add(uninterruptLabel);
			uninterruptLabel.setBounds(36,75,120,24);
			generalPanel.add(uninterruptButton);
			uninterruptButton.setBounds(12,75,12,24);
			parameterPanel.setLayout(null);
			Basic.add(parameterPanel);
			parameterPanel.setBounds(12,33,384,208);
			// Starts hidden so that only the General tab shows; index 0 is also selected below as
			// the default panel.
			parameterPanel.setVisible(false);
			try {
				String[] tempString = new String[3];
				tempString[0] = "From";
				tempString[1] = "To";
				tempString[2] = "Type";
				// Column order is 0 from, 1 to, 2 type, and setParamMapping, getParamMap and the
				// dialog handlers all read and write cells in that order.
				paramMapList.setHeadings(tempString);} catch (java.beans.PropertyVetoException ex) {}
				parameterPanel.add(paramMapList);
				paramMapList.setBackground(java.awt.Color.white);
				paramMapList.setBounds(12,27,288,168);
				addButton.setLabel("Add...");
				parameterPanel.add(addButton);
				addButton.setBackground(java.awt.Color.lightGray);
				addButton.setBounds(312,51,60,24);
				removeButton.setLabel("Delete");
				parameterPanel.add(removeButton);
				removeButton.setBackground(java.awt.Color.lightGray);
				removeButton.setBounds(312,147,60,24);
				modifyButton.setLabel("Modify...");
				parameterPanel.add(modifyButton);
				modifyButton.setBackground(java.awt.Color.lightGray);
				modifyButton.setBounds(312,99,60,24);
				try {
					//Set Default Panel
					Basic.setCurrentPanelNdx(0);
				} catch (java.beans.PropertyVetoException e) {}
			
				// register action listeners
				SymAction lSymAction = new SymAction();
				// One shared listener dispatches by event source, so a new button needs both a
				// registration here and a branch in SymAction.
				browseButton.addActionListener(lSymAction);
				addButton.addActionListener(lSymAction);
				removeButton.addActionListener(lSymAction);
				modifyButton.addActionListener(lSymAction);
				paramMapList.addActionListener(lSymAction);
	}
	 
	/**
	 * Compares the event source by identity against each field in turn; events from any other
	 * component fall through and are ignored.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == browseButton)
				browseButton_ActionPerformed(event);
			else if (object == addButton)
				addButton_ActionPerformed(event);
			else if (object == removeButton)
				removeButton_ActionPerformed(event);
			else if (object == modifyButton)
				modifyButton_ActionPerformed(event);
			else if (object == paramMapList)
				paramMapList_actionPerformed(event);			
		}
	}

	//**************************************************************************
	//   The following is called by the container when the window is opened.
	//**************************************************************************
	public void windowOpened(WindowEvent e) {
		// Puts the cursor in the subflow name field when the window hosting the customizer opens.
		subflowName.setVisible(true);
		subflowName.requestFocus();
	}

	public void windowIconified(java.awt.event.WindowEvent e) {}
	public void windowDeiconified(java.awt.event.WindowEvent e) {}
	public void windowDeactivated(java.awt.event.WindowEvent e) {}
	public void windowClosing(java.awt.event.WindowEvent e) {}
	public void windowClosed(java.awt.event.WindowEvent e) {}
	public void windowActivated(java.awt.event.WindowEvent e) {}

	//**************************************************************************
	//   Returns the preferred size.
	//**************************************************************************
	public Dimension getPreferredSize() {
		// Reports the tab panel's size, 408 by 252, not the 420 by 264 set on the container.
		Rectangle myRect = Basic.getBounds();
		return new Dimension( myRect.getSize() );
	}
  //**************************************************************************
	//   For any expression this method returns a friendly type of the expression
	//**************************************************************************
 	private String getFriendlyTypeName(String strExpr) {
  
		// Validates the expression against the workflow context with Object as the expected class,
		// then type-checks it and maps the class name to a friendly name. When no friendly name
		// exists, the full class name is shown instead.
		Expression expr = new Expression();
		try {
			// objectClass is loaded on first use here or in canClose, and reused after that.
			expr.validate(getContext(), strExpr, (objectClass != null) ? objectClass : (objectClass = classForName("java.lang.Object")), false);
			String longType = expr.typeCheck(getContext()).getName();
			// fall back to the long type name when there is no friendly name
        	String dispName = Expression.getFriendlyName(longType);
	        if ((dispName == null) || (dispName.length() == 0))
		        return longType;
	        else
		        return dispName;
		}
		catch (WFSemanticException ex) {
			return "";
		} catch (WFLexicalException exLex) {
			return "";
		} catch (WFParseException exWfp) {
			return "";
		} catch (java.lang.Exception ex) {
			// Any failure to validate or type-check gives an empty type cell instead of an error
			// message.
			return "";
		}
   	}
	//**************************************************************************
	//   Translates the parameter mapping from the Vector to the table.
	//   Sets the table according to the given vector's info.
	//**************************************************************************
	private void setParamMapping(Vector paramMap) {
		// Rows are written from index 0 in vector order, one per entry, and each entry must be a
		// ParamInfo or the cast fails.
		int row = 0;
		Enumeration keys = paramMap.elements();
		while (keys.hasMoreElements()) {
			ParamInfo paramInfo = (ParamInfo)keys.nextElement();
			String to = paramInfo.getSource();
			// The destination goes into column 0 and the source into column 1; getParamMap reads
			// them back in that order.
			String from = paramInfo.getDestination();
			// get the type of the 'from' expression and put it in column 2
			String type = getFriendlyTypeName(from);
			paramMapList.addTextCell(row, 0, from);
			paramMapList.addTextCell(row, 1, to );
			paramMapList.addTextCell(row, 2, type);
			row++;
		}
		// Selects the first row only when the vector had entries, so an empty mapping leaves
		// nothing selected.
		if (row > 0)
			paramMapList.selectRow(0);
	}

	//**************************************************************************
	//   Sets the object to be customized.
	//**************************************************************************
	public void setObject(Object bean) {
		// Throws ClassCastException unless the bean is a StepCallSubflow, and getContext later
		// also casts it to WFJBStep.
		theBean = (StepCallSubflow)bean;
		subflowName.setText(theBean.getSubflowName());
		setParamMapping(theBean.getParamMap());
		uninterruptButton.setState(theBean.getUninterruptible());
	}
	//**************************************************************************
	//   Parameter mapping is not validated against the subflow; always
	//   returns false.
	//**************************************************************************
	public boolean validateParamMapping() {
		return false;
	}


	//**************************************************************************
	//   Validates the customizer input and updates the bean. Returns false if
	//   the input is not valid.
	//**************************************************************************
	public boolean canClose() {
		StringBuffer buf = null;
		
		if (validateParamMapping()) {		
			try {			
				WFWorkflow.load(localSubflowFileName);
			}
			catch (Exception ex) {
				buf = new StringBuffer(localSubflowFileName);
				buf.append(" is not a valid workflow");
				MessageBox.display(this, "Error", buf.toString());
				return false;
			}
		}

		// The name is trimmed here for the blank check and again when it is saved, so surrounding
		// spaces never reach the bean.
		String strSubflow = subflowName.getText().trim();
		// check that subflow is not blank
		if (strSubflow.length() == 0) {
			MessageBox.display(this, "Missing Field","Please fill in subflow name");
			return false;
		}
		// The mapping is rebuilt from the table rather than taken from the bean, so the table's
		// current edits are what get validated and stored.
		Vector paramMap = getParamMap();
		WFContextDefinition context = getContext();
		// validate each 'from' expression
		Enumeration fromExprs = paramMap.elements();
		// Stops at the first bad expression and reports it. Because every check runs before any
		// setter, a rejected close leaves the bean unchanged.
		while (fromExprs.hasMoreElements()) {
			ParamInfo pInfo = (ParamInfo)fromExprs.nextElement();
			String from = pInfo.getDestination();
			try { 
      			Expression expr = new Expression();
				expr.validate(context, from, objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), false);
			}
			catch (WFExpressionException ex) {
				MessageBox.display(this, "Expression Error", "Error in expression [" +
					from + "]: " + ex.getMessage());
				return false;
			} catch (Exception ex) {
				MessageBox.display(this, "Expression Error", "Error in expression [" +
					from + "]: " + ex.getMessage());
				return false;
      		}
		}
		// Finally, all is well. Update the bean with information from the customizer UI            
		theBean.setSubflowName(subflowName.getText().trim());
		// Saves the same Vector whose expressions were validated above.
		theBean.setParamMap(paramMap);
		theBean.setUninterruptible(uninterruptButton.getState());
		return true;	
	}
	
	//**************************************************************************
	//    Reads the values from the table and copies them to a vector.
	//**************************************************************************
	protected Vector getParamMap() {
		// Builds a new Vector on each call. Column 1 text is passed as the first constructor
		// argument and column 0 text as the second, mirroring setParamMapping. The type column is
		// never read back.
		int numRows = paramMapList.getNumberOfRows();
		Vector map = new Vector();
		for (int row = 0; row < numRows; row++) {
			String fromExpression = paramMapList.getCellText(row, 0);
			String toVariable = paramMapList.getCellText(row, 1);
			ParamInfo pInfo = new ParamInfo(toVariable, fromExpression);
			map.addElement(pInfo);
		}
		return map;
	}
	
	//**************************************************************************
	//   Returns a context definition from the step's containing workflow.
	//   Returns null if no context defn available.
	//**************************************************************************
	protected WFContextDefinition getContext() {
		// Either null check returns null, so callers get a null context when the step has no
		// container or the container has no definition.
		com.cisco.wfapi.WFWorkflow container = ((WFJBStep)theBean).getContainer();
		if (container == null)
			return null;
		WFContextDefinition context = container.getContextDefinition();
		if (context == null)
			return null;
		return context;
	}

	//**************************************************************************
	//   Returns a tag indicating this customizer's topic in the help system.
	//**************************************************************************
	public String getHelpTag() {
		return helpTag;
	}

	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {}
	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {}


	//**************************************************************************
	//   Brings up the standard file open dialog when the "Browse" button 
	//   is selected.
	//**************************************************************************
	void browseButton_ActionPerformed(java.awt.event.ActionEvent event) {
		// A null owner frame is passed, and the filter lists only names ending in .wfe. Because
		// the dialog is modal, show blocks until it closes, and the directory and file are read
		// afterwards.
		FileDialog openFileDlg = new FileDialog((Frame)null, "Open Workflow");
		openFileDlg.setMode(FileDialog.LOAD);
		class WFFilter implements FilenameFilter {
			public boolean accept(File dir, String name) {
				if (name.endsWith(".wfe"))
					return true;
				return false;
			}
		}
		openFileDlg.setFilenameFilter(new WFFilter());
		openFileDlg.setModal(true);
		openFileDlg.show();		
		// The stored path is the directory string with the file name appended directly after it.
		StringBuffer buf = new StringBuffer(openFileDlg.getDirectory());
		buf.append(openFileDlg.getFile());
		localSubflowFileName = new String(buf);
		subflowName.setText(localSubflowFileName);	
	}

	/**************************************************************************
	 *   Returns the index of the row at the given display height. Returns -1
	 *   for the header row.
	 *************************************************************************/
	protected int getRowAt(int curHeight, Component list, Font headerFont, Font textFont) {
		
		// The header counts as one and a half header-font lines. With a 12 pixel line for both
		// fonts, the header is 18, so a height of 40 gives (40 - 18) / 12 = row 1, and any height
		// under 18 gives -1.
		int headerHeight = list.getFontMetrics(headerFont).getHeight();
		headerHeight = headerHeight + headerHeight / 2;
		if (curHeight < headerHeight)
			return -1;
		int itemHeight = list.getFontMetrics(textFont).getHeight();
		curHeight -= headerHeight;
		return (curHeight/itemHeight);
	}

	/**************************************************************************
	 * Called when the Add button is pressed
	 *************************************************************************/
	void addButton_ActionPerformed(java.awt.event.ActionEvent event) {
		// A new Frame serves as the dialog's owner on each press.
		Frame tmpFrame = new Frame();
		tmpFrame.setLayout(null);
		tmpFrame.setSize(400,300);
		tmpFrame.setLocation(100,50);
		ParameterMapDialog pmd = new ParameterMapDialog(tmpFrame, true);
		// Empty from and to strings open the dialog blank for a new mapping.
		pmd.setup(getContext(), "", "");
		pmd.setVisible(true);
		// A row is added only if the dialog was not cancelled and the from expression, to variable
		// and type name are all non-null and non-empty.
		if ((!pmd.isCancel()) && 
			(pmd.getFromExpression()!=null) && (pmd.getFromExpression().length()>0) &&
			(pmd.getToVariable()!=null)     && (pmd.getToVariable().length()>0) &&
			(pmd.getFriendlyTypeName()!=null) && (pmd.getFriendlyTypeName().length()>0) ) {
			// The current row count is the next free index, so the new row goes at the end and is
			// then selected.
			int newRow = paramMapList.getNumberOfRows();
			paramMapList.addTextCell(newRow, 0, pmd.getFromExpression());
			paramMapList.addTextCell(newRow, 1, pmd.getToVariable());
			paramMapList.addTextCell(newRow, 2, pmd.getFriendlyTypeName());
			paramMapList.selectRow(newRow);
		}
	}

	/**************************************************************************
	 *   Called when the Delete button is pressed.
	 *************************************************************************/
	void removeButton_ActionPerformed(java.awt.event.ActionEvent event) {
		int row;
		// Nothing happens when no row is selected, which the table reports as -1.
		if ( (row=paramMapList.getSelectedRow()) != -1) {
			// maxRow is the last index before removal. Removing an earlier row selects the row
			// that moves into its index, and removing the last row selects row 0 if any rows
			// remain. With three rows, deleting row 1 selects the former row 2, deleting row 2
			// selects row 0, and deleting an only row leaves no selection.
			int maxRow = paramMapList.getNumberOfRows()-1;
			paramMapList.removeRow(row);
			if (row < maxRow)
				paramMapList.selectRow(row);
			else if (maxRow > 0)
				paramMapList.selectRow(0);
		}
	}


	/**************************************************************************
	 *   Called when the Modify button is pressed.
	 *************************************************************************/
	void modifyButton_ActionPerformed(java.awt.event.ActionEvent event) {
		modifyCurrentRow();
	}

	/**************************************************************************
	 *  Brings up a dialog to modify the selected row.  Updates the current
	 *  row if action is not cancelled
	 *************************************************************************/
	protected void modifyCurrentRow() {
		Frame tmpFrame = new Frame();
		tmpFrame.setLayout(null);
		tmpFrame.setSize(400,300);
		tmpFrame.setLocation(100,50);
		ParameterMapDialog pmd = new ParameterMapDialog(tmpFrame, true);
		// With no selection, the dialog is built but never shown.
		int curRow =  paramMapList.getSelectedRow();
		if (curRow >= 0) {
			// The dialog is pre-filled with the row's from and to cells; the type cell is not
			// passed.
			pmd.setup(getContext(), paramMapList.getCellText(curRow, 0), 
							    	paramMapList.getCellText(curRow, 1)  );
  		pmd.setVisible(true);
			if ((!pmd.isCancel()) && 
			    (pmd.getFromExpression()!=null) && (pmd.getFromExpression().length()>0) &&
					(pmd.getToVariable()!=null)     && (pmd.getToVariable().length()>0) &&
				  (pmd.getFriendlyTypeName()!=null) && (pmd.getFriendlyTypeName().length()>0) ) {
				// Writes the dialog's three values into the selected row's cells, so the row keeps
				// its index.
				paramMapList.addTextCell(curRow, 0, pmd.getFromExpression());
				paramMapList.addTextCell(curRow, 1, pmd.getToVariable());
				paramMapList.addTextCell(curRow, 2, pmd.getFriendlyTypeName());
			}
		}
	}
//***************************************************************************
//   Detects double click in Parameter map table. 
//**************************************************************************
	void paramMapList_actionPerformed(ActionEvent event) {
			// With no selection the row is -1, which passes this check, and modifyCurrentRow then
			// ignores it.
			int row = paramMapList.getSelectedRow();
			if (row <= paramMapList.getNumberOfRows()-1)
				modifyCurrentRow();
		}

	  /**
	   * Widget fields are created during field initialisation, before the constructor body sets
	   * their labels and bounds.
	   */
	  TabPanel Basic = new TabPanel();
  Panel generalPanel = new Panel();
  TextField subflowName = new TextField();
  Button browseButton = new Button();
  Label subflowNameLabel = new Label();
  Label uninterruptLabel = new Label();
  Checkbox uninterruptButton = new Checkbox();
  Panel parameterPanel = new Panel();
  MultiList paramMapList = new MultiList();
  Button addButton = new Button();
  Button removeButton = new Button();
  Button modifyButton = new Button();
  // cached class object for java.lang.Object
  static Class objectClass;
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
   * inside field and argument expressions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
