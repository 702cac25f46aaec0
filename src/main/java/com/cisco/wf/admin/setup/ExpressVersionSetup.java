package com.cisco.wf.admin.setup;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfframework.repository.setup.ExpressLDAPSetup;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Extends ExpressLDAPSetup to record version information after each commit.
 */
public class ExpressVersionSetup extends ExpressLDAPSetup 
{
  /**
   * Sent as the first argument of every setVersion call made here.
   */
  private final int APP_VERSION = 7;
  
  LDAPConfig lc = null;
  
  public ExpressVersionSetup (String filename)
  {
    super(filename);
  }
  
  public ExpressVersionSetup (String filename, LDAPConfig lc)
  {
    super(filename);
    this.lc = lc;
  }

  public void commit() throws Exception
  {
    // Version data is written only after the parent commit returns normally.
    super.commit();
    // The LDAPConfig passed to the constructor is used; without one, a fresh LDAPConfig reads the
    // configuration the commit has just written.
    LDAPConfig cfg = (lc != null) ? lc : new LDAPConfig();
    
    try
    {
      // VersionManager is looked up by reflection and built with the LDAPConfig
      Class classDefinition = Class.forName("com.cisco.config.version.VersionManager");
      // The LDAPConfig class object is looked up once and cached in a static field for all three
      // commit methods.
      Class[] argsClass = { ldapConfigClass == null ? (ldapConfigClass = classForName("com.cisco.wf.admin.LDAPConfig")) :  ldapConfigClass };
      Object[] argsObj = { cfg };
      Constructor argsConstructor = classDefinition.getConstructor(argsClass);
      Object version =  argsConstructor.newInstance(argsObj);     

      // The call invokes setVersion(int, int) on the VersionManager
      Class[] parameterTypes = new Class[] { Integer.TYPE, Integer.TYPE };
      // A full commit records the version with second argument 2 and then 1, in that order.
      Object[] arguments = new Object[] { new Integer(APP_VERSION), new Integer(2) };
      Method myMethod = classDefinition.getMethod("setVersion", parameterTypes);
      myMethod.invoke(version, arguments);
      
      arguments = new Object[] { new Integer(APP_VERSION), new Integer(1) };
      myMethod.invoke(version, arguments);
    }
    catch (Exception e)
    {
      System.out.println("*** EXCEPTION in commit() for ExpressVersionSetup()...");
      e.printStackTrace(new PrintWriter(System.out));
      // The error is printed to standard output and then rethrown, so the caller still sees the
      // commit fail.
      throw e;
    }
  }
  
  public void commitWorkflowProfile() throws Exception
  {
    super.commitWorkflowProfile();  
    LDAPConfig cfg = (lc != null) ? lc : new LDAPConfig();
    
    try
    {
      // VersionManager is looked up by reflection and built with the LDAPConfig
      Class classDefinition = Class.forName("com.cisco.config.version.VersionManager");
      Class[] argsClass = { ldapConfigClass == null ? (ldapConfigClass = classForName("com.cisco.wf.admin.LDAPConfig")) :  ldapConfigClass };
      Object[] argsObj = { cfg };
      Constructor argsConstructor = classDefinition.getConstructor(argsClass);
      Object version =  argsConstructor.newInstance(argsObj);

      // The call invokes setVersion(int, int) on the VersionManager
      Class[] parameterTypes = new Class[] { Integer.TYPE, Integer.TYPE };
      // A workflow profile commit records only the second argument 1.
      Object[] arguments = new Object[] { new Integer(APP_VERSION), new Integer(1) };
      Method myMethod = classDefinition.getMethod("setVersion", parameterTypes);
      myMethod.invoke(version, arguments);
    }
    catch (Exception e)
    {
      System.out.println("EXCEPTION in commitWorkflowProfile() for ExpressionVersionSetup.");
      e.printStackTrace(new PrintWriter(System.out));
      throw e;
    }
  }
  
  public void commitEngineProfile() throws Exception
  {
    super.commitEngineProfile();
    LDAPConfig cfg = (lc != null) ? lc : new LDAPConfig();
    
    try
    {
      // VersionManager is looked up by reflection and built with the LDAPConfig
      Class classDefinition = Class.forName("com.cisco.config.version.VersionManager");
      Class[] argsClass = { ldapConfigClass == null ? (ldapConfigClass = classForName("com.cisco.wf.admin.LDAPConfig")) :  ldapConfigClass };
      Object[] argsObj = { cfg };
      Constructor argsConstructor = classDefinition.getConstructor(argsClass);
      Object version =  argsConstructor.newInstance(argsObj);
      
      // The call invokes setVersion(int, int) on the VersionManager
      Class[] parameterTypes = new Class[] { Integer.TYPE, Integer.TYPE };
      // An engine profile commit records only the second argument 2.
      Object[] arguments = new Object[] { new Integer(APP_VERSION), new Integer(2) };
      Method myMethod = classDefinition.getMethod("setVersion", parameterTypes);
      myMethod.invoke(version, arguments);
    }
    catch (Exception e)
    {
      System.out.println("EXCEPTION in commitEngineProfile() for ExpressionVersionSetup.");
      e.printStackTrace(new PrintWriter(System.out));
      throw e;
    }
  }
  
   
  
  // Reflection...
  static Class ldapConfigClass;
  /**
   * Turns the checked ClassNotFoundException into an unchecked Error so the lookup can sit inside
   * an expression.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an Error, which the catch blocks in the commit methods do not
      // catch.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
