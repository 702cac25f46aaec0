package com.cisco.wf.admin.mapping;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class NamesConfig {

	protected static final String JNDI_CONTEXT_FACTORY =
		"com.netscape.jndi.ldap.LdapContextFactory";

	private String MGR_DN;
	private String MGR_PW;

	private String PROFILE_BASE;
	private String USER_BASE;
	private String SYS_PROFILE_BASE;

	private Hashtable env;
	//constant values associated with directory service attributes
	public final static String KEYPAD_LAST_FIRST = "ciscoCCNatAAKeyPadMapping";
	public final static String KEYPAD_FIRST_LAST = "ciscoCCNatAAKeyPadMappingFirstLast";

	public final static String atCn = "cn";
	public final static String atExtensions = "ciscoCCNatExtensions";
	public final static String atProfileOwner = "ciscoatProfileOwner";
	public final static String atEmailAddress = "mail";
	private final static String atGUID = "ciscoatGUID";
	private final static String atUserProfile = "ciscoatUserProfile";
	private final static String atAppProfile = "ciscoatAppProfile";
	public final static String ocAppProfile = "ciscoCCNocAppProfile";
	private final static String ocUserProfile = "ciscoocUserProfile";
	public final static String ocSpokenNameObject = "ciscoCCNocSpokenName";

	public final static String atSpokenName = "ciscoCCNatSpokenName";
	public final static String atSNEncoding = "ciscoCCNatEncodingType";
	public final static String atSNWaveFile = "ciscoCCNatWaveFile";
	public final static String atFirstName = "givenName";
	public final static String atLastName = "sn";
	public final static String atUserid = "cn";

	private String ocUser;

	protected String objName = "";

	/**
	* Cache of matches found from getNumMatchesCached().
	* This is the Vector of ciscoCCNatAAKeyPadMapping's from all the matching ciscoCCNocAppProfile entries.
	* If this Object is null, then there is no cached data.
	*/
	private Object[] numMatchesCache;

	/**
	* The input String whose search filled numMatchesCache.
	*/
	private String numMatchesCacheInput;

	/**
	* The minimum String length where we'll roll with the caching crap.
	*/
	private static final int MIN_CACHED_STR_LEN = 3;

	private String userSearchAttr = null;
	private String atAAKeyPadMapping = "ciscoCCNatAAKeyPadMapping"; //default
	LDAPConfig myLDAPConfig;
        LDAPFailProofOperations ldapOps=null;

	public NamesConfig()
	{
		this(new LDAPConfig());
	}

	public NamesConfig(LDAPConfig ldapcfg)
	{

	    myLDAPConfig=ldapcfg;
	    MGR_DN = myLDAPConfig.getMGR_DN();
	    MGR_PW = myLDAPConfig.getMGR_PW();
	    PROFILE_BASE = myLDAPConfig.getPROFILE_BASE();
	    USER_BASE = myLDAPConfig.getUSERBASE();
	    SYS_PROFILE_BASE = myLDAPConfig.getSYSTEMPROFILE_BASE();
            ldapOps=myLDAPConfig.getLDAPFailProofOps();

	    /* Environment to create LDAP context */
	    env = new Hashtable(6 , 0.75f );
	    env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
	    env.put(Context.SECURITY_AUTHENTICATION, "simple");
	    env.put(Context.SECURITY_PRINCIPAL, MGR_DN);
	    env.put(Context.SECURITY_CREDENTIALS, MGR_PW);
	    env.put(Context.REFERRAL, "follow");
	    env.put("java.naming.ldap.attributes.binary", atSNWaveFile);

	    userSearchAttr = "uid";

		// The object class for users in UDS schema
		ocUser = "ciscoocUser";

	  }


	/**
	    Allows for the switching between the two types of key mapping searching.
	*/
	public void setSearchNameOrderType(String type)
	{
		atAAKeyPadMapping = type;
	}

	/**
	   Returns the number of matches that you will get for the input string.
	   @param input the value to check for
	   @return number of matches, 0 if none found
	*/
	public int getNumMatches(String input) throws Exception
	{
		if (input == null || input.length() == 0) { return 0; }

		int retVal=0;
		DirContext ctx = null;
		SearchControls constraints = null;
		String[] attrsToReturn = { atExtensions };

		//create the filter for the search
		String filter = new StringBuffer().append("(&(objectclass=")
			.append(ocAppProfile)
			.append(")(").append(atAAKeyPadMapping)
			.append("=").append(escapeFilterValue(input)).append("*))").toString();

		NamingEnumeration resultsEnum = null;
		SearchResult dirEntry = null;
		Attributes attrs = null;

		try {
			ctx = ldapOps.getLDAPConnection(env);
			constraints = new SearchControls();

			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningAttributes(attrsToReturn);

			resultsEnum = ldapOps.doLDAPSearch(ctx,env, PROFILE_BASE, filter, constraints);
			while( (null != resultsEnum) && resultsEnum.hasMore() ) {
				retVal++;
				resultsEnum.next();
			}

			resultsEnum.close();
			ctx.close();

			return retVal;

		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException(e.getMessage() + " Exceptionclass: " + e.getClass(), e);
		}

	}

	/**
	   Returns the number of matches that you will get for the input string.
	   This method caches the values its first search hit, and then uses the cache for subsequent searches.
	   @param input the value to check for
	   @return number of matches, 0 if none found
	*/
	public int getNumMatchesCached(String input) throws Exception
	{
		if (input == null || input.length() == 0) { return 0; }

		int retVal=0;

		/*
		 * First check to see if we already have a cached list.
		 * Only watch for the first 3 characters.
		*/
		if (numMatchesCache != null
			&& input.length() >= MIN_CACHED_STR_LEN
			&& numMatchesCache.length > 0)
		{
			String cacheCheck = numMatchesCacheInput;
			if ( cacheCheck != null && input.startsWith( cacheCheck ) )
			{
				for (int i=0; i < numMatchesCache.length; i++)
				{
					if ( ((String)numMatchesCache[i]).startsWith(input) )
					{
						retVal++;
					}
				}
				return retVal;
			}
		}

		/*
		 * We have to do the search again
		*/
		DirContext ctx = null;
		SearchControls constraints = null;
		String[] attrsToReturn = { atAAKeyPadMapping, atProfileOwner };

		//create the filter for the search
		String filter = new StringBuffer().append("(&(objectclass=")
			.append(ocAppProfile)
			.append(")(").append(atAAKeyPadMapping)
			.append("=").append(escapeFilterValue(input)).append("*))").toString();

		NamingEnumeration resultsEnum = null;
		SearchResult dirEntry = null;
		Attributes attrs = null;

		try {
			ctx = ldapOps.getLDAPConnection(env);
			constraints = new SearchControls();

			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningAttributes(attrsToReturn);

			resultsEnum = ldapOps.doLDAPSearch(ctx,env, PROFILE_BASE, filter, constraints);

			/*
			 * Cache the entire vector, so we'll have access to everything.
			*/
			Vector cacheVector = new Vector();

			while( (null != resultsEnum) && resultsEnum.hasMore() ) {

				dirEntry = (SearchResult) resultsEnum.next();
				attrs = dirEntry.getAttributes();
				Attribute at = attrs.get(atProfileOwner);
				String tempUserId = (at == null) ? null : (String)(at.get());

				//check that the AA Key Mapping has a valid user.
				UserInfo uInfo = getUserInfo(tempUserId, null);
				if (uInfo == null) { continue; } //no valid user for this name mapping

				String tmpMapping = (String)( attrs.get(atAAKeyPadMapping).get() );
				cacheVector.addElement(tmpMapping);
				retVal++;
			}
			numMatchesCache = new Object[ cacheVector.size() ];
			cacheVector.copyInto(numMatchesCache);
			numMatchesCacheInput = input;

			resultsEnum.close();
			ctx.close();

			return retVal;

		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException(e.getMessage() + " Exceptionclass: " + e.getClass(), e);
		}

	}

	/*
	* This method will return a list of NameExtension objects
	*/

	public NameExtension[] getUserIdMatches(String input) throws Exception
	{
		if (input == null || input.length() == 0) { return null; }

		Vector matchVector = new Vector();
		NameExtension[] matchList = null;

		DirContext ctx = null;
		SearchControls constraints = null;

		String[] attrsToReturn = { atAAKeyPadMapping, atProfileOwner, atExtensions, atSpokenName, atGUID  };
		//create the filter for the search
		String filter = new StringBuffer().append("(&(objectclass=")
			.append(ocAppProfile)
			.append(")(").append(atAAKeyPadMapping)
			.append("=").append(escapeFilterValue(input)).append("*))").toString();

		NamingEnumeration resultsEnum = null;
		SearchResult dirEntry = null;
		Attributes attrs = null;
		Attribute mappingAttr = null;
		int listLen=0;

		try {
			ctx = ldapOps.getLDAPConnection(env);
			constraints = new SearchControls();
			constraints.setReturningAttributes(attrsToReturn);
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

			resultsEnum = ldapOps.doLDAPSearch(ctx, env,PROFILE_BASE, filter, constraints);

			while( (null != resultsEnum) && resultsEnum.hasMore() ) {
				String tempName=null, tempEmail=null;
				dirEntry = (SearchResult) resultsEnum.next();
				attrs = dirEntry.getAttributes();
				Attribute at = attrs.get(atProfileOwner);
				String tempUserId = (at == null) ? null : (String)(at.get());
				at = attrs.get(atGUID);
				String guid = (at == null) ? null : (String)(at.get());

				if (guid != null && guid.length() != 0 || tempUserId != null) //use guid and/or user-id to get user info
				{
					UserInfo uInfo = getUserInfo(tempUserId,guid);

					if (uInfo != null)
					{
						tempName = uInfo.getFullName();
						tempEmail = uInfo.getEmailAddr();
					}
					else
					{
						//skip this user
						continue;
					}
					String tmpExtn = null;
					Attribute at1 = attrs.get(atExtensions);
					if (at1 != null)
					{
						tmpExtn = (String)(at1.get());
					}
					NameExtension tempNE = new NameExtension(tempName, tmpExtn, tempEmail, tempUserId);
					if (uInfo != null)
					{
						tempNE.setFirstName( uInfo.getFirstName() );
						tempNE.setLastName( uInfo.getLastName() );
					}

					if (attrs.get(atSpokenName) != null)
					{
						at = attrs.get(atSpokenName);
						String tempSpokenName = (String)(at.get());
						if (tempSpokenName != null)
						{
							tempSpokenName = formatSpokenName(tempSpokenName);
							setEncoding(tempNE, tempSpokenName);
						}
					}
					matchVector.addElement(tempNE);
					listLen++;
				}

			}//while
			matchList = new NameExtension[listLen];
			matchVector.copyInto(matchList);
		}
		finally {
			close(resultsEnum);
			close(ctx);
		}
		return matchList;
	}

	public Vector getUserIdExtensionMatches(String inputExtn) throws Exception
	{
		if (inputExtn == null || inputExtn.length() == 0) { return null; }
		//This Vector stores the list of UserId's which match the specific extension number
		Vector users = new Vector();

		Vector matchVector = new Vector();
		NameExtension[] matchList = null;

		DirContext ctx = null;
		SearchControls constraints = null;

		String[] attrsToReturn = { userSearchAttr };

		//create the filter for the search
		String filter = new StringBuffer().append("(&(objectclass=")
			.append(ocUser)
			.append(")(").append("telephoneNumber")
			.append("=").append(escapeFilterValue(inputExtn)).append("))").toString();

		NamingEnumeration resultsEnum = null;
		SearchResult dirEntry = null;
		Attributes attrs = null;
		Attribute mappingAttr = null;
		int listLen=0;

		try {
			ctx = ldapOps.getLDAPConnection(env);
			constraints = new SearchControls();
			constraints.setReturningAttributes(attrsToReturn);
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

			resultsEnum = ldapOps.doLDAPSearch(ctx, env,USER_BASE, filter, constraints);

			while( (null != resultsEnum) && resultsEnum.hasMore() ) {

				dirEntry = (SearchResult) resultsEnum.next();
				attrs = dirEntry.getAttributes();
				Attribute at = attrs.get(userSearchAttr);
				String tempUserId = (at == null) ? null : (String)(at.get());
				users.addElement(tempUserId);
			}//while
		}
		catch(NamingException ne) {
			ne.printStackTrace();
			throw new RepositoryException("Exception in getUserIdExtensionMatches(): " + ne);
		}
		finally {
			close(resultsEnum);
			close(ctx);
		}
		return users;
	}

	private UserInfo getUserInfo(String userID, String guid) throws RepositoryException //ldap exception
	{
		if ( userID == null && (guid == null || guid.length() == 0) ) {return null;}
		if (userSearchAttr == null) { return null; }

		UserInfo retUI = new UserInfo("", null);  //empty fullname and null email-address to start with
		DirContext ctx = null;
		NamingEnumeration enumeration = null;

		try {

			ctx = ldapOps.getLDAPConnection(env);
			String filter;
        		String[] attrsToReturn = new String[] {atFirstName, atLastName, atEmailAddress};

         		if (guid != null){
          			if (guid.length() > 0){
            				filter = "(&(objectclass=" + ocUser
              					+ ")("
              					+ atGUID + "="
              					+ escapeFilterValue(guid) + "))";
           			}else{
            				filter = "(&(objectclass=" + ocUser + ")(" + userSearchAttr
              					+ "=" + escapeFilterValue(userID) + "))";
           			}
     			}else{
	 			filter = "(&(objectclass=" + ocUser + ")(" + userSearchAttr + "=" + escapeFilterValue(userID) + "))";
    			}

    			SearchControls constraints = new SearchControls();
    			constraints.setReturningAttributes(attrsToReturn);
    			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			enumeration = ldapOps.doLDAPSearch(ctx,env, USER_BASE, filter, constraints);
			if ((enumeration != null) && enumeration.hasMore())
			{
				SearchResult dirEntry = (SearchResult)(enumeration.next());
				Attributes attrs = dirEntry.getAttributes();
				String fullName = "";
				String firstName  = null, lastName = null;

				Attribute attr = attrs.get(atFirstName);
				if (attr != null )
				{
					firstName = (String)attr.get();
					fullName = firstName;
				}

				attr = attrs.get(atLastName);
				if (attr != null)
				{
					lastName = (String)attr.get();
					fullName += (" " + lastName);
				}

				retUI.setFullName(fullName);


				attr = attrs.get(atEmailAddress);
				if (attr != null)
				{
					String emailAddr = (String)attr.get();
					retUI.setEmailAddr(emailAddr);
				}

				retUI.setFirstName(firstName);
				retUI.setLastName(lastName);
			}
			else
			{
				retUI = null; //no record found
			}

		}
		catch (Exception e) {
			 e.printStackTrace();
                        throw new RepositoryException(e.getMessage());
		}
		finally {
			close(enumeration);
			close(ctx);
		}

		return retUI;
	}

	/**
	* Returns a String[] of all begin (associated with voice mail id) the mapping by which the callers are searching
	*/
	public String[] getAllKeyMappings() throws RepositoryException
	{
		Vector retVec=new Vector();
		int listLen=0;
		String[] retVal = null;
		String mapping = "";

		DirContext ctx = null;
		SearchControls constraints = null;

		String[] attrsToReturn = { atAAKeyPadMapping, atExtensions };
		String filter = "(objectclass=" + ocAppProfile + ")";
		NamingEnumeration resultsEnum = null;
		SearchResult dirEntry = null;
		Attributes attrs = null;
		Attribute mappingAttr = null;

		try {
			ctx = ldapOps.getLDAPConnection(env);
			constraints = new SearchControls();
			constraints.setReturningAttributes(attrsToReturn);
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);

			while( (null != resultsEnum) && resultsEnum.hasMore() ) {
				dirEntry = (SearchResult) resultsEnum.next();
				attrs = dirEntry.getAttributes();
				mappingAttr = attrs.get(atAAKeyPadMapping);
				if (mappingAttr != null) {

					//check that extension is digits only
					try {
						Attribute extnAttr = attrs.get(atExtensions);
						String tmpExtn = (extnAttr == null) ? null : (String)(extnAttr.get());
						int tt = Integer.parseInt(tmpExtn); //this is done to check if the extension is not alphanum
						mapping = (String)mappingAttr.get();
						retVec.addElement(mapping);
						listLen++;
					}
					catch(NumberFormatException nfe){}
				}
			}
			retVal = new String[listLen];
			retVec.copyInto(retVal);

			resultsEnum.close();
			ctx.close();

			return retVal;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException(e.getMessage() + " Exceptionclass: " + e.getClass(), e);
		}
	}

	/**
	* Returns an LDAP dn entry for the input value in ciscoCCNatSpokenName
	* Assumes that the entry will be in a comma delimeted format, with the entry after the
	* cn=blahhhh, and before and comma ","
	*
	* @param original the entire entry as it comes from the Directory Service
	*/

	protected String formatSpokenName(String original)
	{
		//cn=some spoken name, blahlbhlabh
		int start = 0;
		int end = 0;

		start = original.toLowerCase().indexOf("cn=");
		end = original.indexOf(",");
		return original.substring(start, end);
	}

	protected void setEncoding(NameExtension myNE, String spokenNameEntry) throws RepositoryException
	{
		DirContext ctx = null;
		SearchControls constraints = null;
		String[] attrsToReturn = { atSNEncoding };
		String filter = new StringBuffer().append("(&(")
			.append(spokenNameEntry)
			.append(")(objectclass=")
			.append(ocSpokenNameObject)
			.append("))").toString();

		NamingEnumeration resultsEnum = null;
		SearchResult dirEntry = null;
		Attributes attrs = null;
		Attribute encodingAttr = null;

		try {
			ctx = ldapOps.getLDAPConnection(env);
			constraints = new SearchControls();
			constraints.setReturningAttributes(attrsToReturn);
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
			if ((resultsEnum == null) || !resultsEnum.hasMore())
			{
				close(resultsEnum);
				close(ctx);
				return;
			}
			dirEntry = (SearchResult) resultsEnum.next();
			attrs = dirEntry.getAttributes();
			encodingAttr = attrs.get(atSNEncoding);
			myNE.setWaveFileAccess(this, spokenNameEntry, (String)encodingAttr.get());
			resultsEnum.close();
			ctx.close();
		}
		catch (ThreadDeath t)
		{
			throw t;
		}
		catch (OutOfMemoryError e)
		{
			throw e;
		}
		catch (StackOverflowError e)
		{
			throw e;
		}
		catch (Throwable t) {
			t.printStackTrace();
			throw new RepositoryException(t.getMessage() + " Exceptionclass: " + t.getClass(), t);
		}
	}

	public byte[] getSNWaveFile(String spokenNameEntry) throws Exception
	{
		byte[] waveFile = null;
		DirContext ctx = null;
		SearchControls constraints = null;
		String[] attrsToReturn = { atSNWaveFile };
		String filter = new StringBuffer().append("(&(")
			.append(spokenNameEntry)
			.append(")(objectclass=")
			.append(ocSpokenNameObject)
			.append("))").toString();

		NamingEnumeration resultsEnum = null;
		SearchResult dirEntry = null;
		Attributes attrs = null;
		Attribute waveFileAttr = null;

		try {
			ctx = ldapOps.getLDAPConnection(env);
			constraints = new SearchControls();
			constraints.setReturningAttributes(attrsToReturn);
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
			if (resultsEnum != null)
			{

				dirEntry = (SearchResult) resultsEnum.next();
				attrs = dirEntry.getAttributes();
				waveFileAttr = attrs.get(atSNWaveFile);
				waveFile = (byte[])waveFileAttr.get();

			}
			else
			{
				throw new Exception("wavefile entry not found in directory");
			}
			resultsEnum.close();
			ctx.close();
		}
		catch (ThreadDeath t)
		{
			throw t;
		}
		catch (OutOfMemoryError e)
		{
			throw e;
		}
		catch (StackOverflowError e)
		{
			throw e;
		}
		catch (Throwable t) {
			t.printStackTrace();
			throw new Exception(t.getMessage());
		}
		return waveFile;
	}

	private class UserInfo
	{
		private String fullname = null;
		private String emailAddr = null;
		private String firstName;
		private String lastName;

		UserInfo(String fullname, String emailAddr)
		{
			this.fullname = fullname;
			this.emailAddr = emailAddr;
		}

		void setFullName(String fullname)
		{
			this.fullname =fullname;
		}

		void setEmailAddr(String emailAddr)
		{
			this.emailAddr = emailAddr;
		}

		String getFullName()
		{
			return fullname;
		}

		String getEmailAddr()
		{
			return emailAddr;
		}

		String getFirstName()
		{
			return firstName;
		}

		String getLastName()
		{
			return lastName;
		}

		void setFirstName(String firstName)
		{
			this.firstName = firstName;
		}

		void setLastName(String lastName)
		{
			this.lastName = lastName;
		}

	}


	public static void main(String[] args)
	{
		String input = "2345";
		System.out.println("Started input="+input);
		NamesConfig nc = new NamesConfig();

		NameExtension[] ne;

		try{
			System.out.println("nc.length="+ nc.getNumMatchesCached(input)) ;
			ne = nc.getUserIdMatches(input);
		} catch (Exception e) {
			System.out.println("Err " +e);
			return;
		}

		System.out.println("ne.length="+ne.length) ;
		for (int i=0;i<ne.length;i++) {
			System.out.println("ne["+i+"]:"+
			" name=<"+ne[i].getName()+">"+
			" ext="+ne[i].getExtension()+
			" email="+ne[i].getEmailAddress()+
			" id="+ne[i].getUserId());
		}
	}
	public static void main1(String[] args)
	{
		NamesConfig nc = new NamesConfig();
		nc.test(args);
	}

        public void test(String[] args)
        {
                //examples will be executed here
                try {
                    String[] strArray = getAllKeyMappings();
                    for (int i=0; i < strArray.length; i++)
                    {
                            System.out.println(strArray[i]);
                    }


                    NameExtension[] ne = getUserIdMatches(args[0]);
                    showAllNameExtensions(ne);
                    testCacheCrap(args[0]);
                }
                catch (RepositoryException e) {
                            e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
        }


	private void testCacheCrap(String input) throws Exception {
		System.out.println("Number of matches = " + getNumMatchesCached(null));
		System.out.println("Number of matches = " + getNumMatchesCached("3"));
		System.out.println("Number of matches = " + getNumMatchesCached("9999"));
		System.out.println("Number of matches = " + getNumMatchesCached(input));
		System.out.println("Number of matches = " + getNumMatchesCached("99"));
	}

	private static void showAllNameExtensions(NameExtension[] ne)
	{
		if (ne == null) { return; }

		for (int i=0; i < ne.length; i++)
		{
			System.out.println(ne[i].getName() + " can be reached at: " + ne[i].getExtension());
		}
	}

	public String[] getUserList() throws RepositoryException
	{
		String[] listOfNames = null;
		Vector list = new Vector();
		int listlen =0;

		DirContext ctx = null;
		SearchControls constraints = null;

		String[] attrsToReturn = { atUserid };
		String filter = "(objectclass=" + ocUser + ")";
		NamingEnumeration resultsEnum = null;
		SearchResult dirEntry = null;
		Attributes attrs = null;

		try {
			ctx = ldapOps.getLDAPConnection(env);
			constraints = new SearchControls();
			constraints.setReturningAttributes(attrsToReturn);
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

			resultsEnum = ldapOps.doLDAPSearch(ctx, env, USER_BASE, filter, constraints);
			while( (null != resultsEnum) && resultsEnum.hasMore() ) {
				dirEntry = (SearchResult) resultsEnum.next();
				attrs = dirEntry.getAttributes();
				String tempUID = (String)attrs.get(atUserid).get();
				list.addElement(tempUID);
				listlen++;
			}

			ctx.close();
			listOfNames = new String[listlen];
			list.copyInto(listOfNames);
			return listOfNames;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RepositoryException(e.getMessage() + " Exceptionclass: " + e.getClass(), e);
		}
	}

	/** safe close; closes ignoring NamingException */
	private static void close(Context ctx) {
		if (ctx != null) {
			try { ctx.close(); }
			catch (NamingException ne) {}
		}
	}

	/** safe close; closes ignoring NamingException */
	private static void close(NamingEnumeration res) {
		if (res != null) {
			try { res.close(); }
			catch (NamingException ne) {}
		}
	}

	/** escapes the LDAP filter special characters of a value (RFC 4515); null stays null */
	private static String escapeFilterValue(String value) {
		if (value == null) { return null; }
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private String getUserProfile(String userId)
		throws RepositoryException
	{
		DirContext ctx = null;
		NamingEnumeration res = null;
		try {
			if (userSearchAttr == null) { return null; }

			ctx = ldapOps.getLDAPConnection(env);

			SearchControls constraints = new SearchControls();

			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningAttributes(new String[] { atUserProfile });

			String filter = "(&("+userSearchAttr+"="+escapeFilterValue(userId)+")(objectclass="+ocUser+"))";

			res = ldapOps.doLDAPSearch(ctx,env, USER_BASE,filter,constraints);

			if ((res != null) && res.hasMore())
			{
				SearchResult entry = (SearchResult)res.next();
				Attributes attrs = entry.getAttributes();
				Attribute attr = attrs.get(atUserProfile);
				if (attr == null) { return null; }
				else { return (String)attr.get(); }
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RepositoryException(e.getMessage());
		}
		finally {
			close(res);
			close(ctx);
		}
	}

	private String getAppProfile(String userId)
		throws RepositoryException
	{
		String userProfile = getUserProfile(userId);
		if (userProfile == null) { return null; }

		DirContext ctx = null;
		NamingEnumeration res = null;

		try {
			ctx = ldapOps.getLDAPConnection(env);

			SearchControls constraints = new SearchControls();

			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningAttributes(new String[] { atAppProfile });

			String filter = "(objectclass="+ocUserProfile+")";

			res = ldapOps.doLDAPSearch(ctx,env,userProfile,filter,constraints);

			if ((res != null) && res.hasMore())
			{
				SearchResult entry = (SearchResult)res.next();
				Attributes attrs = entry.getAttributes();
				Attribute attr = attrs.get(atAppProfile);
				if (attr == null) { return null; }
				else { return (String)attr.get(); }
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RepositoryException(e.getMessage());
		}
		finally {
			close(res);
			close(ctx);
		}
	}

	public String updateSpokenName(
		String userId,
		String encoding,
		String wvFile,
		boolean doUpdate)
	{
		String errString = "Upload Successful";
		if (wvFile.toUpperCase().endsWith(".WAV") == false) {
			errString = "Please choose a .wav file";
			return errString;
		}
		byte[] wav = null;

		try {
			File f = new File(wvFile);
			int wavefilelen = (int)f.length();
			wav = new byte[wavefilelen];
			BufferedInputStream bIn = new BufferedInputStream(
				new FileInputStream(wvFile));
			bIn.read(wav,0,wavefilelen);
			bIn.close();
		}
		catch (IOException e) { errString = "Error opening file"; return errString; }
		DirContext ctx = null;
		NamingEnumeration res = null;


		try {
			String appProfile = getAppProfile(userId);
			if (appProfile == null) { errString = "User not available"; return errString; }

			ctx = ldapOps.getLDAPConnection(env);

			SearchControls constraints = new SearchControls();

			constraints.setReturningAttributes(new String[] {
				atSpokenName, atGUID
			});
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

			String filter = "(objectclass=" + ocAppProfile + ")";

			res = ldapOps.doLDAPSearch(ctx,env, appProfile, filter, constraints);

			String spokenName = null;
			String guid = null;
			if ((res != null) && res.hasMore())
			{
				SearchResult entry = (SearchResult)res.next();
				Attributes attrs = entry.getAttributes();
				Attribute attr = attrs.get(atSpokenName);
				if (attr != null) { spokenName = (String)attr.get(); }
				attr = attrs.get(atGUID);
				if (attr != null) { guid = (String)attr.get(); }
			}

			if (spokenName == null)
			{
				// create a spoken name entry
				Attributes attrs = new BasicAttributes(true);

				Attribute objclass = new BasicAttribute("objectclass");
				objclass.add("top");
				objclass.add(ocSpokenNameObject);
				attrs.put(objclass);

				attrs.put(atSNEncoding, encoding);
				attrs.put(atSNWaveFile, wav);

				String snCN =
					userId + "-spokenName" +
					((guid != null && guid.length() > 0)
					? ("-" + guid) : "");

				ldapOps.createLDAPSubContext(ctx,env,
					"cn=" + snCN + ", " + PROFILE_BASE,attrs);

				ModificationItem[] mods = new ModificationItem[1];
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					new BasicAttribute(atSpokenName,
					"cn=" + snCN + ", " + PROFILE_BASE));

				ldapOps.modifyLDAPAttributes(ctx, env, appProfile, mods);
			}
			else
			{
				if (!doUpdate)
				{
					errString = "Spoken Name not Updated";
				}
				else
				{
					ModificationItem[] mods = new ModificationItem[1];
					mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
						new BasicAttribute(atSNWaveFile, wav));

					ldapOps.modifyLDAPAttributes(ctx, env, spokenName, mods);
					errString = "Spoken Name updated";
				}
			}
		}
		catch (ThreadDeath t)
		{
			throw t;
		}
		catch (OutOfMemoryError e)
		{
			throw e;
		}
		catch (StackOverflowError e)
		{
			throw e;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			errString = "Error storing spoken name";
		}
		finally {
			close(res);
			close(ctx);
		}
		return errString;
	}
}
