/*
 * Unpacks incoming RMI calls for RemoteRsrcMgrImpl and invokes the matching method. dispatch first
 * settles the operation index: a negative opnum is replaced by an index looked up from the
 * per-method hash, while a given index must come with the interface hash. It then reads that
 * method's argument from the call's input stream, releases the stream, calls the implementation
 * and opens a normal result stream. The operations array lists the methods in index order.
 * acceptOnly narrows object deserialization to the one expected parameter class for the two
 * methods that take object arguments.
 */
package com.cisco.wf.subsystems.rmcm;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteRsrcMgrImpl_Skel implements Skeleton {
   /**
    * The index in this array is the operation number dispatch switches on, so reordering it would
    * route calls to the wrong methods.
    */
   private static final java.rmi.server.Operation[] operations = {
      new java.rmi.server.Operation("void addEsd(int)"),
      new java.rmi.server.Operation("void deleteEsd(int)"),
      new java.rmi.server.Operation("void reloadRsrcMgrWf()"),
      new java.rmi.server.Operation("void updateEsd(int)"),
      new java.rmi.server.Operation("void updateEsds(int[])"),
      new java.rmi.server.Operation("void updateRsrc(java.lang.String)")
   };
   
   /**
    * The hash expected with calls that send an operation number; any other value makes dispatch
    * throw SkeletonMismatchException.
    */
   private static final long interfaceHash = 484363858728831376L;
   
   public Operation[] getOperations() {
      // Returns a copy so callers cannot replace entries in the shared array.
      return operations.clone();
   }
   
   // limits the classes read from the argument stream to the declared parameter type
   private static void acceptOnly(ObjectInput in, final Class<?> type) {
      // Only an ObjectInputStream supports filters, so any other ObjectInput is left unfiltered.
      if (!(in instanceof ObjectInputStream))
         return;
      ObjectInputStream ois = (ObjectInputStream)in;
      final ObjectInputFilter current = ois.getObjectInputFilter();
      try {
         // The new filter rejects any class other than type. For type itself, and for checks that
         // carry no class, it defers to the stream's previous filter, or answers UNDECIDED when
         // there was none.
         ois.setObjectInputFilter(info -> {
            Class<?> c = info.serialClass();
            if (c != null && c != type)
               return ObjectInputFilter.Status.REJECTED;
            return current != null ? current.checkInput(info) : ObjectInputFilter.Status.UNDECIDED;
         });
      }
      catch(IllegalStateException e) {
         // the stream already has its own filter in place
      }
   }
   
   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      // a negative operation number means the method is identified by its hash
      if(opnum < 0) {
         // This mapping from hash to index must match the order of the operations array; an
         // unknown hash is rejected before any argument is read.
         if(hash == -4112071428992966304L)
            opnum = 0;
         else if(hash == 2860181735514770050L)
            opnum = 1;
         else if(hash == 5303929174468312057L)
            opnum = 2;
         else if(hash == -1297029052198085087L)
            opnum = 3;
         else if(hash == 6764651289307681899L)
            opnum = 4;
         else if(hash == 4041460529673291859L)
            opnum = 5;
         else
            throw new UnmarshalException("invalid method hash");
      }
      else if(hash != 484363858728831376L)
         throw new SkeletonMismatchException("interface hash mismatch");
      // A remote object of any other class makes this cast throw ClassCastException.
      RemoteRsrcMgrImpl impl = (RemoteRsrcMgrImpl)remote;
      switch(opnum) {
      case 0:
         int addId;
         try {
            ObjectInput in = call.getInputStream();
            // A primitive int is read directly, with no object deserialization, so no class filter
            // is needed.
            addId = in.readInt();
         }
         catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }
         finally {
            // The input stream is released in finally, before the implementation runs, whether or
            // not reading succeeded.
            call.releaseInputStream();
         }
         // A RemoteException from the implementation passes out of dispatch unchanged; only a
         // normal return reaches getResultStream.
         impl.addEsd(addId);
         try {
            // true marks a normal return; the methods are void, so nothing is written to the
            // stream.
            call.getResultStream(true);
         }
         catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 1:
         int deleteId;
         try {
            ObjectInput in = call.getInputStream();
            deleteId = in.readInt();
         }
         catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }
         finally {
            call.releaseInputStream();
         }
         impl.deleteEsd(deleteId);
         try {
            call.getResultStream(true);
         }
         catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 2:
         // reloadRsrcMgrWf takes no arguments, but the input stream is still released before the
         // call.
         call.releaseInputStream();
         impl.reloadRsrcMgrWf();
         try {
            call.getResultStream(true);
         }
         catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 3:
         int updateId;
         try {
            ObjectInput in = call.getInputStream();
            updateId = in.readInt();
         }
         catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }
         finally {
            call.releaseInputStream();
         }
         impl.updateEsd(updateId);
         try {
            call.getResultStream(true);
         }
         catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 4:
         int ids[];
         try {
            ObjectInput in = call.getInputStream();
            // The filter is installed before readObject, so only int[] is accepted for this
            // argument.
            acceptOnly(in, int[].class);
            ids = (int[])in.readObject();
         }
         catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }
         catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }
         finally {
            call.releaseInputStream();
         }
         impl.updateEsds(ids);
         try {
            call.getResultStream(true);
         }
         catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      case 5:
         String resourceId;
         try {
            ObjectInput in = call.getInputStream();
            // Same narrowing for the resource id: only String is accepted.
            acceptOnly(in, String.class);
            resourceId = (String)in.readObject();
         }
         catch(IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }
         catch(ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }
         finally {
            call.releaseInputStream();
         }
         impl.updateRsrc(resourceId);
         try {
            call.getResultStream(true);
         }
         catch(IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
         break;

      default:
         // An operation number outside 0 to 5 is refused.
         throw new UnmarshalException("invalid method number");
      }
   }
}
