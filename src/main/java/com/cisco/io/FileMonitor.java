package com.cisco.io;

import com.cisco.util.MonitoringNotSupportedException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Watches one path for changes by polling its existence, modification time
 * and length. One monitor is shared by every <tt>ObservableFile</tt> of the
 * same path. A single daemon thread polls all monitors that have observers;
 * the interval in milliseconds is taken from the system property named by
 * {@link ObservableFile#MONITORING_TIMEOUT}.
 * <p>
 * A change found by polling, or marked with <tt>setChanged</tt>, is reported
 * to the observers with <tt>update</tt> on the polling thread. When the path
 * can no longer be read the observers get <tt>failure</tt> once and are
 * dropped, and the monitor refuses new observers.
 *
 * @see ObservableFile
 * @see FileObserver
 */
public class FileMonitor {
    /**
     * Polling interval used when the property is absent or not a number.
     */
    private static final long DEFAULT_INTERVAL = 2000;

    /**
     * Monitors by absolute path. The values are weak, so a monitor that no
     * file refers to and that has no observers can be reclaimed.
     */
    private static final Map monitors = new HashMap();

    /**
     * Monitors with observers; the polling thread holds these strongly.
     */
    private static final HashSet active = new HashSet();

    private static Thread poller = null;

    private final File path;
    /**
     * File handed to the observers; created on first use so that its own
     * lookup finds this monitor.
     */
    private ObservableFile file = null;
    private HashSet observers = null;
    private boolean changed = false;
    private boolean monitoring = true;

    /** state recorded at the last check */
    private boolean existed;
    private long lastModified, lastLength;

    private FileMonitor(File path) {
        this.path = path;
        reset();
    }

    private static String key(File file) {
        // Keys are absolute paths, so relative and absolute names of one file share a monitor;
        // links are not resolved.
        return file.getAbsolutePath();
    }

    /**
     * Returns the monitor of the file's path, creating it if there is none.
     *
     * @param file the file to monitor.
     * @return the shared monitor of the path.
     */
    public static FileMonitor getMonitor(File file) {
        String key = key(file);
        synchronized (monitors) {
            FileMonitor m = findMonitor(file);
            if (m == null) {
                m = new FileMonitor(new File(key));
                monitors.put(key, new WeakReference(m));
            }
            return m;
        }
    }

    /**
     * Returns the monitor of the file's path, or null if there is none.
     *
     * @param file the file whose monitor is looked up.
     */
    public static FileMonitor findMonitor(File file) {
        String key = key(file);
        synchronized (monitors) {
            WeakReference ref = (WeakReference) monitors.get(key);
            FileMonitor m = (ref == null) ? null : (FileMonitor) ref.get();
            // A cleared reference is removed, so the map keeps no entries for reclaimed monitors.
            if (m == null && ref != null) {
                monitors.remove(key);
            }
            return m;
        }
    }

    /**
     * Adds an observer and starts polling the path if it was not watched.
     *
     * @throws MonitoringNotSupportedException if monitoring of the path has failed.
     */
    public void addObserver(FileObserver observer) throws MonitoringNotSupportedException {
        synchronized (this) {
            // Checked before the null test, so after a failure even a null observer throws.
            if (!monitoring) {
                throw new MonitoringNotSupportedException(path.getPath());
            }
            if (observer == null) {
                return;
            }
            if (observers == null) {
                observers = new HashSet();
            }
            if (observers.isEmpty()) {
                // Changes made while nobody watched are not reported.
                reset();
                changed = false;
            }
            // The set ignores duplicates, so one removeObserver undoes any number of adds of the
            // same observer.
            observers.add(observer);
        }
        // Called outside this monitor's lock. No thread holds a monitor's lock while taking the
        // active lock, so the two locks never nest and cannot deadlock.
        activate(this);
    }

    /**
     * Removes an observer; polling of the path stops with the last one.
     */
    public void removeObserver(FileObserver observer) {
        boolean empty;
        synchronized (this) {
            if (observers == null || observer == null) {
                return;
            }
            observers.remove(observer);
            empty = observers.isEmpty();
        }
        if (empty) {
            deactivate(this);
        }
    }

    /**
     * Marks the path as changed; the observers are notified at the next poll.
     */
    public synchronized void setChanged() {
        changed = true;
    }

    /**
     * Tests whether the path changed since the observers were last notified.
     */
    public synchronized boolean hasChanged() {
        if (changed) {
            return true;
        }
        try {
            return differs();
        }
        catch (SecurityException e) {
            // A path that cannot be read counts as unchanged here; only check turns that into a
            // failure.
            return false;
        }
    }

    /**
     * Returns whether the path can be monitored.
     */
    public synchronized boolean supportsMonitoring() {
        return monitoring;
    }

    private void reset() {
        existed = path.exists();
        lastModified = path.lastModified();
        lastLength = path.length();
    }

    private boolean differs() {
        return path.exists() != existed
            || path.lastModified() != lastModified
            || path.length() != lastLength;
    }

    private ObservableFile getFile() {
        synchronized (this) {
            if (file != null) {
                return file;
            }
        }
        // Created outside the lock. If two threads race, the first file stored is kept and handed
        // to every observer.
        ObservableFile f = new ObservableFile(path);
        synchronized (this) {
            if (file == null) {
                file = f;
            }
            return file;
        }
    }

    /**
     * Checks the path once and notifies the observers of a change or failure.
     */
    void check() {
        HashSet obs = null;
        boolean failure = false;
        synchronized (this) {
            if (observers == null || observers.isEmpty()) {
                return;
            }
            try {
                if (differs()) {
                    changed = true;
                }
                // The baseline is renewed on every poll, so each change is reported once.
                reset();
            }
            catch (SecurityException e) {
                failure = true;
            }
            if (failure) {
                monitoring = false;
                // The set itself is handed over and cleared, so the failure is reported once and
                // later addObserver calls throw.
                obs = observers;
                observers = null;
            }
            else if (changed) {
                changed = false;
                // A copy, so observers are notified outside the lock and may add or remove
                // observers meanwhile.
                obs = (HashSet) observers.clone();
            }
        }
        if (failure) {
            deactivate(this);
        }
        if (obs == null) {
            return;
        }
        ObservableFile f = getFile();
        Iterator i = obs.iterator();
        while (i.hasNext()) {
            FileObserver o = (FileObserver) i.next();
            try {
                if (failure) {
                    o.failure(f);
                }
                else {
                    o.update(f);
                }
            }
            catch (ThreadDeath t) {
                // Fatal errors are rethrown out of check; any other throwable is dropped.
                throw t;
            }
            catch (OutOfMemoryError t) {
                throw t;
            }
            catch (StackOverflowError t) {
                throw t;
            }
            catch (Throwable t) {
                // an observer failing does not stop the others
            }
        }
    }

    private static void activate(FileMonitor m) {
        synchronized (active) {
            active.add(m);
            // Started lazily for the first active monitor. As a daemon it does not keep the
            // process alive, and it runs below normal priority.
            if (poller == null) {
                poller = new Thread("File-Monitor") {
                    public void run() {
                        poll();
                    }
                };
                poller.setPriority(Thread.NORM_PRIORITY - 1);
                poller.setDaemon(true);
                poller.start();
            }
        }
    }

    private static void deactivate(FileMonitor m) {
        synchronized (active) {
            active.remove(m);
        }
    }

    static long getInterval() {
        try {
            // Read on every cycle, so a property change applies from the next sleep. Example: "
            // 500 " gives 500; "0", "-1" or "abc" give 2000.
            long interval = Long.parseLong(System.getProperty(ObservableFile.MONITORING_TIMEOUT, String.valueOf(DEFAULT_INTERVAL)).trim());
            if (interval > 0) {
                return interval;
            }
        }
        catch (NumberFormatException e) {
        }
        return DEFAULT_INTERVAL;
    }

    /**
     * Body of the polling thread: checks every active monitor, then sleeps
     * for the interval. It stops when no monitor is left active.
     */
    private static void poll() {
        while (true) {
            ArrayList list;
            synchronized (active) {
                if (active.isEmpty()) {
                    // Cleared under the lock, so a later activate starts a new thread.
                    poller = null;
                    return;
                }
                // A snapshot, so the checks run without holding the active lock.
                list = new ArrayList(active);
            }
            Iterator i = list.iterator();
            while (i.hasNext()) {
                ((FileMonitor) i.next()).check();
            }
            // Drops the references during the sleep, so this thread does not hold a monitor
            // deactivated meanwhile.
            list = null;
            try {
                Thread.sleep(getInterval());
            }
            catch (InterruptedException e) {
                // An interrupt stops polling. Active monitors then wait until the next activate
                // starts a new thread.
                synchronized (active) {
                    poller = null;
                }
                return;
            }
        }
    }
}
