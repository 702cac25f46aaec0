package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An encapsulation of a mechanism to provide 
 * variable content in a LogDefinition, represented in
 * text by the format {name}.
 * 
 * Note that LogParameter provides a robust set of well-known
 * commonly-used LogParameters which can be used in your
 * LogDefinitions. <b>However, use of well-known parameters
 * is strongly encouraged.</b> Additionally, it 
 * is <b>always</b> preferable to use
 * the set of well-known LogParameters below,
 * rather than creating your own set.
 */
public final class LogParameter {
  
  /** The 'String' parameter type */
  public static final String STRING = "String";
  
  /** The 'Int' parameter type */
  public static final String INTEGER = "Int";
  
  /** The 'Long' parameter type */
  public static final String LONG = "Long";
  
  /** The 'Float' parameter type */
  public static final String FLOAT = "Float";
  
  /**
   * The name of a Module or Subsystem 
   */
  public static final LogParameter MODULE_NAME =  
    new LogParameter("ModuleName", "Module", STRING, "The module name");
  
  /**
   * The failure cause of a Module or Subsystem (run time failure)
   */
  public static final LogParameter RTF_CAUSE =
    new LogParameter("ModuleRunTimeFailureCause", "Failure Cause", INTEGER, "The failure cause");
  
  /**
   * The run time failure module name (failure module name field includes module
   * name of target system)
   */
  public static final LogParameter RTF_MODULE_NAME =
    new LogParameter("ModuleFailureName", "Failure Module", STRING, "The failure module name");
  
  /**
   * The reason for a thread interruption
   */
  public static final LogParameter INTERRUPTION_REASON =
     new LogParameter("interruption", "Interruption", STRING, "The reason for the interruption");
  
  /**
   * The reason for a Failure or Exception
   */
  public static final LogParameter EXCEPTION_REASON =
    new LogParameter("exception", "Exception", STRING, "The reason for the failure");
     
  /** The nested reason for a Failure or Exception */
  public static final LogParameter NESTED_EXCEPTION_REASON =
    new LogParameter("nested.exception", "Nested Exception", STRING, "The nested reason for the failure");
     
  /** The name of a Java Thread */
  public static final LogParameter THREAD_NAME =
    new LogParameter("thread", "Thread", STRING, "Thread name");
  
  /** The UCM callId */
  public static final LogParameter CALL_ID =
    new LogParameter("call.id", "Call id", INTEGER, "Identifier of the call");
  
  /** The unique identifier associated with a media */
  public static final LogParameter MEDIA_ID =
    new LogParameter("media.id", "Media id", STRING, "Identifier of the media associated with a contact");
  
  /** The identifier of a Step */
  public static final LogParameter STEP_ID =
    new LogParameter("step.id", "Step id", LONG, "Identifier of the step");
 
  /** The Classname of a Step */
  public static final LogParameter STEP_CLASS =
    new LogParameter("step.class", "Step Class", STRING, "Classname of the step");
    
  /** The Description of a Step */
  public static final LogParameter STEP_DESCRIPTION =
    new LogParameter("step.description", "Step Description", STRING, "Description of the step");
  
  /** The identifier of a Task */
  public static final LogParameter TASK_ID =
    new LogParameter("task.id", "Task id", LONG, "Identifier of the task");
 
  /** The Classname of a Task */
  public static final LogParameter TASK_CLASS =
    new LogParameter("task.class", "Task Class", STRING, "Classname of the task");
  
  /** The identifier of a subTask */
  public static final LogParameter SUBTASK_ID =
    new LogParameter("sub.task.id", "Sub-Task id", LONG, "Identifier of the sub-task");
  
  /** The Classname of a subTask */
  public static final LogParameter SUBTASK_CLASS =
    new LogParameter("sub.task.class", "Sub-Task Class", STRING, "Classname of the sub-task");
  
  /** The Name of a LogCatalog */
  public static final LogParameter CATALOG_NAME =
    new LogParameter("cat", "Catalog", STRING, "Catalog");
  
  /** The Name of a Facility */
  public static final LogParameter FACILITY =
    new LogParameter("facility", "Facility", STRING, "Facility");
  
  /** The name of a Sub-facility */
  public static final LogParameter SUBFACILITY =
    new LogParameter("sub.facility", "Sub-Facility", STRING, "Sub-Facility");
  
  /** The Mnemonic value of a Message */
  public static final LogParameter MNEMONIC = 
    new LogParameter("mnemonic", "Mnemonic", STRING, "Mnemonic");
  
  /** The type of trigger invoking the App */
  public static final LogParameter APP_TRIGGER = 
    new LogParameter("app.trigger", "Application Trigger", STRING, "Trigger type used to invoke the application");
  
  /** The name of an App */
  public static final LogParameter APP_NAME = 
    new LogParameter("app", "Application", STRING, "Application name");
  
   /** The classname of an App */
  public static final LogParameter APP_CLASS = 
    new LogParameter("app.class", "Application Class", STRING, "Application classname");
  
  /** The type of an App */
  public static final LogParameter APP_TYPE = 
    new LogParameter("app.type", "Type", STRING, "Application type");
  
  /** The identifier of an App */
  public static final LogParameter APP_ID = 
    new LogParameter("app.id", "Application Id", INTEGER, "Application Id");
  
  /** The name of a Script */
  public static final LogParameter SCRIPT_NAME = 
    new LogParameter("script", "Script", STRING, "Script name");
  
  /** The name of a Variable in a Script */
  public static final LogParameter SCRIPT_VAR_NAME = 
    new LogParameter("var", "Variable", STRING, "Script variable name");
  
  /** The current Event */ 
  public static final LogParameter EVENT =  
    new LogParameter("event", "Event", STRING, "The event");
     
  /** The name of a Subsystem */
  public static final LogParameter SS_NAME =
    new LogParameter("subsys.name", "Subsystem Name", STRING, "The name of the Subsystem");
  
  /** The state of a Subsystem */ 
  public static final LogParameter SS_STATE = 
    new LogParameter("subsys.state", "Subsystem State", STRING, "The current state of the Subsystem");
  
  /** The name of a Configuration Properties file */ 
  public static final LogParameter CFG_FILE =
    new LogParameter("cfg.filename", "Config Filename", STRING, "The Configuration properties filename");
  
  /** The Attribute being retrieved from/written to Configuration */ 
  public static final LogParameter CFG_KEY =
    new LogParameter("cfg.key", "Configuration Property Key", STRING, "The Configuration property being accessed");
  
  /** The fully qualified name of a contact */
  public static final LogParameter CONTACT =
    new LogParameter("contact", "Contact", STRING, "String representation of the contact");
  
  /** The fully qualified name of a contact 'class' (e.g. ucm.TRQ) */
  public static final LogParameter CONTACT_CLASS =
    new LogParameter("contact.class", "Contact Class", STRING, "Class of the contact");

  /** The label of a contact 'type' (e.g. FDX, Email, Webrequest) */
  public static final LogParameter CONTACT_TYPE =
    new LogParameter("contact.type", "Contact Type", STRING, "Type of the contact");

  /** The unique identifier associated with a contact */
  public static final LogParameter CONTACT_ID =
    new LogParameter("contact.id", "Contact id", INTEGER, "Identifier of the contact");
  
  /** The implementation specific identifier associated with a contact (e.g. RequestID, CVCallID) */
  public static final LogParameter CONTACT_IMPL_ID =
    new LogParameter("contact.impl.id", "Contact implementation id", STRING, "Implementation identifier of the contact");

  /** The fully qualified name of a channel */
  public static final LogParameter CHANNEL =
    new LogParameter("channel", "Channel", STRING, "String representation of the channel");
  
  /** The fully qualified name of a channel 'class' (e.g. ucm.TRQ) */
  public static final LogParameter CHANNEL_CLASS =
    new LogParameter("channel.class", "Channel Class", STRING, "Class of the channel");

  /** The label of a channel 'type' (e.g. FDX, Email, Webrequest) */
  public static final LogParameter CHANNEL_TYPE =
    new LogParameter("channel.type", "Channel Type", STRING, "Type of the channel");

  /** The unique identifier associated with a channel */
  public static final LogParameter CHANNEL_ID =
    new LogParameter("channel.id", "Channel id", INTEGER, "Identifier of the channel");
  
  /** The implementation specific identifier associated with a channel (e.g. RequestID, CVCallID) */
  public static final LogParameter CHANNEL_IMPL_ID =
    new LogParameter("channel.impl.id", "Channel implementation id", STRING, "Implementation identifier of the channel");
    
  /** The fully qualified name of a group */
  public static final LogParameter GROUP =
    new LogParameter("group", "Group", STRING, "String representation of the group");
  
  /** The fully qualified name of the channel 'class' managed by the group (e.g. IP, Email, Webrequest) */
  public static final LogParameter GROUP_CLASS =
    new LogParameter("group.class", "Group Channel Class", STRING, "Class of the channels managed by the group");

  /** The label of the channel 'type' managed by the group (e.g. FDX, Email, Webrequest) */
  public static final LogParameter GROUP_TYPE =
    new LogParameter("group.type", "Group Channel Type", STRING, "Type of the channels managed by the group");

  /** The unique identifier associated with a group */
  public static final LogParameter GROUP_ID =
    new LogParameter("group.id", "Group id", INTEGER, "Identifier of the group");
  
  /** The implementation specific identifier for group */
  public static final LogParameter GROUP_IMPL_ID =
    new LogParameter("group.impl.id", "Group implementation id", STRING, "Implementation identifier of the group");
  
  /** The CTI Route point address */
  public static final LogParameter DN =
    new LogParameter("dn", "Route Address", STRING, "The CTI Route point being accessed ");
  
  /** The Locale */
  public static final LogParameter LOCALE =
    new LogParameter("locale", "Locale", STRING, "The locale");
  
  /** The Currency */
  public static final LogParameter CURRENCY =
    new LogParameter("currency","Currency", STRING, "The currency");
  
  /** The unique identifier associated with a Session */
  public static final LogParameter SESSION_ID =
    new LogParameter("session.id", "Session id", LONG, "Identifier of the Session associated with a contact");
      
  /** The String value of a LogParameter */
  private String description;
  
  /** The type of the Value, i.e. 'String', 'Long', 'Float' */
  private final String type;
  
  /** The Explanation of a LogParameter */
  private String explanation;
  
  /** The LogDefinition of which this LogParameter is an element (if any) */
  private LogDefinition definition = null;
  
  /** The name of the value */
  private String name = null;
  
  /** The index of this Log Parameter within its owning Definition (if any) */
  private int id = -1;
  
  /**
   * Constructs a LogParameter. <br>
   * <b>Private, not to be used.</b>
   */
  private LogParameter() {
    // Used by nothing shown; it leaves every field null, including the final type, so getType()
    // would return null on such an instance.
    this.description = null;
    this.type = null;
    this.explanation = null;    
  }
  
  /**
   * Allocates a LogParameter, norminally with a
   * String value.
   * 
   * @param str The String value
   */
  public LogParameter(final String str) {
    // The description doubles as the explanation, and the type defaults to STRING.
    this(str, STRING, str);
  }
  
  /**
   * Allocates a LogParameter, with the provided type.
   * 
   * @param str The String value
   * 
   * @param type The type of the LogParameter, e.g. 'String', or 'int'
   */
  public LogParameter(final String str, final String type) {
    // The description doubles as the explanation.
    this(str, type, str);
  }
  
  /**
   * Constructs a LogParameter.
   * @param str The String value
   * @param type The type of the LogParameter, 
   * such as 'int' or 'float'
   * @param explanation The documentation or reason the LogParameter.
   */
  public LogParameter(final String str, final String type, final String explanation) {
    // Unnamed, so getName() falls back to the "Param_" form built from the index.
    this(null, str, type, explanation);
  }
  
  /**
   * Constructs a named LogParameter, with the provided
   * value, type, and <code>explanation</code>.
   * 
   * @param name The name of the LogParameter
   * @param str The String value
   * @param type The type of the LogParameter, e.g. 'String', or 'int'
   * @param explanation Documentation or reason for the parameter
   */
  public LogParameter(final String name, final String str, final String type, final String explanation) {
    // Only the description is mandatory; a null type or explanation is replaced with a default
    // below.
    if (str == null)
      throw new NullPointerException("invalid null log parameter description");
    
    // A null type becomes STRING and a null explanation becomes the description, so getType() and
    // getExplanation() never return null for objects built here.
    final String t = type == null ? STRING : type;
    final String e = explanation == null ? str : explanation;
    
    this.name = name;
    this.description = str;
    this.type = t;
    this.explanation = e;
  }
  
  /**
   * Allocates a LogParameter.
   * 
   * @param parm The parameter to clone
   * @param definition The owner definition
   * @param index The index, or id
   */
  LogParameter(final LogParameter parm, final LogDefinition definition, final int index) {
    // Copies every field of parm but binds the copy to the new owner and index, leaving parm
    // itself unchanged.
    this.definition = definition;
    this.name = parm.name;
    this.id = index;
    this.description = parm.description;
    this.type = parm.type;
    this.explanation = parm.explanation;
  }
    
  /**
   * Package-private so that the XML loader can overwrite the text after construction; it accepts
   * null.
   */
  final void setDescription(final String str) {
    this.description = str;
  }
  
  /**
   * Package-private for the XML loader; unlike the constructor it does not replace null with the
   * description.
   */
  final void setExplanation(final String str) {
    this.explanation = str;
  }
  
  /**
   * A parameter belongs to at most one definition. The first call binds this instance in place;
   * any later call returns a copy, so shared constants such as MODULE_NAME keep their first owner
   * and index. Synchronized so that two definitions claiming the same instance at once cannot both
   * bind it.
   */
  synchronized LogParameter set(final LogDefinition definition, final int index) {
    if (this.definition == null) {
      this.definition = definition;
      this.id = index;
      return this;
    }
    else return new LogParameter(this, definition, index);
  }
  
  /**
   * Gets the name of the Parameter, or if no name was
   * given, the 'Param_[index]' notation, where 
   * [index] is the index of the parameter.
   *
   * If ID < 0 (indeterminate), then -1 is returned for
   * [index]
   */
  public final String getName() {
    // An unnamed parameter is labelled by its index. For example, index 2 gives "Param_2", and an
    // unbound parameter gives "Param_-1".
    return this.name == null ? ("Param_" + this.id) : name;
  }
  
  /**
   * Gets the value of the Parameter index.
   * If < 0, then the index is indefinite. 
   */
  public final int getIndex() {
    // -1 until set() or the copying constructor assigns an index within an owning definition.
    return this.id;
  }
  
  /**
   * Gets the String description of the LogParameter.
   */
  public final String getDescription() {
    return this.description;
  }
  
  /**
   * Gets the type of the parameter.
   */
  public final String getType() {
    return this.type;
  }
  
  /**
   * Gets the explanation for the parameter.
   */
  public final String getExplanation() {
    return this.explanation;
  }
    
  /**
   * Writes one parameter element whose tag is the type, for example <Long ParamName="step.id">,
   * with the description and explanation as child text. The XML loader reads back this same
   * layout. Text is not escaped, so markup characters in a description would appear literally in
   * the output.
   */
  void toXML(final PrintWriter writer) throws IOException {
    // Reuses the caller's indenting writer so that the nesting continues; a plain writer is
    // wrapped starting at indent 0.
    final IndentingPrintWriter t = (writer instanceof IndentingPrintWriter) ? 
      (IndentingPrintWriter)writer :
      new IndentingPrintWriter(writer, 0);   
    
    final String name = getName();        
    t.println("<" + this.type + " ParamName=\"" + name + "\">");
    t.increaseIndent();
    t.println("<ParamNameText>" + this.description + "</ParamNameText>");
    t.println("<ParamHelpText>" + this.explanation + "</ParamHelpText>");
    t.println("<ParamValue/>"); // Always empty
    t.decreaseIndent();
    t.println("</" + this.type + ">");    
    
    // PrintWriter hides its I/O errors, so they are checked once after writing and reported as an
    // IOException naming the parameter.
    if (t.checkError())
      throw new IOException("error generating xml for log parameter: " + name);   
  }
  
}
