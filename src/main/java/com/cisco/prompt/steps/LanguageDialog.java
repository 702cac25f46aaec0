/*
 * A dialog that lets the user pick a locale, either from a sorted list built from locale data or
 * as typed text, and writes the result into a LanguagePanel. The panel must be set with
 * setLanguagePanel before OK is pressed, because OK writes to it without a null check. The list
 * and the text field exclude each other: choosing a list item clears the field, and clicking the
 * field deselects the list. OK on a valid choice, and Cancel, both dispose this dialog and its
 * parent frame, so each instance is used once.
 */
package com.cisco.prompt.steps;

import com.cisco.text.LocaleFormat;
import com.cisco.text.resources.LocaleData;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

/**
 * Define language dialog
 */
public class LanguageDialog extends Dialog {

    LanguagePanel languagePanel = null;

    public LanguageDialog(Frame parent) {
        super(parent);
        //{{INIT_CONTROLS
        setLayout(null);
        // This is the client size before insets; addNotify enlarges the window by the insets once
        // the peer exists.
        setSize(244,252);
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
        //}}

        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        OKButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
        SymItem lSymItem = new SymItem();
        languageList.addItemListener(lSymItem);
        SymMouse aSymMouse = new SymMouse(this);
        usrLangField.addMouseListener(aSymMouse);
        //}}
    }

    public LanguageDialog(Frame parent, boolean modal) {
        this(parent);
        setModal(modal);
    }

    public void addNotify() {
        // The size is read before super.addNotify because insets are only known after the peer is
        // created. With insets of 4 left, 4 right, 23 top and 4 bottom, 244x252 becomes 252x279
        // and each component shifts by (4,23).
        Dimension d = getSize();
        super.addNotify();
        // The flag stops a second addNotify from growing the window and shifting the components
        // again.
        if (fComponentsAdjusted)
            return;
        // Adjust components according to the insets
        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    public LanguageDialog(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }
    public void setVisible(boolean b) {
        if(b) {
            // Centres the dialog over its parent whenever it is shown.
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
           	setLocation( bounds.x + (bounds.width - abounds.width)/2, bounds.y + (bounds.height - abounds.height)/2);
        }
        // The list is rebuilt on every call, whether showing or hiding, so a previous list
        // selection is lost each time.
        initializeLanguageList();
        super.setVisible(b);
    }

    //{{DECLARE_CONTROLS
    Label languageLabel = new Label();
    List languageList = new List(0);
    Label usrLangLabel = new Label();
    java.awt.TextField usrLangField = new java.awt.TextField();
    Button OKButton = new Button();
    Button cancelButton = new Button();
    //}}

    class SymWindow extends WindowAdapter {
        SymWindow(LanguageDialog parameter1) {
        }
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == LanguageDialog.this)
                LanguageDialog_WindowClosing(event);
        }
    }

    void LanguageDialog_WindowClosing(WindowEvent event) {
        setVisible(false);
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == OKButton)
                OKButton_ActionPerformed(event);
            else if (object == cancelButton)
                cancelButton_ActionPerformed(event);
        }
    }

    void OKButton_ActionPerformed(ActionEvent event) {
        String selectedLanguage = languageList.getSelectedItem();
        String usrDefinedLanguage = usrLangField.getText();
        // When both a list item and typed text are present, the dialog only prints them to stdout
        // and stays open.
        if (selectedLanguage != null && usrDefinedLanguage.length() != 0) { // Impossible to have two chosen languages
            System.out.println("SelectedLanguage: " + selectedLanguage);
            System.out.println("User Defined Language: " + usrDefinedLanguage);
            System.out.println("Impossible case: never select two items");
        } else if (selectedLanguage != null && usrDefinedLanguage.length() == 0) { // One from dropdown list
            String languageText = selectedLanguage;
            languageText = languageText.trim();
            if (languageText.length() == 0) {
                languagePanel.setLanguageText(null);
            } else {
                // Text such as "X [en_US]" yields "en_US". With no '[', the whole text is used. A
                // missing or misplaced ']' makes substring throw, which leaves localeCode null and
                // clears the panel.
                int leftBracketIndex = languageText.indexOf('[', 0);
                int rightBracketIndex = languageText.indexOf(']', 0);
                String localeCode = null;
                if (leftBracketIndex < 0) {
                    localeCode = languageText;
                } else {
                    try {
                        localeCode = languageText.substring(leftBracketIndex + 1, rightBracketIndex);
                    } catch (IndexOutOfBoundsException e) {
                        localeCode = null;
                    }
                }
                if (localeCode != null) {
                    localeCode = localeCode.trim();
                    Locale locale = null;
                    // The literal "default" maps to the root locale, which has an empty language
                    // and country.
                    if (localeCode.equals(DEFAULT)) {
                        locale = new Locale("", "");
                    } else {
                        locale = LocaleFormat.parseLocale(localeCode);
                    }
                    languagePanel.setLanguageText(locale);
                } else {
                    languagePanel.setLanguageText(null);
                }
            }
            release();
        } else if (selectedLanguage == null && usrDefinedLanguage.length() != 0) { // One from user defined
            Locale locale = null;
            // Typed text is compared case-sensitively and is not trimmed, unlike list text.
            if (usrDefinedLanguage.equals(DEFAULT)) {
                locale = new Locale("", "");
            } else {
                locale = LocaleFormat.parseLocale(usrDefinedLanguage);
            }
            languagePanel.setLanguageText(locale);
            release();
        } else { // Nothing is selected!
            // With nothing chosen, the panel's language is cleared and the dialog closes.
            languagePanel.setLanguageText(null);
            release();
        }
    }

    private static final String DEFAULT = "default";

    void cancelButton_ActionPerformed(ActionEvent event) {
        release();
    }

    class SymItem implements ItemListener {
        public void itemStateChanged(ItemEvent event) {
            Object object = event.getSource();
            if (object == languageList)
                languageList_ItemStateChanged(event);
        }
    }

    void languageList_ItemStateChanged(ItemEvent event) {
        // Picking from the list clears the typed text so that only one source is filled when OK is
        // pressed.
        usrLangField.setText("");
    }

    class SymMouse extends MouseAdapter {
        SymMouse(LanguageDialog adaptee) {
        }

        public void mouseClicked(MouseEvent event) {
            Object object = event.getSource();
            if (object == usrLangField)
                usrLangField_MouseClicked(event);
        }
    }

    void usrLangField_MouseClicked(MouseEvent event) {
        // Clicking the text field drops the list selection for the same reason.
        languageList.deselect(languageList.getSelectedIndex());
    }

    /**
     * Assumes the parent is a Frame. Disposing it also releases the owner frame that the caller
     * created for this dialog.
     */
    private void release() {
        setVisible(false);
        ((Frame)(this.getParent())).dispose();
        dispose();
    }

    public void setLanguagePanel(LanguagePanel langPanel) {
        languagePanel = langPanel;
    }
    
    /**
     * The TreeSet sorts the display strings and drops duplicates, because locales from different
     * sources can produce the same string.
     */
    private void initializeLanguageList() {
        // start from an empty list so repeated calls do not add duplicates
        languageList.removeAll();
        com.sun.java.util.collections.TreeSet locales = new com.sun.java.util.collections.TreeSet(new com.sun.java.util.collections.Comparator() {
        	public int compare(Object o1, Object o2) {
        		return ((String)o1).compareTo(((String)o2));
        	}
        });
        
        // add all the languages
        String[] s = LocaleData.getISOLanguages();
        // Source one: every ISO language with no country.
        for (int i=0; i<s.length;i++) {
            locales.add(LocaleFormat.getDisplayString(new Locale(s[i],"")));
        }
        
        // add the languages of all the countries
        s = LocaleData.getISOCountries();
        // Source two: each country paired with each of its languages.
        for (int i=0; i<s.length;i++) {
            String[] l = LocaleData.getLanguagesForCountry(s[i]);
            for (int j=0; j<l.length; j++) {
                locales.add(LocaleFormat.getDisplayString(new Locale(l[j],s[i])));
            }
            
        }
        
        // add the locales that have "LocaleString" resources
        Locale[] lo = LocaleData.getAvailableLocales("LocaleString");  
        // Source three: every locale that has "LocaleString" resources.
        for (int i=0; i<lo.length; i++) {
            locales.add(LocaleFormat.getDisplayString(lo[i]));
        }
        
        // add the default item
        languageList.add(LocaleFormat.getDisplayString(new Locale("","")));        
        
        // now you are ready to loop thru and add it
        com.sun.java.util.collections.Iterator i = locales.iterator();
        while (i.hasNext()) {
            languageList.add( (String)i.next());
        }
    }
}
