/*
 * Represents a call-queued event message that is read from a CRACTIInputStream after its header,
 * built from explicit values, or built from a Hashtable of strings, and sent back out with
 * writeMSG. On the wire a fixed block of one UINT and four USHORTs comes first, followed by tagged
 * fields. The tagged values are kept twice: as public final fields and as entries in mfields keyed
 * by tag, which writeMSG sends after the fixed block. getParams and the Hashtable constructor use
 * the same lowercase keys, so the output of one can feed the other.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public
class CRACTICallQueuedEvent
extends CRACTIMessage
{
	public final int			 CSDID;
	public final int		       calledDeviceType;
	public final int		      callingDeviceType;
	public final int connectionCallID;
	public final int		 eventCause;
	public final int	   lastRedirectDeviceType;
	public final String		       calledDeviceID;
	public final String		      callingDeviceID;
	public final String	    lastRedirectDeviceID;

	/**
	 * Every final field must be assigned in each constructor, so this one sets them all to -1 or
	 * null and leaves mfields empty.
	 */
	CRACTICallQueuedEvent()
	{
		connectionCallID = -1;
		 callingDeviceType = -1;
		   calledDeviceType = -1;
		    lastRedirectDeviceType = -1;
		   eventCause = -1;
			 CSDID = -1;
		   callingDeviceID = null;
			 calledDeviceID = null;
		  lastRedirectDeviceID = null;
	}

	/**
	 * Holds the accepted tagged fields keyed by their tag as a Short. A repeated tag replaces the
	 * earlier entry, and the HashMap's iteration order decides the order in which writeMSG sends
	 * them.
	 */
	private final Map mfields = new HashMap( 15 );

	CRACTICallQueuedEvent(
		CRACTIMessageHeader tmhdr,
		CRACTIInputStream    in
	) throws java.io.IOException, CRACTIInvalidMessageException
	{
		super( tmhdr );
		// The fixed block is read in this exact order, the same order writeMSG writes it.
		connectionCallID = in.readUINT();
		 callingDeviceType = in.readUSHORT();
		   calledDeviceType = in.readUSHORT();
		    lastRedirectDeviceType = in.readUSHORT();
		   eventCause = in.readUSHORT();

		List mfields1 = new ArrayList();
		// All remaining fields are collected before any is examined, so an unknown tag is reported
		// only after the whole body has been read.
		while( in.available() > 0 )
			mfields1.add(in.readMFIELD());
		
		// These locals hold the tagged values so that each final field is assigned once, after
		// validation. If a tag repeats, the last occurrence wins both here and in mfields.
		String _calledDeviceID 		= null;
		String _callingDeviceID 	= null;
		int _CSDID = -1;
		String _lastRedirectDeviceID	= null;

		// tags: 27 calling device, 28 called device, 29 last redirect device, 62 CSDID
		Iterator i = mfields1.iterator();
		while( i.hasNext() )
		{
			CRACTIMessageField tmfield = (CRACTIMessageField)i.next();
			// A known tag carried in a different field class fails its cast with
			// ClassCastException instead of CRACTIInvalidMessageException.
			switch( tmfield.tag )
			{
				case CALLING_DEVID_TAG:
					_callingDeviceID =
						((CRACTINStringMessageField)tmfield).value;
					mfields.put( new Short(tmfield.tag), tmfield );
					break;
				case CALLED_DEVID_TAG:
					_calledDeviceID =
						((CRACTINStringMessageField)tmfield).value;
					mfields.put( new Short(tmfield.tag), tmfield );
					break;
				case LAST_REDIRECT_DEVID_TAG:
					_lastRedirectDeviceID =
						((CRACTINStringMessageField)tmfield).value;
					mfields.put( new Short(tmfield.tag), tmfield );
					break;
				case CSD_ID_TAG:
					_CSDID =
						((CRACTIIntMessageField)tmfield).value;
					mfields.put( new Short(tmfield.tag), tmfield );
					break;
				default:
					throw new CRACTIInvalidMessageException( "illegal message field of type: " + tmfield.tagString() );
			}
		}

		// the CSDID field is required
		if( !mfields.containsKey( new Short(CSD_ID_TAG) ) )
			throw new CRACTIInvalidMessageException( "Required Data missing: ",0L,E_CTI_REQUIRED_DATA_MISSING);

		// This line is reached only when the CSDID tag was present, so the -1 default of _CSDID
		// never reaches the field.
		CSDID = _CSDID;
		calledDeviceID = _calledDeviceID;
		callingDeviceID = _callingDeviceID;
		lastRedirectDeviceID = _lastRedirectDeviceID;

	}

	/**
	 * CSDID is always added to mfields, which matches what the reading constructor demands. Each
	 * device ID is added only when non-null, so a null ID sends no field.
	 */
	public
	CRACTICallQueuedEvent(
		int     connectionCallID,
		int        callingDeviceType,
		int       calledDeviceType,
	        int     lastRedirectDeviceType,
		int  eventCause,
		int		      CSDID,
		String		 callingDeviceID,
		String		  calledDeviceID,
		String lastRedirectDeviceID
	)
	{
		super( new CRACTIMessageHeader( CALL_QUEUED_EVENT ) );

		this.connectionCallID = connectionCallID;
		this.callingDeviceType = callingDeviceType;
		this.calledDeviceType = calledDeviceType;
		this.lastRedirectDeviceType = lastRedirectDeviceType;
		this.eventCause = eventCause;
		this.CSDID = CSDID;
		CRACTIMessageField mfield = new CRACTIIntMessageField(
									CSD_ID_TAG,new Integer(CSDID));
		mfields.put( new Short(mfield.tag), mfield );

		this.callingDeviceID = callingDeviceID;
		if( callingDeviceID != null )
		{
			mfield = new CRACTINStringMessageField(
				CALLING_DEVID_TAG,
				callingDeviceID
			);
			mfields.put( new Short( mfield.tag ),mfield );
		}

		this.calledDeviceID = calledDeviceID;
		if( calledDeviceID != null )
		{
			mfield = new CRACTINStringMessageField(
				CALLED_DEVID_TAG,
				calledDeviceID
			);
			mfields.put( new Short( mfield.tag ),mfield );
		}

		this.lastRedirectDeviceID = lastRedirectDeviceID;
		if( lastRedirectDeviceID != null )
		{
			mfield = new CRACTINStringMessageField(
				LAST_REDIRECT_DEVID_TAG,
				lastRedirectDeviceID
			);
			mfields.put( new Short( mfield.tag ),mfield );
		}		  
	}

	/**
	 * Each numeric key must be present and hold a decimal int, or Integer.parseInt throws
	 * NumberFormatException. The ID keys may be absent and then become null.
	 */
	public
	CRACTICallQueuedEvent(
		Hashtable params
	)
	{
		this(
			Integer.parseInt((String)params.get( "connectioncallid" )),
			Integer.parseInt((String)params.get( "callingdevicetype" )),
			Integer.parseInt((String)params.get( "calleddevicetype" )),
			Integer.parseInt((String)params.get( "lastredirectdevicetype" )),
			Integer.parseInt((String)params.get( "eventcause" )),
			Integer.parseInt((String)params.get( "csdid" )),
			(String)params.get( "callingdeviceid" ),
			(String)params.get( "calleddeviceid" ),
			(String)params.get( "lastredirectdeviceid" )
		);
	}

	public
	Hashtable getParams()
	{
		// Each device ID is put only when set because Hashtable rejects null values. Numbers are
		// stored as decimal strings, so the default -1 becomes "-1".
		Hashtable params = new Hashtable( 10 );
		params.put( new String( "connectioncallid" ),Integer.toString(connectionCallID) );
		params.put( new String( "callingdevicetype" ),Integer.toString(callingDeviceType) );
		params.put( new String( "calleddevicetype" ),Integer.toString(calledDeviceType) );
		params.put( new String( "lastredirectdevicetype" ),Integer.toString(lastRedirectDeviceType) );
		params.put( new String( "eventcause" ),Integer.toString(eventCause) );
		params.put( new String( "csdid" ),Integer.toString(CSDID) );
		if( callingDeviceID != null )
			params.put( new String( "callingdeviceid" ),callingDeviceID );
		if( calledDeviceID != null )
			params.put( new String( "calleddeviceid" ),calledDeviceID );
		if( lastRedirectDeviceID != null )
			params.put( new String( "lastredirectdeviceid" ),lastRedirectDeviceID );
		return params;
	}

	public void writeMSG( CRACTIOutputStream out ) throws java.io.IOException
	{
		super.writeMSG(out);
		out.writeUINT(connectionCallID);
		out.writeUSHORT(callingDeviceType);
		out.writeUSHORT(calledDeviceType);
		out.writeUSHORT(lastRedirectDeviceType);
		out.writeUSHORT(eventCause);
		Iterator i = mfields.values().iterator();
		while(i.hasNext())
			out.writeMFIELD( (CRACTIMessageField)(i.next()) );
	}

	public String paramString()
	{
		return super.paramString()
			+ ", ConnectionCallID: " + connectionCallID
			+ ", calledDeviceType: " + calledDeviceType
			+ ", callingDeviceType: " + callingDeviceType
			+ ", lastRedirectDeviceType: " + lastRedirectDeviceType
			+ ", eventCause: " + eventCause
			+ ", CSDID: " + CSDID
			+ ", calledDeviceID: " + calledDeviceID
			+ ", callingDeviceID: " + callingDeviceID
			+ ", lastRedirectDeviceID: " + lastRedirectDeviceID;
	}

}
