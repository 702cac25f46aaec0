package com.cisco.ged125;

/**
 * This event informs the customer application that the provider is in service
 * and can be used.
 *
 * @see ProviderObserver
 */
public class ProvInServiceEv extends ProvEv
{
	/** 
	 * The event identifier used to identify this event. Value:
	 *  &quot;{@value}&quot;
	 */
	public static final int ID = 1;

	/**
	 * Calls ProvEv(), which always throws IllegalArgumentException.
	 */
	protected ProvInServiceEv()
	{
	}

	/**
	 * Creates a new ProvInServiceEv object that may contain information 
	 * snapshot of the provider.
	 *
	 * @param snapshot if <code>true</code> information from a snapshot
	 *    of the provider may be available
	 * @param provider the associated {@link Provider} object that is now
	 *    in service
	 */
	public ProvInServiceEv(
		boolean snapshot,
		Provider provider)
	{
		// Fixes the event id to 1.
		super(ID, snapshot, provider);
	}
}
