package com.cisco.ged125;

/** 
 * The common portion of the callback interfaces used by the customer
 * application to report the status of a connect request.
 *
 * @see ConnectToResourceRequest
 */
public interface ConnectRequest extends ServiceControlRequest,
	RouteInfo
{
	/** Beginning of valid connect failure codes: value is {@link #CONNECT_FAILURE}. */
	public static final int CONNECT_FIRST = 1;
	/** 
	 * General failure code.  Maps to ICM event code 1.
	 */
	public static final int CONNECT_FAILURE = 1;
	/** 
	 * Busy failure code.  Maps to ICM event code 2.
	 */
	public static final int CONNECT_BUSY = 2;
	/** 
	 * No answer failure code.  Maps to ICM event code 3.
	 */
	public static final int CONNECT_NO_ANSWER = 3;
	/** 
	 * Invalid destination address failure code.  Maps to ICM event code 7.
	 */
	public static final int CONNECT_INVALID = 4;
	/** End valid connect failure codes: value is {@link #CONNECT_INVALID}. */
	public static final int CONNECT_LAST = 4;

	/**
	 * Method called by the customer application to indicate a connect
	 * request failure status.
	 *
	 * @param eventCode the connect request failure code
	 */
	public void failed(
		int eventCode);

	/**
	 * Provides convenience methods for translating the reported
	 * connect failure codes into text strings and ICM event codes.
	 */
	public static final class EVENT_CODE
	{
		/**
		 * Returns the constant name for a connect failure code. Unlike toICMEventCode, an
		 * out-of-range value does not throw; it yields "unknown event code: " and the number.
		 */
		public static final String toString(int eventCode)
		{
			switch (eventCode)
			{
				case CONNECT_FAILURE:
					return ("CONNECT_FAILURE");
				case CONNECT_BUSY:
					return ("CONNECT_BUSY");
				case CONNECT_NO_ANSWER:
					return ("CONNECT_NO_ANSWER");
				case CONNECT_INVALID:
					return ("CONNECT_INVALID");
				default:
					return new StringBuffer("unknown event code: ").append(
						eventCode).toString();
			}
		}

		/**
		 * Translates a connect failure code into the ICM event code. The numbers are not
		 * contiguous: CONNECT_INVALID (4) maps to 7, while codes 1 to 3 map to themselves. Any
		 * other value throws IllegalArgumentException, so callers must pass a code within
		 * CONNECT_FIRST..CONNECT_LAST.
		 */
		public static final int toICMEventCode(int eventCode)
		{
			switch (eventCode)
			{
				case CONNECT_FAILURE:
					return (1);
				case CONNECT_BUSY:
					return (2);
				case CONNECT_NO_ANSWER:
					return (3);
				case CONNECT_INVALID:
					return (7);
				default:
					throw new IllegalArgumentException(
						new StringBuffer("Invalid connect failure event code: ").append(
							eventCode).toString());
			}
		}
	}
}
