package com.cisco.wfframework.repository.configuration.engine;

import com.cisco.wfframework.repository.LDAPConstants;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.AbstractConfigurationUIFrame;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationReader;
import com.cisco.wfframework.repository.object.LDAPBackedupObjectRepository;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** User interface for engine configuration data held in an LDAP directory.
    This class executes stand-alone.

 */
public class LDAPEngineConfigurationUI extends AbstractConfigurationUIFrame implements ActionListener, LDAPConstants {
	// display strings double as the stored values
	protected String[] booleanChoices = {"True", "False"};
	/**
	 * Field and list rows are added to the 11-row grid in declaration order, so reordering the add
	 * calls reorders the form.
	 */
	protected LabelFieldPair RMIportNum = new LabelFieldPair(this, "RMI Port Number");
	protected LabelListPair  RMIRegistry = new LabelListPair(this, "RMI Registry Enabled", booleanChoices, booleanChoices);
	protected LabelFieldPair maxTasks = new LabelFieldPair(this, "Max Tasks / Engine");
	protected LabelFieldPair maxSteps = new LabelFieldPair(this, "Max Steps / Application");
	protected LabelListPair  debugMode = new LabelListPair(this, "Debug", booleanChoices, booleanChoices);
	// the workflow repository "location"
	protected LabelFieldPair workflowReposURL = new LabelFieldPair(this, "Application Repository URL");
	protected LabelFieldPair workflowReposIdent = new LabelFieldPair(this, "Application Repository Identity");
	protected LabelFieldPair workflowReposCredent = new LabelFieldPair(this, "Application Repository Credent"); //pw sensitive
	protected String[] dirChoices = {
		"DCL", "Active Directory", "Netscape", "Other"};
	// server type codes matching dirChoices, in the same order
	protected String[] dirChoiceValues = {
		Integer.toString(1), Integer.toString(3),
		Integer.toString(2), Integer.toString(0)};
	/**
	 * Choices show directory names but getValue returns the matching code from dirChoiceValues, so
	 * both arrays must stay the same length and order.
	 */
	protected LabelListPair  workflowServerType = new LabelListPair(this, "LDAP Server Type", dirChoices, dirChoiceValues);
	protected LabelFieldPair hostname = new LabelFieldPair(this, "Engine Hostname");
	protected Button saveBtn = new Button("OK");
	protected Button quitBtn = new Button("Cancel");
	// data for config i/o
	protected String targetURL = null;
	protected String targetProfile = null;
	protected String targetIdent = null;
	protected String targetCredent = null;
	protected LDAPEngineConfiguration eCfg = null;

	public LDAPEngineConfigurationUI() {
		super("Engine Config (LDAP)");

		// layout
		setLayout(new GridLayout(11, 1, 3, 3));
		add(RMIportNum);
		add(RMIRegistry);
		add(maxTasks); add(maxSteps);
		add(debugMode);
		add(workflowReposURL);
		add(workflowReposIdent);
		add(workflowReposCredent);
		add(workflowServerType);
		add(hostname);

		// buttons
		Panel btnPnl = new Panel(new FlowLayout());
		btnPnl.add(saveBtn); btnPnl.add(quitBtn);
		add(btnPnl);
		addWindowListener(this);
		// btn listeners
		saveBtn.addActionListener(this);
		quitBtn.addActionListener(this);
		// size, placement
		pack();
		Dimension dim = getSize();
		// Height comes from pack(); only the width is forced, then the frame is centred using the
		// adjusted size.
		dim.width = 600; // fixed width
		setSize(dim);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		setLocation((screenSize.width / 2) - (frameSize.width / 2), 
					(screenSize.height / 2) - (frameSize.height / 2));
	}

	/** read in ini and load the present configuration; on failure show
	    an error and rethrow */
	public void customizeUsingINI(String filename) throws Exception {
		try {
			// attempt to read ini. if not present, throw.
			INILDAPConfigurationReader iniCfg = new INILDAPConfigurationReader();
			iniCfg.readFile(filename);
			targetURL = validateURLBase(iniCfg.getURLBase()) +
		iniCfg.getDirContext();
			targetProfile = iniCfg.getProfile();
			targetIdent = iniCfg.getLDAPIdentity();
			targetCredent = iniCfg.getLDAPCredentials();
			// got it? good. now attempt to read.
			eCfg = new LDAPEngineConfiguration(targetURL, targetIdent, targetCredent);
			// The profile is created before being selected and loaded, so a first run against an
			// empty directory still has an entry to load.
			eCfg.createProfile(targetProfile);
			eCfg.setProfile(targetProfile);
			eCfg.load(true);
			// if we get here, ini is okay.
			// bind
			RMIportNum.setValue(Integer.toString(eCfg.getRMIPort()));
			// Boolean.toString gives "true"/"false" while the list values are "True"/"False";
			// setByValue matches across that case difference.
			RMIRegistry.setByValue(new Boolean(eCfg.getRMIRegistry()).toString());
			maxTasks.setValue(Integer.toString(eCfg.getMaxTasks()));
			maxSteps.setValue(Integer.toString(eCfg.getMaxSteps()));
			debugMode.setByValue(new Boolean(eCfg.getDebug()).toString());
			// workflow repository.
			// if not set, then present us with the default, i.e. same base as 
			// the ini url.
			String reposLoc = eCfg.getWFRepositoryURL();
			if (reposLoc.equals("")) { // not set
				// guess. 
				String reposURL = 
			    iniCfg.getURLBase() + "/ou=default" + ", ou=workflows" + ", " + iniCfg.getDirContext();
				workflowReposURL.setValue(reposURL);
			} else {
				workflowReposURL.setValue(reposLoc);
			}
			String reposIdent = eCfg.getWFRepositoryIdentity();
			// All three repository fields test reposLoc, so when no URL is stored the identity and
			// credentials are taken from the ini even if they are stored.
			if (reposLoc.equals("")) { // not set
				// again, guess. use systemIdent
				String reposURL = iniCfg.getLDAPIdentity();
				workflowReposIdent.setValue(reposURL);
			} else {
				workflowReposIdent.setValue(reposIdent);
			}
			String reposCredent = eCfg.getWFRepositoryCredentials();
			if (reposLoc.equals("")) { // not set
				// again, guess. use systemCredent
				String reposURL = iniCfg.getLDAPCredentials();
				workflowReposCredent.setValue(reposURL);
			} else {
				workflowReposCredent.setValue(reposCredent);
			}
			String serverTypeText = Integer.toString(eCfg.getWFRepositoryServerType());
			workflowServerType.setByValue(serverTypeText);
			hostname.setValue(eCfg.getHostname());
		} catch (Exception excpt) {
			// Any read or bind failure is shown and then rethrown, so main exits without showing
			// the frame.
			MsgDialog err = 
				new MsgDialog(this, this, 
					"Setup failed: error during read of present config: " +
					excpt.getMessage());
			err.show();
			throw excpt;
		}
	}

	/** hand the new data to the implementation class for writes */
	public void writeConfiguration() throws Exception {
		try {
			// Each value is parsed as it is set; a non-numeric port or count throws before save(),
			// so nothing is written.
			eCfg.setDebug(new Boolean(debugMode.getValue()));
			eCfg.setHostname(hostname.getValue());
			eCfg.setMaxSteps(new Integer(maxSteps.getValue()));
			// The field shows the engine's total (fixed tasks, licensed ports and the stored
			// additional tasks); only the additional part is stored.
			eCfg.setMaxTasks(new Integer(maxTasks.getValue()).intValue() - eCfg.getMaxTasks() + eCfg.getAdditionalTasks());
			eCfg.setRMIPort(new Integer(RMIportNum.getValue()));
			eCfg.setRMIRegistry(new Boolean(RMIRegistry.getValue()));
			eCfg.setWFRepositoryURL(workflowReposURL.getValue());
			eCfg.setWFRepositoryIdentity(workflowReposIdent.getValue());
			eCfg.setWFRepositoryCredentials(workflowReposCredent.getValue());
			// Stores the numeric code behind the chosen directory name, not its label.
			eCfg.setWFRepositoryServerType(new Integer(workflowServerType.getValue()));
			eCfg.save();
			// success?
			MsgDialog msg = 
				new MsgDialog(this, this, 
							  "Engine configuration for " + eCfg.getProfile() + " saved");
			msg.show();
			
			// This is a sanity check for the entered values of the Application Repository location.
			// if we cannot read from this location, let's warn the user.
			validateWFRepository(eCfg.getWFRepositoryURL(), eCfg.getWFRepositoryIdentity(), eCfg.getWFRepositoryCredentials());
			
		} catch (Exception excpt) {
			MsgDialog err = new MsgDialog(this, this, excpt.getMessage());
			err.show();
			throw excpt;
		}
	}
	
	private void validateWFRepository(String url, String ident, String credent) {
		try {
			LDAPBackedupObjectRepository lbor = new LDAPBackedupObjectRepository(url, ident, credent);
			// Listing objects is only a reachability check; the result is discarded.
			lbor.listObjects();
		} catch (RepositoryException excpt) {
			MsgDialog err = new MsgDialog(this, this,
			"Warning: Cannot validate Application repository: " + excpt.getMessage());
			err.show();
		}
	}

	/** Assure that the url base ends with a slash */
	private String validateURLBase(String urlBase) {
		String retVal = null;
		if (!urlBase.endsWith("/")) {
			retVal = urlBase+"/";
		} else {
			retVal = urlBase;
		}
		return retVal;
	}

	/** reads the given ini file, or the default one if none is given,
	    and shows the frame until it is closed. */
	public static void main(String[] argv) {
		LDAPEngineConfigurationUI ui = new LDAPEngineConfigurationUI();
		try {
			if (argv.length == 0) {
				ui.customizeUsingINI("/usr/wfavvid/ccndir.ini");
			} else {
				ui.customizeUsingINI(argv[0]);
			}
			ui.show();
			// Holds the main thread until actionPerformed calls notify on this frame after OK or
			// Cancel.
			synchronized (ui) {
				try {
					// block until it's time to die
					ui.wait();
				} catch (InterruptedException excpt) {}
			}
		} catch (Exception excpt) {
		}
		// disposing the frame and the dialogs it owns lets the program end
		ui.dispose();
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			if (evt.getSource() == saveBtn) {
				writeConfiguration();
			}
			// Reached after Cancel or a successful save; a failed save throws past it, so the
			// frame stays open for correction.
			setVisible(false);	    
			synchronized (this) {
				notify();
			}
		} catch (Exception excpt) {
			// the error has already been shown in a dialog
		}
	}

}
