/*
 * Sets up and runs an application subsystem inside a workflow engine. init first loads
 * application.properties, which starts logging, console redirection and currency settings. It then
 * checks license errors, builds a Services object, constructs the managers and links them through
 * bridges. Last, it derives the subsystem's state from the managers' states. Two property-file
 * observers rerun initConfig or initCurrency when their files change. setState logs every change
 * of state and shuts the log manager down when the subsystem reaches SHUTDOWN.
 */
package com.cisco.app.subsystem;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.License.License;
import com.cisco.app.impl.ApplicationManagerImpl;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.dialog.impl.RTPPortManagerImpl;
import com.cisco.event.ActiveEvent;
import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventLogger;
import com.cisco.event.EventQueue;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.executor.impl.ExecutorManagerImpl;
import com.cisco.grammar.impl.GrammarManagerImpl;
import com.cisco.io.ConsoleOutputStream;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogObserver;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.log.MonitoringNotSupportedException;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.perf.PerfProvider;
import com.cisco.prompt.impl.PromptManagerImpl;
import com.cisco.services.Services;
import com.cisco.session.impl.SessionManagerImpl;
import com.cisco.util.Currency;
import com.cisco.util.FileProperties;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFKeepAliveException;
import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.system.WFEngineServices;

import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteServer;
import java.sql.DriverManager;
import java.util.Enumeration;

public class SubsystemApp
	extends		WFGenericSubsystem
	implements	Constants,
				LogLevels,
				LogRealTimeFailures,
				Mnemonics,
				RMIMnemonics,
				JDBCMnemonics,
				EventMnemonics
{
    // Logging infrastructure

    private Log				    log 			= null;
    /**
     * Library log channels for RMI, JDBC and event tracing. Whether each is enabled at DEBUG
     * decides whether that library's own logging is switched on.
     */
    private Log 				rmiLog 			= null;
	private Log 				jdbcLog 		= null;
	private Log 				eventLog 		= null;

    /**
     * Non-null only while trace.console redirects System.out and System.err. out and err keep the
     * streams that were in place before, so initConsole can put them back.
     */
    private ConsoleOutputStream console			= null;
    private PrintStream			out				= null;
    private PrintStream 		err				= null;

    // Configuration

    private ConfigProperties	config			= null;
    /**
     * Loaded from currency.properties with no defaults. It stays null until initCurrency runs.
     */
    private ConfigProperties 	currencyCfg		= null;
    private LDAPConfig			ldapCfg			= null;

    /**
     * Change watchers for the two property files. The failure callback of each observer sets its
     * field back to null.
     */
    private PropertiesObserver	observer 		= null;
    private PropertiesObserver	cfgObs 			= null;

	// Managers

    private ApplicationManagerImpl appMgr;
    private PromptManagerImpl promptMgr;
    private GrammarManagerImpl grammarMgr;
    private ChannelManagerImpl channelMgr;
    private ContactManagerImpl contactMgr;
    private SessionManagerImpl sessionMgr;
    private RTPPortManagerImpl rtpPortMgr;

	// Other

	private LogManagerImpl		logMgr			= null;
	private ExecutorManagerImpl executorMgr		= null;

    // State

    private EventQueue          eventQueue      = null;
    private Services            services;

    /**
     * Fetches the queue only once. Later calls keep the reference they already have.
     */
    private synchronized void initEventQueue() throws WFException {
        if (eventQueue == null) {
            eventQueue = WFEngineServices.instance().getSystemService().getEventQueue();
      }
    }

	/**
	 * Runs its body only while log is null, so repeat calls from initConfig do nothing. It needs
	 * config to be set already, because LogManagerImpl is built from it and config.setLog receives
	 * the new log.
	 */
	private synchronized void initLog() throws WFException {
	    if (log == null) {
			// Saves the JVM's current streams before initConsole can replace them.
			out = System.out;
			err = System.err;
	        logMgr = new LogManagerImpl( config );
	        log = Log.getLog("SS_APP");
	        log.log("SS_INITIALIZING");
	        // Routes runtime thread dumps into the subsystem log and debug traces to its debug
	        // level.
	        com.cisco.lang.Runtime.setLogger( new com.cisco.lang.Runtime.Logger() {
	            public void log(String trace, Throwable t) {
	                log.log("THREADS_DUMP", new Object[]{trace, t});
	            }
	            public void debug(String trace) {
	                log.debug(trace);
	            }
	        });
	        config.setLog( log );

            // The queue must exist before the event logger can be attached to it below.
            initEventQueue();

	        /*
	        ** Event logger
	        */

	        eventLog = Log.getLog("LIB_EVENT");
	        try {
	            eventQueue.setLogger(
	                new EventLogger() {

	                    // Created on the first debug call with eventLog, and then reused for every
	                    // later entry.
	                    private Executor executor = null;

	                    private void init() {
	                        if (executor == null) {
								executor = QueuedExecutor.create(eventLog, 5, new LinkedQueue());
	                        }
	                    }

	                    // Wraps each trace write in a Runnable and hands it to the executor,
	                    // instead of calling eventLog on the thread that posts or dispatches the
	                    // event.
	                    private void debug(final String mnemonic, final DebugLevel level, final Object[] parms) {
	                        init();
	                        Runnable run = new Runnable() {
								public void run() {
				                    eventLog.debug(mnemonic, level, parms);
								} 
							};
							try {
								executor.execute(mnemonic, run);
							} catch (InterruptedException e) {
								try {
								    Thread.interrupted();
  	  							    executor.execute(mnemonic, run);
									Thread.currentThread().interrupt();
								} catch (InterruptedException ee) { 
								}
							}

	                    }
	
	                    private void log(String mnemonic, Object[] parms) {
	                        eventLog.log(mnemonic, parms);
	                    }
	
	                    public void postingEvent(Event event) {
							// The level is checked before the parameter array is built, so no work
							// is done when tracing is off. Posting and dispatching trace at DEBUG.
							// Posted and dispatched trace at the finer XDEBUG level.
							if (eventLog.isEnabled(LogLevels.DEBUG)) {
								debug("POSTING_EVENT", LogLevels.DEBUG, new Object[]{event});
							}
	                    }
	
	                    public void postedEvent(Event event) {
							if (eventLog.isEnabled(LogLevels.XDEBUG)) {
								debug("POSTED_EVENT", LogLevels.XDEBUG, new Object[]{event});
							}
	                    }
	
	                    public void dispatchingEvent(Event event) {
							if (eventLog.isEnabled(LogLevels.DEBUG)) {
								debug("DISPATCHING_EVENT", LogLevels.DEBUG, new Object[]{event});
							}
	                    }
	
	                    public void dispatchedEvent(Event event) {
							if (eventLog.isEnabled(LogLevels.XDEBUG)) {
								debug("DISPATCHED_EVENT", LogLevels.XDEBUG, new Object[]{event});
							}
	                    }
	
	                    public void dispatchError(Event event, EventListener listener, Throwable exception) {
	                        // Dispatch failures are written at once through log, not through the
	                        // executor. The event may be null, so its source is read only when it
	                        // is not.
	                        log("DISPATCH_FAILURE", new Object[]{
								event,							/* event		*/
								event == null ? null : event.getSource(),	/* event source */
								listener,						/* listener		*/
								exception						/* exception	*/
							});
	                    }

	                    public void dispatchError(ActiveEvent event, Throwable exception) {
	                        // An active event has no separate source or listener. Those slots are
	                        // null so the DISPATCH_FAILURE entry keeps the same four-parameter
	                        // layout.
	                        log("DISPATCH_FAILURE", new Object[]{
								event,							/* active event	*/
								null,							/* event source */
								null,							/* listener		*/
								exception						/* exception	*/
							});
	                    }
            	    }
	            );
	        } catch (SecurityException e) {
	            // If the event logger cannot be installed, init goes on without event tracing.
	            eventLog.log("EVENT_INIT_FAILURE", new Object[]{e});
	        }

	        /*
	        ** RMI logger
	        */

	        rmiLog = Log.getLog("LIB_RMI");
	        // RMI server logging gets a debug stream only when LIB_RMI is enabled at DEBUG. A null
	        // stream turns it off.
	        RemoteServer.setLog(rmiLog.isEnabled(LogLevels.DEBUG) ? rmiLog.debugStream(LogLevels.DEBUG) : null);
	        try {
	            rmiLog.addObserver(
	                new LogObserver() {
	    		        // Called when the log's settings change. It reapplies the same rule, so
	    		        // changing the LIB_RMI level switches RMI logging on or off at runtime.
	    		        public void update(Log log) {
	                        RemoteServer.setLog(log.isEnabled(LogLevels.DEBUG) ? log.debugStream(LogLevels.DEBUG) : null);
	                    }
			    	    public void failure(Log log) {
	                        RemoteServer.setLog(null);
				            log.log("RMI_LOG_MONITOR_FAIL");
				        }
	                }
	            );
	        } catch (MonitoringNotSupportedException e) {
	            // If the log cannot be watched, RMI logging stays off rather than keeping a level
	            // that can no longer be followed.
	            RemoteServer.setLog(null);
	            rmiLog.log("RMI_LOG_MONITOR_FAIL");
	        }

	        /*
	        ** JDBC logger
	        */

	        jdbcLog = Log.getLog("LIB_JDBC");
	        // Same pattern for JDBC: DriverManager gets a debug writer only while LIB_JDBC is
	        // enabled at DEBUG, and an observer keeps it in step with the level.
	        DriverManager.setLogWriter(jdbcLog.isEnabled(LogLevels.DEBUG) ? jdbcLog.debugWriter(LogLevels.DEBUG) : null);
	        try {
	            jdbcLog.addObserver(
	                new LogObserver() {
	    		        public void update(Log log) {
	                        DriverManager.setLogWriter(log.isEnabled(LogLevels.DEBUG) ? log.debugWriter(LogLevels.DEBUG) : null);
	                    }
			    	    public void failure(Log log) {
	                        DriverManager.setLogWriter(null);
				            log.log("JDBC_LOG_MONITOR_FAIL");
				        }
	                }
	            );
	        } catch (MonitoringNotSupportedException e) {
	            DriverManager.setLogWriter(null);
	            rmiLog.log("JDBC_LOG_MONITOR_FAIL");
	        }
	    }
	}

	/**
	 * Does nothing when config is null. It runs on every initConfig, so changing trace.console
	 * while running turns the console redirect on or off.
	 */
	private synchronized void initConsole() {
		if (config != null) {
			if (config.getBooleanProperty("trace.console")) {
				if (console == null) {
					console = new ConsoleOutputStream("Cisco AVVID IP-IVR Console Output");
                    PrintStream ps = new PrintStream(console, true);
                    // Records the streams in use just before redirecting, so turning the console
                    // off restores them.
                    out = System.out;
                    err = System.err;
                    System.setOut(ps);
                    System.setErr(ps);
				}
			} else {
				// Restores the streams only if a console is active, and disposes of the console
				// first.
				if (console != null) {
					console.dispose();
					console = null;
                    System.setOut(out);
                    System.setErr(err);
				}
			}
		}
	}

	/**
	 * Loads the currency file once. If the observer cannot monitor the file, the failure is
	 * logged. In that case currencyCfg is already assigned and is used without change
	 * notifications. Any other error stops initialization. This method uses log, so initLog must
	 * have run first.
	 */
	private synchronized void initCurrency() throws WFSubsystemException {
		if (currencyCfg == null) {
			try {
				currencyCfg = new ConfigProperties( new FileProperties( "currency.properties" ), null );
				cfgObs = new CurrencyCfgObserver( currencyCfg );
			} catch (com.cisco.util.MonitoringNotSupportedException e) {
				log.log("CURRENCY_CFG_MONITOR_FAIL", new Object[]{e});
			} catch (Exception e) {
				throw new WFSubsystemException("unable to initialize currency configuration", e);
			}
		}
        
        // At DEBUG, lists every currency property, indented under a header. The finally block
        // always restores the indent.
        if (log.isEnabled(LogLevels.DEBUG)) {
			IndentingPrintWriter debugWriter = log.debugWriter();
            log.debug(LogLevels.DEBUG, "configuration (currency.properties): ");
            debugWriter.increaseIndent();
            try {
                currencyCfg.list( debugWriter );
                debugWriter.flush();
			} finally {
                debugWriter.decreaseIndent();
			}
        }

		// Falls back to Currency.US when default.currency is absent. The default is global, and
		// every call resets it and logs it, including reloads started by CurrencyCfgObserver.
		Currency c = currencyCfg.getCurrencyProperty("default.currency", Currency.US);
		Currency.setDefault(c);
		log.log("DEFAULT_CURRENCY_UPDATE", new Object[]{c});
	}

	/**
	 * Creates config only on the first call. Every call, including those from
	 * ConfigObserver.update, then reruns log setup, the console toggle, the debug listing and the
	 * managers' initConfig.
	 */
	private synchronized void initConfig() throws WFSubsystemException {
	    if (config == null) {
			// Application

			try {
				config = new ConfigProperties( new FileProperties( "application.properties" ), new DefaultProperties() );
				observer = new ConfigObserver( config );
			} catch (com.cisco.util.MonitoringNotSupportedException e) {
			    // On the first call log is still null, because initLog runs after this block, so
			    // the monitoring failure can go unlogged.
			    if (log != null) {
					log.log("APP_CFG_MONITOR_FAIL", new Object[]{e});
				}
			} catch (Exception e) {
				throw new WFSubsystemException("unable to initialize configuration", e);
			}
	    }

		try {
			// Any failure while setting up logging is wrapped, so init reports it as a subsystem
			// error.
			initLog();
	    } catch (Exception e) {
			throw new WFSubsystemException("unable to initialize log", e);
		}

		initConsole();

		if (log.isEnabled(LogLevels.DEBUG)) {
            IndentingPrintWriter debugWriter = log.debugWriter();
            log.debug(LogLevels.DEBUG, "configuration (application.properties): ");
            debugWriter.increaseIndent();
            try {
				config.list( debugWriter );
				debugWriter.flush();
	        } finally {
                debugWriter.decreaseIndent();
            }
        }

		// Currency is loaded from here only the first time. Later currency changes arrive through
		// CurrencyCfgObserver.
		if (currencyCfg == null) {
			initCurrency();
		}

		// Update managers

		if (promptMgr != null) {
			promptMgr.initConfig();
		}

		if (grammarMgr != null) {
			grammarMgr.initConfig();
		}

		if (sessionMgr != null) {
			sessionMgr.initConfig();
		}

		if (appMgr != null) {
			appMgr.initConfig();
		}

		if (contactMgr != null) {
			contactMgr.initConfig();
		}
	}

	/**
	 * The single LDAP configuration is created once. It is passed to the prompt, grammar, RTP port
	 * and session managers.
	 */
	private synchronized void initLDAPConfig() throws WFSubsystemException {
	    if (ldapCfg == null) {
			ldapCfg = new LDAPConfig();
	    }
	}

	private synchronized void initRemote() throws WFSubsystemException {
	}

	private synchronized void initServices() throws WFSubsystemException {

		try {
		    // The registry reference is resolved from the engine's host name and RMI port.
		    final Registry reg = LocateRegistry.getRegistry(Settings.instance().getHostname(), Settings.instance().getRMIPort());
			// The invoker and perf provider are looked up on every call. The event queue is read
			// from the field when asked. Only the registry is fixed when this object is built.
			services = new Services() {
				 public EventQueue getEventQueue() {
					return eventQueue;
				}
				public WFInvoker getInvoker() {
					return SubsystemManager.instance().getInvoker();
				}
				public PerfProvider getPerfProvider() {
					return WFEngineServices.instance().getSystemService().getPerfProvider();
				}
    			public Registry getRegistry() {
					return reg;
				}
			};
		} catch (RemoteException e) {
            // Logs the cause and a ModuleRunTimeFailure entry tagged APP_SVC before failing init.
            log.log("APP_SVC_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"APP_SVC"});
            throw new WFSubsystemException("unable to initialize services", e);
		}
	}

	/**
	 * Builds the managers in a fixed order. The first failure logs its cause and a
	 * ModuleRunTimeFailure tagged with the component, then throws, so the managers after it stay
	 * null. resetState handles those nulls.
	 */
	private synchronized void initManagers() throws WFSubsystemException {
        try {
			executorMgr = new ExecutorManagerImpl( config );
		} catch (Exception e) {
            log.log("EXECUTOR_MGR_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"EXECUTOR_MGR"});
            throw new WFSubsystemException("unable to initialize executor manager", e);
		}
        try {
			appMgr = new ApplicationManagerImpl(this, config, services);
		} catch (Exception e) {
            log.log("APP_MGR_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"APP_MGR"});
            throw new WFSubsystemException("unable to initialize application manager", e);
		}
        try {
			promptMgr = new PromptManagerImpl(this, ldapCfg, config, services);
		} catch (Exception e) {
            log.log("PROMPT_MGR_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"PROMPT_MGR"});
            throw new WFSubsystemException("unable to initialize prompt manager", e);
		}
        try {
			grammarMgr = new GrammarManagerImpl(this, ldapCfg, config, services);
		} catch (Exception e) {
            log.log("GRAMMAR_MGR_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"GRAMMAR_MGR"});
            throw new WFSubsystemException("unable to initialize grammar manager", e);
		}
        try {
			rtpPortMgr = new RTPPortManagerImpl(this, ldapCfg, config, services);
		} catch (Exception e) {
            log.log("RTPPORT_MGR_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"RTPPORT_MGR"});
            throw new WFSubsystemException("unable to initialize RTP port manager", e);
		}
        try {
			channelMgr = new ChannelManagerImpl(this, config, services);
		} catch (Exception e) {
            log.log("CHANNEL_MGR_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"CHANNEL_MGR"});
            throw new WFSubsystemException("unable to initialize channel manager", e);
		}
        try {
			contactMgr = new ContactManagerImpl(this, config, services);
		} catch (Exception e) {
            log.log("CONTACT_MGR_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"CONTACT_MGR"});
            throw new WFSubsystemException("unable to initialize contact manager", e);
		}
        try {
			sessionMgr = new SessionManagerImpl(this, ldapCfg, config, services);
		} catch (Exception e) {
            log.log("SESSION_MGR_INIT_ERROR", new Object[] {e});
            log.log("ModuleRunTimeFailure", new Object[] {getInfo(),INIT_FAILURE,"SESSION_MGR"});
            throw new WFSubsystemException("unable to initialize session manager", e);
		}

		// Initialize inter-manager bridges

		appMgr.setBridge( contactMgr.getContactBridge() );
		// Bridges can only be linked once every manager exists. The contact manager is the hub:
		// the application, channel and session managers get its bridge, and it gets theirs.
		channelMgr.setContactBridge( contactMgr.getContactBridge() );
		contactMgr.setChannelBridge( channelMgr.getChannelBridge() );
		contactMgr.setSessionBridge( sessionMgr.getSessionBridge() );
		contactMgr.setApplicationBridge( appMgr.getApplicationBridge() );
		sessionMgr.setBridge( contactMgr.getContactBridge() );
	}

	/**
	 * Computes the overall state. The application, RTP port, channel and contact managers are
	 * checked in turn, and each copies its state while the running value is IN_SERVICE. Then
	 * prompt, grammar and session can only lower IN_SERVICE to PARTIAL_SERVICE or SHUTDOWN.
	 * Example: if app and rtp are IN_SERVICE and channel is PARTIAL, then contact being IN_SERVICE
	 * keeps PARTIAL, and the optional checks are skipped, giving PARTIAL.
	 */
	public void resetState() {

		// States: 1 initializing, 2 in service, 3 out of service,
		// 4 shutting down, 5 shutdown, 6 partial service
		int state = getState();

		// && binds tighter than ||. So the test means "all eight managers are null, or the
		// subsystem is shutting down or shut down". In that case state keeps the value from
		// getState(), and setState changes nothing.
		if (	(appMgr == null)
			&&	(promptMgr == null)
			&&	(grammarMgr == null)
			&&	(channelMgr == null)
			&&	(contactMgr == null)
			&&	(sessionMgr == null)
			&&	(rtpPortMgr == null)
			&&	(executorMgr == null)
			||	(state == STATE_SHUTTING_DOWN)
			||	(state == STATE_SHUTDOWN)
		) {
			if (log.isEnabled(LogLevels.DEBUG)) log.debug(LogLevels.DEBUG, "All Managers are not instantiated or Application Subsystem is shutting down");
		} else {
			// Only a starting value. The application manager's state replaces it at once if that
			// manager exists.
			state = STATE_IN_SERVICE;
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug(LogLevels.DEBUG, "resetState() start - state = " + WFSubsystem.STATE.toString(state));
	
			// app
			if (appMgr != null) {
				state = appMgr.getState();
				if (log.isEnabled(LogLevels.DEBUG))
					log.debug(LogLevels.DEBUG, "Application Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
			} else {
				state = STATE_OUT_OF_SERVICE;
				if (log.isEnabled(LogLevels.DEBUG))
					log.debug(LogLevels.DEBUG, "Application Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
			}
	
			// rtpPort
			if (state == STATE_IN_SERVICE) {
				if (rtpPortMgr != null) {
					state = rtpPortMgr.getState();
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "RTP Port Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
				} else {
					state = STATE_OUT_OF_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "RTP Port Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
				}
	   		} else if (state == STATE_PARTIAL_SERVICE) {
		    	// Once the state is PARTIAL, a mandatory manager that is missing or OUT_OF_SERVICE
		    	// lowers it to OUT_OF_SERVICE. Any other earlier state, such as OUT_OF_SERVICE,
		    	// passes through the later checks unchanged.
		    	if ((rtpPortMgr == null) || (rtpPortMgr.getState() == STATE_OUT_OF_SERVICE)){
					state = STATE_OUT_OF_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
					log.debug(LogLevels.DEBUG, "RTP Port Manager is not instantiated yet or is OOS - state = " + WFSubsystem.STATE.toString(state));
				}
			}
	
			// channel
			if (state == STATE_IN_SERVICE) {
				if (channelMgr != null) {
					state = channelMgr.getState();
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Channel Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
				} else {
					state = STATE_OUT_OF_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Channel Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
				}
	   		} else if (state == STATE_PARTIAL_SERVICE) {
		    	if ((channelMgr == null) || (channelMgr.getState() == STATE_OUT_OF_SERVICE)){
					state = STATE_OUT_OF_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
					log.debug(LogLevels.DEBUG, "Channel Manager is not instantiated yet or is OOS - state = " + WFSubsystem.STATE.toString(state));
				}
			}
	
			// contact
			if (state == STATE_IN_SERVICE) {
				if (contactMgr != null) {
					state = contactMgr.getState();
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Contact Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
				} else {
					state = STATE_OUT_OF_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Contact Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
				}
	   		} else if (state == STATE_PARTIAL_SERVICE) {
		    	if ((contactMgr == null) || (contactMgr.getState() == STATE_OUT_OF_SERVICE)){
					state = STATE_OUT_OF_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
					log.debug(LogLevels.DEBUG, "Contact Manager is not instantiated yet or is OOS - state = " + WFSubsystem.STATE.toString(state));
				}
			}
	
			// Holds an optional manager's state so that only chosen values overwrite the overall
			// state.
			int ps;
			// prompt
			if (state == STATE_IN_SERVICE) {
				if (promptMgr != null) {
					ps = promptMgr.getState();
					// Only SHUTDOWN is copied as it is. OUT_OF_SERVICE or PARTIAL lowers the state
					// to PARTIAL. Any other value leaves IN_SERVICE, so the next optional manager
					// is still checked.
					if (ps == STATE_SHUTDOWN) {
						state = ps;
					} else if (ps == STATE_OUT_OF_SERVICE || ps == STATE_PARTIAL_SERVICE) {
						state = STATE_PARTIAL_SERVICE;
					}
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Prompt Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
				} else {
					state = STATE_PARTIAL_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Prompt Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
				}
			}
	
			// grammar
			if (state == STATE_IN_SERVICE) {
				if (grammarMgr != null) {
					ps = grammarMgr.getState();
					if (ps == STATE_SHUTDOWN) {
						state = ps;
					} else if (ps == STATE_OUT_OF_SERVICE || ps == STATE_PARTIAL_SERVICE) {
						state = STATE_PARTIAL_SERVICE;
					}
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Grammar Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
				} else {
					state = STATE_PARTIAL_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Grammar Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
				}
			}
	
			// session
			if (state == STATE_IN_SERVICE) {
				if (sessionMgr != null) {
					ps = sessionMgr.getState();
					if (ps == STATE_SHUTDOWN) {
						state = ps;
					} else if (ps == STATE_OUT_OF_SERVICE || ps == STATE_PARTIAL_SERVICE) {
						state = STATE_PARTIAL_SERVICE;
					}
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Session Manager is instantiated - state = " + WFSubsystem.STATE.toString(state));
				} else {
					state = STATE_PARTIAL_SERVICE;
					if (log.isEnabled(LogLevels.DEBUG))
						log.debug(LogLevels.DEBUG, "Session Manager is not instantiated yet - state = " + WFSubsystem.STATE.toString(state));
				}
			}
		} 
		// setState logs and acts only when the value differs from the current one.
		setState(state);
	}

	public String getInfo() {
		return "Application Subsystem";
	}

	/**
	 * Order matters. initConfig must come first, because log is used from then on. The managers
	 * need services and ldapCfg. resetState needs the managers. Any WFSubsystemException puts the
	 * state to SHUTDOWN and is rethrown.
	 */
	public void init() throws WFSubsystemException {
		super.init();
	    try {
			initConfig();

			// Walks every license error and keeps the last one that is an Exception. Entries that
			// are not exceptions are ignored.
			License license = new License();
			Exception error = null;
		    Enumeration e = license.errors();
		    while (e.hasMoreElements()) {
		        Object o = e.nextElement();
		        if (o instanceof Exception) error = (Exception) o;
		    }

			// System properties are dumped at DEBUG before the license result is acted on, so they
			// appear even when the license check fails.
			if (log.isEnabled(LogLevels.DEBUG)) {
				IndentingPrintWriter debugWriter = log.debugWriter();
			    log.debug(LogLevels.DEBUG, "System configuration... ");
				debugWriter.increaseIndent();
				try {
				    System.getProperties().list( debugWriter );
					debugWriter.flush();
				} finally {
				    debugWriter.decreaseIndent();
				}
				log.debug(LogLevels.DEBUG, "System environment... - Not Available");
			}

			// Thrown inside the try block, so the catch below also moves the state to SHUTDOWN.
			if (error != null) {
				throw new WFSubsystemException("License failure", error);
			}

			initLDAPConfig();
			initServices();
			initRemote();
			initManagers();
	
			resetState();
	
			log.log("ModuleStart", new Object[] {getInfo()});
		} catch (WFSubsystemException e) {
			// Reaching SHUTDOWN also shuts down the log manager, through setState.
			setState(STATE_SHUTDOWN);
			throw e;
		}
    }

	public void keepAlive() throws WFKeepAliveException { 
    }

    public final synchronized void destroy() {
		// The state is set to SHUTTING_DOWN before the base teardown, so any resetState call
		// during teardown keeps it instead of recomputing it from the managers.
		setState(STATE_SHUTTING_DOWN);
        super.destroy();
    }

	protected void setState(int state) {
        // The old state is read before the base class changes it, to detect a real change. Nothing
        // is logged while log is still null, before initLog has run.
        int old = getState(); 
	    super.setState(state); 
        if (old != state && log != null) {
            if (log.isEnabled(LogLevels.DEBUG)) log.debug(LogLevels.DEBUG, "Application Subsystem: " + WFSubsystem.STATE.toString(old) + " -> " + WFSubsystem.STATE.toString(state));
			switch (state) {
				case STATE_INITIALIZING:
					log.log("SS_INITIALIZING");
					break;
				case STATE_IN_SERVICE:
					log.log("SS_IN_SERVICE");
					break;
				case STATE_OUT_OF_SERVICE:
					log.log("SS_OUT_OF_SERVICE");
					break;
				case STATE_SHUTTING_DOWN:
					log.log("SS_SHUTTING_DOWN");
					break;
				// Besides logging the stop, the log manager is shut down once, and the field is
				// cleared so that a later return to SHUTDOWN does not shut it down again.
				case STATE_SHUTDOWN:
					log.log("SS_SHUTDOWN");
					log.log("ModuleStop", new Object[] {getInfo()});
					if (logMgr != null) {
						log.debug("Shutting down log manager");
						logMgr.shutdown();
						log.debug("Log manager shutdown");
						logMgr = null;
					}
					break;
				case STATE_PARTIAL_SERVICE:
					log.log("SS_PARTIAL_SERVICE");
					break;
			}	
		}
    }

    /**
     * Registers itself in its constructor. An IllegalArgumentException from addObserver becomes an
     * IOException, which initConfig turns into a WFSubsystemException.
     */
    private class ConfigObserver implements PropertiesObserver {
		private ConfigProperties props;

		public ConfigObserver(ConfigProperties props)
				throws IOException,
					com.cisco.util.MonitoringNotSupportedException
		{
			this.props = props;
			init();
		}

		/**
		 * Unregisters from the watched properties. After that, changes to the file no longer
		 * trigger reloads.
		 */
		public synchronized void stop() {
			props.removeObserver(this);
		}

		public void init()
				throws IOException,
					com.cisco.util.MonitoringNotSupportedException
		{
			try {
				props.addObserver(this);
			} catch (IllegalArgumentException e) {
				throw new IOException( e.getMessage() );
			}
		}

		/**
		 * On each change to application.properties, the whole initConfig sequence runs again. A
		 * WFSubsystemException from it is caught and discarded here.
		 */
		public synchronized void update(ObservableProperties config) {
			try {
				initConfig();
			} catch (WFSubsystemException e) {
			}
		}

		/**
		 * Logs the monitoring failure and clears the subsystem's observer field.
		 */
		public synchronized void failure(ObservableProperties config) {
			log.log("APP_CFG_MONITOR_FAIL");
			observer = null;
		}
    }

    /**
     * Same pattern as ConfigObserver, but for currency.properties. Each change reruns
     * initCurrency, which resets and logs the global default currency.
     */
    private class CurrencyCfgObserver implements PropertiesObserver {
		private ConfigProperties props;

		public CurrencyCfgObserver(ConfigProperties props)
				throws IOException,
					com.cisco.util.MonitoringNotSupportedException
		{
			this.props = props;
			init();
		}

		public synchronized void stop() {
			props.removeObserver(this);
		}

		public void init()
				throws IOException,
					com.cisco.util.MonitoringNotSupportedException
		{
			try {
				props.addObserver(this);
			} catch (IllegalArgumentException e) {
				throw new IOException( e.getMessage() );
			}
		}

		public synchronized void update(ObservableProperties config) {
			try {
				initCurrency();
			} catch (WFSubsystemException e) {
			}
		}

		public synchronized void failure(ObservableProperties config) {
			log.log("CURRENCY_CFG_MONITOR_FAIL");
			cfgObs = null;
		}
    }
}
