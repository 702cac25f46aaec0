package com.cisco.wfapi;

/**
 * Root of the platform's checked exceptions.
 * <p>
 * Like <code>java.rmi.RemoteException</code>, an exception that caused this one is kept in the
 * public <code>detail</code> field; its message is appended to this exception's own message and
 * it is returned as the cause.
 *
 */
public class WFException extends Exception {

    /**
     * The nested exception, or <code>null</code>.
     */
    public Throwable detail;

    public WFException() {
    }

    public WFException(String msg) {
        super(msg);
    }

    public WFException(String msg, Throwable throwable) {
        super(msg);
        detail = throwable;
    }

    /**
     * Without a detail, this exception's own message; otherwise that message followed by the
     * detail, as RemoteException prints it.
     */
    public String getMessage() {
        if (detail == null) {
            return super.getMessage();
        }
        // A message "read failed" with an IOException detail gives "read failed; nested exception
        // is:", then a newline and a tab, then the detail's toString.
        return super.getMessage() + "; nested exception is: \n\t" + detail.toString();
    }

    /**
     * @return the detail exception, which may be <code>null</code>.
     */
    public Throwable getCause() {
        // Returns detail, not the Throwable cause field, so a cause set through initCause is not
        // reported.
        return detail;
    }
}
