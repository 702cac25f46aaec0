package com.cisco.dialog.impl;

import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.dialog.RTPPort;
import com.cisco.dialog.RTPPortBridge;
import com.cisco.dialog.RTPPortManager;
import com.cisco.dialog.RTPProperties;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.repository.RepositoryException;
import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfg;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.admin.system.SystemParamsNotifier;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * RTP port manager implementation.
 *
 * <p>The manager hands out the RTP ports of the media channels: each port
 * is an even port from the initial RTP port of the system parameters
 * configuration upwards, the next (odd) port being its RTCP port. A port
 * handed out is not handed out again before it is released.</p>
 *
 * <p>Recognized properties:</p>
 *
 * <ul>
 * <li><em>supported payload types</em> - property value name is
 * <code>com.cisco.dialog.codec</code>, a comma separated list of
 * payload type names (see {@link RTPProperties.Payload}).</li>
 * </ul>
 */
public final class RTPPortManagerImpl extends RTPPortManager implements Mnemonics, LogLevels {
    // Managed resources (set by constructor)
    private final SubsystemApp subsystem;
    private final ConfigProperties config;
    private final Log log;
    private final RTPPortBridge bridge;

    // State
    private int initial = -1;
    private int[] payloads = new int[0];
    private final TreeSet used = new TreeSet();
    private int state;
    /**
     * True until the constructor ends; resetState keeps the state at 1 meanwhile.
     */
    private boolean constructing = true;

    /**
     * Constructs an RTP port manager.
     *
     * @param subsystem the subsystem for this manager.
     * @param ldapCfg the LDAP configuration.
     * @param config the configuration properties.
     * @param services the services.
     * @throws WFException on configuration errors.
     * @throws SecurityException if an RTP port manager is already defined.
     */
    public RTPPortManagerImpl(final SubsystemApp subsystem,
                              final LDAPConfig ldapCfg,
                              final ConfigProperties config,
                              final Services services)
    throws WFException, SecurityException {
        super();
        log = Log.getLog("RTPPORT_MGR");
        this.subsystem = subsystem;
        this.config = config;
        // subsystem must be set first, because resetState calls subsystem.resetState() when the
        // state moves from 0 to 1.
        resetState();
        // Registers this instance as the manager; the returned bridge builds the ports handed out
        // by getPort.
        bridge = RTPPortManager.setManager(this);
        try {
            initLDAPConfig(ldapCfg);
            initConfig();
        }
        finally {
            // Runs even when configuration fails, so the state leaves 1 (it becomes 3 if no port
            // or no payload type was set).
            constructing = false;
            resetState();
        }
    }

    /**
     * Reads the initial RTP port from the system parameters configuration
     * and follows its changes.
     *
     * @param ldapCfg the LDAP configuration.
     * @throws WFSubsystemException if the configuration cannot be read.
     */
    private void initLDAPConfig(LDAPConfig ldapCfg) throws WFSubsystemException {
        try {
            final SystemParamsConfig spc = new SystemParamsConfig();
            try {
                // Follows later changes of the system parameters; failures there are only logged,
                // as the callback cannot throw.
                spc.addNotifier(new SystemParamsNotifier() {
                    public void updated(SystemParamsConfig spc) {
                        try {
                            setInitialPort(spc.getSystemParams());
                        }
                        catch (Exception e) {
                            log.log("RTPPORT_LDAP_CFG_ERROR", new Object[] { e });
                        }
                    }
                    public void failure() {
                        log.log("RTPPORT_LDAP_CFG_MONITOR_FAIL", new Object[] { null });
                    }
                });
            }
            catch (MonitoringNotSupportedException e) {
                // Without monitoring the initial port is still read once below, but its changes
                // are not followed.
                log.log("RTPPORT_LDAP_CFG_MONITOR_FAIL", new Object[] { e });
            }
            setInitialPort(spc.getSystemParams());
        }
        catch (RepositoryException e) {
            log.log("RTPPORT_LDAP_CFG_ERROR", new Object[] { e });
            // Only a failure to read the system parameters fails construction.
            throw new WFSubsystemException("unable to load system parameters config table", e);
        }
    }

    /**
     * Sets the initial RTP port; an invalid port (or no system parameters)
     * leaves the manager out of service.
     */
    private synchronized void setInitialPort(SetSystemParamsCfg sysCfg) {
        int port = (sysCfg == null) ? -1 : sysCfg.getRTPPort();
        // Allows 1 to 0xFFFE (65534), so an even RTP port and its RTCP port (port + 1) fit below
        // 65536.
        if (port <= 0 || port > 0xFFFE) {
            log.log("INVALID_RTPPORT", new Object[] { new Integer(port),
                new IllegalArgumentException("invalid initial RTP port: " + port) });
            initial = -1;
        }
        else
            initial = port;
        // An invalid port sets initial to -1, which makes the state 3.
        resetState();
    }

    /**
     * Reads the supported payload types.
     */
    public synchronized void initConfig() {
        List l = new ArrayList();
        // Names are split at commas and spaces; an empty list leaves no payload types and the
        // state at 3.
        StringTokenizer st = new StringTokenizer(config.getProperty("com.cisco.dialog.codec", true), ", ");
        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            int payload = RTPProperties.Payload.fromString(name);
            // 0 marks an unknown name; it is logged and skipped.
            if (payload == 0)
                log.log("INVALID_PAYLOAD_TYPE", new Object[] { name });
            else
                l.add(new Integer(payload));
        }
        payloads = new int[l.size()];
        for (int i = 0; i < payloads.length; i++)
            payloads[i] = ((Integer) l.get(i)).intValue();
        log.log("INSTALLED_PAYLOAD_TYPES", new Object[] { l });
        resetState();
    }

    /**
     * Returns the lowest free RTP port from the initial port, or
     * <code>null</code> if the manager is out of service or all ports are
     * in use.
     */
    public synchronized RTPPort getPort(boolean reception) {
        if (initial < 0)
            return null;
        // Rounds an odd initial port up to even, e.g. 5001 gives 5002 with RTCP on 5003.
        int port = initial + (initial & 1);
        // Steps by 2 over even ports only; the highest one handed out is 65534, with RTCP on
        // 65535.
        while (port < 0xFFFF && used.contains(new Integer(port)))
            port += 2;
        // Every even port from the start up is in use.
        if (port >= 0xFFFF)
            return null;
        used.add(new Integer(port));
        return bridge.newInstance(port);
    }

    public synchronized void release(RTPPort port) {
        // Frees the port number only; releasing a port not in use has no effect.
        used.remove(new Integer(port.getRTPPort()));
    }

    public synchronized int[] getRTPPayload() {
        // A copy, so callers cannot change the manager's list.
        return payloads.clone();
    }

    public final int getState() {
        return state;
    }

    /**
     * State is 1 while constructing, 2 when an initial port and at least
     * one payload type are configured, 3 otherwise. The subsystem is notified only when the value
     * changes.
     */
    private synchronized void resetState() {
        final int old = state;
        if (constructing)
            state = 1;
        else
            state = (initial >= 0 && payloads.length > 0) ? 2 : 3;
        // The subsystem is told only of a real change, not on every recomputation.
        if (old != state) {
            if (log.isEnabled(DEBUG))
                log.debug(DEBUG, "RTP Port Manager: " + WFSubsystem.STATE.toString(old) + " -> " + WFSubsystem.STATE.toString(state));
            subsystem.resetState();
        }
    }
}
