/*
 * Serializable holder pairing a table's name with its type. Both fields start as null and are set
 * only through the constructor or the setters.
 */
package com.cisco.wf.subsystems.edbs;

import java.io.Serializable;

public class TableInfo implements Serializable {

    private String tableName = null;
    private String tableType = null;

    public TableInfo(String tn, String tt) {
        this.tableName = tn;
        this.tableType = tt;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

}
