package com.cisco.wfframework.repository.configuration.engine;

/**
 * Configuration interface for the engine.
 * For each configuration parameter there is a set and a get method.
 */
public interface EngineConfiguration {

    /**
     * Set the RMI port for the agent URL/
     * @param port port number.
     */
    void setRMIPort(int port);
    /** Get the RMI port for the agent URL.
     * @return the port number.
     */
    int getRMIPort();


    /**
     * Start an Internal RMI registry with this agent.
     * @param on true/false
     */
    void setRMIRegistry(boolean on);

    /** Check if we start an internal RMI Registry for this agent.
     * @return true/false
     */
    boolean getRMIRegistry();

    /**
     * Set the maximum number of workflow engine steps. 
     * @param maxsteps steps
     */
    void setMaxSteps(int maxsteps);
    
    /**
     * Get the maximum number of workflow engine steps. 
     * @return maxsteps steps
     */
    int getMaxSteps();
    
    
    /**
     * Set the debug mode in the WF engine.
     * @param debug true/false
     */
    void setDebug(boolean debug);
    
    /**
     * Check the debug mode in the WF engine.
     * @return  true/false
     */
    boolean getDebug();
    
    /**
     * Set the workflow Repository URL.
     * @param url repository URL.
     */
    void setWFRepositoryURL(String url);
    /**
     * Get the workflow Repository URL.
     * @return the URL associated to the repository.
     */
    String getWFRepositoryURL();



    /**
     * Set the workflow Repository identity.
     * @param identity General repository identity.
     */
    void setWFRepositoryIdentity(String identity);
    /**
     * Get the workflow Repository identity.
     * @return the General identity associated to the repository.
     */
    String getWFRepositoryIdentity();
    
    /**
     * Set the workflow Repository Credentials.
     * @param credentials General Repository credentials.
     */
    void setWFRepositoryCredentials(String credentials);
    
    /**
     * Get the workflow Repository Credentials.
     * @return the General credentials associated to the repository.
     */
    String getWFRepositoryCredentials();



    /**
     * Types of connectors to the workflow repository.
     * @param type
     */
    void setWFRepositoryServerType(int type);
    /**
     * Get the workflow Repository type
     * @return the repository type
     */
    int getWFRepositoryServerType();


    /**
     * Store the engine maximum number of tasks in the engine configuration.
     * @param maxTasks maximum number of tasks.
     */
    void setMaxTasks(int maxTasks);
    /**
     * Get the maximum number of tasks for the engine.
     * @return the maximum number of tasks.
     */
    int getMaxTasks();



    /** 
     * Get the default maximum number of tasks for the engine if not
     * defined in the configuration.
     * @return the maximum number of tasks.
     */
    int getDefaultMaxTasks();

    /**
     * set the hostname for this VM.
     * @param hostname
     */
    
    void setHostname(String hostname);

    /**
     * Get the hostname for this VM
     * @return  hostname
     */
    String getHostname();




    


}
