package com.cisco.grammar;

import java.util.Locale;

/**
 * Base context with no identity and no resolution. Subclasses supply the key/value store, the
 * locale stack and the override handling.
 */
public abstract class AbstractGrammarContext implements GrammarContext
{
/**
 * Gets the identifier of this context.
 *
 * @return the constant value <tt>-1</tt>.
 */    
    public int getId() {
        return(-1);
    }

/**
 * Gets the implementation identifier of this context.
 *
 * @return the constant value <tt>null</tt>.
 */    
    public Object getImplId() {
        return(null);
    }

    public abstract boolean containsKey(String clazz);
    public abstract Object remove(String clazz);
    public abstract Object put(String clazz, Object implementation);
    public abstract Object get(String clazz);

/**
 * Removes a locale context override.
 */
    public abstract void removeOverride();

/**
 * Adds a locale context override.
 *
 * @param locale the locale associated with this override.
 *
 * @see #removeOverride()
 */
    public abstract void addOverride(Locale locale);

/**
 * Gets the locales of this context.
 *
 * @return the locale array.
 */
    public abstract Locale[] getLocales();

/**
 * Gets the locale of this context.
 *
 * @return the locale.
 */
    public abstract Locale getLocale();

/**
 * Resolves a grammar for the specified grammar implementation class.
 *
 * @param expression the grammar expression.
 *
 * @param clazz the grammar implementation class.
 *
 * @return the constant value <tt>null</tt>.
 */
    public Grammar resolve(Grammar expression, Class clazz)
        throws GrammarException {
        // Every resolve overload returns null, so a context that does not override them resolves
        // no grammar.
        return null;
    }

    /**
     * Overloads are chosen by the static type of the expression argument, so a NameGrammar held in
     * a Grammar variable goes to the general resolve.
     */
    public Grammar resolve(NameGrammar expression, Class clazz)
        throws GrammarException {
        return null;
    }
    public Grammar resolve(MenuGrammar expression, Class clazz)
        throws GrammarException {
        return null;
    }
    public Grammar resolve(CompoundGrammar expression, Class clazz)
        throws GrammarException {
        return null;
    }

}
