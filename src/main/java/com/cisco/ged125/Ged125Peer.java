package com.cisco.ged125;

/**
 * Represents a GED-125 Peer Object.
 */
public interface Ged125Peer
{
	/**
	 * Returns the PIM specification name.
	 */
	public String getName();

	/**
	 * Returns the list of ICM Services supported on this peripheral.
	 */
	public String[] getServices();

	/**
	 * Returns a reference to the Provider interface for this Ged125Peer.
	 */
	public Provider getProvider(
		String version)
		throws
			ProviderUnavailableException;
}
