/*
 * Accepts TCP connections from CTI clients on one port and gives each connection its own thread,
 * which reads CRACTI messages and forwards them to the server's inbound queue. startMgr binds the
 * listening socket and starts the accept thread plus watchdog and sanity-check threads; stopMgr
 * sets the stop flag, interrupts those threads and closes the socket. For every accepted socket,
 * run() clones this object, clears the clone's serverSocket and sets its clientSocket, so the
 * clone's run() takes the per-client branch. Per-client state (last message time, idle timeout,
 * output stream) lives in the shared ClientInfoTable, which is filled before a client thread
 * starts and cleared when it ends. When a client read fails, the client is pinged for the log and,
 * if the table knows its agent and its session was valid, an out-of-service message goes to the
 * RmCm queue.
 */
package com.cisco.wf.subsystems.ctiserver;

import com.cisco.Ged188.CRACTIInvalidMessageException;
import com.cisco.Ged188.io.CRACTIInputStream;
import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIOutputStream;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIFailureConfMsg;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;
import com.cisco.wf.subsystems.rmcm.msgs.ADOutOfServiceMsg;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;

/**
 * One instance acts as the listener; each accepted connection gets a shallow Object.clone of it
 * that shares trace and the helper thread references but gets its own runner and clientSocket.
 */
public class ClientConnMgr implements Cloneable, Runnable, LogLevels, LogRealTimeFailures, Mnemonics{
    /**
     * Non-null only on the listening instance; every per-client clone has it set to null, which is
     * how run() chooses its branch.
     */
    private ServerSocket serverSocket = null;
    /**
     * On the listener this is the accept thread; on a clone it is that clone's client thread,
     * whose name appears in its log lines.
     */
    private Thread       runner       = null;
    /**
     * Started by startMgr and interrupted by stopMgr; clones copy the reference but never start or
     * stop it.
     */
    private WatchdogThread watchdog  = null;
    private SanityCheckThread sanityCheckThread = null;
    /**
     * Set only in clones, to the accepted connection that clone serves.
     */
    private Socket        clientSocket = null;
    /**
     * Set by stopMgr and read by the accept loop and its reopen loops, so a closed listener isn't
     * rebound after a stop.
     */
    private boolean       shouldStop   = false;
    /**
     * Set by startMgr and copied into every clone, so all client threads log to the same trace.
     */
    private Log           trace        = null;
    private int           port         = 0;

    /**
     * Does its work only while runner is null, so a repeat call on a running manager just
     * refreshes trace and port. The ServerSocket is bound before any thread starts, so a bind
     * failure, such as the port already being in use, reaches the caller with runner still null
     * and a later call can retry.
     */
    public synchronized void startMgr(int port)
            throws Exception
    {
        try
        {
            StringBuffer tmp = null;
            trace = CRACTIServer.instance().getTraceObject();

            // Kept so the accept loop can rebind the same port after an accept failure.
            this.port = port;

            if (runner == null)
            {
                serverSocket = new ServerSocket(port);
                // Reset here because stopMgr leaves it true; without this a restarted manager's
                // accept loop would exit at once.
                shouldStop = false;

                // This instance has a non-null serverSocket, so the thread's run() enters the
                // accept loop.
                runner = new Thread(this, "Server Thread");
                runner.start();
                if (trace.isEnabled(LogLevels.DEBUG))
                {
                    tmp = new StringBuffer().append("ClientConnMgr: listening on ")
                                             .append(port)
                                             .append("  and thread is ")
                                             .append(runner.getName());
                    trace.debug(tmp.toString());

                }
                watchdog = new WatchdogThread(trace);
                watchdog.setName("Watchdog Thread");
                watchdog.start();
                if (trace.isEnabled(LogLevels.DEBUG))
                {
                    tmp = new StringBuffer().append("ClientConnMgr: watchdog thread: ")
                                             .append(watchdog.getName())
                                             .append(" started.");
                    trace.debug(tmp.toString());

                }

                sanityCheckThread = new SanityCheckThread(trace);
                sanityCheckThread.setName("SanityCheck Thread");
                sanityCheckThread.start();
                if (trace.isEnabled(LogLevels.DEBUG))
                {
                    tmp = new StringBuffer().append("ClientConnMgr: sanity check thread: ")
                                             .append(sanityCheckThread.getName())
                                             .append(" started.");
                    trace.debug(tmp.toString());

                }

               tmp = null;
             }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Does nothing once serverSocket is null, which is the case for per-client clones and for a
     * manager already stopped. shouldStop is set before the socket is closed so that, when the
     * blocked accept fails, the reopen loop is skipped and the accept loop ends rather than
     * rebinding the port.
     */
    public synchronized void stopMgr()
    {
        if (serverSocket != null)
        {
            shouldStop = true;
            watchdog.interrupt();
            watchdog = null;
            sanityCheckThread.interrupt();
            sanityCheckThread = null;
            // runner is cleared here, so startMgr can start a new accept thread later.
            runner.interrupt();
            runner = null;
            try
            {
                // Closing the listener is what unblocks accept() in the runner, since interrupting
                // a thread blocked in ServerSocket.accept does not wake it.
                serverSocket.close();
            }
            catch (IOException ioe)
            {
                trace.log("SOCKET_IO_EXCEPTION" ,
                          new Object[] {" ClientConnMgr: IOException while closing server socket", ioe});
            }

            serverSocket = null;
        }
    }

    /**
     * Runs the operating system's ping command against the client address and logs its output; it
     * is skipped while RmCm is shutting down or shut down. The command goes to exec as an array,
     * so ipAddr reaches ping as one argument with no shell in between. Reading to end of stream
     * blocks the calling client thread until ping closes its output, and any exception is only
     * printed, never passed to the caller.
     */
    public synchronized void pingClient(String ipAddr)
    {
        // Before performing the ping,  check to see if RMCM Subsystem is in a functional
        // state.
        int subState = ((WFGenericSubsystem)SubsystemRmCm.instance()).getState();
        try
        {
           if ((subState != WFSubsystem.STATE_SHUTTING_DOWN) &&
               (subState != WFSubsystem.STATE_SHUTDOWN))
           {
              Runtime r = Runtime.getRuntime();
              String[] cmd = {"ping", ipAddr};
              Process p = r.exec(cmd);

              BufferedReader reader =
              new BufferedReader(new InputStreamReader(p.getInputStream()));

              String lineRead = null;
              StringBuffer pingTrace = new StringBuffer();
              pingTrace.append("\n");
              trace.log("CLIENT_PING_INFO",
                        new Object[] {new StringBuffer().append("Ping results to client: ").append(ipAddr).toString()});

              while ((lineRead = reader.readLine()) != null)
              {
                  // Blank lines are dropped and every other line is indented by 16 spaces, so the
                  // output reads as one block under the header entry logged above.
                  if (lineRead.length()  > 0)
                  {
                      pingTrace.append("                ");
                      pingTrace.append(lineRead);
                      pingTrace.append("\n");
                  }
              }
              // The whole output is logged as one entry, only after ping's output stream has
              // ended.
              trace.log("CLIENT_PING_INFO",
                        new Object[] {pingTrace});
           }
           else
           {
            // The state is logged by name through WFSubsystem.STATE only at debug level, so at
            // other levels a skipped ping leaves no trace.
            if (trace.isEnabled(LogLevels.DEBUG))
              trace.debug(new StringBuffer().append("Ping not executed because RmCm Subsystem state is: ")
                                            .append(WFSubsystem.STATE.toString(subState))
                                            .toString());


           }

        }
        catch (Exception e)
        {
            CRACTIServer.printStackTrace(e);
        }
    }

    /**
     * Branches on serverSocket: the listening instance runs the accept loop until shouldStop is
     * set, while a clone, whose serverSocket is null, serves its single clientSocket.
     */
    public void run()
    {
        Socket           tmpSocket = null;
        ClientConnMgr    tmp       = null;
        SocketInfo       info      = null;
        Date             d         = null;
        CRACTIOutputStream out       = null;
        // Fetched once for the life of the accept loop; every accepted socket is registered in
        // this same table.
        ClientInfoTable  clientInfo = CRACTIServer.instance().getClientInfoTable();
        // Counter for client thread names: the first is "client thread-0", the next "client
        // thread-1", and so on; it counts every thread this loop starts, not live connections.
        int              x           = 0;

        if (serverSocket != null)
        {
          // shouldStop is checked only between accepts; a blocked accept returns only when a
          // client connects or the socket is closed.
          while (shouldStop == false)
          {
              try
              {
                  tmpSocket = serverSocket.accept();

                  //Create a new thread to service this client
                  tmp = (ClientConnMgr)clone();
                  // Clearing serverSocket in the clone makes its run() call run(clientSocket);
                  // left set, the clone would start a second accept loop on the same ServerSocket.
                  tmp.serverSocket = null;
                  tmp.clientSocket = tmpSocket;


                  //we need to close connection immediately after the peer closes and without
                  //and delay (the most abrupt close
                  tmpSocket.setSoLinger(true,0);
                  //Turn Nagle algorithm off since we want data to be sent immediately
                  //after ctiserver writes data to the socket
                  tmpSocket.setTcpNoDelay(true);
                  tmp.trace = trace;
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(LogLevels.DEBUG,new StringBuffer()
                                           .append("ClientConnMgr: accepted a client")
                                           .append(" and client is connected at: ").append(CRACTIServer.printSocket(tmpSocket))
                                           .toString());

                  // put this socket in the hashtable
                  info = new SocketInfo();
                  // The accept time stands in as the last message time, so the connection's idle
                  // time is measured from when it was accepted.
                  d = new Date();
                  info.setTimeLastMsgRcvd(d.getTime());
                  // The idle timeout is taken from the RmCm heartbeat interval at the moment of
                  // accept.
                  info.setIdleTimeout(SubsystemRmCm.instance().getHeartBeatInterval());

                  try
                  {
                      // The output stream is made here on the accept thread and stored in
                      // SocketInfo, so code elsewhere reaches the client's output through the
                      // table.
                      out = new CRACTIOutputStream(tmpSocket.getOutputStream());
                      info.setOutputStream(out);
                  }
                  catch (IOException ioe)
                  {
                      trace.log("SOCKET_IO_EXCEPTION" ,
                                new Object[] {new StringBuffer().append(" ClientConnMgr: Exception occurred while getting output stream for socket ")
                                                  .append(CRACTIServer.printSocket(tmpSocket))
                                                  .toString(), ioe});
                      try
                      {
                          tmpSocket.close();
                      }
                      catch (IOException e)
                      {
                          trace.log("SOCKET_IO_EXCEPTION" ,
                                    new Object[] {new StringBuffer().append(" ClientConnMgr: IOException occurred while closing socket ")
                                                      .append(CRACTIServer.printSocket(tmpSocket))
                                                      .toString(), e});
                      }
                      // A socket whose output stream can't be obtained is closed and never
                      // registered, and no client thread is started for it.
                      continue;
                  }

                  // Registered before the client thread starts, because processMsg uses this
                  // entry's SocketInfo without a null check on the first message.
                  clientInfo.addSocketToSocketInfoMap(tmpSocket, info);
                  tmp.runner = new Thread(tmp, new StringBuffer().append("client thread-").append(x).toString());
                  x++;
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(new StringBuffer().append("ClientConnMgr: Client thread connected at socket: ")
                                              .append(CRACTIServer.printSocket(tmpSocket))
                                              .append("is ")
                                              .append(tmp.runner.getName())
                                              .toString());

                  // From here the clone's run() executes on its own thread, which is also what
                  // runner.getName() reports in that clone's log lines.
                  tmp.runner.start();
              }
              catch (IOException ioe)
              {
                  // Also reached when stopMgr closes the listener and when setting socket options
                  // fails, since both raise a SocketException; in each case the listener is closed
                  // and rebuilt on the same port unless shouldStop is set.
                  trace.log("SOCKET_IO_EXCEPTION" ,
                            new Object[]{" ClientConnMgr: IOException occurred while accepting a client", ioe} );
                  //close the server socket
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(" ClientConnMgr: Closing server socket");
                  try
                  {
                      // serverSocket may already be null here if stopMgr ran, hence the check.
                      if (serverSocket != null)
                          serverSocket.close();
                      serverSocket = null;
                  }
                  catch (IOException e)
                  {
                      trace.log("SOCKET_IO_EXCEPTION",
                                new Object[] {" ClientConnMgr: IOException while closing the server socket to reopen it.",e});
                  }
                  // Now try to reopen the server socket
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(" ClientConnMgr: trying to reopen server socket");
                  // The loop runs until the socket is open again, unless stopMgr closed it.
                  while (serverSocket == null && shouldStop == false)
                  {
                      try
                      {
                          // The loop ends when binding succeeds or shouldStop is set; each failed
                          // bind is logged and tried again.
                          serverSocket = new ServerSocket(port);
                          if (serverSocket == null)
                              Thread.sleep(2 * 1000);
                      }
                      catch (IOException e)
                      {
                          trace.log("SOCKET_IO_EXCEPTION",
                                    new Object[] {" ClientConnMgr: IOException while reopening server socket",e});
                      }
                      catch (InterruptedException e)
                      {
                          trace.log("SOCKET_INTERRUPTED_EXCEPTION",
                                    new Object[] {" ClientConnMgr: InterruptedException while reopening server socket",e});
                      }
                  }
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(" ClientConnMgr: reopened server socket. ");
              }
              catch (java.lang.SecurityException ioe)
              {
                  // accept() throws SecurityException when a security manager refuses the
                  // connection; it is handled like an I/O failure, by closing and rebinding the
                  // listener.
                  trace.log("SOCKET_ACCEPT_EXCEPTION",
                            new Object[] {" ClientConnMgr: SecurityException occurred while accepting a client.", ioe});
                  //close the server socket
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(" ClientConnMgr: trying to reopen server socket");
                  try
                  {
                     serverSocket.close();
                     serverSocket = null;
                  }
                  catch (IOException e)
                  {
                      trace.log("SOCKET_IO_EXCEPTION",
                                new Object[] {" ClientConnMgr: IOException while reopening server socket",e});
                  }
                  // Now try to reopen the server socket
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(" ClientConnMgr: trying to reopen server socket");
                  while (serverSocket == null && shouldStop == false)
                  {
                      try
                      {
                          serverSocket = new ServerSocket(port);
                          if (serverSocket == null)
                              Thread.sleep(2 * 1000);
                      }
                      catch (IOException e)
                      {
                          trace.log("SOCKET_IO_EXCEPTION",
                                    new Object[] {" ClientConnMgr: IOException while reopening server socket",e});
                      }
                      catch (InterruptedException e)
                      {
                          trace.log("SOCKET_IO_EXCEPTION",
                                    new Object[] {" ClientConnMgr: InterruptedException while reopening server socket",e});
                      }
                  }

                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(" ClientConnMgr: reopened server socket.");
              }
              catch (Exception e)
              {
                  // Any other exception on the accept path, such as CloneNotSupportedException
                  // from clone() or a runtime exception, leads to the same close-and-rebind
                  // sequence.
                  trace.log("SOCKET_ACCEPT_EXCEPTION",
                            new Object[] {" ClientConnMgr: Exception occurred while accepting a client.", e});

                  //close the server socket
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(" ClientConnMgr: Closing server socket");
                  try
                  {
                      serverSocket.close();
                      serverSocket = null;
                  }
                  catch (IOException ie)
                  {
                      trace.log("SOCKET_IO_EXCEPTION",
                                new Object[] {" ClientConnMgr: IOException while reopening server socket",ie});
                  }
                  // Now try to reopen the server socket
                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(" ClientConnMgr: trying to reopen server socket");
                  while (serverSocket == null && shouldStop == false)
                  {
                      try
                      {
                          serverSocket = new ServerSocket(port);
                          if (serverSocket == null)
                              Thread.sleep(2 * 1000);
                      }
                      catch (IOException ioe)
                      {
                          trace.log("SOCKET_IO_EXCEPTION",
                                    new Object[] {" ClientConnMgr: IOException while reopening server socket",ioe});
                      }
                      catch (InterruptedException ioe)
                      {
                          trace.log("SOCKET_INTERRUPTED_EXCEPTION",
                                    new Object[] {" ClientConnMgr: InterruptedException while reopening server socket", ioe});
                      }
                  }

                  if (trace.isEnabled(LogLevels.DEBUG))
                    trace.debug(new StringBuffer().append(" ClientConnMgr: reopened server socket: ")
                                              .append(serverSocket)
                                              .toString());
              }
          }
        }
        else
        {
            // Per-client clone path; clientSocket was set by the accept loop before this thread
            // started.
            run(clientSocket);
        }
    }

    /**
     * Client thread body: reads messages until a read fails and hands each to processMsg. An I/O
     * failure ends the thread after pinging the client, reporting any lost agent session and
     * clearing the socket's table entry; a message that is invalid or fails in some other way only
     * posts a failure confirmation to the outbound queue, and reading goes on.
     */
    public void run(Socket socket)
    {
        CRACTIInputStream  in  = null;
        ClientInfoTable clientInfo = CRACTIServer.instance().getClientInfoTable();

        try{
            in = new CRACTIInputStream(socket.getInputStream(),trace);
        }
        catch (IOException e)
        {
          // runner here is this clone's own thread, set by the accept loop before start, so its
          // name identifies the client thread.
          trace.log("SOCKET_IO_EXCEPTION",
                    new Object[] {new StringBuffer().append("ClientConnMgr: IOException getting input stream ")
                                              .append(" for socket: ").append(CRACTIServer.printSocket(socket))
                                              .append(" in client thread ")
                                              .append(runner.getName())
                                              .toString(),e});

          //Remove the socket from the client info map.
          clientInfo.clearSocket(socket);
          // No input stream means nothing to read, so the thread ends before the loop and never
          // runs the close or ping steps below.
          return;
        }

        // The loop is left only through the break in one of the I/O failure branches.
        while (true)
        {
            try{
                // readMSG blocks until one whole message arrives or the stream fails.
                CRACTIMessage msg = in.readMSG();
                processMsg(msg, socket);
            }
            catch (EOFException ef)
            {
              // EOFException and SocketException are subclasses of IOException, so they are caught
              // first to get their own log text; all three branches do the same cleanup.
              trace.log("SOCKET_READ_EXCEPTION",
                        new Object[] {new StringBuffer().append("ClientConnMgr: EOFException reading msg from input stream of socket : ")
                                                  .append(CRACTIServer.printSocket(socket))
                                                  .append(" in client thread ")
                                                  .append(runner.getName())
                                                  .toString(), ef});
              // The ping runs before cleanup and blocks this thread until ping's output ends.
              pingClient(socket.getInetAddress().getHostAddress());
              // closeClientConnection looks up the agent ID, DN and SocketInfo by socket, so it
              // has to run before clearSocket removes the entry.
              closeClientConnection(socket);
              clientInfo.clearSocket(socket);
              break;
            }
            catch (SocketException se)
            {
              trace.log("SOCKET_READ_EXCEPTION",
                        new Object[] {new StringBuffer().append("ClientConnMgr: SocketException reading msg from input stream of socket : ")
                                                  .append(CRACTIServer.printSocket(socket))
                                                  .append(" in client thread ")
                                                  .append(runner.getName())
                                                  .toString(), se});
              pingClient(socket.getInetAddress().getHostAddress());
              closeClientConnection(socket);
              clientInfo.clearSocket(socket);
              break;
            }
            catch (IOException ioe)
            {
              trace.log("SOCKET_IO_EXCEPTION",
                        new Object[] {new StringBuffer().append("ClientConnMgr: IOException reading msg from input stream of socket : ")
                                                  .append(CRACTIServer.printSocket(socket))
                                                  .append(" in client thread ")
                                                  .append(runner.getName())
                                                  .toString(), ioe});
              pingClient(socket.getInetAddress().getHostAddress());
              closeClientConnection(socket);
              clientInfo.clearSocket(socket);
              break;
            }
            catch (CRACTIInvalidMessageException e)
            {
              // A malformed message does not end the connection; the client gets a failure conf
              // carrying the exception's invoke ID and error code.
              if (trace.isEnabled(LogLevels.DEBUG))
                trace.debug(new StringBuffer().append("ClientConnMgr: Inbound Message processor")
                                              .append("Invalid message exception : ")
                                              .append(e.getErrorCode())
                                              .toString(), e);
              // post a failure conf to out bound queue
              CTIFailureConfMsg msg = new CTIFailureConfMsg(e.getInvokeID(), e.getErrorCode(),clientSocket);
              // The failure conf goes through the shared outbound queue and is addressed by
              // clientSocket, the same socket this thread reads from.
              MsgQ tmpQ = CRACTIServer.instance().getCSOutboundMsgQ();
              tmpQ.post(msg);
              if (trace.isEnabled(LogLevels.DEBUG))
                trace.debug(new StringBuffer().append("ClientConnMgr: posted failure conf to oubound Q. msg : ")
                                              .append(msg.getDescription())
                                              .append(" for socket: ")
                                              .append(CRACTIServer.printSocket(socket))
                                              .toString());
            }
            catch (Exception e)
            {
              // Any other failure is answered with a failure conf whose invoke ID and error code
              // are both 0, and the loop keeps reading.
              trace.log("SOCKET_READ_EXCEPTION",
                        new Object[] {" ClientConnMgr: exception reading msg", e});
              // post a failure conf to out bound queue
              CTIFailureConfMsg msg = new CTIFailureConfMsg(0, 0,clientSocket);
              MsgQ tmpQ = CRACTIServer.instance().getCSOutboundMsgQ();
              tmpQ.post(msg);
              if (trace.isEnabled(LogLevels.DEBUG))
                trace.debug(new StringBuffer().append("ClientConnMgr: posted failure conf to oubound Q. msg : ")
                                              .append(msg.getDescription())
                                              .append(" for socket: ")
                                              .append(CRACTIServer.printSocket(socket))
                                              .toString());
            }
        }

        try
        {
          // Reached only after one of the break branches has already done the table cleanup.
          in.close();
        }
        catch (IOException e)
        {
          trace.log("SOCKET_IO_EXCEPTION",
                    new Object[] {new StringBuffer().append("ClientConnMgr: IOException closing input stream ")
                                              .append("in thread : ")
                                              .append(this).append(" ")
                                              .toString(),e});

        }
        if (trace.isEnabled(LogLevels.DEBUG))
          trace.debug(new StringBuffer().append("returning from thread : ").append(runner.getName()).toString());
   }

   /**
    * Reports a lost agent connection to RmCm; no socket is closed in this method itself.
    */
   private void closeClientConnection(Socket socket)
   {
      ClientInfoTable clientInfo = CRACTIServer.instance().getClientInfoTable();
      String agentID = clientInfo.getIDFromSocket(socket);
      String agentDN = clientInfo.getDNFromSocket(socket);

      // A socket with neither agent ID nor DN in the table is passed over silently; if either is
      // known, the close is logged.
      if ((agentID != null) || (agentDN != null))
      {
          trace.log("CLIENT_SOCKET_CLOSED",
                    new Object[] {new StringBuffer().append("ClientConnMgr before closing Socket:")
                                              .append("socket is ")
                                              .append(CRACTIServer.printSocket(socket))
                                              .append(" for agentID:")
                                              .append(agentID).toString()});
          // getSocketInfo may return null
          SocketInfo si = clientInfo.getSocketInfo(socket);
          // An out-of-service message is posted only when the entry exists and its session is
          // valid, so a client that never reached a valid session yields only the log line above.
          if ((si != null) && (si.getSessionValid()))
          {
              trace.log("CLIENT_SOCKET_CLOSED",
                        new Object[] {new StringBuffer().append("ClientConnMgr posted ADOutOfServiceMsg for agentID:")
                                                  .append(agentID)
                                                  .append(", agentDN: ")
                                                  .append(agentDN).toString()});
              // Either the ID or the DN may be null here, since only one of them had to be set to
              // get past the check above.
              ADOutOfServiceMsg msg = new ADOutOfServiceMsg(agentID,agentDN);
              CRACTIServer.instance().getRMMsgQ().post(msg);
          }
      }
   }

    /**
     * Refreshes the socket's last message time and posts the message, wrapped with its socket, to
     * the inbound queue without decoding it. It looks up clientSocket rather than s; in a client
     * thread both are the same socket, because run() passes clientSocket to run(socket).
     */
    private void processMsg(CRACTIMessage msg,Socket s)
    {
      if (trace.isEnabled(LogLevels.DEBUG))
        trace.debug(LogLevels.DEBUG,
                    new StringBuffer().append("ClientConnMgr: Processing msg on socket:")
                                              .append(CRACTIServer.printSocket(s))
                                              .append(" Msg is {")
                                              .append(msg.paramString())
                                              .append(" }").toString());

        // update time stamp
        SocketInfo socketInfo = CRACTIServer.instance().getClientInfoTable().getSocketInfo(clientSocket);

        // A millisecond time from Date.getTime(), the same clock used when the socket was
        // accepted, so the two readings compare directly.
        Date d = new Date();
        socketInfo.setTimeLastMsgRcvd(d.getTime());
        MsgQ tmp = CRACTIServer.instance().getCSInboundMsgQ();

        // wrap the message and post it to the inbound queue
        InboundMsg tmpMsg = new InboundMsg(msg, clientSocket);
        tmp.post(tmpMsg);
    }

    /**
     * Starts a manager on port 2000 by hand; the accept thread, created from the main thread and
     * so not a daemon, keeps the JVM running after main returns, and a start failure only prints a
     * line.
     */
    public static void main(String[] args)
    {
        ClientConnMgr    mgr = new ClientConnMgr();

        try{
            mgr.startMgr(2000);
        }
        catch (Exception e)
        {
          System.out.println("Exception while starting mgr");
        }
    }
}
