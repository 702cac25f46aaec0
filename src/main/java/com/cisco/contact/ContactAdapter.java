package com.cisco.contact;

/**
 * An abstract adapter class for receiving contact events.
 * <p>
 * The methods in this class are empty; it is provided as a convenience
 * for easily creating listeners by extending this class and overriding only
 * the methods of interest.
 * 
 * @see ContactListener
 */
abstract public class ContactAdapter implements ContactListener {

	/**
	 * Each callback is empty, so a subclass overrides only the events it needs and ignores the
	 * rest.
	 */
	public void contactInitiated(ContactEvent event) {
	}

	public void contactReceived(ContactEvent event) {
	}

	public void contactAccepted(ContactEvent event) {
	}

	public void contactTerminated(ContactEvent event) {
	}

	public void contactRejected(ContactEvent event) {
	}

	public void contactConnected(ContactEvent event) {
	}

	public void contactAborted(ContactEvent event) {
	}

	public void contactHandled(ContactEvent event) {
	}

	public void contactAttributed(ContactEvent event) {
	}

	public void contactAborting(ContactEvent event) {
	}

	public void contactConnecting(ContactEvent event) {
	}

	public void contactConnectOffering(ContactEvent event) {
	}

	public void contactConnectAcknowledged(ContactEvent event) {
	}

	public void contactConnectFailed(ContactEvent event) {
	}

	public void contactChannelsAdded(ContactEvent event) {
	}

	public void contactChannelsRemoved(ContactEvent event) {
	}

	public void contactImplIdChanged(ContactEvent event) {
	}
	
	public void contactSessionChanged(ContactEvent event) {
	}

}
