package com.cisco.wfframework.editor;

import com.cisco.wfapi.util.MessageBox;
import com.cisco.wfframework.domain.WFDomainFrameworkInterface;
import com.cisco.wfframework.editor.ui.wfc.Form1;

import java.awt.Frame;

/**
 * This class is used as a way to invoke the editor and set up any per-domain customization.
 * 
 */
public class WFEditor {
	/**
	 * Main method for the Call Flow Editor.
	 * 
	 * @param args command line arguments
	 */
	public static void main( java.lang.String[] args ) {
		// keep the default domain
		main( null, args );
	}
	
	/**
	 * This method accepts a domain to be used for the editor.
	 * 
	 * @param domain WFEditorDomain to be used
	 * @param args command line arguments
	 */
	public static void main( WFEditorDomain domain, java.lang.String[] args ) {
		try {
			// run finalizers on exit
			Runtime.getRuntime().addShutdownHook( new Thread() { public void run() { System.runFinalization(); } } );

			// The domain name below is read through WFDomainFrameworkInterface, so a domain set
			// here must also implement that interface, which WFEditorDomain guarantees.
			System.out.println( "Cisco Customer Response Application Editor started" );
			
			// set domain if passed
			if ( domain != null )
				WFEditorFramework.instance().setDomain( domain );
			
			// display domain
			System.out.println( "Domain: " + ((WFDomainFrameworkInterface) WFEditorFramework.instance().getDomain()).getName() );

			// start the show
			Form1.main( args );
		}
		catch( Exception e ) {
			// Ordinary exceptions are only printed and do not call exit, so the finally message
			// still prints and the method returns normally.
			System.out.println( e );
		}
		catch( Throwable e ) {
			// catch free-floating errors too
			e.printStackTrace();
			
			// Only a missing class gets a dialog; any other Throwable just prints its trace before
			// exiting with -1.
			if ( e instanceof NoClassDefFoundError )
				MessageBox.display( new Frame(), "Error", "Editor cannot proceed. Class Definition Not Found: " + e.getMessage() );
			System.exit(-1);
		}
		finally {
			System.out.println( "Cisco Customer Response Application Editor stopped" );
		}
	}
}
