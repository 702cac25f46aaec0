package com.cisco.wfframework.editor.beans;

import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.obj.HelpHandler;
import com.cisco.wfframework.obj.WFMessageBox;
import com.cisco.wfframework.obj.WFStep;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Customizer;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is the Customizer dialog box class. This dialog is invoked
 * from an object customizer choice and hosts the customizer object 
 * added by the step developer.
 * 
 */
public class WFCustomizerDialog extends Dialog implements ActionListener, KeyListener, ContainerListener {	
	private Component body;	
	private WFStep step;
	private Customizer customizer;
	private Button doneButton;
	private Button okButton;
	private Button applyButton;
	private Button cancelButton;
	private Button helpButton;

	// standard padding
	private static int vPad = 5;
	private static int hPad = 4;

	// vector to hold listeners
	private transient Vector listeners= new Vector();
	private WFMessageBox messageBox;

	/**
	 * public method to add listeners of WFCustomizerDialogEventListener-type
	 * 
	 * @param listener WFCustomizerDialogEventListener to add 
	 */
	public synchronized void addListener(WFCustomizerDialogEventListener listener) {
		synchronized(listeners) {
			listeners.addElement(listener);
		}
	}

	/**
	 * This is the constructor for the WFCustomizerDialog.
	 * 
	 * @param parent frame that is the parent for this dialog
	 * @param inCustomizer object that contains the customizer
	 * @param inStep step object
	 */
	public WFCustomizerDialog( Frame parent, Customizer inCustomizer, WFStep inStep ) {
		// The dialog is modeless, titled with the customizer's class name, and the customizer
		// object must also be a Component, since it is cast and added as the body.
		super( parent, inCustomizer.getClass().getName(), false );
		step = inStep;
		customizer = inCustomizer;

		// add window closer
		new WFWindowCloser( this );

		// initialize a null layout mgr
		setLayout( null );

		// initialize message box
		messageBox = new WFMessageBox( parent );

		// add components
		body = (Component) inCustomizer;
		add( body );
		if ( (customizer instanceof ExtendedCustomizerUI) ) {
			okButton = new Button( "OK" );
			okButton.addActionListener( this );
			add( okButton );

			applyButton = new Button( "Apply" );
			applyButton.addActionListener( this );
			add( applyButton );

			cancelButton = new Button( "Cancel" );
			cancelButton.addActionListener( this );
			add( cancelButton );
			
			helpButton = new Button( "Help" );
			helpButton.addActionListener( this );
			add( helpButton );
		}
		else {
			doneButton = new Button( "Done" );
			doneButton.addActionListener( this );
			add( doneButton );
		}

		// show the customizer
		int x = parent.getLocation().x + 30;
		int y = parent.getLocation().y + 100;
		setLocation( x, y );

		// add key listener to every component
		addKeyAndContainerListenerRecursively( this );

		show();
	}

	/**
	 * Method to get invoked whenever a key that produces a printable char
	 * is pressed.
	 */
	public void keyTyped( KeyEvent ke ) {
		// not implemented yet
	}

	/**
	 * Method to get invoked whenever a key is pressed.
	 */
	public void keyPressed( KeyEvent ke ) {
		if ( ke.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			setVisible( false );
			dispose();
		}
	}

	/**
	 * Method to get invoked whenever a component is removed from the dialog.
	 */
	public void componentRemoved( ContainerEvent ce ) {
		removeKeyAndContainerListenerRecursively( ce.getChild() );
	}

	/**
	 * This method gets the component passed to it and registers it and all its
	 * child components with the key listener, so that pressing Escape closes
	 * the dialog.
	 */
	private void addKeyAndContainerListenerRecursively( Component c ) {
		// Removing before adding keeps a component from getting duplicate listeners if it is
		// visited twice, for example when re-added.
		c.removeKeyListener( this );
		c.addKeyListener( this );
		if ( c instanceof Container ) {
			Container cont = (Container) c;
			cont.removeContainerListener( this );
			cont.addContainerListener( this );

			// add listeners to all children, recursively
			Component[] children = cont.getComponents();
			int i;
			for ( i = 0; i < children.length; i++ ) {
				addKeyAndContainerListenerRecursively( children[ i ] );
			}
		}
	}

	/**
	 * This method handles the button event fired by the child button.
	 */
	public void actionPerformed( ActionEvent evt ) {
		// get rid of customizer
		if ( evt.getSource().equals( doneButton ) ) {
			// In read-only mode the Done button is relabelled Cancel, so its label decides whether
			// changes are applied or discarded.
			if (doneButton.getLabel().compareTo("Cancel") == 0) {
				dispose();
				return;
			}
			// else - inform all customization editor components that changes have been made
			informListeners();
		}

		// The dispose at the end also covers Done and a plain customizer, which fall through here
		// after notifying listeners.
		if ( customizer instanceof ExtendedCustomizerUI ) {
			boolean canClose = false;
			if ( evt.getSource().equals( okButton ) ) {
				try {
					// If canClose throws, OK still applies and closes, and Apply still applies, so
					// a failing customizer is never left stuck open.
					canClose = ((ExtendedCustomizerUI) customizer).canClose();
				}
				catch( Exception e ) {
					// close anyway if exception is thrown
					canClose = true;
				}
				if ( !canClose ) {
					return;
				}
				informListeners();
			}
			else if ( evt.getSource().equals( applyButton ) ) {
				// make sure customizer can be closed
				try {
					canClose = ((ExtendedCustomizerUI) customizer).canClose();
				}
				catch( Exception e ) {
					// apply anyway if exception is thrown
					canClose = true;
				}
				if ( canClose ) {
					informListeners();
				}
				return;
			}
			else if ( evt.getSource().equals( helpButton ) ) {
				// launch help
				// get the custom tag from the step library editor
				String tag = null;
				try {
					tag = ((ExtendedCustomizerUI)customizer).getHelpTag();
					HelpHandler.handleHelp(tag);
				} catch (IOException e) {
					messageBox.setText("Help not available");
					messageBox.setTitle("Help");

					// position it
					Point p = getLocation();
					p.translate(100,150);
					messageBox.setLocation(p);

					messageBox.show();
				}
				// Help keeps the dialog open; show brings it back to the front after any message
				// box.
				show();
				return;
			}
		}
		dispose();
	}

	/**
	 * Method to get invoked when key is released.
	 */
	public void keyReleased( KeyEvent ke ) {
		// not implemented yet	
	}
		
	/**
	 * This method informs listeners of operations on this object.
	 */
	public void informListeners() {
		
		// The loop synchronizes on the same vector addListener locks, so listeners cannot be added
		// while changes are being applied.
		Vector lst= listeners;
		// inform listeners one at a time
		synchronized(lst) {
			Enumeration e= listeners.elements();
			for(; e.hasMoreElements();) {
				WFCustomizerDialogEventListener listener= (WFCustomizerDialogEventListener) e.nextElement();
				listener.applyChanges( step );
			}
		}
	}

	/**
	 * This method layouts out the components on the panel. It calculates all the 
	 * presettings and then sets the positions of the children within the 
	 * parent component. 
	 */
	public void doLayout() {
		Insets ins = getInsets();

		Dimension bodySize = body.getPreferredSize();
		Dimension buttonSize = null;
		if ( customizer instanceof ExtendedCustomizerUI ) {
			buttonSize = cancelButton.getPreferredSize();
		}
		else {
			buttonSize = doneButton.getPreferredSize();
		}

		// Example with zero insets and a 200 by 100 body: width is 4+4+200 = 208, and with
		// 20-pixel buttons height is 5+5+5+100+20 = 135.
		int width = ins.left + hPad + hPad + ins.right + bodySize.width;
		int height = ins.top + vPad + vPad + vPad + ins.bottom + bodySize.height + buttonSize.height;

		int aPosX = ins.left + hPad;
		int aPosY = ins.top + vPad;
		body.setBounds( aPosX, aPosY, bodySize.width, bodySize.height );

		if ( customizer instanceof ExtendedCustomizerUI ) {
			// Buttons are right-aligned from the body width; with hPad 4 and 60-pixel buttons OK
			// sits at 200-16-48-240 = -104, so a narrow body pushes them off the left edge.
			aPosX = bodySize.width - 4 * hPad - 12 * hPad - 4 * buttonSize.width;
			// Vertical offset uses hPad twice, not vPad, so the button row starts 8 pixels below
			// the body.
			aPosY = ins.top + hPad + hPad + bodySize.height;

			okButton.setBounds( aPosX, aPosY, buttonSize.width, buttonSize.height );

			aPosX = bodySize.width - 3 * hPad - 9 * hPad - 3 * buttonSize.width;
			aPosY = ins.top + hPad + hPad + bodySize.height;

			applyButton.setBounds( aPosX, aPosY, buttonSize.width, buttonSize.height );

			aPosX = bodySize.width - 2 * hPad - 6 * hPad - 2 * buttonSize.width;
			aPosY = ins.top + hPad + hPad + bodySize.height;

			cancelButton.setBounds( aPosX, aPosY, buttonSize.width, buttonSize.height );

			aPosX = bodySize.width - 1 * hPad - 3 * hPad - 1 * buttonSize.width;
			aPosY = ins.top + hPad + hPad + bodySize.height;

			helpButton.setBounds( aPosX, aPosY, buttonSize.width, buttonSize.height );
		}
		else {
			// A single Done button is centred in the full dialog width.
			aPosX = (width - buttonSize.width) / 2;
			aPosY = ins.top + hPad + hPad + bodySize.height;

			doneButton.setBounds( aPosX, aPosY, buttonSize.width, buttonSize.height );
		}

		setSize( width, height );
	}
	
	/**
	 * Method to get invoked when a component is added to the dialog.
	 */
	public void componentAdded( ContainerEvent ce ) {
		addKeyAndContainerListenerRecursively( ce.getChild() );
	}

	/**
	 * This method gets the component passed to it and unregisters it and all
	 * its child components from the key listener.
	 */
	private void removeKeyAndContainerListenerRecursively( Component c ) {
		c.removeKeyListener( this );
		if ( c instanceof Container ) {
			Container cont = (Container) c;
			cont.removeContainerListener( this );
			
			// remove listeners from all children, recursively
			Component[] children = cont.getComponents();
			int i;
			for ( i = 0; i < children.length; i++ ) {
				removeKeyAndContainerListenerRecursively( children[ i ] );
			}
		}
	}
	
	
  /**
   * @param newVal boolean value to show whether or not applying changes
   *    from this Customizer is disabled
   */
	public void setReadOnly( boolean newVal ) {
		// An extended customizer disables OK and Apply, while a plain one relabels Done so
		// pressing it discards instead of applying.
		if ( newVal == true ) {
			if ( customizer instanceof ExtendedCustomizerUI ) {
				okButton.setEnabled(false);
				applyButton.setEnabled(false);
			}
			else {
				doneButton.setLabel("Cancel");
			}
		} else {
			if ( customizer instanceof ExtendedCustomizerUI ) {
				okButton.setEnabled(true);
				applyButton.setEnabled(true);
			}
			else {
				doneButton.setLabel("Done");
			}
		}
	}
}
