package com.cisco.wf.subsystems.edbs;

import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.core.RMIManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The enterprise database subsystem: it keeps a pool of JDBC connections per configured data
 * source, which the DB steps check connections out of and back into, and serves the
 * administration of the data sources over RMI (RemoteSubsystemEDBS).
 * <p>
 * The data sources are read from a properties file in the working directory,
 * SubsystemEDBS.properties unless the init parameter CONFIG_FILE names another: "datasources"
 * lists their names, and each name has its JDBC "url", "user", "password" and the most
 * connections its pool opens ("maxConnections"). A refresh reads the file again.
 */
public class SubsystemEDBS extends WFGenericSubsystem {

    static final String CONFIG_FILE_PARAM = "CONFIG_FILE";
    static final String DEFAULT_CONFIG_FILE = "SubsystemEDBS.properties";
    static final int DEFAULT_MAX_CONNECTIONS = 5;

    /**
     * Set only after init has read the data sources, and cleared only by destroy of the same
     * subsystem.
     */
    private static SubsystemEDBS instance = null;

    private WFTracingLog trace = null;
    private String configFile = DEFAULT_CONFIG_FILE;
    /** data source name -> EDBSConnectionPool */
    private final Hashtable pools = new Hashtable();
    private RemoteSubsystemEDBSImpl remote = null;

    /**
     * @return The started subsystem, or null when it is not running.
     */
    public static SubsystemEDBS instance() {
        return instance;
    }

    public String getInfo() {
        return "Database Subsystem";
    }

    public void init() throws WFSubsystemException {
        trace = getContainer().addTracingService("SS_EDBS");
        String file = getConfig().getInitParameter(CONFIG_FILE_PARAM);
        if (file != null) {
            configFile = file;
        }
        try {
            refresh();
        } catch (IOException e) {
            trace.Trace(WFTracingLog.ERROR, "EDBS_CONFIG_FAILURE", "File=" + configFile + ",Exception=" + e);
            // A file that cannot be read takes the subsystem out of service; init then fails
            // before anything is bound.
            setState(STATE_OUT_OF_SERVICE);
            throw new WFSubsystemException("unable to read the data sources from " + configFile, e);
        }
        instance = this;
        initRemote();
        setState(STATE_IN_SERVICE);
    }

    /**
     * Exports the admin interface and binds it in the engine's registry, when the engine's RMI
     * side runs.
     */
    private void initRemote() throws WFSubsystemException {
        RMIManager rmi = RMIManager.instance();
        // Without the engine's registry the subsystem still goes into service, only without the
        // admin interface.
        if (rmi.getRegistry() == null) {
            return;
        }
        try {
            remote = new RemoteSubsystemEDBSImpl(this);
            rmi.bind(RemoteSubsystemEDBS.SERVICE_NAME, remote);
        } catch (RemoteException e) {
            trace.Trace(WFTracingLog.ERROR, "EDBS_RMI_FAILURE", "Exception=" + e);
            throw new WFSubsystemException("unable to bind " + RemoteSubsystemEDBS.SERVICE_NAME, e);
        }
    }

    public void destroy() {
        if (remote != null) {
            // Unbound first, so no admin call reaches a pool while it closes.
            RMIManager.instance().unbind(RemoteSubsystemEDBS.SERVICE_NAME, remote);
            remote = null;
        }
        synchronized (pools) {
            // Free connections close now; checked-out ones close when their tasks check them in.
            for (Enumeration e = pools.elements(); e.hasMoreElements(); ) {
                ((EDBSConnectionPool) e.nextElement()).close();
            }
            pools.clear();
        }
        if (instance == this) {
            instance = null;
        }
        super.destroy();
    }

    /**
     * Checks out a connection of a data source for a task.
     * @return The connection, or null when the data source is unknown, its pool is exhausted or
     * its database cannot be reached.
     */
    public EDBSConnection checkoutConnection(String dsn, long taskId) {
        // Hashtable locks itself, so this lookup needs no lock on pools.
        EDBSConnectionPool pool = (EDBSConnectionPool) pools.get(dsn);
        if (pool == null) {
            trace.Trace(WFTracingLog.WARNING, "EDBS_UNKNOWN_DATASOURCE", "DataSource=" + dsn + ",Task=" + taskId);
            return null;
        }
        EDBSConnection con = pool.checkout(taskId);
        // The guard saves building the trace text when debug tracing is off.
        if (con != null && trace.isDebugTraceEnabled()) {
            trace.trace("Task:" + taskId + " checked out connection " + con.getInstance() + " of " + dsn);
        }
        return con;
    }

    /**
     * Hands a checked-out connection back to its pool.
     */
    public void checkinConnection(EDBSConnection con) {
        // Reads the task id before the pool's checkin resets it to -1; con must not be null.
        checkinConnection(con, con.taskId);
    }

    public void checkinConnection(EDBSConnection con, long taskId) {
        if (trace.isDebugTraceEnabled()) {
            trace.trace("Task:" + taskId + " checks in connection " + con.getInstance() + " of " + con.getDataSourceDSN());
        }
        con.pool.checkin(con);
    }

    // -------------------------------------------------------------------------
    // data source configuration
    // -------------------------------------------------------------------------

    private Properties readConfig() throws IOException {
        Properties props = new Properties();
        // A relative name is resolved against the working directory.
        FileInputStream in = new FileInputStream(configFile);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return props;
    }

    private Vector getNames(Properties props) {
        Vector names = new Vector();
        // Commas, spaces and tabs all separate names: "a, b\tc" gives a, b and c. A missing key
        // gives no names; a repeated name appears twice.
        StringTokenizer st = new StringTokenizer(props.getProperty("datasources", ""), ", \t");
        while (st.hasMoreTokens()) {
            names.addElement(st.nextToken());
        }
        return names;
    }

    /**
     * Replaces the pool of a data source by a new one with its current settings; the old pool
     * closes its connections as they come back.
     */
    private void replacePool(String name, Properties props) {
        EDBSConnectionPool pool = null;
        if (getNames(props).contains(name)) {
            int max = DEFAULT_MAX_CONNECTIONS;
            try {
                // A missing or non-numeric value leaves 5; blanks around it are trimmed, so " 7 "
                // gives 7.
                max = Integer.parseInt(props.getProperty(name + ".maxConnections", String.valueOf(max)).trim());
            } catch (NumberFormatException e) {
            }
            pool = new EDBSConnectionPool(name, props.getProperty(name + ".url"), props.getProperty(name + ".user"),
                                          props.getProperty(name + ".password"), max, trace);
        }
        EDBSConnectionPool old;
        synchronized (pools) {
            // Hashtable.put and remove return the replaced pool, so the swap and the lookup of the
            // old pool are one step under the lock.
            old = (EDBSConnectionPool) ((pool == null) ? pools.remove(name) : pools.put(name, pool));
        }
        if (old != null) {
            // Closed outside the lock, so checkouts of other data sources don't wait while its
            // free connections close.
            old.close();
        }
        trace.Trace(WFTracingLog.INFO, "EDBS_DATASOURCE_" + ((pool == null) ? "REMOVED" : "LOADED"), "DataSource=" + name);
    }

    /**
     * Reads the data sources again and renews every pool.
     */
    void refresh() throws IOException {
        Properties props = readConfig();
        Vector names = getNames(props);
        synchronized (pools) {
            // Names that have a pool but are no longer listed are added, so replacePool removes
            // their pools. The names are copied under the lock and replaced without it.
            for (Enumeration e = pools.keys(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                if (!names.contains(name)) {
                    names.addElement(name);
                }
            }
        }
        // Every pool is replaced, changed or not, so every data source opens new connections.
        for (int i = 0; i < names.size(); i++) {
            replacePool((String) names.elementAt(i), props);
        }
    }

    /**
     * Reads the data sources again and renews the pool of the one added or updated.
     */
    void refreshOnAddUpd(String dsName) throws IOException {
        replacePool(dsName, readConfig());
    }

    /**
     * Drops the pool of a deleted data source.
     */
    void refreshOnDel(String dsName) {
        // Empty properties list no data source, so replacePool only removes the pool.
        replacePool(dsName, new Properties());
    }

    /**
     * @return The names of the data sources.
     */
    Vector getDataSources() {
        Vector names = new Vector();
        synchronized (pools) {
            // Walked under the lock so a concurrent replacePool cannot change the table during the
            // enumeration.
            for (Enumeration e = pools.keys(); e.hasMoreElements(); ) {
                names.addElement(e.nextElement());
            }
        }
        return names;
    }

    /**
     * @return The statistics of each pool.
     */
    Vector getDBStatistics() {
        Vector stats = new Vector();
        synchronized (pools) {
            for (Enumeration e = pools.elements(); e.hasMoreElements(); ) {
                stats.addElement(((EDBSConnectionPool) e.nextElement()).getStatistics());
            }
        }
        return stats;
    }

    void resetDBStats() {
        synchronized (pools) {
            for (Enumeration e = pools.elements(); e.hasMoreElements(); ) {
                ((EDBSConnectionPool) e.nextElement()).resetStatistics();
            }
        }
    }
}
