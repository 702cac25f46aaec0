/*
 * Receives incoming remote calls for an application manager object and turns each into a call on
 * the local object. dispatch first works out which of eleven operations was requested: it uses a
 * per-method hash when the operation number is negative, or the operation number itself once the
 * interface hash matches. It then reads that operation's arguments from the call's input stream,
 * releases the stream, calls the matching method on the target and opens a normal result stream.
 * None of the operations returns a value, so nothing is written to that stream. getOperations
 * exposes the operation list, whose positions line up with the switch cases in dispatch.
 */
package com.cisco.app.remote.rmi;

import com.cisco.app.ApplicationCfg;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Map;

/**
 * Skeleton for the remote application manager: holds no per-call state, so one instance can
 * dispatch any number of calls on any RMIApplicationManagerImpl.
 */
public final class RMIApplicationManagerImpl_Skel implements Skeleton {
    /**
     * The position of each signature is its operation number. For example, index 7 is
     * reload(String), which is case 7 in dispatch, so entries must not be reordered unless the
     * switch changes with them.
     */
    private static final Operation[] operations = { new Operation("void invoke(java.lang.String, java.util.Map)"), new Operation("void invoke(java.lang.String, java.util.Map, long)"), new Operation("void invoke(java.lang.String, java.util.Map, long, boolean)"), new Operation("void invoke(java.lang.String, java.util.Map, boolean)"), new Operation("void invokeDefault(java.lang.String, java.util.Map)"), new Operation("void invokeDefault(java.lang.String, java.util.Map, boolean)"), new Operation("void reload(com.cisco.app.ApplicationCfg)"), new Operation("void reload(java.lang.String)"), new Operation("void reloadAll()"), new Operation("void reloadAll(java.lang.String)"), new Operation("void unload(java.lang.String)") };
    /**
     * Holds the same value that dispatch compares against when a non-negative operation number
     * arrives.
     */
    private static final long interfaceHash = 1201579736275711598L;
    
    /**
     * Resolves the operation, reads its arguments, runs it on remote and signals a normal return.
     * Any exception thrown by the target method itself passes out of dispatch unchanged.
     */
    public void dispatch(final Remote remote, final RemoteCall remoteCall, final int opnum, final long hash) throws Exception {
        int operation;
        // A negative operation number means the method is identified by its hash.
        if (opnum < 0) {
            // Each accepted hash selects one fixed index into operations. For example, hash
            // 7598996341733956013L gives operation 7, which reads one String and calls
            // reload(String).
            if (hash == 9150041941083462420L) {
                operation = 0;
            }
            else if (hash == -7745650703391666649L) {
                operation = 1;
            }
            else if (hash == -7459945101418913203L) {
                operation = 2;
            }
            else if (hash == 928099394987338603L) {
                operation = 3;
            }
            else if (hash == -3907168133870696943L) {
                operation = 4;
            }
            else if (hash == 7136866656637991389L) {
                operation = 5;
            }
            else if (hash == 6780049931445292125L) {
                operation = 6;
            }
            else if (hash == 7598996341733956013L) {
                operation = 7;
            }
            else if (hash == 4185653374765094274L) {
                operation = 8;
            }
            else if (hash == 4649539697052018038L) {
                operation = 9;
            }
            else {
                // A hash that matches none of the eleven is rejected here, before the input stream
                // is opened or the target is touched.
                if (hash != 7402928724176640016L) {
                    throw new UnmarshalException("invalid method hash");
                }
                operation = 10;
            }
        }
        else {
            // Operation numbers are only trusted when the caller's interface hash matches. On a
            // mismatch, SkeletonMismatchException is thrown and no arguments are read.
            if (hash != 1201579736275711598L) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }
            // The number is taken as given; anything outside 0 to 10 falls through to the default
            // case.
            operation = opnum;
        }
        // Fails with ClassCastException if remote is not an RMIApplicationManagerImpl, before any
        // argument is read.
        final RMIApplicationManagerImpl rmiApplicationManagerImpl = (RMIApplicationManagerImpl)remote;
        switch (operation) {
            case 0:
                String name;
                Map params;
                // Arguments must be read in exactly the order the caller wrote them: first the
                // String, then the Map. Both an IOException and a ClassNotFoundException are
                // wrapped as UnmarshalException with the original as cause.
                try {
                    final ObjectInput inputStream = remoteCall.getInputStream();
                    name = (String)inputStream.readObject();
                    params = (Map)inputStream.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    // Runs on success and on failure alike, so the input side of the call is
                    // always released before the target method runs or the error propagates.
                    remoteCall.releaseInputStream();
                }
                // If invoke throws, control leaves dispatch here and getResultStream is never
                // called for this call.
                rmiApplicationManagerImpl.invoke(name, params);
                try {
                    // Passing true marks a normal return. Since the method is void nothing
                    // follows, and the break inside the try leaves the switch once the stream is
                    // obtained.
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Same as case 0 plus a trailing long, read as a primitive with readLong rather than
            // as an object.
            case 1:
                String name2;
                Map params2;
                long longArg2;
                // The long comes after both objects; reading it earlier would misinterpret the
                // stream.
                try {
                    final ObjectInput inputStream2 = remoteCall.getInputStream();
                    name2 = (String)inputStream2.readObject();
                    params2 = (Map)inputStream2.readObject();
                    longArg2 = inputStream2.readLong();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                rmiApplicationManagerImpl.invoke(name2, params2, longArg2);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Four arguments in the order String, Map, long, boolean; the boolean is read last as
            // a primitive.
            case 2:
                String name3;
                Map params3;
                long longArg3;
                boolean flag3;
                try {
                    final ObjectInput inputStream3 = remoteCall.getInputStream();
                    name3 = (String)inputStream3.readObject();
                    params3 = (Map)inputStream3.readObject();
                    longArg3 = inputStream3.readLong();
                    flag3 = inputStream3.readBoolean();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                rmiApplicationManagerImpl.invoke(name3, params3, longArg3, flag3);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Takes a boolean where case 1 takes a long. With the same leading arguments, only the
            // operation number or hash tells the two apart.
            case 3:
                String name4;
                Map params4;
                boolean flag4;
                try {
                    final ObjectInput inputStream4 = remoteCall.getInputStream();
                    name4 = (String)inputStream4.readObject();
                    params4 = (Map)inputStream4.readObject();
                    flag4 = inputStream4.readBoolean();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                rmiApplicationManagerImpl.invoke(name4, params4, flag4);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Same argument layout as case 0, but the call goes to invokeDefault instead of
            // invoke.
            case 4:
                String name5;
                Map params5;
                try {
                    final ObjectInput inputStream5 = remoteCall.getInputStream();
                    name5 = (String)inputStream5.readObject();
                    params5 = (Map)inputStream5.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                rmiApplicationManagerImpl.invokeDefault(name5, params5);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // invokeDefault with a trailing boolean, read after the String and Map just as in case
            // 3.
            case 5:
                String name6;
                Map params6;
                boolean flag6;
                try {
                    final ObjectInput inputStream6 = remoteCall.getInputStream();
                    name6 = (String)inputStream6.readObject();
                    params6 = (Map)inputStream6.readObject();
                    flag6 = inputStream6.readBoolean();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                rmiApplicationManagerImpl.invokeDefault(name6, params6, flag6);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // The whole ApplicationCfg is deserialized from the stream. If its class cannot be
            // loaded on this side, the ClassNotFoundException surfaces as UnmarshalException.
            case 6:
                ApplicationCfg cfg;
                try {
                    final ObjectInput inputStream7 = remoteCall.getInputStream();
                    cfg = (ApplicationCfg)inputStream7.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                rmiApplicationManagerImpl.reload(cfg);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Reload by a single String argument, reached by operation number 7 or by its hash.
            case 7:
                String name8;
                try {
                    final ObjectInput inputStream8 = remoteCall.getInputStream();
                    name8 = (String)inputStream8.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                rmiApplicationManagerImpl.reload(name8);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Takes no arguments, so the input stream is released directly without being opened or
            // read.
            case 8:
                remoteCall.releaseInputStream();
                // Runs only after the release above, matching the order used by every case that
                // does read arguments.
                rmiApplicationManagerImpl.reloadAll();
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Same single-String layout as case 7, but the call goes to reloadAll(String).
            case 9:
                String name9;
                try {
                    final ObjectInput inputStream9 = remoteCall.getInputStream();
                    name9 = (String)inputStream9.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                rmiApplicationManagerImpl.reloadAll(name9);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Reads one String and passes it to unload; a null written by the caller arrives as
            // null.
            case 10:
                String name10;
                try {
                    final ObjectInput inputStream10 = remoteCall.getInputStream();
                    name10 = (String)inputStream10.readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    remoteCall.releaseInputStream();
                }
                // Any failure inside unload propagates out of dispatch, the same way as for every
                // other operation.
                rmiApplicationManagerImpl.unload(name10);
                try {
                    remoteCall.getResultStream(true);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            // Only reachable through the operation-number path with a value outside 0 to 10,
            // because the hash path always yields 0 to 10 or throws earlier.
            default: {
                throw new UnmarshalException("invalid method number");
            }
        }
    }
    
    @Override
    public Operation[] getOperations() {
        // Returns a fresh copy of the array, so callers cannot replace or reorder entries in the
        // shared static array. The Operation objects inside it are the same instances.
        return operations.clone();
    }
}
