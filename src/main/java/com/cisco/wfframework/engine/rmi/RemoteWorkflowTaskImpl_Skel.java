/*
 * Server-side dispatcher for a workflow task. It maps an incoming call to one of fifteen
 * operations on a RemoteWorkflowTaskImpl target and writes the result back. When the operation
 * number is negative, the method hash alone selects the operation through the comparison chain;
 * otherwise the number is used directly once the interface hash matches. Every case keeps the same
 * order: read any argument, release the input stream, call the target, then open the result stream
 * with true and write the return value if there is one. The case numbers are the indexes of
 * operations.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.wfframework.obj.WFSerializableDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteWorkflowTaskImpl_Skel
        implements Skeleton
{

    public RemoteWorkflowTaskImpl_Skel()
    {
    }

    public void dispatch(Remote remote, RemoteCall remotecall, int i, long l)
            throws Exception
    {
        int opnum;
        if(i < 0)
        {
            // Each known hash maps to exactly one case below; for example, 1820391535987832874L
            // gives 2, which is getContextValue. Any other hash is rejected before the target is
            // touched.
            if(l == 3442694264169566962L)
                opnum = 0;
            else if(l == -7293577492724174918L)
                opnum = 1;
            else if(l == 1820391535987832874L)
                opnum = 2;
            else if(l == -3619673630893571232L)
                opnum = 3;
            else if(l == 8148823151861285687L)
                opnum = 4;
            else if(l == 8065748172467307201L)
                opnum = 5;
            else if(l == -7306389795432311806L)
                opnum = 6;
            else if(l == -2771723281433436757L)
                opnum = 7;
            else if(l == -7162442518576115977L)
                opnum = 8;
            else if(l == -2856118408655404442L)
                opnum = 9;
            else if(l == 8755544591406681343L)
                opnum = 10;
            else if(l == 89289196644669971L)
                opnum = 11;
            else if(l == -5556368956933280037L)
                opnum = 12;
            else if(l == -4636354016669051618L)
                opnum = 13;
            else if(l == -5818850343109868696L)
                opnum = 14;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        {
            // For a numbered call, the interface hash must equal interfaceHash. For example, i of
            // 2 with a matching hash also reaches getContextValue, and an i above 14 falls through
            // to the default case.
            if(l != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
            opnum = i;
        }
        // Throws ClassCastException if the dispatched object is not a RemoteWorkflowTaskImpl.
        RemoteWorkflowTaskImpl remoteworkflowtaskimpl = (RemoteWorkflowTaskImpl)remote;
        switch(opnum)
        {
            case 0:
                // Operations without arguments still release the input stream before calling the
                // target, so the input side is finished before any result is written.
                remotecall.releaseInputStream();
                WFSerializableDebugContext wfserializabledebugcontext = remoteworkflowtaskimpl.getContext();
                try
                {
                    // If getContext throws, this line is never reached and the exception leaves
                    // dispatch rather than being written as a result.
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    objectoutput.writeObject(wfserializabledebugcontext);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 1:
                remotecall.releaseInputStream();
                WFWorkflowContextDefinition wfworkflowcontextdefinition = remoteworkflowtaskimpl.getContextDefinition();
                try
                {
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    objectoutput.writeObject(wfworkflowcontextdefinition);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 2:
                int valueindex;
                try
                {
                    ObjectInput objectinput = remotecall.getInputStream();
                    // The index arrives as a primitive int, so the caller must send it with
                    // writeInt. No class is resolved, which is why only IOException is handled
                    // here.
                    valueindex = objectinput.readInt();
                }
                catch(IOException ioexception)
                {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception);
                }
                finally
                {
                    // Released in finally, so a failed read still frees the input before the
                    // exception leaves dispatch.
                    remotecall.releaseInputStream();
                }
                Object values[] = remoteworkflowtaskimpl.getContextValue(valueindex);
                try
                {
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    // The whole array is written as a single object, so the caller reads it back
                    // with one readObject.
                    objectoutput.writeObject(values);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 3:
                int stringindex;
                try
                {
                    ObjectInput objectinput = remotecall.getInputStream();
                    stringindex = objectinput.readInt();
                }
                catch(IOException ioexception)
                {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception);
                }
                finally
                {
                    remotecall.releaseInputStream();
                }
                // Same flow as case 2 but calls getContextValueAsString; the result still travels
                // as an Object array.
                Object stringvalues[] = remoteworkflowtaskimpl.getContextValueAsString(stringindex);
                try
                {
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    objectoutput.writeObject(stringvalues);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 4:
                remotecall.releaseInputStream();
                WFStep wfstep = remoteworkflowtaskimpl.getCurrentStep();
                try
                {
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    // The step is written as an object, so its class must be serializable or
                    // remote for this write to succeed.
                    objectoutput.writeObject(wfstep);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 5:
                remotecall.releaseInputStream();
                long id = remoteworkflowtaskimpl.getID();
                try
                {
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    // The id is written as a primitive with writeLong, so the caller must read it
                    // with readLong rather than readObject.
                    objectoutput.writeLong(id);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 6:
                remotecall.releaseInputStream();
                WFWorkflow wfworkflow = remoteworkflowtaskimpl.getWorkflow();
                try
                {
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    objectoutput.writeObject(wfworkflow);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 7:
                remotecall.releaseInputStream();
                boolean stepped = remoteworkflowtaskimpl.step();
                try
                {
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    // Written as a primitive boolean, matched by a readBoolean on the calling
                    // side.
                    objectoutput.writeBoolean(stepped);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 8:
                remotecall.releaseInputStream();
                WFStep connectionstep = remoteworkflowtaskimpl.stepAndReturnConnection();
                try
                {
                    ObjectOutput objectoutput = remotecall.getResultStream(true);
                    // Same handling as getCurrentStep in case 4: the target is called only after
                    // the input is released, and a WFStep is written back.
                    objectoutput.writeObject(connectionstep);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 9:
                remotecall.releaseInputStream();
                remoteworkflowtaskimpl.stop();
                try
                {
                    // Operations 9 to 13 are void, so the result stream is opened only to signal a
                    // normal return and nothing is written to it.
                    remotecall.getResultStream(true);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 10:
                remotecall.releaseInputStream();
                remoteworkflowtaskimpl.taskAborted();
                try
                {
                    remotecall.getResultStream(true);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 11:
                remotecall.releaseInputStream();
                remoteworkflowtaskimpl.taskEnded();
                try
                {
                    remotecall.getResultStream(true);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 12:
                remotecall.releaseInputStream();
                remoteworkflowtaskimpl.taskStarted();
                try
                {
                    remotecall.getResultStream(true);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 13:
                remotecall.releaseInputStream();
                remoteworkflowtaskimpl.taskStepped();
                try
                {
                    remotecall.getResultStream(true);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling return", ioexception);
                }
                break;

            case 14:
                WFSerializableDebugContext updatedcontext;
                try
                {
                    ObjectInput objectinput = remotecall.getInputStream();
                    // A cast failure throws ClassCastException, which neither handler catches, so
                    // it leaves dispatch unwrapped while the finally block still releases the
                    // input.
                    updatedcontext = (WFSerializableDebugContext)objectinput.readObject();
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
                    remotecall.releaseInputStream();
                }
                // The target is called only after the argument has been fully read and the input
                // released.
                remoteworkflowtaskimpl.updateContext(updatedcontext);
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

    /**
     * Each entry's index is the case number that handles it in dispatch, so inserting or
     * reordering an entry without renumbering the cases misroutes numbered calls.
     */
    private static final Operation operations[] = {
            new Operation("com.cisco.wfframework.obj.WFSerializableDebugContext getContext()"), new Operation("com.cisco.wfframework.obj.WFWorkflowContextDefinition getContextDefinition()"), new Operation("java.lang.Object getContextValue(int)[]"), new Operation("java.lang.Object getContextValueAsString(int)[]"), new Operation("com.cisco.wfframework.obj.WFStep getCurrentStep()"), new Operation("long getID()"), new Operation("com.cisco.wfframework.obj.WFWorkflow getWorkflow()"), new Operation("boolean step()"), new Operation("com.cisco.wfframework.obj.WFStep stepAndReturnConnection()"), new Operation("void stop()"), new Operation("void taskAborted()"), new Operation("void taskEnded()"), 
            new Operation("void taskStarted()"), new Operation("void taskStepped()"), new Operation("void updateContext(com.cisco.wfframework.obj.WFSerializableDebugContext)")
    };
    /**
     * Every numbered call must carry this value, otherwise dispatch throws
     * SkeletonMismatchException before reading any argument.
     */
    private static final long interfaceHash = -5995325342554528597L;

}
