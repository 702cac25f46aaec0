/*
 * Represents a call-retrieved event message: a fixed block of one UINT and two USHORTs, followed
 * by tagged fields in which the monitored device DN is required and the retrieving device ID is
 * optional. Instances are read from the input stream after the header, built from explicit values,
 * or built from a Hashtable of strings. writeMSG writes the fixed block in the order it is read
 * and then every entry of mfields.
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
class CRACTICallRetrievedEvent
extends CRACTIMessage
{
	public final int connectionCallID;
	public final int eventCause;
	public final int retrievingDeviceType;
	public final String monitoredDeviceDN;
	public final String retrievingDeviceID;

	CRACTICallRetrievedEvent() {
		connectionCallID = -1;
		retrievingDeviceType = -1;
		eventCause = -1;
		monitoredDeviceDN = null;
		retrievingDeviceID = null;
	}

	/**
	 * Holds the tagged fields keyed by their tag as a Short. They are sent in the HashMap's
	 * iteration order, not in the order they were read.
	 */
	private final Map mfields = new HashMap( 15 );

	CRACTICallRetrievedEvent(
		CRACTIMessageHeader tmhdr,
		CRACTIInputStream   in
	) throws java.io.IOException, CRACTIInvalidMessageException
	{
		super( tmhdr );
		connectionCallID = in.readUINT();
		retrievingDeviceType = in.readUSHORT();
		eventCause = in.readUSHORT();

		List mfields1 = new ArrayList();
		// All remaining fields are read first. A tag other than the two accepted ones throws only
		// after the whole body has been consumed, and a repeated tag keeps its last value.
		while( in.available() > 0 )
			mfields1.add( in.readMFIELD() );
		
		String _monitoredDeviceDN = null;
		String _retrievingDeviceID = null;

		// tags: 32 retrieving device, 76 monitored device DN
		Iterator i = mfields1.iterator();
		while( i.hasNext() )
		{
			CRACTIMessageField tmfield = (CRACTIMessageField)i.next();
			// A known tag whose field is not a CRACTINStringMessageField fails the cast with
			// ClassCastException.
			switch( tmfield.tag )
			{
				case RETRIEVING_DEVID_TAG:
					_retrievingDeviceID =
						((CRACTINStringMessageField)tmfield).value;
					mfields.put( new Short(tmfield.tag), tmfield );
					break;
				case MONITORED_DEV_DN_TAG:
					_monitoredDeviceDN =
						((CRACTINStringMessageField)tmfield).value;
					mfields.put( new Short(tmfield.tag), tmfield );
					break;
				default:
					throw new CRACTIInvalidMessageException( "illegal message field of type: " + tmfield.tagString() );
			}
		}

		// the monitored device DN field is required
		if( !mfields.containsKey( new Short(MONITORED_DEV_DN_TAG) ) )
			throw new CRACTIInvalidMessageException( "Required Data missing: ",0L,E_CTI_REQUIRED_DATA_MISSING);

		// These final fields are assigned once, and only after the required-field check has
		// passed.
		monitoredDeviceDN = _monitoredDeviceDN;
		retrievingDeviceID = _retrievingDeviceID;

	}

	public
	CRACTICallRetrievedEvent(
		int     connectionCallID,
		int        retrievingDeviceType,
		int     eventCause,
		String monitoredDeviceDN,
		String retrievingDeviceID
	)
	{
		super( new CRACTIMessageHeader( CALL_RETRIEVED_EVENT ) );

		this.connectionCallID = connectionCallID;
		this.retrievingDeviceType = retrievingDeviceType;
		this.eventCause = eventCause;
		this.monitoredDeviceDN = monitoredDeviceDN;
			// The DN field is added whatever its value, so writeMSG always sends the field the
			// reading constructor insists on. The retrieving ID is added only when non-null.
			CRACTIMessageField mfield = new CRACTINStringMessageField(
				MONITORED_DEV_DN_TAG, monitoredDeviceDN );
			mfields.put( new Short( mfield.tag ), mfield );

		this.retrievingDeviceID = retrievingDeviceID;
		if( retrievingDeviceID != null )
		{
			mfield = new CRACTINStringMessageField(
				RETRIEVING_DEVID_TAG, retrievingDeviceID );
			mfields.put( new Short( mfield.tag ), mfield );
		}		  
	}

	public
	CRACTICallRetrievedEvent(
		Hashtable params
	) {
		// All three numeric keys must be present and parse as ints, or NumberFormatException is
		// thrown. A missing string key becomes null.
		this(
			Integer.parseInt( (String)params.get( "connectioncallid" )),
			Integer.parseInt( (String)params.get( "retrievingdevicetype" )),
			Integer.parseInt( (String)params.get( "eventcause" )),
			(String)params.get( "monitoreddevicedn" ),
			(String)params.get( "retrievingdeviceid" )
		);
	}

	public
	Hashtable getParams() {
		// Null strings are skipped because Hashtable refuses null values. The keys match those of
		// the Hashtable constructor, so the two round-trip.
		Hashtable params = new Hashtable( 10 );
		params.put( new String( "connectioncallid" ),Integer.toString(connectionCallID) );
		params.put( new String( "retrievingdevicetype" ),Integer.toString(retrievingDeviceType) );
		params.put( new String( "eventcause" ),Integer.toString(eventCause) );
		if( monitoredDeviceDN != null )
			params.put( new String( "monitoreddevicedn" ),monitoredDeviceDN );
		if( retrievingDeviceID != null )
			params.put( new String( "retrievingdeviceid" ),retrievingDeviceID );
		return params;
	}

	public void writeMSG( CRACTIOutputStream out ) throws java.io.IOException
	{
		super.writeMSG( out );
		out.writeUINT( connectionCallID );
		out.writeUSHORT( retrievingDeviceType );
		out.writeUSHORT( eventCause );
		Iterator i = mfields.values().iterator();
		while( i.hasNext() )
			out.writeMFIELD( (CRACTIMessageField)(i.next()) );
	}

	public String paramString()
	{
		return super.paramString()
			+ ", ConnectionCallID: " + connectionCallID
			+ ", retrievingDeviceType: " + retrievingDeviceType
			+ ", eventCause: " + eventCause
			+ ", monitoredDeviceDN: " + monitoredDeviceDN
			+ ", retrievingDeviceID: " + retrievingDeviceID;
	}

}
