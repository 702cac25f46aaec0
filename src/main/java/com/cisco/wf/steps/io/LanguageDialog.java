/*
 * An AWT dialog for choosing a locale, either from a sorted list or by typing one, with the result
 * handed to a LanguagePanel. The list is rebuilt every time the dialog is shown or hidden: the
 * root locale first, then the sorted, deduplicated display strings of ISO languages, each
 * country's languages, and the available locales. Picking a list item clears the typed field, and
 * clicking the field deselects the list. OK converts the input into a Locale or null and passes it
 * to setLanguageText. OK and Cancel close the dialog and dispose its parent frame, so
 * setLanguagePanel must be called before OK is pressed.
 */
package com.cisco.wf.steps.io;

import com.cisco.text.LocaleFormat;
import com.cisco.text.resources.LocaleData;
import com.sun.java.util.collections.Comparator;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.TreeSet;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Locale;

public class LanguageDialog extends Dialog 
{
	LanguagePanel languagePanel = null;
	
	/**
	 * A code equal to this maps to the root locale, with empty language and country, instead of
	 * being parsed.
	 */
	private static final String DEFAULT = "default"; // This is  the constant for default locale
			
	public LanguageDialog(Frame parent)
	{
		super(parent);
		// Absolute bounds are given without insets; addNotify later shifts every component by
		// them.
		setLayout(null);
		setSize(244,252);
		// Through the override below, this also fills the list once during construction.
		setVisible(false);
		languageLabel.setText("Language:");
		add(languageLabel);
		languageLabel.setBounds(24,18,72,18);
		add(languageList);
		languageList.setBounds(24,42,198,114);
		usrLangLabel.setText("User Defined:");
		add(usrLangLabel);
		usrLangLabel.setBounds(24,174,84,18);
		add(usrLangField);
		usrLangField.setBounds(114,174,108,18);
		OKButton.setLabel("OK");
		add(OKButton);
		OKButton.setBackground(java.awt.Color.lightGray);
		OKButton.setBounds(72,222,66,18);
		cancelButton.setLabel("Cancel");
		add(cancelButton);
		cancelButton.setBackground(java.awt.Color.lightGray);
		cancelButton.setBounds(156,222,66,18);
		setTitle("Define Language");
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		OKButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();
		languageList.addItemListener(lSymItem);
		SymMouse aSymMouse = new SymMouse(this);
		usrLangField.addMouseListener(aSymMouse);
	}

	public LanguageDialog(Frame parent, boolean modal)
	{
		this(parent);
		setModal(modal);
	}
	
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		
		super.addNotify();
		
		// Without this flag a second addNotify, after the peer is re-created, would grow the
		// window and shift components again each time.
		if (fComponentsAdjusted)
			return;
			
		// Adjust components according to the insets
		Insets insets = getInsets();
		// For example, insets of top 23 and 4 elsewhere turn 244x252 into 252x279 and move a
		// component at (24,18) to (28,41).
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		
		
		// Used for addNotify check.
		fComponentsAdjusted = true;
	}
	
	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	public LanguageDialog(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * @param b  if true, show the component; otherwise, hide the component.
	 */
	public void setVisible(boolean b)
	{
		if(b)
		{
			// Centres over the parent. For example, a 400x300 parent at (100,50) and this 244x252
			// dialog give (178,74).
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
						bounds.y + (bounds.height - abounds.height)/2);
		}
		// Runs on hide as well as show. It comes before super.setVisible because a modal show
		// blocks until the dialog is hidden.
		initializeLanguageList();
		super.setVisible(b);
	}

	/**
	 * These initialisers run before the constructor body, so the constructor can already use the
	 * fields.
	 */
	Label languageLabel = new Label();
	java.awt.List languageList = new java.awt.List(0);
	Label usrLangLabel = new Label();
	TextField usrLangField = new TextField();
	Button OKButton = new Button();
	Button cancelButton = new Button();


	/**
	 * Static, so it keeps the dialog in an explicit field. Closing the window only hides the
	 * dialog; nothing is disposed here.
	 */
	static class SymWindow extends java.awt.event.WindowAdapter
	{
		private final LanguageDialog dialog;
		
		SymWindow(LanguageDialog dialog)
		{
			this.dialog = dialog;
		}
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == dialog)
				dialog.LanguageDialog_WindowClosing(event);
		}
	}

	void LanguageDialog_WindowClosing(java.awt.event.WindowEvent event)
	{
		setVisible(false);
	}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == OKButton)
				OKButton_ActionPerformed(event);
			else if (object == cancelButton)
				cancelButton_ActionPerformed(event);
		}
	}

	/**
	 * The outcome depends on whether a list item is selected and whether the typed text is
	 * non-empty. With both, it only prints and the dialog stays open. With an item only, the item
	 * is parsed; with text only, the text is parsed; with neither, null is sent. Those last three
	 * all end in release.
	 */
	void OKButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		String selectedLanguage = languageList.getSelectedItem();
		String usrDefinedLanguage = usrLangField.getText();
		if (selectedLanguage != null && usrDefinedLanguage.length() != 0) {
		    // impossible case: never select two items!
		    System.out.println("SelectedLanguage: "+selectedLanguage);
		    System.out.println("User Defined Language: "+usrDefinedLanguage);
		    System.out.println("Impossible case: never select two items");
		} else if (selectedLanguage != null && usrDefinedLanguage.length() == 0) {
		String languageText = selectedLanguage;
		languageText = languageText.trim();
		if (languageText.length() == 0) {
		    languagePanel.setLanguageText(null);
		} else {
		    // For example, "X [fr_CA]" gives fr_CA, and text without '[' is used whole. A '[' with
		    // no later ']' makes substring throw, and the result becomes null.
		    int leftBracketIndex = languageText.indexOf('[', 0);
		    int rightBracketIndex = languageText.indexOf(']', 0);
		    String localeCode = null;
		    
		    if (leftBracketIndex < 0)
			localeCode = languageText;
		    else {
			try {
			    localeCode = languageText.substring(leftBracketIndex + 1, rightBracketIndex);
			} catch (IndexOutOfBoundsException e) {
			    localeCode = null;
			}
		    }
		    if (localeCode != null) {
			localeCode = localeCode.trim();
			Locale locale = null;
			// Trimmed before comparing, so " default " inside the brackets also gives the root
			// locale.
			if (localeCode.equals(DEFAULT))
			    locale = new Locale("", "");
			else
			    locale = LocaleFormat.parseLocale(localeCode);
			languagePanel.setLanguageText(locale);
		    } else {
			languagePanel.setLanguageText(null);
		    }
		}
		release();
		} else if (selectedLanguage == null && usrDefinedLanguage.length() != 0) {
		Locale locale = null;
		// Typed text is used as entered: it is not trimmed and not searched for brackets.
		if (usrDefinedLanguage.equals(DEFAULT))
		    locale = new Locale("", "");
		else
		    locale = LocaleFormat.parseLocale(usrDefinedLanguage);
		languagePanel.setLanguageText(locale);
		release();
		} else {
		languagePanel.setLanguageText(null);
		release();
		}
	}

	void cancelButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		    release();
	}

	class SymItem implements java.awt.event.ItemListener
	{
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			Object object = event.getSource();
			if (object == languageList)
				languageList_ItemStateChanged(event);
		}
	}

	void languageList_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		// Keeps the two inputs exclusive: picking an item clears any typed text.
		usrLangField.setText("");
	}


	static class SymMouse extends java.awt.event.MouseAdapter
	{
		private final LanguageDialog dialog;
		
		SymMouse(LanguageDialog dialog)
		{
			this.dialog = dialog;
		}
		public void mouseClicked(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == dialog.usrLangField)
				dialog.usrLangField_MouseClicked(event);
		}
	}

	void usrLangField_MouseClicked(java.awt.event.MouseEvent event)
	{
		// Clicking the field deselects whatever list item is currently selected.
		languageList.deselect(languageList.getSelectedIndex());
	}

	private void release()
	{
		// Also disposes the parent, so the caller's frame is gone after OK or Cancel.
		// LanguagePanel supplies a new frame for each opening. The parent must be a Frame, as
		// every constructor requires.
		setVisible(false);
		((Frame)getParent()).dispose();
		dispose();
	}

	/**
	 * Sets the languagePanel attribute of the LanguageDialog object
	 *
	 * @param langPanel  The new languagePanel value
	 */
	public void setLanguagePanel(LanguagePanel langPanel)
	{
		// OK calls setLanguageText on this panel, so it must be set before the user can press OK.
		this.languagePanel = langPanel;
	}

	/**
	 * initialize the language list
	 */
	private void initializeLanguageList() 
	{
		/**
		 * add the list of languages to languageList choice
		 */
		TreeSet locales = new TreeSet(new Comparator() 
					{
						public int compare(Object o1, Object o2) 
						{
								return ((String) o1).compareTo((String) o2);
						}
					});
		String[] s = LocaleData.getISOLanguages();
		for (int i = 0; i < s.length; i++) 
			locales.add(LocaleFormat.getDisplayString(new Locale(s[i], "")));
		s = LocaleData.getISOCountries();
		for (int i = 0; i < s.length; i++) 
		{
			String[] l = LocaleData.getLanguagesForCountry(s[i]);
			for (int j = 0; j < l.length; j++)
				locales.add(LocaleFormat.getDisplayString(new Locale(l[j], s[i])));
		}
		Locale[] lo = LocaleData.getAvailableLocales("LocaleString");
		for (int i = 0; i < lo.length; i++)
			locales.add(LocaleFormat.getDisplayString(lo[i]));

		languageList.removeAll();
		// The root locale's entry goes first, ahead of the sorted entries.
		languageList.add(LocaleFormat.getDisplayString(new Locale("","")));

		for(Iterator i = locales.iterator(); i.hasNext();) 
				languageList.add((String) i.next());
	}
}
