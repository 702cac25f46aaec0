/*
 * Builds a one-tab editor for a step that reads a value out of an XML document variable, and
 * writes edits back to the step only when they pass validation. setObject must run first: it
 * stores the step, gives the path expression panel the workflow context, and fills both drop-downs
 * from the context's variables. Source variables are those whose type is assignable to the
 * document class; destination variables are those assignable to String, Integer, Float or Boolean.
 * canClose checks the three fields in order and then copies all three to the step together. Class
 * objects are looked up lazily and cached in static fields that every instance shares.
 */
package com.cisco.wf.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import symantec.itools.awt.TabPanel;

/**
 * This is the GetXMLDocValue class customization dialog box
 *
 */
public class GetXMLDocValueStepCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI {

	/**
	 * Step being edited; setObject must set it before getContext or canClose runs, since both read
	 * it.
	 */
	protected GetXMLDocValueStep theBean;

	/**
	 * Current list of Native Variables in the Workflow scope.
	 */
	
	private String []           variableNames = null;
	/**
	 * Parallel to variableNames: entry i is the declared type of variable i. Both arrays are
	 * copied from the superclass's same-named fields, which they hide.
	 */
	private Class []            variableTypes = null; 
	
	/**
	 * Backs addPropertyChangeListener and removePropertyChangeListener.
	 */
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);

	/**
	 * Returned by getHelpTag.
	 */
	private static final String helpTag = "extractxmldocument";

	TabPanel Basic = new TabPanel();
	Panel General = new Panel();
	Label XMLSourceLabel = new Label();
	Choice XMLSourceList = new Choice();
	Label XMLPropertyLabel = new Label();
	Label XMLDestinationLabel = new Label();
	Choice XMLDestinationList = new Choice();
	ExpressionPanel xmlPathExprPanel = new ExpressionPanel();

	/**
	 * Lazily filled caches shared by all instances. Each is assigned by classForName the first
	 * time its null check finds it empty.
	 */
	static Class stringClass;
	static Class documentClass;
	static Class integerClass;
	static Class floatClass;
	static Class booleanClass;


	/** Constructor lays out the tab panel and its controls
	    with absolute positions */

	public GetXMLDocValueStepCustomizer() {

		getInsets();
		// Sizes are absolute. The 324x192 tab panel sits inside this 337x207 customizer, but
		// getPreferredSize reports the tab panel's size.
		setSize(337, 207);
		// The tab panel may veto the label or index change; a veto is ignored and its defaults
		// stay.
		try {
			String[] tempString = new String[1];
			tempString[0] = "General";
			Basic.setPanelLabels(tempString);
		} catch (java.beans.PropertyVetoException pve) {
		}
		add(Basic);
		Basic.setBounds(0, 0, 324, 192);

		// Null layout, so each child is placed only by its setBounds, relative to General at
		// (12,33) in the tab panel.
		General.setLayout(null);
		Basic.add(General);
		General.setBounds(12, 33, 300, 148);
		// Rows run by y rather than by add order: Result Data at 15, XML Path at 63, Document at
		// 111.
		XMLSourceLabel.setText("Document:");
		General.add(XMLSourceLabel);
		XMLSourceLabel.setBounds(12, 111, 84, 28);
		General.add(XMLSourceList);
		XMLSourceList.setBounds(96, 111, 168, 21);
		XMLPropertyLabel.setText("XML Path:");
		General.add(XMLPropertyLabel);
		XMLPropertyLabel.setBounds(12, 63, 84, 28);
		XMLDestinationLabel.setText("Result Data:");
		General.add(XMLDestinationLabel);
		XMLDestinationLabel.setBounds(12, 15, 84, 24);
		General.add(XMLDestinationList);
		XMLDestinationList.setBounds(96, 15, 168, 21);
		
		xmlPathExprPanel.setLayout(null);
		General.add(xmlPathExprPanel);
		xmlPathExprPanel.setBounds(96, 63, 192, 44);

		try {
			Basic.setCurrentPanelNdx(0);
		} catch (java.beans.PropertyVetoException pve) {
		}


	}


	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
	/** Gets the preferred size of the Customizer dialog based on the size of
	    the contained TabPanel */
	public Dimension getPreferredSize() {

		// Returns 324x192 unless the tab panel is resized; this customizer's own size is not used.
		Rectangle rect = Basic.getBounds();
		return new Dimension(rect.getSize());
	}

    /* return current context definition */
    WFContextDefinition getContext() {
        // Returns null when the step has no container or the container has no context definition.
        WFWorkflow container = theBean.getContainer();
        if(container == null) return null;
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) return null;
        return context;
    }


    /** Sets this Customizer into the state of the specified object,
	    declared to be an object of type GetXMLDocValueStep */
    public void setObject(Object bean) {

	// The cast throws ClassCastException for any other bean type. With no container or context,
	// the method returns before any list is touched.
	theBean = (GetXMLDocValueStep) bean;

        WFWorkflow container = theBean.getContainer();
        if(container == null) return;
    
        WFContextDefinition context = container.getContextDefinition();
        if(context == null) return;
        
        xmlPathExprPanel.setContext(context);

        // The panel gets a new Expression seeded with the stored path formula and must evaluate to
        // a String.
        Expression expr = new Expression();
        expr.setFormula(theBean.getXMLDocumentPath());
	xmlPathExprPanel.setNewExpr(expr);
        xmlPathExprPanel.setExpectedReturnType( stringClass != null ? stringClass :
         		 (stringClass = classForName("java.lang.String")) );

	// Cleared first so repeated setObject calls don't pile up duplicate entries.
	XMLSourceList.removeAll();
	/*-------------------------------------------------------------------*/
	/*---- Setup Source Data Selection List ----*/
	/*-------------------------------------------------------------------*/

	getVariableInfoFromContext();

	variableNames = super.variableNames;
	variableTypes = super.variableTypes;

	if (variableNames != null) {
		// Only variables typed as the document class or a subtype qualify as sources. For example,
		// variables a (document) and b (String) give a list holding just a.
		Class ref = documentClass != null ? documentClass :
            		(documentClass = classForName("com.cisco.doc.Document")) ;

		for (int i = 0; i < variableNames.length; i++) {
			Class type = variableTypes[i];
			if (ref.isAssignableFrom(type)) {
				XMLSourceList.addItem(variableNames[i]);
				
			}
		}
	
		String sourceName = theBean.getXMLDocumentName();
		// A stored name is selected by text; a null or empty name calls select with the empty
		// string instead.
		if (sourceName != null && sourceName.length() != 0) {
			XMLSourceList.select(sourceName);
		}else{
			XMLSourceList.select("");
		}
	}
	/*-------------------------------------------------------------------*/
	/*---- Set-up Target Data Selection List -----*/
	/*-------------------------------------------------------------------*/
	XMLDestinationList.removeAll();
	// With no variables, both lists stay empty and canClose stops at the Document check.
	if (variableNames == null) {return;}

	for (int i = 0; i < variableNames.length; i++) {
		Class type = variableTypes[i];

		try {


			// Tests run in the order String, Integer, Float, Boolean. For example, an Integer
			// variable fails the String test and is added by the second branch, while a document
			// variable matches none and is left out.
			if ( (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))  ).isAssignableFrom(type) ) {
				XMLDestinationList.addItem(variableNames[i]);
			}else if ( (integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer"))).isAssignableFrom(type)) {

				XMLDestinationList.addItem(variableNames[i]);
			}else if ( (floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float"))).isAssignableFrom(type) ) {
				XMLDestinationList.addItem(variableNames[i]);
			}else if ( (booleanClass != null ? booleanClass: (booleanClass = classForName("java.lang.Boolean"))).isAssignableFrom(type) ) {
				XMLDestinationList.addItem(variableNames[i]);
			}

			
		}catch (Exception e) { 
			// An exception while testing one variable skips only that variable; the rest are still
			// checked.
			continue;
		}
	}
	String resultName = theBean.getXMLDestinationName();
	if (resultName != null && resultName.length() != 0) {
		XMLDestinationList.select(theBean.getXMLDestinationName());
	}else{XMLDestinationList.select("");}
}

    /**
     * Checks Document, then XML Path, then the destination, and returns at the first failure. The
     * step is changed only after all three pass.
     */
    public boolean canClose() {
        String XMLDocumentName = XMLSourceList.getSelectedItem();
        
        if (XMLDocumentName == null || XMLDocumentName.length() == 0) {
            popErrorDlg("Invalid Entry", "Please select a variable into the \"Document\" field.");
            return false;
        }

	String XMLPath = xmlPathExprPanel.getFormula();
	if (XMLPath == null || XMLPath.length() < 1) {
	    popErrorDlg("Invalid Entry", "Please enter a string literal or variable into the \"XML Path\" field.");
            return false;
	} else
            if(!xmlPathExprPanel.valid())
	       return false;

        String XMLDestinationName = XMLDestinationList.getSelectedItem();
	if (XMLDestinationName == null || XMLDestinationName.length() == 0) {
	    popErrorDlg("Invalid Entry", "Please select a variable into the \"Extracted Data\" field.");
            return false;
        }
	
	theBean.setXMLDocumentName(XMLDocumentName);
	theBean.setXMLDocumentPath(XMLPath);
	theBean.setXMLDestinationName(XMLDestinationName);

	return true;
    }

	/**
	 * Places the box an eighth of the parent's width right and a quarter of its height down from
	 * the parent's corner. For example, a parent at (100,100) sized 400x200 gives (150,150). The
	 * parent must not be null.
	 */
	void popErrorDlg(String title, String errMsg) {
	  CoreMessageBox myDlg = new CoreMessageBox ( new Frame() );
	  Dimension dim = getParent().getSize();
	  int x = getParent().getLocation().x + dim.width/8;
	  int y = getParent().getLocation().y + dim.height/4;
	  myDlg.setLocation(x,y);
	  myDlg.setTitle(title);
	  myDlg.setText (errMsg);
	  myDlg.show();
	}
	
    /** Shows the document list and gives it the focus
	    when the window is opened */
    public void windowOpened(WindowEvent e) {
        XMLSourceList.setVisible(true);
	XMLSourceList.requestFocus();
    }
	
	public String getHelpTag()
	{
		return this.helpTag;	
	}

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers need
    * no try block. The catch of Exception in setObject does not catch it.
    */
   static Class classForName(String className) {
	try {
	    return (Class.forName(className));
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
