/*
 * A property editor for a CreateTTSPromptStep. setObject stores the bean and, when the bean's
 * workflow has a context definition, fills the controls: Playable variables for the output prompt,
 * the text expression, the voice gender and the override language. canClose validates the choices,
 * writes them back into the bean and fires a change event. setObject must run before canClose,
 * because both read theBean without a null check.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Component;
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

public class CreateTTSPromptStepCustomizer extends Container
	implements Customizer, ExtendedCustomizerUI {

	final static String NEUTRAL = "Neutral";
	/**
	 * FEMALE and MALE are offered after "Default", and the selected label is stored on the bean as
	 * the voice gender text unchanged.
	 */
	final static String FEMALE = "Female";
	final static String MALE = "Male";
	
	protected CreateTTSPromptStep theBean;

	protected PropertyChangeSupport support = new PropertyChangeSupport(this);

	transient String[] variableNames = null;
	transient Class[] variableTypes = null;
	
    private static final String helpTag = "TTSPrompt";

	TabPanel tabPanel = new TabPanel();
	Panel generalPanel = new Panel();
	
	Label inputVarLabel = new Label();
	Choice inputVarChoice = new Choice();
	
	Label textInputLabel = new Label();
    ExpressionPanel textInputExprPanel = new ExpressionPanel();
    
	Label genderLabel = new Label();
	Choice genderChoice = new Choice();
	
	com.cisco.wf.steps.io.LanguagePanel languagePanel1 = new com.cisco.wf.steps.io.LanguagePanel();
    Label languageLabel = new Label();
	
	/**
	 * Every control is placed with absolute bounds inside null-layout panels, so any resize or
	 * move must adjust those coordinates by hand.
	 */
	public CreateTTSPromptStepCustomizer() 
	{
		setSize(380,280);

		// generated code
		//{{INIT_CONTROLS
		try
		{
			String tempString[] = new String[1];
			tempString[0] = "General";
		    // The veto exception is swallowed, so a rejected label leaves the tab panel with its
		    // previous labels.
		    tabPanel.setPanelLabels(tempString);
		}
		catch (PropertyVetoException f)
		{
		}
		add(tabPanel);
		tabPanel.setBounds(0,0,360,264);
		generalPanel.setLayout(null);
		tabPanel.add(generalPanel);
		generalPanel.setBounds(12,33,336,220);
		inputVarLabel.setText("Output Prompt:");
		generalPanel.add(inputVarLabel);
		inputVarLabel.setBounds(12,15,90,22);
		generalPanel.add(inputVarChoice);
		inputVarChoice.setBounds(108,15,168,21);
		textInputLabel.setText("Text Input:");
		generalPanel.add(textInputLabel);
		textInputLabel.setBounds(12,63,72,24);
		textInputExprPanel.setLayout(null);
		generalPanel.add(textInputExprPanel);
		textInputExprPanel.setBounds(108,63,192,48);
		genderLabel.setText("Voice Gender:");
		generalPanel.add(genderLabel);
		genderLabel.setBounds(12,111,84,24);
		// The item order is Default, Female, Male, so index 0 ("Default") is the initial
		// selection.
		genderChoice.addItem("Default");
		genderChoice.addItem(FEMALE);
		genderChoice.addItem(MALE);
		try
		{
			genderChoice.select(0);
		}
		catch (IllegalArgumentException f)
		{
		}
		generalPanel.add(genderChoice);
		genderChoice.setBounds(108,111,168,21);
		languagePanel1.setLayout(null);
		generalPanel.add(languagePanel1);
		languagePanel1.setBounds(108,183,216,24);
        languageLabel.setText("Override Language (optional):");
        generalPanel.add(languageLabel);
        languageLabel.setBounds(12,159,174,24);
		try
		{
			tabPanel.setCurrentPanelNdx(0);
		}
		catch (PropertyVetoException f)
		{
		}
		//}}
	}

	/**
	 * Returns false and leaves the editor open on the first failed check. The output variable is
	 * written to the bean before the text is checked, so a later failure still leaves that name
	 * updated.
	 */
	public boolean canClose() {

        String title = "Output Prompt";
        String varName = inputVarChoice.getSelectedItem();
        // check output prompt
        if ((varName == null) || varName.equals(""))
        {
            invokeMessageBox(title, "Please select an Output Prompt Variable");
            inputVarChoice.requestFocus();
            return false;
        }

        // save results for output prompt
        theBean.setInputVarName(varName);

        // check text input
        title = "Text Input";
        String formula = textInputExprPanel.getFormula();
        // An empty formula is rejected here before the panel's own valid() check runs, because
        // valid() is only reached for non-empty text.
        if ((formula == null) || (formula.length() == 0)) {
			invokeMessageBox(title, 
				"Please enter a String, String Variable, or Document Variable");
			textInputExprPanel.setFocus();
			return false;
        } else {
        	if (textInputExprPanel.valid(title) == false) {
				textInputExprPanel.setFocus();
        		return false;
        	}
        }
        
		// save results for text input
        theBean.setTextInputExpr(textInputExprPanel.getNewExpr());
		theBean.setVoiceGender(genderChoice.getSelectedItem());
		// A null locale from the language panel means no override.
		theBean.setOverrideLocale(languagePanel1.getLocaleFromLanguageTextField());
        
        // If changes are saved fire the property change event
        support.firePropertyChange(null, null, null);
		return true;
	}

	public void setObject(Object bean) {

		theBean = (CreateTTSPromptStep) bean;
		WFContextDefinition context = getContextDefinition();

		// Without a context, setObject returns early and the controls keep whatever they held
		// before.
		if (null == context)
			return;

		inputVarChoice.removeAll();
		String[] variableNames = getVariableNamesFromContext();
		Class[] variableTypes = getVariableTypesFromContext();

		// Names and types are read by two separate walks of context.getNames(), so index ii in one
		// array matches index ii in the other.
		if (variableNames != null) {
			for (int ii = 0; ii < variableNames.length; ii++) {
                // Only variables whose declared type is com.cisco.prompt.Playable can be chosen as
                // the output prompt.
                if (variableTypes[ii].getName().equals("com.cisco.prompt.Playable")) {
                    inputVarChoice.addItem(variableNames[ii]);
                }                
			}
		}
		
		// The empty entry is selected first. If the bean's stored name is not in the list, ""
		// stays selected and canClose then asks for a variable.
		inputVarChoice.addItem("");
		inputVarChoice.select("");
		inputVarChoice.select(theBean.getInputVarName());
		
		textInputExprPanel.setContext(context);
		Expression myTextInputExpr = new Expression();
		myTextInputExpr.setFormula(theBean.getTextInputFormula());
		textInputExprPanel.setNewExpr(myTextInputExpr);
		// The text input may evaluate to a String or a Document; both classes are loaded once and
		// cached in the static fields.
		Class[] expectedTypes = { 
				stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
				documentClass == null ? (documentClass = loadClass("com.cisco.doc.Document")) : documentClass,
		};
		textInputExprPanel.setExpectedReturnTypes( expectedTypes );

		genderChoice.select(theBean.getVoiceGender());
		languagePanel1.setLanguageText(theBean.getOverrideLocale());
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	/**
	 * Returns null without a context; otherwise it returns the names in enumeration order.
	 */
	String[] getVariableNamesFromContext() {
		WFContextDefinition context = getContextDefinition();
		if (null == context)
			return null;
		Enumeration nameEnum = context.getNames();
		Vector result = new Vector();
		while (nameEnum.hasMoreElements()) {
			result.addElement(nameEnum.nextElement());
		}
		result.trimToSize();
		String[] resultArray = new String[result.size()];
		result.copyInto(resultArray);
		return resultArray;
	}

	Class[] getVariableTypesFromContext() {
		WFContextDefinition context = getContextDefinition();
		if (null == context)
			return null;
		Enumeration nameEnum = context.getNames();
		Vector result = new Vector();
		while (nameEnum.hasMoreElements()) {
			result.addElement(context.getType((String) nameEnum.nextElement()));
		}
		result.trimToSize();
		Class[] resultArray = new Class[result.size()];
		result.copyInto(resultArray);
		return resultArray;
	}

	/**
	 * Returns null when the bean has no container or the container has no context definition;
	 * callers treat both cases the same.
	 */
	private WFContextDefinition getContextDefinition() {
		WFWorkflow container = theBean.getContainer();
		if (null == container)
			return null;
		WFContextDefinition context = container.getContextDefinition();
		if (null == context)
			return null;
		return context;
	}

	/**
	 * Reports the tab panel's bounds (360x264), not the 380x280 set in the constructor.
	 */
	public java.awt.Dimension getPreferredSize() {
		Rectangle preferredSize = tabPanel.getBounds();
		return new Dimension(preferredSize.getSize());
	}
	
	/**
	 * Centres the dialog over this editor's parent. For example, a parent of 400x300 at (100,50)
	 * and a dialog of 200x100 give x = 100 + 100 = 200 and y = 50 + 100 = 150. getParent() must be
	 * non-null.
	 */
	private void invokeMessageBox(String title, String msg) {
		OkDialog dlg = new OkDialog(new Frame(title));
		dlg.setTitle(title);

		Dimension dlgSize = dlg.getSize();
		Dimension parentSize = getParent().getSize();
		int x = getParent().getLocation().x + ((parentSize.width - dlgSize.width) / 2);
		int y = getParent().getLocation().y + ((parentSize.height - dlgSize.height) / 2);

		dlg.setLocation(x, y);
		dlg.setText(msg);
		dlg.show();
	}
	
    public String getHelpTag()
    {
        return helpTag;
    }
	
    static Class stringClass;
    static Class documentClass;
    
	static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
	}
	
}
