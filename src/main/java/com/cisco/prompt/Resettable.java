package com.cisco.prompt;

/**
 *
 * Interface governing <i>resettable</i> prompts - a specialized
 * form of reusability.  A resettable prompt is one which may be played more
 * than once (although the audio it yields may not be identical).
 *
 * <p>In general, a resettable prompt is one where the audio played will
 * vary, whether slightly or wholly.  An example of a resettable prompt is
 * {@link RandomPrompt RandomPrompt}.
 * <p>
 * This interface is used to restore the prompting material to its initial
 * state.
 *
 *
 */
public interface Resettable {

    /**
     * Restores the prompt to its initial state.
     *
     * @param context  prompt context relative to the operation
     */
    public void reset(final PromptContext context);

    /**
     * Utility class for filtering {@link Resettable} objects. This class
     * implements {@link com.cisco.util.Filter Filter}, and should be used in
     * conjunction with {@link com.cisco.util.FilterIterator FilterIterator}.
     *
     *
     */
    public static class Filter implements com.cisco.util.Filter {

        /**
         * Access to singular filter.
         */
        public static final Filter filter = new Filter();

        /**
         * Filters an object to obtain types, or interfaces, as defined by
         * {@link Resettable}.
         * <p>
         * If the object is found to be in fact a {@link Resettable}, then the
         * object is returned; otherwise,
         * {@link com.cisco.util.Filter#INVALID_OBJECT INVALID_OBJECT} is
         * returned.
         *
         * @param obj object to be filtered
         * @return the given {@code obj} if it is a {@link Resettable}, or
         *       {@code INVALID_OBJECT} otherwise
         */
        public Object filter(final Object obj) {
            // INVALID_OBJECT signals FilterIterator to skip the element.
            return obj instanceof Resettable ?obj :com.cisco.util.Filter.INVALID_OBJECT;
        }
    }
}
