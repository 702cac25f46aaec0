/*
 * Stores and reads contact-queue configuration in an LDAP tree. It covers four kinds of record:
 * service desks (CSDs), skills, resource groups and agents ("resources"). Every operation shares
 * one LDAPRepository whose current folder is moved by setFilter before each read or write. New
 * records get numeric IDs from per-type counter objects kept in the IDs folder and handed out by
 * nextID. Agent reads are merged with per-agent parameters from AgentIAQConfiguration.
 * Resource-pool expressions ("RG:…" or "SK:…") are evaluated by scanning every stored agent.
 */
package com.cisco.wf.admin.iaq;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.LDAPRepository;
import com.cisco.repository.ldap.NoSuchObjectException;
import com.cisco.repository.ldap.ObjectAlreadyExistException;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wfframework.repository.LDAPFailProofOperations;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

public class LDAPIAQConfiguration {
    
    /**
     * Public type selectors passed to setFilter, getLDAPID, getID and nextID to choose the folder,
     * the name suffix and the ID counter for an operation.
     */
    public static final int TYPE_CSD =             1;
    public static final int TYPE_RESOURCE =        2;
    public static final int TYPE_SKILL =           3;
    public static final int TYPE_RESOURCE_GROUP =  4;
    /**
     * Private selector that only setFilter understands; it moves the repository into the IDs
     * folder that holds the counters.
     */
    private static final int TYPE_ID =              5;
    
    protected static final String DESCNAME_AT = "ciscoccnatdescname";
    protected static final String NUMERIC_ID_AT = "ciscoccnatnumericID";
    /**
     * Suffixes appended to a numeric ID to form an object name, so ID 7 is stored as "7-CSD",
     * "7-sk" or "7-rg"; agents get no suffix because they are keyed by user ID.
     */
    private static final String CSD_EXT = "-CSD";
    private static final String RESOURCE_EXT = "-rsrc";
    private static final String SKILL_EXT = "-sk";
    private static final String RG_EXT = "-rg";    
    /**
     * Folder names under the wfIAQ unit; initLdapConfigRepo writes the same names as literals, so
     * renaming a folder means changing both places.
     */
    private static final String CSD_FOLDER = "CSDs";
    private static final String RSRC_FOLDER = "resources";
    private static final String SKILL_FOLDER = "skills";
    private static final String ID_FOLDER = "IDs";
    private static final String RG_FOLDER = "RGs";   
    /**
     * Names of the counter objects in the IDs folder, one per numbered type; nextID maps each
     * TYPE_ selector to one of these.
     */
    private static final String ID_CSD = "ID-csd";
    private static final String ID_RSRC = "ID-rsrc";
    private static final String ID_SKILL = "ID-sk";
    private static final String ID_RG = "ID-rg";
    /**
     * Prefixes that evaluateExpression recognises in a resource-pool string: a resource-group
     * reference or a list of skill requirements.
     */
    private static final String RG_PREFIX = "RG:";
    private static final String SK_PREFIX = "SK:";
    
    /**
     * Attributes written on CSD objects by writeCSDData and read back by loadCSDData.
     */
    protected static final String RESOURCE_POOL_AT = "ciscoccnatresourcepool";
    protected static final String RESOURCE_CRIT_AT = "ciscoccnatresourceselectcriteria";
    protected static final String QUEUEALGO_AT = "ciscoccnatqueuealgorithm";
    protected static final String AUTOWORK_AT = "ciscoccnatautowork";
        
    /**
     * Attributes written on agent objects; the resource group is kept as text such as "Sales(72)",
     * and each skill entry as "name(level)-id".
     */
    protected static final String RESOURCE_GROUP_AT = "ciscoccnatresourcegroup";
    protected static final String AUTOAVAIL_AT = "ciscoccnatautoavailable";
    protected static final String SKILL_LIST_AT = "ciscoccnatskilllist";
    protected static final String ORDER_AT = "ciscoccnatesdordervalue";
       
    /**
     * Attribute on a counter object holding the next ID to hand out.
     */
    private static final String ID_AT = "ciscoccnatIDtoUse";
    private static final String TOPCONTEXT = "ccnwfapp";
    private static final String IAQ_OU = "wfIAQ";
    private static final String INI_DELIMITER = ",";
    

    //Connection properties
    private String providerURL = null;
    private String dirContext = null;
    private String profile = null;
    private String identity;
    private String credentials;
    private String profileBase;
    private String userBase;
    private int dirType;
    private LDAPConfig myLDAPConfig;
    private AgentIAQConfiguration agentIAQConfig;
    
    private static String NAME_AT = null;
    private static String CURRENT_CONTEXT = null;    
    
    //Profile subcontexts
    private static String CCN_PROFILE_CTX = null;
    private String[] subcontexts;
    
    /**
     * Five-segment paths from the repository root down to each folder, built per instance because
     * the profile segment comes from configuration.
     */
    private String[] ID_CTX;
    private String[] RSRC_CTX;
    private String[] CSD_CTX;
    private String[] SKILL_CTX;
    private String[] RG_CTX;
    
    /**
     * Single repository handle whose current position is changed by every setFilter call; methods
     * must re-select their folder after any call that may have moved it, such as nextID.
     */
    private LDAPRepository ldapRepo;
    
    /**
     * Builds from a full LDAPConfig read from its defaults.
     */
    public LDAPIAQConfiguration(){
    	this(new LDAPConfig());
    }
    
    /**
     * Builds from LDAPConfigLite(true); the boolean passed in does not affect which configuration
     * is used.
     */
    public LDAPIAQConfiguration(boolean heavyWeight){
    	this(new LDAPConfigLite(true));
    }
    
    /**
     * Copies the connection values from the config object into fields, then connects and checks
     * the folder layout through initLdapConfigRepo.
     */
    public LDAPIAQConfiguration(LDAPConfig lc){
    	myLDAPConfig = lc;
    	providerURL = lc.getLDAP_URL();
    	dirContext = lc.getCCNAPPS_BASE();
    	profile = lc.getCCNAPPS_PROFILE();
    	identity = lc.getMGR_DN();
    	credentials = lc.getMGR_PW();
    	profileBase = lc.getPROFILE_BASE();
    	userBase = lc.getUSERBASE();
    	dirType = lc.getSERVER_TYPE();
    	initLdapConfigRepo();
    }
    
    /**
     * Same field copying as the LDAPConfig constructor, taken from the lightweight config;
     * myLDAPConfig stays null on this path.
     */
    public LDAPIAQConfiguration(LDAPConfigLite lclite){
    	providerURL = lclite.getLDAP_URL();
    	dirContext = lclite.getCCNAPPS_BASE();
    	profile = lclite.getCCNAPPS_PROFILE();
    	identity = lclite.getMGR_DN();
    	credentials = lclite.getMGR_PW();
    	profileBase = lclite.getPROFILE_BASE();
    	userBase = lclite.getUSERBASE();
    	dirType = lclite.getSERVER_TYPE();
    	initLdapConfigRepo();    	    	
    }
    
    /**
     * Takes every connection value directly, for callers that already have them.
     */
    public LDAPIAQConfiguration(String providerURL,
		    					String dirContext,
		    					String profile,
		    					String identity,
		    					String credentials,
		    					String profileBase,
		    					String userBase,
		    					int dirType
    ){
    	this.providerURL = providerURL;
    	this.dirContext = dirContext;
    	this.profile = profile;
    	this.identity = identity;
    	this.credentials = credentials;
    	this.profileBase = profileBase;
    	this.userBase = userBase;
    	this.dirType = dirType;
    	initLdapConfigRepo();
    }
    
    /**
     * Sets the five folder paths, opens the repository and walks into each folder in turn to
     * confirm it exists. agentIAQConfig is assigned only when all five traversals succeed. If any
     * folder is missing, the exception is only printed and agentIAQConfig stays null.
     */
    private void initLdapConfigRepo(){
    	String[] idCtx = {"configurations", this.profile, "ccnwfapp", "wfIAQ", "IDs"};
        String[] csdCtx = {"configurations", this.profile, "ccnwfapp", "wfIAQ", "CSDs"};
        String[] rsrcCtx = {"configurations", this.profile, "ccnwfapp", "wfIAQ", "resources"};
        String[] skillCtx = {"configurations", this.profile, "ccnwfapp", "wfIAQ", "skills"};
        String[] rgCtx = {"configurations", this.profile, "ccnwfapp", "wfIAQ", "RGs"};

        this.ID_CTX = idCtx;
        this.CSD_CTX = csdCtx;
        this.RSRC_CTX = rsrcCtx;
        this.SKILL_CTX = skillCtx;
        this.RG_CTX = rgCtx;
        
    	// The fail-proof operations helper is obtained with a null argument and passed to the
    	// repository.
    	LDAPFailProofOperations ldapFOPS = LDAPFailProofOperations.getLDAPFailProofOperations(null);
    	ldapRepo = new LDAPRepository(providerURL, dirContext, identity, credentials, dirType, ldapFOPS);
    	try{
	    	//Verify that the relevant contexts already exist
	    	ldapRepo.traverseDown(this.ID_CTX);
	    	// reinitialize returns the cursor to the root between checks, because traverseDown
	    	// moves relative to the current position.
	    	ldapRepo.reinitialize();
	    	ldapRepo.traverseDown(this.CSD_CTX);
	    	ldapRepo.reinitialize();
	    	ldapRepo.traverseDown(this.RSRC_CTX);
	    	ldapRepo.reinitialize();
	    	ldapRepo.traverseDown(this.RG_CTX);
	    	ldapRepo.reinitialize();
	    	ldapRepo.traverseDown(this.SKILL_CTX);
	    	// Distinguished-name fragment for the wfIAQ unit, listing the same path as the arrays
	    	// but innermost first and ending with the base context, e.g. ", OU=wfIAQ, OU=ccnwfapp,
	    	// OU=p1, OU=configurations, o=base".
	    	String curCtx = ", OU=" + IAQ_OU + ", OU=" + TOPCONTEXT + ", OU="
	    						+
	    					this.profile + ", OU=" + "configurations" + ", " + dirContext;
	    	agentIAQConfig = new AgentIAQConfiguration(providerURL, identity, credentials, profileBase, userBase, curCtx);
    	}
    	catch(RepositoryException ex){
    		this.handleRepositoryException(ex);
    	}
    }
    
    /**
     * Lists the names in the selected folder and converts each to its numeric ID by stripping the
     * suffix, e.g. ["3-sk","9-sk"] gives [3,9]. A listing failure yields an empty array. For
     * TYPE_RESOURCE every entry becomes -1, because agent names carry no numeric part.
     */
    public int[] listAllID(int dataClassType){
    	String[] temp = null;
    	
    	setFilter(dataClassType);
    	try{
    		temp = ldapRepo.listObjectNames();
    	}catch(RepositoryException ex){
    		handleRepositoryException(ex);    		
    	}
    	
    	int localLength = (temp != null) ? temp.length : 0;
    	int[] retval = new int[localLength];    	
    	
    	for(int i = 0; i < localLength; i++){
    		retval[i] = getID(dataClassType, temp[i]);
    	}
    	
    	return retval;
    }
    
    /**
     * Looks up the suffixed name in the type's folder. TYPE_RESOURCE always answers false here,
     * since agents are found by user ID through isObjectPresent in the agent methods instead.
     */
    public final boolean isDataPresent(int dataClassType, int ID){
    	try{
    		setFilter(dataClassType);
    		if(dataClassType != TYPE_RESOURCE){
    			return ldapRepo.isObjectPresent(getLDAPID(dataClassType, ID));
    		}
    	}catch(RepositoryException ex){
    		handleRepositoryException(ex);
    	}    	
    	
    	return false;
    }
    
    /**
     * Returns null when the object is absent. Because isDataPresent is false for agents,
     * TYPE_RESOURCE always gives null; agents are read through getAgentData.
     */
    public GenericIAQData getData(int dataClassType, int ID){
    	GenericIAQData retval = null;
    	
    	setFilter(dataClassType);
    	
    	//See if the data is actually present
    	if(!isDataPresent(dataClassType, ID)) return null;
    	
    	switch(dataClassType){
			case TYPE_CSD:
				retval = this.loadCSDData(ID, null);
				break;
			case TYPE_SKILL:
				retval = this.loadSkillData(ID);
				break;
			case TYPE_RESOURCE_GROUP:
				retval = this.loadRGData(ID);
				break;
    	}
    	
    	return retval;
    }
    
    /**
     * Returns the description attribute, or "" when the record is absent or the attribute is
     * missing.
     */
    public String getDescription(int dataClassType, int ID){
    	String retval = "";
    	
    	setFilter(dataClassType);
    	
    	if(!isDataPresent(dataClassType, ID)) return retval;
    	
    	try
    	{
	    	String name = this.getLDAPID(dataClassType, ID);
	    	ConfigObject obj = ldapRepo.getObject(name);
	    	retval = this.getSingleStringAttrib(DESCNAME_AT, obj);
    	}
    	catch(RepositoryException ex){
    		handleRepositoryException(ex);
    	}
    	
    	return retval;
    }
    
    /**
     * CSDs are read in one getAllObjects call and each object is handed straight to loadCSDData,
     * so no second lookup is made. The -1 ID is ignored when an object is supplied. Other types
     * list the IDs first, then fetch each one through getData, which does a presence check plus a
     * read per record.
     */
    public GenericIAQData[] getAllData(int dataClassType){
    	if(dataClassType == TYPE_CSD){
    		try
    		{
	    		setFilter(TYPE_CSD);
				ConfigObject[] objs = ldapRepo.getAllObjects();    		
	    		int LENGTH = (objs != null) ? objs.length : 0;
				EventServiceDeskData[] retval = new EventServiceDeskData[LENGTH];
	    		
				for(int i = 0; i < LENGTH; i++){
					retval[i] = this.loadCSDData(-1, objs[i]);
				}
				
				return retval;
    		}
    		catch(RepositoryException e){
    			handleRepositoryException(e);
    		}
    		
    		// Reached only when the bulk read failed; an empty array is returned rather than null.
    		return new EventServiceDeskData[0]; 
    	}
    	else{
	    	GenericIAQData[] retval = null;    	
	    	int[] IDList = null;
	    	int listLength = 0;    	
	    	    	
	    	IDList = this.listAllID(dataClassType);
	    	listLength = (IDList != null) ? IDList.length : 0;
	    	
	    	// For TYPE_RESOURCE this yields an array of nulls, one per stored agent, because
	    	// getData returns null for agents.
	    	retval = new GenericIAQData[listLength];    	
	    	
	    	for(int i = 0; i < listLength; i++){    		
	    		retval[i] = this.getData(dataClassType, IDList[i]);
	    	}
	    	
	    	return retval;
    	}
    }
    
    /**
     * Convenience form that modifies, or writes over, the record under its existing ID.
     */
    public void saveData(GenericIAQData dataObj){
    	saveData(dataObj, false);
    }
    
    /**
     * Returns false for null or a negative ID. With createOnly, the write fails if a record with
     * the object's ID already exists; otherwise the given ID is discarded and a fresh counter
     * value is used. Example: SkillData(99,…) with createOnly checks "99-sk"; if absent and the
     * counter holds 0, the skill is written as "0-sk". Unrecognised subclasses return true without
     * writing anything.
     */
    public boolean saveData(GenericIAQData dataObj, boolean createOnly){
    	if(dataObj == null || dataObj.getID() < 0) return false;
    	
    	if(dataObj instanceof EventServiceDeskData){
    		this.setFilter(TYPE_CSD);
    		return writeCSDData((EventServiceDeskData)dataObj, createOnly);
    	}
    	else if(dataObj instanceof SkillData){
    		this.setFilter(TYPE_SKILL);
    		return writeSkillData((SkillData)dataObj, createOnly);
    	}
    	else if(dataObj instanceof ResourceGroupData){
    		this.setFilter(TYPE_RESOURCE_GROUP);
    		return writeRGData((ResourceGroupData)dataObj, createOnly);
    	}
    	else 
    		return true;
    }
    
    /**
     * Silently does nothing when the record is absent, which includes every TYPE_RESOURCE call.
     */
    public void deleteData(int dataClassType, int ID){
    	this.setFilter(dataClassType);
    	if(!this.isDataPresent(dataClassType, ID)) return;
    	
    	String nameToDelete = this.getLDAPID(dataClassType, ID);
    	
    	try{
    		ldapRepo.deleteObject(nameToDelete);
    	}
    	catch(RepositoryException ex){
    		this.handleRepositoryException(ex);
    	}
    }
    
    /**
     * Saves each agent in order; a null array saves nothing, and individual failures are not
     * reported back.
     */
    public void saveAgentData(AgentData[] agtDataList){
    	int LENGTH = (agtDataList != null) ? agtDataList.length : 0;
    	for(int i = 0; i < LENGTH; i++){
    		this.saveAgentData(agtDataList[i]);
    	}
    }
    
    /**
     * Writes an agent object named by its user ID. An existing entry is modified in place.
     * Otherwise a numeric ID is drawn from the resource counter, stored on the object and copied
     * back into agtData. Skills are written only when the list is non-empty. Auto-available is
     * stored as the text "true" or "false".
     */
    public boolean saveAgentData(AgentData agtData){    	
    	this.setFilter(TYPE_RESOURCE);    	
    	//Generate the complete object
    	ConfigObjectImpl obj = new ConfigObjectImpl(agtData.getUserID());
    	obj.put(DESCNAME_AT, agtData.getFullName());
    	obj.put(RESOURCE_GROUP_AT, agtData.getResourceGroupName());
    	
    	obj.put(ORDER_AT, new Integer(agtData.getOrder()));
		obj.put(AUTOAVAIL_AT, String.valueOf( agtData.getAutoAvailable() ));
		
		String[] skillList = agtData.getSkillList();		
		if(skillList != null && skillList.length > 0){
			obj.put(SKILL_LIST_AT, agtData.getSkillList());
		}
    	
    	try{
    		//If the object is already present, then call modifyObject    		
    		if(ldapRepo.isObjectPresent(agtData.getUserID())){
    			ldapRepo.modifyObject(obj);
	    	}
	    	//Else get an ID for it
	    	else{
	    		//Create a new entry it the DB
	    		int newIDToUse = nextID(TYPE_RESOURCE);	    		
	            // nextID leaves the cursor in the IDs folder, so the resources folder is selected
	            // again before the create.
	            obj.put(NUMERIC_ID_AT, new Integer(newIDToUse));	            
	            
	            this.setFilter(TYPE_RESOURCE);
	            ldapRepo.createObject(obj);
	            agtData.setNumericID(newIDToUse);
	    	}
    		
    		return true;
    	}
    	catch(RepositoryException ex){
    		handleRepositoryException(ex);
    	}
    	
    	return false;
    }
    
    /**
     * Overwrites ad's fields with the stored copy. Assumes getAgentData does not return null for
     * this user ID, since its fields are read without a check.
     */
    public void loadAgentData(AgentData ad){
    	AgentData tmp = this.getAgentData(ad.getUserID());
    	
        ad.setAutoAvailable(tmp.getAutoAvailable());
        ad.setFullName(tmp.getFullName());
        ad.setIAQExtension(tmp.getIAQExtension());
        ad.setNumericID(tmp.getNumericID()); 
        ad.setOrder(tmp.getOrder());
        ad.setResourceGroupName(tmp.getResourceGroupName());
        ad.setSkillList(tmp.getSkillList());
    }
    
    /**
     * For an existing entry, reads the stored attributes and then asks agentIAQConfig for the
     * remaining parameters with a false flag. For an unknown user ID it asks with a true flag and
     * then saves the result, so this read can create an agent record and consume a numeric ID. A
     * NoSuchObjectException gives null; other repository errors are printed and the partly filled
     * object is returned.
     */
    public AgentData getAgentData(String agentID){
    	AgentData retval = new AgentData(agentID);    	
		
    	try{
    		this.setFilter(TYPE_RESOURCE);
    		
	    	if(ldapRepo.isObjectPresent(agentID)){
	    		boolean autoAvail = true;
				String fullName, rsrcGroup;
				String[] skillList;
				int numericID, order;

	    		ConfigObject obj = ldapRepo.getObject(agentID);
	    		
	            fullName = getSingleStringAttrib(DESCNAME_AT, obj);
		        rsrcGroup = getSingleStringAttrib(RESOURCE_GROUP_AT, obj);
		        skillList = getMultiStringAttrib(SKILL_LIST_AT, obj);
		        numericID = getSingleIntAttrib(NUMERIC_ID_AT, obj);
		        order = getSingleIntAttrib(ORDER_AT, obj);
		        autoAvail = getSingleBoolAttrib(AUTOAVAIL_AT, obj);
		        
		        retval.setFullName(fullName);
		        retval.setResourceGroupName(rsrcGroup);
		        retval.setSkillList(skillList);
		        retval.setNumericID(numericID); 
		        retval.setOrder(order);
		        retval.setAutoAvailable(autoAvail);
		        
		        agentIAQConfig.getIAQParameters(agentID, false, retval);
		    }    		
		    else{
		    	agentIAQConfig.getIAQParameters(agentID, true, retval);
		    	this.saveAgentData(retval);
		    }    		    	
    	}
    	catch(NoSuchObjectException e){
    		return null;
    	}
    	catch(RepositoryException ex){
    		handleRepositoryException(ex);
    	}
    	
    	return retval;
    }
    
    //Data loading/saving methods
    private final EventServiceDeskData loadCSDData(int ID, ConfigObject obj){
    	EventServiceDeskData retval = null;
    	
    	try{
			boolean autoWork = false;
			if(obj == null){	    		
	    		obj = ldapRepo.getObject(getLDAPID(TYPE_CSD, ID));
	    	}
	    	String descName = getSingleStringAttrib(DESCNAME_AT, obj);
	        String resourcePool = getSingleStringAttrib(RESOURCE_POOL_AT, obj);
	        String rsrcSelectCrit = getSingleStringAttrib(RESOURCE_CRIT_AT, obj);
	        String queueAlgo = getSingleStringAttrib(QUEUEALGO_AT, obj);
	        int numericID = getSingleIntAttrib(NUMERIC_ID_AT, obj);
	        autoWork = getSingleBoolAttrib(AUTOWORK_AT, obj);
	        
	        retval = new EventServiceDeskData(numericID, descName, resourcePool, rsrcSelectCrit, queueAlgo, autoWork);
    	}
		catch(RepositoryException ex){
			handleRepositoryException(ex);
		}
    	
    	return retval;
    }    
    
    /**
     * Reads a skill object by ID; returns null if the read fails, and -1 as ID if the numeric
     * attribute is missing.
     */
    private final SkillData loadSkillData(int ID){
    	SkillData retval = null;
    	    	
    	try{
    		ConfigObject obj = ldapRepo.getObject(this.getLDAPID(TYPE_SKILL, ID));
    		
    		String descName = getSingleStringAttrib(DESCNAME_AT, obj);
    		int id = getSingleIntAttrib(NUMERIC_ID_AT, obj);
    		
    		retval = new SkillData(id, descName);    		
    	}
		catch(RepositoryException ex){
			handleRepositoryException(ex);
		}
    		    	
    	return retval;
    }
    
    /**
     * Same as loadSkillData, for the resource-group folder and suffix.
     */
    private final ResourceGroupData loadRGData(int ID){
    	ResourceGroupData retval = null;
    	
    	try{
    		ConfigObject obj = ldapRepo.getObject(this.getLDAPID(TYPE_RESOURCE_GROUP, ID));
    		
    		String descName = getSingleStringAttrib(DESCNAME_AT, obj);
    		int id = getSingleIntAttrib(NUMERIC_ID_AT, obj);
    		
    		retval = new ResourceGroupData(id, descName);
    	}
    	catch(RepositoryException ex){
    		handleRepositoryException(ex);
		}
    	
    	return retval;
    }
    
    /**
     * Builds the full CSD object first. Without create, it modifies the entry named after the
     * given ID and stores that ID. With create, it renames the object to the next counter value
     * before creating it. The result is true whenever the create-only check passes; repository
     * failures are only printed.
     */
    private boolean writeCSDData(EventServiceDeskData ESDData, boolean create){   	
    	if(create && this.isDataPresent(TYPE_CSD, ESDData.getID())) return false;
    	
    	boolean retval = true;
    	String name = this.getLDAPID(TYPE_CSD, ESDData.getID());
    	ConfigObjectImpl obj = new ConfigObjectImpl(name);
    	obj.put(DESCNAME_AT, ESDData.getDescName());    	
    	obj.put(RESOURCE_POOL_AT, ESDData.getResourcePool());        
        obj.put(RESOURCE_CRIT_AT, ESDData.getResourceSelectionCriteria());      
        
        obj.put(QUEUEALGO_AT, ESDData.getQueueAlgorithm());
        
        obj.put(AUTOWORK_AT, String.valueOf( ESDData.getAutoWork() ));
    	
        try{
        	if(!create){
    			obj.put(NUMERIC_ID_AT, new Integer( ESDData.getID() ));
            	ldapRepo.modifyObject(obj);    
	        }    		
	        else{ 
		        int newIDToUse = nextID(TYPE_CSD);
		        obj.setName(getLDAPID(TYPE_CSD, newIDToUse));
		        
		        //Create a new entry it the DB
	            obj.put(NUMERIC_ID_AT, new Integer(newIDToUse));	            
	            
	            // Re-selects the CSD folder because nextID moved the cursor to the IDs folder.
	            this.setFilter(TYPE_CSD);
	            ldapRepo.createObject(obj);
		    }
        }
        catch(RepositoryException ex){
        	handleRepositoryException(ex);
        }      
      
        return retval;
    }
      
    /**
     * Skill counterpart of writeCSDData, with one difference: a repository failure makes it return
     * false.
     */
    private boolean writeSkillData(SkillData skillData, boolean create){    	    	 
    	if(create && this.isDataPresent(this.TYPE_SKILL, skillData.getID())) return false;
    	
    	String name = this.getLDAPID(TYPE_SKILL, skillData.getID());
    	ConfigObjectImpl obj = new ConfigObjectImpl(name);
    	obj.put(DESCNAME_AT, skillData.getDescName());
    	
    	 try{
    		 if(!create){
    	    	obj.put(NUMERIC_ID_AT, new Integer( skillData.getID() ));
    	    	ldapRepo.modifyObject(obj);    
    	     }    		
    	     else{ 
    		        int newIDToUse = nextID(TYPE_SKILL);
    		        obj.setName(getLDAPID(TYPE_SKILL, newIDToUse));
    		        
		            obj.put(NUMERIC_ID_AT, new Integer(newIDToUse));	            
		            
		            // Needed after nextID for the same reason as in writeCSDData.
		            this.setFilter(TYPE_SKILL);
		            ldapRepo.createObject(obj);
    		    }
    		  
    		 return true;
    	 }
        catch(RepositoryException re){
    		this.handleRepositoryException(re);
    	}
    	
        return false;
    }
    
    /**
     * Resource-group counterpart of writeSkillData; the same folder reselection after nextID
     * applies.
     */
    private boolean writeRGData(ResourceGroupData rgData, boolean create){
    	if(create && this.isDataPresent(this.TYPE_RESOURCE_GROUP, rgData.getID())) return false;
    	
    	String name = this.getLDAPID(TYPE_RESOURCE_GROUP, rgData.getID());
    	ConfigObjectImpl obj = new ConfigObjectImpl(name);
    	obj.put(DESCNAME_AT, rgData.getDescName());
    	
    	try{
   		 if(!create){
   			obj.put(NUMERIC_ID_AT, new Integer( rgData.getID() ));
   			ldapRepo.modifyObject(obj);    
   		 }    		
   	    	else{ 
   		        int newIDToUse = nextID(TYPE_RESOURCE_GROUP);
   		        obj.setName(getLDAPID(TYPE_RESOURCE_GROUP, newIDToUse));
   		        
   	            obj.put(NUMERIC_ID_AT, new Integer(newIDToUse));	            
   	            
   	            this.setFilter(TYPE_RESOURCE_GROUP);
   	            ldapRepo.createObject(obj);
   		    }
   		 
   		 return true;
    	}
    	catch(RepositoryException re){
    		this.handleRepositoryException(re);
    	}
    	
    	return false;
    }
    
    /**
     * Always creates a new resource group under a freshly allocated ID, with no existence check,
     * and returns that ID. It returns -1 only if allocation itself failed. If the create fails
     * after allocation, the allocated ID is still returned.
     */
    protected int writeConvertedRGData(ResourceGroupData rgData){
    	int newIDToUse = -1;
    	
    	String name = "";
    	// The empty name is replaced with the suffixed new ID before the object is written.
    	ConfigObjectImpl obj = new ConfigObjectImpl(name);
    	obj.put(DESCNAME_AT, rgData.getDescName());
    	
    	try{   		
   	        newIDToUse = nextID(TYPE_RESOURCE_GROUP);
   	        obj.setName(getLDAPID(TYPE_RESOURCE_GROUP, newIDToUse));
   		        
   	        obj.put(NUMERIC_ID_AT, new Integer(newIDToUse));	            
   	            
   	        this.setFilter(TYPE_RESOURCE_GROUP);
   	        ldapRepo.createObject(obj);
    	}
    	catch(RepositoryException re){
    		this.handleRepositoryException(re);
    	}
    	
    	return newIDToUse;
    }
    
    //Private utility methods  
    private void handleRepositoryException(RepositoryException reposExcept){
    	reposExcept.printStackTrace();
    }
    
    /**
     * Resets the cursor to the root and walks down to the folder for the given type. Any other
     * type value leaves the cursor where it was. Traversal errors are printed, so a later call may
     * act on whatever folder is current.
     */
    private final void setFilter(int dataClassType){
    	try{
	    	switch(dataClassType){
	    		case TYPE_CSD:
	    			ldapRepo.reinitialize();
	    			ldapRepo.traverseDown(this.CSD_CTX);
	    			break;
	    		case TYPE_RESOURCE:
	    			ldapRepo.reinitialize();
	    			ldapRepo.traverseDown(this.RSRC_CTX);
	    			break;
	    		case TYPE_RESOURCE_GROUP:
	    			ldapRepo.reinitialize();
	    			ldapRepo.traverseDown(this.RG_CTX);
	    			break;
	    		case TYPE_SKILL:
	    			ldapRepo.reinitialize();
	    			ldapRepo.traverseDown(this.SKILL_CTX);
	    			break;
	    		case TYPE_ID:
	    			ldapRepo.reinitialize();
	    			ldapRepo.traverseDown(this.ID_CTX);
	    			break;
	    	}
    	}
    	catch(RepositoryException re){
    		this.handleRepositoryException(re);
    	}
    }   
    

    /**
     * Builds the stored object name from a numeric ID, e.g. (TYPE_CSD, 12) gives "12-CSD" and
     * (TYPE_RESOURCE, 12) gives "12".
     */
    private final String getLDAPID(int dataClassType, int ID){
    	StringBuffer nameToLookup = new StringBuffer(Integer.toString(ID));
    	
    	switch(dataClassType){
    		case TYPE_RESOURCE:
    			break;
    		case TYPE_CSD:
    			nameToLookup.append(CSD_EXT);
    			break;
    		case TYPE_SKILL:
    			nameToLookup.append(SKILL_EXT);
    			break;
    		case TYPE_RESOURCE_GROUP:
    			nameToLookup.append(RG_EXT);
    	}
    	return nameToLookup.toString();
    }
    
    /**
     * Inverse of getLDAPID: "12-rg" gives 12. A name without the suffix makes substring(0,-1)
     * throw, which is caught, so the result is -1. TYPE_RESOURCE always gives -1. A non-numeric
     * prefix makes parseInt throw NumberFormatException, which is not caught.
     */
    private final int getID(int dataClassType, String name){
    	String retval = "-1";
    	try{
	    	switch(dataClassType){
    			case TYPE_RESOURCE:
    				break;
    			case TYPE_CSD:
    				retval = name.substring(0, name.indexOf(CSD_EXT));
    				break;
    			case TYPE_SKILL:
    				retval = name.substring(0, name.indexOf(SKILL_EXT));
    				break;
    			case TYPE_RESOURCE_GROUP:
    				retval = name.substring(0, name.indexOf(RG_EXT));
	    	}
    	}
    	catch(StringIndexOutOfBoundsException e){    		    		
    	}
    	
    	return Integer.parseInt(retval);
    }
    
    /**
     * Allocates an ID by reading the type's counter, deleting it and recreating it with the value
     * plus one. The old value is returned, so a counter holding 7 returns 7 and leaves 8; a
     * missing counter returns 0 and leaves 1. If the create reports that the object already
     * exists, another writer recreated it first, and the loop starts over with a fresh read. Any
     * other create failure still returns the value read. The cursor is left in the IDs folder.
     */
    private final int nextID(int type) throws RepositoryException{
    	String nameToLookup;
    	
    	if(type == this.TYPE_CSD){
    		nameToLookup = ID_CSD;
    	}
    	else if(type == this.TYPE_RESOURCE){
    		nameToLookup = ID_RSRC;
    	}
    	else if(type == this.TYPE_SKILL){
    		nameToLookup = ID_SKILL;
    	}
    	else if(type == this.TYPE_RESOURCE_GROUP){
    		nameToLookup = ID_RG;
    	}
    	else{
    		throw new RepositoryException("Invalid ID type");
    	}
    	
    	//Load the context
    	int idToUse = 0;
    	// Moves the shared cursor; callers must select their own folder again before writing.
    	setFilter(this.TYPE_ID);
        
    	while(true){
	    	try{
	        	if(ldapRepo.isObjectPresent(nameToLookup)){
	        		ConfigObject cfgObj = ldapRepo.getObject(nameToLookup);
	        		idToUse = this.getSingleIntAttrib(ID_AT, cfgObj);        		
	        		
	        		try{
	        			// A failed delete is ignored here; the following create then reports
	        			// ObjectAlreadyExistException and the loop retries.
	        			ldapRepo.deleteObject(nameToLookup);
	        		}
	        		catch(RepositoryException re){
	        			//do nothing
	        		}
	        		catch(Exception e){
	        			//do nothing
	        		}
	        		
	        	}
	        	
	        	ConfigObjectImpl newID = new ConfigObjectImpl(nameToLookup);
	        	newID.put(ID_AT, new Integer(idToUse + 1));
	        	
	        	try{	        		
	        		ldapRepo.createObject(newID);
	        		return idToUse;
	        	}
	        	catch(RepositoryException re){
	        		if(re instanceof ObjectAlreadyExistException) continue;
	        		return idToUse;
	        	}
	    	}
	    	catch(RepositoryException re){
	    		// A failed presence check or read restarts the loop, so a persistent repository
	    		// error keeps this method looping.
	    		continue;
	    	}
    	}
    }
    
    /**
     * Assumes the ConfigObject also implements Map; a missing attribute gives "" and anything else
     * its toString value.
     */
    private String getSingleStringAttrib(String attrName, ConfigObject obj){
    	if(((Map) obj).get(attrName) == null)
    		return "";
    	else
    		return ((Map) obj).get(attrName).toString();
    }
    
    /**
     * A missing attribute gives -1; a non-numeric value throws NumberFormatException.
     */
    private int getSingleIntAttrib(String attrName, ConfigObject obj){
    	if(((Map) obj).get(attrName) == null)
    		return -1;
    	else
    		return Integer.parseInt(((Map) obj).get(attrName).toString());
    }
    
    /**
     * A missing attribute gives false; Boolean(String) yields true only for "true" in any letter
     * case.
     */
    private boolean getSingleBoolAttrib(String attrName, ConfigObject obj){
    	if(((Map) obj).get(attrName) == null)
    		return false;
    	else
    		return new Boolean(((Map) obj).get(attrName).toString()).booleanValue();
    }
    
    /**
     * Multi-valued attributes are expected as Object arrays and converted element by element; a
     * missing attribute gives an empty array, never null.
     */
    private String[] getMultiStringAttrib(String attrName, ConfigObject obj){
    	if(((Map) obj).get(attrName) == null){
    		String[] strArray = new String[0];
    		return strArray;
    	}
    	
    	Object[] tmp = (Object[]) ((Map) obj).get(attrName);
    	String[] retval = new String[tmp.length];
    	for(int i = 0; i < tmp.length; i++){
    		retval[i] = tmp[i].toString();
    	}
    	
    	return retval;
   }
    
   /**
    * Evaluates a resource pool expression.
    *  "RG:id" returns the agents of that resource group,
    *  "SK:name(level)-id;name(level)-id" returns the agents that have every listed
    *  skill at the given level or higher.
    * */
    
    public AgentData[] evaluateExpression(String expression){
    	// "RG:4" parses 4 and returns that group's agents; a non-numeric ID throws
    	// NumberFormatException, which is not caught here.
    	if(expression.startsWith(RG_PREFIX)){
    		int rgID = Integer.parseInt(expression.substring(RG_PREFIX.length()));
    		return loadAgentsFromRG(rgID);    		
    	}
    	else if(expression.startsWith(SK_PREFIX)){    		
    		String strSkillId=null,strSkillLevel=null;    		
    		int skillId=-1,skillLevel=-1;    		
    		// Splits on ";" and keeps the "SK:" prefix in the first token. Only the digits after
    		// the last "-" and the text between the first "(" and ")" are used. Example: "SK:Jump
    		// Shot(03)-5" gives skill 5 at level 3.
    		StringTokenizer tokens = new StringTokenizer(expression,";");
    		String token=null;
    		int idx=-1,openIdx=-1,closeIdx=-1;
    		// Both arrays are sized by token count; every token must parse or the whole call
    		// returns null, so no slot is left unfilled.
    		int[] sList = new int[tokens.countTokens()];
    		int[] cList = new int[tokens.countTokens()];  		
    		int i=0;    		
    		while(tokens.hasMoreElements()){     	
    			token = tokens.nextToken();
    		    idx = token.lastIndexOf("-");
    		    strSkillId = token.substring(idx+1);
    		    strSkillLevel = token.substring(0, idx);
    		    openIdx = strSkillLevel.indexOf("(");
    		    closeIdx = strSkillLevel.indexOf(")");
    		    strSkillLevel = strSkillLevel.substring(openIdx+1,closeIdx);
    		    try{
	    		    skillId = Integer.parseInt(strSkillId);
	    		    skillLevel = Integer.parseInt(strSkillLevel);
	    		    sList[i] = skillId;
	    		    cList[i]  = skillLevel;
	    		    i++;
    		    }catch(Exception e){
    		    	return null;
    		    }
    		}
    		return loadAgentsWithSkill(sList,cList);    		
    	}
		// Reached for any expression with neither prefix, including "" from a CSD without a
		// resource pool.
		return null;
    }    
    
    /**
     * Accepts levels 0 through 10 only and delegates to the array form with one requirement.
     */
    public AgentData[] loadAgentsWithSkill(int skillID, int cLvl){
    	if(cLvl < 0 || cLvl > 10) return null;
    	
    	int[] a = {skillID};
    	int[] b = {cLvl};
    	
    	return loadAgentsWithSkill(a, b);
    }
    
    /**
     * Returns agents that meet every requirement in the paired arrays, with full details and
     * agentIAQConfig parameters added. Mismatched array lengths or a failed read give null. Empty
     * arrays give an empty result, because an agent is added only when the last requirement
     * passes.
     */
    private AgentData[] loadAgentsWithSkill(int[] skillArray, int[] cLvlArray){
    	//We'll use this to store all of the agent data...    	
    	if(skillArray.length != cLvlArray.length) return null;    	
    	ConfigObject[] cfgObjs = null;
    	
    	try{
    		this.setFilter(TYPE_RESOURCE);
    		cfgObjs = ldapRepo.getAllObjects();
    	}
    	catch(RepositoryException e){
    		return null;
    	}
    	
    	int length = (cfgObjs == null) ? 0 : cfgObjs.length;
    	ArrayList agentList = new ArrayList();
    	
    	for(int i = 0; i < length; i++){    		
    		ConfigObject obj = cfgObjs[i];
    		
    		String[] skillList = getMultiStringAttrib(SKILL_LIST_AT, obj);
    		int skLength = (skillList == null) ? 0 : skillList.length;
    		
    		for(int j = 0; j < skillArray.length; j++){
    			int IDCheck = skillArray[j];
    			int cLvlCheck = cLvlArray[j];
    			
    			boolean curSkillSatisfied = false;
    			
    			for(int k = 0; k < skLength; k++){
    				String skillName = skillList[k];
    				
    				// Skill entries look like "name(level)-id". Adding 2 skips ")-", so "Jump
    				// Shot(09)-5" yields ID 5 starting there.
    				int start = skillName.lastIndexOf(")") + 2;
    				if(start == -1) 
    					continue;
    				
					int curID = Integer.parseInt(skillName.substring(start,skillName.length()));		
					if(curID != IDCheck) continue;
					
					// end points back at ")", so the level is the text after the last "("; in the
					// example that is "09", i.e. 9.
					int end = start-2;
					start = skillName.lastIndexOf("(") + 1;
					int curLevel = Integer.parseInt(skillName.substring(start,end));
					if(curLevel >= cLvlCheck){
						curSkillSatisfied = true;
					}
					//Only the first entry with a matching ID is checked
					break;
    			}
    			
    			// The first unmet requirement rejects the agent; no later requirements are
    			// checked.
    			if(!curSkillSatisfied) break;
    			else{
    				// The agent object is built only once the final requirement passes, so each
    				// qualifying agent is added exactly once.
    				if(j == skillArray.length - 1){
    					boolean autoAvail = true;
    		    		String agentID, fullName, rsrcGroup;
    					int numericID, order;

    		    		agentID = obj.getName();
    		    		fullName = getSingleStringAttrib(DESCNAME_AT, obj);
    			        rsrcGroup = getSingleStringAttrib(RESOURCE_GROUP_AT, obj);
    			        numericID = getSingleIntAttrib(NUMERIC_ID_AT, obj);
    			        order = getSingleIntAttrib(ORDER_AT, obj);
    			        autoAvail = getSingleBoolAttrib(AUTOAVAIL_AT, obj);
    			        
    			        AgentData ad = new AgentData(agentID);
    			        
    			        ad.setFullName(fullName);
    			        ad.setResourceGroupName(rsrcGroup);
    			        ad.setSkillList(skillList);
    			        ad.setNumericID(numericID); 
    			        ad.setOrder(order);
    			        ad.setAutoAvailable(autoAvail);

    			        try{
    			        	// A parameter lookup failure is printed and the agent is still
    			        	// included with its stored attributes.
    			        	agentIAQConfig.getIAQParameters(agentID, false, ad);
    			        }
    			        catch(RepositoryException re){
    			        	this.handleRepositoryException(re);
    			        }
    			        
    			        agentList.add(ad);
    				}
    				else{
    					continue;
    				}
    			}
    		}
    	}
    	
    	AgentData[] retval = new AgentData[agentList.size()];
    	
    	for(int i = 0; i < retval.length; i++){
    		retval[i] = (AgentData)agentList.get(i);
    	}
    	
    	return retval;
    }
    
    /**
     * Same 0–10 range and the same "name(level)-id" parsing as the array form, but for one skill,
     * returning only object names. Unlike the array form, it keeps scanning later entries with the
     * same ID when an earlier one's level is too low.
     */
    public String[] loadAgentIDsWithSkill(int skillID, int cLvl){
    	if(cLvl < 0 || cLvl > 10) return null;
    	//We'll use this to store all of the agent data...
    	ConfigObject[] cfgObjs = null;
    	
    	try{
    		this.setFilter(TYPE_RESOURCE);
    		cfgObjs = ldapRepo.getAllObjects();
    	}
    	catch(RepositoryException e){
    		return null;
    	}
    	
    	int length = (cfgObjs == null) ? 0 : cfgObjs.length;
    	ArrayList agentList = new ArrayList();
    	
    	for(int i = 0; i < length; i++){    		
    		ConfigObject obj = cfgObjs[i];
    		
    		String[] skillList = getMultiStringAttrib(SKILL_LIST_AT, obj);
    		int skLength = (skillList == null) ? 0 : skillList.length;
    		
			for(int k = 0; k < skLength; k++){
				String skillName = skillList[k];
				
				int start = skillName.lastIndexOf(")") + 2;
				if(start == -1) 
					continue;
				
				int curID = Integer.parseInt(skillName.substring(start,skillName.length()));		
				if(curID != skillID) continue;
				
				int end = start-2;
				start = skillName.lastIndexOf("(") + 1;
				int curLevel = Integer.parseInt(skillName.substring(start,end));
				
				if(curLevel >= cLvl){
					agentList.add(obj.getName());
					//We're done !
					break;
				}
				else{
					continue;
				}
			}		
    	}
    	
    	String[] retval = new String[agentList.size()];
    	
    	for(int i = 0; i < retval.length; i++){
    		retval[i] = (String)agentList.get(i);
    	}
    	
    	return retval;
    }
    
    /**
     * Collects agents whose resource-group text ends in "(id)" with the requested id, e.g.
     * "Sales(72)" matches 72. A negative id or a failed read gives null. Group text without
     * parentheses, or with ")" before "(", is skipped.
     */
    public AgentData[] loadAgentsFromRG(int rgID){
    	if(rgID < 0) return null;    	
    	ConfigObject[] cfgObjs = null;    	
    	try{
    		this.setFilter(TYPE_RESOURCE);
    		cfgObjs = ldapRepo.getAllObjects();
    	}
    	catch(RepositoryException e){
    		return null;
    	}
    	
    	int length = (cfgObjs == null) ? 0 : cfgObjs.length;
    	ArrayList agentList = new ArrayList();
    	
    	for(int i = 0; i < length; i++){    		
    		ConfigObject obj = cfgObjs[i];
    		
    		String rsrcGroup = getSingleStringAttrib(RESOURCE_GROUP_AT, obj);
    		if(rsrcGroup.length() > 0 && rsrcGroup.indexOf("(") != -1){
    			// Uses the last "(" and last ")", so "A(1)(72)" is read as 72; non-numeric text
    			// between them throws NumberFormatException.
    			int start = rsrcGroup.lastIndexOf("(") + 1;
    			int end = rsrcGroup.lastIndexOf(")");
    			if(start < end){
    				int curID = Integer.parseInt(rsrcGroup.substring(start, end));
    				if(curID == rgID){
    					//We've got a live one !
    					
    					boolean autoAvail = true;
    		    		String agentID, fullName;
    					String[] skillList;
    					int numericID, order;

    		    		agentID = obj.getName();
    		    		fullName = getSingleStringAttrib(DESCNAME_AT, obj);
    			        skillList = getMultiStringAttrib(SKILL_LIST_AT, obj);
    			        numericID = getSingleIntAttrib(NUMERIC_ID_AT, obj);
    			        order = getSingleIntAttrib(ORDER_AT, obj);
    			        autoAvail = getSingleBoolAttrib(AUTOAVAIL_AT, obj);
    			        
    			        AgentData ad = new AgentData(agentID);
    			        
    			        ad.setFullName(fullName);
    			        ad.setResourceGroupName(rsrcGroup);
    			        ad.setSkillList(skillList);
    			        ad.setNumericID(numericID); 
    			        ad.setOrder(order);
    			        ad.setAutoAvailable(autoAvail);
    			        
    			        try{
    			        	agentIAQConfig.getIAQParameters(agentID, false, ad);
    			        }
    			        catch(RepositoryException re){
    			        	this.handleRepositoryException(re);
    			        }
    			        
    			        agentList.add(ad);
    				}
    				else{
    					continue;
    				}
    			}
    			else{
    				continue;
    			}
    		}
    		else{    			
    			continue;
    		}
    	}
    	
    	AgentData[] retval = new AgentData[agentList.size()];
    	
    	for(int i = 0; i < retval.length; i++){
    		retval[i] = (AgentData)agentList.get(i);
    	}
    	
    	return retval;
    }
    
    /**
     * Returns every agent whose resource-group text is non-empty, built from stored attributes
     * only, without agentIAQConfig parameters.
     */
    private AgentData[] loadAssignedAgents(){
    	//We'll use this to store all of the agent data...
    	ConfigObject[] cfgObjs = null;
    	
    	try{
    		this.setFilter(TYPE_RESOURCE);
    		cfgObjs = ldapRepo.getAllObjects();
    	}
    	catch(RepositoryException e){
    		return null;
    	}
    	
    	int length = (cfgObjs == null) ? 0 : cfgObjs.length;
    	ArrayList agentList = new ArrayList();
    	
    	for(int i = 0; i < length; i++){    		
    		ConfigObject obj = cfgObjs[i];
    		
    		String rsrcGroup = getSingleStringAttrib(RESOURCE_GROUP_AT, obj);
    		if(rsrcGroup != null && rsrcGroup.length() > 0){
				//We've got a live one !
				boolean autoAvail = true;
	    		String fullName;
				String[] skillList;
				int numericID, order;
		        fullName = getSingleStringAttrib(DESCNAME_AT, obj);		        
		        skillList = getMultiStringAttrib(SKILL_LIST_AT, obj);
		        numericID = getSingleIntAttrib(NUMERIC_ID_AT, obj);
		        order = getSingleIntAttrib(ORDER_AT, obj);
		        autoAvail = getSingleBoolAttrib(AUTOAVAIL_AT, obj);
		        
		        AgentData ad = new AgentData(obj.getName());
		        
		        ad.setFullName(fullName);
		        ad.setResourceGroupName(rsrcGroup);
		        ad.setSkillList(skillList);
		        ad.setNumericID(numericID); 
		        ad.setOrder(order);
		        ad.setAutoAvailable(autoAvail);
		        
		        agentList.add(ad);
    		}
    		else{    			
    			continue;
    		}
    	}
    	
    	AgentData[] retval = new AgentData[agentList.size()];
    	
    	for(int i = 0; i < retval.length; i++){
    		retval[i] = (AgentData)agentList.get(i);
    	}
    	
    	return retval;
    }
    
    /**
     * Returns one entry for each agent known to agentIAQConfig, in that order. An agent that also
     * has a stored record is replaced by that stored data, carrying over the IAQ extension from
     * the agentIAQConfig entry. An agent with no stored record is filled in from agentIAQConfig
     * and saved, which creates a record and allocates a numeric ID. Stored records with no
     * counterpart are left out of the result.
     */
    public AgentData[] getAllAgents(){
    	this.setFilter(TYPE_RESOURCE);
    	
    	AgentData[] retval = null;    	
    	try{
    		//Load list of all simple agents
    		AgentData[] checkList = agentIAQConfig.getAllSimpleAgentData();
    		
    		// getAllSimpleAgentData may move or use other state, so the resources folder is
    		// selected again before the bulk read.
    		this.setFilter(TYPE_RESOURCE);
    		AgentData[] resourceList = this.convertData(ldapRepo.getAllObjects());

    		int cLENGTH = (checkList == null) ? 0 : checkList.length;
    		int rLENGTH = (resourceList == null) ? 0 : resourceList.length;    		
    		
    		//Now sync up the two
    		for(int i = 0; i < cLENGTH; i++){
    			//Check to see if this agent is in the list
    			//If not, then we load the data from SubIAQ and add it in
    			String agentID = checkList[i].getUserID();
    			for(int j = 0; j < rLENGTH; j++){    				
    				// User IDs are compared ignoring case, so "Jdoe" and "jdoe" are treated as the
    				// same agent.
    				if(agentID.equalsIgnoreCase(resourceList[j].getUserID())){
    					resourceList[j].setIAQExtension(checkList[i].getIAQExtension());
    					checkList[i] = resourceList[j];
    					break;
    				}
    				else{
    					// Only after the last stored record has been compared without a match is
    					// the agent treated as new.
    					if(j == rLENGTH - 1){
    						agentIAQConfig.getIAQParameters(agentID, true, checkList[i]);
    		    			this.saveAgentData(checkList[i]);
    					}
    				}
    			}
    		}
    		
    		retval = checkList;
    	}
    	catch(RepositoryException e){
    		handleRepositoryException(e);
    	}
    	
    	return retval;
    }
    
    /**
     * Maps each stored agent object to AgentData from its attributes; the array must not be null.
     */
    private AgentData[] convertData(ConfigObject[] cfgObjs){
    	boolean autoAvail = true;
		String fullName, rsrcGroup;
		String[] skillList;
		int numericID, order;

		int length = cfgObjs.length;
		AgentData[] retval = new AgentData[length];
		
		for(int i = 0; i < length; i++){
    		ConfigObject obj = cfgObjs[i];
	        fullName = getSingleStringAttrib(DESCNAME_AT, obj);
	        rsrcGroup = getSingleStringAttrib(RESOURCE_GROUP_AT, obj);
	        skillList = getMultiStringAttrib(SKILL_LIST_AT, obj);
	        numericID = getSingleIntAttrib(NUMERIC_ID_AT, obj);
	        order = getSingleIntAttrib(ORDER_AT, obj);
	        autoAvail = getSingleBoolAttrib(AUTOAVAIL_AT, obj);
	        
	        retval[i] = new AgentData(obj.getName());
	        retval[i].setFullName(fullName);
	        retval[i].setResourceGroupName(rsrcGroup);
	        retval[i].setSkillList(skillList);
	        retval[i].setNumericID(numericID); 
	        retval[i].setOrder(order);
	        retval[i].setAutoAvailable(autoAvail);
		}
		
		return retval;		
    }
    
    /**
     * Delegates to agentIAQConfig; returns null if the lookup fails.
     */
    public String[] getAllAgentIDs(){
    	String[] retval = null;
    	try{
    		retval = agentIAQConfig.getAllAgentIDs();
    	}
    	catch(RepositoryException e){
    		this.handleRepositoryException(e);
    	}
    	
    	return retval;
    }
    
    /**
     * Returns agents known to agentIAQConfig that either had no stored record, in which case one
     * is created here, or whose stored resource group is empty. Agents already assigned to a group
     * are left out. getAllAgents is called first, so it may itself save new records before this
     * comparison.
     */
    public AgentData[] getFreeAgents(){    	
    	AgentData[] retval = null;
    	AgentData[] checkList = null;
    	
    	//Load all of the agents names from SubIAQ
    	try{
    		checkList = agentIAQConfig.getAllSimpleAgentData();
    	}
    	catch(RepositoryException re){
    		this.handleRepositoryException(re);
    		return null;
    	}
    	
    	//Now, do a resource search
    	this.setFilter(TYPE_RESOURCE);
    	AgentData[] resourceList = this.getAllAgents();
    	
    	//This will track the results
    	ArrayList retList = new ArrayList();
    	//velidate the two lists    	
    	for(int i = 0; i < checkList.length; i++){    		
			String agentID = checkList[i].getUserID();
			
			for(int j = 0; j < resourceList.length; j++){
				if(!agentID.equalsIgnoreCase(resourceList[j].getUserID())){
					// The new-agent path runs only after the last stored entry has failed to
					// match.
					if(j == resourceList.length - 1){
						try
						{
							agentIAQConfig.getIAQParameters(agentID, true, checkList[i]);		    			
			    			this.saveAgentData(checkList[i]);
							retList.add(checkList[i]);
						}
						catch(RepositoryException re){
							this.handleRepositoryException(re);
						}
					}
					continue;
				}
				else{
					//We've got a match; keep it only if it has no resource group
					String rsrcGroup;
					
    				rsrcGroup = resourceList[j].getResourceGroupName();
    				// An agent counts as free only when its resource-group name is null or empty.
    				if(rsrcGroup == null || rsrcGroup.length() <= 0){
    					retList.add(resourceList[j]);
    				}
					break;
				}        			
			}    		
    	}
    	
    	retval = new AgentData[retList.size()];
    	for(int i = 0; i < retList.size(); i++){
    		retval[i] = (AgentData)retList.get(i);
    	}
    	
    	return retval;
    }
    
    /**
     * Counts agents using the same "(id)" parsing as loadAgentsFromRG; a failed read gives 0
     * rather than an error.
     */
    public int getNumAgentsInRG(int rgID){
    	int retval = 0;
    	
    	//We'll use this to store all of the agent data...
    	ConfigObject[] cfgObjs = null;
    	
    	try{
    		this.setFilter(TYPE_RESOURCE);
    		cfgObjs = ldapRepo.getAllObjects();
    	}
    	catch(RepositoryException e){
    		return 0;
    	}
    	
    	int length = (cfgObjs == null) ? 0 : cfgObjs.length;    	
    	for(int i = 0; i < length; i++){    		
    		ConfigObject obj = cfgObjs[i];
    		
    		String rsrcGroup = getSingleStringAttrib(RESOURCE_GROUP_AT, obj);
    		if(rsrcGroup.length() > 0 && rsrcGroup.indexOf("(") != -1){
    			int start = rsrcGroup.lastIndexOf("(") + 1;
    			int end = rsrcGroup.lastIndexOf(")");
    			if(start < end){
    				int curID = Integer.parseInt(rsrcGroup.substring(start, end));
    				if(curID == rgID){
    					//We've got a live one !
    					retval++;
    				}
    				else{
    					continue;
    				}
    			}
    			else{
    				continue;
    			}
    		}
    		else{    			
    			continue;
    		}
    	}
    	
    	return retval;
    }
    
    /**
     * Scans all CSDs for a case-sensitive exact description match and returns the first one's ID,
     * or -1 when none matches.
     */
    public int getESDID(String esdName){
    	//Get all ESDs
    	GenericIAQData[] data = this.getAllData(TYPE_CSD);
    	int dataSize = (data != null) ? data.length : 0;
    	
    	for(int i = 0; i < dataSize; i++){
    		if(data[i].getDescName().compareTo(esdName) == 0)
    			return data[i].getID();    		
    	}
    	
    	return -1;
    }
    
    /**
     * For each CSD, evaluates its resource-pool expression and keeps the CSD when the agent is
     * among the results, compared ignoring case. Each CSD triggers a full scan of the agent
     * folder. Expressions that yield null count as having no agents.
     */
    public EventServiceDeskData[] getAssociatedCSDs(String agentID){
    	GenericIAQData[] data = this.getAllData(TYPE_CSD);
    	EventServiceDeskData[] retval = new EventServiceDeskData[0];
    	if(data == null || data.length <= 0){
    		return retval;
    	}
    	
    	ArrayList hits = new ArrayList();
    	//Now, for each of the resourcepools
    	for(int i = 0; i < data.length; i++){
    		String curExpr = ((EventServiceDeskData)data[i]).getResourcePool();
    		System.out.println("Looking up agents that satisfy: " + curExpr);
    		AgentData[] ad = this.evaluateExpression(curExpr);
    		int adLENGTH = (ad == null) ? 0 : ad.length;
    		
    		for(int j = 0; j < adLENGTH; j++){
    			if(ad[j].getUserID().equalsIgnoreCase(agentID)){
    				hits.add((EventServiceDeskData)data[i]);
    				break;
    			}
    		}
    	}
    	
    	retval = new EventServiceDeskData[hits.size()];
    	for(int i = 0; i < retval.length; i++){
    		retval[i] = (EventServiceDeskData)hits.get(i);
    	}
    	
    	return retval;
    }
    
    /**
     * Builds an instance from the lightweight configuration and runs the listing checks.
     */
    public static void main(String[] argv){
    	LDAPIAQConfiguration lic = new LDAPIAQConfiguration(true);
    	lic.runTests(argv);
    }
    
    /**
     * Only runListAllTest runs; the arguments are not passed on.
     */
    public void runTests(String[] input){
    	runListAllTest();
    }

    /**
     * Prints the description of one ID under three types; the TYPE_RESOURCE line is always empty.
     */
    private void runDescriptionTest(int ID){
    	System.out.println(this.getDescription(TYPE_RESOURCE, ID));    	
    	System.out.println(this.getDescription(TYPE_CSD, ID));
    	System.out.println(this.getDescription(TYPE_SKILL, ID));
    }
    
    private void runAgentTest(int rgID){    	
    	System.out.println("Num agents = " + this.getNumAgentsInRG(rgID));
    }
    
    /**
     * Creates two skills with create-only saves. Both carry ID 99, but fresh counter IDs are
     * assigned, which is why the read uses ID 0. The test then lists every skill.
     */
    private void runSkillTest(){    	
    	SkillData sd = new SkillData(99, "Shitting");
    	SkillData sd2 = new SkillData(99, "crapping");
    	
    	System.out.println("Creating new skill - 'shitting'");
    	System.out.println(saveData(sd, true));
    	System.out.println("Reading skill - 'shitting'");
    	printSkill((SkillData)getData(TYPE_SKILL, 0));
    	System.out.println("Creating new skill - 'crapping'");
    	System.out.println(saveData(sd2, true));
    	
    	System.out.println("Listing all skills");
    	GenericIAQData[] sdarray = this.getAllData(TYPE_SKILL);
    	for(int i = 0; i < sdarray.length; i++){
    		printSkill((SkillData)sdarray[i]);
    	}
    }
    
    /**
     * Saves three CSDs as new records, lists their IDs, modifies the object with ID 0, rereads it
     * and prints every CSD. csd2's pool uses the "SK:" format that evaluateExpression understands.
     */
    private void runCSDTest(){
    	EventServiceDeskData csd1 = new EventServiceDeskData(0);
    	EventServiceDeskData csd2 = new EventServiceDeskData(1);
    	EventServiceDeskData csd3 = new EventServiceDeskData(0);
    	    	
    	System.out.println("Creating new CSDs");
    	csd1.setDescName("boohoo hahahah");
    	csd2.setAutoWork(false);
    	csd2.setDescName("~some weird CSD~");
    	csd2.setQueueAlgorithm("LIFO");
    	csd2.setResourcePool(this.SK_PREFIX + "bowling(1)-99");
    	csd2.setResourceSelectionCriteria("WTHIS");    	
    	    	
    	System.out.println(saveData(csd1, true));
    	System.out.println(saveData(csd2, true));
    	System.out.println(saveData(csd3, true));
    	
    	System.out.println("Listing all CSD IDs");
    	int[] intarray = listAllID(TYPE_CSD);    	
    	for(int i = 0; i < intarray.length; i++){
    		System.out.print(intarray[i] + " ");
    	}System.out.println("");
    	
    	System.out.println("Reading CSD 0");
    	printCSD((EventServiceDeskData)getData(TYPE_CSD, 0));
    	System.out.println("Modifying CSD 0");
    	csd1.setAutoWork(true);
    	csd1.setDescName("Yo Mama");
    	csd1.setQueueAlgorithm("FIFO Babay");
    	csd1.setResourcePool("Lakers baby!");
    	csd1.setResourceSelectionCriteria("SONFB");
    	System.out.println(saveData(csd1, false));
    	System.out.println("Reading CSD 0");
    	printCSD((EventServiceDeskData)getData(TYPE_CSD, 0));
    	
    	System.out.println("Listing all CSD IDs");
    	intarray = listAllID(TYPE_CSD);
    	for(int i = 0; i < intarray.length; i++){
    		System.out.print(intarray[i] + " ");
    	}System.out.println("");
    	
    	
    	System.out.println("Listing all CSDs");
    	GenericIAQData[] sdarray = this.getAllData(TYPE_CSD);
    	for(int i = 0; i < sdarray.length; i++){    		
    		printCSD((EventServiceDeskData)sdarray[i]);
    	}
    }
    
    /**
     * Saves three agents, all in group "(72)", one with two skill entries, and then prints the
     * merged list from getAllAgents.
     */
    private void runAgentDataTest(){
    	AgentData ag1 = new AgentData("kobe", "Kobe Bryant", "1008", 8);
    	AgentData ag2 = new AgentData("shaq", "Shaquille O'Neal", "1034", 34);
    	AgentData ag3 = new AgentData("foxy", "Rick Fox", "1017", 17);
    	
    	// Skill entries follow the "name(level)-id" layout parsed by the skill lookups: level 10
    	// for skill 3, level 9 for skill 5.
    	String[] kobeSkillz = { "Clutch(10)-3", "Jump Shot(09)-5" };
    	
    	ag1.setResourceGroupName("Lakers(72)");
    	ag2.setResourceGroupName("Lakers(72)");
    	ag3.setResourceGroupName("Lakers(72)");
    	ag1.setSkillList(kobeSkillz);
    	ag1.setAutoAvailable(false);
    	
    	System.out.println("Creating new agents");
    	System.out.println(this.saveAgentData(ag1));
    	System.out.println(this.saveAgentData(ag2));
    	System.out.println(this.saveAgentData(ag3));
    	
    	System.out.println("Listing all agents");    	
    	AgentData[] agdArray = this.getAllAgents();
    	for(int i = 0; i < agdArray.length; i++){
    		printAgentData(agdArray[i]);
    	}
    	
    }

    /**
     * Prints the free agents and all agent IDs as reported by agentIAQConfig directly.
     */
    private void runAllAgentTest(){
    	AgentData[] retval = null;
    	
    	try{
    		retval = agentIAQConfig.getFreeAgents();
    	
    		for(int i = 0; i < retval.length; i++){
    			agentIAQConfig.printAgentData(retval[i]);
    		}
    	
	    	String[] ids = agentIAQConfig.getAllAgentIDs();    	
	    	for(int i = 0; i < ids.length; i++){
	    		System.out.println(ids[i]);
	    	}
    	}
    	catch(RepositoryException e){
    		this.handleRepositoryException(e);
    	}
    }
    
    /**
     * Evaluates the fixed expression for skill 5 at level 3 or higher and prints the matches; the
     * argument is not used.
     */
    private void runExpEvalTest(String expression){
    	String test1 = "SK:Jump Shot(03)-5";
    	AgentData[] agents = this.evaluateExpression(test1);
    	
    	for(int i = 0; i < agents.length; i++){
    		printAgentData(agents[i]);
    	}
    	
    	System.out.println("Found " + agents.length + " agents");    	    
    }
    
    /**
     * Creates two resource groups with create-only saves, reads the one that received counter ID 0
     * and lists all groups with their agents.
     */
    private void runRGTest(int RGID){
    	ResourceGroupData rg1 = new ResourceGroupData(99, "Lakers");
    	ResourceGroupData rg2 = new ResourceGroupData(99, "Blazers");
    	
    	System.out.println("Creating new rg - 'Lakers'");
    	System.out.println(saveData(rg1, true));
    	System.out.println("Reading rg - 'Lakers'");
    	printRG((ResourceGroupData)getData(TYPE_RESOURCE_GROUP, 0));
    	System.out.println("Creating new rg - 'Blazers'");
    	System.out.println(saveData(rg2, true));
    	
    	System.out.println("Listing all RGs");
    	GenericIAQData[] sdarray = this.getAllData(TYPE_RESOURCE_GROUP);
    	for(int i = 0; i < sdarray.length; i++){
    		this.printRG((ResourceGroupData)sdarray[i]);
    	}
    }
    
    /**
     * Prints every CSD whose resource pool includes the given agent.
     */
    private void runLookupTest(String agentID){
    	System.out.println("Listing all CSDs that '" + agentID + "' belong to:");
    	EventServiceDeskData[] sdarray = this.getAssociatedCSDs(agentID);
    	for(int i = 0; i < sdarray.length; i++){
    		printCSD(sdarray[i]);
    	}
    }

    /**
     * Creates the same object twice and deletes it twice in the resource-group folder. Everything
     * is in one try block, so the first failure skips the remaining steps.
     */
    private void runCreateDeleteTest(){
    	String name = "CreateTest";
    	ConfigObjectImpl obj = new ConfigObjectImpl(name);
    	obj.put(DESCNAME_AT, "blah blah");
    	obj.put(NUMERIC_ID_AT, new Integer(69));
    	
    	try{
    		this.setFilter(TYPE_RESOURCE_GROUP);
    		System.out.println("Creating for first time:");
    		ldapRepo.createObject(obj);
    		System.out.println("Creating for second time:");
    		obj.put(NUMERIC_ID_AT, new Integer(96));
    		ldapRepo.createObject(obj);

    		System.out.println("Deleting for first time:");
    		ldapRepo.deleteObject(name);
    		System.out.println("Deleting for second time:");     
    		ldapRepo.deleteObject(name);
    	}
    	catch(RepositoryException re){
    		handleRepositoryException(re);
    	}
    }
    
    /**
     * Prints all CSD IDs, then every CSD, then every resource group with its agents.
     */
    private void runListAllTest(){
    	    	
    	System.out.println("----------- Listing all CSD ID's ----------");
    	int[] ids = this.listAllID(TYPE_CSD);
    	StringBuffer idBuff = new StringBuffer();
    	for(int i = 0; i < ids.length; i++){
    		idBuff.append(ids[i]);
    		idBuff.append(" ");
    	}System.out.println(idBuff.toString());
    	
    	System.out.println("----------- Getting all CSD's ----------");
    	GenericIAQData[] temp = this.getAllData(TYPE_CSD);
    	for(int i = 0; i < temp.length; i++){    		
    		printCSD((EventServiceDeskData)temp[i]);
    	}
    	
    	System.out.println("Listing all RG's");
    	GenericIAQData[] gid = this.getAllData(TYPE_RESOURCE_GROUP);
    	for(int i = 0; i < gid.length; i++){    		
			printRG((ResourceGroupData)gid[i]);
		}    	
    }
    
    /**
     * Prints nothing for null, so failed reads are skipped quietly.
     */
    private final void printSkill(SkillData sd){
    	if(sd != null)
    		System.out.println(sd.getID() + " " + sd.getDescName());
    }
    
    /**
     * Prints each CSD field on its own line; null is skipped.
     */
    private void printCSD(EventServiceDeskData csd){
    	if(csd != null){
	    	System.out.println(csd.getID() + ": " + csd.getDescName());
	    	System.out.println((csd.getQueueAlgorithm()));
	    	System.out.println((csd.getResourcePool()));
	    	System.out.println((csd.getResourceSelectionCriteria()));
	    	System.out.println("AutoWork: " + csd.getAutoWork());
    	}
    }
    
    /**
     * Expects a non-null skill list, which holds for objects built from getMultiStringAttrib.
     */
    private final void printAgentData(AgentData ad){
    	if(ad != null){
    		System.out.println("---- Agent ----");
    		System.out.println(ad.getUserID() + "(" + ad.getNumericID() + "): "
    				 + ad.getFullName());
    		System.out.println(ad.getAutoAvailable() + " at " + ad.getIAQExtension());
    		System.out.println(ad.getOrder() + ": " + ad.getResourceGroupName());
    		
    		String[] tmpSL = ad.getSkillList();
    		
    		if(tmpSL.length > 0){
	    		for(int i = 0; i < tmpSL.length; i++){
	    			System.out.println( tmpSL[i] + " ");
	    		}
    		}
    		else{
    			System.out.println("Empty Skill List");
    		}
    	}
    }
    
    /**
     * Prints the group, then each of its agents through agentIAQConfig; a null agent list means
     * the read failed or the ID was negative.
     */
    private void printRG(ResourceGroupData rgd){
    	if(rgd == null){
    		return;
    	}
    	
    	System.out.println(rgd.getID() + " " + rgd.getDescName());
    	AgentData[] adList = this.loadAgentsFromRG(rgd.getID());
    	
    	if(adList != null){
    		for(int i = 0; i < adList.length; i++){
    			agentIAQConfig.printAgentData(adList[i]);
    		}
    	}
    	else{
    		System.out.println("No Agents.");
    	}
    }
}
