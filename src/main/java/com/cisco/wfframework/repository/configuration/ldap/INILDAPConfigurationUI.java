/*
 * Presents the LDAP settings of an INI file in an AWT frame, lets the user edit them and writes
 * them back. customizeFromINI loads the file into an INILDAPConfiguration, splits its URL base
 * into host and port, and fills the fields. The OK button copies the fields back into that same
 * configuration object and saves it, so customizeFromINI must run before OK is pressed. Either
 * button hides the frame and notifies its monitor, which releases the thread that main_noexit
 * parks in wait.
 */
package com.cisco.wfframework.repository.configuration.ldap;

import com.cisco.wfframework.repository.LDAPConstants;
import com.cisco.wfframework.repository.configuration.AbstractConfigurationUIFrame;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;

/** 
 * This class provides an GUI presentation of the ccndir.ini configuration
 * data structure.
 */
public class INILDAPConfigurationUI extends AbstractConfigurationUIFrame 
implements ActionListener, LDAPConstants {
    protected LabelFieldPair   ldapHostname = new LabelFieldPair(this,
            "LDAP Directory hostname");
    protected LabelFieldPair   ldapPortnum = new LabelFieldPair(this,
            "LDAP Directory port number");
    protected LabelFieldPair   ldapIdent = new LabelFieldPair(this,
            "LDAP Directory user (DN)");
    protected LabelFieldPair   ldapCredent = new LabelFieldPair(this,
            "LDAP Directory password",true);
    protected LabelFieldPair ldapBaseCtx = new LabelFieldPair(this,
            "LDAP Base Context");
    protected LabelFieldPair engineProfile = new LabelFieldPair(this,
            "Engine Profile Name");

    /**
     * Display names for the server type list; dirChoiceValues holds the matching type code at the
     * same index, so the two arrays must be kept in step.
     */
    protected String[] dirChoices
    = { "DC Directory", "Active Directory", "Netscape", "Other" };

    // server type codes matching dirChoices
    protected String[] dirChoiceValues
    = { Integer.toString(1), 
            Integer.toString(3),
            Integer.toString(2),
            Integer.toString(0) 
    };

    protected LabelListPair ldapServerType = new LabelListPair(this,
            "LDAP Server Type", dirChoices, dirChoiceValues);
    protected LabelFieldPair   iniFilename = new LabelFieldPair(this,
    "INI Filename");

    // Buttons
    protected Button saveBtn = new Button("OK");
    protected Button quitBtn = new Button("Cancel");

    // LDAP connection info
    protected INILDAPConfiguration ilc = null;

    public INILDAPConfigurationUI() {
        super("ccndir.ini");

        // Assemble the final frame layout

        Panel btnPnl = new Panel();
        btnPnl.add(saveBtn);
        btnPnl.add(quitBtn);
        saveBtn.addActionListener(this);
        quitBtn.addActionListener(this);

        // Nine rows, one component each, filled in the order added, so the button panel sits above
        // the INI filename row.
        this.setLayout(new GridLayout(9,1,3,3));
        this.add(ldapHostname);
        this.add(ldapPortnum);
        this.add(ldapIdent);
        this.add(ldapCredent);
        this.add(ldapBaseCtx);
        this.add(engineProfile);
        this.add(ldapServerType);
        this.add(btnPnl);
        this.add(iniFilename);

        this.addWindowListener(this);

        // pack sets the height from the components, then the width is fixed at 600 pixels and the
        // frame is centred on the screen using that final size.
        this.pack();
        Dimension dim = this.getSize();
        dim.width = 600;
        this.setSize(dim);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        this.setLocation(
                (screenSize.width/2) - (frameSize.width/2),
                (screenSize.height/2) - (frameSize.height/2)
        );
    }

    /** 
     * Read an existing (presumably) ccndir.ini file and set the UI
     * components to the current values.
     * @param filename java.lang.String the INI filename
     */
    public void 
    customizeFromINI(String filename) {
        this.iniFilename.setValue(filename);

        try {
            this.ilc = new INILDAPConfiguration(filename);
            this.ilc.load();

            // An empty URL entry lists no URL, so there is none to ask for.
            String oldURLBase       = (this.ilc.getNumURLS() > 0) ? this.ilc.getURLBase() : "";
            int    ipBeginPos       = Math.min(oldURLBase.indexOf("//") + 2, oldURLBase.length());
            int    ipEndPos         = oldURLBase.lastIndexOf(":");
            if (ipEndPos < ipBeginPos) {
                ipEndPos = oldURLBase.length();
            }
            int    portBeginPos     = Math.min(ipEndPos + 1, oldURLBase.length());

            this.ldapHostname.setValue(oldURLBase.substring(ipBeginPos, ipEndPos));
            this.ldapPortnum .setValue(oldURLBase.substring(portBeginPos));
            this.ldapIdent   .setValue(this.ilc.getLDAPIdentity());
            this.ldapCredent .setValue(this.ilc.getLDAPCredentials());
            this.ldapBaseCtx .setValue(this.ilc.getDirContext());
            this.engineProfile .setValue(this.ilc.getProfile());

            // Codes 1, 3 and 2 select their own list entry; any other code selects "0", the
            // "Other" entry.
            switch (this.ilc.getLDAPServerType()) {
                case 1:
                    this.ldapServerType.setByValue("1");
                    break;

                case 3:
                    this.ldapServerType.setByValue("3");
                    break;

                case 2:
                    this.ldapServerType.setByValue("2");
                    break;

                default:
                    this.ldapServerType.setByValue("0");
                    break;
            }//switch
        } catch (IOException excpt) {
            // A missing file is not reported, and every field except the filename keeps its blank
            // value.
            if (excpt instanceof FileNotFoundException) {
                ;
            } else {
                MsgDialog    err = 
                    new MsgDialog(this, this, 
                            "Could not read existing INI File " + excpt.getMessage());
                err.show();

                excpt.printStackTrace();
            }//end else
        }//end catch
    }//end customizeFromINI

    /**
     * Both buttons end up here, but only OK writes. If writing throws, the exception is dropped
     * before the frame is hidden or notified, so the frame stays open and a thread waiting in
     * main_noexit stays blocked.
     */
    public void actionPerformed(ActionEvent evt) {
        try {
            if (evt.getSource() == this.saveBtn) {
                this.writeConfiguration();
            }
            this.setVisible(false);
            // if called from another object that is blocking
            // the caller thread, release the block
            synchronized(this) {
                this.notify();
            }
        } catch (Exception excpt) {
            ;
        }
    }

    /** write to ini
     */
    protected void 
    writeConfiguration() throws Exception {
        try {
            this.ilc.setURLBase ("ldap://" + ldapHostname.getValue() + ":"
                    + ldapPortnum.getValue());
            this.ilc.setDirContext(ldapBaseCtx.getValue());
            this.ilc.setProfile(engineProfile.getValue());
            this.ilc.setLDAPIdentity(ldapIdent.getValue());
            this.ilc.setLDAPCredentials(ldapCredent.getValue());
            // The list value is one of the codes in dirChoiceValues; a value that does not parse
            // as an integer ends up in the catch below.
            this.ilc.setLDAPServerType(new Integer(ldapServerType.getValue()).intValue());
            this.ilc.save();

            MsgDialog res =
                new MsgDialog(this,this,iniFilename.getValue()+" saved");
            res.show();
        } catch (Exception excpt) {
            // Shows the error to the user, then rethrows it so actionPerformed keeps the frame
            // open.
            new MsgDialog(this,this,excpt.getMessage()).show();
            throw excpt;
        }
    }//end writeConfiguration

    /**
     * @param argv[]
     */
    public static void main(String argv[]) {
        INILDAPConfigurationUI.main_noexit(argv);
        System.exit(0);
    }

    /**
     * Invokes INILDAPConfigurationUI but does not System.exit when
     * it terminates.
     * @param argv[] 
     */
    public static void main_noexit(String argv[]) {
        INILDAPConfigurationUI ui = new INILDAPConfigurationUI();
        // With no argument the default INI path is used; otherwise the first argument names the
        // file.
        if (argv.length==0)
            ui.customizeFromINI("/usr/wfavvid/ccndir.ini");
        else
            ui.customizeFromINI(argv[0]);
        ui.show();
        // block this thread until the frame notifies it
        synchronized(ui) {
            try {
                ui.wait();
            } catch (InterruptedException excpt) {;} 
        }//synch
    }//end main_noexit
}//INILDAPConfigurationUI
