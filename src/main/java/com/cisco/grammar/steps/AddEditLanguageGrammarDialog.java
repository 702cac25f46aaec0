/*
 * A modal AWT dialog for picking a spoken language and a grammar variable. The constructor lays
 * out the controls at fixed pixel positions, and addNotify shifts them by the window insets.
 * Callers set any stored values with setLanguage and setGrammarVar, then call showDialog with a
 * workflow context. showDialog fills the grammar choice from the context's names whose type is the
 * recognizable grammar type, and blocks while the dialog is modal. The OK handler, the Cancel
 * handler and the window-closing handler record the outcome in the shared ok flag and hide the
 * dialog, which lets showDialog resume.
 */
package com.cisco.grammar.steps;

import com.cisco.wf.steps.io.LanguagePanel;
import com.cisco.wfapi.WFContextDefinition;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class AddEditLanguageGrammarDialog extends Dialog {

/** Contructors **/

    public AddEditLanguageGrammarDialog (Frame parent) {
        super(parent);
        // With a null layout, every setBounds below is an absolute position in the client area,
        // measured before the window insets are added.
        setLayout(null);
        // 302x120 is the client size; addNotify later enlarges the window by the insets so this
        // area stays fully visible.
        setSize(302,120);
        setVisible(false);
        ((Container) languagePanel).setLayout(null);
        add(languagePanel);
        ((Component) languagePanel).setBounds(84,12,216,24);
        Language.setText("Language :");
        add(Language);
        Language.setBounds(12,12,60,24);
        Grammar.setText("Grammar: ");
        add(Grammar);
        Grammar.setBounds(12,48,60,24);
        add(grammarVarChoice);
        grammarVarChoice.setBounds(84,48,192,21);
        Ok.setLabel("OK");
        add(Ok);
        Ok.setBackground(Color.lightGray);
        Ok.setBounds(72,84,60,25);
        Cancel.setLabel("Cancel");
        add(Cancel);
        Cancel.setBackground(Color.lightGray);
        Cancel.setBounds(168,84,60,24);
        // The window listener covers the title-bar close; one shared action listener tells OK from
        // Cancel by the event source.
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        Ok.addActionListener(lSymAction);
        Cancel.addActionListener(lSymAction);
    }

    public AddEditLanguageGrammarDialog (Frame parent, boolean modal) {
	this(parent);
	setModal(modal);
    }
	
    public void addNotify() {
	// The size is read before the peer exists, so it is still the intended client size from the
	// constructor.
	Dimension	d = getSize();
	super.addNotify();
	// The flag stops the insets from being added again if addNotify runs a second time after the
	// peer is recreated.
	if (fComponentsAdjusted)
	    return;
	Insets	insets = getInsets();
	// For example, insets of 23 top, 4 left, 4 right and 4 bottom give a 310x147 window, and a
	// control at (84,12) moves to (88,35).
	setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
	Component[]	components = getComponents();
	for (int i = 0; i < components.length; i++) {
	    Point p = components[i].getLocation();
	    p.translate(insets.left, insets.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }
    
    boolean fComponentsAdjusted = false;
	
    public AddEditLanguageGrammarDialog (Frame parent,
					 String title,
					 boolean modal)
    {
        this(parent,modal);
	setTitle(title);
    }

    public void setVisible(boolean b)    {
	if (b)	{
	    // The dialog is centred over its parent frame: with a parent at x=100 and width 800, a
	    // 302-wide dialog lands at x = 100 + (800-302)/2 = 349.
	    Rectangle bounds = getParent().getBounds();
	    Rectangle abounds = getBounds();
	    setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
	}
	super.setVisible(b);
    }

/////////* Variables */////////////

    LanguagePanel languagePanel = new LanguagePanel();
    Label Language = new Label();
    Label Grammar = new Label();

    Choice grammarVarChoice = new Choice();

    Button Ok = new Button();
    Button Cancel = new Button();


////////* Symantics *///////////

    static class SymWindow extends WindowAdapter   {
        SymWindow (AddEditLanguageGrammarDialog v) {
	    dialog = v;
	}
	private final AddEditLanguageGrammarDialog	dialog;

	public void windowClosing(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == dialog) {
		dialog.AddEditLanguageGrammarDialog_WindowClosing(event);
	    }
	}			// end of window Closing
    }

    /**
     * Only hides the dialog and leaves ok as it was, so the outcome comes from the value
     * showDialog set beforehand.
     */
    void AddEditLanguageGrammarDialog_WindowClosing(WindowEvent event) {
	setVisible(false);
    }
    
    class SymAction implements java.awt.event.ActionListener   {
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    Object object = event.getSource();
	    if (object == Ok) {
		Ok_ActionPerformed(event);
	    }
	    else if (object == Cancel) {
		Cancel_ActionPerformed(event);
	    }
	}
    }

    void Ok_ActionPerformed(ActionEvent event) {
	// If either one is missing.
	if (languagePanel.getLocaleFromLanguageTextField() == null || grammarVarChoice.getSelectedIndex() == -1)	{

	    OkDialog dlg = new OkDialog(new Frame(),true);
	    dlg.setText("Please specify both a Grammar and a Language.");
	    dlg.setTitle("Error");
	    dlg.show();
	    return;
	}
	// ok is set before hiding, so showDialog reads true when show() returns.
	ok = true;
	setVisible(false);
    }
    
    void Cancel_ActionPerformed(ActionEvent event)    {
	ok = false;
	setVisible(false);
    }

//////* Misc */////////
    private Locale language = null;
    private String grammarVarName = null;
    private boolean ok = false;
    private WFContextDefinition context = null;

    /**
     * Fills the choice from the context, preselects any stored grammar and language, then blocks
     * in show() while modal. Returns false unless OK was pressed.
     */
    boolean showDialog(WFContextDefinition context) {
	String[] grammarVariables;

	// Stored so that getGrammarVariablesFromContext can read the names from it.
	this.context = context;
	// Update the grammars vars.
	grammarVariables = getGrammarVariablesFromContext();

	// Fill in the choices.
	if (grammarVariables != null)	{
	    for (int i = 0; i < grammarVariables.length; i++) 	{
		grammarVarChoice.add(grammarVariables[i]);
	    }
	}
	// Choice.select(String) picks the first item equal to the saved name.
	if (grammarVarName != null)	{
	    // preselect the saved grammar var
	    grammarVarChoice.select(getGrammarVar());
	}
	if (language != null)	{
	    languagePanel.setLanguageText(language);
	}
	// ok is preset to false, so closing the window returns false like Cancel and nothing is
	// captured.
	ok = false;
	// Bring up the dialog and wait.
	show(); 
	// After Cancel or a window close, the language and grammar fields keep their earlier values.
	if (!ok)	{
            return ok;
        }
	
        // Grab the return values from the dialog.
	language = languagePanel.getLocaleFromLanguageTextField();
        grammarVarName = grammarVarChoice.getSelectedItem();
	return ok;
    }

    /*
     * Grammar parm.
     */
    public void setGrammarVar (String grammarVar) {
        grammarVarName = grammarVar;
    }

    public String getGrammarVar() {
        return this.grammarVarName;
    }

    /*
     * Language parm
     */
    void setLanguage (Locale languageID) {
        language = languageID;
    }

    Locale getLanguage() {
        return language;
    }

    /*
     * Create a string array of grammar recognizer variables.
     */
    String [] getGrammarVariablesFromContext() {
	// A null context yields null, so the choice gets no items. A context with no matching
	// variables yields an empty array instead.
	if (context == null) {
	    return null;
	}
	Enumeration nameEnum = context.getNames();
	Vector result = new Vector();

	while (nameEnum.hasMoreElements()) {

	    String	name = (String) nameEnum.nextElement();
	    String	typeName = context.getTypeName(name);
	    // The type name must match exactly, so variables of any other type are left out.
	    if (typeName.equals("com.cisco.grammar.Recognizable")) {
		result.addElement(name);
	    }
	}
	result.trimToSize();
	String[] resultArray = new String[result.size()];
	result.copyInto(resultArray);
	return resultArray;
    }
}
