/*
 * Receives remote calls for the trace-control interface on the server side, turns each one into an
 * operation number, reads the call's String arguments, invokes the matching method on a
 * RemoteTraceImpl and writes any result back to the caller. The operations array, the
 * hash-to-number chain and the switch cases all share one numbering, so a change to one must be
 * made to all three. Each case follows the same order: read the arguments, release the input
 * stream, invoke the method, then open the result stream and write the return value, if there is
 * one.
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

/**
 * Holds no instance state; dispatch works only from its parameters and the two static constants.
 */
public final class RemoteTraceImpl_Skel implements Skeleton {
   /**
    * Array index is the operation number used by dispatch: index 0 is disable and index 10 is
    * isEnabled, so a call with opnum 3 reaches dumpThreads.
    */
   private static final Operation[] operations = {new Operation("void disable(java.lang.String, java.lang.String, java.lang.String)"), new Operation("void disableAlarmTrace(java.lang.String, java.lang.String)"), new Operation("void disableAll(java.lang.String)"), new Operation("int dumpThreads()"), new Operation("void enable(java.lang.String, java.lang.String, java.lang.String)"), new Operation("void enableAlarmTrace(java.lang.String, java.lang.String)"), new Operation("void enableAll(java.lang.String)"), new Operation("java.lang.String getFacilityNames()[]"), new Operation("java.lang.String getSubFacilityNames(java.lang.String)[]"), new Operation("boolean isAlarmTraceEnabled(java.lang.String, java.lang.String)"), new Operation("boolean isEnabled(java.lang.String, java.lang.String, java.lang.String)")};
   /**
    * Same value as the literal checked in dispatch for non-negative operation numbers; the two
    * must stay equal.
    */
   private static final long interfaceHash = 4851726475092059921L;

   /**
    * The remote object must be a RemoteTraceImpl or the cast below fails. Exceptions thrown by the
    * invoked method are outside the try blocks, so they leave dispatch unwrapped before any result
    * stream is opened.
    */
   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      // A negative operation number means the call is identified by its method hash
      if(opnum < 0) {
         // Each constant maps to one slot of the operations array; for example, opnum -1 with the
         // first constant is treated as operation 0, disable.
         if(hash == -3825800365545775484L) {
            opnum = 0;
         } else if(hash == -3767961595963098357L) {
            opnum = 1;
         } else if(hash == -6707029967925500751L) {
            opnum = 2;
         } else if(hash == 1449101176135630310L) {
            opnum = 3;
         } else if(hash == -653228263303669976L) {
            opnum = 4;
         } else if(hash == -4471722399402572754L) {
            opnum = 5;
         } else if(hash == -1454047349961738413L) {
            opnum = 6;
         } else if(hash == -3901540310087327375L) {
            opnum = 7;
         } else if(hash == 7733993263161249788L) {
            opnum = 8;
         } else if(hash == 8638086169949570416L) {
            opnum = 9;
         } else {
            // A hash that matches none of the eleven constants is rejected here, before any
            // argument is read.
            if(hash != -8388940484208983901L) {
               throw new UnmarshalException("invalid method hash");
            }

            opnum = 10;
         }
      } else if(hash != 4851726475092059921L) {
         throw new SkeletonMismatchException("interface hash mismatch");
      }

      // Every case below calls methods on this one target object.
      RemoteTraceImpl impl = (RemoteTraceImpl)remote;
      switch(opnum) {
      case 0:
         // These locals are declared in case 0 but stay in scope for all later cases, which reuse
         // them; every case assigns them before use.
         String first;
         String second;
         String third;
         try {
            // Arguments are read in declared parameter order; an object that is not a String
            // raises ClassCastException, which neither catch clause wraps.
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
            second = (String)in.readObject();
            third = (String)in.readObject();
         } catch (IOException e) {
            // Both reading failures become the same UnmarshalException, with the cause kept.
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            // The finally block releases the input stream on success and on every failure, so the
            // method below only runs after its arguments have been fully consumed.
            call.releaseInputStream();
         }

         impl.disable(first, second, third);

         try {
            // Opening the result stream with true and writing nothing is how a successful void
            // return is reported.
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      // Two-argument form; only first and second are assigned and passed.
      case 1:
         try {
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
            second = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         impl.disableAlarmTrace(first, second);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      // One-argument form; disableAll receives only first.
      case 2:
         try {
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         impl.disableAll(first);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 3:
         // Takes no arguments, so the input stream is released without being read.
         call.releaseInputStream();
         int threadCount = impl.dumpThreads();

         try {
            // The count goes out as a primitive int, matching the declared int return type.
            call.getResultStream(true).writeInt(threadCount);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 4:
         try {
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
            second = (String)in.readObject();
            third = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // Same three-argument pattern as disable, calling enable instead.
         impl.enable(first, second, third);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 5:
         try {
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
            second = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         impl.enableAlarmTrace(first, second);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 6:
         try {
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // Mirrors case 2, calling enableAll.
         impl.enableAll(first);

         try {
            call.getResultStream(true);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 7:
         call.releaseInputStream();
         String[] facilityNames = impl.getFacilityNames();

         try {
            // The String array is written as one object; a null array is written as null.
            call.getResultStream(true).writeObject(facilityNames);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 8:
         try {
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // The single facility argument decides which sub-facility names are returned.
         String[] subFacilityNames = impl.getSubFacilityNames(first);

         try {
            call.getResultStream(true).writeObject(subFacilityNames);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 9:
         try {
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
            second = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         boolean alarmTraceEnabled = impl.isAlarmTraceEnabled(first, second);

         try {
            // Written as a primitive boolean, matching the declared boolean return.
            call.getResultStream(true).writeBoolean(alarmTraceEnabled);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      case 10:
         try {
            ObjectInput in = call.getInputStream();
            first = (String)in.readObject();
            second = (String)in.readObject();
            third = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } finally {
            call.releaseInputStream();
         }

         // Takes the same three arguments as enable and disable and reports their current state.
         boolean enabled = impl.isEnabled(first, second, third);

         try {
            call.getResultStream(true).writeBoolean(enabled);
            return;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      default:
         // Reached by any non-negative opnum above 10 that passed the interface-hash check.
         throw new UnmarshalException("invalid method number");
      }
   }

   public Operation[] getOperations() {
      // Returns a copy so callers cannot replace or reorder entries in the shared static array;
      // the Operation objects themselves are shared.
      return operations.clone();
   }
}
