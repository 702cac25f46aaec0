package com.cisco.grammar;

/**
 * The {@code Resettable} interface defines the reset
 * operation that grammar implementations may support.
 */
public interface Resettable {

    /**
     * Resets the grammar.
     *
     * @param context the grammar context
     */
    void reset(GrammarContext context);

    /**
     * Passes {@code Resettable} objects through and maps all
     * other objects to {@code INVALID_OBJECT}.
     */
    static class Filter
        implements com.cisco.util.Filter
    {
        /**
         * Stateless, so one shared instance serves every caller.
         */
        public static final Filter filter = new Filter();
        
        public Object filter(Object obj) {
            // Non-resettable objects map to INVALID_OBJECT so they are dropped rather than passed
            // as null.
            return obj instanceof Resettable ? obj : com.cisco.util.Filter.INVALID_OBJECT;
        }
    }
    
}
