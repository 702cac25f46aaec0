/*
 * Loads every business-hours schedule from the system database once, at construction, into a map
 * from schedule name to seven per-day strings. Open or closed questions are then answered from
 * that map without going back to the database. isBusinessOpen turns a Date into a weekday index
 * and a half-hour slot, fetches that day's string through getBusinessHours and tests the character
 * at the slot. An unknown name, a map that was never filled or a day out of range raises
 * vxmlUtilsException.
 */
package com.cisco.cuce.ivrjsp.utils;

import com.cisco.aesop.sysdb.Iterator;
import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.nativeSysdbException;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.aesop.sysdb.sysdbException;
import com.cisco.aesop.sysdb.sysdbNode;
import com.cisco.cuce.log.Log;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class BusinessHoursImpl extends BusinessHours {

    /**
     * Database directory whose child nodes are the schedules, one node per schedule name.
     */
    final String BusinessHours_dirpath="/sw/apps/wf/ccnapps/configurations/craAesop/ccnwfapp/BusinessHours/";
//  each schedule node holds one attribute per day of the week ('1'..'7');
//  each attribute value has one character per half-hour slot starting with 00:00,
//  where O=business open
    final String[] dayAttributes = {"1", "2","3","4","5","6","7"};

    private Log log=new Log();
    /**
     * Stays null if the directory object came back null, which makes every lookup method throw.
     * Otherwise the constructor fills it once and it is only read afterwards.
     */
    private HashMap scheduleMap=null;

    /**
    * BusinessHoursImpl()
    * Gets and stores all info from the BusinessHours directory
    *
    */
    public BusinessHoursImpl()
        throws vxmlUtilsException {

        sysdbAccess scheduleDir=null;
        
        try {
           // Opened inside doPrivileged so the database access runs with this class's permissions;
           // checked exceptions from run arrive wrapped in PrivilegedActionException.
           scheduleDir = (sysdbAccess) AccessController.doPrivileged(
             new PrivilegedExceptionAction() {
                public Object run() throws sysdbException {
                    return(new sysdbAccess(BusinessHours_dirpath));
                }
            }
          );
        }catch (nativeSysdbException e) {
             log.warn("BusinessHoursImpl: Directory BusinessHours does not exist",e);
             throw(new vxmlUtilsException("BusinessHours directory does not exist"));
        } catch (sysdbException e) {
             log.warn("BusinessHoursImpl: Error getting BusinessHours object",e);
             throw(new vxmlUtilsException("Error getting BusinessHours object"));
        } catch (PrivilegedActionException pe){
             log.warn("BusinessHoursImpl: Error getting BusinessHours object",pe);
             throw(new vxmlUtilsException("Error getting BusinessHours object"));
        }

        sysdbNode node=null;
        if(scheduleDir == null) return;

        try {
           // A failure partway through leaves this map partly filled, but the constructor then
           // throws, so no object is returned.
           scheduleMap = new HashMap();

           String schedulName = "";
           for(Iterator it= scheduleDir.node_iterator(); it.hasNext(); ) {
                node = (sysdbNode)it.next();
                // Index i holds the value of attribute dayAttributes[i], so index 0 is attribute
                // "1" and index 6 is attribute "7".
                ArrayList dayArray = new ArrayList(dayAttributes.length);
                schedulName = node.name();
                for(int i=0; i<dayAttributes.length; i++) {
                    // If any one of the seven attributes is missing from a schedule, get throws
                    // sysdbException, which stops the loading of all schedules.
                    dayArray.add(i, scheduleDir.get(schedulName, dayAttributes[i], attrType.STR).str());
                }
                // If a name repeats, the later entry replaces the earlier one.
                scheduleMap.put(schedulName, dayArray);
                // Each node is released with relse after its seven values are read, and the
                // directory after the loop ends.
                node.relse();
            }
            scheduleDir.relse();
        }catch (sysdbException e){
                log.error("BusinessHoursImpl: Internal Error getting BusinessHours info", e);
                throw(new vxmlUtilsException("Internal Error getting BusinessHours info"));
        }
    }
        
    /**
     * public List getBusinessHourNames()
     * throws vxmlUtilsException;
     *
     */
    public List getBusinessHourNames()
        throws vxmlUtilsException {

        List sList=null;

        if (scheduleMap != null) {
           // Names come from the map's key set, so they follow HashMap iteration order and are not
           // sorted.
           sList = new ArrayList(scheduleMap.size());
           for(java.util.Iterator it=scheduleMap.keySet().iterator(); it.hasNext(); ) {
               String s = (String)it.next();
               sList.add(s);
           }
        } else {
           log.debug("getBusinessHourNames: Schedule Hash Map IS NULL"); 
           throw new vxmlUtilsException("Unable to get businessHoursNames");
        }
            
        return(sList);
    }

     /**
     * getBusinessHours(String scheduleName, int day)
     * return one day of business hours for the given scedule
     */
    private String getBusinessHours(String scheduleName, int day)
        throws vxmlUtilsException {

        ArrayList dayArray = null;

        if (scheduleMap != null) {
            dayArray = (ArrayList)scheduleMap.get(scheduleName);
            if(dayArray == null)  { 
               log.error("getBusinessHours: Unable to find the given schedule in hash map");
               throw new vxmlUtilsException("Unable to find schedule "+scheduleName+" in configuration");
            }
        } else {
               log.debug("getBusinessHours: Schedule Hash Map IS NULL");
               throw new vxmlUtilsException("Unable to get BusinessHours Info");
        }

        // day indexes the seven-entry list, so anything outside 0..6 is refused before get is
        // called.
        if ( (day < 0) || (day > 6) ) {
           log.error("getBusinessHours: Invalid day specified (must be 0 to 6): "+day);
           throw new vxmlUtilsException("Invalid day ("+day+") specified");
        }

        return((String)dayArray.get(day));
    }

    /**
     * isBusinessOpen(String scheduleName)
     *
     */
    public boolean isBusinessOpen(String scheduleName)
        throws vxmlUtilsException {

        return(isBusinessOpen(scheduleName, new java.util.Date()));
    }

    /**
     * isBusinessOpen(String scheduleName, Date date)
     *
     */
    public boolean isBusinessOpen(String scheduleName, java.util.Date date)
        throws vxmlUtilsException {
        // Date.getDay gives 0 for Sunday through 6 for Saturday, so Sunday reads the first stored
        // entry (attribute "1") and Saturday the seventh. Hours and minutes are read in the JVM's
        // default time zone.
        int day = date.getDay();
        int hour = date.getHours();
        int minutes = date.getMinutes();

        String todayHours = getBusinessHours(scheduleName, day);

        // Two slots per hour: 09:00–09:29 is slot 18 and 09:30–09:59 is slot 19.
        int hhMins = (hour * 2);
        if (minutes >= 30) hhMins++;

        // Example: Monday 14:45 gives day 1 and slot 14*2+1 = 29, so the answer is true only if
        // character 29 of the second string is 'O'. Any other character, lowercase 'o' included,
        // means closed. The day string needs at least slot+1 characters, which is 48 to cover
        // 23:30.
        if ((todayHours.substring(hhMins, (hhMins + 1)).equals("O"))) {
            return(true);
        } else {
            return(false);
        } 
    }

}
