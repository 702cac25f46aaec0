package com.cisco.wf.steps.ivr;

import java.io.Serializable;
import java.sql.Types;
import java.util.Vector;

/**
 * One field the DB Get step reads: the column name, its SQL type code (java.sql.Types) and the
 * Java type it is stored as, and the variable it is stored into. The type helpers map between
 * the SQL type codes, their names as the customizer lists them, and the Java type names the
 * step stores each of them as.
 */
public class FieldNameTypeVar implements Serializable {

    private static final long serialVersionUID = -1650921508911127403L;

    /**
     * typeToTypeName returns this text for any code it does not map, and callers compare against
     * it.
     */
    static final String UNSUPPORTED_TYPE = "unsupported type";

    /**
     * The SQL types the customizer offers, by name and code.
     */
    private static final String[] SQL_TYPE_NAMES = {
        "CHAR", "VARCHAR", "LONGVARCHAR", "WCHAR", "NVARCHAR", "TINYINT", "SMALLINT", "INTEGER",
        "BIGINT", "NUMERIC", "DECIMAL", "REAL", "FLOAT", "DOUBLE", "BIT", "DATE", "TIME",
        "TIMESTAMP", "BINARY", "VARBINARY", "LONGVARBINARY"
    };
    /**
     * Parallel to SQL_TYPE_NAMES: the code at each index belongs to the name at the same index. An
     * entry added, removed or moved in one array must be matched in the other.
     */
    private static final short[] SQL_TYPE_CODES = {
        Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, -8, Types.NVARCHAR, Types.TINYINT,
        Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.NUMERIC, Types.DECIMAL, Types.REAL,
        Types.FLOAT, Types.DOUBLE, Types.BIT, Types.DATE, Types.TIME, Types.TIMESTAMP,
        Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY
    };

    private String field = null;
    private String typeName = null;
    /**
     * A field made with the no-argument constructor keeps the code Types.OTHER until it is set.
     */
    private short type = Types.OTHER;
    private String variable = null;

    public FieldNameTypeVar() {
    }

    public FieldNameTypeVar(String field, String typeName, short type, String variable) {
        this.field = field;
        this.typeName = typeName;
        this.type = type;
        this.variable = variable;
    }

    public String getField() {
        return field;
    }

    /**
     * @return The Java type name the field is stored as.
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @return The SQL type code of the field.
     */
    public short getType() {
        return type;
    }

    public String getVariable() {
        return variable;
    }

    /**
     * @return The SQL type codes' names the customizer offers.
     */
    public Vector getEditorSupportedTypes() {
        // Builds a new Vector on each call, in the order of SQL_TYPE_NAMES, so a caller may change
        // it without touching the table.
        Vector names = new Vector(SQL_TYPE_NAMES.length);
        for (int i = 0; i < SQL_TYPE_NAMES.length; i++) {
            names.addElement(SQL_TYPE_NAMES[i]);
        }
        return names;
    }

    /**
     * @return The name of an SQL type code, "OTHER" for one not offered.
     */
    public String getStringName(short sqlType) {
        // Code 11 is reported under the TIMESTAMP name, and typeToTypeName likewise stores it as
        // java.util.Date.
        if (sqlType == 11) {
            sqlType = Types.TIMESTAMP;
        }
        for (int i = 0; i < SQL_TYPE_CODES.length; i++) {
            if (SQL_TYPE_CODES[i] == sqlType) {
                return SQL_TYPE_NAMES[i];
            }
        }
        return "OTHER";
    }

    /**
     * @return The SQL type code of a type name, Types.OTHER for one not offered.
     */
    public short getTypeCode(String sqlTypeName) {
        for (int i = 0; i < SQL_TYPE_NAMES.length; i++) {
            // Case is ignored, so "varchar" gives Types.VARCHAR. A null name matches nothing and
            // gives Types.OTHER.
            if (SQL_TYPE_NAMES[i].equalsIgnoreCase(sqlTypeName)) {
                return SQL_TYPE_CODES[i];
            }
        }
        return Types.OTHER;
    }

    /**
     * @return The Java type name the DB Get step stores a value of the SQL type as, or
     * "unsupported type" for a type it does not read.
     */
    public String typeToTypeName(short sqlType) {
        // Several codes share one Java type, so this mapping cannot be reversed. Any unlisted
        // code, Types.OTHER included, gives UNSUPPORTED_TYPE.
        switch (sqlType) {
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.SMALLINT:
                return "java.lang.Integer";
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case -8:
            case Types.NVARCHAR:
                return "java.lang.String";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "java.math.BigDecimal";
            case Types.REAL:
            case Types.DOUBLE:
            case Types.FLOAT:
                return "java.lang.Float";
            case Types.BIT:
                return "java.lang.Boolean";
            case Types.BIGINT:
                return "java.lang.Long";
            case Types.DATE:
            case Types.TIMESTAMP:
            case 11:
                return "java.util.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return "com.cisco.doc.Document";
            default:
                return UNSUPPORTED_TYPE;
        }
    }

    /**
     * @return The Java type name for an SQL type name.
     */
    public String sqlToJavaType(String sqlTypeName) {
        // For example "decimal" gives "java.math.BigDecimal", while a name not in SQL_TYPE_NAMES
        // goes through Types.OTHER to "unsupported type".
        return typeToTypeName(getTypeCode(sqlTypeName));
    }
}
