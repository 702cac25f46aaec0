package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The {@code Rule} class defines a named grammar expression. 
 * Each rule may be marked as a "main" rule. 
 */
public class Rule implements Serializable, Cloneable {
    /**
     * Stream holds the version int, then name, modifier, main, expression and grammar in that
     * order.
     */
    static final long serialVersionUID = 8248175566089831303L;
    private final static int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * The name of this rule.
     *
     * @serial
     */
    String name;

    /**
     * The modifier string.
     *
     * @serial
     */
    private String modifier = null;
    
    /**
     * The main flag.
     *
     * @serial
     */
    private boolean main = false;

    /**
     * The expression of this rule.
     *
     * @serial
     */
    private Expression expression;

    /**
     * The rule's grammar set.
     * This value is null only if it is not yet added to a
     * grammar rule set.
     *
     * @serial
     */
    CGFRuleSetGrammar grammar = null;

    /**
     * Constructs a rule ready for serialization. When
     * a constructor is used to create a serial version then that
     * constructor should be used to create other non-serial
     * based instances.
     *
     * @exception IllegalStateException 
     *        if invoked on anything other than a serial instance
     */
    Rule() throws IllegalStateException { 
        // Plain construction always fails so every rule has a non-null name.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a non-main rule with the given name.
     * 
     * @param name the rule name
     *
     * @exception NullPointerException
     *    if the name is null
     */
    public Rule(String name) {
	this(name, null, false);
    }

    /**
     * Constructs a rule with the given name and identify whether
     * this rule is the main rule or not.
     * 
     * @param name the rule name
     *
     * @param main true for the main rule
     *
     * @exception NullPointerException
     *    if the name is null
     */
    public Rule(String name,
                boolean main) {
	this(name, null, main);
    }

    /**
     * Constructs a non-main rule with the given name
     * and expression.
     * 
     * @param name the rule name
     *
     * @param expression the associated expression
     *
     * @exception NullPointerException
     *    if the name is null
     */
    public Rule(String name,
                Expression expression) {
	this(name, expression, false);
    }

    /**
     * Constructs a rule with the given name and identify whether
     * this rule is the main rule or not, and an associated expression.
     * 
     * @param name the rule name
     *
     * @param expression the associated expression
     *
     * @param main true for the main rule
     *
     * @exception NullPointerException
     *     if the name is null
     */
    public Rule(String name,
                Expression expression,
                boolean main) {

        // Name must be non-null; equals and hashCode call name methods directly.
        if (name == null) {
            throw new NullPointerException("invalid null rule name");
        }
	this.name = name;
	this.expression = expression;
	this.main = main;
    }

    /**
     * Gets the rule's name.
     *
     * @return the name
     */
    public String getName() { 
	return name; 
    }
    
    /**
     * Sets the name. If the rule's associated with an rule grammar
     * then an invocation of {@link CGFRuleSetGrammar#rename} is made.
     *
     * @param name the new name
     *
     * @exception NullPointerException
     *   if the name is null and the rule has no grammar
     */
    public void setName(String name) {

        // perform the rule rename
        CGFRuleSetGrammar grammar = this.grammar;
        // In a grammar the rename is delegated whole, so null checks and the name update are the
        // grammar's job there.
        if (grammar != null) {
            grammar.rename(this.name, name);
        } else {
            if (name == null) {
                throw new NullPointerException("invalid null rule name");
            } else if (this.name.equals(name)) {
                return;
            }
            this.name = name;
        }
    }

    /**
     * Gets the expression.
     *
     * @return the expression (or null)
     */
    public Expression getExpression() { 
	return expression; 
    }

    /**
     * Sets the expression.
     *
     * @param expression the expression
     */
    public void setExpression(Expression expression) {
	this.expression = expression;
    }

    /**
     * Gets the modifier.
     *
     * @return the modifier
     */
    public String getModifier() { 
	return modifier;
    }

    /**
     * Sets the modifier.
     *
     * @param modifier the modifier
     */
    public void setModifier(String modifier) {
	this.modifier = modifier;
    }

    /**
     * Tests whether this rule is the main rule.
     *
     * @return true if and only if the main rule
     */
    public boolean isMain() {
        return main;
    }

    /**
     * Sets whether this rule is the main rule. If
     * this rule is part of a {@code CGFRuleSetGrammar}
     * then the main rule of that grammar is updated as well.
     *
     * @param main if {@code true} then set as main, otherwise as a regular rule
     *
     * @exception IllegalArgumentException
     *   if the main is true but there is already a main in the rule set
     */
    public void setMain(boolean main) {
        CGFRuleSetGrammar grammar = this.grammar;
        // A rule outside a grammar just records the flag; there is no single-main check yet.
        if (grammar == null) {
            this.main = main;
        } else {
            // Returning early on no change keeps clearing from wiping another rule's main entry in
            // the grammar.
            if (this.main == main) {
                return;
            }
            if (main) {
                // A grammar holds at most one main rule; setting a second one fails and changes
                // nothing.
                if (grammar.main != null) {
                    throw new IllegalArgumentException
                        ("invalid second main rule");
                }
                this.main = true;
                grammar.main = this;
            } else {
                this.main = false;
                // Clears the grammar's main only after this rule was known to be main, since the
                // flag differed.
                grammar.main = null;
            }
        }
    }

    /**
     * Tests this rule is equivalent with the specified object.
     *
     * @param object the object
     *
     * @return true if equivalent
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof Rule){
            Rule r = (Rule)object;
            // Compares name, modifier, main flag and expression; the owning grammar is ignored.
            if (!name.equals(r.name)) {
                return false;
            } else if ((modifier == null) ?
                       r.modifier != null :
                       !modifier.equals(r.modifier))
            {
                return false;
            } else if (main != r.main) {
                return false;
            } else if ((expression == null) ?
                       r.expression != null :
                       !expression.equals(r.expression))
            {
                return false;

            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Gets the hash of this rule.
     *
     * @return the hash
     */
    public int hashCode() {
	// Uses only the name, which equals always compares, so equal rules share a hash.
	return name.hashCode();
    }
    
    /**
     * Duplicates a rule in a {@code Rule} with any expression tree
     * preserved.
     *
     * @return a new rule
     */
    public Object clone() {
        try {
            // The shallow copy is followed by a deep copy of the expression so the two rules do
            // not share a tree.
            Rule rule = (Rule)super.clone();
            if (expression != null) {
                rule.expression = (Expression)expression.clone();
            }
            // The clone belongs to no grammar, so renaming it or setting main does not touch the
            // original's grammar.
            rule.grammar = null;
            return rule;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Gets the string representation of this rule.
     *
     * @return the string
     */
    public String toString() {
        return "Rule[" + paramString() + "]";
    }

    /**
     * Gets the parameter value of this rule.
     *
     * @return the parameter string
     */
    public String paramString() {
        return "name=" + name +
            ",main=" + main +
	    ",modifier=" + modifier +
            ",expression=" + expression;
    }

    /**
     * Reads the object from an input object stream. If the version
     * ID does not match the current version ID then a
     * {@code java.io.IOException} is thrown.
     *
     * @param in the input stream
     *
     * @exception IOException on read error
     *
     * @exception ClassNotFoundException if object class 
     *                                   cannot be found
     */
    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
	int version = in.readInt();
        if (version == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(version, in);
        }
    }

    /**
     * Writes the object to an output object stream.
     *
     * @param out the output stream
     * 
     * @exception IOException on write error
     *
     * @serialData a prepended version ID followed by the
     *             fields of this class.
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    /**
     * Reads the current version for this class serialization format.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Read order must match writeObjectCurrentVersion exactly; the grammar reference is
        // restored too.
        name = (String)in.readObject();
        modifier = (String)in.readObject();
        main = in.readBoolean();
        expression = (Expression)in.readObject();
        grammar = (CGFRuleSetGrammar)in.readObject();
    }

    /**
     * Writes the current version using this class serialization format.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        // Order here fixes the stream layout read back by readObjectCurrentVersion.
        out.writeObject(name);
        out.writeObject(modifier);
        out.writeBoolean(main);
        out.writeObject(expression);
        out.writeObject(grammar);
    }

    /**
     * Rejects an incompatible version serialization.
     *
     * @param version the version ID read from the stream
     *
     * @param in the stream
     *
     * @exception IOException as nothing can be done
     *
     * @exception ClassNotFoundException never
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) 
        throws IOException, ClassNotFoundException 
    {
        // Any version other than CURRENT_VERSION fails deserialization.
        throw new IOException("unsupported version format: " + version);
    }
}
