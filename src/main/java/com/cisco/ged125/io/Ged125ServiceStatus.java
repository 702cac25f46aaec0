package com.cisco.ged125.io;

import java.io.IOException;
import java.util.Hashtable;

/**
 * <code>Ged125ServiceStatus</code> is the service control
 * event message which is used by the server to inform client
 * modules of service availability changes. Service identifier
 * values less than 0 are invalid and will have no effect on any 
 * client.
 */
public class Ged125ServiceStatus extends Ged125ServiceControlMessage {
	/** the identifier of the relevant service */
	public final int serviceId;

	/** the status of the service, where true means online,
	 *  connected, available, etc. */
	public final boolean serviceAvailable;

	/**
	 * The default <code>Ged125ServiceStatus</code> constructor for internal use only.
	 */
	Ged125ServiceStatus() {
		// -999 cannot come from the public constructors, which reject any id below -1.
		serviceId = -999;
		serviceAvailable = false;
	}

	/**
	 * The main <code>Ged125ServiceStatus</code> constructor
	 * for internal use only.
	 * @param in the input stream containing this message
	 * @throws IOException if an I/O error occurs
	 */
	Ged125ServiceStatus(Ged125MessageHeader mhdr, Ged125ServiceControlMessageHeader schdr,
			Ged125InputStream in) throws IOException 
	{
		super(mhdr, schdr);

		// Read as a signed int, so values the explicit constructors would reject can still arrive
		// from the stream.
		this.serviceId = in.readINT();
		this.serviceAvailable = in.readBOOL();
	}

	/**
	 * An explicit <code>Ged125ServiceStatus</code> constructor.
	 * @param serviceId the identifier of the relevant service
	 * @throws IllegalArgumentException if serviceId is less than -1 or greater
	 * than 2<sup>16</sup> - 1.
	 */
	public Ged125ServiceStatus(int serviceId, boolean serviceAvailable) {
		super(new Ged125ServiceControlMessageHeader(SERVICE_STATUS));
		// The accepted range is -1 to 65535, since Short.MAX_VALUE * 2 + 1 = 65535.
		if (serviceId < -1 || serviceId > Short.MAX_VALUE*2 + 1)
			throw new IllegalArgumentException(
				"invalid service identifier: "+serviceId);
		this.serviceId = serviceId;
		this.serviceAvailable = serviceAvailable;
	}

	public Ged125ServiceStatus(Hashtable paramTable) {
		super(new Ged125ServiceControlMessageHeader(SERVICE_STATUS));
		int serviceId = Integer.parseInt((String) paramTable.get("serviceid"));
		// Any string other than a case-insensitive "true", null included, means unavailable.
		boolean serviceAvailable = new Boolean((String)paramTable.get("serviceavailable")).booleanValue();
		if (serviceId < -1 || serviceId > Short.MAX_VALUE*2 + 1)
			throw new IllegalArgumentException(
				"invalid service identifier: "+serviceId);
		this.serviceId = serviceId;
		this.serviceAvailable = serviceAvailable;
	}

	/**
	 * {@inheritDoc}
	 * @exception IOException if an I/O exception occurs.
	 */
	protected void writeMSG(Ged125OutputStream out) throws IOException {
		super.writeMSG(out);

		// output the service ID
		out.writeINT(serviceId);

		// output the service status
		out.writeBOOL(serviceAvailable);
	}

	/**
	 * {@inheritDoc}
	 */
	public String paramString() {
		return super.paramString()
			+",serviceId="+serviceId
			+",serviceAvailable="+serviceAvailable;
	}
}
