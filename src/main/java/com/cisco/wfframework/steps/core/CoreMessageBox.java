/*
 * Modal AWT dialog with a null layout that shows a one-line message and an OK button. Every
 * component is placed by hand with setBounds. addNotify shifts the components once by the frame
 * insets, and setVisible centres the dialog over its parent. setText resizes the dialog to the
 * text's pixel width, so call it before showing the dialog. Closing the window or pressing OK
 * disposes the dialog.
 */
package com.cisco.wfframework.steps.core;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This is the message box to display messages.
 *
 */
public class CoreMessageBox extends Dialog
{
	/**
	 * Pixel margins used by setText to size the dialog and place the label and button around the
	 * measured text.
	 */
	private static final int EXTRA_DIALOG_WIDTH=50;
	private static final int EXTRA_MSG_WIDTH=10;
	private static final int OKBTN_WIDTH=60;
	private static final int HEIGHT_SPACING=15;
	private static final int OKBTN_HEIGHT=30;	
	
	public CoreMessageBox(Frame parent)
	{
		super(parent, "", true);
		// Without a layout manager, the setBounds coordinates below are used exactly as given,
		// relative to the dialog's outer corner.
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
		setTitle("MessageBox");
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		okBtn.addActionListener(lSymAction);
  	}

	 public CoreMessageBox(Frame parent,
				    boolean modal) {
	    this(parent);
	    setModal(modal);
	}
	
	/**
	 * The size is read before super.addNotify because the peer created there supplies the real
	 * insets. The window then grows by the insets so the client area keeps its requested size. For
	 * example, with left inset 4 and top inset 23, the button at (144,48) moves to (148,71).
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		 // The flag keeps a second addNotify, such as after dispose and a new show, from growing
		 // and shifting everything again.
		 if (fComponentsAdjusted)
		    return;

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		Component components[] = getComponents();
		 for (int i = 0; i <components.length; i++)
		 {
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	 }
	 // Used for addNotify check.
	 boolean fComponentsAdjusted = false;
	 
	 public CoreMessageBox(Frame parent, String title, boolean modal) {
	    this(parent, modal);

	    setTitle(title);
	}
	
	 public void setVisible(boolean b) {
	    if(b) {
	        Rectangle bounds = getParent().getBounds();
	        Rectangle abounds = getBounds();

	        // Centres on the parent: a parent at (0,0) of size 800x600 and a 336x96 dialog give
	        // location (232,252).
	        setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
	    }
	    super.setVisible(b);
	}
	
	/**
	 * A symbol WindowListener, delegate action events to the dialog. Action performed include
	 * window close handler, etc.
	 */
	static class SymWindow extends WindowAdapter
	{
		private final CoreMessageBox owner;

		/**
		 * Constructor.
		 */
		SymWindow(CoreMessageBox owner)
		{
			this.owner = owner;
		}

		/**
		 * Delegate window closing to the dialog.
		 */
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();

			// Only closing events from this dialog are forwarded.
			if (object == owner)
			{
				owner.MessageBox_WindowClosing(event);
			}
		}
	}

	/**
	 * Handle the window close event.
	 */
	void MessageBox_WindowClosing(WindowEvent event)
	{
		dispose();
	}


	Button okBtn = new Button();
	Label msgLabel = new Label();
	
	
	public void setText(String aMsg)
	{
			msgLabel.setText(aMsg);
			// pack makes the dialog displayable, so the insets and font metrics read below are
			// real values.
			this.pack();
			Font f=msgLabel.getFont();
			FontMetrics fm=this.getFontMetrics(f);

			int dynamicWidth=fm.stringWidth(aMsg);
			int dynamicHeight=fm.getHeight();
			
			// Width is text width + 50, and height is top inset + 30 + 30 + text height + 10. With
			// text 200 px wide and 16 px high and a top inset of 23, the dialog is 250x109.
			this.setBounds(this.getLocation().x, this.getLocation().y, dynamicWidth+EXTRA_DIALOG_WIDTH,
						     this.getInsets().top+OKBTN_HEIGHT+OKBTN_HEIGHT+dynamicHeight+EXTRA_MSG_WIDTH);
			
			msgLabel.setBounds(this.getInsets().left+OKBTN_WIDTH/3,this.getInsets().top+HEIGHT_SPACING,dynamicWidth+EXTRA_MSG_WIDTH,dynamicHeight);
			// The button is centred within the dialog width: (250 - 60) / 2 = 95, placed just
			// below the label.
			okBtn.setBounds((dynamicWidth+EXTRA_DIALOG_WIDTH-OKBTN_WIDTH)/2,this.getInsets().top+OKBTN_HEIGHT+dynamicHeight,OKBTN_WIDTH,OKBTN_HEIGHT);
	}
	
  	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == okBtn)
				okBtn_ActionPerformed(event);
		}
	}
	
	void okBtn_ActionPerformed(ActionEvent event)
	{
		dispose();
	}
  	
}
