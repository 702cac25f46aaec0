package com.cisco.ged125.io;

/**
 * <code>Ged125ServiceControlMessage</code> is the abstract class 
 * representing all service control messages.
 */
public abstract class Ged125ServiceControlMessage extends Ged125Message {
	/** the parameter types of the stream-reading subclass constructors */
	public static final Class[] CTOR_PARAMS = new Class[] {
		Ged125MessageHeader.class, Ged125ServiceControlMessageHeader.class, 
		Ged125InputStream.class
	};

	// message header of the service control message class
	private static final Ged125MessageHeader SC_MHDR = 
		new Ged125MessageHeader(SERVICE_CONTROL);

	public final Ged125ServiceControlMessageHeader schdr;

	/**
	 * The default <code>Ged125ServiceControlMessage</code> constructor
	 * for internal use only.
	 */
	Ged125ServiceControlMessage() {
		super();
		// Left null only by the default constructor; toString and paramString would then throw
		// NullPointerException.
		this.schdr = null;
	}

	/**
	 * An explicit <code>Ged125ServiceControlMessage</code> constructor
	 * for internal use only.
	 * @param schdr the service control message header
	 */
	Ged125ServiceControlMessage(Ged125ServiceControlMessageHeader schdr) {
		super(SC_MHDR);
		this.schdr = schdr;
	}

	/**
	 * The main <code>Ged125ServiceControlMessage</code> constructor
	 * for internal use only.
	 * @param mhdr the message header already read
	 * @param schdr the subtype-dependent message header already read
	 */
	Ged125ServiceControlMessage(Ged125MessageHeader mhdr, 
			Ged125ServiceControlMessageHeader schdr) {
		super(mhdr);
		this.schdr = schdr;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return schdr.subtypeString()+"["+paramString()+"]";
	}

	public String paramString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.paramString());
		// -1 means not set, so those fields are left out of the output.
		if(schdr.dialogueId != -1) {
			buf.append(",dialogueId=").append(schdr.dialogueId);
		}
		if(schdr.sendSeqNo != -1) {
			buf.append(",sendSeqNo=").append(schdr.sendSeqNo);
		}
		return buf.toString();
	}
}
