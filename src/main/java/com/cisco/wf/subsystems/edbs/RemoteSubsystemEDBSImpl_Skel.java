/*
 * Dispatches incoming RMI calls for the EDBS remote object onto RemoteSubsystemEDBSImpl. dispatch
 * works out the operation number, either from a method hash or by checking the interface hash. It
 * then reads the arguments through a filter that admits only String objects, calls the matching
 * implementation method, and writes any return value to the call's result stream. The order of the
 * operations table matches the case numbers in dispatch, and getOperations hands out a copy of
 * that table. Arguments are read in declared parameter order, and the input stream is released
 * before the implementation runs.
 */
package com.cisco.wf.subsystems.edbs;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

public final class RemoteSubsystemEDBSImpl_Skel implements Skeleton {
    /**
     * Entry i describes the method that dispatch handles in case i, for example index 8 is
     * testSQL. A caller sending a non-negative opNum addresses methods by this index, so
     * reordering entries changes which method a call reaches.
     */
    private static final Operation[] operations = {
        new Operation("java.util.Vector getDBStatistics()"),
        new Operation("java.util.Vector getDataSources()"),
        new Operation("java.util.Vector getFieldNames(java.lang.String, java.lang.String)"),
        new Operation("java.util.Vector getTables(java.lang.String)"),
        new Operation("void refresh()"),
        new Operation("void refreshOnAddUpd(java.lang.String)"),
        new Operation("void refreshOnDel(java.lang.String)"),
        new Operation("void resetDBStats()"),
        new Operation("int testSQL(java.lang.String, java.lang.String, int)"),
        new Operation("int testSQLUpdate(java.lang.String, java.lang.String)")
    };

    /**
     * Checked only when the caller supplies a non-negative opNum. The value must equal the hash
     * the caller's stub was built with, otherwise dispatch throws SkeletonMismatchException before
     * touching the arguments.
     */
    private static final long interfaceHash = -2594363956179082781L;

    /**
     * The pattern admits java.lang.String and rejects every other class ("!*"), so an argument of
     * any other object type fails while it is being read.
     */
    private static final ObjectInputFilter STRING_ARGUMENTS =
        ObjectInputFilter.Config.createFilter("java.lang.String;!*");

    /**
     * Returns the call's argument stream with STRING_ARGUMENTS installed. If the stream is not an
     * ObjectInputStream, no filter is set and the stream is returned unchanged. Only the cases
     * that take arguments call this.
     */
    private static ObjectInput argumentStream(RemoteCall remoteCall) throws IOException {
        ObjectInput objectInput = remoteCall.getInputStream();
        if (objectInput instanceof ObjectInputStream) {
            ((ObjectInputStream) objectInput).setObjectInputFilter(STRING_ARGUMENTS);
        }
        return objectInput;
    }

    public void dispatch(Remote remote, RemoteCall remoteCall, int opNum, long hash) throws Exception {
        // A negative opNum means the caller named the method by its hash. The chain below maps
        // each known hash to its index in operations, and an unknown hash fails with
        // UnmarshalException before any argument is read.
        if (opNum < 0) {
            if (hash == -2827694794776688598L) {
                opNum = 0;
            } else {
                if (hash == -4683350106465969180L) {
                    opNum = 1;
                } else {
                    if (hash == -4918118184248947222L) {
                        opNum = 2;
                    } else {
                        if (hash == -9020526415154480417L) {
                            opNum = 3;
                        } else {
                            if (hash == -1839555486148286050L) {
                                opNum = 4;
                            } else {
                                if (hash == 182870844077903434L) {
                                    opNum = 5;
                                } else {
                                    if (hash == -3664391000151944394L) {
                                        opNum = 6;
                                    } else {
                                        if (hash == 3740171175263981415L) {
                                            opNum = 7;
                                        } else {
                                            if (hash == -4329682423313088420L) {
                                                opNum = 8;
                                            } else {
                                                if (hash == -7083414845501207004L) {
                                                    opNum = 9;
                                                } else {
                                                    throw new UnmarshalException("invalid method hash");
                                                };
                                            };
                                        };
                                    };
                                };
                            };
                        };
                    };
                };
            };
        } else {
            // With a non-negative opNum the number is used as given, but only after the interface
            // hash matches.
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        };
        // This cast throws ClassCastException if the object passed in is not this implementation
        // type.
        RemoteSubsystemEDBSImpl remoteSubsystemEDBSImpl = (RemoteSubsystemEDBSImpl) remote;
        // Each case follows the same order: read the arguments, release the input stream, call the
        // implementation, then open the result stream. An exception from the implementation leaves
        // dispatch before the result stream is opened.
        switch (opNum) {
            case 0: {
                // There are no arguments, so the input stream is released at once.
                remoteCall.releaseInputStream();
                Vector vector = remoteSubsystemEDBSImpl.getDBStatistics();
                try {
                    // Passing true marks the reply as a normal return, and the Vector is
                    // serialized after that header. Any IO failure while writing becomes a
                    // MarshalException.
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                    objectOutput.writeObject(vector);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 1: {
                remoteCall.releaseInputStream();
                Vector vector = remoteSubsystemEDBSImpl.getDataSources();
                try {
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                    objectOutput.writeObject(vector);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 2: {
                String string;
                String string2;
                try {
                    // Both strings are read in parameter order. A failed read or a class rejected
                    // by the filter becomes an UnmarshalException, and the finally block releases
                    // the input stream on both the success and failure paths.
                    ObjectInput objectInput = argumentStream(remoteCall);
                    string = (String) objectInput.readObject();
                    string2 = (String) objectInput.readObject();
                } catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                } finally {
                    remoteCall.releaseInputStream();
                }
                Vector vector = remoteSubsystemEDBSImpl.getFieldNames(string, string2);
                try {
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                    objectOutput.writeObject(vector);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 3: {
                String string;
                try {
                    ObjectInput objectInput = argumentStream(remoteCall);
                    string = (String) objectInput.readObject();
                } catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                } finally {
                    remoteCall.releaseInputStream();
                }
                Vector vector = remoteSubsystemEDBSImpl.getTables(string);
                try {
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                    objectOutput.writeObject(vector);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 4: {
                remoteCall.releaseInputStream();
                remoteSubsystemEDBSImpl.refresh();
                try {
                    // refresh returns void, so opening the result stream with true is enough to
                    // signal a normal return, and nothing is written.
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 5: {
                String string;
                try {
                    ObjectInput objectInput = argumentStream(remoteCall);
                    string = (String) objectInput.readObject();
                } catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                } finally {
                    remoteCall.releaseInputStream();
                }
                remoteSubsystemEDBSImpl.refreshOnAddUpd(string);
                try {
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 6: {
                String string;
                try {
                    ObjectInput objectInput = argumentStream(remoteCall);
                    string = (String) objectInput.readObject();
                } catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                } finally {
                    remoteCall.releaseInputStream();
                }
                remoteSubsystemEDBSImpl.refreshOnDel(string);
                try {
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 7: {
                remoteCall.releaseInputStream();
                remoteSubsystemEDBSImpl.resetDBStats();
                try {
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 8: {
                String string;
                String string2;
                int i;
                try {
                    ObjectInput objectInput = argumentStream(remoteCall);
                    string = (String) objectInput.readObject();
                    string2 = (String) objectInput.readObject();
                    // The int is read as primitive data after the two strings, matching the
                    // testSQL(String, String, int) order. A primitive read involves no class, so
                    // the filter does not apply to it.
                    i = objectInput.readInt();
                } catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                } finally {
                    remoteCall.releaseInputStream();
                }
                int result = remoteSubsystemEDBSImpl.testSQL(string, string2, i);
                try {
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                    // The result is written as primitive int data rather than as an object, so the
                    // caller's side reads it back with readInt.
                    objectOutput.writeInt(result);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 9: {
                String string;
                String string2;
                try {
                    ObjectInput objectInput = argumentStream(remoteCall);
                    string = (String) objectInput.readObject();
                    string2 = (String) objectInput.readObject();
                } catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                } finally {
                    remoteCall.releaseInputStream();
                }
                int i = remoteSubsystemEDBSImpl.testSQLUpdate(string, string2);
                try {
                    ObjectOutput objectOutput = remoteCall.getResultStream(true);
                    objectOutput.writeInt(i);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            default: {
                // Reached when a non-negative opNum lies outside 0 to 9 but passed the interface
                // hash check.
                throw new UnmarshalException("invalid method number");
            }
        };
    }

    public Operation[] getOperations() {
        try {
            // Returns a copy so callers cannot replace or reorder the entries that dispatch's
            // numbering depends on.
            return operations.clone();
        } catch (Throwable throwable) {
            throw RemoteSubsystemEDBSImpl_Skel.<RuntimeException> sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without declaring it. At the call site T is
     * inferred as RuntimeException, so the compiler accepts the throw while the original exception
     * reaches the caller unchanged. The declared return value is never produced.
     */
    private static <T extends Throwable>
    RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
