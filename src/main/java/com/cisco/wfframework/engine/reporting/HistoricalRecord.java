package com.cisco.wfframework.engine.reporting;

/**
 * A row of a historical reporting table. Its public, non-static fields are the table's
 * columns, by name; a RecordWriter inserts it into the table it was registered for.
 *
 * @see com.cisco.wfframework.engine.core.HistoricalManager
 */
public interface HistoricalRecord
{
}
