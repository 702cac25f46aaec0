package com.cisco.wfapi.util;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationException;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfigurationReader;
import com.cisco.wfframework.repository.object.LDAPBackedupObjectRepository;
import com.cisco.wfframework.repository.object.ObjectRepositoryEntry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

/**
 * Loads applications from the application repository or application loader (file system).
 */
public class WorkflowRepository
{
    protected static final String PROTOCOL_PREFIX_FILE = "file://";

    protected static final String WORKFLOW_CLASS_FILTER = "com.cisco.wfframework.obj.WFWorkflow";

    private LDAPBackedupObjectRepository repository = null;

    /**
     * Constructs a WorkflowRepository using the ini file name supplied by
     * INILDAPConfigurationReader.
     *
     * @exception INILDAPConfigurationException
     * @exception ProviderUnavailableException
     * @exception RepositoryException
     * @exception IOException
     * @exception Exception
     */
    public WorkflowRepository() throws INILDAPConfigurationException, ProviderUnavailableException, RepositoryException, IOException, Exception
    {
        // Uses the ini file name that INILDAPConfigurationReader supplies by default.
        this(INILDAPConfigurationReader.getFilename());
    }

    /**
     * Constructs a WorkflowRepository from the ini file given.
     *
     * @param fileName Name of ini file
     * @exception INILDAPConfigurationException
     * @exception ProviderUnavailableException
     * @exception RepositoryException
     * @exception IOException
     * @exception Exception
     */
    public WorkflowRepository(String fileName) throws INILDAPConfigurationException, ProviderUnavailableException, RepositoryException, IOException, Exception
    {
        // Read the ini file
        INILDAPConfiguration iniLDAPCfg = new INILDAPConfiguration(fileName);
        iniLDAPCfg.load();

        // Now read the engine configuration
        String url = iniLDAPCfg.getURLBase();
        String ident = iniLDAPCfg.getLDAPIdentity();
        String credent = iniLDAPCfg.getLDAPCredentials();
        String appsDirCtx = iniLDAPCfg.getAppsDirContext();
        LDAPEngineConfiguration eCfg = new LDAPEngineConfiguration(url + "/" + appsDirCtx, ident, credent);
        eCfg.setProfile(iniLDAPCfg.getProfile());
        eCfg.load();

        // Now use the engine configuration data to create the setup data for the repository
        String rawURL = eCfg.getWFRepositoryURL();
        this.repository = new LDAPBackedupObjectRepository(rawURL, eCfg.getWFRepositoryServerType(), eCfg.getWFRepositoryIdentity(), eCfg.getWFRepositoryCredentials());

        // Limits the repository to objects recorded under the workflow class name, which both load
        // and listAllWorkflows then rely on.
        this.repository.setFilter(WORKFLOW_CLASS_FILTER);
    }

    /**
     * Returns the context definition of a application.
     * @param name Name of the workflow to be loaded 
     * @return WFContextDefinition or null if the workflow was not found
     * @exception WFException
     */
    public WFContextDefinition getWfContextDefinition(String name) throws WFException
    {
        // Any failure in load arrives as a WFException. A null result here means only that the
        // name was not found.
        WFWorkflow wf = load(name);

        if (wf == null)
            return null;

        return wf.getContextDefinition();
    }

    /**
     * Loads a application from the given string. The string represents a applications name or the name
     * of a file containing a workflow.
     *
     * @param strName Name of the application to be loaded or a file name if preceded with the file://
     * protocol prefix.
     * @return A workflow or null if the string represents a workflow that could not be found
     * @exception WFException
     */
    public WFWorkflow load(String strName) throws WFException
    {
        WFWorkflow workflow = null;
        
        try
        {
            if (strName.toLowerCase().startsWith(PROTOCOL_PREFIX_FILE))
            {
                // Load the application from the file system
                try
                {
                    String strFileName = strName.substring(PROTOCOL_PREFIX_FILE.length());
                    workflow = loadFromFile(strFileName);
                }
                catch (Exception e)
                {
                    // The original exception is not kept as the cause here. Only the outer wrapper
                    // below carries a cause, and that cause is this WFException.
                    throw new WFException("Failed to load application from the file system: " + strName);
                }
            }
            else
            {
                // Assume a detailed URL if the name parses as a URL.
                // Exceptions will be caught here if the string does not parse.
                try
                {
                    new URL(strName);
                    // A well-formed URL is not supported for loading.
                    throw new WFException("Application loading from a URL not supported: " + strName);
                }
                catch (MalformedURLException urle)
                {
                    if (this.repository == null)
                        throw new WFException("Repository not enabled. Failed to load application: " + strName);
                    
                    try
                    {
                        workflow = (WFWorkflow) this.repository.loadObject(strName);
                    }
                    catch (NoSuchObjectException e)
                    {
                        // A name that is not in the repository is not an error. It yields null,
                        // and getWfContextDefinition passes that null on to its caller.
                        workflow = null;
                    }
                    catch (RepositoryException e)
                    {
                        e.printStackTrace();
                        throw new WFException("Failed to load application from the repository: " + strName);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Every throwable from the block above ends up here, including the WFExceptions it
            // throws itself. The caller therefore always sees "Bad Script Or Internal Error", with
            // the first exception kept as the cause.
            e.printStackTrace(new PrintWriter(System.err));
            throw new WFException("Bad Script Or Internal Error", e);
        }

        return workflow;
    }

    /**
     * Loads a workflow from a file
     *
     * @param fileName Name of the file to be loaded
     * @return Workflow loaded
     * @exception ClassNotFoundException
     * @exception IOException
     */
    public static WFWorkflow loadFromFile(String fileName) throws ClassNotFoundException, IOException
    {
        FileInputStream file = new FileInputStream(fileName);
        ObjectInputStream stream = null;
        WFWorkflow workflow = null;
        
        try
        {
            stream = new ObjectInputStream(file);
            // The cast throws ClassCastException if the file holds an object that is not a
            // WFWorkflow.
            workflow = (WFWorkflow) stream.readObject();
        }
        finally
        {
            if (file != null)
                file.close();
        }
        
        return workflow;
    }

    /**
     * Lists all applications currently present in the application repository.
     */
    public String[] listAllWorkflows() throws WFException
    {
        // Lists ALL workflows in the repository
        ObjectRepositoryEntry[] tempList = null;
        try
        {
            tempList = this.repository.listObjects();
        }
        catch (RepositoryException e)
        {
            throw new WFException("Failed to list applications from the repository");
        }

        // A null or empty listing gives a null result, never a zero-length array, so callers must
        // check for null as main does.
        int LIST_SIZE = tempList != null ? tempList.length : 0;
        String retVal[] = (LIST_SIZE > 0) ? new String[LIST_SIZE] : null;
        for (int i = 0; i < LIST_SIZE; i++)
        {
            // Only the entry names are returned, in the order the repository lists them.
            retVal[i] = tempList[i].getName();
        }

        return retVal;
    }

    /**
     * Implement a simple test harness
     */
    public static void main(String[] argv)
    {
        System.out.println("Starting Application Repository");

        try
        {
            // argv[0] is the application name, and argv[1], if given, is the ini file. With no
            // arguments nothing beyond the banner is printed.
            if (argv.length > 0)
            {
                WorkflowRepository repos = null;

                if (argv.length > 1)
                    repos = new WorkflowRepository(argv[1]);
                else
                    repos = new WorkflowRepository();

                WFContextDefinition context = repos.getWfContextDefinition(argv[0]);
                Enumeration e = context.getNames();

                System.out.println("Context for application " + argv[0] + ":");
                while (e.hasMoreElements())
                {
                    String name = (String) e.nextElement();
                    System.out.print(name);
                    System.out.print(" ");
                    System.out.print(context.getValue(name) + " ");
                    System.out.println(context.getAttribute(name));
                }

                // Now list workflows
                System.out.println("Listing all applications");
                String[] wfs = repos.listAllWorkflows();
                if (wfs == null)
                {
                    System.out.println("No applications in repository.");
                }
                else
                {
                    for (int i = 0; i < wfs.length; i++)
                    {
                        System.out.println(wfs[i]);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
