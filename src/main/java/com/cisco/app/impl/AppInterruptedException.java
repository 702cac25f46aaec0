package com.cisco.app.impl;

import com.cisco.app.ApplicationException;

/**
 * Wrap the <code>InterruptedException</code> exception in an <em>application</em>
 * exception, because <code>InterruptedException</code> are not normally thrown as
 * application exceptions since they imply a serious runtime condition.
 */
class AppInterruptedException extends ApplicationException {

    /**
     * The null message leaves the reason to the wrapped InterruptedException, which is kept as the
     * detail.
     */
    public AppInterruptedException(InterruptedException e) {
        super(null, e);
    }

    /**
     * Rethrow the captured <code>InterruptedException</code> exception
     *
     * @exception InterruptedException Always thrown.
     */
    public void throwException( ) throws InterruptedException {
        // This cast holds because the only constructor stores an InterruptedException as the
        // detail.
        throw (InterruptedException)detail;
    }

}
