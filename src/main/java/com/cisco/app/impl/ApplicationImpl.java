/*
 * Provides an abstract base for applications, with a shared logger and helpers that fill a
 * workflow task's context before it runs. initCfgVars writes configured name/value pairs into
 * declared variables. It rejects, with a logged WFException, any variable that lacks the
 * configuration attribute bit or whose value does not fit the declared type. initDefaultTask
 * copies every variable from one task's context into a default task's context where the name
 * exists there and the value fits. Both helpers log through the static logger that the first
 * constructor creates. useSubflow answers whether a workflow declares a named sub-flow.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.subsystem.Constants;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.util.WFNameValuePair;

import java.util.Enumeration;

/**
 * Abstract implementation of the {@link com.cisco.app.Application}
 */
public abstract class ApplicationImpl extends Application
    implements Constants, Mnemonics, LogLevels {

    /**
     * Shared by every instance and subclass. It stays null until the first ApplicationImpl is
     * constructed, and later constructions reuse the same logger.
     */
    public static Log log = null;

    /**
     * Check if a workflow uses a sub-flow with the specified name.
     */
    public static boolean useSubflow(WFWorkflow workflow, String name) {
        // Only the framework's concrete workflow class exposes getSubflows. Any other WFWorkflow
        // implementation gives false, not an error.
        if ( workflow instanceof com.cisco.wfframework.obj.WFWorkflow ) {
            return ((com.cisco.wfframework.obj.WFWorkflow)workflow).getSubflows().containsKey(name);
        } else {
            return false;
        }
    }

    /**
     * Initializes the shared logger on first construction.
     */
    protected ApplicationImpl( ) {
        // The null check ensures that only the first construction fetches the "MIVR"/"APP_MGR"
        // logger.
        if ( log == null )
            log = Log.getLog("MIVR", "APP_MGR");
    }

    /**
     * Initialize the configuration variables in a script
     *
     * @param task
     *            The application task containing the script.
     *
     * @param vars
     *            The configured variables for this task instance
     *
     * @exception com.cisco.wfapi.WFException
     *                This class is based on the main <code>WFException</code>
     */
    protected void initCfgVars(WFWorkflowTask task, WFNameValuePair[] vars)
        throws WFException {

        // A null array means there is nothing to initialize, and the method returns without even
        // checking the context.
        if ( vars != null ) {
            
            WFContext c = task.getContext();
            if ( c == null ) {
                log.log("NO_SCRIPT_CTX", new Object[] {
                    getName(),
                    task.getWorkflowName()
                });
                throw new WFException("no context defined");
    
            } else {
                // add cfg variables
                for ( int i = 0; i < vars.length; i++ ) {
                    WFNameValuePair nvp = vars[i];
                    String varName = nvp.getName();
                    Object varValue = nvp.getValue();
    
                    // A negative index means the script does not declare the name. That case is
                    // only logged as CFG_VAR_NOT_DEFINED and skipped; it does not abort the loop.
                    int j = c.indexOf(varName);
                    if ( j >= 0 ) {
    
                        // attribute bit 1 marks a configuration variable
                        if ( (c.getAttribute(j) & 1) != 1 ) {
                            log.log("NOT_A_CFG_VAR", new Object[] {
                                getName(),
                                task.getWorkflowName(),
                                varName
                            });
                            throw new WFException("not a config variable: '" + varName);
    
                        } else if ( varValue == null ) {
                            if ( log.isEnabled(LogLevels.XDEBUG) ) {
                                log.debug(LogLevels.XDEBUG, "Initializing variable '"
                                + varName + "' with: " + "null");
                            }
    
                            c.setValue(j, null);
    
                        } else {
                            Class clazz = c.getType(j);
                            // An undeclared type is reported as incompatible, with null in place
                            // of the type name.
                            if ( clazz == null ) {
                                log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] {
                                    getName(),
                                    task.getWorkflowName(),
                                    varName,
                                    clazz,
                                    varValue.getClass()
                                });
                                throw new WFException("incompatible types: " + "null" + " and '"
                                + varValue.getClass().getName() + "' for variable '"
                                + varName + "'");
    
                            } else if ( !clazz.isInstance(varValue) ) {
                                log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] {
                                    getName(),
                                    task.getWorkflowName(),
                                    varName,
                                    clazz,
                                    varValue.getClass()
                                });
                                throw new WFException("incompatible types: " + "'"
                                + clazz.getName() + "' and '"
                                + varValue.getClass().getName() + "' for variable '"
                                + varName + "'");
    
                            } else {
                                try {
                                    if ( log.isEnabled(LogLevels.XDEBUG) ) {
                                        log.debug(LogLevels.XDEBUG, "Initializing variable '"
                                        + varName + "' with: " + varValue);
                                    }
    
                                    c.setValue(j, varValue);
    
                                } catch ( Exception e ) {
                                    log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] {
                                        getName(),
                                        task.getWorkflowName(),
                                        varName,
                                        clazz,
                                        varValue.getClass(),
                                        e
                                    });
                                    throw new WFException("incompatible types: " + "'"
                                    + clazz.getName() + "' and '"
                                    + varValue.getClass().getName() + "' for variable '"
                                    + varName + "'", e);
    
                                }
                            }
                        }
    
                    } else {
                        log.log("CFG_VAR_NOT_DEFINED", new Object[] {
                            getName(),
                            task.getWorkflowName(),
                            varName
                        });
                    }
                }
            }
        }
    }

    /**
     * Initialize the <code>defaultTask</code> with the context of the specified <code>task</code>.
     * Only the variables with common names and types are copied.
     *
     * @param defaultTask WFWorkflowTask
     *            The application default task.
     * @param task WFWorkflowTask
     *            The application task containing the script.
     * @throws com.cisco.wfapi.WFException
     *                This class is based on the main <code>WFException</code>
     */
    protected void initDefaultTask( WFWorkflowTask defaultTask, WFWorkflowTask task )
        throws WFException {
        
        // Both contexts must exist before any copying starts. Either one missing is logged as
        // NO_SCRIPT_CTX and thrown.
        WFContext c = task.getContext();
        if ( c == null ) {
            log.log("NO_SCRIPT_CTX", new Object[] {
                getName(),
                defaultTask.getWorkflowName()
            });
            throw new WFException("no context defined");

        } else {

        
            WFContext dc = defaultTask.getContext();
            if ( dc == null ) {
                log.log("NO_SCRIPT_CTX", new Object[] {
                    getName(),
                    task.getWorkflowName()
                });
                throw new WFException("no context defined");
    
            } else {
                
                // Iterates the names of the source context. Values flow only from task into
                // defaultTask.
                for( Enumeration e = c.getNames(); e.hasMoreElements( ); ) {
                    String varName = (String)e.nextElement( );
                    int i = c.indexOf(varName);
                    // A name that the context itself listed but cannot index means the context is
                    // inconsistent, so the method aborts instead of skipping it.
                    if (i < 0) {
                        log.log("NO_SCRIPT_CTX", new Object[] {
                            getName(),
                            task.getWorkflowName()
                        });
                        throw new WFException("invalid context for variable: " + varName);
                    }

                    Object varValue = c.getValue(i);
                    int di = dc.indexOf(varName);
                    // Names the default task does not declare are skipped silently.
                    if ( di >= 0 ) {
                        
                        // A null value is copied without any type check.
                        if ( varValue == null ) {
                            if ( log.isEnabled(LogLevels.XDEBUG) ) {
                                log.debug(LogLevels.XDEBUG,
                                    "Initializing variable '" + varName + "' with: null" );
                            }
    
                            dc.setValue(di, null);
                            
                        } else {
                            
                            Class clazz = dc.getType(di);
                            // A value that does not fit, or whose target type is null, is skipped
                            // silently rather than thrown, unlike in initCfgVars. For example, an
                            // Integer source value is skipped when the default task declares that
                            // variable as String.
                            if ( clazz != null && clazz.isInstance(varValue) ) {
                                try {
                                    if ( log.isEnabled(LogLevels.XDEBUG) ) {
                                        log.debug(LogLevels.XDEBUG,
                                            "Initializing variable '" + varName + "' with: " + varValue);
                                    }
                        
                                    dc.setValue(di, varValue);
                    
                                } catch ( Exception ee ) {
                                    log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] {
                                        getName(),
                                        task.getWorkflowName(),
                                        varName,
                                        clazz,
                                        varValue.getClass(),
                                        ee
                                    });
                                    throw new WFException("incompatible types: '"
                                        + clazz.getName() + "' and '"
                                        + varValue.getClass().getName()
                                        + "' for variable '" + varName + "'", ee);
                    
                                }
                            }                            
                        }
                    }
                }
            }
        }
    }
}
