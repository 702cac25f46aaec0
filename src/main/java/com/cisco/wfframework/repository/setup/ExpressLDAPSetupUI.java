/*
 * Dialog for editing the express LDAP setup values held by an ExpressLDAPSetup object, els.
 * customizeFromINI builds els from a file, reads the INI values and copies them into the fields.
 * On OK the fields are copied back into els and committed, then a message is shown. After a
 * successful OK or a Cancel the dialog hides and notifies the thread waiting in main, which then
 * exits. The server type is an int code in els but a string value in the list.
 */
package com.cisco.wfframework.repository.setup;

import com.cisco.wfframework.repository.LDAPConstants;
import com.cisco.wfframework.repository.configuration.AbstractConfigurationUIFrame;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public class ExpressLDAPSetupUI extends AbstractConfigurationUIFrame
 							    implements ActionListener, LDAPConstants {

	// Constructor. Build the entire dialog, but don't show it.
	public ExpressLDAPSetupUI() {
		super("Engine LDAP Express Setup");
		
		// Add cancel and OK buttons
		Panel btnPnl = new Panel();
		// saveBtn is labelled OK and quitBtn Cancel.
		btnPnl.add(saveBtn);
		btnPnl.add(quitBtn);	
		saveBtn.addActionListener(this);
		quitBtn.addActionListener(this);
		
		// Nine rows: eight label pairs plus the button panel. Adding a field requires changing
		// this count.
		setLayout(new GridLayout(9, 1, 3, 3));
		
		add(ldapHostname);
		add(ldapPortnum);
		add(ldapIdent);
		add(ldapCredent);
		add(ldapBaseCtx);
		add(ldapServerType);
		add(engineHostname);
		add(engineProfile);
		add(btnPnl);
		
		addWindowListener(this);
		pack();

		// Make sure the initial window is large enough
		Dimension dim = getSize();
		dim.width = 600;
		setSize(dim);

		//Place window in the center of the screen.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		setLocation(screenSize.width / 2 - frameSize.width / 2,
					screenSize.height / 2 - frameSize.height / 2);
	}
	
	/**
	 * If pushing or committing throws, only the error message is shown. The dialog stays visible
	 * and the waiting thread is not notified, so the user can correct the values and press OK
	 * again. Cancel just hides and notifies.
	 */
	public void actionPerformed(ActionEvent evt) {
		try {
			if (evt.getSource()==saveBtn) {
				pushUItoELS();
				els.commit();
				MsgDialog err = new MsgDialog(this, this,
					"Express setup completed");
				err.show();
			}
			setVisible(false);
			synchronized (this) {
				notify();
			}
		}
		
		catch (Exception excpt) {
			MsgDialog err =
				new MsgDialog(this, this, "Error " + excpt.toString()
							  + " " + excpt.getMessage());
			err.show();
		}
	}

	public void customizeFromINI(String filename) {
		try {
			// els is replaced on every call. On IOException pullUIfromELS is skipped and the
			// fields keep their current values.
			els = new ExpressLDAPSetup(filename);
			els.customizeFromINI();
			pullUIfromELS();
		}
		catch (IOException excpt) {}
	}
	
	protected void pushUItoELS() {
		els.setLDAPHostname(ldapHostname.getValue());
		els.setLDAPPortNumber(ldapPortnum.getValue());
		els.setLDAPIdentity(ldapIdent.getValue());
		els.setLDAPCredentials(ldapCredent.getValue());
		els.setLDAPBaseContext(ldapBaseCtx.getValue());
		els.setEngineHostname(engineHostname.getValue());
		els.setEngineProfile(engineProfile.getValue());
		
		// The list holds the numeric code as a string, so selecting "Active Directory" yields "3",
		// parsed to 3.
		els.setLDAPServerType(new Integer(ldapServerType.getValue()));
	}
	
	protected void pullUIfromELS() {
		ldapHostname.setValue(els.getLDAPHostname());
		ldapPortnum.setValue(els.getLDAPPortNumber());
		ldapIdent.setValue(els.getLDAPIdentity());
		ldapCredent.setValue(els.getLDAPCredentials());
		ldapBaseCtx.setValue(els.getLDAPBaseContext());
		engineHostname.setValue(els.getEngineHostname());
		engineProfile.setValue(els.getEngineProfile());

		// Maps the int code to a list value. Any code outside 1 to 3 selects "0" (Other); for
		// example, 7 shows as Other.
		switch (els.getLDAPServerType()) {
			case 1:
				ldapServerType.setByValue("1");
				break;
			case 2:
				ldapServerType.setByValue("2");
				break;
			case 3:
				ldapServerType.setByValue("3");
				break;
			default:
				ldapServerType.setByValue("0");
		}
	}

	protected LabelFieldPair ldapHostname = new LabelFieldPair(this, "LDAP Directory hostname");
	protected LabelFieldPair ldapPortnum = new LabelFieldPair(this, "LDAP Directory port number");
	protected LabelFieldPair ldapIdent = new LabelFieldPair(this, "LDAP Directory user (DN)");
	protected LabelFieldPair ldapCredent = new LabelFieldPair(this, "LDAP Directory password");
	protected LabelFieldPair ldapBaseCtx = new LabelFieldPair(this, "LDAP Base Context");
	protected LabelFieldPair engineHostname = new LabelFieldPair(this, "Engine hostname");
	protected LabelFieldPair engineProfile = new LabelFieldPair(this, "Engine Profile Name");

	// Directory type codes: 1 = DC Directory, 3 = Active Directory, 2 = Netscape, 0 = Other
	protected String[] dirChoices = {"DC Directory", "Active Directory", "Netscape", "Other"};
	/**
	 * Indexed in parallel with dirChoices: the label at index i stores the value at index i.
	 * Because the order is not numeric, Active Directory is 3 and Netscape is 2.
	 */
	protected String[] dirChoiceValues = {Integer.toString(1),
								  Integer.toString(3),
								  Integer.toString(2),
								  Integer.toString(0)};
	protected LabelListPair ldapServerType = new LabelListPair(this, "LDAP Server Type",
									 dirChoices, dirChoiceValues);

	// Buttons
	protected Button saveBtn = new Button("OK");
	protected Button quitBtn = new Button("Cancel");

	/**
	 * Shared by pullUIfromELS, pushUItoELS and the commit in actionPerformed.
	 */
	protected ExpressLDAPSetup els = null;
	protected String iniFilename;

	public static void main(String[] argv) {
		ExpressLDAPSetupUI ui = new ExpressLDAPSetupUI();
		// With no argument the built-in default INI path is used.
		if (argv.length == 0) {
			ui.customizeFromINI("/usr/wfavvid/ccndir.ini");
		}
		else {
			ui.customizeFromINI(argv[0]);
		}
		ui.show();
		
		synchronized (ui) {
			try {
				// Returns after a successful OK or a Cancel; the exit code is 0 in either case.
				ui.wait();
			}
			catch (InterruptedException excpt) {}
		}
		
		System.exit(0);
	}
}
