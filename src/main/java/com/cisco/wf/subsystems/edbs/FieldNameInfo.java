package com.cisco.wf.subsystems.edbs;

import java.io.Serializable;

/**
 * Serializable pair of a column name and its JDBC type code (java.sql.Types), as the admin
 * interface lists the fields of a table and the editor keeps them in its schema files.
 */
public class FieldNameInfo implements Serializable {

    /**
     * Fixed so that saved copies stay readable; changing it or the types of the fields makes
     * schema files already written unreadable.
     */
    private static final long serialVersionUID = 6024129744396253188L;

    private String fieldName = null;
    private int dataType = 0;

    public FieldNameInfo(String fieldName, int dataType) {
        this.fieldName = fieldName;
        this.dataType = dataType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getDataType() {
        return dataType;
    }
}
