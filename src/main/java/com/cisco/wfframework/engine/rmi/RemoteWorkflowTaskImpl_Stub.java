/*
 * Client-side proxy that forwards each RemoteWorkflowTask call over Java RMI to a remote task
 * object and returns the result. When the class loads, the static initializer checks RemoteRef for
 * the reflective invoke(Remote, Method, Object[], long) and caches one Method per interface
 * method. The shared useNewInvoke flag then picks the path for every call: either one reflective
 * invoke, or the stream protocol of newCall, write arguments, invoke, read the result, done. Both
 * paths name a method by a fixed position in the operations table or by a fixed long, so these
 * must stay in step with the remote side. Exceptions are narrowed so callers see only runtime,
 * remote or declared exceptions.
 */
package com.cisco.wfframework.engine.rmi;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfframework.obj.WFSerializableDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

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

/**
 * Final, and holds no state apart from the inherited ref. Every method body follows one pattern
 * and differs only in operation index, method hash, argument marshalling and how the return value
 * is read.
 */
public final class RemoteWorkflowTaskImpl_Stub extends RemoteStub
  implements RemoteWorkflowTask, Remote
{
  /**
   * Signature strings in the order the stream path indexes them. The int passed to newCall is the
   * array position, so getContext is 0, getID is 5 and updateContext is 14. Reordering or
   * inserting an entry shifts every later index and calls the wrong remote method.
   */
  private static final Operation[] operations = { new Operation("com.cisco.wfframework.obj.WFSerializableDebugContext getContext()"), new Operation("com.cisco.wfframework.obj.WFWorkflowContextDefinition getContextDefinition()"), new Operation("java.lang.Object getContextValue(int)[]"), new Operation("java.lang.Object getContextValueAsString(int)[]"), new Operation("com.cisco.wfframework.obj.WFStep getCurrentStep()"), new Operation("long getID()"), new Operation("com.cisco.wfframework.obj.WFWorkflow getWorkflow()"), new Operation("boolean step()"), new Operation("com.cisco.wfframework.obj.WFStep stepAndReturnConnection()"), new Operation("void stop()"), new Operation("void taskAborted()"), new Operation("void taskEnded()"), new Operation("void taskStarted()"), new Operation("void taskStepped()"), new Operation("void updateContext(com.cisco.wfframework.obj.WFSerializableDebugContext)") };

  /**
   * Each newCall below writes this same value out as a literal instead of reading this field, so
   * changing it here alone changes nothing on the wire.
   */
  private static final long interfaceHash = -5995325342554528597L;
  private static final long serialVersionUID = 2L;
  /**
   * Set only by the static initializer. It is true only if the reflective invoke exists and all
   * fifteen Method lookups succeed, otherwise false.
   */
  private static boolean useNewInvoke;
  /**
   * Filled by the static initializer and read only on the reflective path. They stay null when
   * useNewInvoke is false, and that path is not taken then.
   */
  private static Method $method_getContext_0;
  private static Method $method_getContextDefinition_1;
  private static Method $method_getContextValue_2;
  private static Method $method_getContextValueAsString_3;
  private static Method $method_getCurrentStep_4;
  private static Method $method_getID_5;
  private static Method $method_getWorkflow_6;
  private static Method $method_step_7;
  private static Method $method_stepAndReturnConnection_8;
  private static Method $method_stop_9;
  private static Method $method_taskAborted_10;
  private static Method $method_taskEnded_11;
  private static Method $method_taskStarted_12;
  private static Method $method_taskStepped_13;
  private static Method $method_updateContext_14;
  /**
   * Lazily cached Class objects. Each use in the static initializer assigns the field on first
   * need, so each class is looked up by name only once.
   */
  static Class class$java$rmi$server$RemoteRef;
  static Class class$java$rmi$Remote;
  static Class class$java$lang$reflect$Method;
  static Class array$Ljava$lang$Object;
  static Class class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask;
  static Class class$com$cisco$wfframework$obj$WFSerializableDebugContext;

  /**
   * Leaves the inherited remote reference unset. Every call below goes through ref, so a stub made
   * this way needs a reference before use.
   */
  public RemoteWorkflowTaskImpl_Stub()
  {
  }

  /**
   * The given reference carries all calls and nothing else is stored, so two stubs sharing a
   * reference reach the same remote object.
   */
  public RemoteWorkflowTaskImpl_Stub(RemoteRef remoteRef) {
    super(remoteRef);
  }

  /**
   * Turns the checked ClassNotFoundException into an error, so the lookups in the static
   * initializer can be written as plain expressions. A missing class then fails class
   * initialization instead of being handled.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()); }
  }

  /**
   * Returns the remote context. On the reflective path the result object is cast directly; on the
   * stream path it is deserialized from the reply. A null written by the server arrives as null.
   */
  public WFSerializableDebugContext getContext()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        Object result = this.ref.invoke(this, $method_getContext_0, null, 3442694264169566962L);

        return ((WFSerializableDebugContext)result);
      }
      // Operation 0 matches getContext in the operations table. The long is the interface value
      // the remote side checks.
      RemoteCall call = this.ref.newCall(this, operations, 0, -5995325342554528597L);

      // Sends the request and blocks until the reply stream can be read.
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        // If the reply has the wrong type, the ClassCastException is a RuntimeException and passes
        // straight through the outer catch.
        return ((WFSerializableDebugContext)in.readObject());
      } catch (IOException e) {
        // Stream failures while reading, and classes unknown on this side, are both wrapped as
        // UnmarshalException. That is a RemoteException, so callers handle it like a network
        // failure.
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        // Runs after the read whether it succeeded or threw, and releases the call's connection.
        // The return value is already computed by then.
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      // Runtime and remote exceptions are rethrown unchanged. Any other checked exception cannot
      // be declared by the signature, so it is wrapped in UnexpectedException and the method still
      // throws only RemoteException.
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Same pattern as getContext, using operation 1 and its own method hash, and returns the context
   * definition.
   */
  public WFWorkflowContextDefinition getContextDefinition()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        Object result = this.ref.invoke(this, $method_getContextDefinition_1, null, -7293577492724174918L);

        return ((WFWorkflowContextDefinition)result);
      }
      RemoteCall call = this.ref.newCall(this, operations, 1, -5995325342554528597L);

      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return ((WFWorkflowContextDefinition)in.readObject());
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Fetches the value at one context position. The primitive index is boxed for the reflective
   * path and written as a raw int on the stream path.
   */
  public Object[] getContextValue(int index)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        // The argument array has one element, matching the single int parameter of the cached
        // Method. For example, index 3 travels as Integer 3 and the server unboxes it.
        Object result = this.ref.invoke(this, $method_getContextValue_2, new Object[] { new Integer(index) }, 1820391535987832874L);

        return ((Object[])result);
      }
      RemoteCall call = this.ref.newCall(this, operations, 2, -5995325342554528597L);

      try
      {
        ObjectOutput out = call.getOutputStream();
        // Arguments go onto the call's output stream between newCall and invoke, because invoke is
        // the step that sends the request.
        out.writeInt(index);
      } catch (IOException e) {
        // A write failure happens before any request is sent, so it is reported as
        // MarshalException rather than UnmarshalException.
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        // Element types of the returned array are not checked here; only the array cast can fail.
        return ((Object[])in.readObject());
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Mirrors getContextValue with operation 3 and its own hash. The reply is still cast to Object[]
   * whatever the elements hold.
   */
  public Object[] getContextValueAsString(int index) throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        Object result = this.ref.invoke(this, $method_getContextValueAsString_3, new Object[] { new Integer(index) }, -3619673630893571232L);

        return ((Object[])result);
      }
      RemoteCall call = this.ref.newCall(this, operations, 3, -5995325342554528597L);

      try
      {
        ObjectOutput out = call.getOutputStream();
        out.writeInt(index);
      }
      catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return ((Object[])in.readObject());
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 4; returns the remote task's current step as deserialized on this side.
   */
  public WFStep getCurrentStep()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        Object result = this.ref.invoke(this, $method_getCurrentStep_4, null, 8148823151861285687L);

        return ((WFStep)result);
      }
      RemoteCall call = this.ref.newCall(this, operations, 4, -5995325342554528597L);

      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return ((WFStep)in.readObject());
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Returns a primitive long, so neither path hands a null to the caller.
   */
  public long getID()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        Object result = this.ref.invoke(this, $method_getID_5, null, 8065748172467307201L);

        // The reflective path returns primitives boxed, so the result is unboxed from Long.
        return ((Long)result).longValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 5, -5995325342554528597L);

      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        // A primitive is read with readLong, so there is no ClassNotFoundException case and only
        // IOException is mapped.
        return in.readLong();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 6; fetches the workflow object from the remote task.
   */
  public WFWorkflow getWorkflow()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        Object result = this.ref.invoke(this, $method_getWorkflow_6, null, -7306389795432311806L);

        return ((WFWorkflow)result);
      }
      RemoteCall call = this.ref.newCall(this, operations, 6, -5995325342554528597L);

      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return ((WFWorkflow)in.readObject());
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 7; returns the server's boolean. WFRuntimeException is the one application exception
   * passed on unchanged.
   */
  public boolean step()
    throws WFRuntimeException, RemoteException
  {
    try
    {
      if (useNewInvoke) {
        Object result = this.ref.invoke(this, $method_step_7, null, -2771723281433436757L);

        // The Boolean result is unboxed, just as getID unboxes Long.
        return ((Boolean)result).booleanValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 7, -5995325342554528597L);

      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return in.readBoolean();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (WFRuntimeException e) {
      // This catch comes before the generic Exception catch, so a WFRuntimeException is rethrown
      // as itself instead of being wrapped in UnexpectedException.
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 8; returns the resulting WFStep, with the same WFRuntimeException pass-through as
   * step.
   */
  public WFStep stepAndReturnConnection()
    throws WFRuntimeException, RemoteException
  {
    try
    {
      if (useNewInvoke) {
        Object result = this.ref.invoke(this, $method_stepAndReturnConnection_8, null, -7162442518576115977L);

        return ((WFStep)result);
      }
      RemoteCall call = this.ref.newCall(this, operations, 8, -5995325342554528597L);

      this.ref.invoke(call);
      try {
        ObjectInput in = call.getInputStream();
        return ((WFStep)in.readObject());
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (WFRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 9. Void calls read no reply, so done follows invoke directly, with no result stream
   * or finally block.
   */
  public void stop()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        // The reflective invoke's return value is ignored, since there is nothing to deliver.
        this.ref.invoke(this, $method_stop_9, null, -2856118408655404442L);
      }
      else {
        RemoteCall call = this.ref.newCall(this, operations, 9, -5995325342554528597L);

        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 10, with no arguments and no result.
   */
  public void taskAborted()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_taskAborted_10, null, 8755544591406681343L);
      }
      else {
        RemoteCall call = this.ref.newCall(this, operations, 10, -5995325342554528597L);

        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 11, with no arguments and no result; it differs from stop only in index and hash.
   */
  public void taskEnded()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_taskEnded_11, null, 89289196644669971L);
      }
      else {
        RemoteCall call = this.ref.newCall(this, operations, 11, -5995325342554528597L);

        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 12, with the same shape as taskEnded.
   */
  public void taskStarted()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_taskStarted_12, null, -5556368956933280037L);
      }
      else {
        RemoteCall call = this.ref.newCall(this, operations, 12, -5995325342554528597L);

        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 13, again the same shape. The void no-argument calls can only be told apart by their
   * index and hash.
   */
  public void taskStepped()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_taskStepped_13, null, -4636354016669051618L);
      }
      else {
        RemoteCall call = this.ref.newCall(this, operations, 13, -5995325342554528597L);

        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 14, the only method here whose argument is an object rather than a primitive, so the
   * argument is serialized whole.
   */
  public void updateContext(WFSerializableDebugContext context)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        // The context goes into the argument array as it is; a null context travels as a null
        // element.
        this.ref.invoke(this, $method_updateContext_14, new Object[] { context }, -5818850343109868696L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 14, -5995325342554528597L);

        try
        {
          ObjectOutput out = call.getOutputStream();
          // writeObject serializes the whole object graph reachable from context, and a null
          // writes a null reference. A member that cannot be serialized shows up here as an
          // IOException, which becomes MarshalException.
          out.writeObject(context);
        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  // Uses the reflective RemoteRef.invoke(Remote, Method, Object[], long) when available,
  // otherwise falls back to the operation-table call protocol.
  static
  {
    try
    {
      // Resolves RemoteRef through the cached field, because the check below needs its Class to
      // look up the method.
      Class remoteRefClass = class$java$rmi$server$RemoteRef != null ? class$java$rmi$server$RemoteRef : (class$java$rmi$server$RemoteRef = classForName("java.rmi.server.RemoteRef"));

      // The returned Method is discarded; only whether getMethod throws NoSuchMethodException
      // matters. The parameter list is Remote, Method, Object[] and primitive long, the same shape
      // the reflective calls above use.
      remoteRefClass.getMethod("invoke", new Class[] { class$java$rmi$Remote != null ? class$java$rmi$Remote : (class$java$rmi$Remote = classForName("java.rmi.Remote")), class$java$lang$reflect$Method != null ? class$java$lang$reflect$Method : (class$java$lang$reflect$Method = classForName("java.lang.reflect.Method")), array$Ljava$lang$Object != null ? array$Ljava$lang$Object : (array$Ljava$lang$Object = classForName("[Ljava.lang.Object;")), Long.TYPE });

      // Set before the lookups. If any later getMethod throws NoSuchMethodException, control goes
      // to the catch and the flag returns to false, so the reflective path is used only when every
      // Method is in place.
      useNewInvoke = true;
      // Each lookup uses the interface, not this class, with parameter types matching the declared
      // signature. A renamed interface method makes this throw and switches the stub to the stream
      // path.
      $method_getContext_0 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getContext", new Class[0]);

      $method_getContextDefinition_1 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getContextDefinition", new Class[0]);

      // Integer.TYPE is the primitive int class, so this finds getContextValue(int), not a method
      // taking Integer.
      $method_getContextValue_2 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getContextValue", new Class[] { Integer.TYPE });

      $method_getContextValueAsString_3 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getContextValueAsString", new Class[] { Integer.TYPE });

      $method_getCurrentStep_4 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getCurrentStep", new Class[0]);

      $method_getID_5 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getID", new Class[0]);

      $method_getWorkflow_6 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("getWorkflow", new Class[0]);

      $method_step_7 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("step", new Class[0]);

      $method_stepAndReturnConnection_8 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("stepAndReturnConnection", new Class[0]);

      $method_stop_9 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("stop", new Class[0]);

      $method_taskAborted_10 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskAborted", new Class[0]);

      $method_taskEnded_11 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskEnded", new Class[0]);

      $method_taskStarted_12 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskStarted", new Class[0]);

      $method_taskStepped_13 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("taskStepped", new Class[0]);

      // The parameter class is resolved by name through classForName. If that class is missing,
      // the result is NoClassDefFoundError, which the catch below does not handle.
      $method_updateContext_14 = (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask != null ? class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask : (class$com$cisco$wfframework$remote$engine$RemoteWorkflowTask = classForName("com.cisco.wfframework.remote.engine.RemoteWorkflowTask"))).getMethod("updateContext", new Class[] { class$com$cisco$wfframework$obj$WFSerializableDebugContext != null ? class$com$cisco$wfframework$obj$WFSerializableDebugContext : (class$com$cisco$wfframework$obj$WFSerializableDebugContext = classForName("com.cisco.wfframework.obj.WFSerializableDebugContext")) });
    }
    catch (NoSuchMethodException e)
    {
      // Only NoSuchMethodException is caught. Errors from classForName propagate and fail loading
      // of the stub class.
      useNewInvoke = false;
    }
  }
}
