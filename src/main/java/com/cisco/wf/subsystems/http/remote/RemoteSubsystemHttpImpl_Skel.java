/*
 * Server-side RMI skeleton for RemoteSubsystemHttpImpl: dispatch maps an incoming call to one of
 * three operations, reads its String argument if it has one, calls the server object, then opens a
 * normal result stream and writes nothing to it, since every operation returns void.
 */
package com.cisco.wf.subsystems.http.remote;

public final class RemoteSubsystemHttpImpl_Skel implements java.rmi.server.Skeleton
{
	/**
	 * The position of each entry is the opnum that dispatch switches on, so the order must stay in
	 * step with the switch cases.
	 */
	private static final java.rmi.server.Operation[] operations = {
		new java.rmi.server.Operation("void deleteTrigger(java.lang.String)"),
		new java.rmi.server.Operation("void refresh()"),
		new java.rmi.server.Operation("void refreshTrigger(java.lang.String)")
	};

	private static final long interfaceHash = 5101684648074749605L;

	public java.rmi.server.Operation[] getOperations() {
		// A copy is returned so callers cannot change the shared static array.
		return operations.clone();
	}

	/**
	 * The filter rejects any stream entry that names a class, so only class-free data such as a
	 * String or null gets past readObject.
	 */
	private static java.lang.String readStringArgument(java.rmi.server.RemoteCall theCall)
		throws java.io.IOException, java.lang.ClassNotFoundException
	{
		java.io.ObjectInput in = theCall.getInputStream();
		if (in instanceof java.io.ObjectInputStream)
		{
			((java.io.ObjectInputStream) in).setObjectInputFilter(new java.io.ObjectInputFilter() {
				public java.io.ObjectInputFilter.Status checkInput(java.io.ObjectInputFilter.FilterInfo info) {
					return info.serialClass() == null
						? java.io.ObjectInputFilter.Status.UNDECIDED
						: java.io.ObjectInputFilter.Status.REJECTED;
				}
			});
		}
		return (String) in.readObject();
	}

	public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
		throws java.lang.Exception
	{
		// A negative opnum means the caller named the method by its hash, which is turned into an
		// operations index here; otherwise the caller gave the index directly, and interfaceHash
		// must match.
		if (opnum < 0)
		{
			if (hash == -5112581680677629110L)
			{
				opnum = 0;
			}
			else if (hash == -1839555486148286050L)
			{
				opnum = 1;
			}
			else if (hash == -7242469663082948716L)
			{
				opnum = 2;
			}
			else
			{
				throw new java.rmi.UnmarshalException("invalid method hash");
			}
		}
		else
		{
			if (hash != interfaceHash)
			{
				throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
			}
		}

		// Throws ClassCastException if the exported object is not a RemoteSubsystemHttpImpl.
		RemoteSubsystemHttpImpl server = (RemoteSubsystemHttpImpl) obj;

		java.lang.String $param_String_1;

		// begin switch contents
		switch (opnum)
		{
			case 0: // deleteTrigger(java.lang.String)
			{
				try
				{
					$param_String_1 = readStringArgument(theCall);
				}
				catch (java.io.IOException e)
				{
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				}
				catch (java.lang.ClassNotFoundException e)
				{
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				}
				finally
				{
					// The input stream is released before the server method runs, whether reading
					// succeeded or failed.
					theCall.releaseInputStream();
				}
				
				server.deleteTrigger($param_String_1);
				
				try
				{
					// Passing true marks a normal return; nothing is written because the method is
					// void.
					java.io.ObjectOutput out = theCall.getResultStream(true);
				}
				catch (java.io.IOException e)
				{
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				
				break;
			}
			
			case 1: // refresh()
				// refresh takes no argument, so the input is released at once.
				theCall.releaseInputStream();
				server.refresh();
				
				try
				{
					java.io.ObjectOutput out = theCall.getResultStream(true);
				}
				catch (java.io.IOException e)
				{
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				
				break;
			
			case 2: // refreshTrigger(java.lang.String)
			{
				try
				{
					$param_String_1 = readStringArgument(theCall);
				}
				catch (java.io.IOException e)
				{
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				}
				catch (java.lang.ClassNotFoundException e)
				{
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				}
				finally
				{
					theCall.releaseInputStream();
				}
				
				server.refreshTrigger($param_String_1);
				
				try
				{
					java.io.ObjectOutput out = theCall.getResultStream(true);
				}
				catch (java.io.IOException e)
				{
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				
				break;
			}
			
			// Reached only when a caller passes an opnum above 2 directly, since the hash path
			// yields only 0 to 2.
			default:
				throw new java.rmi.UnmarshalException("invalid method number");
		}
		
		// end switch contents
	}
}
