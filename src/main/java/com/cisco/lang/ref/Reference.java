/*
 * Keeps the referent in an ordinary strong field while the WeakReference superclass holds only a
 * shared placeholder, so get returns the referent regardless of garbage collection until clear
 * nulls both.
 */
package com.cisco.lang.ref;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Extensions to the <code>java.lang.ref.Reference</code> classes.
 */

public abstract class Reference extends WeakReference {
    private static final Object FAKE = new Object();

    Object referent;

    Reference(Object referent) {
        super(FAKE);
        this.referent = referent;
    }

    Reference(Object referent, ReferenceQueue queue) {
        super(FAKE, queue);
        this.referent = referent;
    }

    public Object get() {
        return referent;
    }

    public void clear() {
        super.clear();
        this.referent = null;
    }
}
