/*
 * Forwards each call on the RMIApplicationManager interface to a remote object through the
 * RemoteRef held in the inherited ref field. A static initializer picks one of two calling paths,
 * once per class load. If RemoteRef offers invoke(Remote, Method, Object[], long), each method
 * passes a reflective Method, an argument array and a per-method hash to that call. Otherwise it
 * opens a RemoteCall by index into the operations table, writes the arguments itself, and then
 * invokes and completes the call. Every method rethrows runtime, remote and its declared checked
 * exceptions unchanged and wraps any other checked exception in UnexpectedException.
 */
package com.cisco.app.remote.rmi;

import com.cisco.app.ApplicationCfg;
import com.cisco.wfapi.WFException;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

// Client-side RMI stub that forwards RMIApplicationManager calls through the remote reference.

public final class RMIApplicationManagerImpl_Stub
    extends RemoteStub
    implements RMIApplicationManager, Remote
{
    /**
     * Operation descriptors used only by the stream-based path. Each method passes its position in
     * this array to newCall, so the order must match the indices 0 to 10 used below; for example,
     * invoke(String, Map, long) passes 1 and reaches the second entry.
     */
    private static final Operation[] operations = {
	new Operation("void invoke(java.lang.String, java.util.Map)"),
	new Operation("void invoke(java.lang.String, java.util.Map, long)"),
	new Operation("void invoke(java.lang.String, java.util.Map, long, boolean)"),
	new Operation("void invoke(java.lang.String, java.util.Map, boolean)"),
	new Operation("void invokeDefault(java.lang.String, java.util.Map)"),
	new Operation("void invokeDefault(java.lang.String, java.util.Map, boolean)"),
	new Operation("void reload(com.cisco.app.ApplicationCfg)"),
	new Operation("void reload(java.lang.String)"),
	new Operation("void reloadAll()"),
	new Operation("void reloadAll(java.lang.String)"),
	new Operation("void unload(java.lang.String)")
    };
    
    /**
     * Sent with every stream-based newCall alongside the operation index. The method-based path
     * never uses it and sends a per-method hash instead.
     */
    private static final long interfaceHash = 1201579736275711598L;
    
    /**
     * Fixes the serialized form's version, so a stub written by one build can be read by another
     * build that has the same value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set by the static initializer. It is true only when the RemoteRef probe and every Method
     * lookup below succeeded, and false otherwise. When it is false the Method fields may be
     * partly filled, but no method reads them.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles on the RemoteApplicationManager methods, one per operations entry with
     * the same suffix number. They are passed to ref.invoke on the method-based path.
     */
    private static java.lang.reflect.Method $method_invoke_0;
    private static java.lang.reflect.Method $method_invoke_1;
    private static java.lang.reflect.Method $method_invoke_2;
    private static java.lang.reflect.Method $method_invoke_3;
    private static java.lang.reflect.Method $method_invokeDefault_4;
    private static java.lang.reflect.Method $method_invokeDefault_5;
    private static java.lang.reflect.Method $method_reload_6;
    private static java.lang.reflect.Method $method_reload_7;
    private static java.lang.reflect.Method $method_reloadAll_8;
    private static java.lang.reflect.Method $method_reloadAll_9;
    private static java.lang.reflect.Method $method_unload_10;
    /**
     * Class caches filled on first use. Each reference in the static initializer loads the class
     * only while its field is still null, so a type that appears in several signatures is loaded
     * once.
     */
    static java.lang.Class mapClass, stringClass, applicationCfgClass, methodClass;
    static java.lang.Class remoteApplicationManagerClass, objectArrayClass;
    static java.lang.Class remoteClass, remoteRefClass;
    
    static {
	// One try covers the probe and all eleven lookups, so a NoSuchMethodException at any point
	// leaves the stub on the stream-based path.
	try {
	    // Method-based invocation is used only if RemoteRef offers invoke(Remote, Method, Object[], long).
	    (((remoteRefClass != null) ? remoteRefClass :
	      (remoteRefClass = loadClass("java.rmi.server.RemoteRef")))
	     ).getMethod(
	       "invoke",
	       new java.lang.Class[] {
		   ((remoteClass != null) ? remoteClass :
		     (remoteClass = loadClass("java.rmi.Remote"))),
		   ((methodClass != null) ? methodClass :
		     (methodClass = loadClass("java.lang.reflect.Method"))),
		   ((objectArrayClass != null) ? objectArrayClass :
		     (objectArrayClass = loadClass("[Ljava.lang.Object;"))),
		   long.class});
	    // Reached only if the probe found the method; otherwise getMethod throws and control jumps
	    // straight to the catch.
	    useNewInvoke = true;
	    // The lookups run on RemoteApplicationManager, not on RMIApplicationManager. If any of
	    // them fails after the flag was set here, the catch resets the flag to false.
	    $method_invoke_0 = (((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     ).getMethod(
	       "invoke",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String"))),
		   ((mapClass != null) ? mapClass :
		     (mapClass = loadClass("java.util.Map")))});
	    $method_invoke_1 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "invoke",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String"))),
		   ((mapClass != null) ? mapClass :
		     (mapClass = loadClass("java.util.Map"))),
		   long.class});
	    $method_invoke_2 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "invoke",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String"))),
		   ((mapClass != null) ? mapClass :
		     (mapClass = loadClass("java.util.Map"))),
		   long.class,
		   boolean.class});
	    $method_invoke_3 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "invoke",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String"))),
		   ((mapClass != null) ? mapClass :
		     (mapClass = loadClass("java.util.Map"))),
		   boolean.class});
	    $method_invokeDefault_4 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "invokeDefault",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String"))),
		   ((mapClass != null) ? mapClass :
		     (mapClass = loadClass("java.util.Map")))});
	    $method_invokeDefault_5 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "invokeDefault",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String"))),
		   ((mapClass != null) ? mapClass :
		     (mapClass = loadClass("java.util.Map"))),
		   boolean.class});
	    $method_reload_6 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "reload",
	       new java.lang.Class[] {
		   ((applicationCfgClass != null) ? applicationCfgClass :
		     (applicationCfgClass = loadClass("com.cisco.app.ApplicationCfg")))});
	    $method_reload_7 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "reload",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String")))});
	    // An empty parameter array selects the no-argument reloadAll, not the overload taking a
	    // String.
	    $method_reloadAll_8 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "reloadAll",
	       new java.lang.Class[] {});
	    $method_reloadAll_9 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "reloadAll",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String")))});
	    $method_unload_10 = ((remoteApplicationManagerClass != null) ? remoteApplicationManagerClass :
	      (remoteApplicationManagerClass = loadClass("com.cisco.app.remote.RemoteApplicationManager")))
	     .getMethod(
	       "unload",
	       new java.lang.Class[] {
		   ((stringClass != null) ? stringClass :
		     (stringClass = loadClass("java.lang.String")))});
	} catch (java.lang.NoSuchMethodException e) {
	    // Stream-based fallback: every method then builds a RemoteCall from the operations table
	    // and the interface hash.
	    useNewInvoke = false;
	}
    }
    
    public RMIApplicationManagerImpl_Stub() {}
    
    /**
     * All calls go through this reference. A stub made with the no-argument constructor has a null
     * ref until one is restored, as RemoteObject does when a stub is deserialized.
     */
    public RMIApplicationManagerImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error. The initializer's
     * NoSuchMethodException catch does not catch it, so a missing class makes class initialization
     * fail instead of falling back.
     */
    static java.lang.Class loadClass(java.lang.String name) {
	try {
	    return (Class.forName(name));
	} catch (java.lang.ClassNotFoundException e) {
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }
    
    public void invoke(String $param_String_1, Map $param_Map_2)
	throws WFException, InterruptedException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Arguments go in declaration order. The final long is this method's own hash, which tells
		// the remote side which method is being called.
		ref.invoke(this, $method_invoke_0,
			   new java.lang.Object[] {
			       $param_String_1, $param_Map_2
			   },
			   9150041941083462420L);
		// Returning here skips the stream-based code below, so each call uses exactly one path.
		return;
	    }
	    // Index 0 selects operations[0]. On this path the interface hash is sent rather than a
	    // method hash.
	    RemoteCall call = ref.newCall(this,
					  operations, 0,
					  interfaceHash);
	    try {
		// Arguments are written in parameter order, and the receiving side reads them back in that
		// same order, so reordering these writes would corrupt the call.
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_Map_2);
	    } catch (java.io.IOException e) {
		// Only write failures become MarshalException. Because it is a RemoteException, it passes
		// through the catch chain below unchanged.
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    // invoke sends the call and raises any exception the remote method threw. done runs only
	    // after a normal return and lets the reference clean up or reuse the call's connection.
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (InterruptedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void invoke(String $param_String_1, Map $param_Map_2,
		       long $param_long_3)
	throws WFException, InterruptedException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// An Object[] cannot hold primitives, so a long argument such as 5000 is boxed to a Long
		// here.
		ref.invoke(this, $method_invoke_1,
			   new java.lang.Object[] {
			       $param_String_1, $param_Map_2,
			       new java.lang.Long
				 ($param_long_3)
			   },
			   -7745650703391666649L);
		return;
	    }
	    RemoteCall call = ref.newCall(this,
					  operations, 1, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_Map_2);
		// On this path primitives are written with writeLong rather than writeObject, so they
		// travel unboxed.
		out.writeLong($param_long_3);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (InterruptedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void invoke(String $param_String_1, Map $param_Map_2,
		       long $param_long_3, boolean $param_boolean_4)
	throws WFException, InterruptedException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// For the arguments ("a", m, 30L, true), the array holds four elements: the String, the
		// Map, Long 30 and Boolean true.
		ref.invoke(this, $method_invoke_2,
			   new java.lang.Object[] {
			       $param_String_1, $param_Map_2,
			       new java.lang.Long
				 ($param_long_3),
			       new java.lang.Boolean
				 ($param_boolean_4)
			   },
			   -7459945101418913203L);
		return;
	    }
	    // Index 2 selects the four-parameter signature, so the long and then the boolean are
	    // written after the two objects.
	    RemoteCall call = ref.newCall(this,
					  operations, 2, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_Map_2);
		out.writeLong($param_long_3);
		out.writeBoolean($param_boolean_4);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (InterruptedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void invoke(String $param_String_1, Map $param_Map_2,
		       boolean $param_boolean_3)
	throws WFException, InterruptedException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The same (String, Map) pair as the other overloads. The distinct Method and hash are
		// what keep this call apart from the long-taking form.
		ref.invoke(this, $method_invoke_3,
			   new java.lang.Object[] {
			       $param_String_1, $param_Map_2,
			       new java.lang.Boolean
				 ($param_boolean_3)
			   },
			   928099394987338603L);
		return;
	    }
	    // Index 3 is the (String, Map, boolean) form. On this path the index, not the argument
	    // types, tells the far side which overload was called.
	    RemoteCall call = ref.newCall(this,
					  operations, 3, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_Map_2);
		out.writeBoolean($param_boolean_3);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (InterruptedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void invokeDefault(String $param_String_1, Map $param_Map_2)
	throws WFException, InterruptedException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// invokeDefault with two arguments follows the same pattern as invoke(String, Map), but
		// uses its own Method and hash.
		ref.invoke(this, $method_invokeDefault_4,
			   new java.lang.Object[] {
			       $param_String_1, $param_Map_2
			   },
			   -3907168133870696943L);
		return;
	    }
	    // Index 4 selects the first invokeDefault entry in operations.
	    RemoteCall call = ref.newCall(this,
					  operations, 4, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_Map_2);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (InterruptedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void invokeDefault(String $param_String_1, Map $param_Map_2,
			      boolean $param_boolean_3)
	throws WFException, InterruptedException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The boolean is boxed for the argument array, just as it is for the invoke overloads.
		ref.invoke(this, $method_invokeDefault_5,
			   new java.lang.Object[] {
			       $param_String_1, $param_Map_2,
			       new java.lang.Boolean
				 ($param_boolean_3)
			   },
			   7136866656637991389L);
		return;
	    }
	    // Index 5 is the invokeDefault overload that takes a trailing boolean.
	    RemoteCall call = ref.newCall(this,
					  operations, 5, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_Map_2);
		out.writeBoolean($param_boolean_3);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (InterruptedException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void reload(ApplicationCfg $param_ApplicationCfg_1)
	throws WFException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The ApplicationCfg travels as an object argument, so it must be serializable for either
		// path to send it. A serialization failure on the stream path becomes MarshalException.
		ref.invoke(this, $method_reload_6,
			   new java.lang.Object[] {
			       $param_ApplicationCfg_1
			   },
			   6780049931445292125L);
		return;
	    }
	    // Index 6 selects reload(ApplicationCfg), which is kept apart from reload(String) at index
	    // 7.
	    RemoteCall call = ref.newCall(this,
					  operations, 6, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_ApplicationCfg_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void reload(String $param_String_1)
	throws WFException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The hash differs from the ApplicationCfg overload's, and that is how the remote side
		// tells the two reload methods apart.
		ref.invoke(this, $method_reload_7,
			   new java.lang.Object[] {
			       $param_String_1
			   },
			   7598996341733956013L);
		return;
	    }
	    RemoteCall call = ref.newCall(this,
					  operations, 7, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void reloadAll() throws WFException, RemoteException {
	try {
	    if (useNewInvoke) {
		// With no parameters, the argument array passed is null rather than an empty array.
		ref.invoke(this, $method_reloadAll_8, null,
			   4185653374765094274L);
		return;
	    }
	    // There are no arguments to write, so this method has no marshalling step and cannot raise
	    // MarshalException itself.
	    RemoteCall call = ref.newCall(this,
					  operations, 8, interfaceHash);
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void reloadAll(String $param_String_1)
	throws WFException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The single String is wrapped in a one-element array, matching the String-taking
		// reloadAll Method.
		ref.invoke(this, $method_reloadAll_9,
			   new java.lang.Object[] {
			       $param_String_1
			   },
			   4649539697052018038L);
		return;
	    }
	    // Index 9 selects reloadAll(String); index 8 was the no-argument form.
	    RemoteCall call = ref.newCall(this,
					  operations, 9, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (WFException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Only RemoteException is declared here, so any other checked exception raised during the call
     * reaches the last catch and is wrapped in UnexpectedException.
     */
    public void unload(String $param_String_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_unload_10,
			   new java.lang.Object[] {
			       $param_String_1
			   },
			   7402928724176640016L);
		return;
	    }
	    // Index 10 is the last operations entry. Adding an operation means appending to the table
	    // and using the next index, so the existing indices keep their meaning.
	    RemoteCall call = ref.newCall(this,
					  operations, 10, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments",
					   e);
	    }
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
