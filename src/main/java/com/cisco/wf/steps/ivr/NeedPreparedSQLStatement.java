package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFExecutionException;

import java.util.List;

/**
 * Thrown by a DB step's parseSQL when the statement has values that must be bound as parameters:
 * it carries the statement with a "?" for each of them and the values in the same order.
 */
public class NeedPreparedSQLStatement extends WFExecutionException {

    String sql;
    List parms;

    /**
     * The list is kept as given, not copied; its order must match the "?" marks in sql.
     */
    NeedPreparedSQLStatement(String sql, List parms) {
        super("SQL statement needs a prepared statement");
        this.sql = sql;
        this.parms = parms;
    }
}
