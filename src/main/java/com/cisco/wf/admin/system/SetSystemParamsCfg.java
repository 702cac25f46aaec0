package com.cisco.wf.admin.system;

/**
 * Provides a light weight data ops object for system params related operations.
 */
public interface SetSystemParamsCfg{

    /**
     * Retrieves the location of the system prompt directory.
     */
    public String getSystemPromptDirectory();

    /**
     * Retrieves the location of the user prompt directory.
     */
    public String getUserPromptDirectory();

    /**
     * Retrieves the location of the system grammar directory
     */
    public String getSystemGrammarDirectory();

    /**
     * Retrieves the location of the user grammar directory
     */
    public String getUserGrammarDirectory();

    /**
     * Retrieves the rtp port field
     */
    public int getRTPPort();

    /**
     * Sets the location of the system prompt directory.
     */
    public void setSystemPromptDirectory(String promptDir);

    /**
     * Sets the location of the user prompt directory.
     */
    public void setUserPromptDirectory(String promptDir);

    /**
     * Sets the location of the system grammar directory
     */
    public void setSystemGrammarDirectory(String sysGrammarDir);

    /**
     * Sets the location of the user grammar directory
     */
    public void setUserGrammarDirectory(String useGrammarDir);

    /**
     * Sets the rtp port field
     */
    public void setRTPPort(int port);


}


/* :tabSize=4:indentSize=4:noTabs=true:folding=explicit:collapseFolds=1: */
