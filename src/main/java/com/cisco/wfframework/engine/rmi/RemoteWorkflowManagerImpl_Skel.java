/*
 * Server-side dispatcher for the workflow manager. It turns an incoming call into a call on the
 * RemoteWorkflowManagerImpl target, where the call is identified either by a method hash alone or
 * by an operation number checked against interfaceHash. Operation 0 reads one String argument for
 * refreshScript, and operation 1 takes no arguments for refreshScriptAll. Both send back a normal
 * result with no value.
 */
package com.cisco.wfframework.engine.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteWorkflowManagerImpl_Skel
        implements Skeleton
{

    public RemoteWorkflowManagerImpl_Skel()
    {
    }

    public void dispatch(Remote remote, RemoteCall remotecall, int i, long l)
            throws Exception
    {
        int opnum;
        // A negative operation number means the caller named the method by hash alone; for
        // example, l equal to 7174528953597103903L selects opnum 0, which is refreshScript.
        if(i < 0)
        {
            if(l == 7174528953597103903L)
            {
                opnum = 0;
            } else
            {
                if(l != 4309754920639851682L)
                    throw new UnmarshalException("invalid method hash");
                opnum = 1;
            }
        } else
        {
            // For a numbered call, the caller's interface hash must match this skeleton's. The
            // number is then taken unchecked, and an out-of-range value reaches the default case.
            if(l != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
            opnum = i;
        }
        // Throws ClassCastException if the dispatched object is of another type.
        RemoteWorkflowManagerImpl remoteworkflowmanagerimpl = (RemoteWorkflowManagerImpl)remote;
        switch(opnum)
        {
            case 0:
                String s;
                try
                {
                    ObjectInput objectinput = remotecall.getInputStream();
                    s = (String)objectinput.readObject();
                }
                catch(IOException ioexception)
                {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception);
                }
                catch(ClassNotFoundException classnotfoundexception)
                {
                    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
                }
                finally
                {
                    // Released in finally, so the input side is freed even when reading the
                    // argument fails.
                    remotecall.releaseInputStream();
                }
                remoteworkflowmanagerimpl.refreshScript(s);
                try
                {
                    // true marks a normal return; a void method writes nothing after it.
                    remotecall.getResultStream(true);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 1:
                // There is nothing to read, so the input is released before the method runs.
                remotecall.releaseInputStream();
                remoteworkflowmanagerimpl.refreshScriptAll();
                try
                {
                    remotecall.getResultStream(true);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            default:
                throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // Cloned so that callers cannot alter the shared static array.
        return operations.clone();
    }

    private static final Operation operations[] = {
            new Operation("void refreshScript(java.lang.String)"), new Operation("void refreshScriptAll()")
    };
    private static final long interfaceHash = -6249501487016391583L;

}
