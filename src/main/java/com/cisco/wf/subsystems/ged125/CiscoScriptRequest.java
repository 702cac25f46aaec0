package com.cisco.wf.subsystems.ged125;

import com.cisco.ged125.ScriptRequest;

/**
 * Script request with access to its GED125 script.
 */
public interface CiscoScriptRequest
    extends ScriptRequest
{
    /**
     * Script this request runs against.
     */
    GED125Script getScript();

    /**
     * Record the request result.
     *
     * @param result the result
     */
    void setResult(boolean result);

    /**
     * Return the request result.
     * <p>
     * See {@link #setResult(boolean)}.
     *
     * @return the result
     */
    boolean getResult();

    /**
     * Record whether a new transaction should be started.
     *
     * @param newTransaction true to start a new transaction, false to continue.
     */
    void setNewTransaction(boolean newTransaction);

    /**
     * Return the new transaction setting.
     *
     * @return The setting wrapped in a Boolean object.
     */
    Boolean getNewTransaction();

    /**
     * Signal that the request is completed.
     */
    void completed();
}
