package com.cisco.grammar;

import java.util.Iterator;

/**
 * The {@code RegexResult} class is an abstraction on
 * a matching regular expression. An implementation must provide
 * the result of grouped matches and the results of any groups
 * as and if they are assigned to slot names.
 * 
 * The {@code RegexResult} class provides the interface to
 * iterate of over the slot names discovered in the
 * results. Retrieving the slot name value uses the
 * {@code getSlot(String)}.
 * 
 * @see RegexPattern
 */
public interface RegexResult {

    /**
     * Gets the pattern which generated this result.
     * 
     * @return the compiled pattern which generated this result
     */
    RegexPattern getPattern();

    /**
     * Tests if the results from the pattern applied to the
     * input char sequence is a partial match.
     *
     * @return whether the results is a partial match
     */
    boolean isPartial();
    
    /**
     * Returns the number of groups from the application
     * of a pattern against an input.
     *
     * @return the number of groups in the result
     * 
     * @see #getSlot
     */
    int groupCount();

    /**
     * Gets the group from the application
     * of a pattern against an input.
     *
     * @return the matched input
     */
    String group();
    
    /**
     * Gets the group for the specific index from the
     * application of a pattern against an input.
     *
     * @param index index 
     *
     * @return the group corresponding to the index or null
     */
    String group(int index);
    
    /**
     * Gets the iterator over all named slots as discovered
     * during the applying the regular expression pattern
     * to a character sequence. Each string element returned
     * by the iterator represents a slot.
     *
     * @return an iterator over the slot name strings
     */
    Iterator slotNames();

    /**
     * Gets the assignment value for a specific slot name.
     *
     * @param slot the slot name
     *
     * @return the slot associated with the 
     *         named slot or {@code null}
     */
    String getSlot(String slot);

}
