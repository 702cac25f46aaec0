package com.cisco.app;

import com.cisco.services.Services;
import com.cisco.util.EmptyIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * Base class for applications.
 *
 */

public abstract class Application {

  /**
   * Value indicating that no identification is associated with this application.
   */
  public static final int NULL_ID = -1;

  // application manager
  private static ApplicationManager manager = null;

  // associated application stub
  Object stub = null;

  // associated application configuration
  ApplicationCfg cfg = null;

  // cached runtime class for application
  Class clazz = getClass();

  /**
   * Set the application manager.
   *
   * @param manager the application manager
   *
   * @exception SecurityException manager is already defined
   */
  static final void setManager(ApplicationManager manager) throws SecurityException {
    // The manager can be set only once; a second call fails and keeps the first manager in place.
    if ( Application.manager != null )
      throw new SecurityException("application manager is already defined");
    Application.manager = manager;
  }

  /**
   * Every static and instance operation goes through here, so any call made before the manager is
   * set fails with IllegalStateException rather than a null dereference.
   */
  static final ApplicationManager getManager() {
    if ( manager == null )
      throw new IllegalStateException("application manager is not initialized");
    return manager;
  }

  /**
   * Retrieve the set of services of the application manager.
   *
   * @return current set of services
   */
  protected static final Services getServices() {
    return getManager().getServices();
  }

  /**
   * Retrieve the set of applications known to the application manager.
   *
   * @return iterator for application set
   */
  public static final Iterator getApplications() {
    return getManager().getApplications();
  }

  /**
   * Retrieve an application.
   *
   * @param name application name
   *
   * @exception ApplicationNotFoundException unknown application name
   * @exception InvalidApplicationException invalidated application
   * @exception NullPointerException invalid null name
   */
  public static final Application getApplication(String name)
    throws ApplicationNotFoundException, InvalidApplicationException {
    if ( name == null )
      throw new NullPointerException("invalid null application name");
    return getManager().getApplication(name);
  }

  /**
   * Retrieve an application by its identifier.
   *
   * @param id application identifier
   *
   * @return application
   */
  public static final Application getApplication(int id) {
    return getManager().getApplication(id);
  }

  /**
   * Invoke the currently configured system default application without
   * waiting for completion.
   *
   * @param trigger application trigger
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   */
  public static final ApplicationTask invokeSystemDefault(ApplicationTrigger trigger)
    throws InterruptedException, WFException {
    return invokeSystemDefault(trigger, false);
  }

  /**
   * Invoke the currently configured system default application.
   *
   * @param trigger application trigger
   * @param synch wait for completion?
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   */
  public static final ApplicationTask invokeSystemDefault(ApplicationTrigger trigger, boolean synch)
    throws InterruptedException, WFException {
    return getManager().invokeSystemDefault(trigger, synch);
  }

  /**
   * Add an application listener for all application events.
   *
   * @param lsnr event listener
   */
  public static final void addAllApplicationListener(ApplicationListener lsnr) {
    // The event class is resolved lazily and cached in a shared static; the check and store are
    // not synchronized, but every thread resolves the same class, so a race only repeats the
    // lookup.
    getManager().addApplicationListener(lsnr, applicationEventClass==null ? (applicationEventClass=classForName("com.cisco.app.ApplicationEvent")) : applicationEventClass);
  }
  /**
   * Shared cache for the ApplicationEvent class used by all four listener methods; null until the
   * first listener call.
   */
  static Class applicationEventClass;

  /**
   * Remove an application listener for all application events.
   *
   * @param lsnr event listener
   *
   * @return <code>true</code> if this listener was removed
   *
   * @see #addAllApplicationListener
   */
  public static final boolean removeAllApplicationListener(ApplicationListener lsnr) {
    // Must pass the same event class as addAllApplicationListener, or the manager will not find
    // the registration to remove.
    return getManager().removeApplicationListener(lsnr, applicationEventClass==null ? (applicationEventClass=classForName("com.cisco.app.ApplicationEvent")) : applicationEventClass);
  }

  /**
   * Application constructor.
   */
  protected Application() {
  }

  /**
   * Invoke a workflow and wait for completion.
   *
   * @param task workflow task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   */
  protected final void subinvoke(WFTask task)
    throws WFException, InterruptedException {
    getManager().subinvoke(this, task);
  }

  /**
   * Invoke the default workflow of this application and wait for completion.
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   */
  protected final void invokeDefault()
    throws WFException, InterruptedException {
    // This overload takes no trigger and blocks until the default workflow completes, unlike the
    // public invokeDefault(ApplicationTrigger) forms.
    getManager().invokeDefault(this);
  }

  /**
   * Retrieve contact activation timeout.
   * The default implementation returns the default timeout
   * of the application manager.
   *
   * @return timeout
   *
   * @see ApplicationManager#getDefaultContactTimeout
   */
  protected long getContactTimeout() {
    // Subclasses may override this to give a per-application timeout;
    // ApplicationBridge.getContactTimeout calls it for non-null applications.
    return getManager().getDefaultContactTimeout();
  }

  /**
   * Define the workflow task invoked for this specific application.
   *
   * @param trigger application trigger
   *
   * @return workflow task
   *
   * @exception WFException workflow cannot be defined
   */
  protected abstract WFTask createTask(ApplicationTrigger trigger) throws WFException;

  /**
   * Define the workflow task invoked for the default application.
   *
   * @param trigger application trigger
   *
   * @return workflow task
   *
   * @exception WFException workflow cannot be defined
   */
  protected abstract WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException;

  /**
   * Initialize the workflow for the default application task.
   * <p>
   * The default implementation is empty.
   *
   * @param task default workflow task
   * @param next application workflow task
   *
   * @exception WFException workflow cannot be defined
   */
  protected void initDefaultTask(WFTask task, WFTask next) throws WFException {
  }

  /**
   * Initialize application configuration.
   * <p>
   * The default implementation is empty.
   *
   * @exception ApplicationException can't configure
   */
  protected void initCfg() throws ApplicationException {
  }

  /**
   * Partially reload the application.
   * <p>
   * The default implementation is empty.
   *
   * @param name application name
   *
   * @exception ApplicationNotFoundException unknown application
   * @exception InvalidApplicationException can't reload
   */
  protected void reload(String name)
    throws ApplicationNotFoundException, InvalidApplicationException {
  }

  /**
   * Retrieve application configuration.
   *
   * @return configuration
   */
  public final ApplicationCfg getCfg() {
    return cfg;
  }

  /**
   * Retrieve the name of this application.
   *
   * @return application name
   *
   * @see #getApplication
   */
  public final String getName() {
    // Fails with NullPointerException until the manager sets a configuration through
    // ApplicationBridge.setCfg.
    return cfg.getName();
  }

  /**
   * Retrieve the application runtime class.
   *
   * @return application runtime class
   */
  public final Class getApplicationClass() {
    return clazz;
  }

  /**
   * Is this application enabled?
   *
   * @return <code>true</code> if this application is enabled
   */
  public final boolean isEnabled() {
    return cfg.isEnabled();
  }

  /**
   * Is this application valid?
   *
   * @return <code>true</code> if this application is valid
   */
  public final boolean isValid() {
    return getManager().isValid(this);
  }

  /**
   * Validate the application.
   *
   * @exception ApplicationException can't validate this application (details
   * are manager-specific)
   */
  public final void validate() throws ApplicationException {
    getManager().validate(this);
  }

  /**
   * Reload the application.
   *
   * @exception ApplicationNotFoundException unknown application
   * @exception InvalidApplicationException can't reload
   */
  public final void reload() throws ApplicationNotFoundException, InvalidApplicationException {
    getManager().reload(this);
  }

  /**
   * Invoke the workflow performed by this application without waiting
   * for completion.
   *
   * @param trigger application trigger
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   */
  public final ApplicationTask invoke(ApplicationTrigger trigger)
    throws InterruptedException, WFException {
    // A timeout of 0 is passed for "no timeout given"; how 0 is treated is up to the manager.
    return invoke(trigger, 0, false);
  }

  /**
   * Invoke the workflow performed by this application.
   *
   * @param trigger application trigger
   * @param synch wait for completion?
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   */
  public final ApplicationTask invoke(ApplicationTrigger trigger, boolean synch)
    throws InterruptedException, WFException {
    return invoke(trigger, 0, synch);
  }

  /**
   * Invoke the workflow performed by this application without waiting
   * for completion.
   *
   * @param trigger application trigger
   * @param timeout invoke timeout
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   */
  public final ApplicationTask invoke(ApplicationTrigger trigger, long timeout)
    throws InterruptedException, WFException {
    return invoke(trigger, timeout, false);
  }

  /**
   * Invoke the workflow performed by this application.
   *
   * @param trigger application trigger
   * @param timeout invoke timeout
   * @param synch wait for completion?
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   */
  public final ApplicationTask invoke(ApplicationTrigger trigger, long timeout, boolean synch)
    throws InterruptedException, WFException {
    return getManager().invoke(this, trigger, timeout, synch);
  }

  /**
   * Invoke the default workflow performed by the application without
   * waiting for completion.
   *
   * @param trigger application trigger
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   *
   * @see #initDefaultTask
   */
  public final ApplicationTask invokeDefault(ApplicationTrigger trigger)
    throws InterruptedException, WFException {
    return invokeDefault(trigger, false);
  }

  /**
   * Invoke the default workflow performed by the application.
   *
   * @param trigger application trigger
   * @param synch wait for completion?
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   *
   * @see #initDefaultTask
   */
  public final ApplicationTask invokeDefault(ApplicationTrigger trigger, boolean synch)
    throws InterruptedException, WFException {
    return getManager().invokeDefault(this, trigger, synch);
  }

  /**
   * Retrieve this application's workflows.
   * <p>
   * The default implementation returns an empty iterator.
   *
   * @return iterator for workflow set
   */
  public Iterator getWorkflows() {
    return EmptyIterator.iterator;
  }

  /**
   * Add an application listener for all application events of this
   * application.
   *
   * @param lsnr event listener
   */
  public final void addApplicationListener(ApplicationListener lsnr) {
    // Same cached event class as the all-applications form, plus this application to limit events
    // to it.
    getManager().addApplicationListener(lsnr, applicationEventClass==null ? (applicationEventClass=classForName("com.cisco.app.ApplicationEvent")) : applicationEventClass, this);
  }

  /**
   * Remove an application listener for all application events of this
   * application.
   *
   * @param lsnr event listener
   *
   * @return <code>true</code> if this listener was removed
   *
   * @see #addApplicationListener
   */
  public final boolean removeApplicationListener(ApplicationListener lsnr) {
    return getManager().removeApplicationListener(lsnr, applicationEventClass==null ? (applicationEventClass=classForName("com.cisco.app.ApplicationEvent")) : applicationEventClass, this);
  }

  /**
   * Is this object equal to another?
   * <p>
   * Two applications are equal if their names are equal.
   *
   * @param obj object to compare
   *
   * @return <code>true</code> if these objects are equal, and
   * <code>false</code> otherwise
   *
   * @see #getName
   */
  public boolean equals(Object obj) {
    // Equality and hashCode both depend only on the name, so two instances with the same
    // configured name are interchangeable as map keys; both need cfg to be set.
    if ( obj instanceof Application ) {
      Application app = (Application)obj;
      return getName().equals(app.getName());
    }
    else
      return false;
  }

  /**
   * Retrieve a hashcode for this object.
   *
   * @return hashcode
   */
  public int hashCode() {
    // Kept consistent with equals, which compares names only.
    return getName().hashCode();
  }

  /**
   * Convert to string.
   *
   * @return string
   */
  public String toString() {
    return new StringBuffer().append("App[").append(paramString()).append("]").toString();
  }

  /**
   * Retrieve the parameter string for this application.
   *
   * @return parameter string
   */
  public String paramString() {
    StringBuffer buf = new StringBuffer();
    // Calls isValid, which goes to the manager, so toString also fails if no manager is set.
    buf.append("name=").append(getName())
      .append(",type=").append(cfg.getType())
      .append(",id=").append(cfg.getId())
      .append(",desc=").append(cfg.getDescription())
      .append(",enabled=").append(isEnabled())
      .append(",max=").append(cfg.getMaxSessions())
      .append(",valid=").append(isValid())
      .append(",optional=[");
    // Writes the optional parameters as "a=1,b=2" with a comma only between entries.
    boolean first = true;
    Iterator i = cfg.getOptionalParameters();
    while ( i.hasNext() ) {
      if ( !first )
        buf.append(",");
      else
        first = false;
      String name = (String)i.next();
      buf.append(name).append("=").append(cfg.getOptionalParameter(name));
    }
    buf.append("]");
    return buf.toString();
  }

  /*
   * Convert name to class.
   */
  static Class classForName(String classname) {
    try {
      // A missing class is reported as NoClassDefFoundError, an unchecked error, so callers need
      // not declare ClassNotFoundException.
      return Class.forName(classname);
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
