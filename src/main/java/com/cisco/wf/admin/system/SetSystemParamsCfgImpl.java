package com.cisco.wf.admin.system;

/**
 * Provides a light weight data ops object for system params related operations.
 */
public class SetSystemParamsCfgImpl implements SetSystemParamsCfg{

    private String systemPromptDir = null;
    private String userPromptDir = null;
    private String systemGrammarDir = null;
    private String userGrammarDir = null;
    /**
     * Overwritten by the constructor, so this default is only ever seen if that assignment is
     * removed.
     */
    private int rtpPort = 16384;

    /**
     * Constructor that takes in system prompt , user prompt , system grammar , user grammar directory locations
     * and the rtpPort. All its arguments are mandatory, hence can't be null.
     * @param sysPromptDir System prompt directory location
     * @param userPromptDir User prompt directory location
     * @param sysGrammarDir System grammar directory location
     * @param userGrammarDir User grammar directory location
     * @param rtpPort RTPPort for Voice application
     */
    public SetSystemParamsCfgImpl(String sysPromptDir, String userPromptDir,
            String sysGrammarDir, String userGrammarDir, int rtpPort){
        // All four directories must be non-null at construction; an empty string still passes.
        if(sysPromptDir == null || userPromptDir == null
                || sysGrammarDir == null || userGrammarDir == null)
            throw new IllegalArgumentException("Arguments to constructor can't be null");
        // Zero and negative ports are rejected here, but setRTPPort applies no such check.
        if(rtpPort <= 0)
            throw new IllegalArgumentException("rtpPort has to be greater than 0");
        this.systemPromptDir = sysPromptDir;
        this.userPromptDir = userPromptDir;
        this.systemGrammarDir = sysGrammarDir;
        this.userGrammarDir = userGrammarDir;
        this.rtpPort = rtpPort;
    }

    /**
     * Retrieves the location of the system prompt directory.
     * @return the system prompt directory.
     */
    public String getSystemPromptDirectory(){
        return this.systemPromptDir;
    }

    /**
     * Retrieves the location of the user prompt directory.
     * @return the user prompt directory
     */
    public String getUserPromptDirectory(){
        return this.userPromptDir;
    }

    /**
     * Retrieves the location of the system grammar directory
     * @return System grammar directory
     */
    public String getSystemGrammarDirectory(){
        return this.systemGrammarDir;
    }

    /**
     * Retrieves the location of the user grammar directory
     * @return User grammar directory
     */
    public String getUserGrammarDirectory(){
        return this.userGrammarDir;
    }

    /**
     * Retrieves the rtp port field
     * @return an int representing the rtpPort.
     */
    public int getRTPPort(){
        return this.rtpPort;
    }

    /**
     * Sets the location of the system prompt directory.
     * @param promptDir The prompt directory.
     */
    public void setSystemPromptDirectory(String promptDir){
        // Setters accept null, so the constructor's non-null rule holds only until a setter is
        // called.
        this.systemPromptDir = promptDir;
    }

    /**
     * Sets the location of the user prompt directory.
     * @param promptDir The prompt directory.
     */
    public void setUserPromptDirectory(String promptDir){
        this.userPromptDir = promptDir;
    }

    /**
     * Sets the location of the system grammar directory
     * @param sysGrammarDir The system grammar directory
     */
    public void setSystemGrammarDirectory(String sysGrammarDir){
        this.systemGrammarDir = sysGrammarDir;
    }

    /**
     * Sets the location of the user grammar directory
     * @param userGrammarDir The user grammar directory
     */
    public void setUserGrammarDirectory(String userGrammarDir){
        this.userGrammarDir = userGrammarDir;
    }

    /**
     * Sets the rtp port field
     * @param port the rtp port.
     */
    public void setRTPPort(int port){
        // No range check here, so any int, including zero or negative, can be stored.
        this.rtpPort = port;
    }

}


/* :tabSize=4:indentSize=4:noTabs=true:folding=explicit:collapseFolds=1: */
