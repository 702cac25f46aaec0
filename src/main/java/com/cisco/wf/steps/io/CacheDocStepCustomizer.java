package com.cisco.wf.steps.io;

import com.cisco.doc.Document;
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
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

import symantec.itools.awt.TabPanel;

/**
    Customizer for setting document mediator properties.
*/

public class CacheDocStepCustomizer extends AbstractIoStepCustomizer implements ExtendedCustomizerUI { // Implements java.beans.Customizer

  private CacheDocStep theBean;

  //----- Notification fields -----------------------------------------------
  protected PropertyChangeSupport support = new PropertyChangeSupport(this);

  // Help Info
  private static final String helpTag = "cachedocument";

  TabPanel tabPanel = new TabPanel();
  Panel generalPanel = new Panel();
  Label documentLabel = new Label();
  Choice documentChoiceField = new Choice();
  Label maximumLabel = new Label();
  Label bufferSizeLabel = new Label();
  ExpressionPanel bufferSizeExprField = new ExpressionPanel();

  //----- Constructors and Finalizers ---------------------------------------

  /**
     Default constructor instantiates the change support object and
     initializes UI elements for this customizer.
  */
  public CacheDocStepCustomizer() {
    // Do UI initial set up.
    getInsets();
    // The fixed layout uses null layout managers and absolute bounds. The preferred size comes
    // from tabPanel's bounds, not from this size.
    this.setSize(350, 168);
    {
      {
		// Tab panel labels:
		try {
	  		String tempString[];
	  		tempString = new String[1];
	  		tempString[0] = "General";
	  		tabPanel.setPanelLabels(tempString);
		}  catch (java.beans.PropertyVetoException e) { }
      }
      add(tabPanel);
      tabPanel.setBounds(0,0,336,156);
      generalPanel.setLayout(null);
      tabPanel.add(generalPanel);
      generalPanel.setBounds(12,33,312,112);
      documentLabel.setText("Document:");
      generalPanel.add(documentLabel);
      documentLabel.setBounds(12,15,72,24);
      generalPanel.add(documentChoiceField);
      documentChoiceField.setBounds(108,15,168,21);
      maximumLabel.setText("Maximum");
      generalPanel.add(maximumLabel);
      maximumLabel.setBounds(12,58,84,18);
      bufferSizeLabel.setText("Buffer Size (KB):");
      generalPanel.add(bufferSizeLabel);
      bufferSizeLabel.setBounds(12,75,90,18);
      bufferSizeExprField.setLayout(null);
      generalPanel.add(bufferSizeExprField);
      bufferSizeExprField.setBounds(108,63,192,44);

      // The selected-tab and tab-label setters may throw PropertyVetoException; it is ignored, so
      // the defaults remain.
      try {
		// Set initial panel visible for tabPanels
		tabPanel.setCurrentPanelNdx(0);
      } catch (java.beans.PropertyVetoException e) { }
    }
  }

  //----- Methods Which Implement Interfaces --------------------------------

  /**
     Add a <code>PropertyChangeListener</code> to this object.

     @param l The change listener to be notified when
     changes occur in the bean associated with this customizer.
  */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    support.addPropertyChangeListener(l);
  } // end addPropertyChangeListener

  /**
     Remove a <code>PropertyChangeListener</code> from this object.

     @param l The change listener to be removed from this object
     and not notified when changes occur in the bean associated with
     this customizer.
  */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    support.removePropertyChangeListener(l);
  } // end  removePropertyChangeListener

  /**
	* Indicate a preferred size.
	*/
  public Dimension getPreferredSize() {
	Rectangle rect = tabPanel.getBounds();
	return new Dimension(rect.getSize());
  }

  //----- Override AbstractIoStepCustomizer ----

  WFContextDefinition getContext() {
    // Throws NullPointerException if called before setObject has set theBean.
    WFWorkflow container = theBean.getContainer();
    if(container == null) return null;

    WFContextDefinition context = container.getContextDefinition();
    if(context == null) return null;

    return context;
  }

  /**
     Set the bean for this customizer and update
     the field display.
  */
  //----- Public "helper" methods------------------------------------------

  public void setObject(Object bean) {
    // If the bean has no container or no context, the method returns before any field is filled,
    // so the choice list and buffer field keep their earlier contents.
    theBean = (CacheDocStep) bean;

    WFWorkflow container = theBean.getContainer();
    if (container == null) return;

    WFContextDefinition context = container.getContextDefinition();
    if (context == null) return;


    // Display existing values in the customizer
    //-------------------------------------------------- Workflow Document Variable Name
    documentChoiceField.removeAll();

    // Fills the shared sorted arrays. Only variables whose type is a Document are offered, and a
    // null type entry is skipped by the catch.
    getVariableInfoFromContext();
    String[] variableNames = super.variableNames;
    Class[]  variableTypes = super.variableTypes;

    if (variableNames != null) {
		for (int i=0; i<variableNames.length; i++) {
			try {
          		if (Document.class.isAssignableFrom(variableTypes[i])){
             		documentChoiceField.addItem(variableNames[i]);
          		}
			} catch (Exception ce) { // Variables whose type can't be checked are skipped
			}
		}//end for
    }

    String documentName = theBean.getDocumentName();
    if ((documentName != null) && (documentName.length() > 0)) {
		// If the stored name is no longer in the list, the current selection is left as it is.
		documentChoiceField.select(documentName);
    } else {
		documentChoiceField.select("");
    }

    //--------------------------------------------------- Document Buffer Size
	bufferSizeExprField.setContext(context);

	Expression expr = new Expression();
	// Evaluation expects an Integer result, which matches the check done in CacheDocStep.compile.
	expr.setFormula(theBean.getBufferSize());

	bufferSizeExprField.setNewExpr(expr);

	bufferSizeExprField.setExpectedReturnType(Integer.class);
  }

  /**
    Return this customizer's help ID. This is used when help is requested
    in the customizer.
  */
  public String getHelpTag() {
    return helpTag;
  }

  /**
     Called when the customizer is being closed. Here we change the
     bean values from what the user typed into the customizer fields.

     @return true if the entries are valid, false otherwise.
  */
  public boolean canClose() {
    String value;

    //-------------------------------------------------- Workflow Document Variable Name
	value = (documentChoiceField.getSelectedIndex() == -1) ?
		     null :
		     documentChoiceField.getSelectedItem();

	// Nothing is written to the bean until the document check passes. A failure on the buffer size
	// later still leaves the new document name already set.
	if ((value == null) || (value.length() < 1)) {
	  popErrorDlg("Invalid Entry", "Please select a document variable.");
      return false;
	  }
    theBean.setDocumentName(value);

    //-------------------------------------------------- Document Buffer Size
	value = bufferSizeExprField.getFormula();
	if ((value == null) || (value.length() < 1)) {
	  popErrorDlg("Invalid Entry", "Please enter the maximum buffer size.");
      return false;
	}

	// When the expression is invalid, the method returns false without showing this class's own
	// dialog.
	if (!bufferSizeExprField.valid()) {
		return false;
	}
    theBean.setBufferSize(value);

    // A null property name tells listeners that any property may have changed.
    support.firePropertyChange(null,null,null);
    return true;
  }

  //==========================================================
  //  Private Methods

  void popErrorDlg(String title, String errMsg) {
        // The message box is placed at one eighth of the width and one quarter of the height of
        // the parent. It needs a non-null parent.
        CoreMessageBox myDlg = new CoreMessageBox(new Frame());

        java.awt.Component parent = this.getParent();
        Dimension dim = parent.getSize();
        int x = parent.getLocation().x + (dim.width / 8);
        int y = parent.getLocation().y + (dim.height / 4);

        myDlg.setLocation(x, y);
        myDlg.setTitle(title);
        myDlg.setText(errMsg);

        myDlg.show();
  }

  /**
   * Returns every variable name in sorted order, using the same insertion sort as
   * getVariableInfoFromContext, without filtering by type.
   */
  private String[] getVarNamesFromContext()
  {
  	WFWorkflow container = theBean.getContainer();
  	if(container == null) return null;

	WFContextDefinition context = container.getContextDefinition();
	if (context == null) return null;

    Enumeration      nameEnum     = context.getNames();
    Vector           resultArray  = new Vector();		// String

    while(nameEnum.hasMoreElements())
    {
    	// Insert new element according to alphabet to resultArray
		Enumeration resultEnum	  = resultArray.elements();
		Object      newElement	  = nameEnum.nextElement();
		String      typeName      = context.getTypeName((String)newElement);
		int			index		  = 0;
		boolean		foundIndex	  = false;

		while (resultEnum.hasMoreElements()) {
			Object resultElement    = resultEnum.nextElement();
			String newString        = new String(newElement.toString());
			String resultString     = new String(resultElement.toString());

			if (newString.compareTo(resultString) < 0) {
	    		index = resultArray.indexOf(resultElement);
				foundIndex = true;
				break;
			}
    	}

    	if (foundIndex) {
        	resultArray.insertElementAt(newElement,index);
		} else {
        	resultArray.addElement(newElement);
		}
    }

	resultArray.trimToSize();

	String[] result = new String[resultArray.size()];
	resultArray.copyInto(result);

	return result;
  }

} // end class
