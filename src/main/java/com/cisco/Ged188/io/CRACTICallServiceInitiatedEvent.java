/*
 * Represents a call-service-initiated event message: a UINT connection call ID and a USHORT event
 * cause, followed by tagged fields of which only the monitored device DN is accepted, and that
 * field is required. The message is read from the input stream after the header, built from
 * values, or built from a Hashtable of strings. writeMSG sends it back as the fixed pair followed
 * by the stored DN field.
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
class CRACTICallServiceInitiatedEvent
extends CRACTIMessage
{
	public final int connectionCallID;
	public final int eventCause;
	public final String monitoredDeviceDN;

	CRACTICallServiceInitiatedEvent() {
		connectionCallID = -1;
		eventCause = -1;
		monitoredDeviceDN = null;
	}

	private final Map mfields = new HashMap( 15 );

	CRACTICallServiceInitiatedEvent(
		CRACTIMessageHeader tmhdr,
		CRACTIInputStream   in
	) throws java.io.IOException, CRACTIInvalidMessageException
	{
		super( tmhdr );
		connectionCallID = in.readUINT();
		eventCause = in.readUSHORT();

		List mfields1 = new ArrayList();
		// Every field is read before any is checked, so another tag throws only after the body has
		// been consumed. A repeated DN tag keeps the last value.
		while( in.available() > 0 )
			mfields1.add( in.readMFIELD() );
		
		String _monitoredDeviceDN = null;

		// tag 76: monitored device DN
		Iterator i = mfields1.iterator();
		while( i.hasNext() )
		{
			CRACTIMessageField tmfield = (CRACTIMessageField)i.next();
			switch( tmfield.tag )
			{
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

		monitoredDeviceDN = _monitoredDeviceDN;

	}

	public
	CRACTICallServiceInitiatedEvent(
		int     connectionCallID,
		int     eventCause,
		String monitoredDeviceDN
	)
	{
		super( new CRACTIMessageHeader( CALL_SERVICE_INITIATED_EVENT ) );

		this.connectionCallID = connectionCallID;
		this.eventCause = eventCause;
		this.monitoredDeviceDN = monitoredDeviceDN;
			// The DN field is always stored, so writeMSG emits the field that the reading
			// constructor requires.
			CRACTIMessageField mfield = new CRACTINStringMessageField(
				MONITORED_DEV_DN_TAG, monitoredDeviceDN );
			mfields.put( new Short( mfield.tag ), mfield );
	}

	public
	CRACTICallServiceInitiatedEvent(
		Hashtable params
	) {
		// Both numeric keys must parse as ints, or NumberFormatException is thrown. A missing DN
		// key gives null.
		this(
			Integer.parseInt( (String)params.get( "connectioncallid" )),
			Integer.parseInt( (String)params.get( "eventcause" )),
			(String)params.get( "monitoreddevicedn" )
		);
	}

	public
	Hashtable getParams() {
		// The DN is put only when non-null because Hashtable rejects null values.
		Hashtable params = new Hashtable( 10  );
		params.put( new String( "connectioncallid" ),Integer.toString(connectionCallID) );
		params.put( new String( "eventcause" ),Integer.toString(eventCause) );
		if( monitoredDeviceDN != null )
			params.put( new String( "monitoreddevicedn" ),monitoredDeviceDN );
		return params;
	}

	public void writeMSG( CRACTIOutputStream out ) throws java.io.IOException {
		super.writeMSG( out );
		out.writeUINT( connectionCallID );
		out.writeUSHORT( eventCause );
		Iterator i = mfields.values().iterator();
		while( i.hasNext() )
			out.writeMFIELD( (CRACTIMessageField)(i.next()) );
	}

	public String paramString() {
		return super.paramString()
			+ ", ConnectionCallID: " + connectionCallID
			+ ", eventCause: " + eventCause
			+ ", monitoredDeviceDN: " + monitoredDeviceDN;
	}

}
