package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Named rule set. Each rule belongs to at most one grammar through its grammar field, and main is
 * the single rule marked main, or null.
 */
public class CGFRuleSetGrammar
    extends CGFGrammar
{
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return(CURRENT_VERSION); }

    private Map rules = null;
    Rule main = null;

    public CGFRuleSetGrammar() {
        super();
        rules = new HashMap();
    }
    
    public CGFRuleSetGrammar(String slot){
        super(slot);
        rules = new HashMap();
    }
    
    public CGFRuleSetGrammar(String slot, Locale loc) {
        super(slot, loc);
        rules = new HashMap();
    }

    private CGFRuleSetGrammar(Map map, Rule main, String slot, Locale loc) {
        super(slot, loc);
        rules = map;
        this.main = main;
        // Takes ownership of the map's rules by pointing their grammar back to the new set.
        for (Iterator i = map.values().iterator(); i.hasNext(); )
            ((Rule)i.next()).grammar = this;
    }


    /**
     * Collects clones of every rule reachable from expression into rules, keyed by name. The
     * containsKey check stops cycles and repeat visits.
     */
    private void getReferencedRules(Expression expression, Map rules)
        throws UnresolvedRuleException
    {
        if (expression instanceof ParentExpression)
            getReferencedRules(((ParentExpression)expression).getExpression(), rules);
        else if (expression instanceof ContainerExpression)
            for (Iterator i = ((ContainerExpression)expression).iterator(); i.hasNext(); )
                getReferencedRules((Expression)i.next(), rules);
        else if (expression instanceof ReferenceExpression) {
            String name = ((ReferenceExpression)expression).getRule();
            if (!rules.containsKey(name)) {
                Rule rule = get(name);
                if (rule == null)
                    throw new UnresolvedRuleException("invalid rule: " + name);

                // Clones so the sub-grammar does not steal or alter rules of this grammar. A
                // referenced rule is never main in the result.
                rules.put(name, rule = (Rule)rule.clone());
                rule.setMain(false);

                /*
                 * If the given rule has a modifier and the modifier is
                 *  "external", the sub-rule is not traversed.
                 */
                String mods = rule.getModifier();
                if (mods == null || !mods.equals("external"))
                    getReferencedRules(rule.getExpression(), rules);
            }
        }
    }

    /**
     * Returns true if any reference reached from expression has no rule. A visited set of rule
     * names stops cycles and repeat visits.
     */
    private boolean hasUnresolvedRules(Expression expression)
    { return(hasUnresolvedRules(expression, new HashSet())); }

    private boolean hasUnresolvedRules(Expression expression, Set visited)
    {
        if (expression instanceof ParentExpression)
            return(hasUnresolvedRules(((ParentExpression)expression).getExpression(), visited));
        else if (expression instanceof ContainerExpression) {
            for (Iterator i = ((ContainerExpression)expression).iterator(); i.hasNext(); )
                if (hasUnresolvedRules((Expression)i.next(), visited))
                    return(true);
            return(false);
        }
        else if (expression instanceof ReferenceExpression) {
            String name = ((ReferenceExpression)expression).getRule();
            Rule rule = get(name);

            if (rule == null)
                return(true);
            if (!visited.add(name))
                return(false);

            /*
             * If the given rule has a modifier and the modifier is
             *  "external", the sub-rule is not traversed.
             */
            String mods = rule.getModifier();
            if (mods == null || !mods.equals("external"))
                return(hasUnresolvedRules(rule.getExpression(), visited));

            return(false);
        }
        else
            return(false);
    }


/**
 * Gets the main rule of this grammar.
 *
 * @return the main rule or <tt>null</tt> if no main rule was defined for this rule set.
 */
    public Rule getMainRule() { return(main); }

/**
 * Gets iterator for all grammar rules. Removing elements from the iterator
 * will also remove the corresponding rules from this rule set.
 *
 * @return the rule iterator which supports removal of elements.
 */
    public Iterator iterator()
    {
        final Iterator iterator = rules.values().iterator();
        return(new Iterator()
            {
                // Remembers the last returned rule so remove can clear main and the name entry.
                Object current = null;
                public boolean hasNext()
                { return(iterator.hasNext()); }

                public Object next()
                { return(current = iterator.next()); }

                public void remove()
                {
                    iterator.remove();

                    if (current == main)
                         main = null;

                    // The entry is already gone through the values iterator, so this second
                    // removal finds nothing.
                    rules.remove(((Rule)current).getName());
                    current = null;
                }
            });
    }

/**
 * Gets rule of given name.
 *
 * @param name the rule name.
 *
 * @return the rule or <tt>null</tt> if this rule set does not define
 *             a rule of given name.
 */
    public Rule get(String name)
    { return((Rule)rules.get(name)); }

/**
 * Tests if grammar contains rule with given name.
 *
 * @param name the rule name.
 *
 * @return <tt>true</tt> if this element is part of this rule set. Otherwise,
 *             <tt>false</tt>.
 */
    public boolean contains(String name)
    { return(rules.containsKey(name)); }

/**
 * Tests if grammar contains rule.
 *
 * @param rule the rule.
 *
 * @return <tt>true</tt> if the rule belongs to this rule set. Otherwise,
 *             <tt>false</tt>.
 */
    public boolean contains(Rule rule)
    { return(rule == null ? false : rule.grammar == this); }

/**
 * Adds the specified rule to this grammar.
 * If this rule set already contains a rule of the same name as the
 * specified rule, the old rule is replaced.
 * If the specified rule was already added to this rule set, the operation has no effect.
 *
 * @param rule the rule (must not be <tt>null</tt>).
 *
 * @exception IllegalArgumentException if the specified rule is the main rule of the grammar and
 *                this rule set already defines a main rule of another name.
 *
 * @see Rule#isMain
 */
    public void add(Rule rule)
    {
        if (rule == null)
            throw new NullPointerException("invalid null rule");

        String name = rule.getName();
        Rule r = (Rule)rules.get(name);
        if (rule == r)
            return;

        // A second main rule is allowed only when it replaces the current main rule of the same
        // name.
        if (rule.isMain() && main != null && (r == null || r != null && !r.isMain()))
            throw new IllegalArgumentException("invalid second main rule");

        if (r != null) {
            r.grammar = null;
            if (r.isMain())
                main = null;
        }

        // A rule owned by another grammar (or previously by this one under a stale name) is cloned
        // so each rule keeps one owner.
        if (rule.grammar != null)
            rule = (Rule)rule.clone();

        rule.grammar = this;

        rules.put(name, rule);

        if (rule.isMain())
            main = rule;
    }

/**
 * Adds the specified rule to this grammar.
 * If this rule set already contains a rule of the same name as the
 * specified rule, the old rule is replaced.
 *
 * @param name the rule name.
 *
 * @param expression the rule expression.
 */
    public void add(String name, Expression expression)
    { add(new Rule(name, expression)); }

/**
 * Removes the rule of given name.
 *
 * @param name the rule name.
 */
    public void remove(String name)
    {
        Rule rule = (Rule)rules.remove(name);
        if (rule != null) {
            rule.grammar = null;
            if (rule.isMain())
                main = null;
        }
    }

/**
 * Removes the rule from this grammar.
 *
 * @param rule the rule.
 */
    public void remove(Rule rule)
    {
        // Only rules owned by this set are removed, so an equal rule from elsewhere is ignored.
        if (rule == null || rule.grammar != this)
            return;

        rules.remove(rule.getName());
        rule.grammar = null;
        if (rule.isMain())
            main = null;
    }

/**
 * Renames a grammar rule.
 *
 * @param name the name of the rule to be renamed.
 *
 * @param newName the new name (must not be <tt>null</tt>).
 */
    public void rename(String name, String newName)
    {
        if (newName == null)
            throw new NullPointerException("invalid null rule name");
        else if (newName.equals(name))
            return;
        else if (contains(newName))
            throw new IllegalArgumentException("invalid duplicate rule name: " + newName);

        // A missing name is a no-op after the checks. Main status moves with the renamed rule
        // because it is the same object.
        Rule rule = (Rule)rules.remove(name);
        if (rule != null) {
            rule.name = newName;
            rules.put(newName, rule);
        }
    }

/**
 * Gets number of rules in this grammar.
 *
 * @return the number of rules.
 */
    public int size()
    { return(rules.size()); }

/**
 * Tests if rule set is empty.
 *
 * @return <tt>true</tt> if this rule set is empty. Otherwise, <tt>false</tt>.
 */
    public boolean isEmpty()
    { return(rules.isEmpty()); }

/**
 * Constructs a grammar which contains the specifed rule and all recursively referenced rules.
 *
 * @param name the rule name.
 *
 * @return the sub-grammar.
 *
 * @throws UnresolvedRuleException if the specified rule or any recursively referenced
 *             rule is not defined in this grammar.
 */
    public CGFRuleSetGrammar subGrammar(String name) throws UnresolvedRuleException
    {
        Rule rule = (Rule)this.rules.get(name);
        if (rule == null)
            throw new UnresolvedRuleException("invalid rule: " + name);

        Map rules = new HashMap();
        // The requested rule becomes main in the result even if it was not main here.
        Rule main = (Rule)rule.clone();

        main.setMain(true);
        rules.put(main.getName(), main);
        getReferencedRules(main.getExpression(), rules);

        return(new CGFRuleSetGrammar(rules, main, getSlot(), getLocale()));
    }

/**
 * Tests if this rule set is incomplete.
 *
 * @return <tt>true</tt> if this grammar has one or more unresolved rule refererences.
 *             Otherwise, <tt>false</tt>.
 */
    public boolean hasUnresolvedRules()
    {
        for (Iterator i = rules.values().iterator(); i.hasNext(); )
            if (hasUnresolvedRules(((Rule)i.next()).getExpression()))
                return(true);
        return(false);
    }


    public boolean equals(Object object)
    {
        if (object instanceof CGFRuleSetGrammar && super.equals(object)) {
            // Compares the rule collections only; with HashMap values this is identity, not
            // content, equality.
            return(rules.values().equals(((CGFRuleSetGrammar)object).rules.values()));
        }
        else
            return(false);
    }

    public int hashCode()
    {
        int sh = super.hashCode();
        return(sh ^ rules.hashCode());
    }


    public String toString() {
        return ("CGF[slot=" + getSlot() + ",main=" + ( main == null ? "null" : main.getName()) + ",rules=" + rules.values() + "]");
    }

    // custom serialization:

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Read order must match the write order of rules then main. Main is written as a shared
        // reference, so it stays the same object as in the map.
        rules = (Map)in.readObject();
        main  = (Rule)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(rules);
        out.writeObject(main);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    { throw new IOException("unsupported version format: " + version); }

}
