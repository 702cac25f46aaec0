/*
 * An AWT modal dialog edits a cookie object: the name is typed, and every other field is bound to
 * a context variable picked from a Choice list that offers only variables of a suitable type.
 * Callers set the context and the cookie, then call setObject, which reads the context's variables
 * sorted by name into the parallel variableNames/variableTypes arrays and preselects each list
 * from the cookie's current values. OK checks that a name and a value are given, writes every
 * selection back into the cookie and sets dialogOk; Cancel clears it. setCookie must come before
 * setObject and before OK is pressed.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class SetHttpCookieDialog extends Dialog{
	private WFContextDefinition context = null;
	private MyCookie cookie = null;
	/**
	 * Parallel arrays: variableTypes[i] is the context type of variableNames[i], both sorted by
	 * name; they stay null until a context is present when setObject runs.
	 */
	transient String[] variableNames = null;
	transient Class[] variableTypes = null;
	/**
	 * True only after OK has passed validation and copied the fields; Cancel and the window's
	 * close box leave it false unless OK succeeded earlier.
	 */
	private boolean dialogOk;
	// Used for addNotify check.
	boolean fComponentsAdjusted = false;
	
	Label LabelName = new Label();
	TextField TextName = new TextField();
	Label LabelValue = new Label();
	Choice ListValue = new Choice();
	Label LabelComment = new Label();
	Choice ListComment = new Choice();
	Label LabelDomain = new Label();
	Choice ListDomain = new Choice();
	Label LabelMaxAge = new Label();
	Choice ListMaxAge = new Choice();
	Label LabelPath = new Label();
	Choice ListPath = new Choice();
	Label LabelSecure = new Label();
	Choice ListSecure = new Choice();
	Label LabelVersion = new Label();
	Choice ListVersion = new Choice();
	Button BtnOK = new Button();
	Button BtnCancel = new Button();

	/**
	 * Sets context.
	 *
	 * @param context The context to set
	 */
	public void setContext(WFContextDefinition context) {
		this.context = context;
	}

	/**
	 * Gets context.
	 *
	 * @return return context
	 */
	WFContextDefinition getContext() {
		return this.context;
	}
	
	/**
	 * Sets cookie.
	 *
	 * @param cookie The cookie to set
	 */
	public void setCookie(MyCookie cookie) {
		this.cookie = cookie;
	}
	
	public void setObject(){
		getVariableInfoFromContext();
		// Each expected class is loaded on first use and then cached in the shared static field.
		// String fields list only String-typed variables, max age and version list Integer ones,
		// and secure lists Boolean ones.
		setupListControl(ListComment, variableNames, variableTypes, cookie.getComment(), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
		setupListControl(ListDomain, variableNames, variableTypes, cookie.getDomain(), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
		setupListControl(ListMaxAge, variableNames, variableTypes, cookie.getMaxAge(), integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass);
		TextName.setText(cookie.getName());
		setupListControl(ListPath, variableNames, variableTypes, cookie.getPath(), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
		setupListControl(ListValue, variableNames, variableTypes, cookie.getValue(), stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
		setupListControl(ListVersion, variableNames, variableTypes, cookie.getVersion(), integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass);
		setupListControl(ListSecure, variableNames, variableTypes, cookie.getSecure(), booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
	}
		
	// Determine which variables in the context are suitable for this control...
	// and add their names to the Choice list.
	void setupListControl(Choice myChoice, String[] varNames,
			Class[] varTypes, String defaultValue, Class expectType) {
		int i;
		myChoice.removeAll();
		if (varNames != null) {
			for (i = 0; i < varNames.length; i++) {
				// varTypes must be at least as long as varNames, because the two are indexed
				// together.
				Class type = varTypes[i];
				// Offers a variable whose type is expectType or a subtype, so an Integer variable
				// never appears in a String field's list.
				if (expectType.isAssignableFrom(type)) {
					myChoice.addItem(varNames[i]);
				}
			}
			// The blank entry always sorts last and lets the user choose no variable. It is added
			// only when names exist, so with no context the list stays empty.
			myChoice.addItem("");
		}

		// A null default selects the blank item; a non-null default that is not in the list leaves
		// the Choice on its first item, as select(String) ignores unknown items.
		if (defaultValue == null)
			myChoice.select("");
		else
			myChoice.select(defaultValue);

	}
	
	/**
	 * Returns names in the context's enumeration order, unsorted. It returns null without a
	 * context and an empty array when the context has no names.
	 */
	String[] getVariableNamesFromContext() {
		String retVal[] = null; // The array of var names to return.
		WFContextDefinition context = this.getContext();
		if (context != null) {
			Vector buf = new Vector(); // this is a convenience for copying into
										// the array
			Enumeration names = context.getNames();
			while (names.hasMoreElements()) {
				buf.addElement(names.nextElement());
			}
			int numElements = buf.size();
			retVal = new String[numElements];
			for (int i = 0; i < numElements; i++) {
				retVal[i] = (String) buf.elementAt(i);
			}
			return retVal;
		}
		return retVal;
	}
	
	Class[] getVariableTypesFromContext() {
		// The array of types to return.
		Class retVal[] = null;
		WFContextDefinition context = this.getContext();
		if (context != null) {
			Vector buf = new Vector(); // this is a convenience for copying into
										// the array
			Enumeration names = context.getNames();
			while (names.hasMoreElements()) {
				// Each type is looked up by name in the same enumeration order, so index i here
				// matches index i of getVariableNamesFromContext.
				Object obj = context.getType((String) names.nextElement());
				buf.addElement(obj);
			}
			int numElements = buf.size();
			retVal = new Class[numElements];
			for (int i = 0; i < numElements; i++) {
				retVal[i] = (Class) buf.elementAt(i);
			}
		}
		return retVal;
	}
	
	void getVariableInfoFromContext() {
		WFContextDefinition context = this.getContext();

		// Without a context the arrays keep their previous contents, null at first.
		if (context == null) {
			return;
		}

		Enumeration nameEnum = context.getNames();

		Vector resultNames = new Vector();
		Vector resultTypes = new Vector();

		while (nameEnum.hasMoreElements()) {
			// A fresh enumeration over the names sorted so far is made for every new name, giving
			// an insertion sort.
			Enumeration resultEnum = resultNames.elements();

			Object newElement = nameEnum.nextElement();
			int index = 0;
			boolean foundIndex = false;

			while (resultEnum.hasMoreElements()) {
				Object resultElement = resultEnum.nextElement();
				String newString = new String(newElement.toString());
				String resultString = new String(resultElement.toString());

				// Comparison is case-sensitive by string value, so "Zeta" sorts before "alpha".
				// For example, with [b, d] sorted so far, c is not below b but is below d, so it
				// goes in at index 1, giving [b, c, d]. A name equal to an existing one is placed
				// after it.
				if (newString.compareTo(resultString) < 0) {
					index = resultNames.indexOf(resultElement);

					foundIndex = true;
					break;
				}
			}
			if (foundIndex) {
				resultNames.insertElementAt(newElement, index);
				// The type is inserted at the same index as its name to keep the two arrays
				// parallel.
				resultTypes
						.insertElementAt(context.getType((String) newElement),
								index);
			} else {
				resultNames.addElement(newElement);
				resultTypes.addElement(context.getType((String) newElement));
			}
		}
		resultNames.trimToSize();
		resultTypes.trimToSize();

		variableNames = new String[resultNames.size()];
		variableTypes = new Class[resultTypes.size()];

		resultNames.copyInto(variableNames);
		resultTypes.copyInto(variableTypes);

	}
	/**
	 * Gets dialogOk.
	 * @return return dialogOk
	 */
	public boolean getDialogOk(){
		return dialogOk;
	}
	
	public SetHttpCookieDialog(Frame parent) {
	
		// The dialog is modal and uses no layout manager; every widget gets fixed bounds in rows
		// 36 pixels apart, and those bounds exclude the frame insets until addNotify adds them.
		super(parent, "Cookie", true);

		setLayout(null);
		setSize(262,337);
		// This calls the overridden setVisible with false, so no centring happens during
		// construction.
		setVisible(false);
		LabelName.setText("Name:");
		add(LabelName);
		LabelName.setBounds(12,12,60,21);
		add(TextName);
		TextName.setBounds(84,12,168,21);
		LabelValue.setText("Variable:");
		add(LabelValue);
		LabelValue.setBounds(12,48,48,21);
		add(ListValue);
		ListValue.setBounds(84,48,168,21);
		LabelComment.setText("Comment:");
		add(LabelComment);
		LabelComment.setBounds(12,84,60,21);
		add(ListComment);
		ListComment.setBounds(84,84,168,21);
		LabelDomain.setText("Domain:");
		add(LabelDomain);
		LabelDomain.setBounds(12,120,60,21);
		add(ListDomain);
		ListDomain.setBounds(84,120,168,21);
		LabelMaxAge.setText("Max. Age:");
		add(LabelMaxAge);
		LabelMaxAge.setBounds(12,156,60,21);
		add(ListMaxAge);
		ListMaxAge.setBounds(84,156,168,21);
		LabelPath.setText("Path:");
		add(LabelPath);
		LabelPath.setBounds(12,192,60,21);
		add(ListPath);
		ListPath.setBounds(84,192,168,21);
		LabelSecure.setText("Secure:");
		add(LabelSecure);
		LabelSecure.setBounds(12,228,60,21);
		add(ListSecure);
		ListSecure.setBounds(84,228,168,21);
		LabelVersion.setText("Version:");
		add(LabelVersion);
		LabelVersion.setBounds(12,264,60,21);
		add(ListVersion);
		ListVersion.setBounds(84,264,168,21);
		BtnOK.setLabel("OK");
		add(BtnOK);
		BtnOK.setBackground(Color.lightGray);
		BtnOK.setBounds(48,300,60,24);
		BtnCancel.setLabel("Cancel");
		add(BtnCancel);
		BtnCancel.setBackground(Color.lightGray);
		BtnCancel.setBounds(156,300,60,24);
		setTitle("Cookie");

		// The window listener only disposes the dialog, while the action listener routes both
		// buttons to their handlers.
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		BtnOK.addActionListener(lSymAction);
		BtnCancel.addActionListener(lSymAction);
	}

	public SetHttpCookieDialog(Frame parent, boolean modal) {
		this(parent);
		// this(parent) already made the dialog modal; this line applies the caller's choice.
		setModal(modal);

	}

	/**
	 * Enlarges the dialog by its insets and shifts all components by the
	 * insets, once.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		// The flag prevents a second enlargement and shift when addNotify runs again, such as when
		// the dialog is shown after dispose.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		Insets ins = getInsets();
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			// With insets left 4 and top 23, the OK button at (48,300) moves to (52,323).
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	public SetHttpCookieDialog(Frame parent, String title, boolean modal) {
		this(parent, modal);
		setTitle(title);
	}

	/**
	 * Shows or hides the dialog; when showing, it is first centred over its
	 * parent.
	 */
	public void setVisible(boolean b) {
		if (b) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			// The dialog is centred with integer division. A parent at x=100 with width 800 and a
			// dialog 262 wide gives x = 100 + (800-262)/2 = 369.
			setLocation(bounds.x + (bounds.width - abounds.width) / 2,
					bounds.y + (bounds.height - abounds.height) / 2);
		}

		super.setVisible(b);
	}

	void SetHttpCookieDialog_WindowClosing(WindowEvent event) {
		dispose(); // Close the dialog
	}

	static class SymWindow extends java.awt.event.WindowAdapter {
		private final SetHttpCookieDialog dialog;

		SymWindow(SetHttpCookieDialog dialog) {
			this.dialog = dialog;
		}

		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == dialog) {
				dialog.SetHttpCookieDialog_WindowClosing(event);
			}
		}
	}

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == BtnOK)
				BtnOK_ActionPerformed(event);
			else if (object == BtnCancel)
				BtnCancel_ActionPerformed(event);
		}
	}

	void BtnOK_ActionPerformed(java.awt.event.ActionEvent event) {
		String name = TextName.getText();
		// An empty name shows a message box and leaves the dialog open with the cookie unchanged.
		if (name == null || name.length() == 0) {
			popErrorDlg("Error",
					"Please enter the cookie name.");
			return;
		}

		String value = ListValue.getSelectedItem();
		// Selecting the blank item yields an empty string and is rejected. For the optional
		// fields, though, the blank item is stored as an empty string.
		if (value == null || value.length() == 0) {
			popErrorDlg("Error",
					"Please select the cookie value.");
			return;
		}

		cookie.setComment(ListComment.getSelectedItem());
		cookie.setDomain(ListDomain.getSelectedItem());
		cookie.setMaxAge(ListMaxAge.getSelectedItem());
		cookie.setName(TextName.getText());
		cookie.setPath(ListPath.getSelectedItem());
		cookie.setSecure(ListSecure.getSelectedItem());
		cookie.setValue(ListValue.getSelectedItem());
		cookie.setVersion(ListVersion.getSelectedItem());
		
		// This is set before dispose so that the caller, once the modal show returns, can read it
		// through getDialogOk.
		dialogOk = true;
		dispose();
	}

	void BtnCancel_ActionPerformed(java.awt.event.ActionEvent event) {
		dialogOk = false;
		dispose();
	}

	void popErrorDlg(String title, String errMsg) {
		// The message box gets its own new Frame as owner. It is placed an eighth of the parent's
		// width and a quarter of its height from the parent's corner, so a parent of 800x600 at
		// (0,0) puts it at (100,150).
		CoreMessageBox myDlg = new CoreMessageBox(new Frame());
		Dimension dim = getParent().getSize();
		int x = getParent().getLocation().x + (dim.width / 8);
		int y = getParent().getLocation().y + (dim.height / 4);
		myDlg.setLocation(x, y);
		myDlg.setTitle(title);
		myDlg.setText(errMsg);
		myDlg.show();
	}

	/**
	 * These are lazily filled caches shared by all instances and set on first use in setObject.
	 */
	static Class stringClass; // Supports class java.lang.String

	static Class integerClass; // Supports class java.lang.Integer

	static Class booleanClass; // Supports class java.lang.Boolean

	static Class classForName(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked exception is turned into an Error, so the inline initialisers in
			// setObject need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
