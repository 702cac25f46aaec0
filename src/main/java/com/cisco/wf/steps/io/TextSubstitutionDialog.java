/*
 * Lets the user choose a context variable, an encoding and a keyword for one substitution row,
 * then hands the choice back to a TextSubstitutionStepCustomizer. initDialog must run before the
 * dialog is shown: it stores the customizer and the row number, reads the context's variables into
 * sorted parallel arrays, keeps only those of the accepted value types, and fills the encoding
 * list. Picking a variable rebuilds the encoding list from that variable's recorded type. OK
 * checks the keyword with the customizer and, if it is accepted, passes the values and row to
 * processResult and disposes the dialog. Cancel and closing the window dispose without reporting
 * anything.
 */
package com.cisco.wf.steps.io;

import com.cisco.wfapi.WFContextDefinition;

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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Text Substitution Step Dialog Class
 */
class TextSubstitutionDialog extends Dialog implements TextSubstitutionStepConst {
    /**
     * Supplies the context and receives the result; it is set only by initDialog, so it is null
     * until that call.
     */
    private TextSubstitutionStepCustomizer theCustomizer; // The customizer
                                                          // class
    private int affectedRow; // Row number which is affected

    /**
     * Maps each listed variable name to its Class. It is filled in initLocalVariableChoice and
     * read when a variable is picked, so only names shown in the choice have entries.
     */
    private Hashtable variableTypeMap = new Hashtable();

    /**
     * Parallel arrays from getVariableInfoFromContext, sorted by name, where variableTypes[i] is
     * the type of variableNames[i].
     */
    transient String[] variableNames = null; // Variable available in the
                                             // context
    transient Class[] variableTypes = null; // Data types of the variable

    /**
     * Set after the first addNotify has grown the window and shifted the components by the insets,
     * so a later addNotify does not shift them again.
     */
    boolean fComponentsAdjusted = false;

    Label localVariableLabel = new Label();
    Choice localVariableChoice = new Choice();
    Label dataTypeLabel = new Label();
    Choice encodingTypeChoice = new Choice();
    Label keywordLabel = new Label();
    TextField templateTagField = new TextField();
    Button okButton = new Button();
    Button cancelButton = new Button();

    /**
     * Places every component at fixed pixel positions with no layout manager. The positions assume
     * a 290 by 158 client area, which addNotify later enlarges by the frame insets. The encoding
     * choice starts disabled, and only the variable handler enables it.
     */
    public TextSubstitutionDialog(Frame parent) {
        super(parent);
        setLayout(null);
        setSize(290, 158);
        setVisible(false);
        localVariableLabel.setText("Local Variable:");
        add(localVariableLabel);
        localVariableLabel.setBounds(12, 12, 84, 21);
        add(localVariableChoice);
        localVariableChoice.setBounds(96, 12, 180, 21);
        dataTypeLabel.setText("Data Type:");
        add(dataTypeLabel);
        dataTypeLabel.setBounds(12, 48, 60, 21);
        encodingTypeChoice.setEnabled(false);
        add(encodingTypeChoice);
        encodingTypeChoice.setBounds(96, 48, 180, 21);
        keywordLabel.setText("Keyword:");
        add(keywordLabel);
        keywordLabel.setBounds(12, 84, 60, 24);
        add(templateTagField);
        templateTagField.setBounds(96, 84, 180, 24);
        okButton.setLabel("OK");
        add(okButton);
        okButton.setBackground(java.awt.Color.lightGray);
        okButton.setBounds(60, 120, 60, 24);
        cancelButton.setLabel("Cancel");
        add(cancelButton);
        cancelButton.setBackground(java.awt.Color.lightGray);
        cancelButton.setBounds(168, 120, 60, 24);

        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);

        SymItem lSymItem = new SymItem();
        localVariableChoice.addItemListener(lSymItem);
        encodingTypeChoice.addItemListener(lSymItem);
        SymAction lSymAction = new SymAction();
        templateTagField.addActionListener(lSymAction);
        okButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
    }

    public TextSubstitutionDialog(Frame parent, boolean modal) {
        this(parent);
        setModal(modal);
    }

    /**
     * Intiate the fields of this dialog. Parameters: theCustomizer - the calling
     * Customizer localVariable - value of the localVariableChoice field
     * encodingType - value of the encodingTypeChoice templateTag - value of the
     * templateTagField affectedRow - row number affected
     */
    public void initDialog(TextSubstitutionStepCustomizer theCustomizer, String localVariable,
            String encodingType, String templateTag, int affectedRow) {

        // Stored first because initLocalVariableChoice and getVariableInfoFromContext read the
        // context through the customizer.
        this.theCustomizer = theCustomizer;
        this.affectedRow = affectedRow;

        // The variable list is built before the encoding list, and the encoding list gets every
        // basic and date encoding so that a saved encodingType can be matched by select.
        // Choice.select raises no item event, so when localVariable is given the encoding list
        // stays this combined list. All three strings must be non-null, because length is called
        // on each.
        initLocalVariableChoice();
        initEncodingTypeChoice();

        // Empty values leave the choices on their first items and the keyword field unchanged; the
        // encodings are then set up for the first variable as if it had been picked.
        if (localVariable.length() > 0) {
            localVariableChoice.select(localVariable);
        } else {
            // The handler ignores its event argument, so null is passed to run it directly.
            localVariableChoice_ItemStateChanged(null);
        }
        if (encodingType.length() > 0) {
            encodingTypeChoice.select(encodingType);
        }
        if (templateTag.length() > 0) {
            templateTagField.setText(templateTag);
        }
    }

    /**
     * Fetch all of supported Local Variables from the Context and list them to
     * localVariableChoice choice box.
     */
    private void initLocalVariableChoice() {
        WFContextDefinition context;
        context = theCustomizer.getContext();

        // With a null context the method returns before clearing, so the choice and the type map
        // keep what they held.
        if (context == null)
            return;

        // Cleared before refilling so that repeated initDialog calls do not list names twice.
        localVariableChoice.removeAll();
        variableTypeMap.clear();
        getVariableInfoFromContext();
        for (int ii = 0; ii < variableNames.length; ii++) {
            // Keeps a variable only if its type is one of these ten classes or a subtype of one.
            // Each class is loaded on first use and cached in the static fields. For example, a
            // variable declared as Object fails every test, since Integer.isAssignableFrom(Object)
            // and the rest are all false, so it is neither listed nor recorded.
            if ((integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")))
                    .isAssignableFrom(variableTypes[ii])
                    || (longClass != null ? longClass : (longClass = loadClass("java.lang.Long")))
                            .isAssignableFrom(variableTypes[ii])
                    || (floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float")))
                            .isAssignableFrom(variableTypes[ii])
                    || (doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double")))
                            .isAssignableFrom(variableTypes[ii])
                    || (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))
                            .isAssignableFrom(variableTypes[ii])
                    || (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))
                            .isAssignableFrom(variableTypes[ii])
                    || (characterClass != null ? characterClass : (characterClass = loadClass("java.lang.Character")))
                            .isAssignableFrom(variableTypes[ii])
                    || (bigIntegerClass != null ? bigIntegerClass : (bigIntegerClass = loadClass("java.math.BigInteger")))
                            .isAssignableFrom(variableTypes[ii])
                    || (bigDecimalClass != null ? bigDecimalClass : (bigDecimalClass = loadClass("java.math.BigDecimal")))
                            .isAssignableFrom(variableTypes[ii])
                    || (dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"))).isAssignableFrom(variableTypes[ii])) {
                localVariableChoice.addItem(variableNames[ii]);
                variableTypeMap.put(variableNames[ii], variableTypes[ii]);
            }

        }
        localVariableChoice.select("");
    }

    /**
     * Add the basic and date substitution encoding types to the
     * encodingTypeChoice.
     */
    private void initEncodingTypeChoice() {
        // Cleared first so that repeated calls do not duplicate entries; the basic encodings come
        // before the date encodings.
        encodingTypeChoice.removeAll();

        String[] encodeType = BASIC_ENCODE_TYPE;
        for (int i = 0; i < encodeType.length; i++) {
            encodingTypeChoice.addItem(encodeType[i]);
        }
        encodeType = DATE_ENCODE_TYPE;
        for (int i = 0; i < encodeType.length; i++) {
            encodingTypeChoice.addItem(encodeType[i]);
        }
        encodingTypeChoice.select("");
    }

    /**
     * The size is read before super.addNotify because the insets are only known once the native
     * peer exists. The window then grows by the insets so that the 290 by 158 area set in the
     * constructor stays usable, and each component moves by the left and top insets. For example,
     * with a left inset of 4 and a top inset of 23, the keyword label at (12, 84) moves to (16,
     * 107).
     */
    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();
        super.addNotify();
        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        Insets ins = getInsets();
        setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(ins.left, ins.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    public TextSubstitutionDialog(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }

    /**
     * Centres the dialog on its parent when it is shown, using integer division. For a parent at x
     * 100 with width 800, a dialog of width 290 goes to x 100 + (800 - 290) / 2 = 355. Hiding
     * skips the move.
     */
    public void setVisible(boolean b) {
        if (b) {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();

            setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y
                    + (bounds.height - abounds.height) / 2);
        }
        super.setVisible(b);
    }

    /**
     * Forwards a window close to the dialog; close events from any other source are ignored.
     */
    class SymWindow extends java.awt.event.WindowAdapter {
        private final TextSubstitutionDialog dialog;

        SymWindow(TextSubstitutionDialog dialog) {
            this.dialog = dialog;
        }

        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == dialog) {
                dialog.TextSubstitutionDialog_WindowClosing(event);
            }
        }
    }

    /**
     * Closing the window acts like Cancel, so nothing reaches the customizer.
     */
    void TextSubstitutionDialog_WindowClosing(java.awt.event.WindowEvent event) {
        dispose();
    }

    /**
     * Dispatches selection changes by their source, because both choices share this one listener.
     */
    class SymItem implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent event) {
            Object object = event.getSource();
            if (object == localVariableChoice)
                localVariableChoice_ItemStateChanged(event);
            else if (object == encodingTypeChoice)
                encodingTypeChoice_ItemStateChanged(event);
        }
    }

    /**
     * Rebuilds the encoding list from the type recorded for the selected variable. A
     * java.util.Date, or any subtype of it, gets the date encodings with the choice enabled and
     * the first entry selected, so the user can pick a format. Any other type gets the basic
     * encodings with the choice disabled, and the entry named by TYPE.toFriendlyType(type) is
     * selected, so the encoding follows from the type.
     */
    void localVariableChoice_ItemStateChanged(java.awt.event.ItemEvent event) {

        // With no variables listed there is nothing to look up, so the encoding list is left as it
        // was.
        if (localVariableChoice.getItemCount() == 0) {
            return;
        }

        int index = localVariableChoice.getSelectedIndex();
        if (index != -1) // choices are available and one is selected
        {
            encodingTypeChoice.removeAll();
            String variable = localVariableChoice.getSelectedItem();
            // This lookup relies on initLocalVariableChoice having recorded every listed name in
            // the map.
            Class type = (Class) variableTypeMap.get(variable);
            String[] encodeType;
            int i;
            if ((dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date")))
                    .isAssignableFrom(type)) {
                encodeType = DATE_ENCODE_TYPE;
                for (i = 0; i < encodeType.length; i++) {
                    encodingTypeChoice.addItem(encodeType[i]);
                    encodingTypeChoice.setEnabled(true);
                    encodingTypeChoice.select(0);
                }
                return;
            } else {
                encodeType = BASIC_ENCODE_TYPE;
                for (i = 0; i < encodeType.length; i++) {
                    encodingTypeChoice.addItem(encodeType[i]);
                    encodingTypeChoice.setEnabled(false);
                    encodingTypeChoice.select(TYPE.toFriendlyType(type));
                }
                return;
            }
        }

    }

    void encodingTypeChoice_ItemStateChanged(java.awt.event.ItemEvent event) {
    }

    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == templateTagField)
                templateTagField_ActionPerformed(event);
            else if (object == okButton)
                okButton_ActionPerformed(event);
            else if (object == cancelButton)
                cancelButton_ActionPerformed(event);
        }
    }

    void templateTagField_ActionPerformed(java.awt.event.ActionEvent event) {
    }

    /**
     * The checks run in order: an empty keyword is refused first, then a keyword the customizer
     * reports as already used for this row. On either refusal a message box is shown and the
     * dialog stays open for correction. Only an accepted keyword reaches processResult, after
     * which the dialog is disposed.
     */
    void okButton_ActionPerformed(java.awt.event.ActionEvent event) {
        String varName = localVariableChoice.getSelectedItem();
        String encodeType = encodingTypeChoice.getSelectedItem();
        String tagName = templateTagField.getText();
        if ((tagName == null) || (tagName.length() == 0)) {
            theCustomizer.invokeMessageBox("Invalid Entry", "Please enter a keyword");
            return;
        } else if (theCustomizer.isDuplicatedTag(tagName, affectedRow)) {
            theCustomizer.invokeMessageBox("Invalid Entry", "Keyword has already been used");
            return;
        } else {
            theCustomizer.processResult(this, varName, encodeType, tagName, affectedRow);
            dispose();
        }
    }

    /**
     * Disposes without calling the customizer, so no result is reported.
     */
    void cancelButton_ActionPerformed(java.awt.event.ActionEvent event) {
        dispose();
    }

    /**
     * Builds the sorted parallel arrays by insertion. Each new name goes before the first stored
     * name that it compares less than, or at the end if there is none. If names arrive as b, a, c:
     * b is appended, a is inserted at index 0 giving a, b, and c is appended giving a, b, c. The
     * type is inserted at the same index, so the two lists stay aligned. compareTo orders by
     * character code, so uppercase names sort before lowercase ones.
     */
    void getVariableInfoFromContext() {

        WFContextDefinition context = theCustomizer.getContext();
        if (context == null)
            return;
        Enumeration nameEnum = context.getNames();
        Vector resultNames = null;
        Vector resultTypes = null;

        // Sort the list of names
        resultNames = new Vector();
        resultTypes = new Vector();
        while (nameEnum.hasMoreElements()) {
            Enumeration resultEnum = resultNames.elements();
            Object newElement = nameEnum.nextElement();
            int index = 0;
            boolean foundIndex = false;
            while (resultEnum.hasMoreElements()) {
                Object resultElement = resultEnum.nextElement();
                String newString = new String(newElement.toString());
                String resultString = new String(resultElement.toString());
                if (newString.compareTo(resultString) < 0) {
                    index = resultNames.indexOf(resultElement);
                    foundIndex = true;
                    break;
                }
            }

            if (foundIndex) {
                resultNames.insertElementAt(newElement, index);
                resultTypes.insertElementAt(context.getType((String)newElement), index);
            } else {
                resultNames.addElement(newElement);
                resultTypes.addElement(context.getType((String) newElement));
            }
        }
        resultNames.trimToSize();
        resultTypes.trimToSize();
        // Both arrays get the same length, because each pass of the loop adds exactly one name and
        // one type.
        variableNames = new String[resultNames.size()];
        variableTypes = new Class[resultTypes.size()];
        resultNames.copyInto(variableNames);
        resultTypes.copyInto(variableTypes);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so that it can be called
     * inside the assignability expressions without a try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Caches filled on first use by the type tests. Because they are static, every dialog instance
     * shares them once they are loaded.
     */
    static Class integerClass;
    static Class longClass;
    static Class floatClass;
    static Class doubleClass;
    static Class booleanClass;
    static Class stringClass;
    static Class characterClass;
    static Class bigIntegerClass;
    static Class bigDecimalClass;
    static Class dateClass;
}
