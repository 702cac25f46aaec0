/*
 * Modal AWT dialog that edits a MyCookie, made of a free-text name and a value chosen from the
 * context variables whose type can be assigned to String. The caller sets the context and the
 * cookie, calls setObject to fill the controls, then shows the dialog. OK checks both fields,
 * writes them back into the cookie and records success in dialogOk, while Cancel records failure.
 * Controls use absolute bounds that addNotify widens once by the window insets, and setVisible
 * centers the dialog on its parent.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class GetHttpCookieDialog extends Dialog {
	/**
	 * Context definition supplying the variables to choose from.
	 */
	private WFContextDefinition context = null;
	/**
	 *  Internal data object for the cookie
	 */
	    private MyCookie cookie = null;

	
	/**
	 * This method will be initially called by the customizer to set the correct  context info
	 * in the dialog before rendering. If the caller has no context, it should pass null as the parameter.
	 * The context will be used to determine the list of valid variables to choose from.
	 *
	 * @param context WFContextDefinition
	 */
	public void setContext(WFContextDefinition context) {
		// Null is allowed, and getVariableInfoFromContext then returns early and leaves the cached
		// variable arrays untouched.
		this.context = context;
	}

	/**
	 * This method returns the context definition set by setContext.
	 */
	WFContextDefinition getContext() {
		return context;
	}
	
	/**
	 * This method will be initially called by the customizer to set the correct  object
	 * in the dialog before rendering. 

	 */
	public void setCookie(MyCookie cookie) {
		// Must be set before setObject or OK, since both read and write this object directly.
		this.cookie = cookie;
	}

	/**
	 * This method will load the cookie  into the GUI.
	 */
	public void setObject() {
    	// Fills variableNames and variableTypes first, sorted by name, so the list shows the
    	// variables in alphabetical order.
    	getVariableInfoFromContext();
    	TextName.setText(cookie.getName());
        // Only String-compatible variables are offered, and the String class is looked up once and
        // cached in stringClass.
        setupListControl(ListValue, variableNames,variableTypes, cookie.getValue(), stringClass != null ? stringClass
                : (stringClass = classForName("java.lang.String")));
    }
	
    /**
     * Rebuilds the choice from the parallel name and type arrays, keeping a name only when
     * expectType accepts its type, so varTypes must be at least as long as varNames. Example:
     * names [a, b] with types [String, Integer] and expectType String give the items "a" and "".
     */
    void setupListControl(Choice myChoice, String[] varNames, Class[] varTypes, 
    		String defaultValue, Class expectType) {
        myChoice.removeAll();
        if (varNames != null) {
            for (int i = 0; i < varNames.length; i++) {
            	Class type = varTypes[i];
            	if (expectType.isAssignableFrom(type)) {
            		myChoice.addItem(varNames[i]);
            	}
            }
        	// allow empty variable to be defined
        	myChoice.addItem("");
        }
        // Choice.select with a string that is not in the list leaves the selection as it was, so a
        // stored value that no longer names a matching variable shows the first item instead.
        if (defaultValue == null) {
            myChoice.select("");
        } else {
            myChoice.select(defaultValue);
        }
    }


	
	  /**
	   * Returns the context's variable names in the order its enumeration gives them, unsorted, or
	   * null when there is no context.
	   */
	  String[] getVariableNamesFromContext() {
		  String[] retVal = null;

		  // pick up the set of context variables, if present
		  WFContextDefinition context = getContext();
		  if (context != null) {
		  		Vector buf = new Vector();
		  		Enumeration names = context.getNames();
		  		while(names.hasMoreElements()) {
		  			buf.addElement(names.nextElement());
		  		}
		  		int numElements = buf.size();
		  		retVal = new String[numElements];
		  		for (int i = 0; i < numElements; i++) {
		  		    retVal[i] = (String)buf.elementAt(i);
		  		}
		  		return retVal;
		   }
		   return retVal;
	  }
	  
	  /**
	   * Parallel arrays, where variableTypes[i] is the type of variableNames[i]; both stay null
	   * until a context has been read.
	   */
	  transient String[] variableNames = null;
	  transient Class[] variableTypes = null;
	  
	  
	  /**
	   * Returns the type of each context variable in the same enumeration order as
	   * getVariableNamesFromContext, or null without a context, casting each entry to Class.
	   */
	  Class[] getVariableTypesFromContext() {
		  Class[] retVal = null;

		  // pick up the set of context variables, if present
		  WFContextDefinition context = getContext();
		  if (context != null) {
		  		Vector buf = new Vector();
		  		Enumeration names = context.getNames();
		  		while(names.hasMoreElements()) {
		  			Object obj = context.getType((String)names.nextElement());
		  			buf.addElement(obj);
		  		}
		  		int numElements = buf.size();
		  		retVal = new Class[numElements];
		  		for (int i = 0; i < numElements; i++) {
		  		    retVal[i] = (Class)buf.elementAt(i);
		  		}
		   }
		   return retVal;
	  }
	  
	 /**
	  * Builds the two parallel arrays sorted by name with an insertion sort: each new name goes
	  * before the first stored name that compares greater, otherwise at the end, and its type goes
	  * in at the same index. Example: names c, a, b give [c], then [a, c], then [a, b, c]. Equal
	  * names never compare less, so a duplicate lands after the earlier copy.
	  */
	 void getVariableInfoFromContext() {
		 // pick up the set of context variables, if present
		 WFContextDefinition context = getContext();
		 if (context == null) {
			 return;
		 }
		 Enumeration nameEnum = context.getNames();
		 Vector resultNames = new Vector();
		 Vector resultTypes = new Vector();
		 while(nameEnum.hasMoreElements()) {
			 Enumeration resultEnum = resultNames.elements();
			 Object newElement = nameEnum.nextElement();
			 int index = 0;
			 boolean foundIndex = false;
			 while(resultEnum.hasMoreElements()) {
				 Object resultElement = resultEnum.nextElement();
				 String newString = new String(newElement.toString());
				 String resultString = new String(resultElement.toString());
			 	 if(newString.compareTo(resultString) < 0) {
			 		 // Because the list is sorted, the first greater element is also the first of
			 		 // its run of equal values, so indexOf returns the position just found.
			 		 index = resultNames.indexOf(resultElement);
			 		 foundIndex = true;
				 	 break;	
			 	 }
			  }
			  if(foundIndex) {
				  resultNames.insertElementAt(newElement, index);
				  resultTypes.insertElementAt(context.getType((String)newElement), index);
			  } else {
				  resultNames.addElement(newElement);
				  resultTypes.addElement(context.getType((String)newElement));
			  }
		  }
		  resultNames.trimToSize();
		  resultTypes.trimToSize();
		  variableNames = new String[resultNames.size()];
		  variableTypes  = new Class[resultTypes.size()];
		  resultNames.copyInto(variableNames);
		  resultTypes.copyInto(variableTypes);
	  }
	  
	public boolean getDialogOk(){
		return dialogOk;
	}	
	/**
	 * False by default; only a validated OK sets it to true, and closing the window leaves it
	 * unchanged.
	 */
	private boolean dialogOk;
	
    /**
     * Sizes and bounds here describe the client area; addNotify later grows the window by its
     * insets and shifts every control.
     */
    public GetHttpCookieDialog(Frame parent ) {
        super(parent, "Cookie", true);
		//{{INIT_CONTROLS
		setLayout(null);
        setSize(252,120);
        setVisible(false);
        LabelName.setText("Name:");
        add(LabelName);
        LabelName.setBounds(12,12,48,21);
        add(TextName);
        TextName.setBounds(72,12,168,21);
        LabelValue.setText("Variable:");
        add(LabelValue);
        LabelValue.setBounds(12,48,48,21);
        add(ListValue);
        ListValue.setBounds(72,48,168,21);
        BtnOK.setLabel("OK");
        add(BtnOK);
        BtnOK.setBackground(java.awt.Color.lightGray);
        BtnOK.setBounds(48,84,60,24);
        BtnCancel.setLabel("Cancel");
        add(BtnCancel);
        BtnCancel.setBackground(java.awt.Color.lightGray);
        BtnCancel.setBounds(144,84,60,24);
        setTitle("Cookie");
        //}}

        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        BtnOK.addActionListener(lSymAction);
        BtnCancel.addActionListener(lSymAction);
        //}}
    }

    public GetHttpCookieDialog(Frame parent, boolean modal) {
        this(parent);
        setModal(modal);
    }

    /**
     * Guards addNotify so the inset adjustment happens once, even if the peer is created again.
     */
    boolean fComponentsAdjusted = false;
	public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        Insets ins = getInsets();
        // Example: insets of 4 on each side and 23 at the top turn 252 by 120 into 260 by 147 and
        // move the OK button from (48, 84) to (52, 107).
        setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(ins.left, ins.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

	public GetHttpCookieDialog(Frame parent, String title, boolean modal) {
        // Extra constructor specifying a dialog title and modal
		this(parent, modal);
        setTitle(title);
    }

	public void setVisible(boolean b) {
		if(b) {
	        // Centers on the parent before showing: a parent at x 100 that is 800 wide and a
	        // dialog 260 wide give x = 100 + 540 / 2 = 370. Hiding skips this, so the
	        // constructor's setVisible(false) does not need the parent's size.
	        Rectangle bounds = getParent().getBounds();
	        Rectangle abounds = this.getBounds();

	        setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}
        super.setVisible(b);
    }


    static class SymWindow extends WindowAdapter {
		private final GetHttpCookieDialog adaptee;
			SymWindow(GetHttpCookieDialog adaptee)
        {
            this.adaptee = adaptee;
        }
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            // Ignores events from other windows; closing disposes the dialog without touching
            // dialogOk.
            if (object == adaptee)
                adaptee.GetHttpCookieDialog_WindowClosing(event);
        }
    }

    void GetHttpCookieDialog_WindowClosing(WindowEvent event)
    {
        // Close the Dialog
        dispose();
    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == BtnOK)
                BtnOK_ActionPerformed(event);
            else if (object == BtnCancel)
                BtnCancel_ActionPerformed(event);
        }
    }

    void BtnOK_ActionPerformed(java.awt.event.ActionEvent event)
    {   
        String textName = TextName.getText();
        // Only an empty name is rejected, and spaces alone count as a name.
        if (textName == null || textName.length() == 0) {
        	popErrorDlg("Error", "Please enter the cookie name.");
        	return;
        }
    	String listValue = ListValue.getSelectedItem();
        // The blank entry added by setupListControl cannot be confirmed, so OK needs a real
        // variable. On either error a message box opens and both the dialog and the cookie stay
        // unchanged.
        if (listValue == null || listValue.length() == 0) {
        	popErrorDlg("Error", "Please select the cookie value.");
        	return;
        }

        // The cookie is updated before dialogOk becomes true, so a caller that sees true also
        // finds the new values.
        cookie.setName(TextName.getText());
        cookie.setValue(ListValue.getSelectedItem());
        
        dialogOk = true;
        dispose();
    }

    void BtnCancel_ActionPerformed(java.awt.event.ActionEvent event)
    {
        dialogOk = false;
        dispose();
    }

	void popErrorDlg(String title, String errMsg ) {
		// The message box gets a new Frame as owner and sits one eighth of the parent's width and
		// one quarter of its height in from the parent's corner; a parent at (100, 50) sized 800
		// by 600 puts it at (200, 200).
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + dim.width/8;
		int y = getParent().getLocation().y + dim.height/4;
			myDlg.setLocation(x, y);
			myDlg.setTitle(title);
			myDlg.setText(errMsg);
			myDlg.show();	
    }
	
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers can use it
     * inside expressions without a try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	//{{DECLARE_CONTROLS
    Label LabelName = new Label();
    TextField TextName = new TextField();
    Label LabelValue = new Label();
    Choice ListValue = new Choice();
    Button BtnOK = new Button();
    Button BtnCancel = new Button();
    //}}
    static Class stringClass;
}
