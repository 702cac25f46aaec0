package com.cisco.ged125;

/**
 * This event informs the customer application that the provider is not
 * operational and can not be used.
 *
 * @see ProviderObserver
 */
public class ProvOutOfServiceEv extends ProvEv
{
	/** 
	 * The event identifier used to identify this event. Value:
	 *  &quot;{@value}&quot;
	 */
	public static final int ID = 2;

	/**
	 * Calls ProvEv(), which always throws IllegalArgumentException.
	 */
	protected ProvOutOfServiceEv()
	{
	}

	/**
	 * Creates a new ProvOutOfServiceEv object that may contain information 
	 * snapshot of the provider.
	 *
	 * @param snapshot if <code>true</code> information from a snapshot
	 *    of the provider may be available
	 * @param provider the associated {@link Provider} object that is now
	 *    out of service
	 */
	public ProvOutOfServiceEv(
		boolean snapshot,
		Provider provider)
	{
		// Fixes the event id to 2.
		super(ID, snapshot, provider);
	}
}
