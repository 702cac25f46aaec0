/*
 * Runs the engine's LDAP setup from the command line, first making sure the parent directories of
 * the file path in argv[0] exist. With "-auto" as the second argument it configures itself
 * unattended from the INI file. Otherwise it shows a small dialog for choosing Express or Manual
 * setup. The main thread waits on the dialog's monitor until actionPerformed, on the event thread,
 * stores the choice in a static field and notifies it. A non-zero result delays exit by 30
 * seconds.
 */
package com.cisco.wfframework.repository.setup;

import com.cisco.wfframework.repository.configuration.AbstractConfigurationUIFrame;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfigurationUI;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationUI;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class EngineLDAPSetup extends AbstractConfigurationUIFrame
							 implements ActionListener {

	protected static final String expStr = "Express";
	protected static final String manStr = "Manual";
	protected static final String[] setupMethods = {expStr, manStr};
	
	protected LabelListPair setupType = new LabelListPair(this, "Setup Type",
												setupMethods, setupMethods);
	protected Button okBtn = new Button("OK");
	protected Button cancelBtn = new Button("Cancel");
	
	/**
	 * Static so the static setup helpers can read it once the dialog closes: a setupMethods entry
	 * on OK, "Cancel" otherwise, and empty until a button is pressed.
	 */
	protected static String choice = "";

	public EngineLDAPSetup() {
		super("Engine LDAP Setup");
		
		// Add cancel and OK buttons
		Panel btnPnl = new Panel();
		btnPnl.add(okBtn);
		btnPnl.add(cancelBtn);	
		okBtn.addActionListener(this);
		cancelBtn.addActionListener(this);
		
		setLayout(new GridLayout(2, 1, 3, 3));
		
		add(setupType);
		add(btnPnl);
		
		addWindowListener(this);
		pack();

		// Make sure the initial window is large enough
		Dimension dim = getSize();
		// Only the width is forced after pack; the packed height is kept.
		dim.width = 600;
		setSize(dim);
		
		//Place window in the center of the screen.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		// Centres the frame: a 1920x1080 screen and a 600x200 frame give location (660, 440).
		setLocation(screenSize.width / 2 - frameSize.width / 2,
					screenSize.height / 2 - frameSize.height / 2);
	}
	
	public void actionPerformed(ActionEvent evt) {
		// The choice is recorded before notify so that setupManual reads the final value as soon
		// as its wait returns.
		setVisible(false);
		if (evt.getSource()==okBtn)
			choice = setupType.getValue();
		else
			choice = "Cancel";
		
		// notify needs this object's monitor, the same one setupManual waits on.
		synchronized (this) {
			notify();
		}
	}
	
	private static boolean createParentDirs(String pathname) {
		File file = new File(pathname);
		String parentPath = file.getParent();
		// No parent component: the file lives in the current directory
		if (parentPath == null)
			return true;
		File parentDir = new File(parentPath);
		
		// The mkdirs result is ignored; success is judged by whether the directory exists
		// afterwards, so an already existing directory also returns true.
		parentDir.mkdirs();
		if (parentDir.exists() && parentDir.isDirectory())
			return true;
		else
			return false;
	}
	
	public static void main(String[] argv) {
		int exitCode = 0;
		
		if (!createParentDirs(argv[0])) {
			System.out.println("Unable to create parent directories: " + argv[0]);
			System.exit(-1);
		}

		// The flag is only recognised as the second argument: "setup.ini -auto" takes the
		// unattended route.
		if ((argv.length > 1) && argv[1].equals("-auto")) // determine if automatic setup.
			exitCode = setupAuto(argv);
		else
			exitCode = setupManual(argv);
		
		if (exitCode != 0) {
			try {
				// setupManual always returns 0, so only a failed automatic setup reaches this
				// pause.
				Thread.sleep(30000);   // Sleep 30s upon error
			}
			catch (InterruptedException excpt) {}
		}

		System.exit(exitCode);
	}

	private static int setupManual(String[] argv) {
		int retVal = 0;
		
		EngineLDAPSetup ui = new EngineLDAPSetup();
		
		ui.show();
		
		synchronized (ui) {
			try {
				// Blocks until an OK or Cancel press notifies.
				ui.wait();
			}
			catch (InterruptedException excpt) {}
		}
		
		// Cancel matches neither branch, so nothing runs and 0 is returned.
		if (choice.equals(expStr)) {
			// Call the express setup method
			ExpressLDAPSetupUI.main(argv);
		} else if (choice.equals(manStr)) {
			// INI LDAP configuration runs before the engine configuration.
			INILDAPConfigurationUI.main_noexit(argv);
			LDAPEngineConfigurationUI.main(argv);
		}

		return retVal;
	}

	private static int setupAuto(String[] argv) {
		int retVal = 0;
		
		try {
			// Loads values from the INI file named by argv[0], replaces the engine hostname with
			// this machine's name, and commits. Any exception becomes exit code 1.
			ExpressLDAPSetup els = new ExpressLDAPSetup(argv[0]);
			els.customizeFromINI();
			els.setEngineHostname(determineHostname());
			els.commit();
		} catch (Exception excpt) {
			retVal = 1;
			System.out.println(excpt);
			excpt.printStackTrace();
		}
		
		return retVal;
	}
	
	private static String determineHostname() {
		// Kept as the result when the local host name cannot be resolved.
		String hostname = "localhost";
		
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException excpt) {}
		
		return hostname;
	}
}
