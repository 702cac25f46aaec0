/*
 * Provides the editing panel for a switch step: a single "General" tab holds an expression editor
 * for the switched value and a two-column list of case and label rows, with Add, Modify and Delete
 * buttons. setObject copies the bean's formula, cases and labels into these widgets. Add and
 * Modify open a modal SwitchConditionLabelDlg that is given this object as its ResultProcessor,
 * and processResult writes the edited row back into the list. The vosch helper is shared across
 * these paths: setObject resets it to the bean's output count, new rows add an output, deleted
 * rows remove one, and canClose hands its mapping to the bean. Nothing reaches the bean until
 * canClose has parsed and checked every row.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.text.LocaleFormat;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.Vector;

public class StepSwitchCustomizer extends java.awt.Container implements java.beans.Customizer, com.cisco.wfapi.step.ExtendedCustomizerUI,
							       java.awt.event.WindowListener, ResultProcessor
{
    /**
     * Set by setObject; getContext, canClose and the row handlers all read it, so setObject must
     * run before any of them.
     */
    protected StepSwitch theBean;      // The bean being customized
    private static final String helpTag = "switch";
    protected java.beans.PropertyChangeSupport support = new java.beans.PropertyChangeSupport(this);
    /**
     * Tracks how output points map to list rows while editing; it is reset in setObject and again
     * after canClose commits.
     */
    protected WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();
    symantec.itools.awt.TabPanel Basic = new symantec.itools.awt.TabPanel();
    Panel General = new java.awt.Panel();
    Label BranchLabel = new java.awt.Label();
    ExpressionPanel expressionPanel1 = new ExpressionPanel();
    Label ConditionLabel = new java.awt.Label();
    /**
     * Column 0 holds the case text and column 1 the label; row order becomes the order of the
     * conditions and labels written to the bean.
     */
    symantec.itools.awt.MultiList Branch = new symantec.itools.awt.MultiList();
    Button AddBtn = new java.awt.Button();
    Button DeleteBtn = new java.awt.Button();
    Button ModifyBtn = new java.awt.Button();
/**
 * Customizer constructor.
 */
public StepSwitchCustomizer() 
{
    super();
    //{{INIT_CONTROLS
    setSize(445,250);
    try 
    {
	// Build the array of tab names
	//
	String[] tempString = new String[1];
	tempString[0] = "General";

	// Set the tabs
	//
	Basic.setPanelLabels(tempString);
    }
    catch(java.beans.PropertyVetoException e) { }
    add(Basic);
    Basic.setBounds(0,0,432,240);
    // General uses no layout manager, so every child keeps the absolute bounds set below.
    General.setLayout(null);
    Basic.add(General);
    General.setBounds(12,33,408,196);
    BranchLabel.setText("Switch Expression:");
    General.add(BranchLabel);
    BranchLabel.setBounds(12,15,108,24);
    expressionPanel1.setLayout(null);
    General.add(expressionPanel1);
    expressionPanel1.setBounds(132,15,192,44);
    ConditionLabel.setText("Switch Cases(s).");
    General.add(ConditionLabel);
    ConditionLabel.setBounds(12,43,108,18);
    try 
    {
	// Build the array of column headings
	//
	String[] tempString = new String[2];
	tempString[0] = "Case";
	tempString[1] = "Label";

	// Set the column headings
	//
	Branch.setHeadings(tempString);
    }
    catch(java.beans.PropertyVetoException e) { }
    General.add(Branch);
    Branch.setBackground(java.awt.Color.white);
    Branch.setBounds(12,63,312,125);
    AddBtn.setLabel("Add...");
    General.add(AddBtn);
    AddBtn.setBackground(java.awt.Color.lightGray);
    AddBtn.setBounds(336,87,60,24);
    DeleteBtn.setLabel("Delete");
    // Delete and Modify start disabled because no row is selected yet; updateBtns turns them on
    // once one is.
    DeleteBtn.setEnabled(false);
    General.add(DeleteBtn);
    DeleteBtn.setBackground(java.awt.Color.lightGray);
    DeleteBtn.setBounds(336,159,60,24);
    ModifyBtn.setLabel("Modify...");
    ModifyBtn.setEnabled(false);
    General.add(ModifyBtn);
    ModifyBtn.setBackground(java.awt.Color.lightGray);
    ModifyBtn.setBounds(336,123,60,24);
    try 
    {
	Basic.setCurrentPanelNdx(0);
    }
    catch(java.beans.PropertyVetoException e) { }
    //}}
    SymAction lSymAction = new SymAction();
    Branch.addActionListener(lSymAction);
    AddBtn.addActionListener(lSymAction);
    DeleteBtn.addActionListener(lSymAction);
    ModifyBtn.addActionListener(lSymAction);
    // Keeps Delete and Modify in step with the list selection.
    ItemListener BranchItemListener = new java.awt.event.ItemListener() 
        {
            public void itemStateChanged(ItemEvent e) 
            {
                int stateChange = e.getStateChange();
		if( stateChange == ItemEvent.SELECTED )
		{
		    updateBtns();
		}
		else if( stateChange == ItemEvent.DESELECTED )
		{
		    // A row was deselected; update only if no row
		    // remains selected.
		    if( Branch.getSelectedRow() == -1 )
			updateBtns();
		}
            }
        };
    Branch.addItemListener(BranchItemListener);
}

public void setObject(Object bean) 
{
    // The cast fails for anything that is not a StepSwitch; the bean is stored first because
    // getContext reads it.
    theBean = (StepSwitch)bean;

    WFContextDefinition context = getContext();

    // Without a container or context definition the panel stays blank: no expression, no rows, and
    // vosch is not reset.
    if (context == null)
    {
        return;
    }

    expressionPanel1.setContext(context);
    expressionPanel1.setStrictValidation(true);

    Expression expr = new Expression();
    expr.setFormula(theBean.getFormula()); 
    expressionPanel1.setNewExpr(expr);

    // The three result classes the switch expression may have, one per switch option; canClose and
    // popDialog reject any type for which classToSwitchType returns -1.
    Class[] altTypes = new Class[3];
    altTypes[0] = Integer.class;
    altTypes[1] = String.class;
    altTypes[2] = Locale.class;
    expressionPanel1.setExpectedReturnTypes(altTypes);

    int numOutputs = ((WFJBStep)theBean).getNumberOfOutputPoints();

    // Starts the output mapping from the bean's current output count, before any row is added or
    // removed.
    vosch.reset(numOutputs);

    Vector condition = theBean.getConditions();
    Vector label = theBean.getLabels();

    int type = theBean.getSwitchOption();

    // Rows load only when both vectors exist; each condition index is also read from labels, so
    // labels must be at least as long as conditions.
    if( condition != null && label != null )
    {
        for( int i = 0; i < condition.size(); i++ )
        {
            Object c = condition.elementAt(i);

	    // Case text depends on the switch option: string cases go through StepSwitch.encode,
	    // locale cases are wrapped as L[...] (a locale whose toString is fr_FR shows as L[fr_FR]),
	    // and other cases use toString. A null case shows as empty, except in the string branch,
	    // where null is passed to encode. canClose parses this same text back.
	    Branch.addTextCell( i, 0, 
		                type == StepSwitch.SWITCH_STRING ? 
				    StepSwitch.encode(c == null ? null : c.toString(),true) :
				    type == StepSwitch.SWITCH_LOCALE ? 
				    (c == null ? "" : 
				    new StringBuffer().append("L[").append(c.toString()).append("]").toString()) :
				    (c == null ? "" : c.toString()) );

	    Branch.addTextCell( i, 1, (String)label.elementAt(i) );
        }
    }
}

/** 
 * Remove a property change listener.
 *
 * @param listener The listener to be removed.
 */
public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) 
{
    support.removePropertyChangeListener(listener);
}

/**
 * Add a property change listener.
 *
 * @param listener The listener to be added.
 */
public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) 
{
    support.addPropertyChangeListener(listener);
}

/**
 * Return the preferred size for the customizer.
 *
 * @return The size of the tab panel.
 */
public Dimension getPreferredSize() 
{
    // Reports the tab panel's bounds, 432 by 240, rather than the 445 by 250 container size set in
    // the constructor.
    Rectangle myRect = Basic.getBounds();
    return new Dimension(myRect.getSize());
}

public boolean canClose()
{
    // If the expression fails validation, nothing else runs and false is returned.
    boolean retVal = expressionPanel1.valid("Switch Expression Error");

    if ( retVal )
    {
	Expression expr = expressionPanel1.getNewExpr();
	// A result of -1 means the expression's result class is not one the switch supports.
	int type = StepSwitch.classToSwitchType(expr.getType());

	if ( type == -1 )
        {
	    popErrorDlg("Switch Expression Error", "Invalid Switch Expression Type");
	    return false;
        }

	// Each row is parsed according to type; the bean is changed only after every row passes.

	int numOfRows = Branch.getNumberOfRows();

	// Fresh vectors collect the parsed rows, so a failure part way through the loop leaves
	// the bean's own vectors untouched.
	Vector conditions = new Vector(numOfRows);
	Vector labels = new Vector(numOfRows);

	for( int i = 0; i < numOfRows; i++ )
	{
	    String myCond = Branch.getCellText(i, 0); //  condition

	    // An empty case is reported with its row's label so the user can find the row.
	    if( myCond == null || myCond.length() == 0 )
	    {
		popErrorDlg("Parameter Error",
		    "Invalid Empty Case: "+Branch.getCellText(i, 1));
		return false;
	    }

	    Object cond;

	    // Each case text is parsed into a value of the switch type: a decoded string, a parsed
	    // locale or an Integer.
	    if (type == StepSwitch.SWITCH_STRING)
	    {
		try
		{
		    cond = StepSwitch.decode(myCond);
		}
		catch (Exception e)
		{
		    popErrorDlg("Parameter Error",
		    "Case must be String type: "+ Branch.getCellText(i, 1));
		    return (false);
		}
	    }
	    else if( type == StepSwitch.SWITCH_LOCALE )
	    {
		/*
		 *  Validate the condition, make sure it conforms
		 *  to L[.....].
		 */

		if( !(myCond.startsWith("L[") || myCond.startsWith("l[")) )
		{
		    popErrorDlg("Parameter Error",
		    "Case must be Language type: "+ Branch.getCellText(i, 1));
		    return false;
		}

		if( !myCond.endsWith("]") )
		{
		    popErrorDlg("Parameter Error",
		    "Case must be Language type: "+ Branch.getCellText(i, 1));
		    return false;
		}

		// After both bracket checks pass, a length of 3 can only be L[] or l[], which is an empty
		// locale.
		if( myCond.length() == 3 )
		    {
		    popErrorDlg("Parameter Error",
		    "Invalid Empty Case: "+ Branch.getCellText(i, 1));
		    return (false);
		    }

		try
		{
		    // Only the text between the brackets is parsed, so L[en_US] passes en_US; a parse
		    // failure is reported as a type error.
		    cond = LocaleFormat.parseLocale(myCond.substring(2, myCond.length()-1));
		}
		catch (Exception e)
		{
		    popErrorDlg("Parameter Error",
		    "Case must be Language type: "+ Branch.getCellText(i, 1));
		    return (false);
		}
	    }
	    else
	    {
		try
		{
		    // Integer parsing is strict: "12" becomes 12, but " 12" or "1.5" throws
		    // NumberFormatException and fails the row.
		    cond = new Integer(myCond);
		}
		catch (NumberFormatException e)
		{
		    popErrorDlg("Parameter Error",
			"Case must be Integer type: "+Branch.getCellText(i, 1));
		    return (false);
		}
	    }

	    // The case is added before its label is checked; this is harmless because a later failure
	    // discards both vectors.
	    conditions.addElement(cond);

	    String myLabel = Branch.getCellText(i, 1);

	    if (myLabel == null || myLabel.length() == 0)
	    {
		popErrorDlg("Parameter Error",
		    "Invalid empty Label");
		return (false);
	    }

	    labels.addElement(myLabel);

	}

	// Duplicates are found after parsing, with equals, so two rows that parse to the same value
	// clash even if typed differently, e.g. "07" and "7" both become 7.
	if(checkDuplicate(conditions) == true)
	{
	    popErrorDlg("Condition Error",
		"Duplicate Cases");
	    return false;
	}

	if(checkDuplicate(labels) == true)
	{
	    popErrorDlg("Label Error",
		"Duplicate Labels");
	    return false;
	}
	// Commit order: the switch option and expression first, then the output count set to the row
	// count, then cases and labels with vosch's mapping, after which vosch is reset for the next
	// edit.
	theBean.setSwitchOption(type);
	theBean.setExpr(expr);

	((WFJBStep)theBean).setNumberOfOutputPoints(Branch.getNumberOfRows());

	theBean.setConditionAndLabel(conditions, labels, vosch.getMapping());
	vosch.reset();
    }

    return retVal;
}

/**
 * Compares every pair once with equals and stops at the first match; an empty or one-element
 * vector gives false, and elements must be non-null because equals is called on them.
 */
boolean checkDuplicate( Vector list )
{
    int numOfElements = list.size();

    for( int i = 0; i < numOfElements; i++ )
    {
	Object source = list.elementAt(i);

	for( int j = i+1; j < numOfElements; j++ )
	{
	    Object destination = list.elementAt(j);

	    if( source.equals(destination) )
	    {
		return true;
	    }
	}
    }

    return false;
}

WFContextDefinition getContext()
{
    // Walks from the bean to its workflow; returns null when the bean has no container or the
    // container has no context definition.
    WFWorkflow container = ((WFJBStep)theBean).getContainer();

    if (container == null)
    {
        return null;
    }

    WFContextDefinition context = container.getContextDefinition();

    if (context == null)
    {
        return (null);
    }

    return context;
}

/**
 * Enable or disable the widgets from the List.
 */
private void updateBtns() 
{
    // Both buttons act on the selected row, so they are enabled only while getSelectedRow is not
    // -1.
    if ( Branch.getSelectedRow() != -1 )
    {
	DeleteBtn.setEnabled(true);
	ModifyBtn.setEnabled(true);
    }
    else
    {
	DeleteBtn.setEnabled(false);
	ModifyBtn.setEnabled(false);
    }
}
class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
                // Dispatches on the identity of the event source to the matching handler.
                Object object = event.getSource();
                if (object == Branch)
                        Branch_actionPerformed(event);
                else if (object == AddBtn)
                        AddBtn_ActionPerformed(event);
                else if (object == DeleteBtn)
                        DeleteBtn_ActionPerformed(event);
                else if (object == ModifyBtn)
                        ModifyBtn_ActionPerformed(event);
        }
}

void Branch_actionPerformed(java.awt.event.ActionEvent event) {
}

/**
 *  Pass results back to Customizer.
 */

public void processResult( Dialog source, String condition, 
                           String label, int row, boolean addingBranch)
{
    // Only results from the case and label dialog are applied; for Add, row is the row count at
    // the time of the click, so the new row lands at the end.
    if( source instanceof SwitchConditionLabelDlg )
    {
	Branch.addTextCell( row, 0, condition );
	Branch.addTextCell( row, 1, label );
	Branch.redraw();
	// Only a newly added row gets a new output in vosch; a modified row keeps its existing output.
	if ( addingBranch )
	{
	    vosch.addOutput(row);
	}
    }
}

/**
 * Pop up the Condition/Label Dialog Box.
 */
boolean popDialog( String condition, String label, int whichRow, boolean addingBranch )
{
    // The dialog needs the expression's type to check cases, so an invalid or unsupported
    // expression stops here and returns false.
    if( expressionPanel1.valid("Switch Expression Error") == false )
	return false;

    Expression expr = expressionPanel1.getNewExpr();
    System.out.println("Expression type is: " + expr.getType());
    int type = StepSwitch.classToSwitchType(expr.getType());

    if ( type == -1 )
    {
	popErrorDlg("Parameter Error",
	    "Must first enter a Switch Expression");
	return (false);
    }

    // The dialog gets the switch type and a new Frame as owner; it is placed an eighth of the
    // parent's width and a quarter of its height from the parent's corner, so a parent at (100,50)
    // sized 400 by 300 puts it at (150,125).
    SwitchConditionLabelDlg myDlg = new SwitchConditionLabelDlg( new Frame(), type );

    Dimension dim = getParent().getSize();

    int x = getParent().getLocation().x + (dim.width / 8);
    int y = getParent().getLocation().y + (dim.height / 4);

    myDlg.setLocation(x, y);
    // Because the dialog is modal, show blocks until it closes; true is returned whether the user
    // confirmed or cancelled.
    myDlg.setModal(true);
    myDlg.setConditionAndLabel(this, condition, label, whichRow, addingBranch);
    myDlg.show();
    return (true);
}

void AddBtn_ActionPerformed(java.awt.event.ActionEvent event) {
	Branch.getSelectedRow();

	// The new row's index is the current row count, e.g. 3 when rows 0 to 2 exist; the empty
	// strings open the dialog blank.
	int lastRow = Branch.getNumberOfRows();

	String conditionStr = "";
	String labelStr = "";

	if( popDialog(conditionStr, labelStr, lastRow, true) )
	{
	  Branch.selectRow(lastRow);
	}
}

void DeleteBtn_ActionPerformed(java.awt.event.ActionEvent event) 
{
	// Delete is enabled only while a row is selected (see updateBtns).
	int row = Branch.getSelectedRow();

	Branch.removeRow(row);

	Branch.getNumberOfRows();

	// Select the previous row, or the first row if none precedes
	if ((row - 1)>= 0)
	    Branch.selectRow(row - 1);
	else
	{
	    // Deleting row 0 leaves nothing before it, so the new first row, formerly row 1, is
	    // selected if any rows remain.
	    int numOfRows = Branch.getNumberOfRows();

	    if( numOfRows != 0 )
	    {
		Branch.selectRow( 0 );
	    }
	}
	// The removed row's output is dropped after the list changes, which keeps vosch in step with
	// the rows.
	vosch.removeOutput(row);
}

void ModifyBtn_ActionPerformed(java.awt.event.ActionEvent event) {
	int row = Branch.getSelectedRow();
	// The current texts prefill the dialog; passing addingBranch as false means no new output is
	// created.
	String conditionStr = Branch.getCellText(row, 0);
	String labelStr = Branch.getCellText(row, 1);
	popDialog( conditionStr, labelStr, row, false);
	// Reselects the edited row after the modal dialog returns.
	Branch.selectRow(row);
}

/**
 * Report Error.
 */
void popErrorDlg( String title, String errMsg )
{
    // Error boxes use the same placement rule as popDialog, relative to the parent container.
    CoreMessageBox myDlg = new CoreMessageBox( new Frame() );
    Dimension dim = getParent().getSize();
    int x = getParent().getLocation().x + (dim.width / 8);
    int y = getParent().getLocation().y + (dim.height / 4);
    myDlg.setLocation(x, y);
    myDlg.setTitle( title );
    myDlg.setText( errMsg );
    myDlg.show();
}

/**
 *  Retrieve the help tag for the customizer
 */
 public String getHelpTag()
 {
     return helpTag;
 }

public void	windowOpened(java.awt.event.WindowEvent e)
{
	// Runs when the enclosing dialog opens, so the expression editor becomes visible and takes the
	// focus.
	expressionPanel1.setVisible( true );
        expressionPanel1.setFocus();
}
public void	windowClosed(java.awt.event.WindowEvent e){}
public void 	windowClosing(java.awt.event.WindowEvent e){}
public void 	windowActivated(java.awt.event.WindowEvent e){}
public void 	windowDeactivated(java.awt.event.WindowEvent e){}
public void 	windowDeiconified(java.awt.event.WindowEvent e){}
public void 	windowIconified(java.awt.event.WindowEvent e){}

public void addNotify()
{
    super.addNotify();
    java.awt.Component cmp = getParent();
    // Listens to the enclosing Dialog's window events so that windowOpened can focus the
    // expression editor; a parent of any other kind gets no listener.
    if( cmp instanceof Dialog )
    {
        ((Dialog)cmp).addWindowListener(this);
    }
}

}
