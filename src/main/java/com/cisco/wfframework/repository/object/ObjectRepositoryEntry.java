package com.cisco.wfframework.repository.object;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Container class for listing contents of the base repository.
 * It returns basic info about entries in the repository:<br> <ul>
 * <li> object name,</li><li> create date,</li><li> modification date,</li>
 * <li> object class name.</li></ul>
 *<br><br>
 * @see com.cisco.wfframework.repository.object.ObjectRepository
 * @see com.cisco.wfframework.repository.object.LDAPObjectRepository
 */
public class ObjectRepositoryEntry {

    protected String entryName=null;
    protected Date createDate=null;
    protected Date modifyDate=null;
    protected String baseURL=null;
    protected String className=null;

    /**
     * Maps the zone names "GMT" and "Z" to the same GMT zone, so a trailing "Z" parses in nsDirDF
     * and activeDirDF.
     */
    private static final String[][] ldapZoneStr={ { "GMT", "Greenwich Mean Time", "Z", "Greenwich Mean Time", "Z" } };
    protected static final DateFormatSymbols nsDirDFS=new DateFormatSymbols();
    protected static final DateFormat nsDirDF;
    protected static final DateFormatSymbols activeDirDFS=new DateFormatSymbols();
    protected static final DateFormat activeDirDF;
    protected static final DateFormatSymbols dcDirDFS=new DateFormatSymbols();
    protected static final DateFormat dcDirDF;

    static {
        nsDirDFS.setZoneStrings(ldapZoneStr);
        nsDirDF=new SimpleDateFormat("yyyyMMddHHmmssz", nsDirDFS);
        activeDirDFS.setZoneStrings(ldapZoneStr);
        activeDirDF=new SimpleDateFormat("yyyyMMddHHmmss.Sz", activeDirDFS);
        // Uses default symbols, so "Z" as a zone name is not mapped for this format.
        dcDirDF=new SimpleDateFormat("yyyyMMddHHmmss.SSzzzz");
    }
    /**
    * Basic constructor loads the basic info into the object;
    * null dates are left unset.
    */
    protected ObjectRepositoryEntry(String baseURL, String dirName, String cDate, String mDate, String className){
        this.baseURL=baseURL;
        entryName=dirName;
        if(cDate!=null){
            createDate=parseKnownDateFormats(cDate);
        }
        if(mDate!=null){
            modifyDate=parseKnownDateFormats(mDate);
        }
        this.className=className;
    }

    private Date parseKnownDateFormats(String dateStr){
        Date retVal=null;
        // Formats are tried in order: dcDirDF, then nsDirDF, then activeDirDF. parse with a
        // ParsePosition returns null on failure instead of throwing, which lets the next format be
        // tried. Example: fourteen digits followed by "Z" fail the first format and match nsDirDF.
        retVal=dcDirDF.parse(dateStr, new ParsePosition(0));
        if(retVal==null){
            retVal=nsDirDF.parse(dateStr, new ParsePosition(0));
        }
        if(retVal==null){
            retVal=activeDirDF.parse(dateStr, new ParsePosition(0));
        }
        return retVal;
    }
    /**
    * Returns base location w/ attribute list.
    * @return String location of the object in a database.
    */
    public String getBaseURL(){
        return baseURL;
    }
    /**
    * Returns name of the object
    * @return String name of the object
    */
    public String getName(){
            return entryName;
    }
    /**
    * Returns the date when object was created in repository;
    *  note: may return null if not supported by repository.
    * @return Date the date object was created.
    */
    public Date getCreateDate(){
            return createDate;
    }
    /**
    * Get the date when object was last modified in repository;
    * may return null if not supported by the repository.
    * @return Date the date object was last modified.
    */
    public Date getModifyDate(){
            return modifyDate;
    }
    /**
    * Returns the name of a class, object is instance of.
    * @return String the class name of the object
    */
    public String getClassName(){
            return className;
    }
}
