package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Abstract base for time-synch invoke messages. Each constructor passes its header together with a
 * stream, a Ged125TimeSynchReq or an invoke id straight to Ged125InvokeMessage.
 */
public abstract class Ged125TimeSynchMessage
      extends Ged125InvokeMessage
{

   Ged125TimeSynchMessage()
   {
      super();
   }

   Ged125TimeSynchMessage( Ged125MessageHeader mhdr, Ged125InputStream in )
         throws IOException
   {
      super( mhdr, in );
   }

   Ged125TimeSynchMessage( Ged125MessageHeader mhdr, Ged125TimeSynchReq msg )
   {
      super( mhdr, msg );
   }

   Ged125TimeSynchMessage( Ged125MessageHeader mhdr, long invokeId )
   {
      super( mhdr, invokeId );
   }

}
