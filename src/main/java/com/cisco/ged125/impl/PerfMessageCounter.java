/*
 * Keeps message and byte traffic totals on shared performance object 700 through the
 * Ged125PerfMsgCounter callbacks. The constructor zeroes all nine counters. Each received or sent
 * message bumps a total and its rate counter together, and the byte callbacks add to running sums
 * held in this instance.
 */
package com.cisco.ged125.impl;

import com.cisco.ged125.io.Ged125Message;
import com.cisco.ged125.io.Ged125MessageHeader;
import com.cisco.ged125.io.Ged125PerfMsgCounter;
import com.cisco.perf.PerfCounter;
import com.cisco.perf.PerfObject;
import com.cisco.wfframework.system.WFEngineServices;

//----------------------------------
//
// Message performance counters
//
public class PerfMessageCounter implements Ged125PerfMsgCounter
{
  //----------------------------------
  //
  private static final int PRFOBJ_APPS_ICM_MSG       = 700;
  private static final int ICM_MSG_RECEIVED          = 701;
  private static final int ICM_MSG_SENT              = 702;
  private static final int ICM_BYTES_RECEIVED        = 703;
  private static final int ICM_BYTES_SENT            = 704;
  private static final int ICM_MSG_INVALID           = 705;
  private static final int ICM_MSG_RECEIVED_RATE     = 770;
  private static final int ICM_MSG_SENT_RATE         = 771;
  private static final int ICM_BYTES_RECEIVED_RATE   = 772;
  private static final int ICM_BYTES_SENT_RATE       = 773;

  //----------------------------------
  //
  private final PerfObject    object;

  private final PerfCounter   received;
  private final PerfCounter   sent;
  private final PerfCounter   bReceived;
  private final PerfCounter   bSent;
  private final PerfCounter   invalid;
  private final PerfCounter   receivedRate;
  private final PerfCounter   sentRate;
  private final PerfCounter   bReceivedRate;
  private final PerfCounter   bSentRate;

  /**
   * Running byte totals, kept as long so large volumes do not wrap an int; the byte counters are
   * set to these sums rather than incremented.
   */
  private long bytesR = 0;
  private long bytesS = 0;

  //----------------------------------
  //
  PerfMessageCounter()
  {
    object = WFEngineServices.instance().getSystemService().getPerfProvider().getObject( PRFOBJ_APPS_ICM_MSG );
    received = object.getCounter( ICM_MSG_RECEIVED );
    received.set( 0 );
    sent = object.getCounter( ICM_MSG_SENT );
    sent.set( 0 );
    bReceived = object.getCounter( ICM_BYTES_RECEIVED );
    bReceived.set( 0 );
    bSent = object.getCounter( ICM_BYTES_SENT );
    bSent.set( 0 );
    invalid = object.getCounter( ICM_MSG_INVALID );
    invalid.set( 0 );

    receivedRate = object.getCounter( ICM_MSG_RECEIVED_RATE );
    receivedRate.set( 0 );
    sentRate = object.getCounter( ICM_MSG_SENT_RATE );
    sentRate.set( 0 );
    bReceivedRate = object.getCounter( ICM_BYTES_RECEIVED_RATE );
    bReceivedRate.set( 0 );
    bSentRate = object.getCounter( ICM_BYTES_SENT_RATE );
    bSentRate.set( 0 );
  }

  /**
   * The total and the rate counter move together, one step per message.
   */
  public void received( Ged125Message msg )
  { 
    received.inc();
    receivedRate.inc();
  }

  public void bytesReceived( int length )
  { 
    // Both the total and the rate counter are set to the cumulative sum; e.g. 100 then 60 bytes
    // leaves both at 160. A negative length would lower the total.
    bytesR += length;
    bReceived.set( bytesR );
    bReceivedRate.set( bytesR );
  }

  public void sent( Ged125Message msg )
  { 
    sent.inc();
    sentRate.inc();
  }

  public void bytesSent( int length )
  { 
    // Same cumulative scheme as bytesReceived, kept apart for outgoing bytes.
    bytesS += length;
    bSent.set( bytesS );
    bSentRate.set( bytesS );
  }

  /**
   * Counts only; the header and buffer are not inspected.
   */
  public void invalid( Ged125MessageHeader mhdr, byte[] buffer )
  { 
    invalid.inc();
  }
}
