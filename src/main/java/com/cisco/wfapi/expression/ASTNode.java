/*
 * Defines the serializable base for nodes of an expression tree, which go through three phases in
 * order. typeCheck resolves a node's result type against a context definition and stores it in the
 * shared type field. preprocess lets constant nodes compute their value ahead of time. evaluate
 * yields the value against a runtime context. Types are carried as fully qualified class-name
 * strings, and getFriendlyName maps each known one to a display name for messages.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.io.Serializable;

public abstract class ASTNode implements Serializable
{
    static final long serialVersionUID = -6224492024340646771L; 
  
    /**
     * Returns the fully qualified class name of the value this node yields; the subclasses shown
     * also assign it to type, which is what getType later reports.
     */
    abstract String typeCheck(WFContextDefinition ctx)
        throws WFSemanticException;

    /**
     * Runs after type checking; the subclasses shown use it to build and cache a constant's value,
     * keeping the cache in transient fields so a deserialized node falls back to computing it in
     * evaluate.
     */
    abstract void preprocess(WFContextDefinition ctx)
        throws WFPreprocessException;

    /**
     * Produces the node's value at run time, returning a cached value when preprocess has supplied
     * one.
     */
    abstract Object evaluate(WFContext ctx)
        throws WFEvaluationException;
  
    /**
     * Display names, each paired by prefix with the class-name constant below that getFriendlyName
     * matches it against.
     */
    protected static final String stringDisplayName = "String";
    protected static final String charDisplayName = "Character";
    protected static final String intDisplayName = "Integer";
    protected static final String floatDisplayName = "Float";
    protected static final String longDisplayName = "Long";
    protected static final String doubleDisplayName = "Double";
    protected static final String bigIntegerDisplayName = "BigInteger";
    protected static final String bigDecimalDisplayName = "BigDecimal";
    protected static final String booleanDisplayName = "Boolean";
    protected static final String localeDisplayName = "Locale";
    protected static final String dateDisplayName = "Date";
    protected static final String timeDisplayName = "Time";
    protected static final String timeIntervalDisplayName = "Time Interval";
    protected static final String currencyDisplayName = "Currency";
    protected static final String promptDisplayName = "Prompt";
    protected static final String grammarDisplayName = "Grammer";
    protected static final String docDisplayName = "Document";
    protected static final String sysDocDisplayName = "System Document";
      
    /**
     * Type strings the nodes return from typeCheck; some are also loaded with Class.forName, so
     * they must stay exact class names.
     */
    protected static final String stringClass = "java.lang.String";
    protected static final String charClass = "java.lang.Character";
    protected static final String intClass = "java.lang.Integer";
    protected static final String floatClass = "java.lang.Float";
    protected static final String longClass = "java.lang.Long";
    protected static final String doubleClass = "java.lang.Double";
    protected static final String bigIntegerClass = "java.math.BigInteger";
    protected static final String bigDecimalClass = "java.math.BigDecimal";
    protected static final String booleanClass = "java.lang.Boolean";
    protected static final String localeClass = "java.util.Locale";
    protected static final String dateClass = "java.util.Date";
    protected static final String timeClass = "java.sql.Time";
    protected static final String timeIntervalClass = "com.cisco.date.TimeInterval";
    protected static final String currencyClass = "com.cisco.util.Currency";
    protected static final String promptClass = "com.cisco.prompt.Playable";
    protected static final String grammarClass = "com.cisco.grammar.Recognizable";
    protected static final String docClass = "com.cisco.doc.Document";
    protected static final String sysDocClass = "com.cisco.doc.CuceSystemDocument";
      
    /**
     * Matches classType against each class-name constant in turn, where compareTo equal to zero
     * means the strings are identical, and returns the paired display name; for example
     * java.sql.Time gives Time. An unknown name gives null, and a null argument throws
     * NullPointerException at the first comparison.
     */
    public static String getFriendlyName( String classType )
    {
      // Prints the argument to standard output on every call, before any matching.
      System.out.println(" class type:" + classType);
      if (classType.compareTo( stringClass ) == 0)
            return ( stringDisplayName );
      else if (classType.compareTo( charClass ) ==0 )
            return ( charDisplayName );
      else if (classType.compareTo( intClass ) ==0 )
            return ( intDisplayName );
      else if (classType.compareTo( floatClass ) ==0 )
            return ( floatDisplayName );
      else if (classType.compareTo( longClass ) ==0 )
            return ( longDisplayName );
      else if (classType.compareTo( doubleClass ) ==0 )
            return ( doubleDisplayName );
      else if (classType.compareTo( bigIntegerClass ) ==0 )
            return ( bigIntegerDisplayName );
      else if (classType.compareTo( bigDecimalClass ) ==0 )
            return ( bigDecimalDisplayName );
      else if (classType.compareTo( localeClass ) ==0 )
            return ( localeDisplayName );
      else if (classType.compareTo( booleanClass ) ==0 )
            return ( booleanDisplayName );
      else if (classType.compareTo( dateClass ) ==0 )
          return ( dateDisplayName );
      else if (classType.compareTo( timeClass ) ==0 )
          return ( timeDisplayName );
      else if (classType.compareTo( timeIntervalClass ) ==0 )
          return ( timeIntervalDisplayName );
      else if (classType.compareTo( currencyClass ) ==0 )
          return ( currencyDisplayName );
      else if (classType.compareTo( promptClass ) ==0 )
            return ( promptDisplayName );
      else if (classType.compareTo( grammarClass ) ==0 )
          return ( grammarDisplayName );
      else if (classType.compareTo( docClass ) ==0 )
          return ( docDisplayName );
      else if (classType.compareTo( sysDocClass ) ==0 )
          return ( sysDocDisplayName );
      else
        return null;
    }


  /**
   * Returns the type last stored by typeCheck, or null if typeCheck has not run on this node.
   */
  public String getType()
  {
    return type;
  }

  protected String type;
        
}
