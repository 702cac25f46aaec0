/*
 * Tracks call-dialogue activity on shared performance object 800. The constructor looks up each
 * counter and zeroes the plain ones, and then message traffic drives them. The outer received and
 * failure methods count per message without any timing. Each Dialogue from createDialogue keeps
 * its own timestamps and flags while updating the same shared counters. A Dialogue measures idle
 * time from a sent message to the next received one, and script duration from a script request to
 * its result, event report, failure or loss; done records how many scripts it ran.
 */
package com.cisco.ged125.impl;

import com.cisco.ged125.io.Ged125Cancel;
import com.cisco.ged125.io.Ged125Connect;
import com.cisco.ged125.io.Ged125DialogueFailureConf;
import com.cisco.ged125.io.Ged125DialogueFailureEvent;
import com.cisco.ged125.io.Ged125EventReport;
import com.cisco.ged125.io.Ged125Message;
import com.cisco.ged125.io.Ged125MessageConstants;
import com.cisco.ged125.io.Ged125MicroappRequest;
import com.cisco.ged125.io.Ged125MicroappResult;
import com.cisco.ged125.io.Ged125NewCall;
import com.cisco.ged125.io.Ged125Release;
import com.cisco.ged125.io.Ged125RequestInstruction;
import com.cisco.ged125.io.Ged125RunScriptReq;
import com.cisco.ged125.io.Ged125RunScriptResult;
import com.cisco.perf.PerfAverageCounter;
import com.cisco.perf.PerfCounter;
import com.cisco.perf.PerfMaxCounter;
import com.cisco.perf.PerfObject;
import com.cisco.wfframework.system.WFEngineServices;

//----------------------------------
//
// Implementation of performance counters
//
public class PerfDialogueCounter implements Ged125MessageConstants
{
  //----------------------------------
  //
  private static final int PRFOBJ_APPS_ICM_DLG    = 800;
  private static final int ICM_DLG_CALL           = 801;
  private static final int ICM_DLG_INSTRUCTIONS   = 802;
  private static final int ICM_DLG_SCRIPT         = 803;
  private static final int ICM_DLG_CANCEL         = 804;
  private static final int ICM_DLG_RELEASE        = 805;
  private static final int ICM_DLG_ICM_FAILURE    = 806;
  private static final int ICM_DLG_LOST           = 807;

  // Add 1-5 to this base
  private static final int ICM_DLG_CONNECT_BASE   = 809;

  private static final int ICM_DLG_TIMEOUT        = 820;
  private static final int ICM_DLG_SCRIPT_FAILURE = 821;
  private static final int ICM_DLG_SCRIPT_OK      = 822;
  private static final int ICM_DLG_SCRIPT_ERROR   = 823;
  private static final int ICM_DLG_CANCEL_FAILURE = 824;
  private static final int ICM_DLG_CANCELLED      = 825;
  private static final int ICM_DLG_CONNECT_FAILURE= 826;
  private static final int ICM_DLG_RELEASE_FAILURE= 827;
  private static final int ICM_DLG_VRU_FAILURE    = 828;
  
  // Add 1-7 to this base
  private static final int ICM_DLG_EVENT_BASE     = 829;
  private static final int ICM_DLG_IDLE_TIME      = 840;
  private static final int ICM_DLG_AVG_IDLE_TIME  = 850;

  private static final int ICM_DLG_AVG_SCRIPT_DURATION  = 851;
  private static final int ICM_DLG_AVG_SCRIPT_PER_DLG   = 852;

  private static final int ICM_DLG_MAX_IDLE_TIME  = 860;

  //----------------------------------
  //
  private final PerfObject       object;

  private final PerfCounter      call;
  private final PerfCounter      instructions;
  private final PerfCounter      script;
  private final PerfCounter      cancel;
  private final PerfCounter      release;
  private final PerfCounter      icmFailure;
  private final PerfCounter      lost;
  /**
   * Indexed by connect label type; only slots 1 to 5 get counters (ids 810 to 814), so slot 0
   * stays null and incIndexed skips it.
   */
  private final PerfCounter[]    connect = new PerfCounter[6];

  private final PerfCounter      timeout;
  private final PerfCounter      scriptFailure;
  private final PerfCounter      scriptOk;
  private final PerfCounter      scriptError;
  private final PerfCounter      cancelFailure;
  private final PerfCounter      cancelled;
  private final PerfCounter      connectFailure;
  private final PerfCounter      releaseFailure;
  private final PerfCounter      vruFailure;
  /**
   * Indexed by event code; only slots 1 to 7 get counters (ids 830 to 836), and slot 0 stays null.
   */
  private final PerfCounter[]    event   = new PerfCounter[8];

  private final PerfCounter      idle;
  /**
   * Wraps counter 850; each idle sample goes here as well as to idle and maxIdle.
   */
  private final PerfAverageCounter avgIdle;

  private final PerfAverageCounter scriptDuration;
  private final PerfAverageCounter scriptPerDlg;

  private final PerfMaxCounter   maxIdle;

  //----------------------------------
  //
  PerfDialogueCounter()
  {
    // Every plain PerfCounter is set to zero right after lookup so counts start fresh, while the
    // average and max counters are only wrapped.
    object = WFEngineServices.instance().getSystemService().getPerfProvider().getObject( PRFOBJ_APPS_ICM_DLG );
    call = object.getCounter( ICM_DLG_CALL );
    call.set( 0 );
    instructions = object.getCounter( ICM_DLG_INSTRUCTIONS );
    instructions.set( 0 );
    script = object.getCounter( ICM_DLG_SCRIPT );
    script.set( 0 );
    cancel = object.getCounter( ICM_DLG_CANCEL );
    cancel.set( 0 );
    release = object.getCounter( ICM_DLG_RELEASE );
    release.set( 0 );
    icmFailure = object.getCounter( ICM_DLG_ICM_FAILURE );
    icmFailure.set( 0 );
    lost = object.getCounter( ICM_DLG_LOST );
    lost.set( 0 );
    // Starts at 1 so the array index equals the label type carried in a Connect message.
    for ( int i = 1; i <= 5; i++ )
    {
      connect[i] = object.getCounter( ICM_DLG_CONNECT_BASE + i );
      connect[i].set( 0 );
    }

    timeout = object.getCounter( ICM_DLG_TIMEOUT );
    timeout.set( 0 );
    scriptFailure = object.getCounter( ICM_DLG_SCRIPT_FAILURE );
    scriptFailure.set( 0 );
    scriptOk = object.getCounter( ICM_DLG_SCRIPT_OK );
    scriptOk.set( 0 );
    scriptError = object.getCounter( ICM_DLG_SCRIPT_ERROR );
    scriptError.set( 0 );
    cancelFailure = object.getCounter( ICM_DLG_CANCEL_FAILURE );
    cancelFailure.set( 0 );
    cancelled = object.getCounter( ICM_DLG_CANCELLED );
    cancelled.set( 0 );
    connectFailure =object.getCounter( ICM_DLG_CONNECT_FAILURE );
    connectFailure.set( 0 );
    releaseFailure = object.getCounter( ICM_DLG_RELEASE_FAILURE );
    releaseFailure.set( 0 );
    vruFailure = object.getCounter( ICM_DLG_VRU_FAILURE );
    vruFailure.set( 0 );
    for ( int i = 1; i <= 7; i++ )
    {
      event[i] = object.getCounter( ICM_DLG_EVENT_BASE + i );
      event[i].set(0);
    }

    idle = object.getCounter( ICM_DLG_IDLE_TIME );
    idle.set( 0 );
    avgIdle = new PerfAverageCounter( object.getCounter( ICM_DLG_AVG_IDLE_TIME ) );

    scriptDuration = new PerfAverageCounter( object.getCounter( ICM_DLG_AVG_SCRIPT_DURATION ) );
    scriptPerDlg = new PerfAverageCounter( object.getCounter( ICM_DLG_AVG_SCRIPT_PER_DLG ) );

    maxIdle = new PerfMaxCounter( object.getCounter( ICM_DLG_MAX_IDLE_TIME ) );
  }

  Dialogue createDialogue()
  {
    return new Dialogue();
  }

  /**
   * The bounds and null checks let unmapped codes pass uncounted instead of throwing; e.g.
   * labelType 0 hits a null slot and labelType 7 is past the six-slot array, so both are dropped.
   */
  private static void incIndexed( PerfCounter[] counters, int index )
  {
    if ( index >= 0 && index < counters.length && counters[index] != null )
      counters[index].inc();
  }

  /**
   * Counts a received message without per-dialogue timing; the first matching instanceof test
   * picks the counter, and message types not listed are ignored.
   */
  void received( Ged125Message msg )
  {
    if ( msg instanceof Ged125RunScriptReq )
      script.inc();
    else if ( msg instanceof Ged125MicroappRequest )
      script.inc();
    else if ( msg instanceof Ged125Cancel )
      cancel.inc();
    else if ( msg instanceof Ged125Release )
      release.inc();
    else if ( msg instanceof Ged125Connect )
      incIndexed( connect, ((Ged125Connect)msg).labelType );
    else if ( msg instanceof Ged125DialogueFailureEvent )
      icmFailure.inc();
  }

  /**
   * Classifies the failure reply msg against the request req that caused it. A failure event bumps
   * vruFailure, plus timeout when its error code is E_TIMEOUT, and then a per-request failure
   * counter; a failure confirmation skips vruFailure and splits a Cancel into cancelled or
   * cancelFailure by E_OPERATION_CANCELLED.
   */
  void failure( Ged125Message req, Ged125Message msg )
  {
    if ( msg instanceof Ged125DialogueFailureEvent )
    {
      Ged125DialogueFailureEvent fmsg = (Ged125DialogueFailureEvent)msg;

      vruFailure.inc();
      if ( fmsg.errorCode == E_TIMEOUT )
        timeout.inc();

      if ( req instanceof Ged125RunScriptReq )
        scriptFailure.inc();
      else if ( req instanceof Ged125MicroappRequest )
        scriptFailure.inc();
      else if ( req instanceof Ged125Cancel )
        cancelFailure.inc();
      else if ( req instanceof Ged125Connect )
        connectFailure.inc();
      else if ( req instanceof Ged125Release )
        releaseFailure.inc();
    }
    else if ( msg instanceof Ged125DialogueFailureConf )
    {
      Ged125DialogueFailureConf fmsg = (Ged125DialogueFailureConf)msg;

      if ( req instanceof Ged125RunScriptReq )
        scriptFailure.inc();
      else if ( req instanceof Ged125MicroappRequest )
        scriptFailure.inc();
      else if ( req instanceof Ged125Cancel )
      {
        if ( fmsg.errorCode == E_OPERATION_CANCELLED )
          cancelled.inc();
        else
          cancelFailure.inc();
      }
      else if ( req instanceof Ged125Connect )
        connectFailure.inc();
      else if ( req instanceof Ged125Release )
        releaseFailure.inc();
    }
  }

  //----------------------------------
  //
  class Dialogue
  {
    /**
     * Start times in epoch milliseconds; 0 means no measurement is running, and each setter clears
     * its start after taking a sample.
     */
    private long idleStart = 0;
    private long scriptStart = 0;
    private int scriptCount = 0;

    /**
     * Latches that keep a failure event, a loss and completion each counted at most once per
     * dialogue.
     */
    private boolean failed = false;
    private boolean lostDlg = false;
    private boolean doneDlg = false;

    Dialogue()
    {
    }

    /**
     * Ends an idle period begun by sent. Example: sent at 10000 ms and the next message received
     * at 10250 ms gives 250, which becomes the idle value and a sample for the average and
     * maximum; a second received before another sent records nothing because idleStart was
     * cleared.
     */
    private void setIdleTime()
    {
      if ( idleStart > 0 )
      {
        long elapsed = System.currentTimeMillis() - idleStart;
        idleStart = 0;

        // Clamps a backwards clock step to zero instead of feeding a negative sample.
        if ( elapsed < 0 )
          elapsed = 0;

        idle.set( elapsed );
        avgIdle.add( elapsed );
        maxIdle.add( elapsed );
      }
    }

    /**
     * Ends a script period begun by a received script request; e.g. a request at 5000 ms and a
     * result sent at 7200 ms adds 2200 to the average. Clearing scriptStart means only the first
     * of result, event report, failure or loss closes it.
     */
    private void setScriptDuration()
    {
      if ( scriptStart > 0 )
      {
        long elapsed = System.currentTimeMillis() - scriptStart;
        scriptStart = 0;

        if ( elapsed < 0 )
          elapsed = 0;

        scriptDuration.add( elapsed );
      }
    }

    /**
     * Any received message first closes the current idle period, so idle time runs from the last
     * sent message to the next incoming one.
     */
    void received( Ged125Message msg )
    {
      // Grab time, assume state has changed
      setIdleTime();

      if ( msg instanceof Ged125RunScriptReq )
      {
        // A new script overwrites any unfinished start time, so an earlier script with no result
        // is never sampled.
        scriptStart = System.currentTimeMillis();
        scriptCount++;
        script.inc();
      }
      else if ( msg instanceof Ged125MicroappRequest )
      {
        scriptStart = System.currentTimeMillis();
        scriptCount++;
        script.inc();
      }
      else if ( msg instanceof Ged125Cancel )
        cancel.inc();
      else if ( msg instanceof Ged125Release )
        release.inc();
      else if ( msg instanceof Ged125Connect )
        incIndexed( connect, ((Ged125Connect)msg).labelType );
      else if ( msg instanceof Ged125DialogueFailureEvent )
        icmFailure.inc();
    }

    /**
     * Every sent message restarts the idle timer, including types not counted below.
     */
    void sent( Ged125Message msg )
    {
      // Grab time, assume state has changed
      idleStart = System.currentTimeMillis();

      if ( msg instanceof Ged125NewCall )
        call.inc();
      else if ( msg instanceof Ged125RequestInstruction )
        instructions.inc();
      else if ( msg instanceof Ged125RunScriptResult )
      {
        // resultCode is a boolean here: true counts as success.
        setScriptDuration();
        if ( ((Ged125RunScriptResult)msg).resultCode )
          scriptOk.inc();
        else
          scriptError.inc();
      }
      else if ( msg instanceof Ged125MicroappResult )
      {
        setScriptDuration();
        // An errorCode of zero counts as success and any other value as error.
        if ( ((Ged125MicroappResult)msg).errorCode == 0 )
          scriptOk.inc();
        else
          scriptError.inc();
      }
      else if ( msg instanceof Ged125EventReport )
      {
        setScriptDuration();
        // Event codes 1 to 7 map to counters 830 to 836; incIndexed drops any other code.
        incIndexed( event, ((Ged125EventReport)msg).eventCode );
      }
    }

    /**
     * Per-dialogue form of the outer failure: it also ends any running script timing, counts a
     * failure event only once, and restarts the idle timer on a failure confirmation as sent does.
     */
    void failure( Ged125Message req, Ged125Message msg )
    {
      setScriptDuration();
      if ( msg instanceof Ged125DialogueFailureEvent )
      {
        if ( ! failed )
        {
          // Count a failure event only once per dialogue
          failed = true; 

          Ged125DialogueFailureEvent fmsg = (Ged125DialogueFailureEvent)msg;
  
          vruFailure.inc();
          if ( fmsg.errorCode == E_TIMEOUT )
            timeout.inc();
  
          if ( req instanceof Ged125RunScriptReq )
            scriptFailure.inc();
          else if ( req instanceof Ged125MicroappRequest )
            scriptFailure.inc();
          else if ( req instanceof Ged125Cancel )
            cancelFailure.inc();
          else if ( req instanceof Ged125Connect )
            connectFailure.inc();
          else if ( req instanceof Ged125Release )
            releaseFailure.inc();
        }
      }
      else if ( msg instanceof Ged125DialogueFailureConf )
      {
        // Grab time, assume state has changed
        idleStart = System.currentTimeMillis();

        Ged125DialogueFailureConf fmsg = (Ged125DialogueFailureConf)msg;

        if ( req instanceof Ged125RunScriptReq )
          scriptFailure.inc();
        else if ( req instanceof Ged125MicroappRequest )
          scriptFailure.inc();
        else if ( req instanceof Ged125Cancel )
        {
          if ( fmsg.errorCode == E_OPERATION_CANCELLED )
            cancelled.inc();
          else
            cancelFailure.inc();
        }
        else if ( req instanceof Ged125Connect )
          connectFailure.inc();
        else if ( req instanceof Ged125Release )
          releaseFailure.inc();
      }
    }

    /**
     * Closes any open idle and script timings and counts the loss; repeated calls do nothing.
     */
    void lost()
    {
      if ( ! lostDlg )
      {
        lostDlg = true;

        setIdleTime();
        setScriptDuration();
        lost.inc();
      }
    }

    /**
     * Records scriptCount as one sample of scripts per dialogue; e.g. two run-script requests and
     * one microapp request give 3. Only the first call counts.
     */
    void done()
    {
      if ( ! doneDlg )
      {
        doneDlg = true;

        scriptPerDlg.add(scriptCount);
      }
    }
  }
}
