/*
 * Edits a database-write step through four AWT tabs: a resource name and database profile, the SQL
 * text, a test run, and a comment. setObject copies the step's saved values into the controls and
 * fills the database and table drop-downs from serialized schema files under user.dir\schema.
 * canClose checks the input, creates or updates the step's DB resource, and then writes the values
 * back to the step. The Execute button looks up a remote subsystem over RMI, has the step tokenize
 * the SQL against the workflow context, and shows the returned row count. setObject must run
 * before any other method here, because they all read theBean.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every component is placed by absolute bounds on null-layout panels. Apart from the controls,
 * theBean is this customizer's only link to the step.
 */
public  class DBWriteStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI
{

   /**
    * Set only by setObject, which casts its argument, so passing anything but a DBWriteStep fails
    * with ClassCastException.
    */
   protected DBWriteStep theBean;

   transient String variableNames[] = null;
   transient Object variableValues[] = null;
   transient Class variableTypes[] = null;

   /**
    * Returned unchanged by getHelpTag.
    */
   private static final String helpTag = "DBWrite";

   public DBWriteStepCustomizer()
   {
      //{{INIT_CONTROLS
      setSize(372,360);
      // The four labels follow the order in which the panels are added to tabPanel below: general,
      // SQL, test, comments. A veto on the labels is ignored.
      try { String[] tempString=new String[4];tempString[0]="General    ";tempString[1]="SQL       ";tempString[2]="Test         "; tempString[3] = "Comments";tabPanel.setPanelLabels(tempString);} catch (PropertyVetoException e) { }
      add(tabPanel);
      tabPanel.setBounds(0,0,360,330);
      // With a null layout, the setBounds calls are the only thing that positions each control.
      generalPanel.setLayout(null);
      tabPanel.add(generalPanel);
      generalPanel.setBounds(12,33,336,256);
      dbResourceLabel.setText("DB Resource Name:");
      generalPanel.add(dbResourceLabel);
      dbResourceLabel.setBounds(12,15,120,24);
      generalPanel.add(dbResourceChoice);
      dbResourceChoice.setBounds(132,15,196,25);
      databaseNameLabel.setText("DB Profile Name:");
      generalPanel.add(databaseNameLabel);
      databaseNameLabel.setBounds(12,63,108,24);
      refreshSchemaButton.setLabel("Refresh Database Schema");
      generalPanel.add(refreshSchemaButton);
      refreshSchemaButton.setBackground(java.awt.Color.lightGray);
      refreshSchemaButton.setBounds(72,123,168,28);
      refreshSchemaButton.setEnabled(false);
      generalPanel.add(databaseNameChoice);
      databaseNameChoice.setBounds(132,63,192,21);
      sqlPanel.setLayout(null);
      tabPanel.add(sqlPanel);
      sqlPanel.setBounds(12,33,336,256);
      // The SQL, test and comment panels all start hidden, and the general tab is made current
      // when the listeners are registered.
      sqlPanel.setVisible(false);
      sqlLabel.setText("Enter SQL command to be executed:");
      sqlPanel.add(sqlLabel);
      sqlLabel.setBounds(12,15,204,24);
      sqlExampleLabel2.setText("UPDATE tbl SET fld1 = val1 WHERE keyfld = $keyvar");
      sqlPanel.add(sqlExampleLabel2);
      sqlExampleLabel2.setFont(new Font("Dialog", Font.PLAIN, 10));
      sqlExampleLabel2.setBounds(24,63,264,20);
      sqlExampleLabel3.setText("INSERT INTO tbl[(column[, ...])] VALUES (expression[, ...])");
      sqlPanel.add(sqlExampleLabel3);
      sqlExampleLabel3.setFont(new Font("Dialog", Font.PLAIN, 10));
      sqlExampleLabel3.setBounds(24,87,276,20);
      sqlPanel.add(sqlTextArea);
      sqlTextArea.setBounds(12,111,312,76);
      sqlExampleLabel1.setText("For Example:");
      sqlPanel.add(sqlExampleLabel1);
      sqlExampleLabel1.setFont(new Font("Dialog", Font.PLAIN, 10));
      sqlExampleLabel1.setBounds(12,39,72,24);
      selectTableLabel.setText("Show all fields (select table):");
      sqlPanel.add(selectTableLabel);
      selectTableLabel.setBounds(12,195,180,24);
      sqlPanel.add(tableNameChoice);
      tableNameChoice.setBounds(12,219,192,40);
      testPanel.setLayout(null);
      tabPanel.add(testPanel);
      testPanel.setBounds(12,33,336,256);
      testPanel.setVisible(false);
      executeButton.setLabel("Execute");
      testPanel.add(executeButton);
      executeButton.setBackground(java.awt.Color.lightGray);
      executeButton.setBounds(108,123,108,36);
      // Execute starts disabled and setObject enables it once there is a step to test.
      executeButton.setEnabled(false);
      // sqlText is a read-only copy of sqlTextArea, kept in step by SymText, so the test tab shows
      // the statement being run.
      sqlText.setEditable(false);
      testPanel.add(sqlText);
      sqlText.setBounds(12,39,312,72);
      sqlDisplayLabel.setText("SQL command entered:");
      testPanel.add(sqlDisplayLabel);
      sqlDisplayLabel.setBounds(12,15,144,24);
      // Read-only; executeButton_ActionPerformed fills it with the row count from the test run.
      resultText.setEditable(false);
      testPanel.add(resultText);
      resultText.setBounds(144,171,72,24);
      queryTestResultLabel.setText("Number of rows altered:");
      testPanel.add(queryTestResultLabel);
      queryTestResultLabel.setBounds(12,171,132,24);
      commentPanel.setLayout(null);
      tabPanel.add(commentPanel);
      commentPanel.setBounds(12,33,336,256);
      commentPanel.setVisible(false);
      commentPanel.add(commentTextArea);
      commentTextArea.setBounds(12,39,312,156);
      commentLabel.setText("Enter comment text here (optional).");
      commentPanel.add(commentLabel);
      commentLabel.setBounds(12,15,204,24);
      //}}
      //{{REGISTER_LISTENERS
      try { tabPanel.setCurrentPanelNdx(0); } catch (PropertyVetoException e) { }
      // One SymAction instance serves three sources (refresh button, database combo, Execute) and
      // routes by event source; the table Choice gets an item listener and the SQL area a text
      // listener.
      SymAction lSymAction = new SymAction();
      refreshSchemaButton.addActionListener(lSymAction);
      SymItem lSymItem = new SymItem();
      databaseNameChoice.addActionListener(lSymAction);
      executeButton.addActionListener(lSymAction);
      SymText lSymText = new SymText();
      sqlTextArea.addTextListener(lSymText);
      tableNameChoice.addItemListener(lSymItem);
      //}}
   }

   //{{DECLARE_CONTROLS
   symantec.itools.awt.TabPanel tabPanel = new symantec.itools.awt.TabPanel();
   java.awt.Panel generalPanel = new java.awt.Panel();
   java.awt.Label dbResourceLabel = new java.awt.Label();
   java.awt.TextField dbResourceChoice = new java.awt.TextField();
   java.awt.Label databaseNameLabel = new java.awt.Label();
   java.awt.Button refreshSchemaButton = new java.awt.Button();
   symantec.itools.awt.ComboBox databaseNameChoice = new symantec.itools.awt.ComboBox(true,true);
   java.awt.Panel sqlPanel = new java.awt.Panel();
   java.awt.Label sqlLabel = new java.awt.Label();
   java.awt.Label sqlExampleLabel2 = new java.awt.Label();
   java.awt.Label sqlExampleLabel3 = new java.awt.Label();
   /**
    * The last argument, 1, is TextArea.SCROLLBARS_VERTICAL_ONLY, so long SQL wraps instead of
    * scrolling sideways.
    */
   java.awt.TextArea sqlTextArea = new java.awt.TextArea("",0,0,1);
   java.awt.Label sqlExampleLabel1 = new java.awt.Label();
   java.awt.Label selectTableLabel = new java.awt.Label();
   java.awt.Choice tableNameChoice = new java.awt.Choice();
   java.awt.Panel testPanel = new java.awt.Panel();
   java.awt.Button executeButton = new java.awt.Button();
   java.awt.TextArea sqlText = new java.awt.TextArea();
   java.awt.Label sqlDisplayLabel = new java.awt.Label();
   java.awt.TextField resultText = new java.awt.TextField();
   java.awt.Label queryTestResultLabel = new java.awt.Label();

   java.awt.Panel commentPanel = new java.awt.Panel();
   java.awt.TextArea commentTextArea = new java.awt.TextArea();
   java.awt.Label commentLabel = new java.awt.Label();
   //}}


   public void addPropertyChangeListener(PropertyChangeListener listener) {
   }

   public void removePropertyChangeListener(PropertyChangeListener listener) {
   }

   /**
    * The controls are loaded in a fixed order: the resource name, then the database list, then the
    * table list, then the SQL and comment text.
    */
   public void setObject(Object bean)
   {
       theBean = (DBWriteStep)bean;

       //=========================
       // Set saved DB Resource name in the resource name field.
       //=========================
       String savedQueryName = theBean.getDBResourceName();
       if (savedQueryName != null)
       {
           dbResourceChoice.setText(savedQueryName);
       }

       //=========================
       // Attempt to populate the database names combo box.  Note that
       // the dsnname schema file may not exist.
       //=========================
       populateDatabaseNameChoice();
       // This has to follow populateDatabaseNameChoice, because the table schema file name is
       // built from databaseNameChoice's current text.
       populateTableNameChoice();

       //=========================
       // Set the saved sqlStatement in the sql text box.
       //=========================
       sqlTextArea.setText(theBean.getSQL());
       // The text is copied here as well, so the test tab shows the saved SQL before any text
       // event has fired.
       sqlText.setText(sqlTextArea.getText());
       commentTextArea.setText(theBean.getComment());
       executeButton.setEnabled(true);
  }

   /**
    * Reads databaseNames.schema as a stream of serialized Strings until the end of the stream. For
    * example, with user.dir set to C:\app the file read is C:\app\schema\databaseNames.schema,
    * built with hard-coded backslash separators.
    */
   private void populateDatabaseNameChoice()
   {
      String strProp = System.getProperty("user.dir");
      String schemaDir = strProp + "\\schema";
      FileInputStream istream = null;
      ObjectInputStream fp = null;
      String savedDatabaseName = theBean.getDatabaseName();

      try
      {
          // The saved name is added first, so it still appears and stays selected when no schema
          // file exists and the method skips the rest.
          if (savedDatabaseName != null)
         {
           //=======================
           // If there is a database name saved into the private context of the step,
           // then make sure that it appears in the drop down selector.
           //=======================
           databaseNameChoice.addItem(savedDatabaseName);
           databaseNameChoice.select(savedDatabaseName);
         }
      } catch (PropertyVetoException e) { }

      File f = new File(schemaDir + "\\" + "databaseNames.schema");

      if ( (f == null) || (f != null && f.exists()) )
      {
         try {
            istream = new FileInputStream(schemaDir + "\\" + "databaseNames.schema");
            fp = new ObjectInputStream(istream);
         } catch (java.io.EOFException e) {
        } catch (java.io.IOException e) {
           // An I/O failure on open returns early, leaving the list with only the saved name added
           // above.
           return;
        }

         // Clearing keeps repeated calls (setObject, refresh) from duplicating entries. It also
         // removes the saved name added above, which the end-of-file handler adds back if the file
         // lacks it.
         databaseNameChoice.clear();

         //======================
         // DSN names read from the schema file, used below to check whether
         // the saved database name is already listed.
         //======================
         Vector dsnNames = new Vector(5);

         try {
             String s;
             // Reading normally stops by EOFException, so the EOFException handler below is where
             // a complete read finishes and the saved name is merged in.
             while ((s = (String)fp.readObject()) != null) {
                 databaseNameChoice.addItem(s);
                 dsnNames.addElement(s);
             }
         } catch (java.io.EOFException e) {
             try {
                boolean match = false;
                // The comparison ignores case. A saved "sales" with "SALES" in the file counts as
                // a match and is not appended a second time.
                if (savedDatabaseName != null && (!"".equalsIgnoreCase(savedDatabaseName)))
                {
                    //================
                    // Append the saved database name to the drop down -
                    // if it is not in there.
                    //================
                    for (Enumeration it = dsnNames.elements(); it.hasMoreElements();)
                    {
                        String name = (String)it.nextElement();

                        if (name.equalsIgnoreCase(savedDatabaseName))
                        {
                           match = true;
                           break;
                        }
                    }
                    if (!match)
                    {
                        System.out.println("Adding dsn name to list");
                        databaseNameChoice.addItem(savedDatabaseName);
                    }
                }
             } catch (Exception ew) {}
         } catch (Exception e) {
            invokeMessageBox("Error reading database Schema", "Exception: " + e.toString());
         }

         try {
             // A non-empty saved name is selected again; otherwise entry 0 is deselected, so
             // nothing appears chosen.
             if (savedDatabaseName != null && (!"".equalsIgnoreCase(savedDatabaseName)))
             {
                 databaseNameChoice.select(savedDatabaseName);
             }
             else
             {
                 databaseNameChoice.deselect(0);
             }
         } catch (PropertyVetoException e) { }

         try { istream.close(); } catch (Exception e) { System.out.println("Exception on close:  " + e.toString()); }
      } else
       {
           System.out.println("No need to populate database names since no schema found");
       }
   }

   /**
    * Reads the table list from a file named after the database currently in the combo. For
    * database "orders" that is schema\orders_tableNames.schema, and an empty combo gives
    * schema\_tableNames.schema.
    */
   private void populateTableNameChoice()
   {
       String strProp = System.getProperty("user.dir");
       String schemaDir = strProp + "\\schema";
       FileInputStream tistream = null;
       ObjectInputStream tp = null;
       String savedTableName = theBean.getTableName();

       try
       {
           // As with databases, the saved table is shown even when no schema file is found.
           if (savedTableName != null)
           {
             //=======================
             // If there is a table name saved into the private context of the step,
             // then make sure that it appears in the drop down selector.
             //=======================
             tableNameChoice.addItem(savedTableName);
             tableNameChoice.select(savedTableName);
           }
       } catch (Exception e) {};

   //=========
   // If a database has not been selected, then possibly the schema-file for the
   // tables has not been written.
   //=========
   File f = new File(schemaDir + "\\" + databaseNameChoice.getText() + "_tableNames.schema");

   if ( (f == null) || (f != null && f.exists()) )
   {
       try {
          tistream = new FileInputStream(schemaDir + "\\" + databaseNameChoice.getText()  + "_tableNames.schema");
          tp = new ObjectInputStream(tistream);
       } catch (java.io.IOException e) {
          // Unlike the database list, failing to open the table file is reported to the user.
          invokeMessageBox("Error reading database Schema", "File I/O exception occurred");
          return;
      }

      // removeAll drops the saved table added above, and it is not added back, so it can be
      // reselected only if the file lists it.
      tableNameChoice.removeAll();
      String table = null;

      try {
          while ((table = (String)tp.readObject()) != null) {
          tableNameChoice.addItem(table);
          }
   }  catch (java.io.EOFException ee)
   {

        } catch (Exception ep) {
          invokeMessageBox("Error reading database Schema", "Exception: " + ep.toString());
      }

      // The stream is closed before the selection is restored, and a failed close is only logged.
      try { tistream.close(); } catch (Exception et) { System.out.println("Exception on close:  " + et.toString()); }
      try {
           if (savedTableName != null && (!"".equalsIgnoreCase(savedTableName)))
           {
                tableNameChoice.select(savedTableName);
           } else
           {
               tableNameChoice.select("");
           }
      } catch (Exception t) { }
   }
    else
   {
     System.out.println("No need to populate table names since no schema found");
   }
   }


   private void populateFieldNameChoice()
   {
   }

   /**
    * Reaches the workflow by casting the step to WFJBStep. Returns null when the step has no
    * container or the container has no context definition, and the caller passes that null
    * straight to parseSQL.
    */
   WFContextDefinition getContextDefinition()
   {
      WFWorkflow container = ((com.cisco.wfapi.step.jbstep.WFJBStep)theBean).getContainer();

      if (container == null)
      {
         return null;
      }

      WFContextDefinition context = container.getContextDefinition();

      if (context == null)
      {
         return null;
      }
      return context;
   }

   /**
    * Reports the tab panel's bounds (360 by 330), not the 372 by 360 given to setSize in the
    * constructor.
    */
   public Dimension getPreferredSize()
   {
      Rectangle preferredSize = tabPanel.getBounds();
      return new Dimension(preferredSize.getSize());
   }

    /**
     * Checks run in order: the SQL must be non-empty, its first word must be allowed, and the DB
     * resource must be valid. Only after all of them pass is anything written to the step, so
     * returning false leaves the step unchanged.
     */
    public boolean canClose()
    {
            String databaseName = databaseNameChoice.getText();
            String dbResourceName = dbResourceChoice.getText();
            String sqlStmt = sqlTextArea.getText();
            String tableName = tableNameChoice.getSelectedItem();

            if (sqlStmt == null || (sqlStmt.length() == 0))
            {
                invokeMessageBox("Invalid Parameter", "Please configure SQL Statement");
                return false;
            }
            // Only text before the first space is checked. "UPDATE tbl SET ..." passes, "SELECT *
            // FROM t" is rejected, and a statement with no space at all skips this check.
            int spaceIdx = sqlStmt.indexOf(' ');


            if (spaceIdx != -1)
            {
                String sqlCmd = sqlStmt.substring(0,spaceIdx);
               if (!sqlCmd.equalsIgnoreCase("insert") && !sqlCmd.equalsIgnoreCase("update")
                             && !sqlCmd.equalsIgnoreCase("delete"))
               {
                   invokeMessageBox("Invalid SQL Command","Only INSERT, UPDATE, or DELETE is allowed.");
                   return false;
               }
            }
            // There are three cases. If the name is unchanged (ignoring case), the existing
            // resource gets the new database name. If the name changed, a new resource is added
            // and the old one deleted. If there was no old name, a new resource is added.
            String oldQueryName = theBean.getDBResourceName();
       if (oldQueryName != null && (oldQueryName.length() != 0))
       {
            if (oldQueryName.equalsIgnoreCase(dbResourceName))
            {
                // If the resource name is the same, then pull out the resource object and just
                // updated the object values of that resource.  Then the old object will be updated in the
                // context storage
                Object obj = theBean.getResourceObject(oldQueryName);
                if (obj != null && obj instanceof com.cisco.wf.steps.ivr.DBConResource)
                {
                    DBConResource dbResource = (DBConResource)obj;
                    // Confirms that the stored object carries the old name in exact case before
                    // its database name is changed in place.
                    if (oldQueryName.equals(dbResource.getDBResourceName()))
                    {
                        dbResource.setDBName(databaseName);
                    }
                }
            } else
            {
                // If the resource-name is different then create a new resource object
                if (dbResourceName == null || dbResourceName.length() == 0)
                {
                    invokeMessageBox("Invalid Parameter", "Please configure DB Resource");
                    return false;
                }

                // The new resource is added before the old one is deleted, so a failed add keeps
                // the old resource and its name on the step.
                if (!addDBResource(dbResourceName,databaseName))
                {
                    return false;
                }
                theBean.deleteResourceFromPrivateContext(oldQueryName);
            }
        } else
       {
           if (dbResourceName == null || dbResourceName.length() == 0)
           {
               invokeMessageBox("Invalid Parameter", "Please configure DB Resource");
              return false;
           }

           if (!addDBResource(dbResourceName,databaseName))
           {
               return false;
           }
       }

            // The table name is written only when one is selected; otherwise the step keeps its
            // earlier table.
            theBean.setComment(commentTextArea.getText());
            theBean.setDatabaseName(databaseName);
            if (tableName != null && tableName.length() > 0)
            {
              theBean.setTableName(tableName);
            }
            theBean.setSQL(sqlTextArea.getText());
            return true;
    }

   /**
    * Stores a new DBConResource in the step's private context under qName. Any exception there is
    * shown to the user and returns false before setDBResourceName runs, so the step's resource
    * name changes only on success.
    */
   private boolean addDBResource(String qName, String dbName) {
        DBConResource dbResObj = new DBConResource(qName,dbName);
        try
        {
           theBean.addResourceNameToPrivateCtx(qName, "com.cisco.wf.steps.ivr.DBConResource", dbResObj);
        } catch (Exception e)
        {
            invokeMessageBox("DB Resource Name",e.toString());
            return false;
        }

       theBean.setDBResourceName(qName);

       return true;
   }

    private void invokeMessageBox(String title, String errMsg)
    {
    // The dialog is owned by a new Frame and placed one eighth of the width and one quarter of the
    // height in from the parent's top-left. A parent at (100,50) sized 400 by 300 puts it at
    // (150,125). This needs getParent() to be non-null.
    WFMessageBox myDlg = new WFMessageBox(new java.awt.Frame ());
        java.awt.Dimension dim = getParent().getSize();
        int x=getParent().getLocation().x+dim.width/8;
        int y=getParent().getLocation().y+dim.height/4;
        myDlg.setLocation(x,y);
    myDlg.setTitle(title);
    myDlg.setText(errMsg);
    myDlg.show();
    }

   class SymAction implements java.awt.event.ActionListener
   {
      public void actionPerformed(java.awt.event.ActionEvent event)
      {
         java.lang.Object object = event.getSource();
         // Each source is tested separately by identity, so an event runs at most the one handler
         // whose component raised it.
         if (object == refreshSchemaButton)
            refreshSchemaButton_ActionPerformed(event);
         if (object == executeButton)
            executeButton_ActionPerformed(event);
         if (object == databaseNameChoice)
            databaseNameChoice_ActionPerformed(event);

      }
   }

/**
 * disableRefresh and enableRefresh swap the button label along with its enabled state, so the user
 * can see that a load is under way.
 */
protected void disableRefresh()
   {
      refreshSchemaButton.setLabel("Loading...");
      refreshSchemaButton.setEnabled(false);
   }

   protected void enableRefresh()
   {
      refreshSchemaButton.setLabel("Refresh Database Schema");
      refreshSchemaButton.setEnabled(true);
   }

   /**
    * On failure, the button is restored and the lists are not reloaded. On success, both lists are
    * re-read, databases before tables, since the table file depends on the chosen database.
    */
   void refreshSchemaButton_ActionPerformed(ActionEvent event)
   {
      disableRefresh();

      try
      {
         theBean.getSchemaFromDatabase();
      } catch (Exception e)
      {
         invokeMessageBox("GetDataSource Error",e.toString());
         enableRefresh();
         return;
      }

      populateDatabaseNameChoice();
      populateTableNameChoice();

      enableRefresh();
   }

   class SymItem implements java.awt.event.ItemListener
   {
      public void itemStateChanged(java.awt.event.ItemEvent event)
      {
         java.lang.Object object = event.getSource();
         if (object == tableNameChoice)
            tableNameChoice_ItemStateChanged(event);
      }
   }

   /**
    * Picking a database rebuilds the table list from that database's own schema file.
    */
   void databaseNameChoice_ActionPerformed(ActionEvent event)
   {
      populateTableNameChoice();
   }

    /**
     * Looks up the remote subsystem under a name supplied by the step, tokenizes the SQL through
     * the step against the workflow context, and runs it as a test update. Any failure shows a
     * message box and returns, leaving resultText unchanged.
     */
    void executeButton_ActionPerformed(java.awt.event.ActionEvent event)
    {
      WFContextDefinition context = getContextDefinition();
      RemoteSubsystemEDBS r = null;
      try
      {
        // Get a reference to the remote subsystem
        String lookupName = theBean.getRemoteLookupName();
        r = (RemoteSubsystemEDBS)Naming.lookup(lookupName);

      } catch (Exception e)
      {
          String eMsg = e.toString();
          String errorMsg;
          // The message is chosen by searching the exception text. Text containing
          // "localhost:1099" gets the connection message, and any other lookup failure gets the
          // variable-name message.
          if (eMsg.indexOf("localhost:1099") != -1)
          {
              errorMsg = "Could not connect to IP IVR engine at localhost:1099.  Please check your setup (sec. 2-2 in the manual).";
          } else
          {
              errorMsg = "Variable Name does not exist. Please ensure that all variables in SQL statement are spelled correctly and of the correct case as declared in the Variable Pane.";
          }
          invokeMessageBox("Test SQL Excecution", errorMsg);
          return;

      }

    // The combo's current text is used, not the step's saved value, so the test runs against
    // unsaved edits.
    String databaseName = databaseNameChoice.getText();

    String sqlStmt = sqlTextArea.getText();
    int rowCount = 0;


    try
    {
          String tokenizedSQL = theBean.parseSQL(sqlStmt,context);

         rowCount = r.testSQLUpdate(databaseName,tokenizedSQL);
    }  catch (Exception e)
    {
       invokeMessageBox("Test SQL Excecution","Remote Error: " + e.toString());
       return;
    }
    resultText.setText(String.valueOf(rowCount));
  }

   class SymText implements java.awt.event.TextListener
   {
      public void textValueChanged(java.awt.event.TextEvent event)
      {
         java.lang.Object object = event.getSource();
         if (object == sqlTextArea)
            sqlTextArea_TextValueChanged(event);
      }
   }

   /**
    * Keeps the test tab's copy identical to the SQL being edited.
    */
   void sqlTextArea_TextValueChanged(java.awt.event.TextEvent event)
   {
    sqlText.setText(sqlTextArea.getText());
   }

   public String getHelpTag()
   {
      return helpTag;
   }

    /**
     * Opens the field dialog for the current database text and the newly selected table, placed
     * with the same offsets as invokeMessageBox.
     */
    void tableNameChoice_ItemStateChanged(java.awt.event.ItemEvent event)
    {
      showFieldsDlg myDlg = new showFieldsDlg(new java.awt.Frame ());
       myDlg.setTitle("DB Fields");
       java.awt.Dimension dim = getParent().getSize();
       int x=getParent().getLocation().x+dim.width/8;
       int y=getParent().getLocation().y+dim.height/4;
       myDlg.setLocation(x,y);
       myDlg.showFieldsAndTypes(databaseNameChoice.getText(),tableNameChoice.getSelectedItem());
    myDlg.show();

   }
}
