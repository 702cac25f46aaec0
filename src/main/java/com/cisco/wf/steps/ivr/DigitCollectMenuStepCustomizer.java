/*
 * Provides a tabbed AWT editor for a DigitCollectMenuStep bean, with General, Prompt, Input and
 * Dial-by-Extension panels. setObject copies the bean's values into the widgets, plus its
 * key-group, label and label-count data into fields. Button and checkbox handlers then edit those
 * fields: the options list and the digit checkboxes work together on keyGroups and outputLabels.
 * canClose validates the widgets and writes everything back to the bean. setObject must run before
 * any option or digit handler, because keyGroups and outputLabels stay null until then; vosch
 * records option adds and deletes between its reset in setObject and its read in canClose.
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
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
 * A customizer class for the DigitCollectMenuStep Step
 */

public class DigitCollectMenuStepCustomizer extends Container
        implements Customizer, ExtendedCustomizerUI
{
    /**
     * Starting value of numLabels, which holds only until setObject replaces it with the bean's
     * own count.
     */
    static final int INITIAL_NUM_OUTPUTS      = 3;
    
    // labels for the first number of outputs
    static final String OUTPUT_LABEL_1 = "Output 1";
    static final String OUTPUT_LABEL_2 = "Output 2";
    static final String OUTPUT_LABEL_3 = "Output 3";
    
    /**
     * Maps each key index (ZERO=0 through POUND=11) to the position in optionsList of the option
     * that key selects, or to UNASSIGNED. Each key has exactly one slot, so a key can belong to at
     * most one option at a time.
     */
    private int[]       keyGroups    = null;
    /**
     * Option names whose first numLabels entries mirror optionsList item for item. Index i here is
     * the same option as list position i and the value stored in keyGroups.
     */
    private String[]    outputLabels = null;
    /**
     * Count of live entries in outputLabels. addOption increments it and deleteOption decrements
     * it; canClose refuses to close when it is 0.
     */
    private int         numLabels    = INITIAL_NUM_OUTPUTS;
    /**
     * Text of the "no key" entry in both key choices. For the terminating key it also round-trips
     * through the bean as its first character, which setObject compares against.
     */
    private static final String NONE = "None";
    private Vector      digitData = null;
    // The Bean being customized, i.e., the DigitCollectMenuStep.
    protected DigitCollectMenuStep theBean;
    
    // The PropertyChangeDispatcher for firing property change events.
    protected PropertyChangeSupport support;
    
    // the key indexes
    public static int ZERO  = 0;
    public static int ONE   = 1;
    public static int TWO   = 2;
    public static int THREE = 3;
    public static int FOUR  = 4;
    public static int FIVE  = 5;
    public static int SIX   = 6;
    public static int SEVEN = 7;
    public static int EIGHT = 8;
    public static int NINE  = 9;
    public static int STAR  = 10;
    public static int POUND = 11;
    
    /**
     * keyGroups value for a key that selects no option. The digit listener writes it when a key's
     * box is unchecked; deleteOption writes it for keys of a removed option.
     */
    public static int UNASSIGNED = -1;
    
    /**
     * Tracks output points as options are added (addOutput) or deleted (removeOutput) by list
     * position. It is reset from the bean's output count in setObject, and its mapping is handed
     * to the bean in canClose.
     */
    protected WFVariableOutputsStepCustomizerHelper vosch
        = new WFVariableOutputsStepCustomizerHelper();
    
    /**
     * Names of contact-typed variables from the bean's context, appended to contactChoice after
     * its fixed placeholder entry.
     */
    transient  String [] variableNames = null;    
    
//............  GUI Generated Code Start

    private static final   String helpTag = "DialByExtensionMenu";
    /**
     * Holds four panels in the order they are added in the constructor (menu, prompt, input,
     * dial-by-extension), matching the four tab labels set there.
     */
    TabPanel tabPanel = new TabPanel();
    Panel  menuPanel = new Panel();
    List  optionsList = new List(4);
    Label  optionLabel = new Label();
    Button  renameOptBtn = new Button();
    Checkbox  zeroChkbox = new Checkbox();
    Checkbox  oneChkbox = new Checkbox();
    Button  addOptBtn = new Button();
    Button  deleteOptBtn = new Button();
    Checkbox  twoChkbox = new Checkbox();
    Checkbox  threeChkbox = new Checkbox();
    Checkbox  fourChkbox = new Checkbox();
    Checkbox  fiveChkbox = new Checkbox();
    Checkbox  eightChkbox = new Checkbox();
    Checkbox  sixChkbox = new Checkbox();
    Checkbox  poundChkbox = new Checkbox();
    Checkbox  nineChkbox = new Checkbox();
    Checkbox  starChkbox = new Checkbox();
    Checkbox  sevenChkbox = new Checkbox();
    Label   contactLabel = new Label(); 
    Choice   contactChoice = new Choice();
    Label   interruptibleLabel = new Label();
    Checkbox yesInterruptRadioBtn = new Checkbox();
    CheckboxGroup   yesNoInterruptibleGroup = new CheckboxGroup();
    Checkbox  noInterruptRadioBtn = new Checkbox();
    Panel  promptPanel = new Panel();
    Label  prompExprLabel = new Label();
    ExpressionPanel promptExprPanel = new ExpressionPanel();

    Label errorPromptLabel = new Label();
    Label timeoutPromptLabel = new Label();
    
    ExpressionPanel errorPromptExprPanel = new ExpressionPanel();
    ExpressionPanel timeoutPromptExprPanel = new ExpressionPanel();
    
    Label  bargeInLabel = new Label();
    Checkbox  bargeInYesRadioButton = new Checkbox();
    CheckboxGroup  bargeInGroup = new CheckboxGroup();
    Checkbox  bargeInNoRadioButton = new Checkbox();
    Label  ContinueOnPromptErrorsLabel1 = new Label();
    Label  ContinueOnPromptErrorsLabel2 = new Label();
    Checkbox  COPEYesRadioButton = new Checkbox();
    CheckboxGroup  COPEGroup = new CheckboxGroup();
    Checkbox  COPENoRadioButton = new Checkbox();
    Panel  inputPanel = new Panel();
    Label  timeoutLabel = new Label();
    ExpressionPanel  expressionTimeout = new ExpressionPanel();
    Label  maxRetriesLabel = new Label();
    Choice  maxRetriesChoice = new Choice();
    Label  flushInputLabel = new Label();
    Checkbox  yesFlushInputRadioBtn = new Checkbox();
    CheckboxGroup  Group2 = new CheckboxGroup();
    Checkbox  noFlushInputRadioBtn = new Checkbox();
    
    Panel  dbePanel = new Panel();
    Checkbox  dbeEnable = new Checkbox();
    Checkbox  dbeOverlap = new Checkbox();
    Label   inputLengthLabel = new Label();
    ExpressionPanel  inputLengthExprPanel = new ExpressionPanel();
    Label   inputVarLabel = new Label();
    Choice  inputVarChoice = new Choice();
    Label   interdigitTimeoutLabel = new Label();
    ExpressionPanel interdigitTimeoutExprPanel = new ExpressionPanel();
    Label  terminatingKeyLabel = new Label();
    Choice  terminatingKeyChoice = new Choice();
    Label  cancelKeyLabel = new Label();
    Choice  cancelKeyChoice = new Choice();

//............  GUI Generated Code End

    public DigitCollectMenuStepCustomizer()
    {
        // Dispatches to listeners registered through add/removePropertyChangeListener.
        support = new PropertyChangeSupport( this );

        setSize(380, 354);
        try
        {
            // Tab labels are matched to panels by position, so this order must stay in step with
            // the order of the tabPanel.add calls below.
            String [] tempString = new String[4];
            tempString[0] = "General";
            tempString[1] = "Prompt";
            tempString[2] = "Input";
            tempString[3] = "Dial-by-Extension";
            tabPanel.setPanelLabels(tempString);
        }
        catch ( PropertyVetoException pve ) {}

        add(tabPanel);
        tabPanel.setBounds(0, 0, 365, 340);
        // Null layout on each panel means every child is placed only by its setBounds coordinates.
        menuPanel.setLayout(null);
        tabPanel.add(menuPanel);
        menuPanel.setBounds(12, 33, 312, 268);
        menuPanel.add(optionsList);
        optionsList.setBounds(12, 87, 132, 96);
        optionLabel.setText("Options:");
        menuPanel.add(optionLabel);
        optionLabel.setBounds(12, 51, 100, 24);
        renameOptBtn.setLabel("Modify...");
        menuPanel.add(renameOptBtn);
        renameOptBtn.setBackground(Color.lightGray);
        renameOptBtn.setBounds(108, 195, 72, 24);
        // All twelve digit boxes start disabled; updateCheckBoxes enables them only while an
        // option is selected in optionsList. Their labels also identify which key fired in
        // digitItemListener.
        zeroChkbox.setLabel("0");
        zeroChkbox.setEnabled(false);
        menuPanel.add(zeroChkbox);
        zeroChkbox.setBounds(204, 159, 36, 24);
        oneChkbox.setLabel("1");
        oneChkbox.setEnabled(false);
        menuPanel.add(oneChkbox);
        // The digit boxes sit on a keypad grid: 1-2-3 at y=87, 4-5-6 at 111, 7-8-9 at 135 and
        // *-0-# at 159, with columns at x=156, 204 and 252.
        oneChkbox.setBounds(156, 87, 36, 24);
        addOptBtn.setLabel("Add...");
        menuPanel.add(addOptBtn);
        addOptBtn.setBackground(Color.lightGray);
        addOptBtn.setBounds(24, 195, 72, 24);
        deleteOptBtn.setLabel("Delete");
        menuPanel.add(deleteOptBtn);
        deleteOptBtn.setBackground(Color.lightGray);
        deleteOptBtn.setBounds(192, 195, 72, 24);
        twoChkbox.setLabel("2");
        twoChkbox.setEnabled(false);
        menuPanel.add(twoChkbox);
        twoChkbox.setBounds(204, 87, 36, 24);
        threeChkbox.setLabel("3");
        threeChkbox.setEnabled(false);
        menuPanel.add(threeChkbox);
        threeChkbox.setBounds(252, 87, 36, 24);
        fourChkbox.setLabel("4");
        fourChkbox.setEnabled(false);
        menuPanel.add(fourChkbox);
        fourChkbox.setBounds(156, 111, 36, 24);
        fiveChkbox.setLabel("5");
        fiveChkbox.setEnabled(false);
        menuPanel.add(fiveChkbox);
        fiveChkbox.setBounds(204, 111, 36, 24);
        eightChkbox.setLabel("8");
        eightChkbox.setEnabled(false);
        menuPanel.add(eightChkbox);
        eightChkbox.setBounds(204, 135, 36, 24);
        sixChkbox.setLabel("6");
        sixChkbox.setEnabled(false);
        menuPanel.add(sixChkbox);
        sixChkbox.setBounds(252, 111, 36, 24);
        poundChkbox.setLabel("#");
        poundChkbox.setEnabled(false);
        menuPanel.add(poundChkbox);
        poundChkbox.setBounds(252, 159, 36, 24);
        nineChkbox.setLabel("9");
        nineChkbox.setEnabled(false);
        menuPanel.add(nineChkbox);
        nineChkbox.setBounds(252, 135, 36, 24);
        starChkbox.setLabel("*");
        starChkbox.setEnabled(false);
        menuPanel.add(starChkbox);
        starChkbox.setBounds(156, 159, 36, 24);
        sevenChkbox.setLabel("7");
        sevenChkbox.setEnabled(false);
        menuPanel.add(sevenChkbox);
        sevenChkbox.setBounds(156, 135, 36, 24);
        contactLabel.setText("Contact :");
        menuPanel.add(contactLabel);
        contactLabel.setBounds(12, 15, 72, 24);
        menuPanel.add(contactChoice);
        contactChoice.setBounds(96, 15, 182, 21);
        interruptibleLabel.setText("Interruptible:");
        menuPanel.add(interruptibleLabel);
        interruptibleLabel.setBounds(12, 231, 72, 24);
        // Sharing one CheckboxGroup makes Yes and No exclusive, so setting either one true clears
        // the other.
        yesInterruptRadioBtn.setCheckboxGroup(yesNoInterruptibleGroup);
        yesInterruptRadioBtn.setState(true);
        yesInterruptRadioBtn.setLabel("Yes");
        menuPanel.add(yesInterruptRadioBtn);
        yesInterruptRadioBtn.setBounds(108, 231, 48, 24);
        noInterruptRadioBtn.setCheckboxGroup(yesNoInterruptibleGroup);
        noInterruptRadioBtn.setLabel("No");
        menuPanel.add(noInterruptRadioBtn);
        noInterruptRadioBtn.setBounds(192, 231, 36, 24);
        promptPanel.setLayout(null);
        tabPanel.add(promptPanel);
        promptPanel.setBounds(12, 33, 336, 268);
        // The non-first panels start hidden; the first tab is made current once all panels are
        // added.
        promptPanel.setVisible(false);
        prompExprLabel.setText("Prompt:");
        promptPanel.add(prompExprLabel);
        prompExprLabel.setBounds(12, 15, 48, 24);
        promptExprPanel.setLayout(null);
        promptPanel.add(promptExprPanel);
        promptExprPanel.setBounds(108, 15, 204, 44);

        errorPromptLabel.setText("Error Prompt:");
        promptPanel.add(errorPromptLabel);
        errorPromptLabel.setBounds(12, 60, 83, 24);
        
        errorPromptExprPanel.setLayout(null);
        promptPanel.add(errorPromptExprPanel);
        errorPromptExprPanel.setBounds(108, 60, 192, 44);
        
        // Start the TimeoutPromptExpressionPanel
        timeoutPromptLabel.setText("Timeout Prompt:");
        promptPanel.add(timeoutPromptLabel);
        timeoutPromptLabel.setBounds(12, 105, 83, 24);

        timeoutPromptExprPanel.setLayout(null);
        promptPanel.add(timeoutPromptExprPanel);
        timeoutPromptExprPanel.setBounds(108, 105, 192, 44);

        bargeInLabel.setText("Barge In:");
        promptPanel.add(bargeInLabel);
        bargeInLabel.setBounds(12, 150, 60, 21);
        bargeInYesRadioButton.setCheckboxGroup(bargeInGroup);
        bargeInYesRadioButton.setState(true);
        bargeInYesRadioButton.setLabel("Yes");
        promptPanel.add(bargeInYesRadioButton);
        bargeInYesRadioButton.setBounds(108, 150, 48, 21);
        bargeInNoRadioButton.setCheckboxGroup(bargeInGroup);
        bargeInNoRadioButton.setLabel("No");
        promptPanel.add(bargeInNoRadioButton);
        bargeInNoRadioButton.setBounds(168, 150, 48, 21);
        
        ContinueOnPromptErrorsLabel1.setText("Continue On");
        promptPanel.add(ContinueOnPromptErrorsLabel1);
        ContinueOnPromptErrorsLabel1.setBounds(12, 188, 72, 16);
        ContinueOnPromptErrorsLabel2.setText("Prompt Errors:");
        promptPanel.add(ContinueOnPromptErrorsLabel2);
        ContinueOnPromptErrorsLabel2.setBounds(12, 202, 84, 18);
        COPEYesRadioButton.setCheckboxGroup(COPEGroup);
        COPEYesRadioButton.setState(true);
        COPEYesRadioButton.setLabel("Yes");
        promptPanel.add(COPEYesRadioButton);
        COPEYesRadioButton.setBounds(108, 195, 48, 21);
        COPENoRadioButton.setCheckboxGroup(COPEGroup);
        COPENoRadioButton.setLabel("No");
        promptPanel.add(COPENoRadioButton);
        COPENoRadioButton.setBounds(168, 195, 48, 21);
        
        // Fixed first entry, which stays at index 0; setObject appends the context's contact
        // variables after it.
        contactChoice.addItem("--Triggering Contact--");
        try { contactChoice.select(0); }
        catch ( IllegalArgumentException be ) {}
        inputPanel.setLayout(null);
        tabPanel.add(inputPanel);
        inputPanel.setBounds(12, 33, 312, 268);
        inputPanel.setVisible(false);
        timeoutLabel.setText("Initial Timeout (sec):");
        inputPanel.add(timeoutLabel);
        timeoutLabel.setBounds(12, 15, 100, 24);
        expressionTimeout.setLayout(null);
        inputPanel.add(expressionTimeout);
        expressionTimeout.setBounds(134, 15, 202, 44);
        interdigitTimeoutLabel.setText("Interdigit Timeout (sec):");
        inputPanel.add(interdigitTimeoutLabel);
        interdigitTimeoutLabel.setBounds(12, 60, 120, 24);
        interdigitTimeoutExprPanel.setLayout(null);
        inputPanel.add(interdigitTimeoutExprPanel);
        interdigitTimeoutExprPanel.setBounds(134, 60, 202, 44);
        maxRetriesLabel.setText("Maximum Retries:");
        inputPanel.add(maxRetriesLabel);
        maxRetriesLabel.setBounds(12, 105, 108, 24);
        // Entries "0" to "5" sit at the index equal to their value, so setObject can select the
        // bean's retry count directly by index. For example, 3 retries selects item 3, "3".
        maxRetriesChoice.addItem("0");
        maxRetriesChoice.addItem("1");
        maxRetriesChoice.addItem("2");
        maxRetriesChoice.addItem("3");
        maxRetriesChoice.addItem("4");
        maxRetriesChoice.addItem("5");
        try { maxRetriesChoice.select(0); }
        catch ( IllegalArgumentException be ) {}
        inputPanel.add(maxRetriesChoice);
        maxRetriesChoice.setBounds(134, 105, 96, 21);
        flushInputLabel.setText("Flush Input Buffer:");
        inputPanel.add(flushInputLabel);
        flushInputLabel.setBounds(12, 150, 120, 24);
        yesFlushInputRadioBtn.setCheckboxGroup(Group2);
        yesFlushInputRadioBtn.setState(true);
        yesFlushInputRadioBtn.setLabel("Yes");
        inputPanel.add(yesFlushInputRadioBtn);
        yesFlushInputRadioBtn.setBounds(134, 150, 48, 24);
        noFlushInputRadioBtn.setCheckboxGroup(Group2);
        noFlushInputRadioBtn.setLabel("No");
        inputPanel.add(noFlushInputRadioBtn);
        noFlushInputRadioBtn.setBounds(184, 150, 36, 24);
        
        // Components are sized here but added to dbePanel further down, just before dbePanel
        // itself joins tabPanel.
        dbePanel.setLayout(null);
        dbePanel.setBounds(12, 33, 312, 268);
        dbePanel.setVisible(false);
        dbeEnable.setLabel("Allow Dial-by-Extension anytime");
        dbeEnable.setBounds(15,15,250,25);
        dbeOverlap.setLabel("Allow menu choices to overlap with extensions");
        dbeOverlap.setBounds(15,40,250,25);
        
        inputVarLabel.setText("Result Digit String:");
        inputVarLabel.setBounds(15,71,90,24);
        inputVarChoice.setBounds(115,72,140,21);
        
        terminatingKeyLabel.setText("Terminating Key:");
        dbePanel.add(terminatingKeyLabel);
        terminatingKeyLabel.setBounds(15, 101, 100, 24);
        // Terminating key lists "#" first and cancel key lists "*" first. With index 0 selected by
        // default the two start out different, which canClose requires unless the cancel key is
        // None.
        terminatingKeyChoice.addItem("#");
        terminatingKeyChoice.addItem("*");
        terminatingKeyChoice.addItem(NONE);
        try { terminatingKeyChoice.select(0); }
        catch ( IllegalArgumentException be ) {}
        dbePanel.add(terminatingKeyChoice);
        terminatingKeyChoice.setBounds(115, 102, 52, 21);
        
        cancelKeyLabel.setText("Cancel Key:");
        dbePanel.add(cancelKeyLabel);
        cancelKeyLabel.setBounds(15, 131, 100, 21);
        cancelKeyChoice.addItem("*");
        cancelKeyChoice.addItem("#");
        cancelKeyChoice.addItem(NONE);
        try { cancelKeyChoice.select(0);}
        catch ( IllegalArgumentException be ) {}
        dbePanel.add(cancelKeyChoice);
        cancelKeyChoice.setBounds(115, 132, 52, 21);
        
        inputLengthLabel.setText("Extension Length:");
        inputLengthLabel.setBounds(15,161,90,24);
        inputLengthExprPanel.setLayout(null);
        inputLengthExprPanel.setBounds(114,162,200,44);

        dbePanel.add(dbeEnable);
        dbePanel.add(dbeOverlap);
        dbePanel.add(inputLengthLabel);
        dbePanel.add(inputLengthExprPanel);
        dbePanel.add(inputVarLabel);
        dbePanel.add(inputVarChoice);
        
        tabPanel.add(dbePanel);
        
        // Shows the General panel first once all four panels are in place.
        try { tabPanel.setCurrentPanelNdx(0); }
        catch ( PropertyVetoException pve ) {}

        getInsets();
        // One SymAction instance serves all three option buttons and tells them apart by event
        // source.
        SymAction lSymAction = new SymAction();
        renameOptBtn.addActionListener(lSymAction);
        addOptBtn.addActionListener(lSymAction);
        deleteOptBtn.addActionListener(lSymAction);


        // Keeps the buttons and digit boxes in step with the list selection. A deselect only
        // triggers a refresh when nothing is left selected; otherwise the matching SELECTED event
        // already does it.
        ItemListener optListItemListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int stateChange = e.getStateChange();

                if ( stateChange == ItemEvent.SELECTED )
                {
                    updateBtns();
                    updateCheckBoxes();
                }
                else if (stateChange == ItemEvent.DESELECTED)
                {
                    if (optionsList.getSelectedItem() == null)
                    {
                        updateBtns();
                        updateCheckBoxes();
                    }                
                }
            }
        };
        
        
        // An action event on the list (for AWT List, a double-click on an item) opens the same
        // rename dialog as the Modify button.
        ActionListener optListActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                renameOptBtn_ActionPerformed(e);
            }
        };
        optionsList.addItemListener(optListItemListener);
        optionsList.addActionListener(optListActionListener);


        // Records a digit box toggle in keyGroups for the option currently selected. Example:
        // option 2 is selected and "5" is checked, so keyGroups[5] becomes 2. Unchecking it sets
        // keyGroups[5] to UNASSIGNED. Checking a key that belonged to another option simply
        // overwrites that slot, moving the key.
        ItemListener digitItemListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int selectedOpt = optionsList.getSelectedIndex();

                // Without a selected option there is no index to store; the boxes are disabled in
                // that state anyway.
                if ( selectedOpt == -1 )
                    return;

                Object obj = e.getItem();
                e.getItemSelectable();
                String digitStr = (String) obj;
                int digit = 0;

                // The event item is matched against each checkbox's label by reference, not
                // equals(), and the match yields the key index used in keyGroups.
                if ( digitStr == zeroChkbox.getLabel() )
                    digit = ZERO;
                else if ( digitStr == oneChkbox.getLabel() )
                    digit = ONE;
                else if ( digitStr == twoChkbox.getLabel() )
                    digit = TWO;
                else if ( digitStr == threeChkbox.getLabel() )
                    digit = THREE;
                else if ( digitStr == fourChkbox.getLabel() )
                    digit = FOUR;
                else if ( digitStr == fiveChkbox.getLabel() )
                    digit = FIVE;
                else if ( digitStr == sixChkbox.getLabel() )
                    digit = SIX;
                else if ( digitStr == sevenChkbox.getLabel() )
                    digit = SEVEN;
                else if ( digitStr == eightChkbox.getLabel() )
                    digit = EIGHT;
                else if ( digitStr == nineChkbox.getLabel() )
                    digit = NINE;
                else if ( digitStr == starChkbox.getLabel() )
                    digit = STAR;
                else if ( digitStr == poundChkbox.getLabel() )
                    digit = POUND;

                int stateChange = e.getStateChange();

                if ( stateChange == ItemEvent.SELECTED )
                    keyGroups[digit]  =  selectedOpt;
                else if (stateChange == ItemEvent.DESELECTED)
                    keyGroups[digit] = UNASSIGNED;
            }
        };
        // One listener is shared by all twelve boxes. AWT setState calls do not fire ItemEvents,
        // so updateCheckBoxes can set states without feeding back into keyGroups.
        zeroChkbox.addItemListener(digitItemListener);
        oneChkbox.addItemListener(digitItemListener);
        twoChkbox.addItemListener(digitItemListener);
        threeChkbox.addItemListener(digitItemListener);
        fourChkbox.addItemListener(digitItemListener);
        fiveChkbox.addItemListener(digitItemListener);
        sixChkbox.addItemListener(digitItemListener);
        sevenChkbox.addItemListener(digitItemListener);
        eightChkbox.addItemListener(digitItemListener);
        nineChkbox.addItemListener(digitItemListener);
        starChkbox.addItemListener(digitItemListener);
        poundChkbox.addItemListener(digitItemListener);
    }

    @Override
    public void setObject(Object bean)
    {
        // The cast throws ClassCastException for any other bean type.
        theBean = (DigitCollectMenuStep) bean;  // Save our bean

        WFContextDefinition context = getContext();
        // With no workflow context the method stops here. keyGroups and outputLabels then stay
        // null and the widgets keep their constructor defaults.
        if (context == null)
        {
            return;
        }

        this.variableNames = theBean.getVariableNamesFromContext(CoreIVRStep.CONTACT_TYPE);
        
        if ( variableNames != null )
                for ( int i = 0; i< variableNames.length; i++ )
                    contactChoice.addItem(variableNames[i]);
            
        // Selection is by name, which only works after the context names were appended above.
        contactChoice.select(theBean.getContactVarName());
        
        // The list is cleared before refilling, so calling setObject again does not duplicate
        // options. After the refill nothing is selected.
        optionsList.removeAll();

        // From here on, the option and digit handlers edit these three fields. canClose hands them
        // back to the bean.
        keyGroups    = theBean.getKeyGroups();
        outputLabels = theBean.getOutputLabels();
        numLabels    = theBean.getNumLabels();

        // Only the first numLabels entries are live; any later slots of outputLabels are not
        // shown.
        for ( int i = 0; i< numLabels; i++ )
             optionsList.add(outputLabels[i]);

        vosch.reset(theBean.getNumberOfOutputPoints());

        // Called with no list selection, so buttons for rename and delete are disabled and all
        // digit boxes are cleared and disabled.
        updateBtns();
        updateCheckBoxes();

        try
        {
            // Initialize the prompt panel
            promptExprPanel.setContext(context);
            Expression thePromptExpr = new Expression();
            thePromptExpr.setFormula(theBean.getPromptFormula());
            promptExprPanel.setNewExpr(thePromptExpr);
            // All three prompt panels share this list. Each prompt may evaluate to a String, a
            // Document or a Playable.
            Class [] expectedTypes = { Class.forName("java.lang.String"), Class.forName("com.cisco.doc.Document"), Class.forName("com.cisco.prompt.Playable") };
            promptExprPanel.setExpectedReturnTypes(expectedTypes);
            
            // Media cmd parameters
            Expression expr1 = new Expression();
            expr1.setFormula(theBean.getErrorPromptFormula());
            errorPromptExprPanel.setContext(context);
            errorPromptExprPanel.setNewExpr(expr1);
            errorPromptExprPanel.setExpectedReturnTypes(expectedTypes);
            
            Expression expr2 = new Expression();
            expr2.setFormula(theBean.getTimeoutPromptFormula());
            timeoutPromptExprPanel.setContext(context);
            timeoutPromptExprPanel.setNewExpr(expr2);
            timeoutPromptExprPanel.setExpectedReturnTypes(expectedTypes);
            }
        catch( java.lang.ClassNotFoundException e)
        {
                // If a class lookup fails, the prompt panels after the failing line are left
                // without their formula or types, and only a message is shown.
                invokeMessageBox("Exception", e.toString() );
        }

        expressionTimeout.setContext(context);
        // Strict validation is turned on for the timeout and extension-length panels, but is not
        // set for the interdigit panel.
        expressionTimeout.setStrictValidation(true);

        Expression expr = new Expression();
        expr.setFormula(theBean.getTimeoutFormula());
        expressionTimeout.setNewExpr(expr);
        try
            {
            expressionTimeout.setExpectedReturnType(Class.forName("java.lang.Integer"));
            }
        catch( java.lang.ClassNotFoundException e)
            {
                // When the Integer type cannot be set, the timeout panel is given an empty formula
                // instead. canClose then refuses to close until one is entered.
                Expression expr2 = new Expression();
                expr2.setFormula("");
                expressionTimeout.setNewExpr(expr2);
            }

        try {
            // The retry count is used as an index into entries 0 to 5. An out-of-range count makes
            // select throw, and the choice falls back to "0".
            maxRetriesChoice.select(theBean.getMaxNumRetries());
        } catch ( IllegalArgumentException be ) { maxRetriesChoice.select(0); }

        yesInterruptRadioBtn.setState(theBean.getInterruptibleFlag());
        noInterruptRadioBtn.setState(!theBean.getInterruptibleFlag());
        yesFlushInputRadioBtn.setState(theBean.getFlushInputBufferFlag());
        noFlushInputRadioBtn.setState(!theBean.getFlushInputBufferFlag());

        interdigitTimeoutExprPanel.setContext(context);
        Expression myInterdigitTimeoutExpr = new Expression();
        myInterdigitTimeoutExpr.setFormula(theBean.getInterdigitTimeoutFormula());
        interdigitTimeoutExprPanel.setNewExpr(myInterdigitTimeoutExpr);
        interdigitTimeoutExprPanel.setExpectedReturnType(Integer.class);

        // Barge In, Continue on Prompt Errors
        if (theBean.getBargeIn())
            bargeInYesRadioButton.setState(true);
        else
            bargeInNoRadioButton.setState(true);
        if (theBean.getContinueOnPromptErrors())
            COPEYesRadioButton.setState(true);
        else
            COPENoRadioButton.setState(true);
        
        // dbe
        dbeEnable.setState(theBean.getDbeEnable());
        dbeOverlap.setState(theBean.getDbeOverlap());
        
        // Cleared first so repeated setObject calls do not stack entries. The local variableNames
        // shadows the field of the same name.
        inputVarChoice.removeAll();
        String[] variableNames = getResultVariableNamesFromContext();
        if (variableNames!=null)
        {
            for (int ii=0; ii<variableNames.length; ii++)
            {
                inputVarChoice.addItem(variableNames[ii]);
            }
        }
         // A blank entry is appended and selected first. Choice.select(String) leaves the
         // selection alone when the name is absent, so an unknown or empty bean value leaves the
         // blank entry selected.
         inputVarChoice.addItem("");
        inputVarChoice.select("");
        inputVarChoice.select(theBean.getInputVarName()); 
        
        //
        // Set Extension Length expression panel
        //
        inputLengthExprPanel.setContext(context);
        inputLengthExprPanel.setStrictValidation(true);

        Expression expr1 = new Expression();
        expr1.setFormula(theBean.getExtensionLengthFormula());
        inputLengthExprPanel.setNewExpr(expr1);
        try
            {
            inputLengthExprPanel.setExpectedReturnType(Class.forName("java.lang.Integer"));
            }
        catch( java.lang.ClassNotFoundException e)
            {
                Expression expr2 = new Expression();
                expr2.setFormula("");
                inputLengthExprPanel.setNewExpr(expr2);
            }
        
        // terminatingKey or cancelKey
        Character termKey = theBean.getTerminatingKey();
        if (termKey.charValue() == NONE.charAt(0))
            terminatingKeyChoice.select(NONE);
        else
            terminatingKeyChoice.select(termKey.toString());
        
        Character cancelKey = theBean.getCancelKey();
        // The cancel key uses a tab character, not the first letter of NONE, to stand for "None"
        // in the bean, matching what canClose stores.
        if (cancelKey.charValue() == '\t')
            cancelKeyChoice.select(NONE);
        else
            cancelKeyChoice.select(cancelKey.toString());
    }
    
    /*
     * Return an array of names of variables from this step's context with the
     * type string, in alphabetical order.
     * Return null if there is no context.
     */
    private String[] getResultVariableNamesFromContext()
    {
        // Same container and context lookup as getContext, returning null when either is missing.
        WFWorkflow container = theBean.getContainer();

        if (container == null)
            return null;

        WFContextDefinition context = container.getContextDefinition();

        if (context == null)
            return null;

        Enumeration nameEnum = context.getNames();

        Vector resultArray = new Vector();
        // Builds a sorted list by insertion as names arrive. It considers only variables whose
        // type name is exactly java.lang.String. The result is an empty array, not null, when the
        // context has no such variables.
        while (nameEnum.hasMoreElements())
        {
            // sort elements as we add to vector, using merge/insert.
            // -should consolidate the following two enums to one object
            Enumeration resultEnum = resultArray.elements(); // to insert
            Object newElement = nameEnum.nextElement();
            String VAR_TYPE = context.getTypeName((String) newElement);

            if (VAR_TYPE.equals("java.lang.String"))
            {
                int index = 0;
                boolean foundIndex = false;

                // Scans for the first stored name that sorts after the new one, and inserts in
                // front of it. Example: the list holds ["a", "c"] and "b" arrives; "b" is less
                // than "c", so it goes in at index 1, giving ["a", "b", "c"]. A name that sorts
                // after everything, or equals the last one, is appended.
                while (resultEnum.hasMoreElements())
                {
                    Object resultElement = resultEnum.nextElement();
                    String newString = new String(newElement.toString());
                    String resultString = new String(resultElement.toString());
                    if (newString.compareTo(resultString) < 0)
                    {
                        index = resultArray.indexOf(resultElement);
                        foundIndex = true;
                        break;
                    }
                }
                
                if (foundIndex) resultArray.insertElementAt(newElement, index);
                else resultArray.addElement(newElement);
            }
        }
        
        //now that we have the Vector, return the String array equivalent
        resultArray.trimToSize();
        String[] result = new String[resultArray.size()];
        resultArray.copyInto(result);
        return result;
    }

    public boolean canClose()
    {
        // Writes each widget back to the bean as it goes. A false return from a later check
        // therefore leaves earlier setters, such as this contact name, already applied to the
        // bean.
        String contactName = contactChoice.getSelectedItem();
        theBean.setContactVarName(contactName);

        if ( numLabels == 0 )
        {
            invokeMessageBox("No Outputs", "You must have at least one output");
            return false;
        }
        
        String maxRetries = maxRetriesChoice.getSelectedItem();
        // The selected text is always one of "0" to "5", so parsing it as an Integer cannot fail.
        theBean.setMaxNumRetries((new Integer(maxRetries)));
        
        String timeoutFormula = expressionTimeout.getFormula();

        // An empty or null timeout formula is rejected before validity is checked. The valid()
        // call below takes no title, unlike the other panels' checks.
        if ((timeoutFormula == null) || (timeoutFormula.length() == 0))
        {
            invokeMessageBox("Timeout Expression", "Please enter an expression");
            return false;
        }
        
        if(expressionTimeout.valid())
            theBean.setTimeoutFormula(timeoutFormula);
        else
        {
            invokeMessageBox ( 
                "Timeout Expression", "Please enter a valid timeout expression");
            return false;
        }

        String pTitle;
        pTitle = "Interdigit Timeout";

        // The interdigit timeout is required. On failure, focus returns to its panel so the user
        // lands on the bad field.
        String formula = interdigitTimeoutExprPanel.getFormula();
        if ((formula == null) || (formula.length() == 0))
        {
            invokeMessageBox(pTitle, "Please enter a value");
            interdigitTimeoutExprPanel.setFocus();
            return false;
        }
        if ( !interdigitTimeoutExprPanel.valid(pTitle))
        {
            interdigitTimeoutExprPanel.setFocus();
            return false;
        }
        // The bean receives the panel's expression object here, not its formula string as with the
        // other expression fields.
        theBean.setInterdigitTimeoutExpr(interdigitTimeoutExprPanel.getNewExpr());
        
        theBean.setFlushInputBufferFlag(yesFlushInputRadioBtn.getState());
        theBean.setInterruptibleFlag(yesInterruptRadioBtn.getState());
        
        // BargeIn and ContinueOnPromptError
        theBean.setBargeIn(bargeInYesRadioButton.getState());
        theBean.setContinueOnPromptErrors(COPEYesRadioButton.getState());

        String title = "Prompt Input";
        // The main prompt is required. The error and timeout prompts below are optional, and a
        // blank one is stored as "".
        formula = promptExprPanel.getFormula();
        if ((formula == null) || (formula.length() == 0))
        {
            invokeMessageBox("Prompt Expression", "Please enter a prompt value");
            promptExprPanel.setFocus();
            return false;
        }
        if (!promptExprPanel.valid(title))
        {
            promptExprPanel.setFocus();
            return false;
        }
        
        theBean.setPromptFormula(promptExprPanel.getFormula());
        
        // Media command parameters -- errorPrompt
        //
        title = "Error Prompt Input";
        formula = errorPromptExprPanel.getFormula();
        // A non-empty error prompt must be valid. A blank one resets the bean's value to the empty
        // string rather than keeping the old one.
        if ((formula != null) && (formula.length() > 0))
        {      
            if ( !errorPromptExprPanel.valid(title))
            {
                errorPromptExprPanel.setFocus();
                return false;
            }
            theBean.setErrorPromptFormula(errorPromptExprPanel.getFormula());
        }
        else
            theBean.setErrorPromptFormula("");

        // Media Command parameters - timeoutPrompt
        //
        title = "Timeout Prompt Input";
        formula = timeoutPromptExprPanel.getFormula();
        if ((formula != null) && (formula.length()> 0))
        {
            if ( !timeoutPromptExprPanel.valid(title))
            {
                timeoutPromptExprPanel.setFocus();
                return false;
            }
            theBean.setTimeoutPromptFormula(timeoutPromptExprPanel.getFormula());
        }
        else
            theBean.setTimeoutPromptFormula("");

        // The option and key mapping is written only after every prompt and timeout check has
        // passed. keyGroups indexes must still match outputLabels positions at this point.
        theBean.setKeyGroups(keyGroups);
        theBean.setOutputLabels(outputLabels);
        theBean.setNumLabels(numLabels);

        // variable outputs
        Enumeration voschEnum = vosch.getMapping();
        theBean.setAllOutputLabels(voschEnum);
        vosch.reset();
        
        // dbe stuff
        
        theBean.setDbeEnable(dbeEnable.getState());
        theBean.setDbeOverlap(dbeOverlap.getState());
        
        String varName = inputVarChoice.getSelectedItem();
        
        //User should choose something not ""
        if ((dbeEnable.getState()) && (varName.equals("")))
        {
            invokeMessageBox("No Result Variable", "Please select a Result variable");
            inputVarChoice.requestFocus();
            return false;
        }
        
        theBean.setInputVarName(varName);
        
        //
        // Remember Extension Length expression panel
        //
        String ExtensionLengthFormula = inputLengthExprPanel.getFormula();

        //user can leave this blank if dbe not enabled
        if ((ExtensionLengthFormula == null) || (ExtensionLengthFormula.length() == 0))
        {
            if (dbeEnable.getState())
            {
                invokeMessageBox("Extension Length Expression", "Please enter an expression");
                return false;
            }
        }
        else
        {
            if(inputLengthExprPanel.valid())
                theBean.setExtensionLengthFormula(ExtensionLengthFormula);
            else
            {
                // An invalid extension length blocks closing only when dial-by-extension is
                // enabled. Otherwise the formula is not stored, and the bean keeps its previous
                // value.
                if (dbeEnable.getState())
                {
                    invokeMessageBox ( 
                    "Extension Length Expression", "Please enter a valid extension length expression");
                    return false;
                }
            }
        }
        
        // cancel key must differ from terminating key
        String termKeyStr = terminatingKeyChoice.getSelectedItem();
        // The first character of the choice is stored: "#" or "*", or the first letter of NONE for
        // "None", which setObject maps back.
        theBean.setTerminatingKey(new Character(termKeyStr.charAt(0)));
        
        String cancelKeyStr = cancelKeyChoice.getSelectedItem();
        // Rejects matching keys unless the cancel key is None. Example: "#" for both shows the
        // error, while "None" for both passes, because NONE is excluded by the first test. The
        // terminating key is already stored on the bean before this check.
        if (cancelKeyStr.compareTo(NONE) != 0 && cancelKeyStr.compareTo(termKeyStr) == 0)
        {
            invokeMessageBox("Cancel Key Error", "Cancel Key cannot be the same as the Terminating Key. Please re-choose.");
            return false;
        }
        // None for the cancel key is stored as a tab character, which setObject recognizes.
        if (cancelKeyStr.compareTo(NONE) == 0)
            theBean.setCancelKey(new Character('\t'));
        else
        theBean.setCancelKey(new Character(cancelKeyStr.charAt(0)));

        return true;
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        support.removePropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Collects context variable names whose type is String, Playable or Document, in the order the
     * context yields them, with no sorting. It returns null without a container or context, and an
     * empty array when nothing matches.
     */
    String [] getVariableNamesFromContext()
    {

        WFWorkflow container = theBean.getContainer();

        if ( container == null )
            return null;

        WFContextDefinition context = container.getContextDefinition();
        if ( context == null )
            return null;

        Enumeration nameEnum = context.getNames();
        Vector result = new Vector();
        while ( nameEnum.hasMoreElements())
        {
            String name = (String) nameEnum.nextElement();
            String typeName = context.getTypeName( name );
            if (    typeName.equals("java.lang.String")  ||
                    typeName.equals("com.cisco.prompt.Playable") ||
                    typeName.equals("com.cisco.doc.Document") )
            {
                result.addElement( name );
            }
        }
        result.trimToSize();
        String [] resultArray = new String[ result.size() ];
        result.copyInto( resultArray );
        return resultArray;
    }

    /**
     * Shows which keys select the option currently highlighted in optionsList. setState here does
     * not fire item events, so keyGroups is only read, never changed.
     */
    public void updateCheckBoxes()
    {
        int index = optionsList.getSelectedIndex();

        // With nothing selected, all boxes are cleared and disabled, so no toggle can reach the
        // digit listener.
        if ( index == -1 )
        {
            zeroChkbox.setState(false);
            oneChkbox.setState(false);
            twoChkbox.setState(false);
            threeChkbox.setState(false);
            fourChkbox.setState(false);
            fiveChkbox.setState(false);
            sixChkbox.setState(false);
            sevenChkbox.setState(false);
            eightChkbox.setState(false);
            nineChkbox.setState(false);
            starChkbox.setState(false);
            poundChkbox.setState(false);

            zeroChkbox.setEnabled(false);
            oneChkbox.setEnabled(false);
            twoChkbox.setEnabled(false);
            threeChkbox.setEnabled(false);
            fourChkbox.setEnabled(false);
            fiveChkbox.setEnabled(false);
            sixChkbox.setEnabled(false);
            sevenChkbox.setEnabled(false);
            eightChkbox.setEnabled(false);
            nineChkbox.setEnabled(false);
            starChkbox.setEnabled(false);
            poundChkbox.setEnabled(false);
        }
        else
        {

            boolean checkBoxEnable = true;
            zeroChkbox.setEnabled(checkBoxEnable);
            oneChkbox.setEnabled(checkBoxEnable);
            twoChkbox.setEnabled(checkBoxEnable);
            threeChkbox.setEnabled(checkBoxEnable);
            fourChkbox.setEnabled(checkBoxEnable);
            fiveChkbox.setEnabled(checkBoxEnable);
            sixChkbox.setEnabled(checkBoxEnable);
            sevenChkbox.setEnabled(checkBoxEnable);
            eightChkbox.setEnabled(checkBoxEnable);
            nineChkbox.setEnabled(checkBoxEnable);
            starChkbox.setEnabled(checkBoxEnable);
            poundChkbox.setEnabled(checkBoxEnable);
            
            // A box is checked exactly when its key maps to the selected index. Example:
            // keyGroups[STAR] == 1 with option 1 selected checks "*", while a key mapped to 0 or
            // UNASSIGNED stays unchecked.
            if ( keyGroups[ZERO] == index )
                zeroChkbox.setState(true);
            else
                zeroChkbox.setState(false);

            if ( keyGroups[ONE] == index )
                oneChkbox.setState(true);
            else
                oneChkbox.setState(false);

            if ( keyGroups[TWO] == index )
                twoChkbox.setState(true);
            else
                twoChkbox.setState(false);

            if ( keyGroups[THREE] == index )
                threeChkbox.setState(true);
            else
                threeChkbox.setState(false);

            if ( keyGroups[FOUR] == index )
                fourChkbox.setState(true);
            else
                fourChkbox.setState(false);

            if ( keyGroups[FIVE] == index )
                fiveChkbox.setState(true);
            else
                fiveChkbox.setState(false);

            if ( keyGroups[SIX] == index )
                sixChkbox.setState(true);
            else
                sixChkbox.setState(false);

            if ( keyGroups[SEVEN] == index )
                sevenChkbox.setState(true);
            else
                sevenChkbox.setState(false);

            if ( keyGroups[EIGHT] == index )
                eightChkbox.setState(true);
            else
                eightChkbox.setState(false);

            if ( keyGroups[NINE] == index )
                nineChkbox.setState(true);
            else
                nineChkbox.setState(false);

            if ( keyGroups[STAR] == index )
                starChkbox.setState(true);
            else
                starChkbox.setState(false);

            if ( keyGroups[POUND] == index )
                poundChkbox.setState(true);
            else
                poundChkbox.setState(false);
        }

    }

    /**
     * Renames the selected option in both optionsList and outputLabels, keeping them in step. Key
     * mappings are by index, so they are unaffected.
     */
    void renameOptBtn_ActionPerformed(ActionEvent event)
    {

        String selectedOption = optionsList.getSelectedItem();

        if ( selectedOption == null )
            return;

        ModifyConnectionNameDialog dlg =
            new ModifyConnectionNameDialog(new Frame("Name"));
        dlg.setTitle("Rename Output Option");


        // Centers the dialog on the parent container. Example: a parent at x=100 with width 400
        // and a dialog of width 200 gives x = 100 + (400-200)/2 = 200. This relies on getParent()
        // being non-null.
        Dimension dlgSize     = dlg.getSize();
        Dimension parentDim   = getParent().getSize();
        int           x            =
            getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
        int           y                     =
            getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);


        int selectedIndex = optionsList.getSelectedIndex();
        String newName = null;

        // Repeats the dialog while the user submits an empty name, showing an error each time.
        // Only the first prompt is prefilled with the current name. A null result ends the loop
        // with no change.
        for ( newName = dlg.showDialog(optionsList.getItem(selectedIndex));
              "".equals(newName); newName = dlg.showDialog(""))
                invokeMessageBox("Invalid Output Option Name", "Please enter an output option name.");

        if (newName != null)
        {
            optionsList.replaceItem(newName, selectedIndex);
            renameOutputLabel(newName, selectedIndex);
        }
        // The index is selected again after the replace, so the same option stays highlighted.
        optionsList.select(selectedIndex);
    }

    /**
     * Resolves the bean's workflow context. It returns null when the bean has no container, or the
     * container has no context definition; setObject stops early in either case.
     */
    WFContextDefinition getContext()
    {
        WFWorkflow container = theBean.getContainer();

        if ( container == null )
            return null;

        WFContextDefinition context = container.getContextDefinition();
        if ( context == null )
            return null;

        return context;
    }

    /**
     * Updates only the label array. The caller replaces the list item itself.
     */
    void renameOutputLabel(String s, int index)
    {
        outputLabels[index] = s;
    }

    /**
     * The preferred size is the tab panel's bounds, which the constructor sets to 365 by 340.
     */
    public Dimension getPreferredSize()
    {
        Rectangle preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }

    /**
     * Appends a new option at the end of both optionsList and outputLabels, then selects it. vosch
     * gets its list position as the new output.
     */
    void addOptBtn_ActionPerformed(ActionEvent event)
    {

        ModifyConnectionNameDialog dlg =
            new ModifyConnectionNameDialog(new Frame("Name"));
        dlg.setTitle("Add New Output Option Name");


        Dimension dlgSize     = dlg.getSize();
        Dimension parentDim   = getParent().getSize();
        int           x            =
                getParent().getLocation().x + (parentDim.width - dlgSize.width) / 2;
        int           y                     =
                getParent().getLocation().y + (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);

        String newName = null;

        // The same empty-name retry loop as rename, but every prompt starts blank. A null result
        // adds nothing.
        for ( newName = dlg.showDialog("");
              "".equals(newName); newName = dlg.showDialog(""))
                invokeMessageBox("Invalid Output Option Name", "Please enter an output option name.");

        if (newName != null)
        {
            optionsList.add(newName);
            addOption(newName);
            optionsList.select(optionsList.getItemCount()-1);
            vosch.addOutput(optionsList.getItemCount()-1);
        }

        // select() from code does not fire an ItemEvent, so buttons and digit boxes are refreshed
        // here explicitly for the new selection.
        updateBtns();
        updateCheckBoxes();
    }

    public String getHelpTag() { return ( helpTag ); }

    /**
     * Writes at position numLabels and then advances it, keeping outputLabels aligned with the
     * item just appended to optionsList. There is no bounds check here; the capacity is whatever
     * length the bean's array has.
     */
    void addOption(String name)
    {
        outputLabels[numLabels] = name;
        numLabels++;
    }

    /**
     * Deleting removes the option, unmaps its keys and renumbers the keys of later options, then
     * tells vosch which position is gone. No option is selected afterwards.
     */
    void deleteOptBtn_ActionPerformed(ActionEvent event)
    {

        int index = optionsList.getSelectedIndex();

        if ( index == -1 )
            return;

        deleteOption(index);
        vosch.removeOutput(index);

        updateBtns();
        updateCheckBoxes();
    }

    /**
     * Keeps keyGroups indexes pointing at the right options after a removal. Example: with three
     * options, deleting index 1 turns keys mapped to 1 into UNASSIGNED and keys mapped to 2 into
     * 1. The UNASSIGNED test comes first, and -1 is never greater than a valid index, so a freshly
     * cleared key is not decremented again.
     */
    void deleteOption(int index)
    {

        // 12 is the number of key slots, ZERO through POUND.
        for ( int i =0; i< 12; i++ )
        {
            if ( keyGroups[i] == index )
                keyGroups[i] = UNASSIGNED;
            if ( keyGroups[i] > index )
                keyGroups[i]--;
        }

        // Shifts later labels left over the whole array, not just the live entries, then clears
        // the last slot, so index i still names list item i.
        for ( int i = index; i<outputLabels.length - 1; i++)
            outputLabels[i] = outputLabels[i+1];

        outputLabels[outputLabels.length-1] = null;

        numLabels--;

        // The list item is removed last, after the mapping and labels are shifted to match.
        optionsList.remove(index);
    }

    private void updateBtns()
    {
        // Add is disabled only once the list holds more than 12 items.
        if ( optionsList.getItemCount() > 12 )
            addOptBtn.setEnabled(false);
        else
            addOptBtn.setEnabled(true);

        // Modify and Delete act on the selected option, so they are enabled only while one is
        // selected.
        if ( optionsList.getSelectedIndex() == -1 )
        {
            renameOptBtn.setEnabled(false);
            deleteOptBtn.setEnabled(false);
        }
        else
        {
            renameOptBtn.setEnabled(true);
            deleteOptBtn.setEnabled(true);
        }
    }

    /**
     * Shows a modal-style OK dialog centered on the parent with the same arithmetic as the option
     * dialogs. A new Frame is created as its owner on every call.
     */
    private void invokeMessageBox(String title, String msg)
    {
        OkDialog dlg = new OkDialog(new Frame(title));
        dlg.setTitle(title);

        Dimension dlgSize     = dlg.getSize();
        Dimension parentDim   = getParent().getSize();
        int           x       = getParent().getLocation().x +
                                  (parentDim.width - dlgSize.width) / 2;
        int           y       = getParent().getLocation().y +
                                  (parentDim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        dlg.setText(msg);
        dlg.show();
    }

    /**
     * Routes button events by identity of the source component to the matching handler; any other
     * source is ignored.
     */
    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if (object == renameOptBtn)
                renameOptBtn_ActionPerformed(event);
            else if (object == addOptBtn)
                addOptBtn_ActionPerformed(event);
            else if (object == deleteOptBtn)
                deleteOptBtn_ActionPerformed(event);
        }
    }


}
