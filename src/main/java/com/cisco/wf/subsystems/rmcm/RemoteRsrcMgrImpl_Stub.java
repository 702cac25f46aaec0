/*
 * Client-side RMI proxy for RemoteRsrcMgr: each interface method forwards its arguments through
 * the inherited RemoteRef to the remote object and returns once the call completes. The static
 * initializer runs first and picks one of two calling styles for the whole class. If RemoteRef
 * offers a reflective invoke, it stores a Method handle per interface method and sets
 * useNewInvoke. Otherwise each call opens a RemoteCall by operation index, writes its arguments
 * itself, invokes and then calls done. Both paths pass RuntimeException and RemoteException
 * through and wrap any other checked exception in UnexpectedException.
 */
package com.cisco.wf.subsystems.rmcm;

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteRsrcMgrImpl_Stub extends RemoteStub implements RemoteRsrcMgr, Remote {
    /**
     * Passed to newCall together with an operation index on every call in the older style; the
     * reflective style sends a per-method long instead.
     */
    private static final long interfaceHash = 484363858728831376L;
    private static final long serialVersionUID = 2L;
    /**
     * Position in this array is the operation index each method passes to newCall, so the order
     * here and those indices must stay in step.
     */
    private static final Operation[] operations;
    /**
     * Class caches filled lazily through class$ the first time the static initializer needs each
     * class; null until then.
     */
    static /* synthetic */ Class class$java$rmi$Remote;
    static /* synthetic */ Class class$java$lang$String;
    static /* synthetic */ Class class$java$rmi$server$RemoteRef;
    static /* synthetic */ Class class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr;
    static /* synthetic */ Class class$java$lang$reflect$Method;
    static /* synthetic */ Class array$Ljava$lang$Object;
    static /* synthetic */ Class array$I;
    /**
     * These handles are set only on the reflective path and are read only when useNewInvoke is
     * true.
     */
    private static Method $method_addEsd_0;
    private static Method $method_deleteEsd_1;
    private static Method $method_reloadRsrcMgrWf_2;
    private static Method $method_updateEsd_3;
    private static Method $method_updateEsds_4;
    private static Method $method_updateRsrc_5;
    /**
     * Decided once, in the static initializer, and shared by every instance and method.
     */
    private static boolean useNewInvoke;

    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can sit inside the
     * static initializer's expressions.
     */
    static /* synthetic */ Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Every remote method dereferences the inherited ref, so a stub built here is usable only once
     * that reference is in place.
     */
    public RemoteRsrcMgrImpl_Stub() {
    }

    /**
     * Stores the reference through which all six methods reach the remote object.
     */
    public RemoteRsrcMgrImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    public void addEsd(int esdId) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The int is boxed because the reflective invoke takes an Object array; the long
                // identifies addEsd to the remote side.
                this.ref.invoke(this, $method_addEsd_0, new Object[]{new Integer(esdId)}, -4112071428992966304L);
                return;
            } else {
                // Index 0 selects "void addEsd(int)" in operations.
                RemoteCall call = this.ref.newCall(this, operations, 0, interfaceHash);
                try {
                    // Written as a raw int, so the argument carries no object header on the older
                    // path.
                    call.getOutputStream().writeInt(esdId);
                } catch (IOException e) {
                    // Reported as MarshalException, which is a RemoteException, so callers see
                    // only the declared exception type.
                    throw new MarshalException("error marshalling arguments", e);
                }
                this.ref.invoke(call);
                // Reached only after invoke returns normally; if invoke throws, control goes
                // straight to the catch blocks below.
                this.ref.done(call);
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // RemoteException is itself a checked Exception, so it must be caught before this
            // clause to pass through unwrapped.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void deleteEsd(int esdId) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Same shape as addEsd, differing only in the Method handle and its long.
                this.ref.invoke(this, $method_deleteEsd_1, new Object[]{new Integer(esdId)}, 2860181735514770050L);
                return;
            } else {
                // Index 1 selects "void deleteEsd(int)".
                RemoteCall call = this.ref.newCall(this, operations, 1, interfaceHash);
                try {
                    call.getOutputStream().writeInt(esdId);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void reloadRsrcMgrWf() throws RemoteException {
        try {
            if (useNewInvoke) {
                // No arguments, so a null array is passed rather than an empty one.
                this.ref.invoke(this, $method_reloadRsrcMgrWf_2, null, 5303929174468312057L);
                return;
            } else {
                // Index 2; with nothing to marshal, the call goes straight from newCall to invoke.
                RemoteCall call = this.ref.newCall(this, operations, 2, interfaceHash);
                this.ref.invoke(call);
                this.ref.done(call);
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void updateEsd(int esdId) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Same shape as addEsd, with its own Method handle and long.
                this.ref.invoke(this, $method_updateEsd_3, new Object[]{new Integer(esdId)}, -1297029052198085087L);
                return;
            } else {
                // Index 3 selects "void updateEsd(int)".
                RemoteCall call = this.ref.newCall(this, operations, 3, interfaceHash);
                try {
                    call.getOutputStream().writeInt(esdId);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void updateEsds(int[] esdIds) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The whole array is one element of the argument array, not spread out as several
                // arguments.
                this.ref.invoke(this, $method_updateEsds_4, new Object[]{esdIds}, 6764651289307681899L);
                return;
            } else {
                // Index 4 selects "void updateEsds(int[])".
                RemoteCall call = this.ref.newCall(this, operations, 4, interfaceHash);
                try {
                    // Serialized as a single object, so the array's length and contents travel
                    // together, and a null array is written as null.
                    call.getOutputStream().writeObject(esdIds);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void updateRsrc(String rsrc) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The String is the single element of the argument array.
                this.ref.invoke(this, $method_updateRsrc_5, new Object[]{rsrc}, 4041460529673291859L);
                return;
            } else {
                // Index 5 selects "void updateRsrc(java.lang.String)".
                RemoteCall call = this.ref.newCall(this, operations, 5, interfaceHash);
                try {
                    // Serialized with writeObject like the array in updateEsds, so a null string
                    // is also written as null.
                    call.getOutputStream().writeObject(rsrc);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    static {
        // Signature strings in the same order as the indices 0 to 5 used by the methods above.
        operations = new Operation[]{
                new Operation("void addEsd(int)"),
                new Operation("void deleteEsd(int)"),
                new Operation("void reloadRsrcMgrWf()"),
                new Operation("void updateEsd(int)"),
                new Operation("void updateEsds(int[])"),
                new Operation("void updateRsrc(java.lang.String)")};
        try {
            // The 1.2 stub protocol is used only when RemoteRef offers invoke(Remote, Method, Object[], long)
            Class remoteRefClass = class$java$rmi$server$RemoteRef != null
                    ? class$java$rmi$server$RemoteRef
                    : (class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef"));
            Class remoteClass = class$java$rmi$Remote != null
                    ? class$java$rmi$Remote
                    : (class$java$rmi$Remote = class$("java.rmi.Remote"));
            Class methodClass = class$java$lang$reflect$Method != null
                    ? class$java$lang$reflect$Method
                    : (class$java$lang$reflect$Method = class$("java.lang.reflect.Method"));
            Class objectArrayClass = array$Ljava$lang$Object != null
                    ? array$Ljava$lang$Object
                    : (array$Ljava$lang$Object = class$("[Ljava.lang.Object;"));
            // Throws NoSuchMethodException when RemoteRef lacks this four-argument invoke,
            // skipping the rest of the block and leaving useNewInvoke false.
            remoteRefClass.getMethod("invoke", new Class[]{remoteClass, methodClass, objectArrayClass, Long.TYPE});
            // Set before the interface lookups, so a failure in any of them below still reaches
            // the catch.
            useNewInvoke = true;
            // The first lookup fills the RemoteRsrcMgr class cache; the later ones reuse it.
            $method_addEsd_0 = (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr != null
                    ? class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr
                    : (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr = class$("com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr")))
                    .getMethod("addEsd", new Class[]{Integer.TYPE});
            $method_deleteEsd_1 = (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr != null
                    ? class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr
                    : (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr = class$("com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr")))
                    .getMethod("deleteEsd", new Class[]{Integer.TYPE});
            $method_reloadRsrcMgrWf_2 = (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr != null
                    ? class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr
                    : (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr = class$("com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr")))
                    .getMethod("reloadRsrcMgrWf", new Class[0]);
            $method_updateEsd_3 = (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr != null
                    ? class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr
                    : (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr = class$("com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr")))
                    .getMethod("updateEsd", new Class[]{Integer.TYPE});
            $method_updateEsds_4 = (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr != null
                    ? class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr
                    : (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr = class$("com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr")))
                    .getMethod("updateEsds", new Class[]{array$I != null ? array$I : (array$I = class$("[I"))});
            $method_updateRsrc_5 = (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr != null
                    ? class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr
                    : (class$com$cisco$wf$subsystems$rmcm$RemoteRsrcMgr = class$("com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr")))
                    .getMethod("updateRsrc", new Class[]{class$java$lang$String != null
                            ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String"))});
        } catch (NoSuchMethodException e) {
            // Also reached when an interface method lookup fails after the flag was set, so every
            // method falls back to the older protocol together.
            useNewInvoke = false;
        }
    }
}
