package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * class Property encapsulates a sequence of field identifiers.
 */

public class Property extends ASTNode {
    static final long serialVersionUID = -8508609066105420309L;
    
    private String varName;
    
    private Vector identifierSeq;
    
    /**
     * Transient and never assigned a valid index in the code shown, so lookups go by name unless
     * it is set elsewhere.
     */
    private transient int varIndex = -1;
   
    /**
     * A sequence with no tokens, such as an empty string or ".", makes nextToken throw
     * NoSuchElementException.
     */
    public Property (String sequence) throws WFSemanticException {
        identifierSeq = new Vector();
        StringTokenizer st = new StringTokenizer(sequence, ".");
        this.varName = st.nextToken();
        while (st.hasMoreTokens()) {
            identifierSeq.addElement(st.nextElement());
        }
    }

    /**
     * Walks public fields reflectively, starting from the variable's value or, when that is null,
     * from its declared type.
     */
    public Object evaluate(WFContext context) throws WFEvaluationException {
        Object value = null;
        Class valueType = null;
        // runtime introspection of context
        if (varIndex == -1) {
            value = context.getValue(this.varName);
        } else {
            value = context.getValue(varIndex);
        }
        // try to get class from value
        if (value != null) {
            // The runtime class is used, so fields declared only on a subclass of the declared
            // type can still be found.
            valueType = value.getClass();
        } else {
            // value is null. try to get class from context
            valueType = context.getType(this.varName);
        }
        
        for (int i = 0; i < identifierSeq.size(); i++) {
            try {
                Field field = valueType.getField((String)identifierSeq.elementAt(i));
                // A null intermediate value makes the next field.get throw NullPointerException,
                // which is reported as access from a null object.
                value = field.get(value);
                valueType = (value != null) ? value.getClass() : field.getType();
            } catch (IllegalArgumentException e) {
                // The message builds from value, so if value is null here the handler itself
                // throws NullPointerException.
                throw new WFEvaluationException("Field '" + identifierSeq.elementAt(i) + 
                          "' not declared in class '" + value.getClass().getName() + "'");
            } catch (IllegalAccessException e) {
                throw new WFEvaluationException("Field '" + identifierSeq.elementAt(i) + 
                          "' not accessible in class '" + value.getClass().getName() + "'");
            } catch (NullPointerException e) {
                 throw new WFEvaluationException("Attempt to access field '" + identifierSeq.elementAt(i) + 
                          "' from null object");
            } catch (NoSuchFieldException e) {
                 throw new WFEvaluationException("Field '" + identifierSeq.elementAt(i) + 
                          "' not declared in class '" + value.getClass().getName() + "'");
            }
        }
        return value;
    }
    
    /**
     * This method type-checks the syntax tree, and binds inferred result type
     * information to each node of the tree
     *
     * @param context list of declarations for visible variables
     * @return a validated type
     */
    public String typeCheck(WFContextDefinition context) throws WFSemanticException {
        // check that varName is defined in context
        if (!context.contains(this.varName)) {
            throw new WFSemanticException(
                "Variable '" + this.varName + "' not defined");
        }

        // Uses declared field types, unlike evaluate, which follows runtime classes.
        Class objType = context.getType(this.varName);
         
        for (int i = 0; i < identifierSeq.size(); i++) {
            try {
                Field field = objType.getField((String)identifierSeq.elementAt(i));
                objType = field.getType();
            } catch (java.lang.NoSuchFieldException e) {
                throw new WFSemanticException("Field '" + identifierSeq.elementAt(i) + 
                    "' not declared or accessible in class '" + objType.getName() + "'");
            } catch (java.lang.SecurityException e) {
                throw new WFSemanticException("Field '" + identifierSeq.elementAt(i) + 
                    "' not accessible in class '" + objType.getName() + "'");
            }
        }
        // Primitive field types are mapped to their wrapper names so other nodes can load them
        // with Class.forName; short, byte and char are left unmapped.
        type = objType.getName();
        if (type.compareTo("int") == 0) {
            type = "java.lang.Integer";
        }
        if (type.compareTo("float") == 0) {
            type = "java.lang.Float";
        }
        if (type.compareTo("long") == 0) {
            type = "java.lang.Long";
        }
        if (type.compareTo("double") == 0) {
            type = "java.lang.Double";
        }
        if (type.compareTo("boolean") == 0) {
            type = "java.lang.Boolean";
        }
        return type;
    }

    /**
     * Only checks that the variable is known and indexed; the local varIndex hides the field, so
     * the field stays -1.
     */
    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
        if (context == null) {
            throw new WFPreprocessException();
        }
        // check that varName is defined in context
        if (!context.contains(this.varName)) {
            throw new WFPreprocessException();
        }
        // check that the variable has an index in context
        int varIndex = context.indexOf(this.varName);
        if (varIndex == -1) {
            throw new WFPreprocessException();
        }       
    }
 
   /**
    * Resets the cached index so a deserialized node always looks the variable up by name.
    */
   private void readObject(ObjectInputStream in)
         throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        varIndex = -1;
   }     
}
