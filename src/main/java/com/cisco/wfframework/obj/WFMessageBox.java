package com.cisco.wfframework.obj;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window for displaying a message with a single OK button. See WFMessageBox
 * (Frame)
 */
public class WFMessageBox extends Dialog {

	/** Amount of extra space allotted on either side of text for display. */
	private static final int EXTRA_DIALOG_WIDTH = 50;

	/** Extra width added to the message label. */
	private static final int EXTRA_MSG_WIDTH = 10;

	/** Width of button used to display "OK" in window. */
	private static final int OKBTN_WIDTH = 60;

	/** Vertical spacing between components in the Dialog. */
	private static final int HEIGHT_SPACING = 15;

	/** Height of button used to display "OK" in window. */
	private static final int OKBTN_HEIGHT = 30;

	/** Creates a new WFMessageBox with the given parent. */
	public WFMessageBox(Frame parent) {
		// The dialog starts with a fixed 336x96 layout and a default message; setText replaces
		// both.
		super(parent,"",true);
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
		setTitle("WFMessageBox");

		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		okBtn.addActionListener(lSymAction);
	}

	/**
	 * Creates a new WFMessageBox with the given parent and modality.
	 * 
	 * @param modal
	 *            Modality of the box.
	 */
	public WFMessageBox(Frame parent, boolean modal) {
		this(parent);
		setModal(modal);
	}

	/**
	 * Shifts the components in the dialog if they are behind the border.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		// The size is read before this call because creating the peer makes the insets known, and
		// the stored size excludes them.
		super.addNotify();

		// Guards against shifting components twice when the peer is recreated after a dispose.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		Insets ins = getInsets();
		// Grows the window by the border so the client area keeps its original size, e.g. 336 wide
		// plus insets of 4 and 4 gives 344.
		setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			// Components were placed as if the border had no width, so each moves down and right
			// by the insets.
			p.translate(ins.left, ins.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	// Used by addNotify
	boolean fComponentsAdjusted = false;

	/**
	 * Creates a new WFMessageBox with the given parent, title and
	 * modality.
	 * 
	 * @param title
	 *            Title of the box.
	 */
	public WFMessageBox(Frame parent, String title, boolean modal) {
		this(parent, modal);
		setTitle(title);
	}

	/**
	 * Sets the visibility of the WFMessageBox. If it is to be made visible, it
	 * centers the dialog on the parent component (frame).
	 * 
	 * @param b
	 *            Indicates that the WFMessageBox is to be made visible.
	 */
	public void setVisible(boolean b) {
		if (b) {
			// Assumes the parent is set; the constructor always passes a Frame, which becomes the
			// parent.
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			// Centres on the parent, e.g. a parent at x=100 of width 600 and a box 200 wide gives
			// x=300.
			setLocation(bounds.x + (bounds.width - abounds.width) / 2,
					bounds.y + (bounds.height - abounds.height) / 2);
		}
		super.setVisible(b);
	}

	/**
	 * Only closes when the event comes from the owning box itself.
	 */
	static class SymWindow extends WindowAdapter {
		private final WFMessageBox owner;

		SymWindow(WFMessageBox owner) {
			this.owner = owner;
		}

		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == owner)
				owner.WFMessageBox_WindowClosing(event);
		}
	}

	void WFMessageBox_WindowClosing(WindowEvent event) {
		dispose();
	}

	/**
	 * OK button that closes the message box.
	 */
	Button okBtn = new Button();

	/**
	 * Label showing the message.
	 */
	Label msgLabel = new Label();

	/**
	 * Sets the text in WFMessageBox to the text passed as an argument and
	 * redesigns the Messagebox accordingly.
	 * 
	 * @param aMsg
	 *            Text to put in MessageBox.
	 */
	public void setText(String aMsg) {
		// pack() creates the peer so the insets and font metrics used below are valid.
		msgLabel.setText(aMsg);
		pack();

		// Calculate size around text object
		Font f = msgLabel.getFont();
		FontMetrics fm = getFontMetrics(f);
		// Sizes the box to the one-line pixel width of the text; the text is not wrapped.
		int dynamicWidth = fm.stringWidth(aMsg);
		int dynamicHeight = fm.getHeight();

		// Design message box around text
		setBounds(getLocation().x, getLocation().y, dynamicWidth
				+ EXTRA_DIALOG_WIDTH, getInsets().top + OKBTN_HEIGHT
				+ (HEIGHT_SPACING * 2) + dynamicHeight + 10);

		// The label is 20 pixels in from the left border and one spacing below the top border.
		msgLabel.setBounds(getInsets().left + 20, getInsets().top
				+ HEIGHT_SPACING, dynamicWidth + EXTRA_MSG_WIDTH, dynamicHeight);

		// Centres the button horizontally, e.g. text 200 wide gives (250 - 60) / 2 = 95.
		okBtn.setBounds(
				(dynamicWidth + EXTRA_DIALOG_WIDTH - OKBTN_WIDTH) / 2,
				getInsets().top + OKBTN_HEIGHT + dynamicHeight, OKBTN_WIDTH,
				OKBTN_HEIGHT);
	}

	/**
	 * Action listener for WFMessageBox.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == okBtn)
				okBtn_ActionPerformed(event);
		}
	}

	/**
	 * Closes window without doing anything.
	 */
	void okBtn_ActionPerformed(ActionEvent event) {
		dispose();
	}
}
