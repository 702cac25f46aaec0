/*
 * Unchecked exception, visible only within its package, carrying an optional message.
 */
package com.cisco.wfframework.util;

class Win32RegKeyException extends RuntimeException {

    public Win32RegKeyException() {
        super();
    }

    public Win32RegKeyException(String why) {
        super(why);
    }


}
