package com.cisco.ged125;

/**
 * This interface must be implemented by the customer application to observe
 * Provider events.  ProviderObserver objects must be added to the Provider
 * by using the {@link Provider#addObserver} method.
 *
 * @see Provider#addObserver
 */
public interface ProviderObserver
{
	/**
	 * This method is called when some provider event occurs.
	 */
	public void providerChangedEvent(
		ProvEv event);
}
