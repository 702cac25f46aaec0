package com.cisco.wfapi.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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
 * The WfAPI MessageBox object is a messaging utility. Its primary
 * use is to display error messages in WfAPI applications.
 *
 */
public class MessageBox extends Dialog {

	/**
	 * These constants are pixel measurements used by setText to size the dialog to the message.
	 */
	private static final int EXTRA_DIALOG_WIDTH		= 50;
	private static final int EXTRA_MSG_WIDTH			= 10;
	private static final int OKBTN_WIDTH					= 60;
	private static final int HEIGHT_SPACING				= 15;
	private static final int OKBTN_HEIGHT					= 30;

	// Static utilities for displaying messages to end-user.
	// Example of usage:
	// MessageBox.display( myComponent, "Warning", "Time ranges overlap. Please reenter.");
	public static void display( Container ctnr, String title, String errMsg ) {
		// A fresh hidden Frame is the owner, so the overridden setVisible centres the dialog on
		// that frame rather than on ctnr.
		MessageBox myDlg = new MessageBox( new Frame() );
		// A null ctnr throws a NullPointerException here.
		Container parent = ctnr.getParent();
		if ( parent != null ) {
			Dimension dim = parent.getSize();
			// location of myDlg will be just inside and to the right of upper left
			// corner of its parent.
			int x = parent.getLocation().x + dim.width / 8;
			// For example, a parent at (0,0) with size 800x400 places the dialog at (100,100).
			int y = parent.getLocation().y + dim.height / 4;
			myDlg.setLocation( x, y );
		} else {
			// if parent is null, just put myDlg at (100,100)
			myDlg.setLocation( 100, 100 );
		}
		myDlg.setTitle( title );
		myDlg.setText( errMsg );
		// show() runs the overridden setVisible, which centres the dialog on the owner frame and
		// so moves it from the location set above. The dialog is modal, so this blocks until it is
		// closed.
		myDlg.show();
	}  

	public MessageBox( Frame parent ) {

		super( parent, "", true );

		// With a null layout, every component needs explicit bounds, which setText recomputes.
		setLayout( null );
		setSize( 336, 96 );
		setVisible( false );
		okBtn.setLabel( "OK" );
		add( okBtn );
		okBtn.setBackground( Color.lightGray );
		okBtn.setBounds( 144, 48, 60, 28 );
		// This is placeholder text; setText replaces it.
		msgLabel.setText( "Time ranges overlap. Please reenter." );
		add( msgLabel );
		msgLabel.setBounds( 12, 12, 264, 24 );

		setTitle( "MessageBox" );
		SymWindow aSymWindow = new SymWindow( this );
		addWindowListener( aSymWindow );
		SymAction lSymAction = new SymAction();
		okBtn.addActionListener( lSymAction );
	}

	protected MessageBox( Frame parent, boolean modal ) {
		this( parent );
		setModal( modal );
	}

	public void addNotify() {
		// record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		super.addNotify();
		if ( fComponentsAdjusted ) {
			return;
		}
		// Adjust components according to the insets.
		Insets ins = getInsets();
		// The size recorded before addNotify describes the client area, so the insets are added to
		// keep that area intact.
		setSize( ins.left + ins.right + d.width, ins.top + ins.bottom + d.height );
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ ) {
			Point p = components[i].getLocation();
			p.translate( ins.left, ins.top );
			components[i].setLocation( p );
		}
		// This guard keeps a second addNotify from offsetting the components by the insets again.
		fComponentsAdjusted = true;
	}
	// Variable to record the status of the components position and border aware
	// adjustment.
	protected boolean fComponentsAdjusted = false;

	public MessageBox( Frame parent, String title, boolean modal ) {
		this( parent, modal );
		setTitle( title );
	}

	public void setVisible( boolean b ) {
		if ( b ) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			// For example, a 400x300 parent at (0,0) with a 200x100 dialog places it at (100,100).
			setLocation( bounds.x + ( bounds.width - abounds.width ) / 2,
				bounds.y + ( bounds.height - abounds.height ) / 2 );
		}
		super.setVisible( b );
	}

	static class SymWindow extends WindowAdapter {

		SymWindow( MessageBox adaptee ) {
			this.adaptee = adaptee;
		}
	
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			// Only close events from this dialog dispose it.
			if ( object == adaptee )
				adaptee.MessageBox_WindowClosing(event);
		}

		// the dialog whose window events are handled
		private final MessageBox adaptee;
	}

	private void MessageBox_WindowClosing(WindowEvent event) {
		dispose();
	}


	private Button okBtn = new Button();
	private Label msgLabel = new Label();

	public void setText( String aMsg )
	{
		msgLabel.setText( aMsg );
		// pack() creates the native peer, so the insets and font metrics used below are valid.
		pack();

		Font         f = msgLabel.getFont();
		FontMetrics fm = getFontMetrics( f );

		int dynamicWidth = fm.stringWidth( aMsg );
		int dynamicHeight = fm.getHeight();

		// For example, a 200 px wide message with 15 px font height and 20 px top inset gives a
		// 250x105 dialog.
		setBounds(
			getLocation().x, getLocation().y,
			dynamicWidth + EXTRA_DIALOG_WIDTH,
			getInsets().top + HEIGHT_SPACING * 2 +
			OKBTN_HEIGHT + dynamicHeight + EXTRA_MSG_WIDTH
		);

		msgLabel.setBounds(
			getInsets().left + EXTRA_MSG_WIDTH * 2, getInsets().top + HEIGHT_SPACING,
			dynamicWidth + EXTRA_MSG_WIDTH, dynamicHeight
		);

		// This centres the 60 px button across the dialog width. For example, a 250 px dialog puts
		// it at x=95.
		okBtn.setBounds((
			( dynamicWidth + EXTRA_DIALOG_WIDTH ) - OKBTN_WIDTH ) / 2, getInsets().top + HEIGHT_SPACING * 2 + dynamicHeight,
			OKBTN_WIDTH, OKBTN_HEIGHT
		);
	}

	class SymAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if ( object == okBtn )
				okBtn_ActionPerformed(event);
		}
	}

	private void okBtn_ActionPerformed(ActionEvent event) {
		dispose();
	}
}
