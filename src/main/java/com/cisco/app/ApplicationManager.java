package com.cisco.app;

import com.cisco.event.EventListener;
import com.cisco.services.Services;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * Application manager.  Application managers implement an application
 * runtime and are responsible for invoking applications.
 *
 */

public abstract class ApplicationManager {

  /**
   * Set the application manager.  The application manager can only
   * be set once.
   *
   * @param manager application manager
   *
   * @return application bridge
   *
   * @exception SecurityException manager is already defined
   *
   * @see com.cisco.app.Application#setManager
   */
  protected static final ApplicationBridge setManager(ApplicationManager manager)
    throws SecurityException {
    // Fails with SecurityException on a second call, so only the first manager ever gets a bridge.
    Application.setManager(manager);
    // The bridge constructor is package-private, so this is the only way outside code gets a
    // bridge.
    return new ApplicationBridge();
  }

  /**
   * Retrieve the application bridge.
   *
   * @return application bridge
   */
  public abstract ApplicationBridge getApplicationBridge();

  /**
   * Retrieve the Services used by the application manager.
   *
   * @return Services
   *
   * @see com.cisco.app.Application#getServices
   */
  public abstract Services getServices();

  /**
   * Is this application valid?
   *
   * @param app application
   *
   * @return <code>true</code> if this application is valid
   */
  public abstract boolean isValid(Application app);

  /**
   * Validate an application.
   *
   * @param app application
   *
   * @exception ApplicationException validation failed
   *
   * @see com.cisco.app.Application#validate
   */
  public abstract void validate(Application app)
    throws ApplicationException;

  /**
   * Invoke an application workflow and wait for completion.
   *
   * @param app application
   * @param task workflow task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   *
   * @see com.cisco.app.Application#subinvoke
   */
  public abstract void subinvoke(Application app, WFTask task)
    throws WFException, InterruptedException;

  /**
   * Invoke the default workflow performed by an application and wait for
   * completion.
   *
   * @param app application
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   *
   * @see com.cisco.app.Application#invokeDefault()
   */
  public abstract void invokeDefault(Application app)
    throws WFException, InterruptedException;

  /**
   * Perform the workflow associated with an application.
   *
   * @param app application
   * @param trigger application trigger
   * @param timeout invoke timeout
   * @param flag wait for completion?
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   *
   * @see com.cisco.app.Application#invoke(ApplicationTrigger,long,boolean)
   */
  public abstract ApplicationTask invoke(Application app, ApplicationTrigger trigger, long timeout, boolean flag)
    throws InterruptedException, WFException;

  /**
   * Perform the default workflow associated with an application.
   *
   * @param app application
   * @param trigger application trigger
   * @param flag wait for completion?
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   *
   * @see com.cisco.app.Application#invokeDefault(ApplicationTrigger,boolean)
   */
  public abstract ApplicationTask invokeDefault(Application app, ApplicationTrigger trigger, boolean flag)
    throws InterruptedException, WFException;

  /**
   * Perform the workflow associated with the system default application.
   *
   * @param trigger application trigger
   * @param flag wait for completion?
   *
   * @return application task
   *
   * @exception InterruptedException workflow execution is interrupted
   * @exception WFException error during execution
   *
   * @see com.cisco.app.Application#invokeSystemDefault(ApplicationTrigger,boolean)
   */
  public abstract ApplicationTask invokeSystemDefault(ApplicationTrigger trigger, boolean flag)
    throws InterruptedException, WFException;

  /**
   * Retrieve the default contact activation timeout.
   *
   * @return timeout
   *
   * @see com.cisco.app.Application#getContactTimeout
   */
  public abstract long getDefaultContactTimeout();

  /**
   * Retrieve the set of applications.
   *
   * @return iterator for application set
   *
   * @see com.cisco.app.Application#getApplications
   */
  public abstract Iterator getApplications();

  /**
   * Retrieve the application corresponding to an application name.
   *
   * @param name application name
   *
   * @return application
   *
   * @exception ApplicationNotFoundException unknown application name
   * @exception InvalidApplicationException invalidated application
   *
   * @see com.cisco.app.Application#getApplication(String)
   */
  public abstract Application getApplication(String name)
    throws ApplicationNotFoundException, InvalidApplicationException;

  /**
   * Retrieve an application by its identifier.
   *
   * @param id application identifier
   *
   * @return application
   *
   * @see com.cisco.app.Application#getApplication(int)
   */
  public abstract Application getApplication(int id);

  /**
   * Reload an application.
   *
   * @param app application
   *
   * @exception ApplicationNotFoundException unknown application name
   * @exception InvalidApplicationException can't reload application
   *
   * @see com.cisco.app.Application#reload()
   */
  public abstract void reload(Application app)
    throws ApplicationNotFoundException, InvalidApplicationException;

  /**
   * Add an application listener for events of a given application.
   *
   * @param lsnr event listener
   * @param eventClass event class
   * @param app application
   */
  public abstract void addApplicationListener(EventListener lsnr, Class eventClass, Application app);

  /**
   * Add an application listener for events of all applications.
   *
   * @param lsnr event listener
   * @param eventClass event class
   */
  public abstract void addApplicationListener(EventListener lsnr, Class eventClass);

  /**
   * Remove an application listener for events of a given application.
   *
   * @param lsnr event listener
   * @param eventClass event class
   * @param app application
   *
   * @return <code>true</code> if this listener was removed
   *
   * @see #addApplicationListener
   */
  public abstract boolean removeApplicationListener(EventListener lsnr, Class eventClass, Application app);

  /**
   * Remove an application listener for events of all applications.
   *
   * @param lsnr event listener
   * @param eventClass event class
   *
   * @return <code>true</code> if this listener was removed
   *
   * @see #addApplicationListener
   */
  public abstract boolean removeApplicationListener(EventListener lsnr, Class eventClass);


  // application tasks -------------------------------

  /**
   * Retrieve the current application task.
   *
   * @return application task
   */
  public abstract ApplicationTask currentTask();

  /**
   * Let the current application task sleep for the specified time.
   *
   * @param timeout time to sleep in milliseconds
   *
   * @exception InterruptedException current thread has been interrupted
   * @exception ApplicationInterruption an application interruption was
   * issued for this task
   * @exception ApplicationException application state is invalid
   */
  public abstract void sleep(long timeout)
    throws InterruptedException, ApplicationException, ApplicationInterruption;

  /**
   * Retrieve the set of application tasks.
   *
   * @return iterator for application task set
   */
  public abstract Iterator getTasks();

  /**
   * Retrieve an application task.
   *
   * @param id application task identifier
   *
   * @return application task
   *
   * @see #currentTask()
   */
  public abstract ApplicationTask getTask(long id);

  /**
   * Clear an application interruption of an application task.
   *
   * @param task application task
   * @param ai application interruption
   *
   * @see ApplicationInterruption#clear
   */
  public abstract void clear(ApplicationTask task, ApplicationInterruption ai);


  /**
   * Add an application task listener for events of a given application task.
   *
   * @param lsnr event listener
   * @param eventClass event class
   * @param task application task
   */
  public abstract void addApplicationTaskListener(EventListener lsnr, Class eventClass, ApplicationTask task);

  /**
   * Add an application task listener for events of all application tasks.
   *
   * @param lsnr event listener
   * @param eventClass event class
   */
  public abstract void addApplicationTaskListener(EventListener lsnr, Class eventClass);

  /**
   * Remove an application task listener for events of a given application task.
   *
   * @param lsnr event listener
   * @param eventClass event class
   * @param task application task
   *
   * @return <code>true</code> if this listener was removed
   *
   * @see #addApplicationTaskListener
   */
  public abstract boolean removeApplicationTaskListener(EventListener lsnr, Class eventClass, ApplicationTask task);

  /**
   * Remove an application task listener for events of all application tasks.
   *
   * @param lsnr event listener
   * @param eventClass event class
   *
   * @return <code>true</code> if this listener was removed
   *
   * @see #addApplicationTaskListener
   */
  public abstract boolean removeApplicationTaskListener(EventListener lsnr, Class eventClass);

}
