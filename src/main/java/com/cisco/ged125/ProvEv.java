/*
 * Immutable base for events given to ProviderObserver.providerChangedEvent; each subclass passes
 * its own ID, for example ProvInServiceEv uses 1.
 */
package com.cisco.ged125;

/**
 * Base class for all Provider events.
 */
public class ProvEv
{
	private final int id;
	private final boolean snapshot;
	private final Provider provider;

	/**
	 * Throws whenever it runs, so a subclass constructor that falls back on it cannot build an
	 * event.
	 */
	protected ProvEv()
	{
		throw new IllegalArgumentException("invalid constructor");
	}

	public ProvEv(
		int id, 
		boolean snapshot, 
		Provider provider)
	{
		this.id = id;
		this.snapshot = snapshot;
		this.provider = provider;
	}

	public final int getId()
	{
		return (id);
	}

	public final boolean isSnapshot()
	{
		return (snapshot);
	}

	public final Provider getProvider()
	{
		return (provider);
	}
}
