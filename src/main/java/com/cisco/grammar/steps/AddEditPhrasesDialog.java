/*
 * A modal AWT dialog for editing a grammar phrase and its tag. The constructor places the controls
 * at fixed pixel positions, and addNotify offsets them by the window insets. showDialog loads the
 * stored phrase into an expression panel limited to three return types, and fills the tag field
 * from the stored tag. It then blocks while modal. The OK, Cancel and window-closing handlers
 * decide the shared ok flag and hide the dialog. If ok is still true when show() returns,
 * showDialog copies the formula and the tag back into the phrase and tag fields.
 */
package com.cisco.grammar.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AddEditPhrasesDialog extends Dialog {

    /********/
    /* Constructors */
    /********/

    public AddEditPhrasesDialog (Frame parent) {
        super(parent);
        // With a null layout, every setBounds below is an absolute position in the client area of
        // 273x130, before the insets are added.
        setLayout (null);
        setSize (273,130);
        setVisible (false);
        grammarLabel.setText ("Grammar:");
        add (grammarLabel);
        grammarLabel.setBounds (12, 12, 60, 24);
        Tag.setText ("Tag:");
        add (Tag);
        Tag.setBounds (12,60,48,24);
        add (tagText);
        tagText.setBounds (72,60,144,24);
        Ok.setLabel ("OK");
        add (Ok);
        Ok.setBackground (Color.lightGray);
        Ok.setBounds (60,96,60,25);
        Cancel.setLabel ("Cancel");
        add (Cancel);
        Cancel.setBackground (Color.lightGray);
        Cancel.setBounds (156,96,60,24);
	((Container) grammarPanel).setLayout(null);
	add(grammarPanel);
	((Component) grammarPanel).setBounds(72,12,192,44);
        SymWindow aSymWindow = new SymWindow (this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        Ok.addActionListener (lSymAction);
        Cancel.addActionListener(lSymAction);
    }

    public AddEditPhrasesDialog (Frame parent, boolean modal) {
        this(parent);
        setModal(modal);
    }

    /**
     * The size is read before peer creation, then the window is grown and every control is shifted
     * by the insets. The flag limits this to the first call.
     */
    public void addNotify() {
        Dimension       d = getSize();
        super.addNotify();
        if (fComponentsAdjusted)
            return;
        Insets  insets = getInsets();
        setSize (insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        Component[]     components = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point   p = components[i].getLocation();
            p.translate (insets.left, insets.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted = false;

    public AddEditPhrasesDialog (Frame parent, String title, boolean modal) {
        this(parent,modal);
        setTitle(title);
    }

    /**
     * The dialog is centred over its parent: half the width difference is added to the parent's x,
     * and half the height difference to its y.
     */
    public void setVisible (boolean b) {
        if (b) {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
			bounds.y + (bounds.height - abounds.height)/2);
        }
        super.setVisible(b);
    }

    /*******/
    /* Variables */
    /*******/

    Label grammarLabel = new Label();
    Label Tag = new Label();
    TextField   tagText = new TextField();

    Button Ok = new Button();
    Button Cancel = new Button();

    ExpressionPanel grammarPanel = new ExpressionPanel();

    /********/
    /* Symantics */
    /********/

    static class SymWindow extends WindowAdapter {
	
        SymWindow (AddEditPhrasesDialog v) {
            dialog = v;
        }

	private final AddEditPhrasesDialog dialog;

        public void windowClosing (WindowEvent event) {
            Object  object = event.getSource();
            if (object == dialog) {
                dialog.AddEditPhrasesDialog_WindowClosing (event);
            }
        }
    }

    void AddEditPhrasesDialog_WindowClosing (WindowEvent event) {
        // Closing the window clears ok, so showDialog discards the edited phrase and tag.
        ok = false;
        setVisible (false);
    }

    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object  object = event.getSource();
            if (object == Ok)  {
               Ok_ActionPerformed(event);
            }
            else if (object == Cancel) {
                Cancel_ActionPerformed (event);
            }
        }
    }

    /**
     * ok is set first; closing the window clears it again. The dialog closes only when the tag is
     * non-blank after trimming and the expression panel reports valid; otherwise it stays open.
     */
    void Ok_ActionPerformed(ActionEvent event) {
	ok = true;
	// An empty or blank tag shows a message and leaves this dialog open. ok stays true until the
	// dialog is closed or cancelled.
	if (tagText.getText() == null) {
	    OkDialog dlg = new OkDialog(new Frame(),true);
	    dlg.setText("Please specify a tag.");
	    dlg.show();
	}
	else if ( tagText.getText().trim().equals("")){
	    OkDialog dlg = new OkDialog(new Frame(),true);
	    dlg.setText("Please specify a tag.");
	    dlg.show();
	}
	else if (grammarPanel.valid()) {
	    setVisible (false);
	}
    }

    void Cancel_ActionPerformed (ActionEvent event) {
	ok = false;
	setVisible (false);
    }

    boolean showDialog (WFContextDefinition context) {
	// The three allowed return types are looked up once and cached in static fields that all
	// instances share. A missing class surfaces as NoClassDefFoundError.
	Class[] clazzes = { 
	    (recognizableClass == null) ? (recognizableClass = classForName("com.cisco.grammar.Recognizable")) : recognizableClass,
	    (characterClass == null) ? (characterClass = classForName("java.lang.Character")) : characterClass,
	    (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass 
	};

	grammarPanel.setContext(context);
        // The stored phrase becomes the panel's starting formula. On the first use it is null.
        Expression expr = new Expression();
        expr.setFormula(grammar);
	grammarPanel.setNewExpr(expr);
        grammarPanel.setExpectedReturnTypes(clazzes);
	// ok is preset to true. Cancel and the window close clear it, while OK keeps it.
	ok = true;
	tagText.setText(getTag());
	show();
	if (!ok) {
	    return ok;
	}
	// The formula is saved as the phrase, so the next call to showDialog starts from it.
	setPhrase(grammarPanel.getFormula());
	// The tag is stored exactly as typed. Only the blank check trims it.
	setTag(tagText.getText());
	return ok;
    }

    static Class characterClass;
    static Class stringClass;
    static Class recognizableClass;

   /**
    * Turns the checked ClassNotFoundException into an unchecked error carrying the same message.
    */
   static Class classForName (String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
   }

   //////* Grammar parm */////////

    private String grammar = null;
    public void setPhrase(String phrase) {
	grammar = phrase;
    }

    public String getPhrase() {
	return grammar;
    }


    //////// tag parm ///////////
    private String tag = null;

    public void setTag(String tagP)  {
	tag = tagP;
    }

    public String getTag() {
	return tag;
    }

    private boolean ok = false;

}
