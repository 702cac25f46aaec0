/*
 * Wraps java.io.File so that each successful createNewFile, delete, mkdir, renameTo or
 * setLastModified calls setChanged on the file's FileMonitor, and lets callers register
 * FileObservers for the file. The file registers one shared inner observer with its monitor, and
 * only while its own observer set is non-empty. That inner observer passes each update or failure
 * on to a copy of the set. After a failure the set is dropped. Monitor and observers are
 * transient, so readObject rebuilds the monitor and the inner observer.
 */
package com.cisco.io;

import com.cisco.util.MonitoringNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Iterator;

public class ObservableFile extends File {
    public final static String MONITORING_TIMEOUT = "file.monitoring.interval";

    private transient HashSet observers = null;

    /**
     * The single adapter this file registers with its monitor on behalf of all its own observers;
     * addObserver, removeObserver and clearObservers add or remove it.
     */
    private transient FileObserver observer = newObserver();

    private FileObserver newObserver() {
        return new FileObserver() {
        public void update(ObservableFile file) {
            notify(false);
        }

        public void failure(ObservableFile file) {
            notify(true);
        }

        // Iterates over the copy returned by getObservers, so observers can add or remove
        // themselves during a callback. Any other Throwable from one observer is swallowed so the
        // rest are still called.
        private void notify(boolean failure) {
            HashSet obs = getObservers(failure);
            if (obs != null) {
                Iterator i = obs.iterator();
                while (i.hasNext()) {
                    try {
                        if (failure) {
                            ((FileObserver) i.next()).failure(ObservableFile.this);
                        }
                        else {
                            ((FileObserver) i.next()).update(ObservableFile.this);
                        }
                    }
                    catch (ThreadDeath t) {
                        // ThreadDeath, OutOfMemoryError and StackOverflowError are rethrown rather
                        // than swallowed with ordinary exceptions.
                        throw t;
                    }
                    catch (OutOfMemoryError t) {
                        throw t;
                    }
                    catch (StackOverflowError t) {
                        throw t;
                    }
                    catch (Throwable t) {
                        // must have thrown an exception...ignore
                    }
                }
            }
        }
    };
    }

    private transient FileMonitor monitor;

    public ObservableFile(File file) {
        super(file.getPath());
        // Wrapping another ObservableFile reuses its monitor instead of looking one up again.
        if (file instanceof ObservableFile) {
            monitor = ((ObservableFile) file).monitor;
        }
        else {
            monitor = FileMonitor.getMonitor(file);
        }
    }

    public ObservableFile(String pathname) {
        super(pathname);
        monitor = FileMonitor.getMonitor(this);
    }

    public ObservableFile(String parent, String child) {
        super(parent, child);
        monitor = FileMonitor.getMonitor(this);
    }

    public ObservableFile(File parent, String child) {
        super(parent, child);
        monitor = FileMonitor.getMonitor(this);
    }

    public boolean createNewFile() throws IOException {
        boolean created = super.createNewFile();
        if (created) {
            monitor.setChanged();
        }
        return created;
    }

    public boolean delete() {
        boolean deleted = super.delete();
        if (deleted) {
            monitor.setChanged();
        }
        return deleted;
    }

    public boolean mkdir() {
        boolean created = super.mkdir();
        if (created) {
            monitor.setChanged();
        }
        return created;
    }

    public boolean renameTo(File dest) {
        boolean renamed = super.renameTo(dest);
        if (renamed) {
            monitor.setChanged();
            // The destination's monitor is marked too. For a plain File, findMonitor may return
            // null, and then nothing is marked for the destination.
            if (dest instanceof ObservableFile) {
                ((ObservableFile) dest).monitor.setChanged();
            }
            else {
                FileMonitor m = FileMonitor.findMonitor(dest);
                if (m != null) {
                    m.setChanged();
                }
            }
        }
        return renamed;
    }

    public boolean setLastModified(long time) {
        boolean changed = super.setLastModified(time);
        if (changed) {
            monitor.setChanged();
        }
        return changed;
    }

    public synchronized void addObserver(FileObserver observer) throws MonitoringNotSupportedException {
        // When a SecurityManager is installed, read permission on the path is checked before any
        // registration.
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            security.checkRead(getPath());
        }
        if (observer != null) {
            if (observers == null) {
                observers = new HashSet();
            }
            // Only the first observer registers the inner observer with the monitor; later ones
            // just join the set. A null observer is ignored.
            if (observers.isEmpty()) {
                monitor.addObserver(this.observer);
            }
            observers.add(observer);
        }
    }

    /**
     * Removes the observer from the list.
     */
    public synchronized void removeObserver(FileObserver observer) {
        if (observer == null || observers == null) {
            return;
        }
        observers.remove(observer);
        // Removing the last observer unregisters the inner observer, so the monitor stops
        // notifying this file.
        if (observers.isEmpty()) {
            monitor.removeObserver(this.observer);
        }
    }

    /**
     * Clears the list.
     */
    public synchronized void clearObservers() {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        observers.clear();
        monitor.removeObserver(observer);
    }

    private synchronized HashSet getObservers(boolean failure) {
        HashSet set = null;
        if (observers != null && !observers.isEmpty()) {
            // Returns a clone so notification iterates outside this lock. On failure the live set
            // is set to null, so each observer gets at most one failure call, and a later
            // addObserver starts from an empty set and registers with the monitor again.
            set = (HashSet) observers.clone();
            if (failure) {
                observers.clear();
                observers = null;
            }
        }
        return set;
    }

    public synchronized boolean hasObservers() {
        return (observers != null && !observers.isEmpty());
    }

    public boolean hasChanged() {
        return monitor.hasChanged();
    }

    public boolean supportsMonitoring() {
        return monitor.supportsMonitoring();
    }

    /**
     * Serialization
     */
    private synchronized void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
    }

    private synchronized void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        // The transient monitor and inner observer are not restored by defaultReadObject and must
        // be rebuilt here. observers stays null until addObserver is called.
        monitor = FileMonitor.getMonitor(this);
        observer = newObserver();
    }
}
