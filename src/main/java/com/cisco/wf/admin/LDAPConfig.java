package com.cisco.wf.admin;

import com.cisco.wf.admin.http.HttpTrigConfig;
import com.cisco.wf.admin.iaq.LDAPIAQWebConfig;
import com.cisco.wf.subsystems.ged125.Constants;
import com.cisco.wf.subsystems.ged125.RemoteSubsystemGED125;
import com.cisco.wf.subsystems.email.RemoteSubsystemEMail;
import com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttpIntf;
import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;

import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The configuration facade of the administration classes and the subsystems: the directory
 * settings of the ini file (see LDAPConfigLite), the engine configuration stored in the
 * directory (historical reporting database, RMI registry of the engine), the remote interfaces
 * of the subsystems running in the engine, and the configuration objects of the applications,
 * each in its context below "ou=&lt;profile&gt;, ou=configurations" of the CCN Apps base.
 */
public class LDAPConfig extends LDAPConfigLite
{
    /** context of the configurations of the application subsystems **/
    protected static final String TOP_CONTEXT = "ccnwfapp";

    /** contexts of the telephony applications, as TeleAppConfig names them **/
    protected static final String TELEAPP_TOP_CONTEXT = "Applications";
    protected static final String TELEAPP_CONTEXT = "TeleApps";

    protected static final String HTTP_CONTEXT = "wfHTTP";
    protected static final String VOICE_CONTEXT = "wfVoice";
    protected static final String JTAPI_CONTEXT = "wfJTAPI";
    protected static final String GED125_CONTEXT = "wfGED125";
    protected static final String GED125_ROUTE_CONTEXT = "wfGED125Routes";
    protected static final String GED125_SCRIPT_CONTEXT = "wfGED125Scripts";
    protected static final String TAPI_PORT_GROUP_CONTEXT = "wfTAPIPortGroups";

    /** RMI names of the remote subsystems, as their binders use them **/
    protected static final String RMI_JTAPI = RemoteSubsystemJTAPI.class.getName();
    /**
     * A literal, not derived from RemoteSubsystemEMail, so it must match the binder's name exactly
     * as spelled.
     */
    protected static final String RMI_EMAIL = "com.cisco.wf.subsystems.email.RemoteSubsystemEmail";

    private LDAPEngineConfiguration engineCfg = null;

    public LDAPConfig()
    {
        super();
    }

    /* **********************************************************************
     *            Engine configuration                                       *
     * ********************************************************************* */

    /**
     * The engine configuration of this profile, loaded on first use. A failed load is printed;
     * the historical reporting settings, read from the engine's properties file, are still
     * available then.
     */
    protected synchronized LDAPEngineConfiguration getEngineConfiguration()
    {
        // Set before load(), so a failed load still leaves it set, and later calls return it
        // without retrying. Only a failing constructor leaves it null, and that case is retried on
        // the next call.
        if (engineCfg == null)
        {
            try
            {
                // The directory URL is the LDAP URL followed by "/" and the CCN Apps base.
                engineCfg = new LDAPEngineConfiguration(getLDAP_URL() + "/" + getCCNAPPS_BASE(),
                                                        getMGR_DN(), getMGR_PW());
                engineCfg.setProfile(getCCNAPPS_PROFILE());
                engineCfg.load();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return engineCfg;
    }

    public String getHistJDBCDriver() { return getEngineConfiguration().getHistJDBCDriver(); }

    public String getHistURL() { return getEngineConfiguration().getHistURL(); }

    public String getHistUID() { return getEngineConfiguration().getHistUID(); }

    public String getHistPWD() { return getEngineConfiguration().getHistPWD(); }

    public String getHistServerURL() { return getEngineConfiguration().getHistServerURL(); }

    public String getHistServerUID() { return getEngineConfiguration().getHistServerUID(); }

    /**
     * @param returnEncrypted true for the password as stored, false for it decrypted
     */
    public String getHistServerPWD(boolean returnEncrypted)
    {
        return getEngineConfiguration().getHistServerPWD(returnEncrypted);
    }

    /* **********************************************************************
     *            Remote subsystems                                          *
     * ********************************************************************* */

    /**
     * Looks a remote subsystem up in the RMI registry of the engine, on the engine's (first)
     * host name and RMI port of the engine configuration.
     * @return the remote object, or null when the engine or the subsystem cannot be reached
     */
    protected Remote lookupRemote(String serviceName)
    {
        try
        {
            LDAPEngineConfiguration cfg = getEngineConfiguration();
            String host = null;
            // The host name may list several hosts separated by ';', and only the first is used.
            // With no token the host stays null, which LocateRegistry takes as the local host.
            StringTokenizer st = new StringTokenizer(cfg.getHostname(), ";");
            if (st.hasMoreTokens())
                host = st.nextToken().trim();
            return LocateRegistry.getRegistry(host, cfg.getRMIPort()).lookup(serviceName);
        }
        catch (Exception e)
        {
            // AdminTrace.debug may be null. Every failure, including a null engine configuration,
            // ends here as null.
            if (AdminTrace.debug != null && AdminTrace.debug.isEnabled())
                AdminTrace.debug.println("LDAPConfig: no remote " + serviceName + " => " + e);
            return null;
        }
    }

    public RemoteSubsystemJTAPI getRemoteSubsystemJTAPI()
    {
        // The cast is outside the try, so a remote of another type throws ClassCastException to
        // the caller.
        return (RemoteSubsystemJTAPI) lookupRemote(RMI_JTAPI);
    }

    public RemoteSubsystemGED125 getRemoteSubsystemGED125()
    {
        return (RemoteSubsystemGED125) lookupRemote(Constants.RMI_SERVICE_NAME);
    }

    public RemoteSubsystemHttpIntf getRemoteSubsystemHttp()
    {
        return (RemoteSubsystemHttpIntf) lookupRemote(RemoteSubsystemHttpIntf.SERVICE_NAME);
    }

    public RemoteSubsystemEMail getRemoteSubsystemEMail()
    {
        return (RemoteSubsystemEMail) lookupRemote(RMI_EMAIL);
    }

    public RemoteRsrcMgr getRemoteSubsystemRsrcMgr()
    {
        return (RemoteRsrcMgr) lookupRemote(RemoteRsrcMgr.SERVICE_NAME);
    }

    /* **********************************************************************
     *            Configuration objects of the applications                  *
     * ********************************************************************* */

    /**
     * An AspConfig on the given contexts of this profile.
     */
    protected AspConfig createAspConfig(String topContext, String context) throws RepositoryException
    {
        // A new AspConfig on every call. Profile and subcontexts together choose the directory
        // context.
        AspConfig ac = new AspConfig(this);
        ac.rp.setProfile(getCCNAPPS_PROFILE());
        ac.rp.setSubcontexts(new String[] { topContext, context });
        return ac;
    }

    public TeleAppConfig createTeleAppConfig() throws RepositoryException
    {
        // Telephony applications use their own top context, not TOP_CONTEXT.
        return new TeleAppConfig(createAspConfig(TELEAPP_TOP_CONTEXT, TELEAPP_CONTEXT),
                                 TELEAPP_TOP_CONTEXT, TELEAPP_CONTEXT, iniFilename);
    }

    public HttpTrigConfig createHttpTrigConfig() throws RepositoryException
    {
        return new HttpTrigConfig(this, createAspConfig(TOP_CONTEXT, HTTP_CONTEXT));
    }

    public VoiceConfig createVoiceConfig() throws RepositoryException
    {
        return new VoiceConfig(createAspConfig(TOP_CONTEXT, VOICE_CONTEXT));
    }

    /**
     * @param name name of the JTAPI configuration, e.g. "iaqjtapi"
     */
    public JtapiConfig createJtapiConfig(String name) throws RepositoryException
    {
        return new JtapiConfig(createAspConfig(TOP_CONTEXT, JTAPI_CONTEXT), name);
    }

    public GED125Config createGED125Config() throws RepositoryException
    {
        return new GED125Config(createAspConfig(TOP_CONTEXT, GED125_CONTEXT));
    }

    public GED125RouteConfig createGED125RouteConfig() throws RepositoryException
    {
        return new GED125RouteConfig(createAspConfig(TOP_CONTEXT, GED125_ROUTE_CONTEXT));
    }

    public TAPIPortGroupConfig createTAPIPortGroupConfig() throws RepositoryException
    {
        return new TAPIPortGroupConfig(createAspConfig(TOP_CONTEXT, TAPI_PORT_GROUP_CONTEXT));
    }

    /**
     * The ICD configuration of agents, skills, resource groups and CSQs, kept in the
     * historical reporting database of the engine configuration.
     */
    public LDAPIAQWebConfig createLDAPIAQWebConfig()
    {
        return new LDAPIAQWebConfig(this);
    }

    /**
     * @return a GED125RouteConfigItem for each configured route
     */
    public Vector getAllGED125Routes() throws RepositoryException
    {
        // One config object is reused; each item is built from the getters right after its own
        // load.
        GED125RouteConfig cfg = createGED125RouteConfig();
        String[] names = cfg.getConfigNames();
        Vector routes = new Vector();
        for (int i = 0; i < names.length; i++)
        {
            // A name whose load returns false is skipped.
            if (cfg.loadConfiguration(names[i]))
            {
                routes.addElement(new GED125RouteConfigItem(cfg.getRouteAddress(), cfg.getDNIS(),
                        cfg.getDefaultWfname(), cfg.getTimeout(), cfg.getPreRouted(),
                        cfg.getInitialWfName()));
            }
        }
        return routes;
    }

    /**
     * @return a GED125ScriptConfigItem for each configured VRU script
     */
    public Vector getAllGED125Scripts() throws RepositoryException
    {
        // Scripts have no create method of their own; the config is made here on the script
        // context.
        GED125ScriptConfig cfg = new GED125ScriptConfig(createAspConfig(TOP_CONTEXT, GED125_SCRIPT_CONTEXT));
        String[] names = cfg.getConfigNames();
        Vector scripts = new Vector();
        for (int i = 0; i < names.length; i++)
        {
            if (cfg.loadConfiguration(names[i]))
            {
                scripts.addElement(new GED125ScriptConfigItem(cfg.getScriptID(), cfg.getWfname()));
            }
        }
        return scripts;
    }
}
