package com.cisco.prompt.steps;

import com.cisco.text.LocaleFormat;
import com.cisco.util.FileProperties;
import com.cisco.util.ObservableProperties;
import com.sun.java.util.collections.Comparator;
import com.sun.java.util.collections.HashSet;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Set;
import com.sun.java.util.collections.TreeSet;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Locale;

/**
 * @hidden
 * A panel for choosing the input or output language.
 */
public class LanguagePanel extends java.awt.Panel {

    // the supported language choices
    private static final Set locales = new HashSet();
    // the persisted list of known locales
    private static final FileProperties config;
    /**
     * Marker text meaning "the empty locale" when it appears inside the brackets of a list entry.
     */
    private static final String DEFAULT = "default";

    static {
	// Stays null if the properties file cannot be loaded; later code then keeps added locales in
	// memory only.
	FileProperties c = null;
	try {
	    c = new FileProperties("LanguagePanel.properties");
	    Enumeration e = c.keys();
	    while (e.hasMoreElements()) {
		// Each property key is one locale code; the values are not read.
		locales.add(LocaleFormat.parseLocale((String)e.nextElement()));
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// Assigned once, after the try, so the final field is set on both the success and failure
	// paths.
	config = c;
    }

    Panel langPanel = new Panel();
    Choice langList = new Choice();
    Button defLangButton = new Button();

    public LanguagePanel() {
	//{{INIT_CONTROLS
	setLayout(null);
	setSize(216,24);
	langPanel.setLayout(null);
	add(langPanel);
	langPanel.setBounds(0,0,214,22);
	langPanel.add(langList);
	langList.setBounds(0,0,190,20);
	// Must run after langList is created and before the button is placed, so the list is already
	// filled when first shown.
	initLangList();
	defLangButton.setLabel("...");
	langPanel.add(defLangButton);
	defLangButton.setBackground(java.awt.Color.lightGray);
	defLangButton.setFont(new Font("Dialog", Font.BOLD, 12));
	defLangButton.setBounds(192,0,20,20);
	//}}
        getInsets();

	//{{REGISTER_LISTENERS
	SymItem lSymItem = new SymItem();
	langList.addItemListener(lSymItem);
	SymAction lSymAction = new SymAction();
	defLangButton.addActionListener(lSymAction);
	//}}

    }

    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    Object object = event.getSource();
	    if (object == defLangButton) {
		defLangButton_ActionPerformed(event);
	    }
	}
    }

    void defLangButton_ActionPerformed(java.awt.event.ActionEvent event) {
	//{{CONNECTION
	// Create an instance of the user dialog
	Frame tmpFrame = new Frame();
	tmpFrame.setLayout(null);
	tmpFrame.setSize(400, 300);
	tmpFrame.setLocation(100,50);
	LanguageDialog langDlg = new LanguageDialog(tmpFrame, "Define Language", true);

	// Provide a reference to this instance for communication purposes
	langDlg.setLanguagePanel(this);

	// Show dialog
	langDlg.setVisible(true);

	//}}

    }

    class SymItem implements java.awt.event.ItemListener {
	public void itemStateChanged(java.awt.event.ItemEvent event) {
	    Object object = event.getSource();
	    if (object == langList) {
		langList_ItemStateChanged(event);
	    }
	}
    }

    /**
     * A null selection means nothing is chosen and is ignored.
     */
    void langList_ItemStateChanged(java.awt.event.ItemEvent event) {
	String lang = langList.getSelectedItem();
	if (lang == null ) {
	    return;
	}
    }

    private void initLangList() {
	// Sorts the display strings alphabetically; as a set, locales that share a display string
	// appear only once.
	TreeSet locales = new TreeSet(new Comparator() {
	    public int compare(Object o1, Object o2) {
		return ((String)o1).compareTo((String)o2);
	    }
	});
	Iterator i = LanguagePanel.locales.iterator();
	while (i.hasNext()) {
	    Locale l = (Locale)i.next();
	    locales.add(LocaleFormat.getDisplayString(l));
	}
	langList.removeAll();
	// The blank first entry means "no locale"; getLocaleFromLanguageTextField returns null for it.
	langList.add("");
	Iterator i1 = locales.iterator();
	while (i1.hasNext()) {
	    langList.add((String)i1.next());
	}
    }

    /**
     * Set the language used to display the input and output strings.
     */
    public void setLanguageText(Locale locale) {
	if (locale != null) {
	    // Locks on the LanguagePanel class object, loaded on first use, so every panel shares one
	    // lock around the static locale set and the config file.
	    synchronized (panelClass == null ?
		(panelClass = loadClass("com.cisco.prompt.steps.LanguagePanel")) : panelClass) {
		if (!locales.contains(locale)) {
		    locales.add(locale);
		    // New locales are persisted as keys with empty values, the format the static
		    // initializer reads back.
		    if (config != null) {
			((ObservableProperties)config).setProperty(locale.toString(), "");
		    }
		}
	    }
	    // The list is rebuilt before selecting, so a locale added just above is present to select.
	    initLangList();
	    langList.select(LocaleFormat.getDisplayString(locale));
	} else {
	    langList.select("");
	}
    }

    public Locale getLocaleFromLanguageTextField() {
	String languageText = langList.getSelectedItem();
	if (languageText == null) {
	    return null;
	}
	languageText = languageText.trim();
	if (languageText.length() == 0) {
	    return null;
	}

	// Take the languageText string and extract the locale code from it.
	// The Locale is the text string enclosed in the first set of
	// brackets.
	String localeCode;
	// Only the first '[' and the first ']' are used; for "English [en_US]" the code is "en_US".
	int leftBracketIndex = languageText.indexOf('[', 0);
	int rightBracketIndex = languageText.indexOf(']', 0);

	// Plain text with no brackets is parsed directly as a locale code.
	if (leftBracketIndex < 0) // The text was never formatted as a Locale
	{
	    localeCode = languageText;
	} else // The text had a 'Language[Locale] format
	{
	    // Use the Language[Locale] format and extract the locale
	    try {
		// If ']' is missing or comes before '[', substring throws and the result is null.
		localeCode = languageText.substring(leftBracketIndex+1, rightBracketIndex);
	    } catch (IndexOutOfBoundsException e) {
		localeCode = null;
	    }
	}

	// Have the locale string - Convert it to a locale
	if (localeCode != null) {
	    // Convert the locale string representation if it exists
	    localeCode = localeCode.trim();
	    Locale locale = null;
	    // The empty locale is built by hand because its display string is not the literal
	    // "default".
	    if (localeCode.equals(DEFAULT)) {
		// supply explicitly the empty locale because it has a non-
		// empty display name.
		locale = new Locale("","");
	    } else {
		locale = LocaleFormat.parseLocale(localeCode);
	    }
	    return locale;
	}
	return null;

    }

    static Class panelClass;

    /**
     * Turns a missing class into an Error, so callers need no checked exception.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

}
