/*
 * Provides an AWT editor for a conditional prompt step: one tab holds a choice of output variable
 * and three expression panels, one for a boolean condition and one for each prompt used when that
 * condition is true or false. setObject must run first, because it stores the bean, reads the
 * workflow's context definition, lists the Playable variables and loads the bean's formulas into
 * the panels with their expected return types. canClose then checks the fields in order and stops
 * at the first problem. Each valid value is written to the bean as it passes, so fields checked
 * before a failing field are already stored.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

public class CreateConditionalPromptStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
	protected CreateConditionalPromptStep theBean;
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	transient String [] variableNames=null;
	transient Class [] variableTypes=null;

	private static final String helpTag = "ConditionalPrompt";
	
    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Label inputVarLabel = new Label();
    Choice inputVarChoice = new Choice();
    Label conditionLabel = new Label();
    ExpressionPanel conditionExprPanel = new ExpressionPanel();
	Label truePromptLabel = new Label();
    ExpressionPanel truePromptExprPanel = new ExpressionPanel();
    Label falsePromptLabel = new Label();
    ExpressionPanel falsePromptExprPanel = new ExpressionPanel();
	/**
	 * These are filled lazily by setObject through loadClass and shared by every instance.
	 */
	static Class stringClassCache;
	static Class playableClassCache;
	static Class documentClassCache;

	public CreateConditionalPromptStepCustomizer() {
        getInsets();
        setSize( 373, 264 );
        try {
            String[] tempString = new String[1];
            tempString[0] = "General";
            tabPanel.setPanelLabels(tempString);
        } catch (PropertyVetoException  e) {}        add(tabPanel);
        tabPanel.setBounds(0,0,360,252);
        // With no layout manager, each child's setBounds fixes its place; the rows start at y=15
        // and are 48 pixels apart (15, 63, 111, 159), with labels at x=12 and inputs at x=132.
        generalPanel.setLayout(null);
        tabPanel.add( generalPanel );
        generalPanel.setBounds(12,33,336,208);
        inputVarLabel.setText("Output Prompt:");
        generalPanel.add(inputVarLabel);
        inputVarLabel.setBounds(12,15,100,24);
        generalPanel.add(inputVarChoice);
        inputVarChoice.setBounds(132,15,168,24);
        conditionLabel.setText("Condition Expression:");
        generalPanel.add(conditionLabel);
        conditionLabel.setBounds(12,63,120,30);
        conditionExprPanel.setLayout( null );
        generalPanel.add(conditionExprPanel);
        conditionExprPanel.setBounds(132,63,204,48);
        truePromptLabel.setText("Prompt If True:");
        generalPanel.add(truePromptLabel);
        truePromptLabel.setBounds(12,111,100,24);
        truePromptExprPanel.setLayout( null );
        generalPanel.add(truePromptExprPanel); 
        truePromptExprPanel.setBounds(132,111,204,48);
        falsePromptLabel.setText("Prompt If False:");
        generalPanel.add(falsePromptLabel);
        falsePromptLabel.setBounds(12,159,100,30);
        falsePromptExprPanel.setLayout( null );
        generalPanel.add(falsePromptExprPanel);
        falsePromptExprPanel.setBounds(132,159,204,48); 
        try {
            // Shows the single General tab.
            tabPanel.setCurrentPanelNdx(0);
        } catch (PropertyVetoException e) {}
	}
   	/**
   	 * The checks run in this order: output variable, condition, true prompt, false prompt. Each
   	 * failure returns false with focus on the offending field, so the editor stays open.
   	 */
   	public boolean canClose()
	   {
		String title="Output Prompt";
		String varName=inputVarChoice.getSelectedItem();
		
		// The blank entry that setObject appends counts as no selection, the same as an empty
		// choice.
		if (varName == null || varName.equals("") )
			{
			invokeMessageBox(title, "Please select an Output Prompt Variable" );
			inputVarChoice.requestFocus();
			return false;
			}
		else {
			theBean.setInputVarName(varName);
			}

		title="Condition";
		String formula=conditionExprPanel.getFormula();
		// An empty formula gets a message here; a formula that valid rejects only gets focus back,
		// with no message from this method.
		if (formula == null || formula.length() ==0) {
			invokeMessageBox(title, "Please enter a boolean expression" );
			conditionExprPanel.setFocus();
			return false;
			}
		else if (!(conditionExprPanel.valid( title )))
    		{
			conditionExprPanel.setFocus();
			return false;
			}
		else{
			theBean.setConditionExpr(conditionExprPanel.getNewExpr());
		}

		title="True Prompt";
		formula=truePromptExprPanel.getFormula();
		if (formula == null || formula.length() ==0) {
			invokeMessageBox(title, "Please enter a variable of type String or Playable or Document" );
			truePromptExprPanel.setFocus();
			return false;
			}
		else if (!(truePromptExprPanel.valid( title )))
    		{
			truePromptExprPanel.setFocus();
			return false;
			}
		else{
			theBean.setTruePromptExpr(truePromptExprPanel.getNewExpr());
		}

		title="False Prompt";
		formula=falsePromptExprPanel.getFormula();
		if (formula == null || formula.length() ==0) {
			invokeMessageBox(title, "Please enter a variable of type String or Playable or Document" );
			falsePromptExprPanel.setFocus();
			return false;
			}
		else if (!(falsePromptExprPanel.valid( title )))
    		{
			falsePromptExprPanel.setFocus();
			return false;
			}
		else{
			theBean.setFalsePromptExpr(falsePromptExprPanel.getNewExpr());
		}

       	// With old and new both null, PropertyChangeSupport still fires, so listeners learn that
       	// some unnamed property changed.
       	support.firePropertyChange( null , null, null );
		return true;
	}
	/**
	 * If the bean has no context, the method returns after storing the bean and leaves every field
	 * as it was.
	 */
	public void setObject( Object bean ) {
        try {
		theBean = (CreateConditionalPromptStep) bean;

		WFContextDefinition context = getContextDefinition();
		if (context == null)
			return;

		inputVarChoice.removeAll();
		String[] variableNames = getVariableNamesFromContext();
		Class[] variableTypes = getVariableTypesFromContext();
		// Types are matched by class name. Names and types come from two separate walks of
		// context.getNames, so index ii pairs them only if both walks give the same order.
		if( variableNames != null )
			for( int ii = 0; ii < variableNames.length; ii++ )
				if (variableTypes[ii].getName().equals( "com.cisco.prompt.Playable" ))
					inputVarChoice.addItem( variableNames[ ii ] );
		// Selecting the stored name after the blank entry is appended restores the bean's earlier
		// choice while it is still listed.
		inputVarChoice.addItem( "" );
		inputVarChoice.select( theBean.getInputVarName() );

		conditionExprPanel.setContext( context );
	    Expression myConditionExpr = new Expression();
		myConditionExpr.setFormula(theBean.getConditionFormula());
		conditionExprPanel.setNewExpr(myConditionExpr);
		// This call throws the checked ClassNotFoundException that the outer try exists for; the
		// catch ignores it, so on failure the prompt panels below stay unset.
		conditionExprPanel.setExpectedReturnType(Class.forName ("java.lang.Boolean"));

		truePromptExprPanel.setContext( context );
	    Expression myTruePromptExpr = new Expression();
		myTruePromptExpr.setFormula(theBean.getTruePromptFormula());
		truePromptExprPanel.setNewExpr(myTruePromptExpr);
		// Both prompt panels share this array, so either prompt may evaluate to String, Playable
		// or Document.
		Class[] expectedTypes = { stringClassCache == null ? stringClassCache = loadClass ("java.lang.String") : stringClassCache,
								  playableClassCache == null ? playableClassCache = loadClass ("com.cisco.prompt.Playable") : playableClassCache,
								  documentClassCache == null ? documentClassCache = loadClass ("com.cisco.doc.Document") : documentClassCache};
		truePromptExprPanel.setExpectedReturnTypes (expectedTypes);

		falsePromptExprPanel.setContext( context );
	    Expression myFalsePromptExpr = new Expression();
		myFalsePromptExpr.setFormula(theBean.getFalsePromptFormula());
		falsePromptExprPanel.setNewExpr(myFalsePromptExpr);
		falsePromptExprPanel.setExpectedReturnTypes (expectedTypes);
       } catch (ClassNotFoundException e) {
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
	support.removePropertyChangeListener( listener );
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
	support.addPropertyChangeListener( listener );
    }

    /**
     * Returns null when there is no context; otherwise it returns the names in enumeration order,
     * and an empty context gives a zero-length array.
     */
    String[] getVariableNamesFromContext() {
		WFContextDefinition context = getContextDefinition();
		if (context == null) {
			return null;
		}
		Enumeration nameEnum = context.getNames ();
		Vector result = new Vector ();
		while (nameEnum.hasMoreElements ()) {
			result.addElement (nameEnum.nextElement ());
		}
		result.trimToSize ();
		String[] resultArray = new String[result.size ()];
		result.copyInto (resultArray);
		return (resultArray);
    }
    /**
     * Runs in parallel with getVariableNamesFromContext: each entry is the type of the name at the
     * same position.
     */
    Class[] getVariableTypesFromContext() {
		WFContextDefinition context = getContextDefinition();
		if (context == null) {
			return null;
		}
		Enumeration nameEnum = context.getNames ();
		Vector result = new Vector ();
		while (nameEnum.hasMoreElements ()) {
			result.addElement (context.getType ((String) nameEnum.nextElement ()));
		}
		result.trimToSize ();
		Class[] resultArray = new Class[result.size ()];
		result.copyInto (resultArray);
		return (resultArray);
    }

    /**
     * Returns null when the bean has no containing workflow or the workflow has no context
     * definition; theBean must already be set.
     */
    private WFContextDefinition getContextDefinition() {
		WFWorkflow container = theBean.getContainer();
		if (container == null) {
			return null;
		}
		WFContextDefinition context = container.getContextDefinition();
		if (context == null) {
			return null;
		}
		return (context);
   	} 
    /**
     * Reports the tab panel's 360x252 bounds from the constructor, not the 373x264 size given to
     * this container.
     */
    public Dimension getPreferredSize() {
        Rectangle preferredsize = tabPanel.getBounds();
        return new Dimension( preferredsize.getSize() );
    }
	/**
	 * The customizer must already be in a parent container. A new Frame owns each dialog, which is
	 * centered over that parent: with the parent at x=100 and 400 wide and the dialog 200 wide,
	 * x=100+(400-200)/2=200.
	 */
	private void invokeMessageBox(String title, String msg)
    	{
		OkDialog dlg=new OkDialog( new Frame( title ) );
		dlg.setTitle( title );
		Dimension dlgSize = dlg.getSize();
	        Dimension parentSize = getParent().getSize();
	        int x = getParent().getLocation().x + (parentSize.width-dlgSize.width)/2;
	        int y = getParent().getLocation().y + (parentSize.height-dlgSize.height)/2;
		dlg.setLocation( x, y );
		dlg.setText( msg );
		dlg.show();
    	}
    public String getHelpTag() {
		return helpTag;
	}


	// Resolves a class by name; a missing class becomes a NoClassDefFoundError.
	static Class loadClass (String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
