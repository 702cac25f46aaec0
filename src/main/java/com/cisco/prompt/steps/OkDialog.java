/*
 * Shows a message and an OK button in an AWT dialog that is modal unless a constructor says
 * otherwise, with every control placed by absolute pixel bounds. The three constructors chain into
 * the one that builds the controls. addNotify then shifts the controls once by the native insets,
 * setVisible centres the dialog over its parent, and setText sizes the dialog and re-places the
 * label and button around the measured message. Pressing OK or closing the window disposes the
 * dialog.
 */
package com.cisco.prompt.steps;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;

/**
* @hidden 
*/
public class OkDialog extends Dialog {

    /** widen the dialog so it is a good size to display
    the messages **/
    private static final int EXTRA_DIALOG_WIDTH = 50;
    private static final int EXTRA_MSG_WIDTH = 10;

    private static final int OKBTN_WIDTH = 60;
    private static final int HEIGHT_SPACING = 15;
    private static final int OKBTN_HEIGHT = 30;


    public OkDialog(Frame parent) {
	// The base constructor makes the dialog modal with the title "Error", but the setTitle call
	// below replaces that title with "OkDialog" unless the three-argument constructor sets
	// another.
	super(parent, "Error", true );
	//{{INIT_CONTROLS
	setLayout(null);
	setSize(336,96);
	setVisible(false);
	okBtn.setLabel("OK");
	add(okBtn);
	okBtn.setBackground(java.awt.Color.lightGray);
	okBtn.setBounds(144,48,60,28);
	msgLabel.setText("Time ranges overlap. Please reenter.");
	add(msgLabel);
	msgLabel.setBounds(12,12,264,24);
	//}}
	setTitle("OkDialog");
	//{{REGISTER_LISTENERS
	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	okBtn.addActionListener(lSymAction);
	//}}
    }


    public OkDialog(Frame parent, boolean modal) {
	this(parent);
	setModal(modal);
    }


    /**
     * Takes the designed size before super.addNotify creates the native peer, then grows the
     * window by the insets and moves every child down and right by them. With insets of 4 left, 23
     * top, 4 right and 4 bottom, the 336x96 design becomes 344x123 and OK moves to 148,71.
     */
    public void addNotify() {

	// Record the size of the window prior to calling parents addNotify.
	Dimension d = getSize();

	super.addNotify();

        // Stops a later addNotify call from growing the window and shifting the children a second
        // time.
        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        Insets ins = getInsets();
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

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;


    public OkDialog(Frame parent, String title, boolean modal) {
	this(parent, modal);
	setTitle(title);
    }


    public void setVisible(boolean b) {
        if(b) {
	    // Centres over the parent frame: a 400-wide parent at x 100 and a 200-wide dialog give x
	    // 200. The offset goes negative when the dialog is larger than the parent.
	    Rectangle bounds = getParent().getBounds();
	    Rectangle abounds = getBounds();

	    setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		bounds.y + (bounds.height - abounds.height)/2);
        }

	super.setVisible(b);
    }

    static class SymWindow extends java.awt.event.WindowAdapter {
	private final OkDialog owner;
	SymWindow(OkDialog owner) {
	    this.owner = owner;
	}
	public void windowClosing(java.awt.event.WindowEvent event) {
	    Object object = event.getSource();
	    if (object == owner)
		owner.OkDialog_WindowClosing(event);
	}
    }

    void OkDialog_WindowClosing(java.awt.event.WindowEvent event) {
	dispose();
    }

    Button okBtn = new Button();
    Label msgLabel = new Label();

    public void setText(String aMsg) {
	msgLabel.setText(aMsg);

	// pack makes the dialog displayable, so the font metrics and insets used below are real, and
	// setBounds then replaces the packed size. A message 200 pixels wide and 15 high gives a
	// dialog width of 250, puts the label at the left inset plus 20, and places OK at x 95.
	pack();

	Font f = msgLabel.getFont();
	FontMetrics fm = getFontMetrics(f);
	int dynamicWidth = fm.stringWidth(aMsg);
	int dynamicHeight = fm.getHeight();

	setBounds(getLocation().x, getLocation().y,
	    (dynamicWidth + EXTRA_DIALOG_WIDTH),
	    (getInsets().top + OKBTN_HEIGHT + OKBTN_HEIGHT + dynamicHeight + 10));

	msgLabel.setBounds(getInsets().left + 20, getInsets().top + HEIGHT_SPACING,
	    dynamicWidth + EXTRA_MSG_WIDTH, dynamicHeight);

	okBtn.setBounds( (((dynamicWidth + EXTRA_DIALOG_WIDTH) - OKBTN_WIDTH) / 2), (getInsets().top + OKBTN_HEIGHT + dynamicHeight),
	    OKBTN_WIDTH, OKBTN_HEIGHT);

    }

    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    Object object = event.getSource();
	    if (object == okBtn)
		okBtn_ActionPerformed(event);
	}
    }

    void okBtn_ActionPerformed(java.awt.event.ActionEvent event) {
	dispose();
    }


}
