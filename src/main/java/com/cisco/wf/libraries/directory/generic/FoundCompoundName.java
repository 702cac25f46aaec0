package com.cisco.wf.libraries.directory.generic;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.Name;

/**
 * CompoundName that can also be built from an existing Name.
 */
public class FoundCompoundName extends CompoundName {

    /**
     * Constructs a CompoundName from the given string
     *
     * @param n The non-null string to parse.
     * @param syntax The non-null syntax for n.
     * @throws InvalidNameException If n violates the syntax specified in syntax
     */
    public FoundCompoundName(String n, Properties syntax) throws InvalidNameException {
        super(n, syntax);
    }

    /**
     * Constructs a FoundCompoundName from the given Name object
     *
     * @param n of type Name
     * @param syntax The non-null syntax for n.
     * @throws InvalidNameException If n violates the syntax specified in syntax
     */
    public FoundCompoundName(Name n, Properties syntax) throws InvalidNameException {
        // Built empty with the given syntax and then filled, so components of a Name with another
        // syntax are copied as they are rather than reparsed from a string.
        super("", syntax);
        for (int i = 0; i < n.size(); i++) {
            super.add(n.get(i));
        }
    }
}
