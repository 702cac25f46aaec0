/*
 * Holds the settings used to open a directory connection: context factory, referral mode,
 * authentication type, provider URL, principal, credentials and server type. setInitialContextEnv
 * fills every field in one call and returns the same instance so calls can be chained. Each string
 * field also has its own public setter. Server type has only a private setter, so outside code can
 * change it only through setInitialContextEnv.
 */
package com.cisco.wf.libraries.directory.generic;

import com.cisco.log.Log;
import com.cisco.wf.libraries.directory.DirPropertiesManager;
import com.cisco.wfapi.WFException;

/**
 * Holds the initial environment values for a directory connection.
 */
public class DirConnectionEnv
{   
	/**
	 * A log is fetched from the DirPropertiesManager singleton each time an instance is created.
	 */
	Log  tLog = DirPropertiesManager.getInstance().getLog();
	
	private String initialContextFactory;
	private String referral;
	private String securityAuthentication;
	private String providerURL;
	
	private String securityPrincipal;
	private String securityCredentials;

	/**
	 * This stays 0 until setInitialContextEnv runs. CCNDirUser uses object class "user" when the
	 * value is 3 and "InetOrgPerson" otherwise.
	 */
	private int    dirServerType;


	public DirConnectionEnv() throws WFException {
	}

	/**
	 * Overwrites all seven fields, including credentials and server type. Any argument passed as
	 * null replaces an earlier value with null.
	 */
	public DirConnectionEnv setInitialContextEnv (
		  String initContextFactory
		, String autoReferral
		, String authentication
		, String url
		, String principal
		, String credentials
		, int serverType
		) 
	{
		initialContextFactory   = initContextFactory;
		referral                = autoReferral;
		providerURL             = url;
		securityAuthentication  = authentication;
		securityPrincipal       = principal;
		securityCredentials     = credentials;
		dirServerType           = serverType;
		
		return this;
	}

	public void setInitialContextFactory(String initContextFactory){
		initialContextFactory = initContextFactory;
	}
	
	public String getInitialContextFactory(){
		return initialContextFactory;
	}
		
	public void setReferral(String autoReferral){
		referral = autoReferral;
	}
	
	public String getReferral(){
		return referral;
	}
	
	public void setSecurityAuthentication(String authentication){
		securityAuthentication = authentication;
	}
	
	public String getSecurityAuthentication(){
		return securityAuthentication;
	}    
	
	public void setProviderURL(String url){
		providerURL = url;
	}
	
	public String getProviderURL(){
		return providerURL;
	}
	
	public void setSecurityPrincipal(String dn){
		securityPrincipal = dn;
	}
	
	public String getSecurityPrincipal(){
		return securityPrincipal;
	}    
	
	public void setSecurityCredentials(String password){
		securityCredentials = password;
	}
	
	public String getSecurityCredentials(){
		return securityCredentials;
	}	
	
	public int getDirServerType(){
        return dirServerType;
    }
	
    private void setDirServerType(int serverType){
        dirServerType = serverType;
    }


}
