package com.cisco.ged125;

import java.util.List;
import java.util.Map;

/**
 * A GED125 Call value.  A Call has methods to retrieve its Trunk, Service,
 * and associated information, methods to manipulate call variables, and
 * methods for querying status and for notifying the Call of events.
 */
public interface Call
{
	/** Beginning of valid clear cause codes: value is {@link #CAUSE_NORMAL}. */
	public static final int CAUSE_FIRST = 1;
	/** Normal call clearing cause code. */
	public static final int CAUSE_NORMAL = 1;
	/** Call abandoned cause code. */
	public static final int CAUSE_CALL_ABANDONED = 2;
	/** Call transferred cause code. */
	public static final int CAUSE_CALL_TRANSFERRED = 3;
	/** New transaction cause code. */
	public static final int CAUSE_NEW_TRANSACTION = 4;
	/** Busy cause code. */
	public static final int CAUSE_BUSY = 5;
	/** No answer cause code. */
	public static final int CAUSE_NO_ANSWER = 6;
	/** Maintenance cause code. */
	public static final int CAUSE_MAINTENANCE = 7;
	/** network congestion cause code. */
	public static final int CAUSE_NET_CONGESTION = 8;
	/** Net not obtainable cause code. */
	public static final int CAUSE_NET_NOT_OBTAINABLE = 9;
	/** Reorder tone cause code. */
	public static final int CAUSE_REORDER_TONE = 10;
	/** Resource not available cause code. */
	public static final int CAUSE_RESOURCES_NOT_AVAILABLE = 11;
	/** Trunks busy cause code. */
	public static final int CAUSE_TRUNKS_BUSY = 12;
	/** Timeout cause code. */
	public static final int CAUSE_TIMEOUT = 13;
	/** unspecified cause code */
	public static final int CAUSE_UNSPECIFIED = 14;
	/** End of valid clear cause codes: value is {@link #CAUSE_UNSPECIFIED}. */
	public static final int CAUSE_LAST = 14;

	/**
	 * Returns a unique Call identifier.
	 */
	public int getId();

	/**
	 * Stores an application-specific object ID associated with the Call.
	 */
	public void setMediaId(Object mediaId);

	/** 
	 * Retrieves the application-specific object ID stored using
	 * {@link #setMediaId}.
	 */
	public Object getMediaId();

	/**
	 * Returns the {@link Trunk} associated with this Call.
	 */
	public Trunk getTrunk();

	/**
	 * Returns the Service associated with this Call.
	 */
	public Service getService();

	/**
	 * Stores the caller's ANI (Automatic Number Identification) information
	 * for this call.
	 *
	 * @param ani the caller's ANI value
	 *
	 * @see Provider#createCall(int, TrunkGroup, Service, boolean)
	 */
	public void setANI(
		String ani);

	/**
	 * Retrieves the caller's ANI (Automatic Number Identification)
	 * information for this call.
	 */
	public String getANI();
	
	/**
     * Stores the call's user-to-user information.
     *
     * @param uui the caller's UUI
     *
     * @see Provider#createCall(int, TrunkGroup, Service, boolean)
     */
    public void setUserToUserInfo(
                                  byte[] uui);

    /**
     * Retrieves the Call's User To User Information.
     */
    public byte[] getUserToUserInfo();
    
	/**
	 * Stores the DNIS information associated with this Call.
	 *
	 * @param dnis the dialed Service number
	 */
	public void setDNIS(
		String dnis);

	/**
	 * Retrieves the DNIS (Dialed Number Identification Service) information.
	 */
	public String getDNIS();

	/**
	 * Stores a call variable.
	 *
	 * @param index the call variable index
	 * @param value the variable value
	 */
	public void setVariable(
		int index,
		String value);

	/**
	 * Retrieves a call variable.
	 *
	 * @param index the call variable index
	 */
	public String getVariable(
		int index);

	/**
	 * Retrieves a List of all of the Call variables.
	 *
	 * @return a List of Strings, or <code>null</code> if no values have been
	 * stored.
	 */
	public List getAllVariables();

	/**
	 * Stores a GED125 extended call variable.
	 *
	 * @param name the variable name
	 * @param value the variable value
	 *
	 * @see Provider#registerExpCallVariable
	 */
	public void setExpVariable(
		String name,
		String value);

	/**
	 * Stores a GED125 extended call variable array element.
	 *
	 * @param name the array name
	 * @param index the array element index (indicating which element of the
	 * array the value should be stored in)
	 * @param value the variable value
	 *
	 * @see #setExpVariableList
	 * @see Provider#registerExpCallVariable
	 */
	public void setExpVariable(
		String name,
		int index,
		String value);

	/**
	 * Stores a list of GED125 extended call variable array element values.
	 *
	 * @param name the array name
	 * @param values the list of values to store in the array (the first
	 * value in the list is placed in the first element of the array, the
	 * second and subsequent values are placed into other array element in
	 * sequence)
	 *
	 * @see #setExpVariable(String, int, String)
	 * @see Provider#registerExpCallVariable
	 */
	public void setExpVariableList(
		String name,
		List values);

	/**
	 * Retrieves a GED125 extended call variable.
	 *
	 * @param name the variable name
	 *
	 * @see Provider#registerExpCallVariable
	 */
	public String getExpVariable(
		String name);

	/**
	 * Retrieves a GED125 extended call variable array element.
	 *
	 * @param name the array name
	 * @param index the array element index (indicating which element of the
	 * array should be retrieved)
	 *
	 * @see #getExpVariableList
	 * @see Provider#registerExpCallVariable
	 */
	public String getExpVariable(
		String name,
		int index);

	/**
	 * Retrieves a GED125 extended call variable array of elements.
	 *
	 * @param name the array name
	 *
	 * @return a List of retrieved array Strings, or <code>null</code> if no
	 * values have been stored
	 *
	 * @see #getExpVariable(String, int)
	 * @see Provider#registerExpCallVariable
	 */
	public List getExpVariableList(
		String name);

	/**
	 * Retrieves a Map of all of the GED125 extended call variables and
	 * variable arrays.
	 *
	 * @return a Map, or <code>null</code> if no values have been stored
	 * @see Provider#registerExpCallVariable
	 */
	public Map getAllExpVariables();

	/**
	 * Determines whether this Call is inbound.
	 *
	 * @return <code>true</code> if this Call is inbound and <code>false</code>
	 * otherwise
	 */
	public boolean isInbound();

	/**
	 * Determines whether this Call is outbound.
	 *
	 * @return <code>true</code> if this Call is outbound and <code>false</code>
	 * otherwise
	 */
	public boolean isOutbound();

	/**
	 * Determines whether this Call has been cleared.
	 *
	 * @return <code>true</code> if the Call has been cleared and
	 * <code>false</code> otherwise
	 */
	public boolean wasCleared();

	/**
	 * Method that is invoked to indicate that a Call has been delivered to the
	 * destination.
	 */
	public void delivered();

	/**
	 * Method that is invoked to indicate that a Call has originated.
	 */
	public void originated();

	/**
	 * Method that is invoked to indicate that a Call has been cleared.
	 *
	 * @param cause the clear cause code
	 */
	public void cleared(int cause);

	/**
	 * Method that is invoked to indicate that a Call has been diverted to a
	 * different Service.
	 *
	 * @param newService the new Service
	 */
	public void diverted(
		Service newService);

	/**
	 * Provides a convenience method for translating the clear cause codes
	 * into text strings.
	 */
	public static final class CAUSE
	{
		/**
		 * Maps a clear cause code to the name of its constant, for logging. Any value outside
		 * CAUSE_FIRST..CAUSE_LAST does not throw; it yields "unknown cause: " followed by the
		 * number, e.g. 15 gives "unknown cause: 15".
		 */
		public static final String toString(int cause)
		{
			// Each case label must stay in step with the CAUSE_ constants above. A new cause code
			// that is added without a case here falls through to the default text.
			switch (cause)
			{
				case CAUSE_NORMAL:
					return ("CAUSE_NORMAL");
				case CAUSE_CALL_ABANDONED:
					return ("CAUSE_CALL_ABANDONED");
				case CAUSE_CALL_TRANSFERRED:
					return ("CAUSE_CALL_TRANSFERRED");
				case CAUSE_NEW_TRANSACTION:
					return ("CAUSE_NEW_TRANSACTION");
				case CAUSE_BUSY:
					return ("CAUSE_BUSY");
				case CAUSE_NO_ANSWER:
					return ("CAUSE_NO_ANSWER");
				case CAUSE_MAINTENANCE:
					return ("CAUSE_MAINTENANCE");
				case CAUSE_NET_CONGESTION:
					return ("CAUSE_NET_CONGESTION");
				case CAUSE_NET_NOT_OBTAINABLE:
					return ("CAUSE_NET_NOT_OBTAINABLE");
				case CAUSE_REORDER_TONE:
					return ("CAUSE_REORDER_TONE");
				case CAUSE_RESOURCES_NOT_AVAILABLE:
					return ("CAUSE_RESOURCES_NOT_AVAILABLE");
				case CAUSE_TRUNKS_BUSY:
					return ("CAUSE_TRUNKS_BUSY");
				case CAUSE_TIMEOUT:
					return ("CAUSE_TIMEOUT");
				case CAUSE_UNSPECIFIED:
					return ("CAUSE_UNSPECIFIED");
				default:
					return new StringBuffer("unknown cause: ").append(cause).toString();
			}
		}
	}
}
