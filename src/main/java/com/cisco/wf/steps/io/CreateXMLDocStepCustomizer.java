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
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * Create XML Document Step customizer class
 */
public class CreateXMLDocStepCustomizer 
    extends AbstractIoStepCustomizer
    implements ExtendedCustomizerUI {

	/**
	 * Set in setObject; canClose writes the user's choices back into it.
	 */
	protected CreateXMLDocStep 			theBean;
	/**
	 * Created with the customizer, so listeners can be added or removed at any time.
	 */
	protected PropertyChangeSupport 	support = new PropertyChangeSupport(this);

	// need to query context for a filtered list of document variables
	private String		variableNames[] = null;
	private Class		variableTypes[] = null;
	private static final String helpTag = "createxmldocument";

	TabPanel Basic = new TabPanel();
	Panel General = new Panel();
	Label ResultLabel = new Label();
	Choice ResultList = new Choice();
	Label SourceIDLabel = new Label();
	ExpressionPanel SourceIDExpression = new ExpressionPanel();
	Label FileLabel = new Label();
	Choice FileList = new Choice();

  public CreateXMLDocStepCustomizer() {
      // Layout is absolute: General uses a null layout and every component gets fixed bounds.
      getInsets();
      setSize(372, 206);
      
      //create needed components and containers
      try {
      	String	tempString[] = new String[1];
      	tempString[0] = "General";
      	Basic.setPanelLabels(tempString);
      } catch (PropertyVetoException e) {
      }
      
      add(Basic);
      Basic.setBounds(0, 0, 360, 192);
      General.setLayout(null);
      Basic.add(General);
      General.setBounds(12, 33, 336, 148);
      ResultLabel.setText("Result Document:");
      General.add(ResultLabel);
      ResultLabel.setBounds(12, 15, 108, 24);
      General.add(ResultList);
      ResultList.setBounds(132, 15, 168, 21);
      SourceIDLabel.setText("Source ID (Optional):");
      General.add(SourceIDLabel);
      SourceIDLabel.setBounds(12, 63, 120, 24);
      SourceIDExpression.setLayout(null);
      General.add(SourceIDExpression);
      SourceIDExpression.setBounds(132, 63, 192, 44);
      FileLabel.setText("Source Document:");
      General.add(FileLabel);
      FileLabel.setBounds(12, 111, 108, 24);
      General.add(FileList);
      FileList.setBounds(132, 111, 168, 21);
      try {
      	Basic.setCurrentPanelNdx(0);
      } catch (PropertyVetoException e) {
      }
   }

  /**
   * Remove the callback mechanism to notify the dialog that an event has occurred.
   * return void
   */
   public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
   }

  /**
   * Add a callback mechanism to notify the dialog that an event has occurred.
   * return void
   */
   public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
   }

  /** 
   * Returns the preferred Dimension of the Customizer.
   */
   public Dimension getPreferredSize() {
   		//make sure the dialog big enough
         Rectangle myRect = Basic.getBounds();
         // Sized to the tab panel's bounds, 360 by 192, so the dialog shows the whole tab.
         return new Dimension(myRect.getSize());
   }

  /** 
   * Set the bean for this customizer to customize.  This method should be called before the
   * Customizer is added as a component. */
   public void setObject(Object bean) {
       	// cast to its actual type
       	theBean = (CreateXMLDocStep) bean;

		// get the variable names and types from the context
		getVariableInfoFromContext();
		// Copies the lists the superclass filled in, so both arrays share index i for name and
		// type.
		this.variableNames = super.variableNames;
		this.variableTypes = super.variableTypes;

		// clear and repopulate the lists with only a document variable
		FileList.removeAll();
		ResultList.removeAll();
		// Only Document variables or their subtypes are offered, and both lists get the same
		// choices, so source and result may be the same variable.
		Class documentClass = loadClassByName("com.cisco.doc.Document");
		if (this.variableNames != null) {
			for (int i = 0; i < variableNames.length; i++) {
				Class type = this.variableTypes[i];
				if (documentClass.isAssignableFrom(type)) {
					FileList.addItem(variableNames[i]);
					ResultList.addItem(variableNames[i]);
				} 
			}
    	}
    	
		// display the previously set variable
		String sourceName = theBean.getXMLSourceName();
		if (sourceName != null && sourceName.length() != 0) {
			// If the stored name is no longer in the list, Choice keeps its current selection.
			FileList.select(sourceName);
		}
		else {
			FileList.select("");
		}

		// display the result variable name
		String resultName = theBean.getXMLResultName();
		if (resultName != null && resultName.length() != 0) {
			ResultList.select(resultName);	
		}
		else {
			ResultList.select("");	
		}

		WFContextDefinition context = getContext();
		// Without a container, as when the step comes straight from the toolbox, the expression
		// panel is left unset.
		if (context == null) return;

		SourceIDExpression.setContext(context);
		// Strict checking while editing; canClose turns it off before its final check.
		SourceIDExpression.setStrictValidation(true);
		Expression expr = new Expression();
		expr.setFormula(theBean.getXMLSourceFormula());
		SourceIDExpression.setNewExpr(expr);
		SourceIDExpression.setExpectedReturnType(loadClassByName("java.lang.String"));
	}

	/**
	 * Is the panel in a valid state that it can be closed.
 	 * @return true if the entries are valid and were stored in the bean
	 */
	public boolean canClose() { 

		String XMLSourceName = FileList.getSelectedItem();		
		// Choice gives null when it has no items, so an empty list also blocks closing.
		if (XMLSourceName == null || XMLSourceName.length() == 0) {		
			popErrorDlg("Invalid Entry",
					"Please select a variable into the \"Source Document\" field.");
			return false;
		}

		String XMLResultName = ResultList.getSelectedItem();		
		if (XMLResultName == null || XMLResultName.length() == 0) {		
			popErrorDlg("Invalid Entry",
					"Please select a variable into the \"Result Document\" field.");
			return false;
		}
		
		// if the expression is not empty, valid its formula
		if (SourceIDExpression.getFormula() != null && SourceIDExpression.getFormula().length() != 0) {
			// Relaxed checking at close so a formula that only fails the strict check does not
			// block closing.
			SourceIDExpression.setStrictValidation(false);
			boolean retVal = SourceIDExpression.valid();
			if (!retVal) {
				// The bean is only updated after every check passes, so a rejected dialog leaves
				// it unchanged.
				return false;
			}
		}
      
        // update the bean with name of the current local variable value
        theBean.setXMLSourceName(XMLSourceName);
        theBean.setXMLSourceFormula(SourceIDExpression.getFormula());
        theBean.setXMLResultName(XMLResultName);
		return true;
	}

	void popErrorDlg(String title, String errMsg) {
		//create a dialog with a label containing the error message
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());

		//place the dialog relative to the parent
		Dimension dim = this.getParent().getSize();
		// X & Y Position of the Dialog on the screen
		int x = this.getParent().getLocation().x + (dim.width / 8);
		// The dialog is placed one eighth across and one quarter down the parent, relative to the
		// parent's top-left corner.
		int y = this.getParent().getLocation().y + (dim.height / 4);
		myDlg.setLocation(x, y);

		//visible Dialog with an Error Message
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

   	public void windowOpened(WindowEvent e) {
		FileList.setVisible(true);
      	// Focus goes to the source list, the field canClose checks first.
      	FileList.requestFocus();
    }

	WFContextDefinition getContext() {

		// If the bean is not in a container (i.e. selected from the toolbox)
		// there is no process context.
		WFWorkflow container = theBean.getContainer();
		// A step still in the toolbox has no container and so no context; callers must handle
		// null.
		if (container == null) {
			return null;
		}
		WFContextDefinition context = container.getContextDefinition();
		if (context == null) {
			return null;
		}
		return context;
	}

	public String getHelpTag() {
		return helpTag;
	}

    static Class loadClassByName(String name) {
       		try {
       			Class cls = java.lang.Class.forName(name);
       			return cls;
       		} catch (ClassNotFoundException e) {
       			throw new NoClassDefFoundError(e.getMessage());
       		}
	}
}
