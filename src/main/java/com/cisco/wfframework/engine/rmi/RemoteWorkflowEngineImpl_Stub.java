/*
 * Client-side proxy for the remote workflow engine. Each interface method forwards its call
 * through the inherited RemoteRef held in ref and returns the remote result cast to the declared
 * type. The static initializer decides once, for all instances, whether the reference supports the
 * reflective invoke(Remote, Method, Object[], long) form. If it does, each method passes its
 * cached Method and a fixed per-method long. Otherwise it opens a numbered call with newCall,
 * writes any arguments, invokes, reads any return value and calls done. Every method rethrows
 * runtime and remote exceptions unchanged and wraps any other checked exception in
 * UnexpectedException.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.obj.StartWorkflowable;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteReport;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;
import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteWorkflowEngineImpl_Stub extends RemoteStub
        implements RemoteWorkflowEngine, Remote
{

    /**
     * Passes no remote reference to the superclass; all the methods below call through ref, which
     * the RemoteRef constructor supplies.
     */
    public RemoteWorkflowEngineImpl_Stub()
    {
    }

    public RemoteWorkflowEngineImpl_Stub(RemoteRef remoteref)
    {
        // RemoteStub stores the reference in the inherited ref field, and every call below goes
        // through that field.
        super(remoteref);
    }

    /**
     * Resolves a class by name for the static initializer. A ClassNotFoundException becomes
     * NoClassDefFoundError, which is an Error, so the initializer's NoSuchMethodException handler
     * does not catch it; class initialisation fails instead of falling back to the numbered path.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Fetches the engine's description from the remote object. The reply is cast to String, so a
     * reply of another type surfaces as ClassCastException, which the RuntimeException handler
     * rethrows unchanged.
     */
    public String getDescription()
            throws RemoteException
    {
        try
        {
            // Reflective path: the runtime marshals the null argument list and the return value
            // itself, and the long identifies this method to the remote side.
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getDescriptionMethod, null, 6422245352532609268L);
                return (String)result;
            }
            // Numbered path: operation 0 is the getDescription entry in operations, and
            // interfaceHash lets the server check that both ends agree on that operation list.
            RemoteCall remotecall = ref.newCall(this, operations, 0, interfaceHash);
            ref.invoke(remotecall);
            try
            {
                // The return value can be read only after invoke has completed the call, so this
                // read must stay after the invoke above.
                ObjectInput objectinput = remotecall.getInputStream();
                Object result = objectinput.readObject();
                return (String)result;
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                // Runs both on success and on an unmarshalling failure, so the call is released
                // whenever invoke has returned normally.
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Returns the remote debug interface, following the same sequence as getDescription but with
     * operation 1 and a cast to RemoteDebug.
     */
    public RemoteDebug getRemoteDebugInterface()
            throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getRemoteDebugInterfaceMethod, null, 7603008883197798772L);
                return (RemoteDebug)result;
            }
            RemoteCall remotecall = ref.newCall(this, operations, 1, interfaceHash);
            ref.invoke(remotecall);
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                Object result = objectinput.readObject();
                return (RemoteDebug)result;
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Same sequence as getDescription, with operation 2 on the numbered path and the reply cast to
     * RemoteReport.
     */
    public RemoteReport getRemoteReportInterface()
            throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getRemoteReportInterfaceMethod, null, -7827365554489328356L);
                return (RemoteReport)result;
            }
            RemoteCall remotecall = ref.newCall(this, operations, 2, interfaceHash);
            ref.invoke(remotecall);
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                Object result = objectinput.readObject();
                return (RemoteReport)result;
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Same sequence as getDescription, with operation 3 on the numbered path and the reply cast to
     * RemoteSubsystemState.
     */
    public RemoteSubsystemState getRemoteSubsystemStateInterface()
            throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getRemoteSubsystemStateInterfaceMethod, null, -6314773140352942390L);
                return (RemoteSubsystemState)result;
            }
            RemoteCall remotecall = ref.newCall(this, operations, 3, interfaceHash);
            ref.invoke(remotecall);
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                Object result = objectinput.readObject();
                return (RemoteSubsystemState)result;
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Same sequence as getDescription, with operation 4 on the numbered path and the reply cast to
     * RemoteTrace.
     */
    public RemoteTrace getRemoteTraceInterface()
            throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getRemoteTraceInterfaceMethod, null, -5726252233356751944L);
                return (RemoteTrace)result;
            }
            RemoteCall remotecall = ref.newCall(this, operations, 4, interfaceHash);
            ref.invoke(remotecall);
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                Object result = objectinput.readObject();
                return (RemoteTrace)result;
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Asks the remote engine to shut down. The method is void, so neither path reads anything back
     * from the call.
     */
    public void shutDown()
            throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, shutDownMethod, null, 8641904352811051448L);
                return;
            }
            // Operation 5 has no arguments and no return value, so the call is invoked and then
            // released straight away.
            RemoteCall remotecall = ref.newCall(this, operations, 5, interfaceHash);
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Starts a task on the remote engine. On both paths the start object and the workflow are sent
     * in that order, and the server reads them back in the same order.
     */
    public void startTask(StartWorkflowable startworkflowable, WFWorkflow wfworkflow)
            throws WFPreprocessException, RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The array order must match the parameter order of startTaskMethod, which the
                // static initializer looks up as (StartWorkflowable, WFWorkflow).
                Object args[] = new Object[2];
                args[0] = startworkflowable;
                args[1] = wfworkflow;
                ref.invoke(this, startTaskMethod, args, -1574249628085179459L);
                return;
            }
            RemoteCall remotecall = ref.newCall(this, operations, 6, interfaceHash);
            try
            {
                // Arguments are written after newCall and before invoke sends the call; a write
                // failure becomes MarshalException before anything is invoked.
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(startworkflowable);
                objectoutput.writeObject(wfworkflow);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(WFPreprocessException wfpreprocessexception)
        {
            throw wfpreprocessexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Operation descriptors for the numbered path. A method's index here is the operation number
     * it passes to newCall, from 0 for getDescription to 6 for startTask, so reordering the array
     * breaks the numbered calls.
     */
    private static final Operation operations[] = {
            new Operation("java.lang.String getDescription()"), new Operation("com.cisco.wfframework.remote.engine.RemoteDebug getRemoteDebugInterface()"), new Operation("com.cisco.wfframework.remote.engine.RemoteReport getRemoteReportInterface()"), new Operation("com.cisco.wfframework.remote.engine.RemoteSubsystemState getRemoteSubsystemStateInterface()"), new Operation("com.cisco.wfframework.remote.engine.RemoteTrace getRemoteTraceInterface()"), new Operation("void shutDown()"), new Operation("void startTask(com.cisco.wfframework.obj.StartWorkflowable, com.cisco.wfframework.obj.WFWorkflow)")
    };
    /**
     * Sent with every numbered-path call so the server can reject a call whose operation list
     * differs from its own.
     */
    private static final long interfaceHash = -4021763107682594792L;
    private static final long serialVersionUID = 2L;
    /**
     * Set by the static initializer and read by every method to choose between the reflective
     * invoke and the numbered call.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles for the reflective path, looked up on RemoteWorkflowEngine by the static
     * initializer; they are used only while useNewInvoke is true.
     */
    private static Method getDescriptionMethod;
    private static Method getRemoteDebugInterfaceMethod;
    private static Method getRemoteReportInterfaceMethod;
    private static Method getRemoteSubsystemStateInterfaceMethod;
    private static Method getRemoteTraceInterfaceMethod;
    private static Method shutDownMethod;
    private static Method startTaskMethod;
    /**
     * Classes loaded by name in the static initializer. Each is loaded the first time it is needed
     * and reused by the later lookups.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class remoteWorkflowEngineClass;
    static Class startWorkflowableClass;
    static Class wfWorkflowClass;

    static
    {
        // Use RemoteRef.invoke(Remote, Method, Object[], long) when the runtime provides it,
        // otherwise fall back to the operation-number based call protocol.
        try
        {
            Class refClass;
            if((refClass = remoteRefClass) == null)
            {
                remoteRefClass = refClass = loadClass("java.rmi.server.RemoteRef");
            }
            Class invokeParams[] = new Class[4];
            Class remoteType;
            if((remoteType = remoteClass) == null)
            {
                remoteClass = remoteType = loadClass("java.rmi.Remote");
            }
            invokeParams[0] = remoteType;
            Class methodType;
            if((methodType = methodClass) == null)
            {
                methodClass = methodType = loadClass("java.lang.reflect.Method");
            }
            invokeParams[1] = methodType;
            Class objectArrayType;
            if((objectArrayType = objectArrayClass) == null)
            {
                objectArrayClass = objectArrayType = loadClass("[Ljava.lang.Object;");
            }
            invokeParams[2] = objectArrayType;
            invokeParams[3] = Long.TYPE;
            // Throws NoSuchMethodException if RemoteRef has no four-argument invoke. That jumps to
            // the handler below and leaves the numbered path in use.
            refClass.getMethod("invoke", invokeParams);
            // The flag is set before the Method lookups, so a NoSuchMethodException from any of
            // them also reaches the handler, which resets it to false.
            useNewInvoke = true;
            Class engineClass;
            if((engineClass = remoteWorkflowEngineClass) == null)
            {
                remoteWorkflowEngineClass = engineClass = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
            }
            // An empty parameter array selects the no-argument method of that name on the remote
            // interface.
            getDescriptionMethod = engineClass.getMethod("getDescription", new Class[0]);
            // The field was filled just above, so this check and the ones after it find the class
            // already loaded, and loadClass runs at most once for it.
            if((engineClass = remoteWorkflowEngineClass) == null)
            {
                remoteWorkflowEngineClass = engineClass = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
            }
            getRemoteDebugInterfaceMethod = engineClass.getMethod("getRemoteDebugInterface", new Class[0]);
            if((engineClass = remoteWorkflowEngineClass) == null)
            {
                remoteWorkflowEngineClass = engineClass = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
            }
            getRemoteReportInterfaceMethod = engineClass.getMethod("getRemoteReportInterface", new Class[0]);
            if((engineClass = remoteWorkflowEngineClass) == null)
            {
                remoteWorkflowEngineClass = engineClass = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
            }
            getRemoteSubsystemStateInterfaceMethod = engineClass.getMethod("getRemoteSubsystemStateInterface", new Class[0]);
            if((engineClass = remoteWorkflowEngineClass) == null)
            {
                remoteWorkflowEngineClass = engineClass = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
            }
            getRemoteTraceInterfaceMethod = engineClass.getMethod("getRemoteTraceInterface", new Class[0]);
            if((engineClass = remoteWorkflowEngineClass) == null)
            {
                remoteWorkflowEngineClass = engineClass = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
            }
            shutDownMethod = engineClass.getMethod("shutDown", new Class[0]);
            if((engineClass = remoteWorkflowEngineClass) == null)
            {
                remoteWorkflowEngineClass = engineClass = loadClass("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
            }
            // getMethod needs an exact match of the parameter types. If startTask's signature
            // changes, this lookup throws NoSuchMethodException and the reflective path is turned
            // off for every method, not just startTask.
            Class startTaskParams[] = new Class[2];
            Class startWorkflowableType;
            if((startWorkflowableType = startWorkflowableClass) == null)
            {
                startWorkflowableClass = startWorkflowableType = loadClass("com.cisco.wfframework.obj.StartWorkflowable");
            }
            startTaskParams[0] = startWorkflowableType;
            Class workflowType;
            if((workflowType = wfWorkflowClass) == null)
            {
                wfWorkflowClass = workflowType = loadClass("com.cisco.wfframework.obj.WFWorkflow");
            }
            startTaskParams[1] = workflowType;
            startTaskMethod = engineClass.getMethod("startTask", startTaskParams);
        }
        catch(NoSuchMethodException nosuchmethodexception)
        {
            // Falls back to the numbered protocol; the Method fields are not consulted while this
            // flag is false.
            useNewInvoke = false;
        }
    }
}
