package com.cisco.io;

/**
 * Receives the change and failure notices of an <tt>ObservableFile</tt>.
 * Notices are delivered on the thread of the <tt>FileMonitor</tt> that
 * watches the file.
 *
 * @see ObservableFile
 * @see FileMonitor
 */
public interface FileObserver {
    /**
     * Called when the file was created, deleted or modified.
     *
     * @param file the file that changed.
     */
    public void update(ObservableFile file);

    /**
     * Called when the file can no longer be monitored. The observer is
     * dropped and receives no further notices.
     *
     * @param file the file whose monitoring failed.
     */
    public void failure(ObservableFile file);
}
