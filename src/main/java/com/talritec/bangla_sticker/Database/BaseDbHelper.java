/*
 * SQLite type and separator fragments, each with a leading space, for joining column definitions
 * into table statements.
 */
package com.talritec.bangla_sticker.Database;

public interface BaseDbHelper {
    public static final String INTEGER_PRIMARY=" INTEGER PRIMARY KEY";
    public static final String INTEGER_TYPE=" INTEGER";
    public static final String TEXT_TYPE=" TEXT";
    public static final String FLOAT_TYPE=" REAL";
    public static final String COMMA_SEP=", ";

}
