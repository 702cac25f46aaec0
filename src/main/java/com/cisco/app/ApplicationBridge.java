package com.cisco.app;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

/**
 * Bridge to protected and package-private application methods.
 *
 * <p>An instance is returned to the application manager when it is set.
 *
 */

public final class ApplicationBridge {

  /**
   * Constructor.
   * <p>
   * This constructor is invoked when the application manager is set.
   */
  ApplicationBridge() {
  }

  /**
   * Set application stub.
   *
   * @param app application
   * @param stub application stub
   */
  public void setStub(Application app, Object stub) {
    // Gives the manager write access to package-private state without exposing setters on
    // Application.
    app.stub = stub;
  }

  /**
   * Retrieve the application stub.
   *
   * @param app application
   *
   * @return application stub
   */
  public Object getStub(Application app) {
    return app.stub;
  }

  /**
   * Set the application class used by the application.
   *
   * @param app application
   * @param clazz application class
   *
   * @see com.cisco.app.Application#getApplicationClass
   */
  public void setApplicationClass(Application app, Class clazz) {
    // Overrides the value cached from getClass() at construction, so getApplicationClass can
    // differ from the object's runtime class.
    app.clazz = clazz;
  }

  /**
   * Set application configuration.
   *
   * @param app application
   * @param cfg application configuration
   *
   * @see Application#getCfg
   */
  public void setCfg(Application app, ApplicationCfg cfg) {
    app.cfg = cfg;
  }

  /**
   * Initialize application configuration.
   *
   * @param app application
   *
   * @exception WFException can't initialize application configuration
   *
   * @see Application#initCfg
   */
  public void initCfg(Application app)
    throws WFException {
    // Called through here because initCfg is protected and not reachable from the manager's
    // package.
    app.initCfg();
  }

  /**
   * Create task of this application.
   *
   * @param app application
   * @param trigger application trigger
   *
   * @return workflow task
   *
   * @exception WFException workflow cannot be created
   *
   * @see com.cisco.app.Application#createTask
   */
  public WFTask createTask(Application app, ApplicationTrigger trigger)
    throws WFException {
    return app.createTask(trigger);
  }

  /**
   * Create default task of this application.
   *
   * @param app application
   * @param trigger application trigger
   *
   * @return workflow task
   *
   * @exception WFException workflow cannot be created
   *
   * @see com.cisco.app.Application#createDefaultTask
   */
  public WFTask createDefaultTask(Application app, ApplicationTrigger trigger)
    throws WFException {
    return app.createDefaultTask(trigger);
  }

  /**
   * Initialize default task of this application.
   *
   * @param app application
   * @param dflt default workflow task
   * @param task workflow task
   *
   * @exception WFException default workflow cannot be initialized
   *
   * @see com.cisco.app.Application#initDefaultTask
   */
  public void initDefaultTask(Application app, WFTask dflt, WFTask task)
    throws WFException {
    // dflt is the default task being initialized and task is the application task that follows it,
    // matching initDefaultTask(task, next).
    app.initDefaultTask(dflt, task);
  }

  /**
   * Partial reload of this application.
   *
   * @param app application
   * @param name application name
   *
   * @exception ApplicationNotFoundException application not found
   * @exception InvalidApplicationException can't reload
   *
   * @see com.cisco.app.Application#reload
   */
  public void reload(Application app, String name)
    throws ApplicationNotFoundException, InvalidApplicationException {
    app.reload(name);
  }

  /**
   * Retrieve contact activation timeout.
   *
   * @param app application (<code>null</code> for the manager default)
   *
   * @see Application#getContactTimeout
   * @see ApplicationManager#getDefaultContactTimeout
   */
  public long getContactTimeout(Application app) {
    // A null application means the manager's default timeout; otherwise the application's own,
    // possibly overridden, value.
    return app == null
      ? Application.getManager().getDefaultContactTimeout()
      : app.getContactTimeout();
  }

  /**
   * Associate a workflow with an application task.
   *
   * @param empty workflow
   * @param task application task
   */
  public void setTask(WFAbstractAppTask empty, WFAppTask task) {
    // Reaches the package-level setter on the workflow so that only the bridge holder can bind it.
    empty.setTask(task);
  }

  /**
   * Associate an application task with an application interruption.
   *
   * @param ai application interruption
   * @param task application task
   */
  public void setTask(ApplicationInterruption ai, ApplicationTask task) {
    // Fails with IllegalStateException if the interruption is already bound to a task.
    ai.setTask(task);
  }

  /**
   * Associate an arbitrary lock with an application interruption.
   *
   * @param ai application interruption
   * @param lock arbitrary lock
   */
  public void setLock(ApplicationInterruption ai, Object lock) {
    // Until clearLock runs, clear() notifies on this lock instead of on the interruption itself.
    ai.setLock(lock);
  }

  /**
   * Clear arbitrary lock association with an application interruption.
   *
   * @param ai application interruption
   */
  public void clearLock(ApplicationInterruption ai) {
    ai.clearLock();
  }

  /**
   * Issue application trigger terminate.
   *
   * @param trigger application trigger
   * @param task task terminated
   *
   * @see com.cisco.app.ApplicationTrigger
   */
  public void terminate(ApplicationTrigger trigger, ApplicationTask task) {
    trigger.terminate(task);
  }

  /**
   * Abort application trigger.
   *
   * @param trigger application trigger
   * @param task task aborted
   * @param ex application exception
   *
   * @see com.cisco.app.ApplicationTrigger
   */
  public final void abort(ApplicationTrigger trigger, ApplicationTask task, ApplicationException ex) {
    // Declared final, unlike most bridge methods; it only forwards to the trigger.
    trigger.abort(task, ex);
  }

  /**
   * Add a contact to application task.
   *
   * @param task application task
   * @param contact contact
   *
   * @see com.cisco.app.ApplicationTask
   */
  public final void addContact(ApplicationTask task, Contact contact) {
    task.addContact(contact);
  }

  /**
   * Remove a contact from application task.
   *
   * @param task application task
   * @param contact contact
   *
   * @see com.cisco.app.ApplicationTask
   */
  public final void removeContact(ApplicationTask task, Contact contact) {
    task.removeContact(contact);
  }

}
