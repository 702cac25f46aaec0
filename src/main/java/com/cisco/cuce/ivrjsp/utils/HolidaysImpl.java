/*
 * Loads holiday dates from the sysdb configuration tree once, when the object is built, and
 * answers whether a given date is a holiday. The constructor walks each subdirectory of the
 * holidays path. It turns every node into a map holding the node name under "Date" and its
 * description attribute under "Description", then files the list by directory name into the
 * current, next-year or fixed slot. isHoliday renders the date as "mmdd" and compares it by string
 * equality against those node names, so the node names must use that same four-digit form.
 */
package com.cisco.cuce.ivrjsp.utils;

import com.cisco.aesop.sysdb.Iterator;
import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.nativeSysdbException;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.aesop.sysdb.sysdbAttr;
import com.cisco.aesop.sysdb.sysdbDir;
import com.cisco.aesop.sysdb.sysdbException;
import com.cisco.aesop.sysdb.sysdbNode;
import com.cisco.cuce.log.Log;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

class HolidaysImpl extends Holidays {
        // Private members
	  final String Holidays_dirpath = 
                    "/sw/apps/wf/ccnapps/configurations/craAesop/ccnwfapp/holidays/";
          /**
           * Subdirectory names under the holidays path; a directory with any other name is only
           * logged at debug level, and its list is dropped.
           */
          final String Current_dir= "current";
          final String CurrentPlus1_dir= "currentplus1";
          final String Fixed_dir= "fixed";
          /**
           * Name of the string attribute read from each holiday node.
           */
          final String description_attr= "description";
          
          private Log log = new Log();

         // Holidays
          private ArrayList current = null;
         // current + 1
          private ArrayList currentplus1 = null;
         // fixed
          private ArrayList fixed = null;

      /**
       * Any lookup or read failure is logged and rethrown as vxmlUtilsException; a directory that
       * is absent leaves its list null, which isHoliday treats as having no entries.
       */
      public HolidaysImpl () throws vxmlUtilsException {

          sysdbAccess acc = null;
          try {
              // get directory object

              // run the sysdb access with this code's privileges
                acc = (sysdbAccess )
               AccessController.doPrivileged(
               new PrivilegedExceptionAction() {
		     // Opening the access object inside doPrivileged lets it run with this class's own
		     // permissions rather than those of every caller on the stack.
		     public Object run() throws sysdbException {
			     return new sysdbAccess(Holidays_dirpath); 
		     }
		 });


            } catch (nativeSysdbException e) {
                log.warn("HolidaysImpl: Directory Holidays does not exist", e);
                throw new vxmlUtilsException("Holidays directory does not exist");
            } catch (sysdbException e) {
                log.warn("HolidaysImpl: Error getting Holidays object", e);
                throw new vxmlUtilsException("Error getting Holidays object");
            } catch (PrivilegedActionException ex) {
                log.warn("HolidaysImpl: Error getting Holidays object", ex);
                throw new vxmlUtilsException("Error getting Holidays object");
		}

            // A null access object ends construction early with all three lists still null, so
            // isHoliday then only returns false, or throws for an out-of-range year.
            if (acc==null) {
                return;
            }

            sysdbAttr attr = null;
            sysdbDir dir = null;
        try {
                Iterator it = acc.dir_iterator();

                while(it.hasNext()){
                    dir = (sysdbDir)it.next();
                    String dir_name= dir.name();

                    Iterator nodeIter = dir.node_iterator();
                    // A fresh list per directory means each slot holds only that directory's
                    // nodes; a second directory with the same name would replace the earlier list.
                    ArrayList holidaysday_list = new ArrayList();
                    while (nodeIter.hasNext()){
                        sysdbNode node=(sysdbNode)nodeIter.next();
                        String node_name=node.name();

            // The node name itself is the date key; its description attribute is read as a string,
            // and the attribute handle is given relse right after.
            attr = new sysdbAttr(dir, node_name, description_attr);
            String event_descr = attr.get(attrType.STR).str();
            attr.relse();
                        HashMap event_info= new HashMap(2);
                        event_info.put("Date",node_name);
                        event_info.put("Description",event_descr);
                        holidaysday_list.add(event_info);
              node.relse();
            }            
                    // Now add the day to the proper ArrayList
                    if(dir_name.equals(Current_dir)) 
                        current = holidaysday_list;
                    else if(dir_name.equals(CurrentPlus1_dir)) 
                        currentplus1 = holidaysday_list;
                    else if(dir_name.equals(Fixed_dir)) 
                        fixed = holidaysday_list;
                    else
                        log.debug("HolidaysImpl: Unknown directory in holidays node");
                        
                    // Each directory handle, and finally the access handle, is given relse once
                    // its contents have been copied into plain Java lists, so later queries touch
                    // only memory.
                    dir.relse();
                }
                acc.relse();
        } catch (sysdbException e) {
            log.error("HolidaysImpl: Internal Error getting Holiday info", e);
            throw new vxmlUtilsException("Internal Error getting Holiday info");
        }
    }

    /**
     * Checks the fixed list first, for any year, then only the list for the date's year: the
     * current year uses current, the next year uses currentplus1, and any other year throws unless
     * a fixed holiday already matched. For example, with the clock in year Y, a date in Y+2 whose
     * mmdd is in fixed returns true, and otherwise it throws.
     */
    public boolean isHoliday(Date date) throws vxmlUtilsException {
        //  check if the date have a match in the holidays

        String m1= null;
        String d1= null;
        Date currentDate = new Date();
        // getYear counts from 1900, hence the offset on both years.
        int current_year= currentDate.getYear() + 1900;
        int target_year= date.getYear() + 1900;

        // getMonth is zero-based, so March gives 2 + 1 = 3, padded to "03"; day 5 is padded to
        // "05", giving the key "0305".
        m1= Integer.toString(date.getMonth() + 1);
        // format month "mm"        
        if (date.getMonth() + 1 < 10)
            m1= ("0" + "" + m1);

        d1= Integer.toString(date.getDate());
        // format day "dd"
        if (date.getDate() < 10)
            d1= ("0" + "" + d1);


        // for search in holiday purpose, make it "mmdd"
        byte[] mmddb = new byte[4];
        // After padding, months 1 to 12 and days 1 to 31 are always two characters, so these four
        // indexed reads cannot run past either string.
        mmddb[0]= (byte)m1.charAt(0);
        mmddb[1]= (byte)m1.charAt(1);
        mmddb[2]= (byte)d1.charAt(0);
        mmddb[3]= (byte)d1.charAt(1);

        // convert it to string
        String target_date = new String(mmddb);

        // first, check for fixed holiday
	    if(fixed!=null){   
	    	for (int i=0;i < fixed.size(); i++) {
			HashMap holiday=(HashMap) fixed.get(i);
			String holiday_date= (String)holiday.get("Date");

			// format of the holiday "mmdd" 
			if(target_date.equals(holiday_date)){
                log.debug("isHoliday: Matches a fixed holiday : "+holiday.get("Date"));
                return true;
		}
		}
        
	    }

	    ArrayList holiday_list;
	    // search for non-fixed holidays
	    if (target_year== current_year) {
	        holiday_list= current;
	    }
	    else if (target_year== current_year + 1) {
	        holiday_list = currentplus1;
	    } else {
                log.error("isHoliday: The year of the date specified (" + date.getYear() +
                    ") is invalid for current year " + current_year);
	        throw new vxmlUtilsException("Invalid year in isHoliday");
	    }

        if (holiday_list!=null){
	        for (int j=0;j < holiday_list.size(); j++) {
	            HashMap holiday=(HashMap) holiday_list.get(j);
	            String holiday_date= (String)holiday.get("Date");

	            // format of the holiday "mmdd" 
	            if(target_date.equals(holiday_date)){
                log.debug("isHoliday: Matches a holiday : "+holiday.get("Date"));
                return true;
		}
		    }
        }
        // Reached when no list matched or when the list for the date's year was never loaded.
        log.debug("isHoliday: No holidays matched");
        return false;

    }

    /**
     * Uses the system clock, so the year check always selects the current-year list.
     */
    public boolean isHoliday() throws vxmlUtilsException {
        // check if today is match the holiday in the holidays table
        return isHoliday(new Date());
    }

}
