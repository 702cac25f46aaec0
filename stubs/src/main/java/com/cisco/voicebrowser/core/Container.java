/*
 * Stands in for the VoiceXML interpreter (com.cisco.voicebrowser), a separate component the voice
 * browser subsystem runs VoiceXML sessions in.
 */
package com.cisco.voicebrowser.core;

import com.cisco.dialogservices.DialogParameters;
import com.cisco.util.VBLog;
import com.cisco.voicebrowser.io.TextInput;
import com.cisco.voicebrowser.io.TextOutput;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * The process-wide part of the browser: settings, logs, the directory relative document
 * addresses start from, and the default dialog parameters of the sessions. A platform installs
 * its subclass as the shared instance.
 */
public abstract class Container {

    /** the shared instance */
    protected static Container container = null;

    protected VBLog cLog;
    protected VBLog textLog;
    protected TextOutput tout;
    protected TextInput tin;
    protected PropConfig cfg;

    private int state = -1;
    private URL currentPathURI;
    private File tempDir;
    private DialogParameters defaultParams = new DialogParameters();

    public static Container getInstance() {
        return container;
    }

    /**
     * @return -1 before init, 0 while initialising, 1 when ready, 2 when destroyed
     */
    public int getState() {
        return state;
    }

    protected void setState(int state) {
        this.state = state;
    }

    public VBLog getContainerLog() {
        return cLog;
    }

    public URL getCurrentPathURI() {
        return currentPathURI;
    }

    protected void setCurrentPathURI(File dir) throws IOException {
        currentPathURI = dir.getCanonicalFile().toURI().toURL();
    }

    /**
     * Sets the directory the temporary files of the sessions (recordings) go to.
     */
    protected void initTempGenerator(String dir) {
        tempDir = new File(dir);
    }

    /**
     * Reads the default dialog parameters of the sessions from the settings.
     */
    protected void intiDefaultProperties() {
        defaultParams.setParam("barge.in",
            Boolean.valueOf(cfg.getParameter("com.cisco.voicebrowser.bargein", "true")));
        defaultParams.setParam("no.input.timeout",
            Integer.valueOf(cfg.getParameter("com.cisco.voicebrowser.timeout", "5000")));
        defaultParams.setParam("interdigit.timeout",
            Integer.valueOf(cfg.getParameter("com.cisco.voicebrowser.interdigittimeout", "3000")));
        defaultParams.setParam("term.timeout",
            Integer.valueOf(cfg.getParameter("com.cisco.voicebrowser.termtimeout", "0")));
    }

    /**
     * Reads the key that ends DTMF input (none when set empty).
     */
    protected void initDTMFPreProcess() {
        String termchar = cfg.getParameter("com.cisco.voicebrowser.termchar", "#");
        defaultParams.setParam("term.char", new Character(termchar.length() > 0 ? termchar.charAt(0) : '\0'));
    }

    /**
     * @return the dialog parameters every session starts with
     */
    public DialogParameters getDefaultParams() {
        return defaultParams;
    }
}
