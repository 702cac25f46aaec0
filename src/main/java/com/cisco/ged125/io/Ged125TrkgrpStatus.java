/*
 * Trunk Group Status message: a trunk group id, an in-service flag and a list of trunk numbers
 * that share that state. After the service control header, the body is the group id, the trunk
 * count, the flag, then one unsigned int per trunk. The parsing constructor and writeMSG must keep
 * this order. Public constructors require the group id and every trunk number to lie in 0 to
 * 65535, and the list to be non-empty.
 */
package com.cisco.ged125.io;

import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The <code>Ged125TrkgrpStatus</code> class represents &quot;Trunk Group Status&quot;
 * messages, carrying the in-service state of one or more trunks of a trunk group.
 */
public class Ged125TrkgrpStatus
      extends Ged125ServiceControlMessage
{
   final public int trunkGroupId;
   final public boolean inService;

   /**
    * Null only in the no-argument instance.
    */
   final private Integer[] trunkNumbers;

   Ged125TrkgrpStatus()
   {
      super();
      this.trunkGroupId = -1;
      this.inService = false;
      this.trunkNumbers = null;
   }

   Ged125TrkgrpStatus( Ged125MessageHeader mhdr, Ged125ServiceControlMessageHeader schdr,
                       Ged125InputStream in )
         throws IOException
   {
      super( mhdr, schdr );
      this.trunkGroupId = in.readUINT();
      // The count comes before the flag on the wire, so it is read before inService even though
      // the list it sizes follows the flag.
      int count = in.readUINT();
      this.inService = in.readBOOL();
      // Rejects a negative count, or one larger than the bytes left, before the array is
      // allocated; for example, a count of 50 with 20 bytes remaining throws.
      if ( count < 0 || count > in.available() )
         throw new InvalidObjectException( "invalid trunk count: " + count );
      this.trunkNumbers = new Integer[ count ];
      for ( int i = 0 ; i < count ; i++ )
         this.trunkNumbers[ i ] = new Integer( in.readUINT() );
   }

   /**
    * Single-trunk form, stored as a one-element list.
    */
   public Ged125TrkgrpStatus( int trunkGroupId, boolean inService,
                              int trunkNumber )
   {
      super( new Ged125ServiceControlMessageHeader( TRKGRP_STATUS ) );
      if ( trunkGroupId < 0 || trunkGroupId > 65535 )
         throw new IllegalArgumentException( "invalid trunk group identifier: "
                                             + trunkGroupId );
      if ( trunkNumber < 0 || trunkNumber > 65535 )
         throw new IllegalArgumentException( "invalid trunk number: "
                                             + trunkNumber );
      this.trunkGroupId = trunkGroupId;
      this.inService = inService;
      this.trunkNumbers = new Integer[ 1 ];
      this.trunkNumbers[ 0 ] = new Integer( trunkNumber );
   }

   public Ged125TrkgrpStatus( int trunkGroupId, boolean inService,
                              Integer[] trunkNumbers )
   {
      super( new Ged125ServiceControlMessageHeader( TRKGRP_STATUS ) );
      if ( trunkGroupId < 0 || trunkGroupId > 65535 )
         throw new IllegalArgumentException( "invalid trunk group identifier: "
                                             + trunkGroupId );
      if ( trunkNumbers == null )
         throw new IllegalArgumentException( "invalid null trunk numbers list" );
      if ( trunkNumbers.length == 0 )
         throw new IllegalArgumentException( "invalid empty trunk numbers list" );
      this.trunkGroupId = trunkGroupId;
      this.inService = inService;
      // Copies into a new array, so later changes to the caller's array do not reach this message.
      this.trunkNumbers = new Integer[ trunkNumbers.length ];
      for ( int i = 0; i < trunkNumbers.length; i++ )
      {
         Integer trunkNumber = trunkNumbers[ i ];
         // Each number must be 0 to 65535; for example, 70000 throws.
         if ( trunkNumber.intValue() < 0 || trunkNumber.intValue() > 65535 )
            throw new IllegalArgumentException( "invalid trunk number: "
                                                + trunkNumber );
         this.trunkNumbers[ i ] = trunkNumber;
      }
   }

   public Ged125TrkgrpStatus( Hashtable paramTable )
   {
      // new Boolean(String) is true only for "true", ignoring case, so a missing or misspelled
      // inservice value gives false.
      this( Integer.parseInt( ( String ) paramTable.get( "trunkgroupid" ) ),
            ( new Boolean( ( String ) paramTable.get( "inservice" ) ) ).booleanValue(),
            Ged125Message.genNumberList( ( String ) paramTable.get( "trunknumbers" ) ) );
   }

   protected void writeMSG( Ged125OutputStream out ) throws IOException
   {
      super.writeMSG( out );
      out.writeUINT( trunkGroupId );
      int count = 0 ;
      // A null list is sent as a count of zero, so the count field is still written.
      if (trunkNumbers != null) count = trunkNumbers.length;
      out.writeUINT( count );
      out.writeBOOL( inService );
      for (int i = 0 ; i < count ; i++)
          out.writeUINT( trunkNumbers[i].intValue() );
   }

   public Iterator trunkNumbers()
   {
      return ( new ArrayIterator( trunkNumbers ) );
   }

   public String paramString()
   {
      StringBuffer buf = new StringBuffer();
      int count = 0;
      if ( trunkNumbers != null )
      {
         count = trunkNumbers.length;
         for ( int i = 0; i < count; i++ )
            buf.append( ",trunkNumber=" ).append( trunkNumbers[ i ] );
      }
      // For example, group 7 with trunks 3 and 4 in service appends
      // ",trunkGroupId=7,trunkCount=2,inService=true,trunkNumber=3,trunkNumber=4".
      return ( super.paramString() + ",trunkGroupId=" + trunkGroupId
               + ",trunkCount=" + count + ",inService=" + inService + buf.toString() );
   }

}
