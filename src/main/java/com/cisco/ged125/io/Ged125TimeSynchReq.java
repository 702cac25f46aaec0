/*
 * Time synch request that adds one int, vruTimeLag, after the invoke message body. Parsing reads
 * the parent fields and then the int, and writeMSG writes them in the same order, so the two must
 * stay aligned.
 */
package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The <code>Ged125TimeSynchReq</code> class represents &quot;Time Synch Request&quot;
 * messages.
 */
public class Ged125TimeSynchReq
      extends Ged125TimeSynchMessage
{
   final public int vruTimeLag;

   Ged125TimeSynchReq()
   {
      super();
      this.vruTimeLag = 0;
   }

   Ged125TimeSynchReq( Ged125MessageHeader mhdr, Ged125InputStream in )
         throws IOException
   {
      super( mhdr, in );
      this.vruTimeLag = in.readINT();
   }

   public Ged125TimeSynchReq( long invokeId, int vruTimeLag )
   {
      super( new Ged125MessageHeader( TIME_SYNCH_REQ ), invokeId );
      this.vruTimeLag = vruTimeLag;
   }
   
   /**
    * Both keys must hold decimal strings, or parsing throws NumberFormatException.
    */
   public Ged125TimeSynchReq( Hashtable paramTable )
   {
      this( Long.parseLong( ( String ) paramTable.get( "invokeid" ) ),
            Integer.parseInt( ( String ) paramTable.get( "vrutimelag" ) ) );
   }

   protected void writeMSG( Ged125OutputStream out ) throws IOException
   {
      super.writeMSG( out );
      out.writeINT( vruTimeLag );
   }

   public String paramString()
   {
      return ( super.paramString() + ",vruTimeLag=" + vruTimeLag );
   }

}
