package com.cisco.grammar.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * This CoreGrammarStep class is designed to be the parent class of all Grammar private steps and
 * collects common code/data that facilitates the development of a client side workflow step.
 */
public abstract class CoreGrammarStep extends WFJBStep {

  /**
   * Get the major version number for this step.
   * Step types have a version number (major and minor) associated with them.
   *
   * @return the major version number
   */
  public int getMajorVersion () {
    return MAJORVERSION;
  }


  /**
   * Get the minor version number for this step.
   *
   * @see #getMajorVersion()
   */
  public int getMinorVersion () {
    return MINORVERSION;
  }

  /**
   * Return the name of the company which created this step.
   *
   * @return the company name
   */
  public String getCompanyName () {
    return COMPANY_NAME;
  }
  
  
  /**
   * Get the name of this step Type, taken from the display name of its bean descriptor.
   */
  public String getTypeName () {
      // The result is cached; setting it to the empty string first means a failed introspection is
      // not retried and an empty name is returned. The field is transient, so it is recomputed
      // after deserialization.
      if (stepName == null) {
          stepName = NULL_STRING;
          try {
              java.beans.BeanInfo info = java.beans.Introspector.getBeanInfo(this.getClass());
              java.beans.BeanDescriptor desc = info.getBeanDescriptor();
              if (desc != null) {
                  stepName = desc.getDisplayName();
              }
          }
          catch (java.beans.IntrospectionException ignored) {
          }
          catch (Exception uie) {
          }
      }
      return stepName;
  }

  private transient String stepName = null;

  
  /**
   * Override WFStep.getDescription(); returns the type name of the step.
   */
  public String getDescription ()   	{
      return getTypeName();
  }



  /**
   * Perform any pre-processing of this step necessary to convert the String 
   * identifier for a context variable to its integer index.
   * This preprocessing is used to process the designation of a private variable.
   * @exception WFPreprocessException if an error occurs
   */
  public int preprocessPrivate (String variable) throws WFPreprocessException	{      
      WFWorkflow myWorkflow = this.getContainer();
      WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();
      // indexOf returns -1 for an unknown name, which is reported as a missing object rather than
      // returned.
      int index = myContext.indexOf(variable);
      if (index == -1) {
          throw new WFObjectNotFoundException();
      }      
      return index;
  }


  /**
   * Perform any pre-processing of this step necessary to convert the String 
   * identifier for a context variable to its integer index.
   * This preprocessing is used to process the designation of a public variable.
   * @exception WFPreprocessException if an error occurs
   */
  public int preprocessPublic (String variable) throws WFPreprocessException	{
      // Same as preprocessPrivate but looks the name up in the public context definition.
      WFWorkflow myWorkflow = this.getContainer();
      WFContextDefinition myContext = myWorkflow.getContextDefinition();
      int index = myContext.indexOf(variable);
      if (index == -1) {
          throw new WFObjectNotFoundException();
      }
      return index;
  }


  
  // Convenience method to get to the WFWorkflowRTContainer from this subclass.
  private WFWorkflowRTContainer getWorkflowRTContainer() {	
    // Returns null when the workflow is not hosted in a runtime container, for example at design
    // time.
    WFWorkflow myContainer = this.getContainer();				
    com.cisco.wfapi.WFWorkflowContainer wfc = myContainer.getContainer();	
    if ( (wfc != null) && (wfc instanceof WFWorkflowRTContainer) ) {				
	return (WFWorkflowRTContainer) wfc;			
    }				 				
    return null;		     								
  }

  /**
   * Create a trace log with the given name.  Each subclass should call this 
   * with their own step name.
   */
  protected void registerTracingService(String stepname) {
    // This requires a runtime container, since rtc is used without a null check.
    WFWorkflowRTContainer rtc = getWorkflowRTContainer();     
    tLog = rtc.addTracingService(stepname);
  }
  protected transient WFTracingLog tLog = null;


  /**
   * This utility method converts the string form of a Locale to a Locale object.
   * @param languageText Locale in String form.
   * @return Locale object to represent the spoken language.
   */

  protected Locale getLocaleFromStringRepresentation (String languageText)   {
      // Accepts either a bare code or a label with the code in brackets. For example "English
      // (en_US)" gives en/US, "fr" gives fr with an empty country, and "en_US_WIN" gives three
      // parts. Null, empty or blank input returns null.
      if (languageText == null || languageText.equals("")) {
	  return null;
      }

      // remove all leading and trailing blank spaces
      languageText = languageText.trim();
      if (languageText.length() == 0) {
	  return null;
      }

      // try to understand what the user means.
      int leftBracketIndex = languageText.indexOf ('(', 0);
      // Only the first '(' and first ')' are used. A ')' missing or placed before '(' makes
      // substring throw, and the result is null.
      int rightBracketIndex = languageText.indexOf ((int)')',0);

      String localeCode = null;

      // check for not even a bracket, just a string
      if (leftBracketIndex < 0) {
  	  localeCode = languageText;
      }
      // otherwise take the text between the brackets
      else {
	  try {
	      localeCode = languageText.substring (leftBracketIndex + 1, rightBracketIndex);
	  }
	  catch (IndexOutOfBoundsException exception) {
	      localeCode = null;
	  }
      }

      if (localeCode != null) {
	  localeCode = localeCode.trim();

          int underscoreIndex1 = localeCode.indexOf ('_', 0);
	  // check for not even an underscore, just a string
	  if (underscoreIndex1 < 0) {
	      return new Locale (localeCode, NULL_STRING);
	  }
	  
	  // Everything after the second underscore, including further underscores, becomes the
	  // variant.
	  int underscoreIndex2 = localeCode.indexOf ('_', underscoreIndex1+1);
	  // check for only one underscore, for example en_US
	  if (underscoreIndex2 < 0) {
	      String languageCode = localeCode.substring (0, underscoreIndex1);
	      String countryCode = localeCode.substring (underscoreIndex1+1);
	      return new Locale (languageCode, countryCode);
	  }
	  // check for the standard three part code, for example en_US_WIN
	  else {
	      String languageCode = localeCode.substring (0, underscoreIndex1);
	      String countryCode = localeCode.substring (underscoreIndex1+1, underscoreIndex2);
	      String variationCode = localeCode.substring (underscoreIndex2+1);
	      return new Locale (languageCode, countryCode, variationCode);
	  }
      }

      return null;
  }



  protected static final String NULL_STRING = "";
  private static final String COMPANY_NAME = "Acme Corporation";
  private static final String VERSION = "1.0";
  private static final int MAJORVERSION = 1;
  private static final int MINORVERSION = 0;
  public static final String SUCCESSFUL_OUTPUT_LABEL	= "Successful";
  public static final String UNSUCCESSFUL_OUTPUT_LABEL	= "Unsuccessful";
  public static final String SQLERROR_OUTPUT_LABEL	= "SQL Error";
  public static final String TIMEOUT_OUTPUT_LABEL	= "Timeout";
  public static final int    SUCCESSFUL_OUTPUT = 0;
  public static final int    UNSUCCESSFUL_OUTPUT	= 1;
  public static final int    SQLERROR_OUTPUT = 2;
  public static final String     EMPTY_ENTRY = "";
  public final static int    BASE_YEAR = 1999;
  public final static int    BASE_MONTH = 0;
  public final static int    BASE_DAY = 1;
  public final static int    BASE_HOUR = 0;
  public final static int    BASE_MINUTE = 0;
  public final static int    BASE_SECOND = 0;
  public final static int    DEFAULT_MAX_RETRIES = 3;
  public final static int    DEFAULT_INITIAL_TIMEOUT = 5000;
  public final static int    DEFAULT_INTERDIGIT_TIMEOUT = 3000;

  /*
   * Constants for externalization
   */
  private static final long serialVersionUID = -1034438506125817503L;	
  public static final int MEDIA_MANUAL=0;

  public static final int MEDIA_VARIABLE=1;


  /*
   * Store the version of this class here. Whenever the structure of this class changes,
   * you must also update this constant!
   */
  private static final int CURRENT_VERSION = 1;

  /**
   * The stream starts with an int version written by writeObject; both sides must keep that order.
   */
  private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {    
    int objectVersion;    
    // read out version from start of stream     
    objectVersion = in.readInt();    
    if (objectVersion == getVersionID()) { 
      readObjectCurrentVersion (in);
    }    
    else {      
      readObjectIncompatibleVersion(objectVersion,in);    
    }  
  }

  private void writeObject (ObjectOutputStream out) throws IOException {    
    // write a version number for the class as the first part of stream   
    out.writeInt (getVersionID());  
    // code specific to the current version is in this method     
    writeObjectCurrentVersion (out);  
  }

  private void readObjectCurrentVersion (ObjectInputStream stream) throws IOException, ClassNotFoundException {
    // fields should be read here!
  }
  
  private void writeObjectCurrentVersion (ObjectOutputStream stream) throws IOException {
    // fields should be written here!
  }
  
  /**
   * Only version 1 is understood. Any other version reads nothing more and leaves the fields at
   * their defaults.
   */
  private void readObjectIncompatibleVersion (int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {    
      switch (versionID) {    
        case 1:
	    readObjectCurrentVersion(stream);
	    break;
        default: break;
      }
  }

  private int getVersionID () {
    return CURRENT_VERSION;
  }		

}
