package com.cisco.wf.steps.eMail;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Customizer for the AttachToEMail step. It edits one contact variable name and a table of up to
 * MAX_ATTACHMENTS rows, and writes them back to the bean only when canClose succeeds.
 */
public class AttachToEMailStepCustomizer extends java.awt.Container implements java.beans.Customizer , com.cisco.wfapi.step.ExtendedCustomizerUI
{
    private AttachToEMailStep theBean;
    private static final String helpTag = "attachtoemail";
    /**
     * Checked only when adding; the limit counts the rows in the table, not rows in the bean.
     */
    private static final int MAX_ATTACHMENTS = 5;  // maximum # of attachments to an eMail

    public AttachToEMailStepCustomizer() {
    java.awt.Insets insets = getInsets();
    setSize(456, 278);
    try {
        java.lang.String[] tempString = new java.lang.String[1];
        tempString[0] = "Attaching";
        tabPanelAttachToEMail.setPanelLabels(tempString);
    } catch (java.beans.PropertyVetoException e) { }
    add(tabPanelAttachToEMail);
    tabPanelAttachToEMail.setBounds(0,0,438,264);
    panelAttachToEMail.setLayout(null);
    tabPanelAttachToEMail.add(panelAttachToEMail);
    panelAttachToEMail.setBounds(12,33,414,220);
    labelInputVariable.setText("eMail Contact:");
    panelAttachToEMail.add(labelInputVariable);
    labelInputVariable.setBounds(12,15,120,24);
    try {
        java.lang.String[] tempString = new java.lang.String[3];
        tempString[0] = "90";
        tempString[1] = "95";
        tempString[2] = "138";
        multiListAttachDocs.setColumnSizes(tempString);
    } catch (java.beans.PropertyVetoException e) { }
    try {
        java.lang.String[] tempString = new java.lang.String[3];
        tempString[0] = "Local Variable ";
        tempString[1] = "Data Type";
        tempString[2] = "Name for Attachment";
        multiListAttachDocs.setHeadings(tempString);
    } catch (java.beans.PropertyVetoException e) { }
    panelAttachToEMail.add(multiListAttachDocs);
    multiListAttachDocs.setBackground(java.awt.Color.white);
    multiListAttachDocs.setBounds(12,51,324,156);
    buttonAdd.setLabel("Add...");
    panelAttachToEMail.add(buttonAdd);
    buttonAdd.setBackground(java.awt.Color.lightGray);
    buttonAdd.setBounds(348,87,54,24);
    buttonDelete.setLabel("Delete");
    panelAttachToEMail.add(buttonDelete);
    buttonDelete.setBackground(java.awt.Color.lightGray);
    buttonDelete.setBounds(348,159,54,24);
    panelAttachToEMail.add(choiceIDName);
    choiceIDName.setBounds(144,15,192,24);
    buttonModify.setLabel("Modify...");
    panelAttachToEMail.add(buttonModify);
    buttonModify.setBackground(java.awt.Color.lightGray);
    buttonModify.setBounds(348,123,54,24);
    try {tabPanelAttachToEMail.setCurrentPanelNdx(0);} catch (java.beans.PropertyVetoException e) { }

		// A single listener serves all three buttons and routes by event source.
		SymAction lSymAction = new SymAction();
		buttonAdd.addActionListener(lSymAction);
		buttonDelete.addActionListener(lSymAction);
		buttonModify.addActionListener(lSymAction);

    }

	symantec.itools.awt.TabPanel tabPanelAttachToEMail = new symantec.itools.awt.TabPanel();
	java.awt.Panel panelAttachToEMail = new java.awt.Panel();
	java.awt.Label labelInputVariable = new java.awt.Label();
	symantec.itools.awt.MultiList multiListAttachDocs = new symantec.itools.awt.MultiList();
	java.awt.Button buttonAdd = new java.awt.Button();
	java.awt.Button buttonDelete = new java.awt.Button();
	java.awt.Choice choiceIDName = new java.awt.Choice();
	java.awt.Button buttonModify = new java.awt.Button();

    class SymAction implements java.awt.event.ActionListener
    {
      public void actionPerformed(java.awt.event.ActionEvent event)
      {
        Object object = event.getSource();
        if (object == buttonAdd)
            buttonAdd_ActionPerformed(event);
        else if (object == buttonDelete)
            buttonDelete_ActionPerformed(event);
        else if (object == buttonModify)
            buttonModify_ActionPerformed(event);
      }
    }
 	void buttonAdd_ActionPerformed(java.awt.event.ActionEvent event)
	{
        // Because rows are numbered from zero, the row count is also the index of the next new
        // row.
        int lastRow = multiListAttachDocs.getNumberOfRows();
        if (lastRow < MAX_ATTACHMENTS) {
            // Empty fields tell the dialog this is an add; the row index is where processResult
            // writes the new cells.
            popDialog("", "", "", lastRow, "Add Attachment");
        }
        else {
            popErrorDlg("Unable to Add Attachment", "The maximum number of attachements has been reached");
        }
	}

    void buttonDelete_ActionPerformed(java.awt.event.ActionEvent event)
	{
        // user selected the Delete button
        int row = multiListAttachDocs.getSelectedRow();
        // -1 means no row is selected, so Delete does nothing.
        if (row != -1) {
            // one of the rows is selected, remove it
            multiListAttachDocs.removeRow(row);
        }
	}

    void buttonModify_ActionPerformed(java.awt.event.ActionEvent event)
	{
        // user selected the Modify button
        int row = multiListAttachDocs.getSelectedRow();

        if (row != -1) {
            String localVariable = multiListAttachDocs.getCellText(row, 0);
            String dataType = multiListAttachDocs.getCellText(row, 1);
            String friendlyName = multiListAttachDocs.getCellText(row, 2);

            // Passing the selected row lets isDuplicated skip that row, so an unchanged variable
            // can be saved again.
            popDialog(localVariable, dataType, friendlyName, row, "Modify Attachment");
        }
	}
    /**
     * Property listeners are not supported; does nothing
     * @param pcl java.beans.PropertyChangeListener
    */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener pcl)
    {
    }

    public java.awt.Dimension getPreferredSize()
    {
        // The preferred size follows the tab panel bounds (438x264), not the 456x278 size set in
        // the constructor.
        java.awt.Rectangle rect = tabPanelAttachToEMail.getBounds();
        return new java.awt.Dimension( rect.getSize() );
    }

    /**
     * Property listeners are not supported; does nothing
     * @param pcl java.beans.PropertyChangeListener
    */
    public void removePropertyChangeListener(java.beans.PropertyChangeListener pcl)
    {
    }

    /**
     * Sets the bean that is customized by this Customizer
     */
    public void setObject(Object bean)
    {
        // Throws ClassCastException if the bean is not an AttachToEMailStep.
        theBean = (AttachToEMailStep)bean;

        // get a list of contact variables from the container's data context

        getContext();
        // Returns null when there is no container or no context, and then the choice stays empty.
        String[] tempNames = getVariableNamesFromContext();
        if (tempNames != null) {
            for (int ii=0; ii<tempNames.length; ii++) {
                choiceIDName.addItem(tempNames[ii]);
            }
        }

        // select the eMail contact variable currently stored in the bean

        String IDName = theBean.getVarNameField();
        // If the stored name is not among the listed contact variables, the choice keeps its
        // default selection.
        if(IDName != null && IDName.length() > 0)
            choiceIDName.select(IDName);
        else
            choiceIDName.select("");

        Vector attachDocsList = theBean.getAttachDocsList();
        int size = (attachDocsList == null) ? 0 : attachDocsList.size();
        for (int row=0; row<size; row++) {

            // Each element must be an AttachmentMap, or the cast throws.
            AttachmentMap map = (AttachmentMap)attachDocsList.elementAt(row);
            String localVariable = map.getLocalVariable();
            String dataType = map.getDataType();
            String friendlyName = map.getFriendlyName();

            multiListAttachDocs.addTextCell(row, 0, localVariable);
            multiListAttachDocs.addTextCell(row, 1, dataType);
            multiListAttachDocs.addTextCell(row, 2, friendlyName);
        }
    }

    /**
     * validate the user input on the customizer
     * @return true if success
     *  false if there is an error in user data
     */
    public boolean canClose()
    {
        // getSelectedItem returns null when nothing is selected, and the check below rejects that
        // case.
        String IDName = choiceIDName.getSelectedItem();

        if (IDName == null || IDName.length() == 0) {
            popErrorDlg("Invalid Entry!", "Please select an eMail Contact.");
            return false;
        }

        // The contact is written to the bean before the list is rebuilt, so it stays set even if a
        // later step throws.
        theBean.setVarNameField(IDName);

        int size = multiListAttachDocs.getNumberOfRows();

        // create a vector to put all Attachment names in
        // set the bean with this vector
        Vector attachDocsList = theBean.getAttachDocsList();

        // The bean's existing Vector is cleared and refilled in place, so anything else holding
        // that Vector sees the new rows.
        if (attachDocsList == null)
            attachDocsList = new Vector(size);
        else
            attachDocsList.removeAllElements();

        for (int row=0; row<size; row++) {

            String localVariable = multiListAttachDocs.getCellText(row, 0);
            String dataType = multiListAttachDocs.getCellText(row, 1);
            String friendlyName = multiListAttachDocs.getCellText(row, 2);

            // Table cells become new AttachmentMap objects, so any localVarIndex set on the old
            // entries is lost.
            AttachmentMap map = new AttachmentMap(localVariable, dataType, friendlyName);
            attachDocsList.addElement(map);
        }

        attachDocsList.trimToSize();
        theBean.setAttachDocsList(attachDocsList);

        return true;
    }

    /**
     * Returns the string used to access Help
     */
    public String getHelpTag()
    {
      return helpTag;
    }

    /**
     * Returns the Context definition object
     */
    public WFContextDefinition getContext()
    {
        // A null container gives a null context.
        WFWorkflow container = theBean.getContainer();
        if (container == null)
            return null;
        WFContextDefinition context = container.getContextDefinition();
        return context;
    }

    /**
     * Called by the dialog to report validation errors, centred the same way as popErrorDlg.
     */
    public void invokeMessageBox(String title, String message)
    {
        CoreMessageBox msgBox = new CoreMessageBox(new Frame());

        // position message box over the customizer

        java.awt.Dimension dim = getParent().getSize();
        // Offset one eighth across and one quarter down from the parent's corner. For example, a
        // parent at (100,100) sized 400x300 gives (150,175).
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;

        msgBox.setLocation(x,y);
        msgBox.setTitle(title);
        msgBox.setText(message);

        msgBox.show();
    }

    /**
     * Writes the three cells at the given row. The row equals the row count when adding and the
     * selected row when modifying.
     */
    public void processResult(Dialog source, String localVariable, String dataType, String friendlyName, int row)
    {
    	if (source instanceof AttachToEMailStepDialog) {
            multiListAttachDocs.addTextCell(row, 0, localVariable);
            multiListAttachDocs.addTextCell(row, 1, dataType);
            multiListAttachDocs.addTextCell(row, 2, friendlyName);
    	}
    }

    /**
     * Returns true if another row already uses localVariable. The comparison is exact and
     * case-sensitive, and affectedRow is excluded.
     */
    public boolean isDuplicated(String localVariable, int affectedRow)
    {
    	int j;
    	boolean retValue = false;
    	int nRows = multiListAttachDocs.getNumberOfRows();

        for (int i=0; i<nRows; i++) {

            if (affectedRow == i) {  // allow duplicates when Modifying
                continue;
            }

			// A null localVariable would throw here, but the dialog only passes a selected choice
			// item.
			j = multiListAttachDocs.getCellText(i, 0).compareTo(localVariable);
            if (j == 0) {
            	retValue = true;
            	break;
            }

    	}

    	return retValue;
    }

	void popDialog(String localVariable, String dataType, String friendlyName, int row, String title)
	{
        AttachToEMailStepDialog dialog = new AttachToEMailStepDialog(new Frame(title), true);

        // open the dialog over the parent

        java.awt.Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;

	    dialog.setLocation(x,y);

	    dialog.loadFields(this, localVariable, dataType, friendlyName, row);
	    dialog.show();
	}

    /**
     * Names of context variables whose type name is exactly com.cisco.contact.Contact, kept in
     * ascending order by insertion sort.
     */
    private String[] getVariableNamesFromContext() {

        // get a sorted list of contact variables from the container's data context
        // this is used when filling the choice boxes in the customizer

        WFWorkflow container = theBean.getContainer();
        if (container == null) return null;
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) return null;
		Enumeration nameEnum = context.getNames();
        Vector resultArray = new Vector();

        while(nameEnum.hasMoreElements()) {


            // The enumeration is taken before any insert in this pass, and the inner loop breaks
            // right after the lookup, so it is never used after a change.
            Enumeration resultEnum = resultArray.elements();
            Object newElement = nameEnum.nextElement();

            String VAR_TYPE = context.getTypeName( (String)newElement );

          if (VAR_TYPE.equals("com.cisco.contact.Contact")) {

              int index = 0;
              boolean foundIndex = false;

              while(resultEnum.hasMoreElements()) {

                    Object resultElement = resultEnum.nextElement();
                    String newString = new String(newElement.toString());
                    String resultString = new String(resultElement.toString());

                    // Inserts before the first larger name. Equal names go after existing ones, so
                    // for example "b" added to [a, c] gives [a, b, c].
                    if (newString.compareTo(resultString) < 0) {
                        index = resultArray.indexOf(resultElement);
                        foundIndex = true;
                        break;
                    }
              }

              if (foundIndex) {
                    resultArray.insertElementAt(newElement, index);
              }
              else {
                    resultArray.addElement(newElement);
              }

          }
        }

        resultArray.trimToSize();
        String[] result = new String[resultArray.size()];
        resultArray.copyInto(result);
        return result;
    }

    /**
    * Returns an array of values of all variables defined in the container's Data context,
    * or null if there is no context
    */
    Object[] getVariableValuesFromContext()
    {
        WFContextDefinition context;  // context for the step's container
        Object[] retVal = null;

        context = getContext();
        // The values come back in getNames order, so they line up with getVariableTypesFromContext
        // only if both enumerations return the same order.
        if(context != null) {

            // create a buffer to hold values. their types can vary.
            Vector buf = new Vector();
            // put container's variables into that buffer
            Enumeration names = context.getNames();
            while (names.hasMoreElements()) {
                Object obj = context.getValue((String)names.nextElement());
                buf.addElement(obj);
            }

            // create a list and move all values from the buffer into it
            retVal = new Object[buf.size()];
            buf.copyInto(retVal);
            return retVal;
        }

        return retVal;
    }

    /**
    * Returns an array of types of all variables defined in the container's Data context,
    * or null if there is no context
    */
    Class[] getVariableTypesFromContext()
    {
        WFContextDefinition context;  // context for the step's container
        Class[] retVal = null;

        context = getContext();
        if(context != null) {

            // create a buffer to hold the types
            Vector buf = new Vector();
            // put container's variables into that buffer
            Enumeration names = context.getNames();

            while (names.hasMoreElements())
            {
                Object obj = context.getType((String)names.nextElement());
                buf.addElement(obj);
            }

            // create a list and move all values from the buffer into it
            int numElements = buf.size();
            retVal = new Class[numElements];
            // move elements from 'buf' into 'retVal'
            for (int i = 0; i < numElements; i++) {
                // Each element must be a Class or this cast throws.
                retVal[i] = (Class)buf.elementAt(i);
            }
        }

        return retVal;
    }

    void popErrorDlg(String title, String errMsg)
    {
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());

        // open the dialog over the parent

        java.awt.Dimension dim = getParent().getSize();
        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;

        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);

        myDlg.show();
    }
}
