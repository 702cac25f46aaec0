/*
 * Keeps the CTI server's bookkeeping for connected client sockets in several Hashtables that must
 * stay in step: each socket's SocketInfo, the sockets under each agent DN, the single socket per
 * agent ID, and the sockets subscribed under each event mask. Connections are registered through
 * update or the add methods, and removed with clearSocket, which takes a socket out of every table
 * and closes it. Outbound routing uses getMaskFromMsg to turn a message type into a mask, then
 * getSocketsFromMask to find subscribers. checkSanity, run periodically by SanityCheckThread,
 * treats socketToSocketInfo as the primary table and prunes sockets that appear only elsewhere.
 * Lookups and updates are synchronized on this instance, while checkData and toString read the
 * tables without the lock.
 */
package com.cisco.wf.subsystems.ctiserver;

import com.cisco.Ged188.io.CRACTIMessageConstants;
import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.DataStructureMonitor;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ClientInfoTable correlates sockets to DNs, IDs and SessionValid States
 * It also tracks the Strict mask for ease of fetching lists of
 * sockets based on masks 
 */
public class ClientInfoTable implements DataStructureMonitor {

 /**
  * Primary table from socket to its SocketInfo; checkSanity treats any socket missing here as
  * stale and removes and closes it in the other socket tables.
  */
 private Hashtable socketToSocketInfo = null;
 /**
  * Values are Vectors of sockets; addDNToSocketMap keeps each socket at most once per DN.
  */
 private Hashtable agentDNToSocket = null; // each DN can be associated with
					    // mulitple sockets
 private Hashtable agentIDToSocket = null;
 /**
  * Keys are Integer mask values and values are Vectors of sockets; addSocketWithMask files a
  * socket under each service bit separately.
  */
 private Hashtable maskToSockets = null; // each mask can be associated with
					    // multiple sockets
 private Hashtable msgToMask = null;
 private Log trace = null;


 public ClientInfoTable() {
    socketToSocketInfo = new Hashtable();
    agentDNToSocket = new Hashtable();
    agentIDToSocket = new Hashtable();
    maskToSockets = new Hashtable();
    msgToMask = new Hashtable();
    // Must run before any routing lookup, otherwise getMaskFromMsg would return -1 for every
    // message type.
    populateMsgToMaskTable();
    // Requires the CRACTIServer singleton to be available when this table is constructed.
    trace = CRACTIServer.instance().getTraceObject();
 }

 /**
  * Provides bulk usage data of all hashtables at instance level.
  */
 public void checkData(PrintWriter writer) {
   // Not synchronized, so the reported sizes may be taken while another thread is changing the
   // tables.
   writer.println("Size of ClientInfoTable.socketToSocketInfo: " +
		   socketToSocketInfo.size() );

   writer.println("Size of ClientInfoTable.agentDNToSocket: " +
                   agentDNToSocket.size() );

   writer.println("Size of ClientInfoTable.agentIDToSocket: " +
                   agentIDToSocket.size() );

   writer.println("Size of ClientInfoTable.maskToSockets: " +
                   maskToSockets.size() );

   writer.println("Size of ClientInfoTable.msgToMask: " +
                   msgToMask.size() );
 }


 /**
  * Linear scan that compares values by identity (==), not equals, so it only matches the very
  * object stored; returns null when nothing matches, and if several keys share the value the one
  * returned depends on enumeration order.
  */
 private Object getKeyFromValue(Hashtable ht, Object value) {
    
    for (Enumeration e = ht.keys() ; e.hasMoreElements() ;) {
	Object o = e.nextElement();
	Object tmpValue = ht.get(o);
	if (tmpValue == value) {
	    return o;
	}
    }
    return null;
 }

 /*
  * There could be multiple sockets associated with an agentDN. So we return a 
  *   vector of sockets, while all others return a single socket. This fact needs
  *   to be kept in mind at interface level.
  */
 public synchronized Vector getSocketFromDN(String agentDN) {
    if (agentDN == null) {
	return null;
    }
    // Returns the Vector held in the table itself, so changes made later by add or clear methods
    // show up in it.
    return (Vector) agentDNToSocket.get(agentDN);
 }
 
 public synchronized String getDNFromSocket(Socket s) {
    if (s == null) {
	return null;
    }
    // Reverse lookup scans every DN's Vector, matching the socket with contains (equals), and
    // returns the first DN found in enumeration order.
    for (Enumeration e = agentDNToSocket.keys() ; e.hasMoreElements() ;) {
	String DN = (String) e.nextElement();
	Vector v = (Vector) agentDNToSocket.get(DN);
	if (v == null) {
	    return null; 
	}
	else if (v.contains(s)) {
		return DN;
	}
    }
    return null;
 }

 public synchronized Socket getSocketFromID(String agentID) {
    if (agentID == null) {
	return null;
    }
    // Only one socket is kept per ID, so this returns the most recently stored one.
    return (Socket) agentIDToSocket.get(agentID);
 }
 
 public synchronized String getIDFromSocket(Socket s) {
    if (s == null) {
	return null;
    }
    // Goes through getKeyFromValue, so the match is by object identity.
    return (String) getKeyFromValue(agentIDToSocket, s);
 }
 
 public synchronized SocketInfo getSocketInfo(Socket s) {
    if (s == null) {
	return null;
    }
    return (SocketInfo) socketToSocketInfo.get(s);
 }
 
 public synchronized void addDNToSocketMap(String agentDN, Socket s) {
    if (agentDN == null || s == null) {
	return;
    }

    // Creates the DN's Vector on first use; a socket already listed for this DN is not added
    // again.
    Vector v = (Vector) agentDNToSocket.get(agentDN);
    if (v == null) {
	v = new Vector();
	v.addElement(s);
	agentDNToSocket.put(agentDN, v);
    } else {
	if (!v.contains(s)) {
	    v.addElement(s);
	    agentDNToSocket.put(agentDN, v);
	}	
    }
 } 

 public synchronized void addIDToSocketMap(String agentID, Socket s) {
    if (agentID == null || s == null) {
	return;
    }
    // Replaces any earlier socket for this ID without closing it or touching its other entries;
    // update is the path that also clears the replaced socket.
    agentIDToSocket.put(agentID, s);
 }

 public synchronized void addSocketToSocketInfoMap(Socket s, SocketInfo si) {
    if (si == null || s == null) {
	return;
    }
    // Replaces any SocketInfo already stored for this socket.
    socketToSocketInfo.put(s, si);
 }
    
 /**
  * Closes every socket registered in socketToSocketInfo and empties the DN and ID tables;
  * maskToSockets and msgToMask are not touched here.
  */
 public synchronized void clear() {
    for (Enumeration e = socketToSocketInfo.keys() ; e.hasMoreElements() ;) {
	Socket s = (Socket) e.nextElement();
        SocketInfo tmp = (SocketInfo) socketToSocketInfo.get(s);
	socketToSocketInfo.remove(s);
	try {
		s.close();	
	} catch (IOException ioe) {
		// A failed close is reported on standard output and the loop goes on to the next socket.
		System.out.println("IOException while clearing socket: "+s);
	}
    }
 
    for (Enumeration e = agentDNToSocket.keys(); e.hasMoreElements();) {
	String s = (String) e.nextElement();
	agentDNToSocket.remove(s);
    }
    
    for (Enumeration e = agentIDToSocket.keys(); e.hasMoreElements();) {
	String s = (String) e.nextElement();
	agentIDToSocket.remove(s);
    }
 }



 public synchronized void clearSocket(Socket s) {
   if (s == null) {
	return;
   }
   SocketInfo tmp = (SocketInfo) socketToSocketInfo.get(s);
   socketToSocketInfo.remove(s);
   Vector tmpVector = null;

   // See what DN is associated with this socket and remove the socket from it
   String agentDN = getDNFromSocket(s);
   if (agentDN != null){
      		tmpVector = (Vector) agentDNToSocket.get(agentDN);
	   	if (tmpVector != null) {
 		tmpVector.removeElement(s);
	   	}
		if (tmpVector.isEmpty()) {
		        tmpVector = null;
			agentDNToSocket.remove(agentDN);
		}
   
   
   } //yes entry found

   // The ID entry is found by identity and removed; the ID stays free for a later update.
   String agentID = getIDFromSocket(s);
   if (agentID != null) {
      agentIDToSocket.remove(agentID);
   }
   

   // A socket can sit under several masks because addSocketWithMask adds one entry per service
   // bit, so every mask Vector is scanned; Vectors left empty are removed so getSocketsFromMask
   // returns null for a mask with no subscribers.
   Enumeration e = maskToSockets.keys();
   while(e.hasMoreElements()) {
	   Integer x = (Integer)e.nextElement();
	   Vector si = (Vector) maskToSockets.get(x);
	   if (si != null) {
		si.removeElement(s);
	   }
	   if (si.isEmpty()) {
		si = null;
		maskToSockets.remove(x);
	   }
  }
  // The socket is closed only after it has left every table; a close failure is ignored.
  try {
		s.close();	
	} catch (IOException ioe) {}

 }

 /**
  * With a null socket only the ID path runs: it sets the session state on the SocketInfo of the
  * ID's current socket and ignores the DN. With a socket, the DN and ID are each mapped to it and
  * its SocketInfo is created if missing. Example: ID a1 maps to socket A, then update(B, null,
  * "a1", true) remaps a1 to B, gives B a SocketInfo, and clears A if A's SocketInfo holds a
  * non-empty client ID.
  */
 public synchronized void update(Socket s, String agentDN, String agentID, boolean sessionState) {
    if ((s == null) && (agentID == null) && (agentDN == null)){
	return;
    }
    if (s == null) {
	if (agentID == null) { // Need agent ID to find socket
		return;
	}

        
	Socket tmpSocket = (Socket) agentIDToSocket.get(agentID);
	if (tmpSocket != null) {
        		SocketInfo tmpSI = (SocketInfo) socketToSocketInfo.get(tmpSocket);
			tmpSI.setSessionValid(sessionState);
	}
    } else {
        Object obj = null;
        Vector tmpVector = null;
        Socket tmp = null;

       


	//See if map: (agentDN => sockName) is present, and add 
       if (agentDN != null) {
                obj = agentDNToSocket.get(agentDN);
		tmpVector = (Vector)obj;
                if (tmpVector == null) {
			tmpVector = new Vector();
			tmpVector.addElement(s);
                        agentDNToSocket.put(agentDN, tmpVector);
                } else {
			// The Vector already exists, so addDNToSocketMap adds the socket only if absent; the
			// call re-enters this instance's lock, which Java allows.
			this.addDNToSocketMap(agentDN, s);		
		}
        

		SocketInfo tmpSI = null;
		obj = socketToSocketInfo.get(s);
		tmpSI = (SocketInfo)obj;
		// A SocketInfo is created on first sight so that checkSanity treats the socket as live.
		if(tmpSI == null) {
			tmpSI = new SocketInfo();
			tmpSI.setSessionValid(sessionState);
			socketToSocketInfo.put(s, tmpSI);
		} else {
			tmpSI.setSessionValid(sessionState);
		}
		
       }

       //See if map: (agentID => sockName) is present, and add
       if (agentID != null) {
                obj = agentIDToSocket.get(agentID);
                tmp = (Socket)obj;
		// tmp keeps the previous socket for this ID so it can be cleaned up below once the new
		// mapping is in place.
		if (tmp == null) {
			agentIDToSocket.put(agentID, s);
                } else if (!s.equals(tmp)) {
			agentIDToSocket.remove(agentID);
			agentIDToSocket.put(agentID, s);
			
		}
		

		SocketInfo tmpSI = null;
		obj = socketToSocketInfo.get(s);
		tmpSI = (SocketInfo)obj;
		if(tmpSI == null) {
			tmpSI = new SocketInfo();
			tmpSI.setSessionValid(sessionState);
			socketToSocketInfo.put(s, tmpSI);
		} else {
			tmpSI.setSessionValid(sessionState);
		}

		//Clean up the previous socket of this agent ID if present		
		if (tmp != null && !s.equals(tmp)) {
			Object origObj = socketToSocketInfo.get(tmp);
			if (origObj != null) {
				SocketInfo si = (SocketInfo)origObj;	
				if (si.getClientID() != null && !si.getClientID().equals("")) {
					clearSocket(tmp);
				}
			}
		}
	}

    }
 }


 /**
  * The Enumeration reads the live table after the lock has been released on return.
  */
 public synchronized Enumeration getAllSockets() {
    return socketToSocketInfo.keys();
 }

 /**
  * The test main
  */
 public static void main(String[] args) {
    // Test harness: opens four connections to the host and port named in SubsystemRmCm.properties,
    // files them under one DN and under masks, and needs the CRACTIServer singleton for
    // construction.
    ClientInfoTable clientInfo = new ClientInfoTable();
    try {
    // the CTI server to connect to is a setting of SubsystemRmCm.properties
    java.util.Properties settings = new java.util.Properties();
    java.io.FileInputStream settingsIn = new java.io.FileInputStream("SubsystemRmCm.properties");
    settings.load(settingsIn);
    settingsIn.close();
    String host = settings.getProperty("com.cisco.wf.subsystems.rmcm.ctiServerHost");
    int port = Integer.parseInt(settings.getProperty("com.cisco.wf.subsystems.rmcm.tcpPort"));
    Socket s1 = new Socket(host, port);
    Socket s2 = new Socket(host, port);
    Socket s3 = new Socket(host, port);
    Socket s4 = new Socket(host, port);

    SocketInfo si1 = new SocketInfo();
    SocketInfo si2 = new SocketInfo();
    SocketInfo si3 = new SocketInfo();
    SocketInfo si4 = new SocketInfo();

    String agentDN1 = new String("agentDN1");
    String agentDN2 = new String("agentDN2");
    String agentDN3 = new String("agentDN3");
    String agentDN4 = new String("agentDN4");

    String agentID1 = new String("agentID1");
    String agentID2 = new String("agentID2");
    String agentID3 = new String("agentID3");
    String agentID4 = new String("agentID4");
   
    clientInfo.addSocketToSocketInfoMap(s1, si1);
    clientInfo.addSocketToSocketInfoMap(s2, si2);
    clientInfo.addSocketToSocketInfoMap(s3, si3);
    clientInfo.addSocketToSocketInfoMap(s4, si4);

    clientInfo.addDNToSocketMap(agentDN1, s1);
    clientInfo.addDNToSocketMap(agentDN1, s2);
    clientInfo.addDNToSocketMap(agentDN1, s3);
    clientInfo.addDNToSocketMap(agentDN1, s4);
    clientInfo.toString();

    int mask1 = 1073741824;
    int mask2 = 1;
    int mask3 = 2;
    int mask4 = 1073741827;

    // Masks are added directly here, without the per-bit split that addSocketWithMask performs.
    clientInfo.addSocketToMaskToSocketsMap(s1, mask1);
    clientInfo.addSocketToMaskToSocketsMap(s2, mask2);
    clientInfo.addSocketToMaskToSocketsMap(s3, mask3);
    clientInfo.addSocketToMaskToSocketsMap(s4, mask4);
    clientInfo.toString();

    } catch (Exception e) {
    	e.printStackTrace();
    }

 }

 /**
  * Not synchronized; builds the dump with repeated string concatenation, so its cost grows with
  * the number of entries.
  */
 public String toString() {
    String ret = new String("Socket to SocketInfo:\n");
    for (Enumeration e = socketToSocketInfo.keys(); e.hasMoreElements();) {
	Socket s = (Socket) e.nextElement();
	SocketInfo si = (SocketInfo) socketToSocketInfo.get(s);
	ret += " : " + CRACTIServer.printSocket(s) + ", SocketInfo:" + si.toString() + "\n";
    }
    ret += "AgentDN To Socket\n";
    for (Enumeration e = agentDNToSocket.keys(); e.hasMoreElements();) {
	String s = (String) e.nextElement();
	Vector si = (Vector) agentDNToSocket.get(s);
	ret += "AgentDN: " + s + " - Sockets: ";
	Socket socket = null;
	for (Enumeration ev = si.elements(); ev.hasMoreElements();) {
		socket = (Socket) ev.nextElement();
		ret += CRACTIServer.printSocket(socket) + ", \n";
	}
    }
    ret += "AgentID To Socket\n";
    for (Enumeration e = agentIDToSocket.keys(); e.hasMoreElements();) {
	String s = (String) e.nextElement();
	Socket si = (Socket) agentIDToSocket.get(s);
	ret += "AgentID:" + s + " , " + CRACTIServer.printSocket(si) + "\n";
    }
    

    ret += "Mask To Sockets\n";
    for (Enumeration e = maskToSockets.keys(); e.hasMoreElements();) {
	Integer s = (Integer) e.nextElement();
	Vector si = (Vector)maskToSockets.get(s);
	ret += "Mask: " + s.intValue() + " - Sockets: ";
	Socket socket = null;
	for (Enumeration ev = si.elements(); ev.hasMoreElements();) {
		socket = (Socket) ev.nextElement();
		ret += CRACTIServer.printSocket(socket) + ", \n";
	}
    }
    

    return ret;
 }

 /**
  * For each of the three socket tables, sockets that have no SocketInfo are removed and closed;
  * socketToSocketInfo itself is not changed.
  */
 public synchronized void checkSanity() {
    // Check that the DN to socket vector has valid entries, if not, remove and close them.
    for (Enumeration e = agentDNToSocket.keys(); e.hasMoreElements();) {
		String dn = (String) e.nextElement();
   		Vector socketVector = (Vector) agentDNToSocket.get(dn);
   		Socket tmp = null;
   		for (Enumeration ev = socketVector.elements(); 
	        ev.hasMoreElements();) {
			tmp = (Socket) ev.nextElement();
			if (!socketToSocketInfo.containsKey(tmp)) {
       	 		socketVector.remove(tmp);
				try {tmp.close(); } catch (IOException ioe) {}	
			}
		}

	
    }

   // Check that the ID to socket table has valid entries, if not, remove and close them.
   for (Enumeration e = agentIDToSocket.keys(); e.hasMoreElements();) {
		String id = (String) e.nextElement();
   		Socket socket = (Socket) agentIDToSocket.get(id);
   		// An ID whose socket has no SocketInfo loses its entry, and the socket is closed.
   		if (!socketToSocketInfo.containsKey(socket)) {
        		agentIDToSocket.remove(id);
        		try { socket.close(); } catch (IOException ioe) {}
		}
    }
   
   // Check that the mask to sockets hashtable is in sync with the primary
   //  hashtable socketToSocketInfo

     for (Enumeration e = maskToSockets.keys(); e.hasMoreElements();) {
        		Integer mask = (Integer) e.nextElement();
			Vector socketVector = (Vector) maskToSockets.get(mask);
			Socket tmp = null;
			for (Enumeration ev = socketVector.elements();
				ev.hasMoreElements();) {
				tmp = (Socket) ev.nextElement();	
				if (tmp != null && !socketToSocketInfo.containsKey(tmp)) {
			   		socketVector.remove(tmp);
					try {tmp.close();} catch(IOException ioe) {}
				}
			}
	}
 }

 /**
  * Several message types share one mask, so a client subscribed to that mask receives all of them;
  * message types not listed here have no mask.
  */
 private void populateMsgToMaskTable() {
    // EXVAR0
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_DELIVERED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_ESTABLISHED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_HELD_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_RETRIEVED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_CLEARED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_CONNECTION_CLEARED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_FAILED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_CONFERENCED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_TRANSFERRED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_DIVERTED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_SERVICE_INITIATED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.RTP_STARTED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.RTP_STOPPED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS));

    // EXVAR1
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_QUEUED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_QUEUE_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_DEQUEUED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_QUEUE_EVENTS));

    // EXVAR2
    msgToMask.put(new Integer(CRACTIMessageConstants.CALL_PRIORITYQUEUE_CHANGED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_QUEUE_EVENTS));

    // EXVAR3
    msgToMask.put(new Integer(CRACTIMessageConstants.AGENT_STATE_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_AGENT_EVENTS));

    // CALLSTATE
    msgToMask.put(new Integer(CRACTIMessageConstants.AGENT_UPDATED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CONFIG_EVENTS));
    msgToMask.put(new Integer(CRACTIMessageConstants.CSD_UPDATED_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_CONFIG_EVENTS));

    // AGTSTATEEXT
    msgToMask.put(new Integer(CRACTIMessageConstants.SYSTEM_EVENT), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_SYSTEM_EVENTS));

    // ProfileID
    msgToMask.put(new Integer(CRACTIMessageConstants.SET_AGENT_STATE_REQ), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_AGENT_CONTROL));

    // APPVAR13
    msgToMask.put(new Integer(CRACTIMessageConstants.QUERY_CSD_STATISTICS_CONF), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_STATS_CONTROL));
    msgToMask.put(new Integer(CRACTIMessageConstants.QUERY_SUMMARY_STATISTICS_CONF), new Integer(CRACTIMessageConstants.CTI_SERVICE_CLIENT_STATS_CONTROL));
 
 }

 /**
  * There is no check for duplicates, so adding the same socket twice under one mask lists it
  * twice.
  */
 public synchronized void addSocketToMaskToSocketsMap(Socket s, int mask) {
    if (s == null) {
            return;
    }

    Vector ret = (Vector) maskToSockets.get(new Integer(mask));
    if (ret == null) {
            ret = new Vector();
            ret.addElement(s);
            maskToSockets.put(new Integer(mask), ret);
    } else {
            ret.addElement(s);
            maskToSockets.put(new Integer(mask), ret);
    }
 }

 /**
  * method for getting the strict mask corresponding to a msg type.
  * Returns -1 if no mask is known for the msg type.
  */
 public synchronized int getMaskFromMsg(int messageType) {
    // Returns -1 for a message type with no entry, and callers must check for it before calling
    // getSocketsFromMask.
    Integer obj = (Integer) msgToMask.get(new Integer(messageType));
    if (obj != null) {
	return obj.intValue();
    }
    return -1;
 }

 public synchronized Vector getSocketsFromMask(int mask) {

    // Returns null when no socket is registered under this exact mask value; otherwise returns the
    // Vector held in the table.
    return  (Vector) maskToSockets.get(new Integer(mask));
 }

 /**
  * Splits a combined subscription mask by ANDing it with each known service constant and files the
  * socket under every constant that matches, not under the combined value. Example: a mask
  * carrying both the call-event and agent-event bits yields two entries, so the socket is found by
  * getSocketsFromMask for either constant, and bits that match no constant are ignored.
  */
 public synchronized void addSocketWithMask(Socket s, int mask) {
    if (s == null) {
	return;
    }

    int x = 0;


    x = (mask & CRACTIMessageConstants.CTI_SERVICE_ALL_AGENTS);
    if (x != 0) {
   	addSocketToMaskToSocketsMap(s, CRACTIMessageConstants.CTI_SERVICE_ALL_AGENTS);	
    }

    x = (mask & CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS);
    if (x != 0) {
	addSocketToMaskToSocketsMap(s, CRACTIMessageConstants.CTI_SERVICE_CLIENT_CALL_EVENTS);
    }

    
    x = (mask & CRACTIMessageConstants.CTI_SERVICE_CLIENT_QUEUE_EVENTS);
    if (x != 0) {
	addSocketToMaskToSocketsMap(s, CRACTIMessageConstants.CTI_SERVICE_CLIENT_QUEUE_EVENTS);
    }

    x = (mask & CRACTIMessageConstants.CTI_SERVICE_CLIENT_AGENT_EVENTS);
    if (x != 0) {
	addSocketToMaskToSocketsMap(s, CRACTIMessageConstants.CTI_SERVICE_CLIENT_AGENT_EVENTS);
    }
    
    
    x = (mask & CRACTIMessageConstants.CTI_SERVICE_CLIENT_CONFIG_EVENTS);
    if (x != 0) {
	addSocketToMaskToSocketsMap(s, CRACTIMessageConstants.CTI_SERVICE_CLIENT_CONFIG_EVENTS);
    }


    x = (mask & CRACTIMessageConstants.CTI_SERVICE_CLIENT_SYSTEM_EVENTS);
    if (x != 0) {
	addSocketToMaskToSocketsMap(s, CRACTIMessageConstants.CTI_SERVICE_CLIENT_SYSTEM_EVENTS);
    }

    x = (mask & CRACTIMessageConstants.CTI_SERVICE_CLIENT_STATS_CONTROL);
    if (x != 0) {
	addSocketToMaskToSocketsMap(s, CRACTIMessageConstants.CTI_SERVICE_CLIENT_STATS_CONTROL);
    }

    x = (mask & CRACTIMessageConstants.CTI_SERVICE_CLIENT_AGENT_CONTROL);
    if (x != 0) {
	addSocketToMaskToSocketsMap(s, CRACTIMessageConstants.CTI_SERVICE_CLIENT_AGENT_CONTROL);
    }
   
 }
}
