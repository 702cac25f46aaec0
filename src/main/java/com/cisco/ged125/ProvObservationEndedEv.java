package com.cisco.ged125;

/**
 * This event informs the customer application that observation of the
 * provider has ended.
 *
 * @see ProviderObserver
 */
public class ProvObservationEndedEv extends ProvEv
{
	/** 
	 * The event identifier used to identify this event. Value:
	 *  &quot;{@value}&quot;
	 */
	public static final int ID = 3;

	/**
	 * Calls ProvEv(), which always throws IllegalArgumentException.
	 */
	protected ProvObservationEndedEv()
	{
	}

	/**
	 * Creates a new ProvObservationEndedEv object.
	 *
	 * @param provider the associated {@link Provider} object
	 */
	public ProvObservationEndedEv(
		Provider provider)
	{
		// Always non-snapshot, with an event id of 3.
		super(ID, false, provider);
	}
}
