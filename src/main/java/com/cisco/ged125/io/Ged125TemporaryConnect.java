/*
 * Temporary Connect service control message, holding an optional label, an optional correlation
 * id, up to ten call variables and any expanded call variables. Incoming messages are read field
 * by field until the stream is empty and then sorted by tag. Outgoing ones are built from
 * arguments or from a parameter table. Every field except the expanded call variables is also kept
 * in one tag-keyed map. writeMSG walks that map before writing the expanded call variables, and
 * writes anything only for protocol version 5 or later.
 */
package com.cisco.ged125.io;

import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>Ged125TemporaryConnect</code> class represents &quot;Temporary
 * Connect&quot; messages.
 * <p>
 * The following optional message fields may be present in this message:
 * <dl>
 * <dt><code>LABEL</code>
 * <dt><code>CORRELATION_ID</code>
 * <dt><code>CUST_PARAM1</code> - <code>CUST_PARAM10</code>
 * <dt><code>ECC</code> (expanded call variables)
 * </dl>
 */
public class Ged125TemporaryConnect
      extends Ged125ServiceControlMessage
{
   final public String label;
   final public String correlationId;

   /**
    * Slot n-1 holds call variable n, and slots never set stay null.
    */
   final private String[] callVariables = new String[ 10 ];
   /**
    * Holds only value or array expanded call variables, and is null rather than an empty array
    * when there are none.
    */
   final private Ged125ExpCallVariable[] eccs;
   
   /**
    * Keyed by tag as a Short, so a later field with the same tag replaces the earlier one. This
    * map, not the public fields, is what writeMSG sends.
    */
   final private Map mfields = new HashMap( 15 );

   Ged125TemporaryConnect()
   {
      super();
      this.label = null;
      this.correlationId = null;
      this.eccs = null;
   }

   Ged125TemporaryConnect( Ged125MessageHeader mhdr, Ged125ServiceControlMessageHeader schdr,
                           Ged125InputStream in )
         throws IOException
   {
      super( mhdr, schdr );

      // All remaining fields are read before any is examined, so a message with a bad tag fails
      // only after the stream has been consumed.
      List mfields = new ArrayList();
      while ( in.available() > 0 )
         mfields.add( in.readMFIELD() );

      String label = null;
      String correlationId = null;
      List eccs = new ArrayList();
      for ( Iterator i = mfields.iterator() ; i.hasNext() ; )
      {
         Ged125MessageField mfield = ( Ged125MessageField ) i.next();
         // A repeated label or correlation id keeps the last value read, both in the public field
         // and in the map.
         switch ( mfield.tag )
         {
            case LABEL_TAG:
               label = ( ( Ged125Label ) mfield ).value;
               this.mfields.put(new Short(mfield.tag), mfield);
               break;
            case CORRELATION_ID_TAG:
               correlationId = ( ( Ged125CorrelationId ) mfield ).value;
               this.mfields.put(new Short(mfield.tag), mfield);
               break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            {
               Ged125CallVariable cvfield = ( Ged125CallVariable ) mfield;
               // A call variable with id 3 lands in slot 2, and an id outside 1 to 10 throws
               // ArrayIndexOutOfBoundsException.
               callVariables[ cvfield.id - 1 ] = cvfield.value;
               this.mfields.put(new Short(mfield.tag), mfield);
               break;
            }
            case ECC_VAR_VALUE_TAG:
            case ECC_VAR_ARRAY_TAG:
            {
               // Expanded call variables stay out of the map and keep their stream order.
               eccs.add( mfield );
               break;
            }
            default:
               // Any other tag rejects the whole message.
               throw new InvalidObjectException( "illegal message field of type: "
                                                 + mfield.tagString() );
         }
      }

      this.label = label;
      this.correlationId = correlationId;
      if ( eccs.isEmpty() )
         this.eccs = null;
      else
      {
         this.eccs = new Ged125ExpCallVariable[ eccs.size() ];
         eccs.toArray( this.eccs );
      }
   }

   public Ged125TemporaryConnect( int dialogueId, int sendSeqNo,
                                  String label, String correlationId,
                                  String[] callVariables, Ged125ExpCallVariable[] eccs )
   {
      super( new Ged125ServiceControlMessageHeader( TEMPORARY_CONNECT, dialogueId, sendSeqNo ) );
      Ged125MessageField mfield;
      this.label = label;
      // Label and correlation id entries are put in the map without checking the arguments for
      // null.
      mfield = new Ged125Label( label );
      mfields.put(new Short(mfield.tag), mfield);
      this.correlationId = correlationId;
      mfield = new Ged125CorrelationId( correlationId );
      mfields.put(new Short(mfield.tag), mfield);
      if ( callVariables != null )
         //
         // At most 10 call variables are kept; elements of the
         // callVariables array beyond the tenth are simply ignored.
         // Element i of the array becomes call variable i + 1.
         //
         for ( int i = 0; (i < callVariables.length) && (i < 10); i++ )
         {
            this.callVariables[ i ] = callVariables[ i ];
            if ( callVariables[ i ] != null )
            {
                mfield = new Ged125CallVariable( i + 1, callVariables[ i ] );
                mfields.put(new Short(mfield.tag), mfield);
            }
         }
      if ( eccs == null || eccs.length == 0 )
         this.eccs = null;
      else
      {
         List list = new ArrayList( eccs.length );
         // Null entries are dropped: for example, {null, v} keeps just v, and an array holding
         // only nulls leaves eccs null, like an empty array.
         for ( int i = 0; i < eccs.length; i++ )
            if ( eccs[ i ] != null )
            {
               // Any other kind of expanded call variable is refused.
               if ( eccs[ i ] instanceof Ged125ExpCallVarValue
                    || eccs[ i ] instanceof Ged125ExpCallVarArray )
                  list.add( eccs[ i ] );
               else
                  throw new IllegalArgumentException( "invalid expanded call variable: "
                                                      + eccs[ i ].id );
            }
         if ( list.isEmpty() )
            this.eccs = null;
         else
         {
            this.eccs = new Ged125ExpCallVariable[ list.size() ];
            list.toArray( this.eccs );
         }
      }
   }

   /**
    * Keys are lower-case names; dialogueid and sendseqno must parse as ints, or
    * NumberFormatException is thrown.
    */
   public Ged125TemporaryConnect( Hashtable paramTable )
   {
      this( Integer.parseInt( ( String ) paramTable.get( "dialogueid" ) ),
            Integer.parseInt( ( String ) paramTable.get( "sendseqno" ) ),
            ( String ) paramTable.get( "label" ),
            ( String ) paramTable.get( "correlationid" ),
            Ged125Message.genCallVariables( paramTable ),
            Ged125Message.genExpCallVars( paramTable ) );
   }
   
   protected void writeMSG( Ged125OutputStream out ) throws IOException
   {
      // nothing is written for protocol versions below 5
      if (out.getVersion() >= 5)
      {
         super.writeMSG(out);
         // HashMap iteration order is unspecified, so these fields are written in no fixed order.
         // The expanded call variables follow in array order.
         for ( Iterator i = mfields.values().iterator() ; i.hasNext() ; )
             out.writeMFIELD( ( Ged125MessageField ) i.next() );
         if ( eccs != null )
            for ( int j = 0; j < eccs.length; j++ )
               out.writeMFIELD( eccs[ j ] );
      }
   }
   
   /**
    * Indexes are 1-based: callVariable(1) reads slot 0, and 0 or 11 throws.
    */
   public String callVariable( int i )
   {
      if ( i < 1 || i > 10 )
         throw new ArrayIndexOutOfBoundsException( "invalid callVariable index: "
                                                   + i );
      return ( callVariables[ i - 1 ] );
   }

   public Iterator eccs()
   {
      // Wraps the stored array, which is null when the message has no expanded call variables.
      return ( new ArrayIterator( eccs ) );
   }

   public String paramString()
   {
      StringBuffer buf = new StringBuffer();
      buf.append( super.paramString() );
      if ( label != null )
         buf.append( ",label=" ).append( label );
      if ( correlationId != null )
         buf.append( ",correlationId=" ).append( correlationId );
      // Only call variables that are set appear, numbered from 1; for example, slot 2 prints as
      // callVariable3.
      if ( callVariables != null )
         for ( int i = 0; i < callVariables.length; i++ )
         {
            String s = callVariables[ i ];
            if ( s != null )
               buf.append( ",callVariable" ).append( i + 1 )
                  .append( "=" ).append( s );
         }
      if ( eccs != null )
         for ( int i = 0; i < eccs.length; i++ )
            buf.append( ",ecc=[" ).append( eccs[ i ] ).append( "]" );
      return ( buf.toString() );
   }

}
