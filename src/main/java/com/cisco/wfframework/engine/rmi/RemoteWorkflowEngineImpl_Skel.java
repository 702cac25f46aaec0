/*
 * Receives remote calls for the workflow engine on the server side, resolves each one to an
 * operation number and runs the matching method on a RemoteWorkflowEngineImpl. Five operations
 * take no arguments and return an object, shutDown takes none and returns nothing, and startTask
 * reads two serialized objects. The operations array order, the hash chain and the switch cases
 * share one numbering and must change together.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.wfframework.obj.StartWorkflowable;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteReport;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;
import com.cisco.wfframework.remote.engine.RemoteTrace;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteWorkflowEngineImpl_Skel implements Skeleton {
   /**
    * Index is the operation number: 0 is getDescription, 5 is shutDown and 6 is startTask.
    */
   private static final Operation[] operations = {new Operation("java.lang.String getDescription()"), new Operation("com.cisco.wfframework.remote.engine.RemoteDebug getRemoteDebugInterface()"), new Operation("com.cisco.wfframework.remote.engine.RemoteReport getRemoteReportInterface()"), new Operation("com.cisco.wfframework.remote.engine.RemoteSubsystemState getRemoteSubsystemStateInterface()"), new Operation("com.cisco.wfframework.remote.engine.RemoteTrace getRemoteTraceInterface()"), new Operation("void shutDown()"), new Operation("void startTask(com.cisco.wfframework.obj.StartWorkflowable, com.cisco.wfframework.obj.WFWorkflow)")};
   /**
    * Must equal the literal compared in dispatch when opnum is non-negative.
    */
   private static final long interfaceHash = -4021763107682594792L;

   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      // A negative operation number means the call is identified by its method hash
      if(opnum < 0) {
         // Each constant selects one slot of the operations array; an unmatched hash is rejected
         // before any arguments are read.
         if(hash == 6422245352532609268L) {
            opnum = 0;
         } else if(hash == 7603008883197798772L) {
            opnum = 1;
         } else if(hash == -7827365554489328356L) {
            opnum = 2;
         } else if(hash == -6314773140352942390L) {
            opnum = 3;
         } else if(hash == -5726252233356751944L) {
            opnum = 4;
         } else if(hash == 8641904352811051448L) {
            opnum = 5;
         } else {
            if(hash != -1574249628085179459L) {
               throw new UnmarshalException("invalid method hash");
            }

            opnum = 6;
         }
      } else if(hash != -4021763107682594792L) {
         throw new SkeletonMismatchException("interface hash mismatch");
      }

      // The remote object must be a RemoteWorkflowEngineImpl, or this cast throws.
      RemoteWorkflowEngineImpl impl = (RemoteWorkflowEngineImpl)remote;
      switch(opnum) {
      case 0:
         // No arguments, so the input stream is released without being read.
         call.releaseInputStream();
         String description = impl.getDescription();

         try {
            call.getResultStream(true).writeObject(description);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 1:
         call.releaseInputStream();
         RemoteDebug remoteDebug = impl.getRemoteDebugInterface();

         try {
            // The returned debug interface is passed to writeObject like any other return value.
            call.getResultStream(true).writeObject(remoteDebug);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 2:
         call.releaseInputStream();
         RemoteReport remoteReport = impl.getRemoteReportInterface();

         try {
            call.getResultStream(true).writeObject(remoteReport);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 3:
         call.releaseInputStream();
         RemoteSubsystemState remoteSubsystemState = impl.getRemoteSubsystemStateInterface();

         try {
            call.getResultStream(true).writeObject(remoteSubsystemState);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 4:
         call.releaseInputStream();
         RemoteTrace remoteTrace = impl.getRemoteTraceInterface();

         try {
            call.getResultStream(true).writeObject(remoteTrace);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 5:
         call.releaseInputStream();
         // The caller sees a normal return only after shutDown itself has returned; an exception
         // from it propagates before the result stream is opened.
         impl.shutDown();

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 6:
         // Declared outside the try so they can be used after the finally block.
         StartWorkflowable workflowable;
         WFWorkflow workflow;
         try {
            ObjectInput in = call.getInputStream();
            // Read in parameter order; both classes must resolve on this side, or the
            // ClassNotFoundException is wrapped below.
            workflowable = (StartWorkflowable)in.readObject();
            workflow = (WFWorkflow)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            // Released on every outcome, before startTask runs.
            call.releaseInputStream();
         }

         impl.startTask(workflowable, workflow);

         try {
            // An empty result stream with true reports a successful void return.
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      default:
         // Reached by a non-negative opnum above 6 that passed the hash check.
         throw new UnmarshalException("invalid method number");
      }
   }

   public Operation[] getOperations() {
      // A copy, so the shared static array cannot be changed through the return value.
      return operations.clone();
   }
}
