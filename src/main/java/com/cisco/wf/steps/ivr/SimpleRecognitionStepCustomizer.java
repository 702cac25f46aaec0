/*
 * Builds an AWT property editor with three tabs (General, Prompt and Input) for a
 * SimpleRecognitionStep bean, and copies edits back into that bean. The constructor lays out the
 * widgets with absolute bounds and wires their listeners. setObject then loads the bean's
 * formulas, flags, contact name and output lists into the widgets. Output points and their tags
 * live in two index-aligned arrays that mirror the rows of the outputs list; the add, modify and
 * delete handlers change both arrays and then redraw the list. canClose validates the fields in a
 * fixed order, writes each one to the bean as it passes, and returns false at the first failure.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * Carries no bean data until setObject runs, and almost every method reads theBean, so setObject
 * has to be called before canClose or any button handler.
 */
public class SimpleRecognitionStepCustomizer extends java.awt.Container implements java.beans.Customizer, ExtendedCustomizerUI {
	/**
	 * Returned unchanged by getHelpTag.
	 */
	private static final String helpTag = "SimpleRecognition";

    static final int INITIAL_NUM_OUTPUTS = 0;     //Intial number of rows on a simple recognition step
   
    /* Ouput related variable */
    private String[] outputLabels = new String[0];
    /**
     * Count of distinct output labels; canClose recomputes it from outputLabels just before
     * storing it on the bean.
     */
    private int numLabels = 0;
    private Hashtable tagsTable = new Hashtable();
    /**
     * Output label for each row of outputsMultiList; entry i always pairs with tagStrings[i], and
     * several rows may share a label.
     */
    private String[] outputLabelStrings = new String[0];
    /**
     * Tag for each row, index-aligned with outputLabelStrings; the add path refuses a tag already
     * in this array.
     */
    private String[] tagStrings = new String[0];
    
    /**
     * Assigned in setObject; getContext and the variable lookups dereference it directly.
     */
    protected SimpleRecognitionStep theBean;
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	
	transient String[] variableNames = null; //Store all Recognizable global variables
			
	/* Contact Variables */		
	transient String[] contactVariableNames = null; //Store all contact variables in gloabal variable
    /*******************************************************************************************
     TUI Widgets
    *******************************************************************************************/
    protected WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();
			
	/*************************************************
	  General Tab
	 **************************************************/
    TabPanel tabPanel = new TabPanel();
    /**
     * Each tab panel uses a null layout, so every child is placed only by its setBounds call.
     */
    Panel generalPanel = new Panel();
    
    Label grammarLabel = new Label();
	Label contactLabel = new Label();
	/**
	 * Index 0 is the fixed triggering-contact entry added in the constructor; setObject appends
	 * the workflow's contact variables after it.
	 */
	Choice contactChoice = new Choice();
    
    /**
     * Shows one row per output, rebuilt by updateList, with the output label in column 0 and the
     * tag in column 1.
     */
    symantec.itools.awt.MultiList outputsMultiList = new symantec.itools.awt.MultiList();
  
    Label outputLabel = new Label();
    
    Button addButton = new Button();
    Button modifyButton = new Button();
    Button deleteButton = new Button();
    
    /**
     * setObject restricts its expression to com.cisco.grammar.Recognizable results.
     */
    com.cisco.wfapi.expression.ExpressionPanel grammarExprPanel = new com.cisco.wfapi.expression.ExpressionPanel();

	Label interruptibleLabel = new Label();
	Checkbox yesInterruptRadioBtn = new Checkbox();
	CheckboxGroup yesNoInterruptibleGroup = new CheckboxGroup();
	Checkbox noInterruptRadioBtn = new Checkbox();
    
	/*************************************************
	  Prompt  Tab
	 **************************************************/
    Panel promptPanel = new Panel();
    Label prompExprLabel = new Label();
    /**
     * Accepts a String, Playable or Document result, as set in setObject.
     */
    com.cisco.wfapi.expression.ExpressionPanel promptExprPanel = new com.cisco.wfapi.expression.ExpressionPanel();

	Label bargeInLabel = new Label();
	Checkbox bargeInYesRadioButton = new Checkbox();
	CheckboxGroup bargeInGroup = new CheckboxGroup();
	Checkbox bargeInNoRadioButton = new Checkbox();

	Label ContinueOnPromptErrorsLabel1 = new Label(); //Continue On..
	Label ContinueOnPromptErrorsLabel2 = new Label(); //Prompt Errors:
	Checkbox COPEYesRadioButton = new Checkbox();
	CheckboxGroup COPEGroup = new CheckboxGroup();
	Checkbox COPENoRadioButton =  new Checkbox();

	/*************************************************
	  Input Tab
	 **************************************************/

    Panel inputPanel = new Panel();
    Label timeoutLabel = new Label();
    /**
     * Uses strict validation and an Integer return type, and canClose rejects it when empty.
     */
    ExpressionPanel expressionTimeout = new ExpressionPanel();
    
    // NumRetries can be a value of 0,1,2,3,4,5.
   
    Label maxRetriesLabel = new Label();
    /**
     * Items "0" to "5" sit at indexes 0 to 5, so the item index equals the retry count; setObject
     * and canClose both depend on this.
     */
    Choice maxRetriesChoice = new Choice();
    
    // Flush Input Buffer can be Yes or No.
    
    Label flushInputLabel = new Label();
    Checkbox yesFlushInputRadioBtn = new Checkbox();
    CheckboxGroup flushInputGroup = new CheckboxGroup();
    Checkbox noFlushInputRadioBtn = new Checkbox();

    //Load classes
	static Class recognizableClass;
	/**
	 * This and the other static Class fields start null and are filled lazily through loadClass
	 * the first time setObject or the contact lookup needs them, then reused.
	 */
	static Class stringClass;
	static Class documentClass;
	static Class playableClass;
	static Class contactClass;
	

    /**
     * Builds the widgets and their defaults only: contact at the triggering entry, 0 retries, and
     * every Yes button checked.
     */
    public SimpleRecognitionStepCustomizer() {
        setSize(368,361);

		try
		{
			String[] tempString = new String[3];

	        tempString[0] = "General";
	        tempString[1] = "Prompt";
	        tempString[2] = "Input";

	        // The three labels must follow the order in which generalPanel, promptPanel and
	        // inputPanel are added to tabPanel below.
	        tabPanel.setPanelLabels(tempString);
	   	}
   		catch (java.beans.PropertyVetoException e)
   		{
	   	}
		add(tabPanel);
		getInsets();
	    tabPanel.setBounds(0, 0, 360, 348);
		generalPanel.setLayout(null);
	    tabPanel.add(generalPanel);
		
	    generalPanel.setBounds(12, 33, 336, 304);
	    grammarLabel.setText("Grammar:");
	    generalPanel.add(grammarLabel);
	    grammarLabel.setBounds(12, 63, 60, 20);
		
		contactLabel.setText("Contact:");
		generalPanel.add(contactLabel);
		contactLabel.setBounds(12, 15, 60, 25);
		
		generalPanel.add(contactChoice);
		contactChoice.setBounds(72, 15, 168, 21);
		// Adding this entry first gives setObject and canClose a name for the triggering contact
		// at index 0.
		contactChoice.addItem("--Triggering Contact--");
		try
			{
				 contactChoice.select(0);
			}
			catch (java.lang.IllegalArgumentException e)
			{
			}
			
	    try
		{
			String[] labels = new String[2];
			labels[0] = "Output Point";
			labels[1] = "Tag";
	    	// Two headings make the list two columns, which match the label and tag halves of the
	    	// rows built by updateList.
	    	outputsMultiList.setHeadings(labels);
	   	}
   		catch (java.beans.PropertyVetoException e) {}
	    generalPanel.add(outputsMultiList);
		outputsMultiList.setBackground(java.awt.Color.white);
	    outputsMultiList.setBounds(72, 111, 252, 108);
	    
	    outputLabel.setText("Outputs :");
	    generalPanel.add(outputLabel);
	    outputLabel.setBounds(12, 111, 60, 20);
	    
	    addButton.setLabel("Add...");
	    generalPanel.add(addButton);
		addButton.setBackground(java.awt.Color.lightGray);
	    addButton.setBounds(96, 231, 62, 20);
	    
	    modifyButton.setLabel("Modify...");
	    generalPanel.add(modifyButton);
		modifyButton.setBackground(java.awt.Color.lightGray);
	    modifyButton.setBounds(168, 231, 59, 20);
   
	    deleteButton.setLabel("Delete");
	    generalPanel.add(deleteButton);
		deleteButton.setBackground(java.awt.Color.lightGray);
	    deleteButton.setBounds(240, 231, 62, 20);

	    grammarExprPanel.setLayout(null);
	    generalPanel.add(grammarExprPanel);
	    grammarExprPanel.setBounds(72, 63, 246, 44);


	    interruptibleLabel.setText("Interruptible:");
	    generalPanel.add(interruptibleLabel);
	    interruptibleLabel.setBounds(12, 267, 84, 24);
	
	    yesInterruptRadioBtn.setCheckboxGroup(yesNoInterruptibleGroup);
	    // Yes is the default; setObject later overwrites both buttons from the bean.
	    yesInterruptRadioBtn.setState(true);
	    yesInterruptRadioBtn.setLabel("Yes");
	    generalPanel.add(yesInterruptRadioBtn);
	    yesInterruptRadioBtn.setBounds(108, 267, 48, 24);
	    noInterruptRadioBtn.setCheckboxGroup(yesNoInterruptibleGroup);
	    noInterruptRadioBtn.setLabel("No");
	    generalPanel.add(noInterruptRadioBtn);
	    noInterruptRadioBtn.setBounds(180, 267, 36, 24);


	    /**************************************************
	    Prompt Panel
	    **************************************************/

	    promptPanel.setLayout(null);
	    tabPanel.add(promptPanel);
	    promptPanel.setBounds(12, 33, 336, 304);
	    // Only the General panel starts visible, and the setCurrentPanelNdx(0) call at the end of
	    // the constructor makes it the current tab.
	    promptPanel.setVisible(false);
	    prompExprLabel.setText("Prompt:");
	    promptPanel.add(prompExprLabel);
	    prompExprLabel.setBounds(12, 15, 48, 24);
	    promptExprPanel.setLayout(null);
	    promptPanel.add(promptExprPanel);
	    promptExprPanel.setBounds(108, 15, 192, 44);
		bargeInLabel.setText("Barge In:");
		promptPanel.add(bargeInLabel);
		bargeInLabel.setBounds(12, 63, 60, 21);
		
		bargeInYesRadioButton.setCheckboxGroup(bargeInGroup);
	    bargeInYesRadioButton.setState(true);
		bargeInYesRadioButton.setLabel("Yes");
		promptPanel.add(bargeInYesRadioButton);
		bargeInYesRadioButton.setBounds(108, 63, 48, 21);
		
		bargeInNoRadioButton.setCheckboxGroup(bargeInGroup);
		bargeInNoRadioButton.setLabel("No");
		promptPanel.add(bargeInNoRadioButton);
		bargeInNoRadioButton.setBounds(168, 63, 48, 21);
		promptPanel.add(bargeInYesRadioButton);
		promptPanel.add(bargeInNoRadioButton);

		/* Continue */
		ContinueOnPromptErrorsLabel1.setText("Continue On");
		promptPanel.add(ContinueOnPromptErrorsLabel1);
		ContinueOnPromptErrorsLabel1.setBounds(12, 94, 72, 18);

		ContinueOnPromptErrorsLabel2.setText("Prompt Errors:");
		promptPanel.add(ContinueOnPromptErrorsLabel2);
		ContinueOnPromptErrorsLabel2.setBounds(12, 111, 84, 18);
		
		COPEYesRadioButton.setCheckboxGroup(COPEGroup);
		// Continue On Prompt Errors defaults to Yes until setObject reads the bean's flag.
		COPEYesRadioButton.setState(true);
		COPEYesRadioButton.setLabel("Yes");
		promptPanel.add(COPEYesRadioButton);
		COPEYesRadioButton.setBounds(108, 99, 48, 21);
		
		COPENoRadioButton.setCheckboxGroup(COPEGroup);
		COPENoRadioButton.setLabel("No");
		promptPanel.add(COPENoRadioButton);
		COPENoRadioButton.setBounds(168, 99, 48, 21);

	    /**********************************************************
 	    Input Panel
	    **********************************************************/

	    inputPanel.setLayout(null);
	    tabPanel.add(inputPanel);
	    inputPanel.setBounds(12, 33, 336, 304);
	    // Hidden like the Prompt panel until its tab is chosen.
	    inputPanel.setVisible(false);
	    timeoutLabel.setText("Timeout (in sec):");
	    inputPanel.add(timeoutLabel);
	    timeoutLabel.setBounds(12, 15, 96, 24);
	    expressionTimeout.setLayout(null);
	    inputPanel.add(expressionTimeout);
	    expressionTimeout.setBounds(120, 15, 192, 44);

		maxRetriesLabel.setText("Maximum Retries:");
	    inputPanel.add(maxRetriesLabel);
	    maxRetriesLabel.setBounds(12, 63, 108, 24);

		maxRetriesChoice.addItem("0");
		maxRetriesChoice.addItem("1");
		maxRetriesChoice.addItem("2");
		maxRetriesChoice.addItem("3");
		maxRetriesChoice.addItem("4");
		maxRetriesChoice.addItem("5");
	    try
			{
				 // Defaults the retry count to 0 before any bean is loaded.
				 maxRetriesChoice.select(0);
			}
			catch (java.lang.IllegalArgumentException e)
			{
			}
	    inputPanel.add(maxRetriesChoice);
	    maxRetriesChoice.setBounds(120, 63, 168, 21);



	    flushInputLabel.setText("Flush Input Buffer:");
	    inputPanel.add(flushInputLabel);
	    flushInputLabel.setBounds(12, 99, 108, 24);


	    yesFlushInputRadioBtn.setCheckboxGroup(flushInputGroup);
	    yesFlushInputRadioBtn.setState(true);
	    yesFlushInputRadioBtn.setLabel("Yes");
	    inputPanel.add(yesFlushInputRadioBtn);
	    yesFlushInputRadioBtn.setBounds(120, 99, 48, 24);
	    noFlushInputRadioBtn.setCheckboxGroup(flushInputGroup);
	    noFlushInputRadioBtn.setLabel("No");
	    inputPanel.add(noFlushInputRadioBtn);
	    noFlushInputRadioBtn.setBounds(192, 99, 36, 24);
		try
		{
			 tabPanel.setCurrentPanelNdx(0);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		// One listener serves all four sources and dispatches on event.getSource().
		SymAction lSymAction = new SymAction();
		addButton.addActionListener(lSymAction);
		modifyButton.addActionListener(lSymAction);
		deleteButton.addActionListener(lSymAction);
		outputsMultiList.addActionListener(lSymAction);
		
		// Keeps the Modify and Delete buttons in step with the selection. A SELECTED event always
		// refreshes them, but a DESELECTED event refreshes them only when no row remains selected.
		ItemListener outputsMultiListItemListener =	new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{	int stateChange = e.getStateChange();
						if (stateChange == ItemEvent.SELECTED)
						{	updateButtons();
						}
						else if (stateChange == ItemEvent.DESELECTED)
						{
							if (outputsMultiList.getSelectedRow() < 0)
							{	updateButtons();
							}
						}
					}
				};
		 outputsMultiList.addItemListener(outputsMultiListItemListener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
	}


   /**
     * The preferred size is the size of the tab panel.
     */
    public Dimension getPreferredSize() {
        // The tab panel is placed at 0,0 with size 360 by 348, so that is the preferred size.
        Rectangle preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
	}

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
	}

    /**
     * Casts the bean and, when it has no workflow context, returns at once, leaving every widget
     * at its constructor default and the output arrays empty.
     */
    public void setObject(Object bean) {
		theBean = (SimpleRecognitionStep) bean;
        WFContextDefinition context = getContext();
        if (context == null) {
            return;
        }

	    /**********************************************************
	     Initialize ouput related variables
         **********************************************************/
		outputLabels = theBean.getOutputLabels();
		// Copies the bean's per-row labels and tags, which drive the list; outputLabels holds the
		// distinct labels that canClose rebuilds.
		outputLabelStrings = theBean.getNonUniqueOutputLabels();
		tagStrings = theBean.getTagStrings();
  		
		numLabels = theBean.getNumLabels();

	    
	    /*************************************************
	    General Tab
        *************************************************/
		
		/* List of Contact */
		contactVariableNames = getContactVariableNamesFromContext(); 
		if ((contactVariableNames != null))
			{
				for (int i = 0; i < contactVariableNames.length; i++)
               		contactChoice.addItem(contactVariableNames[i]);

           }	
		
		// Selects the bean's stored contact variable name among the entries added above.
		contactChoice.select(theBean.getContactVarName());
		

		/* List of Recognizable Global Variables */

		variableNames = getVariableNamesFromContext();
		
		/* grammar Expression Panel */
		grammarExprPanel.setContext(context);
		
		Expression grammarExpression = new Expression();
        grammarExpression.setFormula(theBean.getGrammarFormula());
		grammarExprPanel.setNewExpr(grammarExpression);
        
		// Loads Recognizable on first use and caches it in the static field; loadClass throws
		// NoClassDefFoundError if it cannot be found.
		Class[] grammarExpectedTypes = new Class[] {
														(recognizableClass != null) ? recognizableClass : (recognizableClass = loadClass("com.cisco.grammar.Recognizable")),
													};
		
		grammarExprPanel.setExpectedReturnTypes(grammarExpectedTypes);
  		
		
		/**********************************************************
         Prompt Tab
         **********************************************************/
		promptExprPanel.setContext(context);
		
		Expression promptExpression = new Expression();
        promptExpression.setFormula(theBean.getPromptFormula());
		promptExprPanel.setNewExpr(promptExpression);
        
		// Three accepted prompt result types, each loaded once and cached in its static field.
		Class[] expectedTypes = new Class[] {
														(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
														(playableClass != null) ? playableClass : (playableClass = loadClass("com.cisco.prompt.Playable")),
														(documentClass != null) ? documentClass : (documentClass = loadClass("com.cisco.doc.Document"))
													};
		
		promptExprPanel.setExpectedReturnTypes(expectedTypes);

		/**********************************************************
         Input Tab
         **********************************************************/
	    expressionTimeout.setContext(context);
	    // Strict validation is turned on here and again in canClose before the timeout is checked.
	    expressionTimeout.setStrictValidation(true);

		Expression expr = new Expression();
        expr.setFormula(theBean.getTimeoutFormula());

		expressionTimeout.setNewExpr(expr);

		try {
            // Any Integer-valued expression is accepted. If Integer cannot be loaded, the catch
            // branch installs an empty formula, which canClose then rejects with its "enter an
            // expression" message.
            expressionTimeout.setExpectedReturnType(Class.forName("java.lang.Integer"));  // Any Integer allowed
        }
        catch (ClassNotFoundException e) {
            Expression emptyExpr = new Expression();
            emptyExpr.setFormula("");
            expressionTimeout.setNewExpr(emptyExpr);    // Removes all expected types from the expression object
        }
        
        //set number of retries
        try {
              // select(int) treats the stored count as an index; a count outside 0 to 5, for
              // example 7, throws and falls back to index 0.
              maxRetriesChoice.select(theBean.getMaxNumRetries());
        }
        catch (java.lang.IllegalArgumentException e){
        	maxRetriesChoice.select(0);		//DefaultValue
        }

        //set Interruptible flag
        yesInterruptRadioBtn.setState(theBean.getInterruptibleFlag());
        // Both buttons are set so that the group ends up with exactly the bean's value.
        noInterruptRadioBtn.setState(!theBean.getInterruptibleFlag());

        //set flushing of input buffer flag
        yesFlushInputRadioBtn.setState( theBean.getFlushInputBufferFlag());
        noFlushInputRadioBtn.setState(!theBean.getFlushInputBufferFlag());

	   	//set the bargein flag 
		if(theBean.getBargeIn())
		{
	      // Checking one box of a CheckboxGroup unchecks the other, so only the true side needs
	      // setting.
	      bargeInYesRadioButton.setState(true);
		}	
		else
		{
		  bargeInNoRadioButton.setState(true);
		}	
		
		//set the ContinueOnPromptErrors flag
		if(theBean.getContinueOnPromptErrors()){
			COPEYesRadioButton.setState(true);
		}
		else{
			COPENoRadioButton.setState(true);
		}		
		//Update the list of outputs and buttons
		updateList();
		// Runs after the list is refilled so the buttons follow whichever row is selected at that
		// point.
		updateButtons();
    }

    /**
     * Returns null when the bean has no container or the container has no context definition; both
     * setObject and the dialogs pass this value on.
     */
    WFContextDefinition getContext() {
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

    /**********************************************************
     * Returns all the Recognitionable variables in the global variables
     **********************************************************/
    String[] getVariableNamesFromContext() {
		// Collects variables whose type name is exactly "com.cisco.grammar.Recognizable" by string
		// comparison, so subtypes are not included; returns null without a context.
		WFWorkflow container = theBean.getContainer(); 
        if (container == null) {
            return null;
        }    
		WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }   
		
		
        Enumeration nameEnum = context.getNames();
        Vector result = new Vector();
        while (nameEnum.hasMoreElements()) {
            String name = (String) nameEnum.nextElement();
            String typeName = context.getTypeName(name);

			if (typeName.equals("com.cisco.grammar.Recognizable")) {
                result.addElement(name);
            }
			
			
        }
        // The matches are copied into a String array sized to the number found, which is empty
        // when nothing matches.
        result.trimToSize();
        String[] resultArray = new String[result.size()];
        result.copyInto(resultArray);
        return resultArray;
	}

    /**********************************************************
     * Returns all the contact variables
     **********************************************************/
    String[] getContactVariableNamesFromContext() {
		WFWorkflow container = theBean.getContainer(); 
        if (container == null) {
            return null;
        }    
		WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }   
		
		
        // Walks every name in the context and keeps those whose declared type can be assigned to
        // Contact.
        Enumeration nameEnum = context.getNames();
        Vector result = new Vector();
        while (nameEnum.hasMoreElements()) {
            String name = (String) nameEnum.nextElement();
			
            Class type = context.getType(name);
            
            // Unlike the Recognizable lookup, isAssignableFrom also matches subclasses of Contact;
            // the Contact class is loaded on the first pass and cached.
            if ((contactClass != null ? contactClass: (contactClass = loadClass("com.cisco.contact.Contact"))).isAssignableFrom(type)) {
                result.addElement(name);
            }
			
			
        }
        result.trimToSize();
        String[] resultArray = new String[result.size()];
        result.copyInto(resultArray);
        return resultArray;
	}

    /**
     * Validates and stores in the order Input, General, Prompt, then outputs, and returns false at
     * the first failing check. Settings stored before that failure have already been written to
     * the bean.
     */
    public boolean canClose() {
		
		/**********************************************************
	     Input Tab
	     **********************************************************/
		//Retries
        String maxRetries = maxRetriesChoice.getSelectedItem();
        // Every choice item is a digit string, so constructing the Integer from it succeeds.
        theBean.setMaxNumRetries(new Integer(maxRetries));

		// First test the timeout expression;  it should have a value before exiting the StepCustomizer
		
		expressionTimeout.setStrictValidation(true);
	    String tformula = expressionTimeout.getFormula();
		// The empty check runs before valid() so that a missing timeout gets its own message.
		if ((tformula == null) || (tformula.length() == 0))  {
			invokeMessageBox("Timeout Expression",  "Please enter an expression for timeout");
			return false;
		}

        // Only a valid formula is written to the bean; otherwise a message is shown and the editor
        // stays open.
        if (expressionTimeout.valid()) {
	        theBean.setTimeoutFormula(expressionTimeout.getNewExpr().getFormula());
        }
		else {
			invokeMessageBox("Timeout Expression",  "Please enter a valid expression for timeout");
	        return false; // don't close
		}
	    
        //FlushInputBuffer
        theBean.setFlushInputBufferFlag(yesFlushInputRadioBtn.getState());

        //Interruptibility
        theBean.setInterruptibleFlag(yesInterruptRadioBtn.getState());

		//BargeIn
		theBean.setBargeIn(bargeInYesRadioButton.getState());

		//ContinueOnPromptErrors
		theBean.setContinueOnPromptErrors(COPEYesRadioButton.getState());
		
		
	/*************************************************
	  General Tab
	 **************************************************/
		
		//Grammar
		String gtitle = "Grammar";
		// The grammar, like the prompt, needs a non-empty formula before valid(gtitle) is
		// consulted.
		String gformula = grammarExprPanel.getFormula();
		if ((gformula == null) || (gformula.length() == 0))  {
			invokeMessageBox(gtitle,  "Please enter a value");
			return false;
		}

		// On failure this returns false without calling invokeMessageBox.
		if (grammarExprPanel.valid(gtitle)) {
			theBean.setGrammarExpr(grammarExprPanel.getNewExpr());
		} else {
			return false; // don't close
		}
        //contact
        String contactVarSelected = contactChoice.getSelectedItem();
		// Stores the chosen item's text, which is the fixed triggering-contact entry when index 0
		// is selected.
		theBean.setContactVarName(contactVarSelected);
		
		
	/*************************************************
	  Prompt  Tab
	 **************************************************/
		String title = "Prompt";

        //There must be a value specified
        String formula = promptExprPanel.getFormula();
        // An empty prompt blocks closing, just as an empty grammar does.
        if ((formula == null) || (formula.length() == 0))  {
            invokeMessageBox(title,  "Please enter a value");
            return false; // don't close
        }          
        
        // Expression must return right type
		if (promptExprPanel.valid(title)) {
			theBean.setPromptExpr(promptExprPanel.getNewExpr());
		} else {
			return false; // don't close
		}				

	    /**********************************************************
	     Set ouput related variables
         **********************************************************/

		uniqueOutputLabels();

		// Counts distinct labels: rows (Yes,a), (Yes,b) and (No,c) give outputLabels [Yes, No] and
		// numLabels 2, while the three tags remain.
		numLabels = outputLabels.length;

		// At least one output row is required before anything is stored on the bean.
		if (numLabels == 0)
		{
			invokeMessageBox("No Outputs", "You must have at least one output");
			return false;
		}
		else
		{	theBean.setOutputLabels(outputLabels);
		    theBean.setNonUniqueOutputLabels(outputLabelStrings);
		    theBean.setTagStrings(tagStrings);
		    theBean.setNumLabels(numLabels);
			vosch.getMapping();
    		theBean.setAllOutputLabels();
			vosch.reset();
		}

        return true;
    }


    public String getHelpTag()
    {	return helpTag;
	}

	
	/**
	 * Centers the dialog on the parent: a parent at x 100 that is 400 wide with a 200-wide dialog
	 * gives x = 100 + (400 - 200)/2 = 200.
	 */
	private void invokeMessageBox(String title,  String msg)
	{
            OkDialog dlg = new OkDialog(new Frame(title));
				
			dlg.setTitle(title);
			Dimension dlgSize = dlg.getSize();
			Dimension parentDim = this.getParent().getSize();
			int x = this.getParent().getLocation().x + (parentDim.width  - dlgSize.width)/2;
			int y = this.getParent().getLocation().y + (parentDim.height - dlgSize.height)/2;
			dlg.setLocation(x, y);
			dlg.setText(msg);
			dlg.show();
	}

    void addButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		 invokeAddOutputsDialog();	
	}


    void modifyButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		 invokeEditOutputsDialog();
	}


    void deleteButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		 // A value of -1 means no row is selected, and in that case nothing is deleted.
		 int row = outputsMultiList.getSelectedRow();
		 if (row != -1)
		 {	deleteRow(row);
		 }
		 updateButtons();
	}


    /**
     * An action event from the outputs list opens the same edit dialog as the Modify button.
     */
    void outputsMultiList_actionPerformed(java.awt.event.ActionEvent event)
	{
		 invokeEditOutputsDialog();
	}

     /**
      * Edits the selected row in place and does nothing when no row is selected.
      */
     void invokeEditOutputsDialog()
       {
		String title = "Modify Output";
		int row = outputsMultiList.getSelectedRow();
		if (row ==  -1)
		{	return;
		}
    	AddEditOutputsDialog dlg = new AddEditOutputsDialog(new Frame(title), title, true /*modal*/);
        
		//locate dialog relative to parent
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = this.getParent().getSize();
		int x = this.getParent().getLocation().x + (parentDim.width  - dlgSize.width)/2;
		int y = this.getParent().getLocation().y + (parentDim.height - dlgSize.height)/2;
		dlg.setLocation(x, y);       
		
		//update dialog fields
        String tempOutputLabel = outputsMultiList.getCellText(row, 0);
        String tempTag = outputsMultiList.getCellText(row, 1);
		
		dlg.setOutputLabel(tempOutputLabel);
        dlg.setTag(tempTag);
		//show dialog
		if (dlg.showDialog(getContext()))
		{
			// Both parallel entries for the row are replaced only when showDialog returns true.
			outputLabelStrings[row] = dlg.getOutputLabel();
			tagStrings[row] = dlg.getTag(); 
		}
		updateList();
		// updateList refills the list, so the edited row is selected again afterwards.
		outputsMultiList.setSelectedRow(row);      
		dlg.dispose();
		updateButtons();
       }


     /**
      * Appends a new row at index tagStrings.length. When checkDup reports a duplicate tag, it
      * shows an error and neither array changes.
      */
     void invokeAddOutputsDialog()
     {
     	 String title = "Add Output";
	     AddEditOutputsDialog dlg = new AddEditOutputsDialog(new Frame(title), title, true /*modal*/);
	     
		//locate dialog relative to parent
		Dimension dlgSize = dlg.getSize();
		Dimension parentDim = this.getParent().getSize();
		int x = this.getParent().getLocation().x + (parentDim.width  - dlgSize.width)/2;
		int y = this.getParent().getLocation().y + (parentDim.height - dlgSize.height)/2;
		dlg.setLocation(x, y);
		
		//No initial value for add dialog.  Show Dialog
		if (dlg.showDialog(getContext()))
		{  	int row = tagStrings.length;
			String tempStrings[];

			String addedTag = dlg.getTag();
			dlg.getOutputLabel();
			if (checkDup(addedTag))
			{
				// Both arrays grow by one: the old entries are copied and the new value goes last,
				// which keeps the pair aligned at index row.
				tempStrings = new String[row + 1];
				for(int i =0; i < row; i++)
				{
					tempStrings[i] = tagStrings[i];
				}
				tempStrings[row] = dlg.getTag();
				tagStrings = tempStrings;
			
				tempStrings = new String[row + 1];
				for(int i =0; i < row; i++)
				{
					tempStrings[i] = outputLabelStrings[i];
				}
				tempStrings[row] = dlg.getOutputLabel();
			
			outputLabelStrings = tempStrings;
			updateList();
			// Selects the new last row so that Modify and Delete apply to it.
			outputsMultiList.setSelectedRow(row);
			}
		}
		dlg.dispose();
		updateButtons();
     }


     /**
      * Rebuilds both arrays one shorter, skipping index row. For example, size 3 with row 1 keeps
      * old entries 0 and 2. The caller has to pass a valid row.
      */
     void deleteRow(int row)
	 {
      	int size = tagStrings.length;
       	String tempStrings[] = new String[size-1];
       	int j = 0;
       	for (int i = 0; i < size; i++)
       	{
       		if (i != row)
       		{	
       			tempStrings[j++] =	tagStrings[i];
      		}
       	}
       	tagStrings = tempStrings;
       //delete from OutPut label array
      	tempStrings = new String[size-1];
       	j = 0;
       	for (int i = 0; i < size; i++)
        {
       	     if (i != row)
       		 {	
       		 	tempStrings[j++] =	outputLabelStrings[i];
      		 }
       	}
       	outputLabelStrings = tempStrings;
		updateList();
    }


    /**
     * Builds one string per row as label + ";" + tag from the two arrays, which must be the same
     * length. A veto from setListItems leaves the list unchanged.
     */
    private void updateList()
	 {	if (outputLabelStrings != null)
		{
			String[] tempList = new String[outputLabelStrings.length];
			for (int i = 0; i < outputLabelStrings.length; i++)
			{	tempList[i] = outputLabelStrings[i] + ";" + tagStrings[i];
			}
			
			try
			{	outputsMultiList.setListItems(tempList);
			}
			catch (java.beans.PropertyVetoException e)
			{	
			}
		}	
  	}
	
	 /**
	  * Modify and Delete are usable only while a row is selected.
	  */
	 private void updateButtons()
	 {	if(outputsMultiList.getSelectedRow() == -1)
		{	modifyButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else
		{	modifyButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	 }

	/**
	 * Returns true when the tag is new. On an exact, case-sensitive match it shows "Duplicate Tag"
	 * and returns false.
	 */
	private boolean checkDup(String dTag)
	{	for (int i = 0; i < tagStrings.length; i++)
		{
			if (tagStrings[i].equals(dTag))
			{
				invokeMessageBox("Error",  "Duplicate Tag");
				return false;
			}
		}
		return true;
	}	
	  
	 private void sortOuputLabelsAndTags()
	 {
	 	if (outputLabelStrings.length < 2)
	 	 {
	 	 	return;
	 	 }
	 	 
		for (int i = 0; i < outputLabelStrings.length - 1; i++)
		{	for (int j = i+1; j < outputLabelStrings.length ; j++)
			{
				if (outputLabelStrings[i].compareTo(outputLabelStrings[j]) > 0)
				{	String label = outputLabelStrings[j];
					outputLabelStrings[j] = outputLabelStrings[i];
					outputLabelStrings[i] = label;
					
					String tag = tagStrings[j];
					tagStrings[j] = tagStrings[i];
					tagStrings[i] = tag;
					
				}
			}
		}
	}
	
	/**
	 * Keeps the first occurrence of each label in its original order, comparing with equals; for
	 * example, [Yes, No, Yes] becomes [Yes, No].
	 */
	private void uniqueOutputLabels()
	{
		Vector uLabels = new Vector();
		
		for (int i = 0; i < outputLabelStrings.length; i++)
		{
			if(!uLabels.contains(outputLabelStrings[i]))
			{
				uLabels.addElement(outputLabelStrings[i]);
			}
		}
		outputLabels = new String[uLabels.size()];
		
		for (int i = 0; i < uLabels.size(); i++)
		{
			outputLabels[i] = (String)uLabels.elementAt(i);
		}
		
	}
   
    /**
     * Routes each action to its handler by comparing the event source with the three buttons and
     * the outputs list.
     */
    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == addButton)
                addButton_ActionPerformed(event);
            else if (object == modifyButton)
                modifyButton_ActionPerformed(event);
            else if (object == deleteButton)
                deleteButton_ActionPerformed(event);
            else if (object == outputsMultiList)
				outputsMultiList_actionPerformed(event);
        }
    }

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the caching
	 * expressions that call it need no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} // try
		catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		} // catch
	} // loadClass
}
