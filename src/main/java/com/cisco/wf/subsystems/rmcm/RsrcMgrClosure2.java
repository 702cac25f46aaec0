/*
 * Keeps the CTI port set in RsrcMgr in step with channel group membership. When channels are added
 * to or removed from a group whose type is "Cisco CTI Port" or "Cisco SIP Channel", each channel's
 * String impl id is passed to addCTIPort or removeCTIPort. Events for other group types are
 * ignored.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.channel.GroupAdapter;
import com.cisco.channel.GroupEvent;

import java.util.Iterator;

   /* adapter class to provide adding and removing CTI ports to the 
    * RsrcMgr. */
class RsrcMgrClosure2 extends GroupAdapter
{
   /**
    * Receives the port updates; fixed at construction.
    */
   private final RsrcMgr rsrcMgr;
   
   RsrcMgrClosure2(RsrcMgr rsrcMgr)
   {
      this.rsrcMgr = rsrcMgr;
   }


   public void groupChannelsAdded(GroupEvent ge)
   {
      Channel c = null;
      Group g = ge.getGroup();
      Object implId = null;
      
      if ((g.getType() == "Cisco CTI Port") || 
          (g.getType() == "Cisco SIP Channel"))
      {
         Iterator it = ge.getChannels() ;
         while ( it.hasNext() )
         {
            c = (Channel) it.next() ;
            implId = c.getImplId() ;
            // Channels whose impl id is not a String, including a null id, are skipped.
            if (implId instanceof String)
               rsrcMgr.addCTIPort((String)implId);
        }
      }
   }


   public void groupChannelsRemoved(GroupEvent ge)
   {
      Channel c = null;
      Group g = ge.getGroup();
      Object implId = null;
      
      if ((g.getType() == "Cisco CTI Port") || 
          (g.getType() == "Cisco SIP Channel"))
      {
         Iterator it = ge.getChannels() ;
         while ( it.hasNext() )
         {
            c = (Channel) it.next() ;
            implId = c.getImplId() ;
            // Removal mirrors the add path, so a port added from one channel is removed by the
            // same impl id.
            if (implId instanceof String)
               rsrcMgr.removeCTIPort((String)implId);
         }
      }
   }      
   
}
