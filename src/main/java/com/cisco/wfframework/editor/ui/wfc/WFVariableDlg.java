package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.domain.WFDomainEditorInterface;
import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Component;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;

public class WFVariableDlg extends Form
{
    private Integer attrib;
    /**
     * Bit mask for the parameter flag in attrib. setInOutCheckboxes tests both bits of the value
     * 3.
     */
    private final int PARAM = 3;


    //{{DECLARE_CONTROLS
	/**
	 * WFVariableDlg - Edit/Create variables dialog box for Workflow designer.
	 */
    Container components = new Container();
    Edit Name = new Edit();
    Edit Type = new Edit();
    Edit Value = new Edit();
    Label nameLabel = new Label();
    ComboBox friendlyType = new ComboBox();
    Label typeLabel = new Label();
    Label javaTypeLabel = new Label();
    Label valueLabel = new Label();
    Button okButton = new Button();
    Button Cancel = new Button();
    CheckBox paramCheckBox = new CheckBox();
    //}}

    /**
     *
	 * Initialize variable fields.
	 *
     */
    private void initializeValues(boolean modifyName)
    {
		//Get the type of variable currently selected.
        VariableType curVar = (VariableType)friendlyType.getSelectedItem();
		//If there is a validity problem with the type, return.
		//For example: If loading an invalid .xml file.
        if( curVar == null)
			return;

		// The name is copied from the instance only on first load. Changing the type keeps
		// whatever name the user typed.
		if(modifyName)
			Name.setText( ((WFNameValuePair)curVar.getInstance()).getName());

		//By default the type cannot be edited and the value can.
        Type.setEnabled(false);
        Value.setEnabled(true);

        // Each VariableType caches its instance, so going back to an earlier type brings back the
        // values edited for it.
        WFVariable variable = curVar.getInstance();
		if(variable instanceof WFExtendedVariable)
        {
			//Type can be edited only if the variable needs one
            Type.setEnabled( ((WFExtendedVariable)variable).needsType() );
			//If evaluation is allowed, then can edit value.
            Value.setEnabled( ((WFExtendedVariable)variable).canEditValue() );
        }
        Type.setText( ((WFNameValuePair)curVar.getInstance()).getTypeName());
		//Default value is set by each variable.
        if( ((WFNameValuePair)curVar.getInstance()).getValue() != null)
	    	Value.setText( curVar.getInstance().getEditString() );
		else
	   	 	Value.setText("null");

       if (curVar.isParameterizable()) {
            paramCheckBox.setEnabled(friendlyType.getEnabled());
       } else {
            paramCheckBox.setEnabled(false);
       }

    }

    /**
     * <p>Description: Initialize the form</p>
     * @param variable a Workflow variable value
     *
     */
    private void initialize( WFVariable variable )
    {
        WFVariable[] varDefs = ((WFDomainEditorInterface)
                                WFEditorFramework.instance().getDomain() ).getVariableDefinitions();

        for( int i = 0; i < varDefs.length; i++)
        {
            friendlyType.addItem(new VariableType( varDefs[i] ));
        }
        //If passed a variable, initialize that one. Otherwise, select
        //the first type.
        if( variable != null)
        {
            // VariableType.equals compares friendly type names, so this finds the combo entry that
            // matches the variable's type.
            int index = friendlyType.setSelectedItem(new VariableType(variable));
            //The index == -1 means that the current variable from which the info
            //is retrieved is of an unrecognized type.
            if( index == -1)
            {
                // When the type is not recognized only the name is shown and no type is selected.
                // The closing check then rejects OK.
                Name.setText( ((WFNameValuePair)variable).getName() );
                return;
            }
            ((VariableType)friendlyType.getSelectedItem())
			    .getInstance().setName(((WFNameValuePair)variable).getName() );

            //Try to set the value, if there's a valid value.
            try
            {
                ((WFNameValuePair)((VariableType)friendlyType.getSelectedItem()).getInstance())
                    .setValue( ((WFNameValuePair)variable).getValue() );
            }
            catch( Exception ex)
            {
                // If the loaded value does not suit the type, the error is logged and the instance
                // keeps its default value.
                ex.printStackTrace();
			}

		   //Take over the type in the loaded file, if it is accepted.
            if(((VariableType)friendlyType.getSelectedItem()).getInstance() instanceof WFExtendedVariable)
            {
				//If the type cannot be set, leave it at what converter knows it as.
                try
                {
                    ((WFExtendedVariable)((VariableType)friendlyType.getSelectedItem())
                     .getInstance()).setTypeName((((WFNameValuePair)variable).getTypeName()));
                }
                catch( Exception e)
				{
					//Do nothing.
				}
            }
		}
        else
			friendlyType.setSelectedIndex(0);

		// true copies the name just set on the instance into the Name field.
		initializeValues(true);
    }

    /**
     * paramCheckBoxChanged - Called when the parameter field check box is clicked.
     * @param source The source object
     */
    private void paramCheckBox_click(Object source, com.ms.wfc.core.Event e)
    {
        // Checking the box sets attrib to 3 and unchecking sets it to 0, so any other bits in
        // attrib are dropped.
        int newValue = paramCheckBox.getChecked() ? PARAM : 0;
        attrib = new Integer(newValue);
        setInOutCheckboxes();
    }

    public Integer getVariableAttribute () {
        return attrib;
    }

    public void setVariableAttribute (Integer newAttrib) {
        attrib = newAttrib;
    }

    /**
     * This runs for every close. Only OK is validated, and setting ev.cancel keeps the dialog
     * open.
     */
    private void WFVariableDlg_closing(Object source, CancelEvent ev) {

        if( getDialogResult() != DialogResult.OK)
			return;

		//Before resetting values, first check for validity of type.
        VariableType curVar = (VariableType)friendlyType.getSelectedItem();

        //Check if there is a validity problem with the type, return.
		//For example: If loading an invalid .xml file.
        if( curVar == null)
		{
		   String msg = "The type of variable you are having might become " +
			   			"unsupported. Please select another type.";
           
		   MessageBox.show(msg, "Type", MessageBox.ICONHAND);
           					
		   ev.cancel = true;
		   return;
	    }

        //Validate the name.
		String newName = Name.getText().trim();
        if( !validateName( newName ))
        {
			this.setActiveControl(Name);
			ev.cancel = true;
			return;
        }

	    //Update the name.
		curVar.getInstance().setName( newName );

        if( curVar.getInstance() instanceof WFExtendedVariable)
		{
			//Validate and update the type.
		   String newType = Type.getText();
		   try
		   {
			  // The type name has to resolve to a loadable class. Both the checked exception and
			  // NoClassDefFoundError are reported.
			  Class.forName(newType);
			  ((WFExtendedVariable)curVar.getInstance()).setTypeName( newType );
		   }
		   catch( Exception e)
		   {
			  MessageBox.show(newType+" is not a valid type.","Illegal Type", MessageBox.ICONHAND);
	          ev.cancel = true;
			  this.setActiveControl(Type);
            }
		   catch( NoClassDefFoundError e)
           {
			  MessageBox.show(newType+" : Illegal Type.", "Error", MessageBox.ICONHAND);
			  ev.cancel = true;
			  this.setActiveControl(Type);
		   }

		}
        //This setValue is only to make sure the entered value is
	    //recognized as valid.
        try
        {
            // The value is checked even when the type check has already failed, so two message
            // boxes can appear.
            curVar.getInstance().setValue( Value.getText() );
       	}
		catch (Exception e){
			MessageBox.show( e.getMessage(), "Illegal Value", MessageBox.ICONHAND);
			ev.cancel=true;
			this.setActiveControl(Value);
       	}
    }

    /**
     * Constructs the object.
     */
    public WFVariableDlg()    {
        // Attribute 0 means not a parameter, and false selects the normal (non-debug) mode.
        this(null, new Integer (0), false);
    }

    /**
     * <p>Description: Dialog box constructor</p>
     * @param variable a Workflow variable
     *
     *@about Description: Constructs the object.
     */
    public WFVariableDlg(WFVariable variable, Integer varAttrib, boolean debug)
    {
        // attrib has to be set before setInOutCheckboxes, because it unboxes attrib and a null
        // value would throw.
        attrib = varAttrib;
        //{{INIT_CONTROLS
        initForm( debug );
        setInOutCheckboxes();
        //}}
        initialize( variable );
    }

    /**
     *
	 * Called when the form is closed.
	 *
     */
    private void WFVariableDlg_closed(Object source, Event ev)
    {
        //{{REMOVE_MESSAGEMAP
		removeEventHandlers();
        //}}
    }

    /**
     * <p>Description: Show a message box if the variable name is invalid</p>
     * @param name the variable name
     *
     */
	//Check that the name starts wity a letter or underscore and only contains
	//letters numbers and underscores.
	private boolean validateName(String name )
	{
		// The rule is a letter or underscore first, then only letters, digits or underscores.
		// Character.isLetter also accepts non-ASCII letters.
		if(name.length() > 0)
		{
			char c = name.charAt(0);
			//Has to start with a letter or an underscore
			if( !Character.isLetter(c) &&
				!(new Character(c)).equals(new Character('_')))
            {
				MessageBox.show(
					"Variable name must begin with a letter or an underscore",
					"Variable", MessageBox.ICONHAND);
				return false;
			}
			String trailers = name.substring(1);
			for(int i = 0; i < trailers.length(); i++)
            {
				char ch = trailers.charAt(i);
				if(!Character.isLetterOrDigit(ch) &&
					!(new Character(ch)).equals((new Character('_'))))
				{
					MessageBox.show(
						"Variable name must contain only letters, numbers and underscores",
						"Variable", MessageBox.ICONHAND);
					return false;
				}

			}
		}
		else
		{
			MessageBox.show("Variable name cannot be empty", "Variable", MessageBox.ICONHAND);
			return false;
		}
		return true;
	}


    //{{FORM_METHODS
    private void initForm (boolean debug)
    {
	       //{{INIT_CONTROLS
	       setText( debug?"Edit Debugged Variable":"Edit Variable");
	       setAcceptButton(okButton);
	       setAutoScaleBaseSize(new Point(5, 13));
	       // The border style and the missing control box leave OK and Cancel as the only ways to
	       // close.
	       setBorderStyle(3);
	       setClientSize(new Point(299, 225));
	       setControlBox(false);
	       addOnClosing(new com.ms.wfc.core.CancelEventHandler(this, "WFVariableDlg_closing"));
	       addOnClosed(new com.ms.wfc.core.EventHandler(this, "WFVariableDlg_closed"));
	       //
	       // Name
	       //
	       Name.setLocation(new Point(88, 16));
	       Name.setSize(new Point(192, 20));
	       Name.setTabIndex(0);
	       Name.setText("");
	       Name.addOnLeave(new com.ms.wfc.core.EventHandler(this, "Name_leave"));
	       // In debug mode the name, the type choice and the parameter flag are locked, so only
	       // Java Type and Value stay editable.
	       Name.setEnabled(!debug);
	       //
	       // Type
	       //
	       Type.setLocation(new Point(88, 80));
	       Type.setSize(new Point(192, 20));
	       Type.setTabIndex(2);
	       Type.setText("");
	       //
	       // Value
	       //
	       Value.setLocation(new Point(88, 112));
	       Value.setSize(new Point(192, 20));
	       Value.setTabIndex(3);
	       Value.setText("");
	       Value.addOnLeave(new com.ms.wfc.core.EventHandler(this, "Value_leave"));
	       //
	       // nameLabel
	       //
	       nameLabel.setLocation(new Point(16, 16));
	       nameLabel.setSize(new Point(32, 16));
	       nameLabel.setTabIndex(6);
	       nameLabel.setTabStop(false);
	       nameLabel.setText("Name:");
	       //
	       // friendlyType
	       //
	       friendlyType.setLocation(new Point(88, 48));
	       friendlyType.setSize(new Point(192, 21));
	       friendlyType.setTabIndex(1);
	       friendlyType.setText("");
	       // Style 2 is a drop-down list, so the user can only pick one of the listed types.
	       friendlyType.setStyle(2);
	       friendlyType.addOnSelectedIndexChanged(new com.ms.wfc.core.EventHandler(this, "friendlyType_selectedIndexChanged"));
	       friendlyType.setEnabled(!debug);
	       //
	       // typeLabel
	       //
	       typeLabel.setLocation(new Point(16, 48));
	       typeLabel.setSize(new Point(32, 16));
	       typeLabel.setTabIndex(7);
	       typeLabel.setTabStop(false);
	       typeLabel.setText("Type:");
	       //
	       // javaTypeLabel
	       //
	       javaTypeLabel.setLocation(new Point(16, 80));
	       javaTypeLabel.setSize(new Point(56, 16));
	       javaTypeLabel.setTabIndex(8);
	       javaTypeLabel.setTabStop(false);
	       javaTypeLabel.setText("Java Type:");
	       //
	       // valueLabel
	       //
	       valueLabel.setLocation(new Point(16, 112));
	       valueLabel.setSize(new Point(32, 16));
	       valueLabel.setTabIndex(9);
	       valueLabel.setTabStop(false);
	       valueLabel.setText("Value:");
	       //
	       // okButton
	       //
	       okButton.setLocation(new Point(120, 184));
	       okButton.setSize(new Point(75, 23));
	       okButton.setTabIndex(4);
	       okButton.setText("OK");
	       // Dialog result 1 (OK) is the one the closing handler validates.
	       okButton.setDialogResult(DialogResult.OK);
	       //
	       // Cancel
	       //
	       Cancel.setLocation(new Point(208, 184));
	       Cancel.setSize(new Point(75, 23));
	       Cancel.setTabIndex(5);
	       Cancel.setText("Cancel");
	       Cancel.setDialogResult(DialogResult.CANCEL);
	       //
        // paramCheckBox
        //
        paramCheckBox.setLocation(new Point(16, 152));
		paramCheckBox.setSize(new Point(100, 23));
		paramCheckBox.setTabIndex(10);
        paramCheckBox.setText("Parameter");
        paramCheckBox.addOnClick(new com.ms.wfc.core.EventHandler(this, "paramCheckBox_click"));
        paramCheckBox.setEnabled(!debug);
		//
        // WFVariableDlg
        //
		setNewControls(new Control[] {paramCheckBox,
		                              Cancel,
		                              okButton,
		                              valueLabel,
		                              javaTypeLabel,
		                              typeLabel,
		                              friendlyType,
		                              nameLabel,
		                              Value,
		                              Type,
		                              Name});
		//}}
    	
    }

    private void setInOutCheckboxes () {
        int aValue;

        aValue = getAttribValue ();
        paramCheckBox.setChecked((aValue & PARAM) == PARAM);
    }

    /**
     * Get the current value of the attribute value.  Can be passed
     * to constructor to initialize it.
     */
    public int getAttribValue ()
    {
        // Auto-unboxing throws NullPointerException if setVariableAttribute was given null.
        return attrib;
    }

    private void friendlyType_selectedIndexChanged(Object source, Event e)
	{
		initializeValues( false );
    }

    /**
     * The main entry point for the application.
     *
     * @param args Command line arguments
     */
    public static void main(String args[]) {
       	Application.run(new WFVariableDlg() );
    }

    /**
     * Returns null only when no type is selected. Otherwise it returns the cached instance for the
     * selected type.
     */
    public WFVariable getVariable()
    {
        VariableType varType = (VariableType)friendlyType.getSelectedItem();
        if(varType == null)
			return null;

        return varType.getInstance();
    }

    private void Value_leave(Object source, Event e)
    {
		VariableType curVar = (VariableType)friendlyType.getSelectedItem();

		if( curVar == null)
			return;

		WFVariable var = curVar.getInstance();
		try
        {
			// An invalid value is cleared and focus goes back to Value, so the user cannot leave
			// with bad text.
			var.setValue(Value.getText());
		}
		catch (Exception ex)
        {
			MessageBox.show( ex.getMessage(), "Illegal Value", MessageBox.ICONHAND);
            Value.setText("");
            setActiveControl(Value);
		}
	}

    private void WFVariableDlg_click(Object source, Event e)
    {

    }

    //{{DISPOSE_CONTROLS
    /**
     * Clean up any resources being used.
     */
    public void dispose() {
        super.dispose();

        components.dispose();
    }
    //}}

    /**
     * <p>Description: A class used internally to populate the combo box drop down
     * menu</p>
     */
    private class VariableType
    {
        private WFVariable type;
        private WFVariable instance;

        /**
         * isParameterizable - is this type variable parameterizable ?
         */
        public boolean isParameterizable() {
            // Only these fully qualified type names allow the parameter checkbox.
            String vartypename = ((WFNameValuePair)type).getTypeName();

            if (vartypename.equals("java.math.BigDecimal")) {
                return true;
            } else if (vartypename.equals("java.math.BigInteger")) {
                return true;
            } else if (vartypename.equals("java.lang.Boolean")) {
                return true;
            }  else if (vartypename.equals("com.cisco.util.Currency")) {
                return true;
            }  else if (vartypename.equals("java.lang.Double")) {
                return true;
            }  else if (vartypename.equals("java.lang.Float")) {
                return true;
            }  else if (vartypename.equals("java.lang.Integer")) {
                return true;
            }  else if (vartypename.equals("java.util.Locale")) {
                return true;
            }  else if (vartypename.equals("java.lang.Long")) {
                return true;
            }  else if (vartypename.equals("com.cisco.prompt.Playable")) {
                return true;
            }  else if (vartypename.equals("java.lang.String")) {
                return true;
            }  else if (vartypename.equals("java.lang.Character")) {
                return true;
            }  else if (vartypename.equals("com.cisco.schedule.Schedule")) {
                return true;
            }   else {
                return false;
            }

        }

        public String toString()
        {
            return type.getFriendlyTypeName();
        }

        public VariableType(WFVariable type)
        {
            instance = null;
            this.type = type;
        }

        /**
         * Equality uses only the friendly name. hashCode is not overridden to match.
         */
        public boolean equals(Object obj)
        {
            if(obj == null)	return false;

            if( toString().compareTo( obj.toString() ) == 0 )
				return true;
			return false;
        }

        /**
         * The instance is created lazily, once per combo entry.
         */
        public WFVariable getInstance()
        {
            if(instance == null)
				instance = type.newInstance();
            return instance;
        }
    }

    private void Name_leave(Object source, Event e)
    {
            VariableType curVar = (VariableType)friendlyType.getSelectedItem();

            if( curVar == null)	return;

            WFVariable var = curVar.getInstance();
			int attribValue = getAttribValue();
            // A parameter variable is renamed only after the warning box returns 1 (OK). Otherwise
            // the instance keeps its old name, although the Name field still shows the new text
            // until closing sets it.
            if((attribValue & PARAM) == PARAM) {
                // Check that the name is different, otherwise no change
                if (Name.getText().compareTo(((WFNameValuePair)var).getName()) != 0) {
                    String msg =
						"Modifying the variable name will have undesirable effects " +
						"when script is loaded in the engine.";

					int result = MessageBox.show(msg, "Variable", MessageBox.ICONEXCLAMATION);

				    if(result == DialogResult.OK)
					    var.setName(Name.getText());
                }
            } else {
                var.setName( Name.getText() );
            }
    }

}
