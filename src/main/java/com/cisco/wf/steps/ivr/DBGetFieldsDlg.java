/*
 * A modal AWT dialog that edits one row of a database-get step's field mapping: a field (column)
 * name, its SQL type, the Java type derived from it, and the workflow variable that will store it.
 * The caller fills it through setFieldTypeVariable, which loads field names and type codes from a
 * serialized schema file into the field combo box and into fieldNameType, lists the SQL types, and
 * preselects the current values. Picking a field or an SQL type recomputes the shown Java type
 * name and refills the variable list with the context variables of that class. OK needs a
 * variable; it disposes the dialog and hands every selection plus row to rp.processResult.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wf.steps.WFMessageBox;
import com.cisco.wf.subsystems.edbs.FieldNameInfo;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DBGetFieldsDlg extends java.awt.Dialog
{
    /**
     * Receives the edited values on OK; it stays null until setFieldTypeVariable runs, so that
     * call must come before the user can press OK.
     */
    ResultProcessor
        rp;
    /**
     * Opaque to this dialog: it is only passed back to processResult, letting the caller tell
     * which row was edited.
     */
    int
    	row;
    /**
     * Field name to Integer SQL type code, filled from the schema file; OK adds an entry only for
     * a name not already present, so schema types are never overwritten.
     */
    Hashtable
        fieldNameType = new Hashtable();;
    /**
     * Rebuilt on every populateVariables call; entry i here and in variableTypes describe the same
     * context variable.
     */
    transient String[]
        variableNames = null;
    transient Class[]
        variableTypes = null;
    protected DBGetStep
    	theBean;
    /**
     * A type name equal to this text leaves the variable list empty.
     */
    String
    	unsupportedType = "unsupported type";

    public DBGetFieldsDlg(Frame parent)
    {
        // Modal by default; the null layout makes every setBounds below an absolute position,
        // which addNotify later shifts by the window insets.
        super(parent, true);
 		setLayout(null);
 		setSize(340,370);
 		setVisible(false);
 		fieldsLabel.setText("Enter the Field (Column) Name");
 		add(fieldsLabel);
 		fieldsLabel.setBounds(36,24,240,24);
        add(fieldNameChoice);
        fieldNameChoice.setBounds(36,60,240,25);
        sqlTypeLabel.setText("Select Java SQL Type");
        add(sqlTypeLabel);
        sqlTypeLabel.setBounds(36,110,252,24);
        add(sqlTypeChoice);
        sqlTypeChoice.setBounds(36,146,240,25);
        typeLabel.setText("Data Type");
        add(typeLabel);
        typeLabel.setBounds(36,196,72,24);
        typeTextField.setEditable(false);
        add(typeTextField);
        typeTextField.setBounds(120,196,136,24);
        OutputLabel.setText("Enter the Variable Name to Store this Field");
        add(OutputLabel);
        OutputLabel.setBounds(36,246,252,24);
        add(variableNameChoice);
        variableNameChoice.setBounds(36,282,240,25);
        OkBtn.setLabel("OK");
        add(OkBtn);
        OkBtn.setBackground(java.awt.Color.lightGray);
        OkBtn.setBounds(48,332,60,24);
        CancelBtn.setLabel("Cancel");
        add(CancelBtn);
        CancelBtn.setBackground(java.awt.Color.lightGray);
        CancelBtn.setBounds(168,332,60,24);

        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);

        SymAction lSymAction = new SymAction();
        OkBtn.addActionListener(lSymAction);
        CancelBtn.addActionListener(lSymAction);
        SymItem lSymItem = new SymItem();
        sqlTypeChoice.addItemListener(lSymItem);
        // The field combo shares the action listener with the buttons, so choosing or entering a
        // field refreshes the type and variable list.
        fieldNameChoice.addActionListener(lSymAction);

        if (parent.getTitle() != null) {
            this.setTitle(parent.getTitle());
        }
    }

    public DBGetFieldsDlg(Frame parent, boolean modal)
    {
        this(parent);
        setModal(modal);
    }

	/**
	 * The insets are only known once the peer exists, so the window is grown by them and each
	 * child is moved down and right by the top-left inset; the flag stops a second addNotify from
	 * shifting the children twice.
	 */
	public void addNotify()
	{
// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
// Adjust components according to the insets
		Insets insets = this.getInsets();
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component components[] = this.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

// Used for addNotify check.
	boolean fComponentsAdjusted = false;



    public DBGetFieldsDlg(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }

    /**
     * Centers on the parent when shown: a parent at x=100 with width 800 and this 340-wide dialog
     * gives x = 100 + (800 - 340)/2 = 330.
     */
    public void setVisible(boolean b)
    {
        if(b)
        {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
 	        setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
        }
        super.setVisible(b);
    }

    java.awt.Label fieldsLabel = new java.awt.Label();
    java.awt.Label OutputLabel = new java.awt.Label();
    java.awt.Button OkBtn = new java.awt.Button();
    java.awt.Button CancelBtn = new java.awt.Button();
    symantec.itools.awt.ComboBox fieldNameChoice = new symantec.itools.awt.ComboBox(true, true);
    java.awt.Label typeLabel = new java.awt.Label();
    java.awt.TextField typeTextField = new java.awt.TextField();
    java.awt.Label sqlTypeLabel = new java.awt.Label();
    java.awt.Choice sqlTypeChoice = new java.awt.Choice();
    java.awt.Choice variableNameChoice = new java.awt.Choice();

    class SymWindow extends java.awt.event.WindowAdapter
    {
        /**
         * The argument is ignored; windowClosing reaches the dialog through the outer instance.
         */
        SymWindow(DBGetFieldsDlg dialog)
        {
        }

        public void windowClosing(java.awt.event.WindowEvent event)
        {
            Object object = event.getSource();
            if (object == DBGetFieldsDlg.this)
                DBGetFieldsDlg_WindowClosing(event);
        }
    }

    /**
     * Closing the window only hides the dialog, whereas Cancel disposes it.
     */
    void DBGetFieldsDlg_WindowClosing(java.awt.event.WindowEvent event)
    {
        setVisible(false);
    }

    /**
     * One listener for OK, Cancel and the field combo, dispatching by event source.
     */
    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == DBGetFieldsDlg.this.OkBtn)
                OkBtn_ActionPerformed(event);
            if (object == DBGetFieldsDlg.this.CancelBtn)
                CancelBtn_ActionPerformed(event);
            if (object == DBGetFieldsDlg.this.fieldNameChoice)
                fieldNameChoice_ActionPerformed(event);
        }
    }

    void OkBtn_ActionPerformed(ActionEvent event){
        String variableNameSelected = variableNameChoice.getSelectedItem();
        // A Choice with no items returns null here, so an empty variable list always ends in this
        // message and the dialog stays open.
        if (variableNameSelected == null || variableNameSelected.length() <= 0){
        	invokeMessageBox("Invalid Entry","Must choose associated local variable to store field.");
        }
        else{
	        this.dispose();
	        String fname = fieldNameChoice.getText();
	        FieldNameTypeVar f = new FieldNameTypeVar();
	        // The type code comes from the selected SQL type name and is stored only for a field
	        // name the schema did not supply.
	        short type = f.getTypeCode(sqlTypeChoice.getSelectedItem());
	        if(!fieldNameType.containsKey(fname))
	        	fieldNameType.put(fname,new Integer(type));
	        // Sends the text shown on screen, so the Java type is whatever the last field or SQL
	        // type change wrote into typeTextField.
	        rp.processResult(this,fieldNameChoice.getText(), typeTextField.getText(), variableNameChoice.getSelectedItem(), row, sqlTypeChoice.getSelectedItem());
        }
    }

    void CancelBtn_ActionPerformed(java.awt.event.ActionEvent event)
    {
        dispose();
    }

    /**
     * Field names are loaded first because that step may clear the combo and fills fieldNameType,
     * which the type lookups below depend on; SQL type names are appended, not replaced.
     */
    public void setFieldTypeVariable(ResultProcessor rp, DBGetStep bean, String field, String type, String variable, String dsn, String table, int row, String sqltype){
        this.rp = rp;
        this.row = row;
        theBean = bean;
        FieldNameTypeVar f = new FieldNameTypeVar();
        populateFieldNameChoice(dsn, table, field);
        Vector sqlTypes = f.getEditorSupportedTypes();
        Enumeration en = sqlTypes.elements();
        while(en.hasMoreElements()){
        	sqlTypeChoice.addItem((String)en.nextElement());
        }
    	// An empty sqltype keeps the Choice's default first selection.
    	if(!"".equalsIgnoreCase(sqltype)){
    		sqlTypeChoice.select(sqltype);
    	}

        // With a given field, the caller's type is used as is; with no field and no schema entries
        // the type is blanked; otherwise the type is looked up from the combo's current text in
        // fieldNameType, and an unknown name yields an empty type.
        if (field != null && field.length()> 0 ){
          try {
            fieldNameChoice.select(field);
          }
          catch (java.beans.PropertyVetoException e) {}
         typeTextField.setText(type);
         populateVariables(type);
        }
        else if (fieldNameChoice.countItems() == 0){
          typeTextField.setText("");
        }
        else{
        	String fieldName = "";
        	if (fieldNameChoice.getText() != null) fieldName = fieldNameChoice.getText();
        	Integer aType = (Integer)fieldNameType.get(fieldName);
        	String typeName = "";
        	if(aType != null){
        		typeName = f.typeToTypeName(aType.shortValue());
        		String stype = f.getStringName(aType.shortValue());
        		sqlTypeChoice.select(stype);
        	}
            typeTextField.setText(typeName);
            populateVariables(typeName);
        }
        if (variable != "") variableNameChoice.select(variable);
    }

    /**
     * The passed field is added first so it still shows when no schema exists; a found schema
     * clears the combo and replaces it with the schema's names. The file is
     * user.dir\schema\<dsn>_<table>_fieldNames.schema, for example dsn "sales" and table "orders"
     * give ...\schema\sales_orders_fieldNames.schema.
     */
    private Hashtable populateFieldNameChoice(String dsn, String table, String fld){
        String strProp = System.getProperty("user.dir");
        String schemaDir = strProp + "\\schema";
        FileInputStream fistream = null;
        ObjectInputStream fp = null;
        try{
	           if(!"".equalsIgnoreCase(fld)){
	        	    fieldNameChoice.addItem(fld);
	        	    fieldNameChoice.select(fld);
	           }
	    }
        catch (java.beans.PropertyVetoException ef){}

        // Returns null both when dsn or table is missing and when no schema file exists; callers
        // here ignore the returned map.
        if (dsn == null || table == null)
        {
            System.out.println("no dsn/table name selected yet");
            return null;
        } else
        {
            File f = new File(schemaDir + "\\" + dsn + "_" + table + "_fieldNames.schema");
            // A File built with new is never null, so this test comes down to f.exists().
            if (f == null || (f != null && (f == null || f.exists())))
            {

                try{
                  fistream = new FileInputStream(schemaDir + "\\" + dsn + "_" + table + "_fieldNames.schema");
                  fp = new ObjectInputStream(fistream);
                }catch (java.io.IOException e)  { }

                // With a schema present the SQL type list is disabled, so types come only from the
                // schema through the field choice.
                sqlTypeChoice.setEnabled(false);
                fieldNameChoice.clear();
                FieldNameInfo fi = null;
                String field = null;
                Hashtable fieldTypes = new Hashtable();
                try
                {
                    // Reading stops on a null object or, normally, on the EOFException at end of
                    // stream.
                    while ((fi = (FieldNameInfo) fp.readObject()) != null  )
                    {
                        fieldNameChoice.addItem(fi.getFieldName());
                        Integer type = new Integer(fi.getDataType());
                        fieldTypes.put(fi.getFieldName(),type);
                        // Each field goes both into the returned map and into the shared
                        // fieldNameType used by the selection handlers.
                        fieldNameType.put(fi.getFieldName(),type);
                    }
                }
                catch (java.io.EOFException e) {}
                catch (Exception e)
                {
                    System.out.println("Exception on read: " + e);
                }

                try{
                  fistream.close();
                }catch (Exception e) {System.out.println("Exception on close:  " + e);}
                return fieldTypes;
            } else
            {
                System.out.println("No need to populate Field names since no schema found");
                return null;
            }

        }


    }

    /**
     * Matched by index with getVariableTypesFromContext, so both rely on getNames returning names
     * in the same order each time.
     */
    String[] getVariableNamesFromContext() {
        WFContextDefinition context = getContextDefinition();
        if (context == null) {
            return null;
        }
        Enumeration nameEnum = context.getNames();
        Vector result = new Vector();
        while (nameEnum.hasMoreElements()) {
            result.addElement((String)nameEnum.nextElement());
        }
        result.trimToSize();
        String[] resultArray = new String[result.size()];
        result.copyInto(resultArray);
        return resultArray;
    }

    Class[] getVariableTypesFromContext() {
        WFContextDefinition context = getContextDefinition();
        if (context == null) {
            return null;
        }
        Enumeration nameEnum = context.getNames();
        Vector result = new Vector();
        while (nameEnum.hasMoreElements()) {
            result.addElement(context.getType((String)nameEnum.nextElement()));
        }
        result.trimToSize();
        Class[] resultArray = new Class[result.size()];
        result.copyInto(resultArray);
        return resultArray;
    }

    /**
     * Null when the step has no container or the container has no context definition; both array
     * getters then return null.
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
     * The list is cleared first, then only variables whose Class.getName() equals typeName exactly
     * are added, so typeName must use the fully qualified form; an empty typeName matches nothing
     * and leaves the list empty.
     */
    private void populateVariables(String typeName){
        variableNameChoice.removeAll();
        if (typeName != null && typeName.compareTo(unsupportedType) == 0)
         	return;

        variableNames = getVariableNamesFromContext();
        variableTypes = getVariableTypesFromContext();

        if (variableNames == null || variableNames.length <= 0) {
            return;
        }
        for (int i = 0; i < variableNames.length; i++) {
            Class type= variableTypes[i];
            if(type != null && type.getName().compareTo(typeName) == 0) {
                variableNameChoice.addItem(variableNames[i]);
            }
        }
        // Preselects the first match so OK has a variable without further input.
        if (variableNameChoice.getItemCount()> 0)
            variableNameChoice.select(0);
    }

    class SymItem implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
            Object object = event.getSource();
            if (object == DBGetFieldsDlg.this.sqlTypeChoice)
                sqlTypeChoice_ItemStateChanged(event);
        }
    }

    /**
     * An unknown field name leaves the SQL type selection unchanged, blanks the type and empties
     * the variable list.
     */
    void fieldNameChoice_ActionPerformed(java.awt.event.ActionEvent event)
    {
        String fieldName = fieldNameChoice.getSelectedItem();
        Integer type = (Integer)fieldNameType.get(fieldName);
        FieldNameTypeVar f = new FieldNameTypeVar();
        String typeName = "";
        if(type != null) {
        	sqlTypeChoice.select(f.getStringName(type.shortValue()));
        	typeName = f.typeToTypeName(type.shortValue());
        }
        typeTextField.setText(typeName);
        populateVariables(typeName);
    }

    /**
     * A manual SQL type choice overrides the field's type: the Java type is derived from the SQL
     * name and the variables are refiltered.
     */
    void sqlTypeChoice_ItemStateChanged(java.awt.event.ItemEvent event){
        String sqltype = sqlTypeChoice.getSelectedItem();
    	FieldNameTypeVar f = new FieldNameTypeVar();
    	String typeName = f.sqlToJavaType(sqltype);
        typeTextField.setText(typeName);
        populateVariables(typeName);
    }

    /**
     * Placed relative to the parent's top-left corner: a parent at (0,0) sized 800x600 puts the
     * box at (100,150).
     */
    private void invokeMessageBox(String title, String errMsg){
        WFMessageBox myDlg = new WFMessageBox(new Frame());
        Dimension dim = getParent().getSize();

        int x = getParent().getLocation().x + dim.width/8;
        int y = getParent().getLocation().y + dim.height/4;
        myDlg.setLocation(x,y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);
        myDlg.show();
   }

}
