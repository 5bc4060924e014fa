/*
 * Holds the CREATE TABLE statements for the five local tables: bus lines, their stations, and the
 * three saved record tables. DBManager writes and queries these tables.
 */
package com.dalmevo.bj_ssgj.business.util;

public class TableSQL {

	public static final String CREATE_TABLE_LINE_NAME="create table line_name (id TEXT PRIMARY KEY"
			+",line_name TEXT NOT NULL"
			+",start_end TEXT NOT NULL"
			+",line_id TEXT NOT NULL"
			+",line_dir TEXT NOT NULL)";

    /**
     * line_id holds the line_name.id value, and stat_number is INTEGER so stations sort
     * numerically.
     */
    public static final String CREATE_TABLE_LINE_STATION = "create table line_station(_id TEXT PRIMARY KEY"
            +",line_id TEXT NOT NULL"
            +",line_dir TEXT NOT NULL"
            +",stat_name TEXT NOT NULL"
            +",stat_number INTEGER NOT NULL)";

    /**
     * id takes a fresh UUID on each insert, so identical records can repeat and reads group them.
     */
    public static final String CREATE_TABLE_LONG_DATA = "create table long_data(id TEXT PRIMARY KEY"
            +",long_id TEXT NOT NULL"
            +",long_line_name TEXT NOT NULL"
            +",long_start_end TEXT NOT NULL"
            +",long_dir TEXT NOT NULL"
            +",long_time DATE NOT NULL"
            +",long_stat_name TEXT NOT NULL"
            +",long_stat_number INTEGER NOT NULL)";

    public static final String CREATE_TABLE_CHANGE_LINE = "create table change_line(id TEXT PRIMARY KEY"
            +",long_time DATE NOT NULL"
            +",long_stat_name TEXT NOT NULL"
            +",long_busline INTEGER NOT NULL)";

    /**
     * DBManager writes every column here as text; SQLite accepts that despite the declared DATE
     * types.
     */
    public static final String CREATE_TABLE_TRANSFER = "create table transfer(id TEXT PRIMARY KEY"
            + ",current_position DATE NOT NULL"
            +",current_position_id DATE NOT NULL"
            +",end TEXT NOT NULL"
            +",end_id TEXT NOT NULL"
            +",type TEXT NOT NULL"
            +",mark_time DATE NOT NULL)";

}
