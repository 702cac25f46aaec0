/*
 * Builds a three-tab AWT editor (General, Headers, Cookies) for a SetHttpHeaderStep and moves data
 * between the step and the widgets. setObject must run first. It stores the bean that getContext
 * and every button handler use, and it fills the contact choice. It loads the header and cookie
 * tables only when the workflow has a context definition. The button handlers edit the tables
 * through modal SetHttpHeaderStepHeaderDlg and SetHttpCookieDialog instances, and they keep
 * myListOfCookies index-aligned with the cookie rows. canClose validates the tables, writes them
 * back to the bean and notifies property-change listeners.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import symantec.itools.awt.MultiList;
import symantec.itools.awt.TabPanel;

// *****************************************************************************
// Class: SetHttpHeaderStepCustomizer
// *****************************************************************************
public class SetHttpHeaderStepCustomizer extends
        com.cisco.wf.steps.http.AbstractCustomizer implements
        ExtendedCustomizerUI {
    /**
     * Set only by setObject; getContext dereferences it, so no handler that calls getContext may
     * run before setObject.
     */
    protected SetHttpHeaderStep theBean;
    /**
     * Holds the listeners registered through add/removePropertyChangeListener; canClose fires its
     * change events here.
     */
    protected PropertyChangeSupport support;

    private static final String HELPTAG = "sethttpsessioninfo";

    /**
     * Holds one MyCookie per row of cookieMList, in the same order; row i's name cell and element
     * i must be added and removed together, because canClose reads cookie values by row index.
     */
    private transient Vector myListOfCookies = new Vector();

    /**
     * Field initializers run before this body, so Basic and the other widgets already exist here
     * even though they are declared further down.
     */
    public SetHttpHeaderStepCustomizer() {
        support = new PropertyChangeSupport( this );

        setSize(456,240);
        getInsets();
        try
        {
            String[] tempString = null;

            tempString = new String[3];
            tempString[0] = "General";
            tempString[1] = "Headers";
            tempString[2] = "Cookies";
            Basic.setPanelLabels( tempString);
        }
            catch(java.beans.PropertyVetoException e) {}
        add(Basic);
        Basic.setBounds(0,0,444,228);
        // All three panels get identical bounds (12,33,420,184) inside the tab panel; Headers and
        // Cookies start hidden and the tab panel switches which one shows.
        generalPanel.setLayout(null);
        Basic.add(generalPanel);
        generalPanel.setBounds(12,33,420,184);
        contactLabel.setText("Http Contact:");
        generalPanel.add(contactLabel);
        contactLabel.setBounds(12,15,84,24);
        generalPanel.add(contactChoice);
        contactChoice.setBounds(96,15,156,21);
        // Index 0 is the fixed default entry; setObject appends the contact variable names after
        // it.
        contactChoice.addItem("--Triggering Contact--");
        //Select the default
        try
        {
          // A failed selection is swallowed so construction continues.
          contactChoice.select(0);
        }
        catch (IllegalArgumentException x) {}
        HeadersPanel.setLayout(null);
        Basic.add(HeadersPanel);
        HeadersPanel.setBounds(12,33,420,184);
        HeadersPanel.setVisible(false);
        try { lstParameter.setHeadingBg(new java.awt.Color(212,208,200)); }
            catch(java.beans.PropertyVetoException e) {}
        try
        {
            String[] tempString2 = null;

            tempString2 = new String[2];
            tempString2[0] = "Header";
            tempString2[1] = "Variable";
            lstParameter.setHeadings( tempString2);
        }
            catch(java.beans.PropertyVetoException e) {}
        HeadersPanel.add(lstParameter);
        lstParameter.setBackground(java.awt.Color.white);
        lstParameter.setBounds(12,15,324,156);
        btnAdd.setLabel("Add...");
        HeadersPanel.add(btnAdd);
        btnAdd.setBackground(java.awt.Color.lightGray);
        btnAdd.setBounds(348,51,56,24);
        btnDelete.setLabel("Delete");
        HeadersPanel.add(btnDelete);
        btnDelete.setBackground(java.awt.Color.lightGray);
        btnDelete.setBounds(348,123,56,24);
        btnModify.setLabel("Modify...");
        HeadersPanel.add(btnModify);
        btnModify.setBackground(java.awt.Color.lightGray);
        btnModify.setBounds(348,87,56,24);
        CookiePanel.setLayout(null);
        Basic.add(CookiePanel);
        CookiePanel.setBounds(12,33,420,184);
        CookiePanel.setVisible(false);
        try { cookieMList.setHeadingBg(new java.awt.Color(212,208,200)); }
            catch(java.beans.PropertyVetoException e) {}
        try
        {
            String[] tempString3 = null;

            tempString3 = new String[1];
            tempString3[0] = "Cookie(s)";
            cookieMList.setHeadings( tempString3);
        }
            catch(java.beans.PropertyVetoException e) {}
        CookiePanel.add(cookieMList);
        cookieMList.setBackground(java.awt.Color.white);
        cookieMList.setBounds(12,15,324,156);
        cookieBtnAdd.setLabel("Add...");
        CookiePanel.add(cookieBtnAdd);
        cookieBtnAdd.setBackground(java.awt.Color.lightGray);
        cookieBtnAdd.setBounds(348,51,56,24);
        cookieBtnDelete.setLabel("Delete");
        CookiePanel.add(cookieBtnDelete);
        cookieBtnDelete.setBackground(java.awt.Color.lightGray);
        cookieBtnDelete.setBounds(348,123,56,24);
        cookieBtnModify.setLabel("Modify...");
        CookiePanel.add(cookieBtnModify);
        cookieBtnModify.setBackground(java.awt.Color.lightGray);
        cookieBtnModify.setBounds(348,87,56,24);
        try
        {
            // Opens on the General tab.
            Basic.setCurrentPanelNdx( 0);
        }
            catch(java.beans.PropertyVetoException e) {}

        // One listener serves all six buttons and dispatches on the event source.
        SymAction lSymAction = new SymAction();
        btnAdd.addActionListener(lSymAction);
        btnDelete.addActionListener(lSymAction);
        btnModify.addActionListener(lSymAction);
        cookieBtnAdd.addActionListener(lSymAction);
        cookieBtnDelete.addActionListener(lSymAction);
        cookieBtnModify.addActionListener(lSymAction);
    }


    TabPanel Basic = new symantec.itools.awt.TabPanel();
    Panel generalPanel = new java.awt.Panel();
    Label contactLabel = new java.awt.Label();
    Choice contactChoice = new java.awt.Choice();
    Panel HeadersPanel = new java.awt.Panel();
    MultiList lstParameter = new symantec.itools.awt.MultiList();
    Button btnAdd = new java.awt.Button();
    Button btnDelete = new java.awt.Button();
    Button btnModify = new java.awt.Button();
    Panel CookiePanel = new java.awt.Panel();
    MultiList cookieMList = new symantec.itools.awt.MultiList();
    Button cookieBtnAdd = new java.awt.Button();
    Button cookieBtnDelete = new java.awt.Button();
    Button cookieBtnModify = new java.awt.Button();

    public void setObject( Object bean )
    {
        //instantiate headers and cookies list
        theBean = (SetHttpHeaderStep) bean;
        // Asks the bean for its contact variables; a null result leaves only the default entry.
        String[] contactVariableNames = theBean.getVariableNamesFromContext(BaseStep.CONTACT_TYPE);
        if ( contactVariableNames != null)
        {
          for (int i = 0; i < contactVariableNames.length; i++)
          {
            contactChoice.addItem(contactVariableNames[i]);
          }
        }
        // Selects the bean's stored contact name among the entries just added.
        contactChoice.select(theBean.getContactVarName());
        WFContextDefinition wfcontext;
        wfcontext = getContext( );
        // Without a context the header and cookie tables stay empty; canClose checks the same
        // condition and then leaves the bean's lists alone.
        if(wfcontext == null)
        {
            return;
        }
        // Headers and variables are parallel vectors: row i gets name i in column 0 and variable i
        // in column 1, so listVariable must be at least as long as listName.
        Vector listName = theBean.getListHeader();
        Vector listVariable = theBean.getListVariable();
        for (int i = 0; i < listName.size(); i++) {
            lstParameter.addTextCell(i, 0, (String)listName.elementAt(i));
            lstParameter.addTextCell(i, 1, (String)listVariable.elementAt(i));
        }

      Vector listCookie = theBean.getListCookie();
      Vector listCookieVariable = theBean.getListCookieVariable();
      // Only the cookie name is shown in the table; the whole cookie goes into myListOfCookies at
      // the same index.
      for (int i = 0; i < listCookie.size(); i++)
      {
          cookieMList.addTextCell(i, 0, (String)listCookie.elementAt(i));
          MyCookie myCookie = (MyCookie)listCookieVariable.elementAt(i);
          // Stores the result of clone() rather than the bean's own element, so the cookie dialogs
          // work on the objects held in this list until canClose hands the list back.
          myListOfCookies.addElement(myCookie.clone());
      }
    }

    public String getHelpTag( )
    {
	    return HELPTAG;
    }


    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        support.removePropertyChangeListener(listener);
    }


    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Reports the tab panel's bounds, which the constructor sets to 444 by 228.
     */
    public Dimension getPreferredSize() {
        Rectangle myRect = Basic.getBounds();

        return new Dimension(myRect.getSize());
    }

    WFContextDefinition getContext( )
    {
        // Follows bean to container to context definition and returns null if either link is
        // missing.
        WFWorkflow container = theBean.getContainer();
        if (container == null)
            return null;

        WFContextDefinition contextDefinition = container.getContextDefinition();
        if(contextDefinition == null)
        {
            return null;
        }

        return contextDefinition;
    }

    boolean restoreDataValid()
    {
        // True exactly when getContext finds a context, the same test setObject uses to decide
        // whether the tables were loaded.
        WFContextDefinition contextDefinition = getContext( );
        if(contextDefinition == null)
        {
            return false;
        }
        return true;
    }

    /***************************************************************************
    * Called to close the customizer. Do any last minute data
    * validation here.
    *
    * Returns true if the data was valid and stored in the bean,
    * false if validation failed.
    ***************************************************************************/
    public boolean canClose( ) {
    // The contact choice is saved first, so it is stored even when later validation returns false.
    String contactVarName = contactChoice.getSelectedItem();
    theBean.setContactVarName(contactVarName);
    // Headers and cookies were not loaded without a context; keep the bean's stored lists.
    if (!restoreDataValid()) {
        // With null old and new values, PropertyChangeSupport always delivers the event, so
        // listeners learn that something changed without a property name.
        support.firePropertyChange(null, null, null);
        return true;
    }
        // Headers go into new vectors and reach the bean only after every row passes. For example,
        // if row 1 of two has an empty variable, the "Invalid value" box appears, false is
        // returned and the bean keeps its previous header lists.
        int numOfRows = lstParameter.getNumberOfRows();
     Vector listName = new Vector(numOfRows);
     Vector listVariable = new Vector(numOfRows);
     for (int i = 0; i < numOfRows; i++) {
     String name = lstParameter.getCellText(i, 0);
     if (name == null || name.length() == 0) {
     popErrorDlg("Parameter Error", "Invalid name");
     return false ;
     }
     listName.addElement(name);
     String value = lstParameter.getCellText(i, 1);
     if (value == null || value.length() == 0) {
     popErrorDlg("Parameter Error", "Invalid value");
     return false ;
     }
     listVariable.addElement(value);
     }
     theBean.setListHeader(listName);
     theBean.setListVariable(listVariable);
     //set cookielist
     numOfRows = cookieMList.getNumberOfRows();
     Vector CookielistName = new Vector(numOfRows);
     for (int i = 0; i < numOfRows; i++) {
     String name = cookieMList.getCellText(i, 0);
     if (name == null || name.length() == 0) {
     // i is the zero-based row index.
     popErrorDlg("Cookie(" + i + ")" + "has parameter error", "Invalid name");
     return false ;
     }
     CookielistName.addElement(name);
     // The value check reads the MyCookie at the same index, which relies on myListOfCookies
     // staying aligned with the table rows.
     MyCookie myCookie = (MyCookie) myListOfCookies.elementAt(i);
     String value = myCookie.getValue();
     if (value == null || value.length() == 0) {
     popErrorDlg("Cookie(" + i + ")" + "has parameter error", "Invalid value");
     return false ;
     }
     }
     theBean.setListCookie(CookielistName);
     // Hands over myListOfCookies itself, not a new vector.
     theBean.setListCookieVariable(myListOfCookies);
     support.firePropertyChange(null, null, null);
        return  true;
    }



    // -------------------------------------------------------------------------
    // This is the local action listener
    class SymAction implements java.awt.event.ActionListener
    {
        /**
         * Each source matches at most one button, so only one handler runs per event even though
         * the cookie checks form a separate if-chain.
         */
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();

            if (object == btnAdd)
                btnAdd_ActionPerformed(event);
            else if (object == btnDelete)
                btnDelete_ActionPerformed(event);
            else if (object == btnModify)
                btnModify_ActionPerformed(event);
            if (object == cookieBtnAdd)
                cookieBtnAdd_ActionPerformed(event);
            else if (object == cookieBtnDelete)
                cookieBtnDelete_ActionPerformed(event);
            else if (object == cookieBtnModify)
                cookieBtnModify_ActionPerformed(event);
        }
    }

    void btnAdd_ActionPerformed(java.awt.event.ActionEvent event) {
        // The dialog is modal, so show() blocks until it closes; the fresh Frame only serves as
        // its owner.
        SetHttpHeaderStepHeaderDlg dlg = new SetHttpHeaderStepHeaderDlg( new java.awt.Frame() );
        dlg.setName("");
        dlg.setVariable("");
        dlg.setContext(getContext());
        // setObject copies the blank name and variable into the dialog's widgets and resets its OK
        // flag, so it must follow the setters.
        dlg.setObject();
        dlg.show();
        if (dlg.getDialogOk() == false)
            return;
        // Appends at the index equal to the current row count; with 3 rows, for example, the new
        // header becomes row 3 and is selected.
        int row = lstParameter.getNumberOfRows();
        lstParameter.addTextCell(row, 0, dlg.getName());
        lstParameter.addTextCell(row, 1, dlg.getVariable());
        lstParameter.selectRow(row);
        lstParameter.redraw();

    }

    void btnDelete_ActionPerformed(java.awt.event.ActionEvent event)
    {
        int row = lstParameter.getSelectedRow();
        if (row < 0) // no selection
            return;

        lstParameter.removeRow(row);
        // Moves the selection to the row above. Deleting row 0 selects the new row 0 if any rows
        // remain. Deleting the only row selects nothing, because 0 is not less than 0.
        if (row > 0)
            row--;
        if (row < lstParameter.getNumberOfRows())
            lstParameter.selectRow(row);

    }

    void btnModify_ActionPerformed(java.awt.event.ActionEvent event)
    {
        SetHttpHeaderStepHeaderDlg dlg = new SetHttpHeaderStepHeaderDlg(new java.awt.Frame() );
        int row = lstParameter.getSelectedRow();
         // The dialog is already built before this check; with no selection it is left unused.
         if (row == -1 ) return;
		 dlg.setName(lstParameter.getCellText(row, 0));
        dlg.setVariable(lstParameter.getCellText(row, 1));
        dlg.setContext(getContext());
        dlg.setObject();
        dlg.show();
        if (dlg.getDialogOk() == false)
            return;

        // Writes the edited name and variable back into the selected row instead of adding a new
        // row.
        lstParameter.addTextCell(row, 0, dlg.getName());
        lstParameter.addTextCell(row, 1, dlg.getVariable());
        lstParameter.selectRow(row);
        lstParameter.redraw();
    }

    //**********Cookie panel methods
    void cookieBtnAdd_ActionPerformed(java.awt.event.ActionEvent event)
    {
        SetHttpCookieDialog dlg = new SetHttpCookieDialog( new java.awt.Frame() );

        // The dialog receives this new cookie; after OK its name is read back for the row label
        // and the object itself is stored.
        MyCookie myCookie = new MyCookie();

        dlg.setContext(getContext());
        dlg.setCookie(myCookie);
        dlg.setObject();
        dlg.show();
        if (dlg.getDialogOk() == false)
            return;

        //add new cookie for this Cookie
        myListOfCookies.addElement(myCookie);

        int row = cookieMList.getNumberOfRows();
        cookieMList.addTextCell(row, 0, myCookie.getName());
        cookieMList.selectRow(row);
        cookieMList.redraw();
    }

    void cookieBtnDelete_ActionPerformed(java.awt.event.ActionEvent event) {
        int row = cookieMList.getSelectedRow();
        if (row < 0) // no selection
        return;
        cookieMList.removeRow(row);
        // Removes the cookie at the same index so the vector stays aligned with the table.
        myListOfCookies.removeElementAt(row);
        if (row > 0)
            row--;
        if (row < cookieMList.getNumberOfRows())
            cookieMList.selectRow(row);

    }

    void cookieBtnModify_ActionPerformed(java.awt.event.ActionEvent event) {

        SetHttpCookieDialog dlg = new SetHttpCookieDialog( new java.awt.Frame() );
        int row = cookieMList.getSelectedRow();
        if (row < 0) // no selection
            return;
        dlg.setContext(getContext());

        // The stored MyCookie itself goes to the dialog, and after OK its name is read back from
        // that same object.
        MyCookie myCookie = (MyCookie) myListOfCookies.elementAt(row);
        dlg.setCookie(myCookie);


        dlg.setObject();

        dlg.show();
        if (dlg.getDialogOk() == false)
        return;

        //refresh the row of the edited cookie
        cookieMList.selectRow(row);

        cookieMList.addTextCell(row, 0, myCookie.getName());

        cookieMList.redraw();

    }


    void popErrorDlg(String title, String errMsg) {

        // Places the box at the parent's origin plus one eighth of its width and one quarter of
        // its height; a parent at (100,50) sized 800 by 400, for example, gives (200,150).
        // getParent() must be non-null.
        CoreMessageBox myDlg = new CoreMessageBox( new Frame() );
        Dimension dim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + dim.width/8;
        int y = this.getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
    }

}
