package com.cisco.wfframework.editor.beans;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a customizer dialog when its window is closed from the title bar, discarding the
 * changes as the Cancel button does. It registers itself with the dialog when created.
 */
public class WFWindowCloser extends WindowAdapter {
	private WFCustomizerDialog dialog;

	/**
	 * @param dialog customizer dialog to close
	 */
	public WFWindowCloser( WFCustomizerDialog dialog ) {
		this.dialog = dialog;
		// Registering here means creating the closer is all a caller has to do; a second closer on
		// the same dialog would add a second listener.
		dialog.addWindowListener( this );
	}

	/**
	 * Hides and disposes the dialog without informing its listeners.
	 */
	public void windowClosing( WindowEvent e ) {
		dialog.setVisible( false );
		dialog.dispose();
	}
}
