/*
 * A modal AWT dialog that shows a single message label and an OK button. Clicking OK or closing
 * the window disposes it. The constructor places the components at fixed pixel positions with no
 * layout manager. When the native peer is created, addNotify shifts them once by the frame insets.
 * setText resizes the dialog and moves both components to fit the measured message.
 * setVisible(true) centres the dialog over its parent before showing it.
 */
package com.cisco.wf.steps.ivr;

import java.awt.Button;
import java.awt.Color;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OkDialog extends Dialog {
    /**
     * Spacing used only by setText: the dialog is 50 px wider than the message text, the label is
     * 10 px wider, and the button is 60 px wide. OKBTN_HEIGHT serves as both the button height and
     * a vertical gap.
     */
    final static private int EXTRA_DIALOG_WIDTH = 50;
    final static private int EXTRA_MSG_WIDTH = 10;
    final static private int OKBTN_WIDTH = 60;
    final static private int HEIGHT_SPACING = 15;
    final static private int OKBTN_HEIGHT = 30;

    public OkDialog(Frame parent) {
	
	// This title is replaced by setTitle below, so the dialog is titled "OkDialog" unless the
	// three-argument constructor sets another title.
	super(parent, "Error", true);
	
	// With no layout manager, every bound is set by hand here and in setText. addNotify treats
	// these bounds as client-area coordinates.
	setLayout(null);
	setSize(336,96);
	setVisible(false);
	
	okBtn.setLabel("OK");
	add(okBtn);
	okBtn.setBackground(Color.lightGray);
	okBtn.setBounds(144,48,60,28);
	
	msgLabel.setText("Time ranges overlap. Please reenter.");
	add(msgLabel);
	msgLabel.setBounds(12,12,264,24);
	
	setTitle("OkDialog");
	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);
	
	SymAction lSymAction = new SymAction();
	okBtn.addActionListener(lSymAction);	
    }

    public OkDialog(Frame parent, boolean modal) {
	this(parent);
	setModal(modal);
    }

    public void addNotify() {
	// The designed size is read before super.addNotify creates the peer, because real insets are
	// only known after that. The dialog then grows by the insets so the content area keeps 336x96,
	// and each child shifts by the left and top insets. For example, with insets left 4 and top
	// 23, okBtn moves from (144,48) to (148,71).
	Dimension d = getSize();
	super.addNotify();
	// The flag stops a later peer creation from growing the dialog and shifting the components a
	// second time.
	if (fComponentsAdjusted) {
	    return;
	}
	// Adjust components according to the insets
	Insets ins = getInsets();
	setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
	Component[] components = getComponents();
	for (int i = 0; i < components.length; i++) {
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
	if (b) {
	    // Centres on the parent's bounds; for example, a parent at (100,100) of size 400x300 puts
	    // a 336x96 dialog at (132,202). Hiding skips this step.
	    Rectangle bounds = getParent().getBounds();
	    Rectangle abounds = getBounds();

	    setLocation(bounds.x + (bounds.width - abounds.width) / 2,
			bounds.y + (bounds.height - abounds.height) / 2);
	}
	super.setVisible(b);
    }

    /**
     * Forwards windowClosing only when the event comes from the dialog it was built for, and the
     * handler then disposes that dialog.
     */
    class SymWindow extends WindowAdapter {
	SymWindow(OkDialog adaptee) {
	    myAdaptee = adaptee;
	}
	public void windowClosing(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == myAdaptee) {
		myAdaptee.OkDialog_WindowClosing(event);
	    }
	}

	OkDialog myAdaptee;
    }

    void OkDialog_WindowClosing(WindowEvent event) {
	dispose();
    }

    Button okBtn = new Button();
    Label msgLabel = new Label();
    
    public void setText(String aMsg) {
	int dynamicWidth;
	int dynamicHeight;
	
	msgLabel.setText(aMsg);
	// pack() creates the peer first, which also runs the inset adjustment in addNotify, so the
	// getInsets calls below return real values.
	pack();
	
	Font f = msgLabel.getFont();
	FontMetrics fm = getFontMetrics(f);
	// The sizes come from the label font's metrics. For example, with text 200 px wide, line
	// height 15 and top inset 23, the dialog becomes 250 x 108, the label sits 38 px down and 210
	// px wide, and the button lands at (95,68). That leaves 10 px below the button.
	dynamicWidth = fm.stringWidth(aMsg);
	dynamicHeight = fm.getHeight();
	
	/* OkDialog */
	setBounds(getLocation().x, getLocation().y,
		  dynamicWidth + EXTRA_DIALOG_WIDTH,
		  getInsets().top + OKBTN_HEIGHT + 
		  OKBTN_HEIGHT + dynamicHeight + 10);
	/* msgLabel */
	msgLabel.setBounds(getInsets().left + 20,
			   getInsets().top + HEIGHT_SPACING,
			   dynamicWidth + EXTRA_MSG_WIDTH,
			   dynamicHeight);
	/* okBtn */
	okBtn.setBounds(
		(dynamicWidth + EXTRA_DIALOG_WIDTH - OKBTN_WIDTH) / 2,
		getInsets().top + OKBTN_HEIGHT + dynamicHeight, 
		OKBTN_WIDTH, OKBTN_HEIGHT);
    }

    /**
     * Reacts only to events whose source is okBtn; OK then disposes the dialog just as closing the
     * window does.
     */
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
