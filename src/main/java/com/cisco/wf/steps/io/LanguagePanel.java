/*
 * A compact locale picker: a drop-down of known locales plus a button that opens LanguageDialog to
 * choose or type another. The known locales form a static set shared by every instance, loaded at
 * class load from the keys of a properties file. setLanguageText adds a new locale to that set,
 * records it as a key, then rebuilds this panel's list and selects it.
 * getLocaleFromLanguageTextField reads the selection back into a Locale, or null when nothing is
 * chosen.
 */
package com.cisco.wf.steps.io;

import com.cisco.text.LocaleFormat;
import com.cisco.util.FileProperties;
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

public class LanguagePanel extends Panel 
{
	/**
	 * Shared by all instances; additions in setLanguageText hold the class-object lock.
	 */
	private static final Set locales = new HashSet();

	private static final FileProperties config;	
	
	private static final String DEFAULT = "default";  /** The DEFAULT string */

	Panel langPanel = new Panel();

	Choice langList = new Choice();
	
	Button defLangButton = new Button();
		
	/**
	 * A failure is printed and leaves config null, so later additions stay in memory only. Locales
	 * parsed before the failure remain in the set.
	 */
	static
	{
		FileProperties c = null;
		try 
		{
			c = new FileProperties("LanguagePanel.properties");
			for (Enumeration e = c.keys(); e.hasMoreElements();)
				locales.add(LocaleFormat.parseLocale((String) e.nextElement()));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		config = c;
	}

	public LanguagePanel()
	{
		setLayout(null);
		setSize(216,24);
		langPanel.setLayout(null);
		add(langPanel);
		langPanel.setBounds(0,0,214,22);
		langPanel.add(langList);
		langList.setBounds(0,0,190,20);
		initLangList();	
		defLangButton.setLabel("...");
		langPanel.add(defLangButton);
		defLangButton.setBackground(java.awt.Color.lightGray);
		defLangButton.setFont(new Font("Dialog", Font.BOLD, 12));
		defLangButton.setBounds(192,0,20,20);
		getInsets();
		SymItem lSymItem = new SymItem();
		langList.addItemListener(lSymItem);
		SymAction lSymAction = new SymAction();
		defLangButton.addActionListener(lSymAction);
	}

	void defLangButton_ActionPerformed(java.awt.event.ActionEvent event)
	{
		// A new frame is the parent each time, and the dialog disposes it on OK or Cancel. The
		// dialog is modal, so setVisible blocks until it closes.
		Frame tmpFrame = new Frame();
		tmpFrame.setLayout(null);
		tmpFrame.setSize(400,300);
		tmpFrame.setLocation(100,50);
		LanguageDialog langDlg = new LanguageDialog(tmpFrame, "Define Language", true);
		langDlg.setLanguagePanel(this);
		langDlg.setVisible(true);

	}

	void langList_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		String lang = langList.getSelectedItem();
		if(lang == null)
			return;
	}

	class SymItem implements java.awt.event.ItemListener
	{
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			Object object = event.getSource();
			if (object == langList)
				langList_ItemStateChanged(event);
		}
	}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == defLangButton)
				defLangButton_ActionPerformed(event);
		}
	}

	/**
	 * Initialize the language list
	 */
	private void initLangList()
	{
		// Sorted display strings, listed after an empty first entry that stands for no choice.
		TreeSet locales = new TreeSet(new Comparator() 
						{
							public int compare(Object o1, Object o2) 
							{
									return ((String) o1).compareTo((String) o2);
							}
						});
		for (Iterator i = LanguagePanel.locales.iterator(); i.hasNext();) 
		{
			Locale l = (Locale) i.next();
			locales.add(LocaleFormat.getDisplayString(l));
		}
		langList.removeAll();
		langList.add("");
		for (Iterator i = locales.iterator(); i.hasNext();)
			langList.add((String) i.next());
		
	}

	public void setLanguageText(Locale locale)
	{
		if (locale != null)
		{
			// The lock is the class object, the same one for every instance, so additions to the
			// shared set are serialised.
			synchronized (languagePanelClass != null ? languagePanelClass :
                     (languagePanelClass = classForName("com.cisco.wf.steps.io.LanguagePanel"))) 
			{
				if (!locales.contains(locale))
				{
					locales.add(locale);
					// Stored as a key with an empty value, matching the static block, which reads
					// keys back as locales.
					if (config != null)
						config.setProperty(locale.toString(), "");
				}
			}
			// Only this panel's list is rebuilt; other instances pick up the locale in their next
			// initLangList.
			initLangList();
			langList.select(LocaleFormat.getDisplayString(locale));
		}
		else 
			langList.select("");
	}

	public Locale getLocaleFromLanguageTextField()
	{
		// Uses the same bracket rule as LanguageDialog's OK handler. A missing or blank selection
		// gives null, and for example "X [de]" gives parseLocale("de").
		String languageText = langList.getSelectedItem();
		Locale locale = null;

		if (languageText == null)
		  return null;

		languageText = languageText.trim();
		if (languageText.length() == 0)
		  return null;

		int leftBracketIndex = languageText.indexOf('[', 0);
		int rightBracketIndex = languageText.indexOf(']', 0);
		String localeCode = null;
		
		if (leftBracketIndex < 0)
			localeCode = languageText;
		else 
		{
			try 
			{
				localeCode = languageText.substring(leftBracketIndex + 1, rightBracketIndex);
			}
			catch (IndexOutOfBoundsException e) 
			{
				localeCode = null;
			}
		}
		
		if (localeCode != null) 
		{
			localeCode = localeCode.trim();
			if (localeCode.equals("default"))
				locale = new Locale("", "");
			else
				locale = LocaleFormat.parseLocale(localeCode);
			return locale;
		}
		else 
		{
			return null;
		}
	}

    static Class languagePanelClass;

    static Class classForName(String className) {
	try {
	    return (Class.forName(className));
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
