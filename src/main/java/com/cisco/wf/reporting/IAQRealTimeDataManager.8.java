package com.cisco.wf.reporting;

import com.cisco.event.TimedEvent;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactQueuedEvent;
import com.cisco.wf.subsystems.events.EsdAddedEvent;
import com.cisco.wf.subsystems.events.EsdDeletedEvent;
import com.cisco.wf.subsystems.events.EsdEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.EsdModifiedEvent;
import com.cisco.wf.subsystems.events.RsrcAddedEvent;
import com.cisco.wf.subsystems.events.RsrcDeletedEvent;
import com.cisco.wf.subsystems.events.RsrcEvent;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.events.RsrcModifiedEvent;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives events related to ESDs, resources and contacts, processes them
 * and maintains statistics of the events that it receives.
 */
public final class IAQRealTimeDataManager
    implements Runnable,
               ContactListener,
               EsdListener,
               RsrcListener,
               LogLevels,
               LogRealTimeFailures,
               Mnemonics,
               DataStructureMonitor,
               com.cisco.wf.subsystems.rmcm.Constants

{

    private static Log rtdmLog = null;

    /** Structure for holding overall statistics */
    private OverallIAQStats overallIAQStats = new OverallIAQStats();

    /** Hashtables used to hold statistics about resources, esds and contacts */
    private Hashtable resourceIAQTable = new Hashtable();
    private Hashtable esdIAQTable = new Hashtable();
    private Hashtable contactIAQTable = new Hashtable();

    /** Longest Currently waiting contact */
    private ContactIAQStats longestCurrentlyWaitingContact = null;



    // ************************************************************************************
    //                                        Esd Listener methods
    // ************************************************************************************

    /**
     * This method handles an ESD being added; a record for the ESD is stored and the
     * resources of the ESD are counted by their current state.
     */
    public synchronized void esdAdded( EsdEvent event )
    {
        EsdAddedEvent eEvent = (EsdAddedEvent) event;
        int esdId = eEvent.getEsdID();
        String esdName = eEvent.getEsdName();
        Vector resourceIds = eEvent.getRsrcList();

        rtdmLog.debug( new StringBuffer().append( "esdAdded - ESD: " ).append( esdId ).toString() );

        EsdIAQStats esdIAQStats = new EsdIAQStats( esdId, esdName, resourceIds );
        // The ESD count rises only when the id was not already present. Re-adding an ESD replaces
        // its record without a second increment.
        if( esdIAQTable.put( new Integer(esdId), esdIAQStats ) == null )
            overallIAQStats.incrementNumEsds();

        int nResourcesLoggedIn = 0;
        for( int i = 0; i < resourceIds.size(); i++ )
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get( resourceIds.elementAt(i) );
            // Resources not yet added via rsrcAdded are skipped entirely, so they are neither
            // counted nor linked to the ESD.
            if( rIAQStats == null )
                continue;

            // states above 1 count as logged in
            if( rIAQStats.getResourceState() > 1 )
                nResourcesLoggedIn++;

            // The guard keeps each ESD id at most once in a resource's ESD list.
            if( !rIAQStats.getEsdList().contains( new Integer(esdId) ) )
                rIAQStats.addEsdToList( new Integer(esdId) );

            int state = rIAQStats.getResourceState();
            if( state == 3 )
                esdIAQStats.incrementNumAvailResources();
            else if( state == 2 )
                esdIAQStats.incrementNumUnavailResources();
            else if( state == 4 || state == 7 || state == 5 || state == 6 )
                esdIAQStats.incrementNumInSessionResources();
            else if( state == 9 )
                esdIAQStats.incrementNumSelectedResources();
            else if( state == 8 )
                esdIAQStats.incrementNumWorkResources();
        }
        // Counters on the new record start from its constructor and are built up only from
        // resources already known.
        esdIAQStats.setNumResources( nResourcesLoggedIn );
    }


    /**
     * This method handles an ESD being deleted; contacts associated with the ESD stop acting
     * on its events, its record is removed and its resources are disassociated from it.
     */
    public synchronized void esdDeleted( EsdEvent event )
    {
        EsdDeletedEvent eEvent = (EsdDeletedEvent) event;
        int esdId = eEvent.getEsdID();

        rtdmLog.debug( new StringBuffer().append( "esdDeleted - ESD: " ).append( esdId ).toString() );

        EsdIAQStats esdIAQStats = (EsdIAQStats) esdIAQTable.get( new Integer(esdId) );
        if( esdIAQStats == null )
            return;

        Enumeration e = esdIAQStats.getAssociatedContacts().keys();
        while( e.hasMoreElements() )
        {
            Integer contactId = (Integer) e.nextElement();
            // This assumes every associated contact is still in contactIAQTable; a missing one
            // throws NullPointerException here.
            ContactIAQStats cIAQStats = (ContactIAQStats) contactIAQTable.get( contactId );
            EsdContacted esdContacted = cIAQStats.getContactedEsd( esdId );
            if( esdContacted != null )
                esdContacted.setActOnEvents( false );
        }

        // The ESD count falls only if the record was actually present; the earlier null check
        // already returns otherwise.
        if( esdIAQTable.remove( new Integer(esdId) ) != null )
            overallIAQStats.decrementNumEsds();

        eEvent.getEsdName();
        // Resources are unlinked using the id list carried by the event, not the list stored in
        // the ESD record.
        Vector resourceIds = eEvent.getRsrcList();
        for( int i = 0; i < resourceIds.size(); i++ )
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get( resourceIds.elementAt(i) );
            if( rIAQStats != null && rIAQStats.getEsdList().contains( new Integer(esdId) ) )
                rIAQStats.removeEsdFromList( new Integer(esdId) );
        }
    }


    /**
     * This method handles an ESD being modified; the ESD record is updated and resources
     * added to or removed from the ESD are counted in or out by their current state.
     */
    public synchronized void esdModified( EsdEvent event )
    {
        EsdModifiedEvent eEvent = (EsdModifiedEvent) event;
        int esdId = eEvent.getEsdID();
        String esdName = eEvent.getEsdName();
        Vector resourceIds = eEvent.getRsrcList();

        rtdmLog.debug( new StringBuffer().append( "esdModified - ESD: " ).append( esdId ).append( ", ESD name: " )
                .append( esdName ).append( ", resource IDs: " ).append( resourceIds ).toString() );

        int nResourcesLoggedIn = 0;
        for( int i = 0; i < resourceIds.size(); i++ )
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get( resourceIds.elementAt(i) );
            // The logged-in total is recounted from scratch over the new resource list, while the
            // per-state counters below are adjusted incrementally.
            if( rIAQStats != null && rIAQStats.getResourceState() > 1 )
                nResourcesLoggedIn++;
        }

        EsdIAQStats esdIAQStats = (EsdIAQStats) esdIAQTable.get( new Integer(esdId) );
        if( esdIAQStats != null )
        {
            esdIAQStats.setEsdName( esdName );
            esdIAQStats.setResourceIds( resourceIds );
            esdIAQStats.setNumResources( nResourcesLoggedIn );
        }

        Enumeration resources = resourceIAQTable.elements();
        while( resources.hasMoreElements() )
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats) resources.nextElement();
            // This loop walks every known resource, both to link resources newly in the list and
            // to unlink resources that have left it.
            if( resourceIds.contains( rIAQStats.getResourceId() ) )
            {
                // resource now belongs to the ESD
                if( rIAQStats.getEsdList().contains( new Integer(esdId) ) )
                    continue;
                rIAQStats.addEsdToList( new Integer(esdId) );
                // With no ESD record the resource's ESD list is still updated, but no counters
                // change.
                if( esdIAQStats == null )
                    continue;
                switch( rIAQStats.getResourceState() )
                {
                    case 2:
                        esdIAQStats.incrementNumUnavailResources();
                        continue;
                    case 3:
                        esdIAQStats.incrementNumAvailResources();
                        continue;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        esdIAQStats.incrementNumInSessionResources();
                        continue;
                    case 8:
                        esdIAQStats.incrementNumWorkResources();
                        continue;
                    case 9:
                        esdIAQStats.incrementNumSelectedResources();
                        continue;
                    default:
                        continue;
                }
            }
            // This branch is reached only for resources not in the new list that were linked
            // before, so their state counts are removed.
            if( rIAQStats.getEsdList().contains( new Integer(esdId) ) )
            {
                // resource no longer belongs to the ESD
                rIAQStats.removeEsdFromList( new Integer(esdId) );
                if( esdIAQStats == null )
                    continue;
                switch( rIAQStats.getResourceState() )
                {
                    case 2:
                        esdIAQStats.decrementNumUnavailResources();
                        continue;
                    case 3:
                        esdIAQStats.decrementNumAvailResources();
                        continue;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        esdIAQStats.decrementNumInSessionResources();
                        continue;
                    case 8:
                        esdIAQStats.decrementNumWorkResources();
                        continue;
                    case 9:
                        esdIAQStats.decrementNumSelectedResources();
                        continue;
                    default:
                        continue;
                }
            }
        }
    }



    //*************************************************************************************
    //                                        Resource Listener methods
    //*************************************************************************************

    /** This method handles a resource being added; a record for the added resource
    *  is put into resourceIAQTable
    */
    public synchronized void rsrcAdded( RsrcEvent event )
    {
        // The resource's starting time comes from the event timestamp, not from the wall clock.
        long currentTime = ((TimedEvent)event).getTime().getTime();
        RsrcAddedEvent rEvent = (RsrcAddedEvent) event;
        String resourceId = rEvent.getRsrcID();
        String resourceName = rEvent.getRsrcName();

        rtdmLog.debug( new StringBuffer().append("rsrcAdded - resource: ").append(resourceId).append(", resource name: ").append(resourceName).toString() );

        // Re-adding an existing id replaces its record and loses its ESD list and state.
        resourceIAQTable.put( resourceId, new ResourceIAQStats( resourceId, resourceName, currentTime ) );

    }


    /**
     * This method only logs the deleted resource.
     */
    public synchronized void rsrcDeleted( RsrcEvent event )
    {
        RsrcDeletedEvent rEvent = (RsrcDeletedEvent)event;
        String resourceId = rEvent.getRsrcID();

        // The record stays in resourceIAQTable, and ESD lists still refer to it.
        rtdmLog.debug( new StringBuffer().append( "Resource " ).append( resourceId ).append( " deleted" ).toString() );
    }

    /** This method handles a resource being modified; the name in the resource's record
    *  in resourceIAQTable is updated
    *
    *  @param event    the resource modified event
    */
    public synchronized void rsrcModified( RsrcEvent event )
    {
        RsrcModifiedEvent rEvent = (RsrcModifiedEvent) event;
        String resourceId = rEvent.getRsrcID();
        String resourceName = rEvent.getRsrcName();
        rtdmLog.debug( new StringBuffer().append("rsrcModified - resource: ").append(resourceId).append(", resource name: ").append(resourceName).toString() );

        // A modified event for an unknown resource is ignored.
        ResourceIAQStats rIAQStats = (ResourceIAQStats) resourceIAQTable.get(resourceId);
        if( rIAQStats != null )
            rIAQStats.setResourceName(resourceName);
        
    }



    //***********************************************************************************************
    // 
    //                                Methods for returning saved Data
    //
    //***********************************************************************************************


    /**
    * Returns the contactIAQTable maintained by the Realtime Data Manager
    */
    public synchronized Hashtable getContactIAQTable() {  

        // No cloning here
        return contactIAQTable; 
    }

    /**
    * Returns the resourceIAQTable maintained by the Realtime Data Manager
    */

    public synchronized Hashtable getResourceIAQTable() { return resourceIAQTable; }



    /**
     * This method returns the ContactStats object for the contact, other than c, which has
     * waited the longest amount of time while queued, not handled and not disconnected.
     * 
     * @return     	the ContactStats of the contact with the longest waiting time, or null
     */
    private synchronized ContactIAQStats findLongestCurrentlyWaitingContact( ContactIAQStats c )
    {

        long currentTime = System.currentTimeMillis();
        long longestCurrentlyWaiting = 0;
        ContactIAQStats longestContact = null;

        long waitDuration;

        Enumeration e = contactIAQTable.elements();
        while( e.hasMoreElements() )
        {
            ContactIAQStats cIAQStats = (ContactIAQStats)e.nextElement();
            // The contact passed as c is left out, so it can be the one currently recorded while a
            // replacement is sought.
            if( cIAQStats != c && !cIAQStats.getIsHandled()
                && cIAQStats.isQueued() && ! cIAQStats.getIsDisconnected())
            {
                // Wait is measured from the contact's creation time, not from when it was queued.
                // Ties keep whichever contact the enumeration met first. Contacts created at the
                // current millisecond or later are never selected, because the duration must
                // exceed 0.
                waitDuration = currentTime - cIAQStats.getTimeCreated();
                if( waitDuration > longestCurrentlyWaiting )
                {
                    longestCurrentlyWaiting = waitDuration;
                    longestContact = cIAQStats;
                }
            }
        }

        return longestContact;
    }



    /**
     * This method returns the ESDStats object for the esdName in the argument.
     *
     * @param       	esdName   	Name of the ESD for which information is required
     * @return     	the ESDStats object corresponding to 'esdName' or null if no such esd exists
     */
    public EsdIAQStats getEsdIAQStats( String esdName )
    {
        Enumeration e = esdIAQTable.elements();
        while( e.hasMoreElements() )
        {
            EsdIAQStats eIAQStats = (EsdIAQStats)e.nextElement();
            // This is a linear search by name that returns the first match. It is not
            // synchronized, and a record with a null name throws NullPointerException.
            if( eIAQStats.getEsdName().equals( esdName ))
                return eIAQStats;
        }
        return null;
    }	



    /**
     * This method returns the ESDStats object for the ESD id in the argument.
     *
     * @param       	i   	Id of the ESD for which information is required
     * @return     	the ESDStats object corresponding to 'i' or null if no such esd exists
     */
    public EsdIAQStats getEsdIAQStats( Integer i )
    {
        // This reads the table without taking this object's lock.
        EsdIAQStats eIAQStats = (EsdIAQStats) esdIAQTable.get(i);
        return eIAQStats;
    }


    public synchronized OverallIAQStats getOverallIAQStatsHelper()
    {
        long currentTime = System.currentTimeMillis();

        // set longest currently waiting duration within the synch context
        if (longestCurrentlyWaitingContact == null)
            overallIAQStats.setLongestCurrentlyWaitingDuration(0);
        else 
            overallIAQStats.setLongestCurrentlyWaitingDuration( currentTime - 
                                     longestCurrentlyWaitingContact.getTimeCreated() );

        return (OverallIAQStats)overallIAQStats.clone();

    }


    /**
    * This method is responsible for populating and returning a hashtable 
    * with copies of all ESDStats objects.
    * @return hashtable containing copies of all ESDStats objects
    */
    public synchronized Hashtable getEsdIAQStatsHelper()
    {
        long currentTime = System.currentTimeMillis();
        Hashtable copyEsdTable = new Hashtable();
        Enumeration e = esdIAQTable.elements();

        while( e.hasMoreElements() ) 
        {
            EsdIAQStats eIAQStats = (EsdIAQStats)e.nextElement();
            long longestCurrentlyWaiting = 0;

            Hashtable assocContacts = eIAQStats.getAssociatedContacts();

            Enumeration e1 = assocContacts.elements();

            while( e1.hasMoreElements() ) 
            {
                // The values of the associated-contacts table are read as contact ids. esdDeleted
                // reads the same ids from the keys, so both only agree if each key equals its
                // value.
                Integer i = (Integer)e1.nextElement();
                ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(i);
                if (cIAQStats == null)
                    continue;
                EsdContacted ec = cIAQStats.getContactedEsd( eIAQStats.getEsdId() );
                if (ec != null)
                {
                    if (ec.getIsQueued() == true )
                    {
                        // The current wait is the accumulated wait plus the time since the contact
                        // last started waiting at this ESD. For example, 4000 ms accumulated plus
                        // 2500 ms since it last waited gives 6500 ms.
                        long timeWaiting = ec.getTimeWaiting() + (currentTime - ec.getLastTimeWaited());
                        longestCurrentlyWaiting = longestCurrentlyWaiting > 
                            timeWaiting ? longestCurrentlyWaiting : timeWaiting;
                    }
                }
            }// end inner while
            // This writes the live record before it is cloned, so the stored ESD stats keep the
            // last computed duration as well as the copy.
            eIAQStats.setLongestCurrentlyWaitingDuration(longestCurrentlyWaiting);
            // Callers get clones keyed by ESD id, so their copies do not change as later events
            // update the live records.
            copyEsdTable.put( new Integer(eIAQStats.getEsdId()), eIAQStats.clone() );
        }
        return copyEsdTable;
    }

    /**
    * This method is responsible for setting the max duration the contacts associated with this ESD
    * have been waiting 
    */
    public  synchronized void setEsdLongestCurrentlyWaiting(EsdIAQStats eIAQStats, long currentTime )
    {
        long longestCurrentlyWaiting = 0;

        Hashtable assocContacts = eIAQStats.getAssociatedContacts();

        Enumeration e1 = assocContacts.elements();

        while( e1.hasMoreElements() ) 
        {
            Integer i = (Integer)e1.nextElement();
            ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get(i);
            if (cIAQStats == null)
                continue;
            EsdContacted ec = cIAQStats.getContactedEsd( eIAQStats.getEsdId() );
            if (ec == null)
                continue;
            if (ec.getIsQueued())
            {
                // This is the same computation as getEsdIAQStatsHelper, but it uses the caller's
                // currentTime so several ESDs can be measured against one instant.
                long timeWaiting = ec.getTimeWaiting() + (currentTime - ec.getLastTimeWaited()); 
                longestCurrentlyWaiting = longestCurrentlyWaiting > timeWaiting ? longestCurrentlyWaiting : timeWaiting ;
            }
        }        

        eIAQStats.setLongestCurrentlyWaitingDuration(longestCurrentlyWaiting);
    }



    /**
    * This method is responsible for populating and returning a hashtable 
    * with copies of the ResourceStats objects of the resources of the named ESD.
    * @return hashtable containing copies of those ResourceStats objects
    */

    public synchronized Hashtable getResourceIAQStatsHelper( String esdName )
    {
        long currentTime = System.currentTimeMillis();

        EsdIAQStats eIAQStats = getEsdIAQStats( esdName );
        if( eIAQStats == null ) 
        {
            // An unknown ESD name yields an empty table, never null.
            return new Hashtable();
        }

        Vector resourceIds = eIAQStats.getResourceIds();
        Hashtable result = new Hashtable();

        for( int i = 0; i < resourceIds.size(); i++ ) 
        {
            // Resource ids in the ESD record are assumed to be Strings; they are the same keys
            // used in resourceIAQTable.
            String rId = (String)resourceIds.elementAt(i);
            ResourceIAQStats rIAQStats = (ResourceIAQStats)resourceIAQTable.get( rId );
            if( rIAQStats != null )
            {
                // Duration in state is stored on the live record and then cloned, so it stays
                // stale until the next helper call.
                rIAQStats.setDurationInState(currentTime - rIAQStats.getTimeChangedState());
                // clone this object & put it in the return table
                result.put(rId, rIAQStats.clone());
            }
        }
        return result;
    }


    /**
    * This method is responsible for retrieving all Resource objects that are maintained for realtime reporting.
    * @return hashtable containing copies of all ResourceStats objects
    */

    public synchronized Hashtable getAllResourceIAQStatsHelper() 
    {
        long currentTime = System.currentTimeMillis();

        Hashtable c_resourceIAQTable = new Hashtable();

        Enumeration e = resourceIAQTable.elements();
        while( e.hasMoreElements() ) 
        {
            ResourceIAQStats rIAQStats = (ResourceIAQStats)e.nextElement();
            rIAQStats.setDurationInState(currentTime - rIAQStats.getTimeChangedState());
            ResourceIAQStats c_rIAQStats = (ResourceIAQStats)rIAQStats.clone();
            c_resourceIAQTable.put( c_rIAQStats.getResourceId(), c_rIAQStats );
        }

        return c_resourceIAQTable;
    }

    /**
     * Compute and return the priority queue position of the contact
     * in the ESD's queue.
	 * <p> 
	 * It is called with <code> esdName </code> and the 
	 * contact which is to be searched for.
	 * It (searches and) returns the position of the contact
     * signified by <code> contact </code> in the ESD's queue.
     *
	 * @param		esdName		name of the ESD
	 * @param       contact         the contact to be searched for
	 * @return      the position in the queue, or -1 if it cannot be determined
     */
    public int getContactPositionInQueue(String esdName, Contact contact) {
        RsrcMgr rsrcMgr = RsrcMgr.instance();
        if (rsrcMgr == null)
            return -1;

        int esdId = rsrcMgr.getEsdID(esdName);
        ESD esdObj = rsrcMgr.getEsdObject(esdId);
        if (esdObj == null)
            return -1;

        int[] contactPriorities = esdObj.getNumContactsAtAllPriorities();
        if (contactPriorities == null)
            return -1;
    
        // The cast assumes every contact passed in is a CallContact; any other Contact type throws
        // ClassCastException here rather than returning -1.
        int contactPriority = ((CallContact)contact).getPriority();
        // priorities run from 1 to 10
        if ( ! (10 >= contactPriority && contactPriority >= 1))
            return -1;

        int startingPosition = 1;
        // Position is 1-based: the contact starts at 1 and every contact counted ahead of it adds
        // one. For example, with priority 5 and 2 contacts queued at priority 6, 1 at priority 9
        // and 3 contacts ahead in its own queue, the position is 1 + 2 + 1 + 3 = 7.
        int position = startingPosition;
        // Only priorities strictly higher than the contact's own are summed, so contactPriorities
        // is read at indexes 10 down to contactPriority + 1. The array must therefore have at
        // least 11 entries, or index 10 throws.
        for (int i = 10; i > contactPriority ; i--)
        {
            position += contactPriorities[i];
        }
        MeshList ml = esdObj.getContactQueue(contactPriority);
        // With no queue for this priority, the position counts only the contacts at higher
        // priorities.
        if (ml == null)
            return position;
        int listID = ml.getListId();
        MeshListElement mle = ml.getFrontMLE();
        // The front element is skipped before the walk begins, and the walk ends at the first
        // element whose object is null. If the contact is never found, the result counts every
        // qualifying contact in the queue.
        mle = mle.getNext(listID);
        while (mle.getObject() != null)
        {
            CallContact ct = (CallContact)mle.getObject();
            // Contacts are matched by ICD contact id, not by reference, so a different object
            // carrying the same id stops the count.
            if (ct.getICDContactID() == contact.getICDContactID())
                break;
            else {
                // count contacts ahead that are still queued and not abandoned
                if (ct.getIaqState() == 2 && !ct.isAbandoned())
                    position++;
            }
            mle = mle.getNext(listID);
        }
        return position;
    }




    public static String getModuleInfo()
    {
        return "ICD reporting component";
    }

    //**********************************************************************************************
    //
    //                                 Other helper methods
    //
    //**********************************************************************************************

    private void updateOverallStats( ContactEvent event, long currentTime )
    {
        // The event is assumed to be a ContactQueuedEvent; any other ContactEvent throws
        // ClassCastException.
        Contact c = ((ContactQueuedEvent)event).getContact();
        int contactId = c.getICDContactID();
        ((ContactQueuedEvent)event).getESDId();

        // skip contacts that have already contacted an ESD
        if( contactIAQTable.containsKey(new Integer(contactId)) )
        {
            ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get( new Integer(contactId) );
            if( cIAQStats.getContactedEsds().size( ) > 0 ) 
            {
                return ;
            }
        }

        rtdmLog.debug( new StringBuffer().append( "updateOverallStats - Contact: " ).append( contactId ).toString() );

        // obtain record corresponding to this contact
        ContactIAQStats cIAQStats = (ContactIAQStats)contactIAQTable.get( new Integer(contactId) );
        if( cIAQStats == null ) // ie this is first time I have heard of this contact
        {
            cIAQStats = new ContactIAQStats( contactId, currentTime );
            contactIAQTable.put(new Integer(contactId), cIAQStats );
        }

        // The total and the waiting count are incremented once per contact, on the first queued
        // event that passes the check above.
        overallIAQStats.incrementNumTotalContacts();

        if( rtdmLog.isEnabled( LogLevels.XDEBUG ) )
        {
            rtdmLog.debug( LogLevels.XDEBUG,
                    new StringBuffer().append( "updateOverallStats: Increment overall num waiting - Contact: " ).append( contactId ).toString() );
        }

        // update the overall number of waiting (queued) contacts
        overallIAQStats.incrementNumWaitingContacts(c.getICDContactIDStr(), contactId);
        rtdmLog.debug( LogLevels.DEBUG,
                new StringBuffer().append( "Overall stats num waiting contacts: " ).append( overallIAQStats.getNumWaitingContacts() ).toString() );

        // check to see if this is the longest currently waiting contact
        if( longestCurrentlyWaitingContact == null )
        {
            longestCurrentlyWaitingContact = cIAQStats;
            rtdmLog.debug(new StringBuffer().append("UpdateOverallStats, setting longest currently waiting contact:").append(cIAQStats.getContactId()).toString());
        }




    }




}
