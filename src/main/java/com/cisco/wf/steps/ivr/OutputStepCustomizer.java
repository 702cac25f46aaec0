/*
 * Editor panel for an OutputStep: a container holding three tabs (General, Prompt, Input), laid
 * out at absolute positions in the constructor. setObject must run first. It stores the bean and
 * lists context variables of Contact type in the contact menu. It also loads the prompt expression
 * and sets each Yes/No radio pair from the bean. canClose validates the prompt expression and,
 * only if it is valid, writes the expression and four flags back to the bean. Empty formulas are
 * reported through a modal OkDialog.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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

public class OutputStepCustomizer extends Container
implements Customizer, ExtendedCustomizerUI
{

  String[] getVariableNamesFromContext() {
    // Copies each context variable name, in enumeration order, into an array. Returns null when
    // there is no context and an empty array when the context has no variables.
    WFContextDefinition context = getContextDefinition();
    if (context == null)
      return null;
    Enumeration nameEnum = context.getNames();
    Vector result = new Vector();
    while (nameEnum.hasMoreElements()) {
      result.addElement(nameEnum.nextElement());
    }
    result.trimToSize();
    String []resultArray = new String[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  Class[] getVariableTypesFromContext() {
    // Walks the same names as above but collects each variable's declared type; returns null
    // without a context.
    WFContextDefinition context = getContextDefinition();
    if (context == null)
      return null;
    Enumeration nameEnum = context.getNames();
    Vector result = new Vector();
    while (nameEnum.hasMoreElements()) {
    result.addElement(context.getType(
      (String) nameEnum.nextElement()));
    }
    result.trimToSize();
    Class []resultArray = new Class[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  String[] getContactVariableNamesFromContext() {
    WFContextDefinition context = getContextDefinition();
    if (context == null)
      return null;
    Enumeration nameEnum = context.getNames();
    Vector result = new Vector();
    while (nameEnum.hasMoreElements()) {
      String name = (String) nameEnum.nextElement();
      // Keeps a variable when its declared type is Contact or a subtype, since isAssignableFrom is
      // asked of Contact. Contact is loaded by name once and cached in contactClass.
      if ((contactClass != null ? contactClass : (contactClass = loadClass("com.cisco.contact.Contact"))).isAssignableFrom(context.getType(name))) {
        result.addElement(name);
      }
    }
    result.trimToSize();
    String[] resultArray = new String[result.size()];
    result.copyInto(resultArray);
    return resultArray;
  }

  /**
   ** Returns the context definition of the workflow containing our step,
   ** or null if the workflow or its context definition is missing.
   */
  private WFContextDefinition getContextDefinition() {
    // Fails with NullPointerException if theBean is null, as it is before setObject.
    WFWorkflow container = theBean.getContainer();
    if (container == null)
      return null;
    WFContextDefinition context = container.getContextDefinition();
    if (context == null)
      return null;
    return context;
  }

	/**
	 * Enforce fixed panel size 
	 */
    public Dimension
    getPreferredSize() {
        // The preferred size is the tab panel's bounds, 336x204 as set in the constructor, not
        // this container's own 346x216 size.
        Rectangle preferredSize = tabPanel.getBounds();
        return new Dimension(preferredSize.getSize());
    }

    private void invokeMessageBox (String title, String msg) {
	// Each call makes a new Frame used only as the dialog's owner; that Frame is never shown.
	OkDialog dlg = new OkDialog (new Frame(title));

	dlg.setTitle(title);
	Dimension dlgSize = dlg.getSize();
	java.awt.Dimension parentSize = getParent().getSize();
    // Centres the dialog on this customizer's parent using the dialog's constructor size. For
    // example, a parent at (0,0) of size 400x300 with a 336x96 dialog gives (32,102). setText then
    // resizes the dialog while keeping this location.
    int x = getParent().getLocation().x + (parentSize.width - dlgSize.width) / 2;
	int y = getParent().getLocation().y + (parentSize.height - dlgSize.height) / 2;
	dlg.setLocation(x,y);

	dlg.setText(msg);
	// show() opens the dialog without going through OkDialog.setVisible, so the location set above
	// is the one used. The dialog is modal, so this call returns only after the user dismisses it.
	dlg.show();
    }

  /**
   ** Help tag of this customizer
   */
  public String getHelpTag() {
    return helpTag;
  }

  /**
   * Set by setObject and null before it; canClose and the context helpers dereference it.
   */
  protected OutputStep theBean;
  /**
   * Holds the Contact-typed names loaded by the latest setObject call; transient, so it is not
   * serialised with the customizer.
   */
  transient String variableNames[] = null;
  transient Class variableTypes[] = null;

  /**
   * Listener registry required by Customizer, with this customizer as the event source.
   */
  protected PropertyChangeSupport support;

  public 
  OutputStepCustomizer()
  {
    support = new PropertyChangeSupport(this);

    // Only the General page starts visible; the Prompt and Input pages are created hidden. Every
    // Yes/No pair starts on Yes, and setObject later overwrites these defaults from the bean.
    this.setSize(346,216);
    final String[] tempString = new String [3];
    try {
        tempString[0] = "General";
        tempString[1] = "Prompt";
        tempString[2] = "Input";
        // The label order matches the order in which the pages are added below. A veto while
        // setting the labels is ignored.
        tabPanel.setPanelLabels(tempString);
    } catch(PropertyVetoException e) {
    }
    super.add(tabPanel);
    tabPanel.setBounds(0,0,336,204);
    
    
    generalPanel.setLayout(null);
    tabPanel.add(generalPanel);
    generalPanel.setBounds(12,33,312,160);
    contactLabel.setText("Contact:");
    generalPanel.add(contactLabel);
    contactLabel.setBounds(12,15,60,24);
    generalPanel.add(contactChoice);
    contactChoice.setBounds(96,15,160,21);
    
    interruptLabel.setText("Interruptible:");
    generalPanel.add(interruptLabel);
    interruptLabel.setBounds(12,51,72,24);
    // Putting both checkboxes in one CheckboxGroup makes them exclusive radio buttons, so
    // selecting one clears the other.
    interruptButtonYes.setCheckboxGroup(interruptibleRadioBtnGroup);
    interruptButtonYes.setState(true);
    interruptButtonYes.setLabel("Yes");
    generalPanel.add(interruptButtonYes);
    interruptButtonYes.setBounds(96,51,48,24);
    interruptButtonNo.setCheckboxGroup(interruptibleRadioBtnGroup);
    interruptButtonNo.setLabel("No");
    generalPanel.add(interruptButtonNo);
    interruptButtonNo.setBounds(156,51,36,24);


    promptPanel.setLayout(null);
    tabPanel.add(promptPanel);
    promptPanel.setBounds(12,33,378,262);
    promptPanel.setVisible(false);
    promptDTMFLabel.setText("Prompt:");
    promptPanel.add(promptDTMFLabel);
    promptDTMFLabel.setBounds(12,15,48,24);
    ((Container)promptExprPanel).setLayout(null);
    promptPanel.add(promptExprPanel);
    promptExprPanel.setBounds(108,15,204,44);


    bargeInLabel.setText("Barge In:");
    promptPanel.add(bargeInLabel);
    bargeInLabel.setBounds(12,63,60,21);
    bargeInYesRadioButton.setCheckboxGroup(bargeInGroup);
    bargeInYesRadioButton.setState(true);
    bargeInYesRadioButton.setLabel("Yes");
    promptPanel.add(bargeInYesRadioButton);
    bargeInYesRadioButton.setBounds(108,63,48,21);
    bargeInNoRadioButton.setCheckboxGroup(bargeInGroup);
    bargeInNoRadioButton.setLabel("No");
    promptPanel.add(bargeInNoRadioButton);
    bargeInNoRadioButton.setBounds(168,63,48,21);
    
    ContinueOnPromptErrorsLabel1.setText("Continue On");
    promptPanel.add(ContinueOnPromptErrorsLabel1);
    ContinueOnPromptErrorsLabel1.setBounds(12,94,72,18);
    ContinueOnPromptErrorsLabel2.setText("Prompt Errors:");
    promptPanel.add(ContinueOnPromptErrorsLabel2);
    ContinueOnPromptErrorsLabel2.setBounds(12,111,84,18);
    // Yes/No pair for the Continue On Prompt Errors setting; canClose reads only the Yes button.
    COPEYesRadioButton.setCheckboxGroup(COPEGroup);
    COPEYesRadioButton.setState(true);
    COPEYesRadioButton.setLabel("Yes");
    promptPanel.add(COPEYesRadioButton);
    COPEYesRadioButton.setBounds(108,99,48,21);
    COPENoRadioButton.setCheckboxGroup(COPEGroup);
    COPENoRadioButton.setLabel("No");
    promptPanel.add(COPENoRadioButton);
    COPENoRadioButton.setBounds(168,99,48,21);

    /**
     * Input Panel.
     */
     inputPanel.setLayout(null);
     tabPanel.add(inputPanel);
     inputPanel.setVisible(false);
     inputPanel.setBounds(12,33,312,160);
     
     flushLbl.setText("Flush Input Buffer:");
     inputPanel.add(flushLbl);
     flushLbl.setBounds(12,15,108,24);
     
     yesFlushRadioBtn.setCheckboxGroup(fushInputBufferRadioBtnGroup);
     yesFlushRadioBtn.setState(true);
     yesFlushRadioBtn.setLabel("Yes");
     inputPanel.add(yesFlushRadioBtn);
     yesFlushRadioBtn.setBounds(132,15,48,24);
     noFlushRadioBtn.setCheckboxGroup(fushInputBufferRadioBtnGroup);
     noFlushRadioBtn.setLabel("No");
     inputPanel.add(noFlushRadioBtn);
     noFlushRadioBtn.setBounds(192,15,36,24);

    
    
    // The placeholder is always item 0, and setObject appends context variables after it. The
    // placeholder text itself is what canClose stores when it stays selected.
    contactChoice.addItem("--Triggering Contact--");
    try {
        contactChoice.select(0);
    } catch(IllegalArgumentException e) {
    }
    try {
        tabPanel.setCurrentPanelNdx(0);
    } catch(PropertyVetoException e) {
    }
    getInsets();
  }

  public void setObject(Object bean)
  {
      // Throws ClassCastException for any bean that is not an OutputStep.
      theBean = (OutputStep)bean;
      WFContextDefinition context = getContextDefinition ();
      // Without a workflow context the method stops here. The controls keep their constructor
      // defaults, and the prompt panel gets neither a context nor an expression.
      if (context == null)
	  return;
      variableNames = getContactVariableNamesFromContext();
      if (variableNames != null) {
	  // Items are appended, never cleared, so a second setObject call lists each variable twice.
	  for (int i = 0; i < variableNames.length; i++) {
	      contactChoice.addItem(variableNames[i]);
	  }
      }
      // When no item matches the stored name, the selection stays where it was, normally on the
      // placeholder.
      contactChoice.select(theBean.getContactVarName());
      
      // Set Playable
      try {
          promptExprPanel.setContext(context);
          Expression thePromptDTMFExpr = new Expression();
          thePromptDTMFExpr.setFormula(theBean.getPromptDTMFFormula());
          promptExprPanel.setNewExpr(thePromptDTMFExpr);
          // The prompt may evaluate to a String, Document or Playable. If any of these classes
          // fails to load, the exception is swallowed and no expected types are set, although the
          // expression is already installed.
          Class[] expectedTypes = { Class.forName("java.lang.String"),
		                            Class.forName("com.cisco.doc.Document"),
		                            Class.forName("com.cisco.prompt.Playable")};
          promptExprPanel.setExpectedReturnTypes(expectedTypes);
              
      } catch (ClassNotFoundException e) {
      }
      
      // Setting one member of each CheckboxGroup deselects its partner, so one setState call per
      // pair is enough.
      if(theBean.getInterruptible())
        interruptButtonYes.setState(true);
      else
        interruptButtonNo.setState(true);

      if (theBean.getBargeIn())
          bargeInYesRadioButton.setState(true);
      else
          bargeInNoRadioButton.setState(true);
      if(theBean.getContinueOnPromptErrors())
        COPEYesRadioButton.setState(true);
      else
        COPENoRadioButton.setState(true);  
      
      if(theBean.getFlushInputBufferFlag()) {
              yesFlushRadioBtn.setState(true);
      }
      else {
              noFlushRadioBtn.setState(true);

      }
        
      
  }

  public boolean canClose()
  {
    // check the data and return a boolean.
    String contactName = contactChoice.getSelectedItem();
    // The contact name is written before any validation, so it is stored even when canClose
    // returns false.
    theBean.setContactVarName(contactName);
    
    String title = "Prompt Input";
    String formula = promptExprPanel.getFormula();
    // An empty or null formula is rejected with a message box before the panel's own check.
    // Because the dialog is modal, setFocus runs only after the user closes it.
    if(formula == null || formula.length() == 0){
         invokeMessageBox(title, "Please enter a value of type String, Playable or Document");
         promptExprPanel.setFocus();
         return false;
    }
    // On an invalid expression, focus returns to the panel and the method returns before the
    // expression and flags are written, so the bean keeps its old values for them.
    if(!promptExprPanel.valid(title)){
         promptExprPanel.setFocus();
         return false;
    }else{
         theBean.setPromptDTMFExpr(promptExprPanel.getNewExpr());
     
    }

    
    // Only the Yes buttons are read: with each pair sharing a group, a selected No yields false.
    boolean interruptible = interruptButtonYes.getState();
    theBean.setInterruptible(interruptible);
    theBean.setBargeIn(bargeInYesRadioButton.getState());
    theBean.setContinueOnPromptErrors(COPEYesRadioButton.getState());
    theBean.setFlushInputBufferFlag(yesFlushRadioBtn.getState());
    return true;
  }

  public  void removePropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    support.removePropertyChangeListener(propertyChangeListener);
  }

  public  void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
  {
    support.addPropertyChangeListener(propertyChangeListener);
  }

  
  /**
   * Lazily loaded Contact class used by getContactVariableNamesFromContext; null until first
   * needed.
   */
  static Class contactClass;

  static final String VOICE = "Voice";
  static final String DTMF = "DTMF";

  // Datatypes for the context variables
  static final int ADDRESS_TYPE = 0;
  static final int CURRENCY_TYPE = 1;
  static final int DATE_TYPE = 2;
  static final int DIGIT_TYPE = 3;
  static final int STRING_TYPE = 4;
  static final int TIME_TYPE = 5;
  static final int DOCUMENT_TYPE = 6;
  
  private static final String helpTag = "output";
  /**
   * Each page is added to tabPanel in the same order as the labels given in the constructor.
   */
  TabPanel tabPanel = new TabPanel();
  Panel generalPanel = new Panel();
  Label contactLabel = new Label();
  Choice contactChoice = new Choice();
  Label interruptLabel = new Label();
  Checkbox interruptButtonYes = new Checkbox();
  CheckboxGroup interruptibleRadioBtnGroup = new CheckboxGroup();
  Checkbox interruptButtonNo = new Checkbox();
  Panel promptPanel = new Panel();
  
  Label promptDTMFLabel = new Label();
  ExpressionPanel promptExprPanel = new ExpressionPanel ();
  Label bargeInLabel = new Label();
  
  Checkbox bargeInYesRadioButton = new Checkbox();
  CheckboxGroup bargeInGroup = new CheckboxGroup();
  Checkbox bargeInNoRadioButton = new Checkbox();
  Label ContinueOnPromptErrorsLabel1 = new Label();
  Label ContinueOnPromptErrorsLabel2 = new Label();
  Checkbox COPEYesRadioButton = new Checkbox();
  CheckboxGroup COPEGroup = new CheckboxGroup();
  Checkbox COPENoRadioButton = new Checkbox();
  
  
  Panel inputPanel = new Panel();
  Label flushLbl = new Label();
  Checkbox yesFlushRadioBtn = new Checkbox();
  CheckboxGroup fushInputBufferRadioBtnGroup = new CheckboxGroup();
  Checkbox noFlushRadioBtn = new Checkbox();


  static Class loadClass(String className)
  {
      // Rethrows a missing class as an unchecked NoClassDefFoundError so the lookup can be used
      // inline in a condition.
      Class cls;
      try {
          cls = Class.forName(className);
      }
      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      };
      return cls;
  }

} // end of class
