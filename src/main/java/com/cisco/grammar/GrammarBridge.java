package com.cisco.grammar;

/**
 * <p>
 * The <code>GrammarBridge</code> class provides a bridge between the grammar
 * package and a grammar manager at the implementation level. A grammar
 * manager is expected to use this class to access package-level methods of
 * grammar classes.
 * 
 * <p>
 * Grammar managers are only provided with one instance of this class.
 */
public final class GrammarBridge {
	/**
	 * Provide an instance of this class to a grammar manager during
	 * initialization.
	 */
	GrammarBridge() {
	}

	/**
	 * Returns whether the specified multi-digit grammar is defined for the
	 * specified index.
	 * 
	 * @param grammar
	 *            the multi-digit grammar.
	 * @param index
	 *            the index.
	 * @return true if the grammar is defined, otherwise false.
	 */
	public final boolean isDefined(MultiDigitGrammar grammar, int index) {
		// These methods only forward package-private MultiDigitGrammar calls. Only
		// GrammarManager.setManager creates a bridge, so only the registered manager can reach
		// them.
		return grammar.isDefined(index);
	}

	/**
	 * Sets the specified multi-digit grammar with the specified index and data.
	 * 
	 * @param grammar
	 *            the multi-digit grammar.
	 * @param index
	 *            the index.
	 * @param data
	 *            the data.
	 */
	public final void add(MultiDigitGrammar grammar, int index, String data) {
		grammar.add(index, data);
	}

	/**
	 * Returns the data associated with the index of the specified multi-digit
	 * grammar.
	 * 
	 * @param grammar
	 *            the multi-digit grammar.
	 * @param index
	 *            the index.
	 * @return the data for the specified index.
	 */
	public final String getTag(MultiDigitGrammar grammar, int index) {
		return grammar.getTag(index);
	}
}
