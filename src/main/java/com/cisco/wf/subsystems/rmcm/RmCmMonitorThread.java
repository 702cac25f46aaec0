/*
 * Runs a daemon background thread that periodically writes a summary of several subsystem data
 * structures to a file. A caller gets the single instance with instance() and calls init() once.
 * init() opens the output file, collects the monitored singletons and starts the thread. run()
 * then sleeps checkInterval milliseconds between rounds, and on each wake-up asks every non-null
 * monitor to write its checkData output to the shared writer. destroy() or finalize() sets the
 * shutdown flag, interrupts the thread, closes the writer and clears the singleton.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.historicalReporting.HistoricalReportingDataManager;
import com.cisco.wf.reporting.IAQRealTimeDataManager;
import com.cisco.wf.subsystems.ctiserver.CRACTIServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class RmCmMonitorThread extends Thread implements LogLevels, Mnemonics
{
	private static final String THREAD_NAME         = "RmCmMonitorThread" ;
   private static final String OUTPUT_FILENAME      = "RmCmMonitor.log" ;
   /**
    * Floor for the dump interval in milliseconds; a configured value of 5000 is raised to 30000 by
    * the constructor.
    */
   private static final long MIN_DUMP_INTERVAL      = 30000 ;

   /**
    * Cached single instance; cleanup resets it to null so a later instance() call builds a new
    * thread.
    */
   private static RmCmMonitorThread instance = null ;
   
   private Log rmcmLog = null ;  // set to SubsystemRmCm log object on construction
   /**
    * Sleep time between summaries in milliseconds, read from SubsystemRmCm and clamped to at least
    * MIN_DUMP_INTERVAL.
    */
   private long checkInterval ;
   private PrintWriter writer = null ;
   
   /**
    * Set by cleanup before it interrupts, so run can tell a shutdown interrupt from a request to
    * dump immediately.
    */
   private boolean isShutdownTime = false ;
   
   /**
    * Monitored objects stay null until init fills them, and run skips any that are null.
    */
   private DataStructureMonitor hrdm = null ;
   private DataStructureMonitor iaqRtdm = null ;
   private DataStructureMonitor ctiServer = null ;
   private DataStructureMonitor contactMgr = null ;
   private DataStructureMonitor riMgr = null ;
   private DataStructureMonitor rsrcMgr = null ;
   
   
      // accessor method of a singleton class
   public static RmCmMonitorThread instance()
   {
      if (instance == null)
      {
         instance = new RmCmMonitorThread() ;
      }
      return instance ;      
   }
   
   
      // private constructor of a singleton class
   private RmCmMonitorThread()
   {  
      rmcmLog = SubsystemRmCm.instance().getLogObject() ;             
      this.setName( THREAD_NAME );
      // Daemon status means this thread alone does not keep the JVM running.
      this.setDaemon( true ) ; 
      this.checkInterval = SubsystemRmCm.instance().getDataStructureDumpInterval() ;
      // The debug line reports the configured value before the minimum below is applied.
      if ( rmcmLog.isEnabled( DEBUG ) )
      {
         StringBuffer sb = new StringBuffer( THREAD_NAME ).append( " starting, checkInterval: " ) ;
         sb.append( this.checkInterval ) ;
         rmcmLog.debug( sb.toString() ) ;
      }
      
         // set minimum limit
      if ( this.checkInterval < MIN_DUMP_INTERVAL )
      {
         this.checkInterval = MIN_DUMP_INTERVAL ;
      }
      
   }

   
   public void init()
   {  
      try
      {
         // FileOutputStream creates or truncates the file, resolved against the process working
         // directory.
         writer = new PrintWriter( new FileOutputStream( OUTPUT_FILENAME ) ) ; 
      }
      catch ( IOException iox )
      {
         rmcmLog.log( "CAUGHT_EXCEPTION", new Object[] {getModuleInfo(), iox} ) ;
	      if ( rmcmLog.isEnabled( DEBUG ) )
	      {
	         StringBuffer sb = new StringBuffer( THREAD_NAME ) ;
            sb.append( " can't open log file " ).append( OUTPUT_FILENAME ) ;
		      sb.append( ": " ).append( iox ) ;
		      rmcmLog.debug( sb.toString() ) ;
	      }         
         // On failure the thread is not started and the monitored references stay null.
         return ;
      }
  
	   if ( rmcmLog.isEnabled( DEBUG ) )
	   {
	      StringBuffer sb = new StringBuffer( THREAD_NAME ) ;
	      sb.append( " opened log file " ).append( OUTPUT_FILENAME ) ;
	      rmcmLog.debug( sb.toString() ) ;
	   }         
       
         // obtain references to objects being monitored
      this.hrdm = HistoricalReportingDataManager.instance() ;
      this.iaqRtdm = IAQRealTimeDataManager.instance() ;
      this.contactMgr = ContactMgr.instance() ;
      this.ctiServer = CRACTIServer.instance() ;
      this.rsrcMgr = RsrcMgr.instance() ;
      this.riMgr = RIMgr.instance() ;
      
      // Started only after writer and references are set, because run writes to writer at once.
      this.start() ;          
   }
   
         
   public void run()
   {        
      Date date = new Date() ;
      writer.println( date + ": RmCmMonitor thread starting" ) ;
      writer.flush() ;
      
      // Loops until an interrupt arrives with isShutdownTime set; any other interrupt just cuts
      // the sleep short and produces a summary straight away.
      while ( true )
      {          
         try
         {
            sleep( this.checkInterval ) ;
         }
         catch ( InterruptedException e )
         {
            date = new Date() ;
            
            if ( this.isShutdownTime == true )
            {
               writer.println( date + ": interrupted, must be time to exit" ) ;
               return ;
            }
            
            writer.println( date + ": interrupted, analyze data structures now" ) ;
         }
               
         // The summary is written only while DEBUG is enabled on the RmCm log; otherwise each
         // round only sleeps.
         if ( rmcmLog.isEnabled( DEBUG ) ) 
         {
            date = new Date() ;
            writer.println( date + ": Data structures summary" ) ;
            
            // Monitors write in a fixed order; a throwable from one skips the rest for this round
            // only.
            try
            {
               if ( this.hrdm != null )
               {
                  this.hrdm.checkData( this.writer ) ;
               }

               if ( this.iaqRtdm != null )
               {
                  this.iaqRtdm.checkData( this.writer ) ;
               }

               if ( this.ctiServer != null )
               {
                  this.ctiServer.checkData( this.writer ) ;
               } 

               if ( this.contactMgr != null )
               {
                  this.contactMgr.checkData( this.writer ) ;
               }

               if ( this.rsrcMgr != null )
               {
                  this.rsrcMgr.checkData( this.writer ) ;
               }
               
               if ( this.riMgr != null )
               {
                  this.riMgr.checkData( this.writer ) ;
               }                          
            }
            catch ( OutOfMemoryError e )
            {
               throw e ;
            }
            catch ( StackOverflowError e )
            {
               throw e ;
            }
            catch ( ThreadDeath e )
            {
               throw e ;
            }
            catch ( Throwable t )
            {               
               rmcmLog.log( "CAUGHT_EXCEPTION", new Object[] {getModuleInfo(), t} ) ;
	            if ( rmcmLog.isEnabled( DEBUG ) )
	            {
	               StringBuffer sb = new StringBuffer( THREAD_NAME ) ;
	               sb.append( "Problem writing output: " ).append( t ) ;
	               rmcmLog.debug( sb.toString() ) ;
                  // The stack trace goes into the monitor file rather than the RmCm log.
                  t.printStackTrace(writer) ;
	            }      
            }
            finally
            {
               // Flushing after every round keeps the file current even if the thread later ends.
               this.writer.flush() ;
            }
         }                                         
      }
   }
   
   
   /**
    * Overrides Thread.destroy so that it performs this object's cleanup instead.
    */
   public void destroy()
   {
      cleanup() ;
   }
   
   
   private void cleanup()
   {
      // Must be set before the interrupt so run's catch block sees it and returns.
      this.isShutdownTime = true ;
      
      if ( this.isAlive() )
      {
         this.interrupt() ;
      }
            
      if ( this.writer != null )
      {
         this.writer.flush() ;
         this.writer.close() ;
         this.writer = null ;
      }
      
      this.hrdm = null ;
      this.iaqRtdm = null ;
      this.contactMgr = null ;
      this.ctiServer = null ;
      this.rsrcMgr = null ;        
                           
      // Clearing the static reference lets instance() create a fresh thread next time.
      instance = null ;
   }
   
   
   /**
    * Used as the module name in CAUGHT_EXCEPTION log entries.
    */
   public static String getModuleInfo()
   {
      return THREAD_NAME ;
   }
   
   
   /**
    * Runs the same cleanup as destroy when the garbage collector finalizes the object.
    */
   public void finalize() throws Throwable
	{
      cleanup() ;
   }
   
}
