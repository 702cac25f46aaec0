package com.cisco.wfframework.editor.ui.wfc;

import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import com.cisco.wfframework.domain.WFVariable;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFSerializableDebugContext;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.KeyEvent;
import com.ms.wfc.ui.KeyEventHandler;
import com.ms.wfc.ui.ListItem;
import com.ms.wfc.ui.ListView;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.ToolBarButtonClickEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * List view of the variables in the current workflow context, or of the live debug context while a
 * debugger task is attached. Updates from setCurrentView run on a queued executor, one at a time,
 * in arrival order.
 */
public class WFContextView extends MultiColumnSortingListView 
{
	WFWorkflowViewInfo info = null;
	//Keeps Track of the current list of variables
	//An element in this vector matches the element
	//with the same index in variableAttribs
	private Vector variables =  new Vector();
	//Keeps Track of the serializable flag for the variables
	//of the debug context; each element is a Boolean
	private Vector varSerializableFlags = new Vector();
	private WFWorkflowContextDefinition debugConDef;

	private String varModify=null;
	
	/**
	 * Guards info and the rebuild in refreshAll, so a rebuild and a switch of the view info do not
	 * interleave.
	 */
	Object sync = new Object();
	private Executor executor = new QueuedExecutor();

	//Keeps track of the Attributes of each variable
	//Each element is an Integer with the attributes of the
	//variable with the same index in variables
	private Vector variableAttribs =  new Vector();
	private boolean debugMode = false;


	/**addVariable.
	 *
	 * Adds variable to the ListView
	 */
	private void addVariable(WFVariable var, Integer attrib)
	{
		// The three appends keep variables, variableAttribs and the list rows at matching indexes;
		// every removal must also touch all three.
		variables.addElement(var);
		variableAttribs.addElement(attrib);
		addItem(createItem(var,attrib));
	}

	/**refreshAll.
	 *
	 * Removes all items from the watch view and repopulates them from
	 * the debug context or the workflow if there is view info
	 */
	void refreshAll()
	{
		synchronized (sync)
		{
			removeAllItems();
			if (!(info == null))
			{
				// A non-null debugger task switches the view to the read-mostly debug context;
				// otherwise the workflow definition is shown and can be edited.
				debugMode = !(info.debuggerTask == null);
				if (debugMode)
				{
					setDebugContext();
				}
				else
				{
					setWorkflow();
				}
			}
			else
			{
				// With no view info, the rows are cleared and the view is disabled, so the can*
				// checks return false.
				variables.removeAllElements();
				setEnabled(false);
			}
		}
	}

	public boolean canDeleteVar()
	{
		if(debugMode)
		{
			return false;
		}

		// Deletion is offered only for a single selection outside debug mode.
		if(getEnabled() && (getSelectedItems().length == 1))
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	public void modifyVariable(Object source, Event e)
    	{
		ListItem [] items = getSelectedItems();
		if (items.length == 0)
			return;
		
		
		WFListItem item = (WFListItem) items[0];  // this had better be selected (enabled)
		if(item != null)
		{
			int varIndex;
			WFVariable var = (WFVariable)(item.data);
			//Get the attributes associated with the variable
			//Need to get the index in the vector.
			varIndex = variables.indexOf(var);
			Integer varAttrib = (Integer)variableAttribs.elementAt(varIndex);

			if(debugMode)
			{
				WFVariableDlg dlg = new WFVariableDlg(var, varAttrib, true);
				int ret = dlg.showDialog();
				if(ret == DialogResult.OK)
				{
					modifyVariable(var,dlg.getVariable(), varAttrib, item);
				}
			}
			else
			{
				// The current name is remembered so that validateName accepts an unchanged name
				// instead of reporting it as a duplicate of itself.
				varModify = ((WFNameValuePair)var).getName();
				WFVariableDlg dlg = new WFVariableDlg(var, varAttrib,false);
				dlg.addOnClosing(new CancelEventHandler(this,"validateName"));
				int ret = dlg.showDialog();
				if(ret == DialogResult.OK)
				{
					// Outside debug mode the attribute can be edited in the dialog, and the
					// changed context is pushed back to the workflow.
					modifyVariable(var,dlg.getVariable(), new Integer(dlg.getAttribValue()), item);
					setNewContext();
				}
				// Cleared so that a later add dialog does not exempt this name from the duplicate
				// check.
				varModify = null;
			}
		}
	}


    /**initialize 
	 * sets initial values for its fields 
	 *
	*/
	private void initialize()
	{
		//Set the style of the listview
		setLabelEdit(false);
		setEnabled(false);
		setScrollable(true);

		//Initialize the columns for the ListView
		//Initialize the size of the columns here
		addColumn("Name", 50, 0);
		addColumn("Type", 100, 0);
		addColumn("Value", 100, 0);
		addColumn("Attribute", 50, 0);
		
		//Set the ListView view as a detail view
		setView(1);

		addOnDoubleClick(
	        new EventHandler(this, "dblClick"));
		addOnKeyUp
            (new KeyEventHandler(this, "keyPress"));

	}

	/**setWorkflow sets current view to the current workflow
	 */
	private void setWorkflow()
	{
		 debugMode = false;

		//Clean up the current Variable Information
		variables.removeAllElements();
		variableAttribs.removeAllElements();

		WFWorkflowContextDefinition wfCtxDef = info.workflow.getWorkflowContextDefinition();
		addVariables(wfCtxDef.getNameValuePairs(),wfCtxDef.getAttributes());
		setEnabled(true);
    	}
	
	protected void setCurrentView(WFWorkflowViewInfo info)
	{
		try
		{
            		// Queued rather than run inline, so the refresh runs on the executor thread in
            		// call order. Exceptions from execute are ignored.
            		executor.execute(new ExecInfo(info));
		}
		catch(Exception e)
		{
		}
	}

	/**WFContextView.
	 *
	 * A default constructor for the WFContextView class
	 */
	public WFContextView()
	{
		initialize();
	}

	

	/**createItem.
	 *
	 * Creates a list item for the ListView
	 * @param var - A WFVariable that holds the data displayed in the View
	 * @param attrib - An Integer that holds the attributes of the variable
	 */
	private WFListItem createItem(WFVariable var, Integer attrib)
	{
		WFListItem item;
		String[] subItems = new String[3];
		String str;
		String attribDisplay;
		// A variable is a parameter only when both low bits (mask 3) are set. For example, 3 or 7
		// gives "Parameter", while 1 or 2 gives a blank.
		int pMask=3;

		//Set each subitem attribute for each listitem
		item = new WFListItem (var.getName());
		subItems[0] = var.getFriendlyTypeName();
		if(var.getValue() != null)
		{
			subItems[1] = var.getDisplayString();
		}
		else
		{
			subItems[1] = "null";
		}

		//If the variable is a parameter, then set this
		if ((pMask & attrib.intValue()) == pMask)
		{
			attribDisplay = "Parameter";
		}
		else
		{
			attribDisplay = "";
		}

		subItems[2] = attribDisplay;

		//Set the data and the subItems for this ListItem
		item.data = var;
		item.setSubItems(subItems);
		
		return item;

	}
    
    /**
     * Closing handler for the variable dialog. Setting e.cancel keeps the dialog open when the
     * name matches an existing variable, ignoring case-sensitive differences only.
     */
    private void validateName(Object Var, CancelEvent e) {
        
        WFVariableDlg dlg = (WFVariableDlg)Var;
        if (dlg.getDialogResult() != DialogResult.OK)
        	return;

		WFVariable variable =  dlg.getVariable();
		if (variable == null)
			return;

		String name = variable.getName();
		// A rename back to the name being edited is always accepted.
		if (name.equals(varModify))
			return;

        Enumeration en = variables.elements();
        WFVariable var;
        while(en.hasMoreElements())
        {
            var = (WFVariable)en.nextElement();
            if (var.equals(Var))
                continue;
            if (var.getName().compareTo(name) == 0)
            {
                e.cancel = true;
                MessageBox.show("Variable name already exists",
                    "Variable", 16);
                return;
                          
            }
        }
    }

	/**addNewVariable.
	 * 
	 * Adds a new variable to this view
	 */
	public void addNewVariable(Object source, Event e)
	{
		WFVariableDlg dlg = new WFVariableDlg();
        dlg.addOnClosing(new CancelEventHandler(this, "validateName"));
		int ret = dlg.showDialog();
		if(ret == DialogResult.OK)
		{
			addVariable(dlg.getVariable(), dlg.getVariableAttribute());
			setNewContext();
		}
	}

	public void deleteVariable(Object source, Event e)
	{
		ListItem [] items = getSelectedItems();
		if (items.length == 0)
			return;

		int selItems = items.length;

		// Each variable is looked up by identity before it is removed, so removing earlier rows
		// does not shift the index used for later ones.
		for(int i = 0; i < selItems; i++)
		{
			WFListItem item = (WFListItem) items[i];
			if(item != null)
			{
				
				//Items with attrib = 3 are only deleted after confirmation
				int elemToRemove = variables.indexOf(item.data);
				Integer varAttrib = (Integer)variableAttribs.elementAt(elemToRemove);
				int pMask=3;
				int attribValue = pMask & varAttrib.intValue();

				//If attribute is 3, then warn the User
				if (attribValue == pMask)
				{
					// Confirmation dialog with OK/Cancel; only the OK result of 1 deletes the
					// parameter.
					int showVal = MessageBox.show
						(" Deleting the variable may have undesirable effects when script is loaded in the engine",
						 "Delete",
						 49);

					if (showVal == DialogResult.OK)
					{
						//Remove element associated with variable from Vector of Variables
						variables.removeElementAt(elemToRemove);
						variableAttribs.removeElementAt(elemToRemove);
						//Remove the ListItem attached to the variable
						//if any exist
						removeItem(item);
					}
				}
				else
				{
					//Remove element associated with variable from Vector of Variables
					variables.removeElementAt(elemToRemove);
					variableAttribs.removeElementAt(elemToRemove);
					//Remove the ListItem attached to the variable
					//if any exist
					removeItem(item);
				}
			}
		}

		// The context is pushed even when nothing was removed, for example after every
		// confirmation was cancelled.
		setNewContext();
	}
	

    	/**
    	 * Handles key-up only; the Delete key is ignored once another handler has marked it
    	 * handled.
    	 */
    	private void keyPress(Object sender, KeyEvent e) {
		// 46 is the Delete key
		if(e.keyData == 46 && !e.handled && canDeleteVar())
		{
			deleteVariable(sender,e);
		}			
	}

	private void setDebugContext()
	{
		WFSerializableDebugContext ctx;

		debugMode = true;
		int i=0;
		//Clean up the current Variable Information
		removeAllItems();
		variables.removeAllElements();
		variableAttribs.removeAllElements();

		ctx = info.debuggerTask.getCurrentContext();
		if(ctx != null)
		{
			debugConDef = ctx.getDefinition();
			varSerializableFlags = ctx.getSerializableFlags();
			addVariables(ctx.getNameValuePairs(),debugConDef.getAttributes());
			setEnabled(true);
		}
		else
		{
			// With no current context, all stored flags are set to false, so no variable stays
			// modifiable from a stale context.
			for(i=0;i<varSerializableFlags.size();i++)
			{
				varSerializableFlags.setElementAt(Boolean.FALSE,i);
			}
			setEnabled(false);
		}
	}


	private void modifyDebugVariable(WFVariable var)
	{
		WFSerializableDebugContext ctx;
		ctx = info.debuggerTask.getCurrentContext();
		if(ctx != null)
		{
			ctx.setValue(var.getName(),var.getValue());
		}
	}

	public boolean canModifyVar()
	{
		ListItem [] li;
		String varText;
		int varIndex;
		if(!debugMode)
		{
			if(getEnabled() && getSelectedItems().length == 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if(getSelectedItems().length != 0)
			{
				li = getSelectedItems();
				varText = li[0].getText();
				// Debug-mode rows are located by name in the debug definition, not by position in
				// variables; an unknown name gives -1.
				varIndex =  debugConDef.indexOf(varText);
				if ((Boolean)varSerializableFlags.elementAt(varIndex))
				{
					return true;
				}

			}
		}

		return false;

	}
	
	/**varEventHandler.
	 *
	 * Handles the clicks on the variable toolbar buttons
	 *
	 */														
	public void varEventHandler(Object ob,ToolBarButtonClickEvent e)
	{
		String btn = e.button.getText();
				
		if(btn.compareTo("insertVarButton") == 0)
		{
			addNewVariable(ob,e);
		}
		else if (btn.compareTo("deleteVarButton") == 0)
		{
			deleteVariable(ob,e);
		}
		else if (btn.compareTo("modifyVarButton") == 0)
		{
			modifyVariable(ob,e);
		}
	}

	public boolean canAddVar()
	{
		if(getEnabled() && !debugMode)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
		
	protected void refresh(WFWorkflowViewInfo info)
	{
		if(info == this.info)
		{
			refreshAll();
		}
	}

	/**dblClick.
	 * 
	 * Executes whenever the listview is double clicked and determines
	 * whether or not it is ok to enable variable modification
	 */
	private void dblClick(Object sender,Event e)
	{
		if(canModifyVar())
		{		
			modifyVariable(sender,e);
		}
	}
	
	/**addVariables.
	 * 
	 * Adds the current Enumeration of variables to the ListView
	 */
	private void addVariables(Enumeration vars, Enumeration attribs) 
	{
		// vars and attribs are read in step, so attribs must hold at least as many elements as
		// vars. Non-WFVariable entries still consume an attribute, keeping the two aligned.
		while(vars.hasMoreElements()) 
		{
			Object curVar = vars.nextElement();
			Integer curAttrib = (Integer)(attribs.nextElement());
			if(curVar instanceof WFVariable) 
			{
				addVariable((WFVariable)curVar,curAttrib);
			}
		}
	}

	private void modifyVariable(WFVariable prevVar, WFVariable newVar, Integer newVarAttrib, WFListItem item)
	{

		// The old entry is replaced in place so that the row order and vector positions stay
		// aligned. Nothing in the view changes if either index is -1.
		int varIndex = variables.indexOf(prevVar);
		int listViewIndex = item.getIndex();
		if(varIndex != -1 && listViewIndex != -1)
		{
			variables.removeElementAt(varIndex);
			variableAttribs.removeElementAt(varIndex);
			removeItem(listViewIndex);
			variables.insertElementAt(newVar,varIndex);
			variableAttribs.insertElementAt(newVarAttrib,varIndex);
			insertItem(listViewIndex,createItem(newVar,newVarAttrib));

		}


		//Change the value of the variable in the engine
		if(debugMode)
		{
			// In debug mode the new value is also written into the engine's current context.
			modifyDebugVariable(newVar);
		}
	}
	/**setNewContext
	 * Update the current context to the engine
	 */
	
	private void setNewContext()
	{
		// A new definition is built from the current vectors, so their order becomes the order of
		// the context.
		info.workflow.setContextDefinition(new WFWorkflowContextDefinition(variables,variableAttribs));
	}

	private class ExecInfo implements Runnable
	{
		WFWorkflowViewInfo	newInfo;
		
		public ExecInfo(WFWorkflowViewInfo info)
		{
			newInfo = info;
		}
		
		public void run()
		{
			synchronized (sync)
			{
				// Only the assignment is held under the lock; refreshAll takes sync again itself.
				info = newInfo;
			}
			refreshAll();
		}
	}


	public static class ClassInfo extends com.ms.wfc.ui.Control.ClassInfo
	{
	}
}
