/*
 * Holds the database file name, schema version and create statements shared by the adapter and its
 * callers; raising VERSION runs onUpgrade, which does nothing.
 */
package com.belravio.sdk.plugin.dao;

public class DatabaseParameter {

	public static final String DATABASENAME = "ghsdkex.db";
	public static final int VERSION = 1;
	public static final String TABLE_SCRIPTS = "scripts";
	public static final String CREATE_TABLE_SCRIPT = "create table scripts (uuid text, url text, s1 text, libs text, script text, path text, isfinish int);";
	public static final String TABLE_EXCEPTIONS = "exceptions";
	/**
	 * This column order is the order save writes values and getExceptions reads them by index.
	 */
	public static final String CREATE_TABLE_EXCEPTIONS = "create table exceptions (uuid text, classes text, exceptiontype text, message text, stacktrace text, createtime text, field1 text, field2 text, field3 text) ";
	public static final String TABLE_DOWNLOADS = "downloads";
	public static final String CREATE_TABLE_DOWNLOADS = "create table downloads (uuid text, script_uuid text, path text, packagename text ) ";
}
