package com.cisco.wfframework.engine.core;

import com.cisco.wfframework.engine.rmi.RemoteWorkflowEngineImpl;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.remote.engine.RemoteWorkflowManager;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * The engine's RMI side: the remote engine object, and once started, an RMI registry on the
 * engine's address and port in which the remote engine and workflow manager are bound. Every
 * remote object of the engine is exported on that same address and port.
 * <p>
 * The remote engine exists before the RMI side starts (and in processes that never start it),
 * so the log writer factory can always hand it its remote trace.
 */
public final class RMIManager
{
	/**
	 * Created lazily by instance(); one per process.
	 */
	private static RMIManager instance = null;

	private final RemoteWorkflowEngineImpl engine;
	private Registry registry = null;
	private RMIServerSocketFactory serverSockets = null;
	private int port = 0;
	/**
	 * What export() has exported, so a repeated export is skipped and stop() can withdraw each
	 * one.
	 */
	private final Vector exported = new Vector();

	public static synchronized RMIManager instance()
	{
		if (instance == null)
		{
			try
			{
				instance = new RMIManager();
			}
			catch (RemoteException e)
			{
				// instance() declares no checked exception, so a failure to create the remote
				// engine is rethrown unchecked.
				throw new IllegalStateException(e.toString());
			}
		}
		return instance;
	}

	private RMIManager() throws RemoteException
	{
		engine = new RemoteWorkflowEngineImpl();
	}

	/**
	 * @return The remote engine.
	 */
	public RemoteWorkflowEngineImpl getRemoteEngine()
	{
		return engine;
	}

	public synchronized boolean isStarted()
	{
		return registry != null;
	}

	/**
	 * Creates the registry on the given address and port, exports the remote engine and binds
	 * it and its workflow manager.
	 */
	public synchronized void start(String host, int port) throws RemoteException
	{
		// A second start is ignored, even with another host or port.
		if (registry != null)
			return;
		try
		{
			serverSockets = new LocalServerSocketFactory(InetAddress.getByName(host));
		}
		catch (IOException e)
		{
			throw new RemoteException("Unknown engine address " + host, e);
		}
		// Kept so that export() puts every later object on the registry's port with the same
		// socket factory.
		this.port = port;
		Registry created = LocateRegistry.createRegistry(port, null, serverSockets);
		// Set before exporting so that stop() in the catch below finds the registry and withdraws
		// it.
		registry = created;
		try
		{
			engine.exportServices();
			registry.rebind(RemoteWorkflowEngine.SERVICE_NAME, engine);
			registry.rebind(RemoteWorkflowManager.SERVICE_NAME, engine.getRemoteWorkflowManager());
		}
		catch (RemoteException e)
		{
			// Undoes a partial start: names, exported objects and the registry are withdrawn and
			// registry is null again, so start can be retried.
			stop();
			throw e;
		}
	}

	/**
	 * @return The registry, or null when the RMI side is not started.
	 */
	public synchronized Registry getRegistry()
	{
		return registry;
	}

	/**
	 * Exports a remote object of the engine; does nothing before the RMI side starts.
	 */
	public synchronized void export(Remote object) throws RemoteException
	{
		// Exporting an object that is already exported would throw, so repeats are skipped.
		if (registry == null || exported.contains(object))
			return;
		UnicastRemoteObject.exportObject(object, port, null, serverSockets);
		exported.addElement(object);
	}

	/**
	 * Withdraws an exported remote object.
	 */
	public synchronized void unexport(Remote object)
	{
		if (exported.removeElement(object))
		{
			try
			{
				// Forced, so calls in progress do not hold it exported. NoSuchObjectException
				// means it was not exported, which leaves nothing to undo.
				UnicastRemoteObject.unexportObject(object, true);
			}
			catch (NoSuchObjectException e)
			{
			}
		}
	}

	/**
	 * Exports a remote object of the engine and binds it under the name; does nothing before the
	 * RMI side starts.
	 */
	public synchronized void bind(String name, Remote object) throws RemoteException
	{
		if (registry == null)
			return;
		export(object);
		registry.rebind(name, object);
	}

	/**
	 * Unbinds the name, if bound, and withdraws the remote object.
	 */
	public synchronized void unbind(String name, Remote object)
	{
		try
		{
			// A failed unbind (such as a name not bound) is ignored, so the object is still
			// withdrawn.
			if (registry != null)
				registry.unbind(name);
		}
		catch (Exception e)
		{
		}
		unexport(object);
	}

	/**
	 * Unbinds and withdraws every remote object and the registry.
	 */
	public synchronized void stop()
	{
		if (registry == null)
			return;
		try
		{
			registry.unbind(RemoteWorkflowEngine.SERVICE_NAME);
			registry.unbind(RemoteWorkflowManager.SERVICE_NAME);
		}
		catch (Exception e)
		{
		}
		// unexport removes the element, so each pass shortens the list and the loop ends.
		while (exported.size() > 0)
			unexport((Remote)exported.lastElement());
		try
		{
			UnicastRemoteObject.unexportObject(registry, true);
		}
		catch (NoSuchObjectException e)
		{
		}
		// From here isStarted() is false, and export and bind do nothing until the next start.
		registry = null;
	}

	/**
	 * Server sockets bound to the engine's address only.
	 */
	private static final class LocalServerSocketFactory implements RMIServerSocketFactory, Serializable
	{
		private final InetAddress address;

		LocalServerSocketFactory(InetAddress address)
		{
			this.address = address;
		}

		public ServerSocket createServerSocket(int port) throws IOException
		{
			return new ServerSocket(port, 50, address);
		}

		/**
		 * Equal by address because RMI shares one server socket on a port only among objects
		 * exported with equal factories. Each start creates a new factory.
		 */
		public boolean equals(Object o)
		{
			return (o instanceof LocalServerSocketFactory) && ((LocalServerSocketFactory)o).address.equals(address);
		}

		public int hashCode()
		{
			return address.hashCode();
		}
	}
}
