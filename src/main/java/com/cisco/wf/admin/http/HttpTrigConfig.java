package com.cisco.wf.admin.http;

import com.cisco.wf.admin.AspConfig;
import com.cisco.wf.admin.AspException;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttpIntf;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class HttpTrigConfig {
	private LDAPConfig lc;
	private AspConfig ac;

	private final static String FILTER = "ciscoccnocwfhttp"; // filter to use for loading http tree

	// attributes to be loaded
	private final static String attTRIGGERURL =
		"ciscoccnatttriggerurl";			// trigger url e.g. /plumbing/tools
	private final static String attTRIGAPPNAME =  
		"ciscoccnatttrigappname";			// application name e.g.  plumbtool
	private final static String attTRIGENABLED =  
		"ciscoccnatttrigenabled";			// boolean value indicating enabled/disabled
	private final static String attTRIGMAXSESSIONS =  
		"ciscoccnatttrigmaxsessions";		// max user sessions allowed
	private final static String attTRIGDEFAULTLOCALE =  
		"ciscoccnatttrigdefaultlocale";		// default locale e.g. en_US
	private final static String[] attribList = 
		{
		attTRIGAPPNAME,
		attTRIGENABLED,
		attTRIGMAXSESSIONS,
		attTRIGGERURL,
		attTRIGDEFAULTLOCALE
		};

	/**
	 * Constructor
	 * @param lc - LDAPConfig object
	 * @param ac - AspConfig object
	 */
	public HttpTrigConfig(LDAPConfig lc,AspConfig ac) {
		this.lc = lc;
		this.ac = ac;
		
		// Every later listConfigurations() call on the shared ac.rp is scoped by this filter, so
		// only HTTP trigger entries are returned.
		this.ac.rp.setFilter(FILTER);
	}
	
	
	public HttpTrigItem loadTrigger(String triggerurl) throws RepositoryException {
		// The repository entry is named by the URL-encoded trigger URL. saveTrigger and
		// deleteTrigger encode the same way, so all three address the same entry.
		String encodedURL = java.net.URLEncoder.encode(triggerurl);
		try {
			ac.loadConfiguration(FILTER, encodedURL, attribList);
			// saveTrigger stores the URL attribute in encoded form, so it is decoded here to give
			// callers the plain path again.
			HttpTrigItem trig = new HttpTrigItem(
				decode(ac.getString(attTRIGGERURL)),
				ac.getString(attTRIGAPPNAME),
				ac.getBoolean(attTRIGENABLED),
				ac.getInteger(attTRIGMAXSESSIONS),
				ac.getString(attTRIGDEFAULTLOCALE));
			
			return trig;
		}
		catch (NoSuchObjectException e) {
			// A missing entry yields null rather than an exception, so callers must check for
			// null.
			return null;
		}
	} // loadTrigger()	

	
	/**
	 * get list of triggers
	 * @return - an enumeration of HttpTrigItem objects
	 */
	public Enumeration getTriggerList() throws RepositoryException {
		Vector trigList = new Vector();
		String[] names = ac.rp.listConfigurations();
		for (int i=0; i < names.length; i++) {
			// Listed names are the encoded entry names. They are decoded here because loadTrigger
			// encodes its argument again.
			String triggerurl = decode(names[i]);
			HttpTrigItem trig = loadTrigger(triggerurl);
			if (trig != null) {
				trigList.addElement(trig);
			}
		}
		return trigList.elements();
		
	}// getTriggerList
	
	
	
	/**
	 * get list of triggers sorted by url
	 * @return - an enumeration of HttpTrigItem objects sorted by trig.getTriggerurl()
	 * @throws RepositoryException
	 */
	public Enumeration getSortedTriggerList() throws RepositoryException {
		Vector trigList = new Vector();
		String[] names = ac.rp.listConfigurations();
		for (int i=0; i < names.length; i++) {
			
			String triggerurl = decode(names[i]);
			HttpTrigItem trig = loadTrigger(triggerurl);
			if (trig != null) {
				// Each insert walks the list, so building the sorted list is quadratic in the
				// number of triggers.
				addSortedToVector(trigList, trig);
			}
		}
		
		Enumeration it = trigList.elements();
		
		
		
		return it;
	}// getSortedTriggerList
	

	
	/**
	 * add an element to the vector sorted by trigger url - nice and simple linear search
	 * @param v - Vector
	 * @param s - HttpTrigItem
	 */
	private void addSortedToVector(Vector v, HttpTrigItem s) {
		// Inserts s before the first element whose URL is not less than its own, which keeps v
		// ascending. With "/a" and "/c" present, "/b" goes in at index 1. On equal URLs the new
		// item goes before the existing one.
		int i = 0;
		Enumeration e = v.elements();
		while(e.hasMoreElements()) {
			HttpTrigItem tmp = (HttpTrigItem)e.nextElement();
			String tmpURL = tmp.getTriggerurl();
			String newURL = s.getTriggerurl(); 
			// String.compareTo orders by UTF-16 code units, so the sort is case-sensitive and "/Z"
			// sorts before "/a".
			int cmp = newURL.compareTo(tmpURL);
			if (cmp <= 0) {
				v.insertElementAt(s, i);
				return;
			}
			i++;
		}
		v.insertElementAt(s, i);		
	} // addSortedToVector

	
	/**
	 * save trigger
	 * @param trig - HttpTrigItem entry to be saved
	 * @throws RepositoryException
	 */
	public void saveTrigger(HttpTrigItem trig) throws RepositoryException {
		saveTrigger(trig.getTriggerurl(),
					   trig.getTrigappname(),
					   trig.getTrigenabled(),
					   trig.getTrigmaxsessions(),
					   trig.getTrigdefaultlocale());
	}
	
	/**
	 * Save a trigger
	 * @param triggerurl - trigger url
	 * @param trigappname - application name
	 * @param trigenabled - trigger enabled true/false
	 * @param trigmaxsessions - maximum user sessions allowed
	 * @param trigdefaultlocale - default locale
	 */	
	public void saveTrigger(String triggerurl,String trigappname,boolean trigenabled,
							   int trigmaxsessions,String trigdefaultlocale) throws RepositoryException {
		String encodedURL = java.net.URLEncoder.encode(triggerurl);
		// The configuration must be created before the setters below. saveConfiguration then
		// writes them all at once.
		ac.newConfiguration(FILTER, encodedURL, attribList);

		// The URL attribute is stored encoded, matching the entry name. loadTrigger decodes it.
		ac.setString(attTRIGGERURL, encodedURL);		
		ac.setString(attTRIGAPPNAME, trigappname);
		ac.setBoolean(attTRIGENABLED, trigenabled);			
		ac.setInteger(attTRIGMAXSESSIONS, trigmaxsessions);			
		ac.setString(attTRIGDEFAULTLOCALE, trigdefaultlocale);
		ac.saveConfiguration();		
		
		// refresh trigger with http subsystems
		RemoteSubsystemHttpIntf rmh = lc.getRemoteSubsystemHttp();
		try {
			if (rmh != null) {
				rmh.refreshTrigger(triggerurl);
			}
		}
		catch (RemoteException e) {
		}
	} // saveTrigger


	/**
	 * Delete a trigger
	 * @param triggerurl - trigger url
	 * @throws RepositoryException
	 */	
	public void deleteTrigger(String triggerurl)  throws Exception {
		try {
		
			// An empty URL returns without touching the repository. A null URL throws
			// NullPointerException, which the generic handler below wraps in AspException.
			if (triggerurl.length() <= 0) {
				return;
			}
			String encodedURL = java.net.URLEncoder.encode(triggerurl);
			
			// The repository entry is removed first. A failure to reach the subsystem afterwards
			// does not undo this.
			ac.rp.deleteConfiguration(encodedURL);
			
			// delete trigger with http subsystems also
			RemoteSubsystemHttpIntf rmh = lc.getRemoteSubsystemHttp();
			try {
				if (rmh != null) {
					rmh.deleteTrigger(triggerurl);
				}
			
			}
			catch (RemoteException e) {
			}
		}
		
		catch(RepositoryException re) {
			re.printStackTrace();
			throw re;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new AspException(e);
		}
	}
	
	
	/**
	 * Decodes a URL-encoded string ('+' and %XX escapes).
	 */
	private String decode(String s) {
		// Turns '+' into a space and each %XX into the char with that hex value. For example,
		// "%2Ftest+1" becomes "/test 1". A '%' followed by non-hex characters gives
		// IllegalArgumentException.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c)	{
				case '+':
					sb.append(' ');
					break;
				case '%':
					try {
						sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
						// Skips the two hex digits just consumed.
						i += 2;
					}
					catch (NumberFormatException e) {
						throw new IllegalArgumentException();
					}
					break;
				default:
					sb.append(c);
					break;
			}
		}
		
		String result = sb.toString();
		try {
			// Each decoded char holds one byte value. Re-reading them as ISO-8859-1 bytes and
			// building a String with the platform default charset rebuilds multi-byte sequences.
			// With a UTF-8 default, "%C3%A9" becomes "é".
			byte[] inputBytes = result.getBytes("8859_1");
			result = new String(inputBytes);
		}
		catch (UnsupportedEncodingException e) {
		}
		
		return result;
		
	}
	
	private static void dump(String s) {
		System.out.println((new Date()).toString() + "> " + s);
	} // dump
	
	/**
	 * Manual round trip: save two triggers, load them, list them sorted, then delete them.
	 */
	public static void main(String argv[]) {
		try {
			
			dump("--------------------------------------------------");
			dump("Testing HttpTrigConfig");
			dump("");
			
			
			LDAPConfig lc = new LDAPConfig();
			HttpTrigConfig hc = lc.createHttpTrigConfig();

			// refresh trigger with all http subsystems
			RemoteSubsystemHttpIntf rmh = lc.getRemoteSubsystemHttp();
			try {
				if (rmh != null) {
					rmh.refresh();
				}
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}

			hc.saveTrigger("/test1","test1",true,1,"loc1");   // save 1
			hc.saveTrigger("/test2/hello","test2",false,0,"loc2");   // save 2
			dump("2 triggers added");
			
			HttpTrigItem ht = hc.loadTrigger("/test1");
			dump(ht.getTriggerurl()+","+
					ht.getTrigappname()+","+
					ht.getTrigenabled()+","+
					ht.getTrigmaxsessions()+","+
					ht.getTrigdefaultlocale());
			
			ht = hc.loadTrigger("/test2/hello");
			dump(ht.getTriggerurl()+","+
					ht.getTrigappname()+","+
					ht.getTrigenabled()+","+
					ht.getTrigmaxsessions()+","+
					ht.getTrigdefaultlocale());
					
			
			// sorted
			dump("");
			dump("getSortedTriggerList()");
			
			Enumeration it = hc.getSortedTriggerList();
			while (it.hasMoreElements()) {
				ht = (HttpTrigItem)it.nextElement();
			
				dump(ht.getTriggerurl()+","+
						ht.getTrigappname()+","+
						ht.getTrigenabled()+","+
						ht.getTrigmaxsessions()+","+
						ht.getTrigdefaultlocale());
			}
			
			
			dump("");
			dump("deleteTrigger()");
			
			
			hc.deleteTrigger("/test1");
			hc.deleteTrigger("/test2/hello");
			dump("deleted 2 triggers");
			
			
			dump("");
			dump("End Testing HttpTrigConfig");
			dump("");
			

		}
		catch(Exception e) {
			e.printStackTrace();
			return;
		}		
	}
	
}
