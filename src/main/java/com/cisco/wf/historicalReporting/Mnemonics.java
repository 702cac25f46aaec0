/*
 * Defines the string keys that the historical reporting data writer passes to its log, for example
 * for a missing record writer, an unknown record type, a failed write and the writer stopping;
 * classes implementing this interface use them unqualified.
 */
package com.cisco.wf.historicalReporting;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics {

    public static final String HRDM_INIT               = "HRDM_INIT";

    /**
     * The logged key is the string value "HRDM_STOP", not the constant's name.
     */
    public static final String HRDM_DESTROY            = "HRDM_STOP";

    public static final String HRDM_EXCEPTION          = "HRDM_EXCEPTION";

    public static final String HRDM_DBWRITER_STOP      = "HRDM_DBWRITER_STOP";

    public static final String HRDM_INVALID_RECORD     = "HRDM_INVALID_RECORD";

    /**
     * The writer logs this key for any other exception thrown while writing, and
     * HRDM_DBWRITING_ERROR for a WFException.
     */
    public static final String HRDM_DBWRITING_FAILED   = "HRDM_DBWRITING_FAILED";
    
    public static final String HRDM_DBWRITING_ERROR	= "HRDM_DBWRITING_ERROR";
    
    public static final String DB_RECORD_WRITER_ERROR = "DB_RECORD_WRITER_ERROR";
    
    public static final String STARTING_TO_REPAIR_DB = "STARTING_TO_REPAIR_DB";
    
    public static final String DONE_REPAIRING_DB = "DONE_REPAIRING_DB";
    
    public static final String DB_RECORD_INVALID_FIELD = "DB_RECORD_INVALID_FIELD";
    
    public static final String CRDR_TABLE_ERROR = "CRDR_TABLE_ERROR";    

}
