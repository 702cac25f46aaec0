package com.cisco.ged125;

/**
 * This class creates instances of {@link Ged125Peer} classes.
 */
public class Ged125PeerFactory
{
	/**
	 * Private, so that instances cannot be created; the class is used only through its static
	 * factory method.
	 */
	private Ged125PeerFactory()
	{
	}

	/**
	 * Creates a {@link Ged125Peer} object.
	 *
	 * @param className the name of the <code>Ged125Peer</code> peer class
	 *
	 * @return a <code>Ged125Peer</code> object
	 *
	 * @exception Ged125PeerUnavailableException if the peer class cannot be
	 * instantiated
	 */
	public static synchronized Ged125Peer getGed125Peer(
		String className)
		throws
			Ged125PeerUnavailableException
	{
		// A null or empty class name falls back to the default peer name. The second null test
		// below only fires if getDefaultGed125PeerName returns null, which the shown
		// implementation never does.
		if ((className == null) || (className.length() == 0))
			className = getDefaultGed125PeerName();

		if (className == null)
			throw new Ged125PeerUnavailableException();

		try
		{
			// The class is loaded by name and built through its public no-argument constructor.
			// Every failure, including a class that does not implement Ged125Peer
			// (ClassCastException), is caught and rewrapped with the class name in the message.
			Class peerClass = Class.forName(className);
			return ((Ged125Peer)peerClass.newInstance());
		}
		catch (Exception ex)
		{
			throw new Ged125PeerUnavailableException(
				new StringBuffer("Ged125Peer: ").append(className).append(
					" could not be instantiated").toString(),
				ex);
		}
	}

	/*
	 * Determine the name of the default Ged125Peer implementation class.
	 */
	private static String getDefaultGed125PeerName()
	{
		// The peer implementation of this package tree.
		return ("com.cisco.ged125.impl.Ged125PeerImpl");
	}
}
