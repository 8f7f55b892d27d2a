/*
 * Records caught exceptions in the local exceptions table and later reads or deletes them.
 * writeErrorLog builds an entity with a random UUID, the current time, the type, the message and a
 * text stack trace. save then turns it into a single insert statement run through
 * DatabaseAdapater.doSql. Every method opens its own adapter, and statements are built by
 * concatenation, with single quotes doubled in each value.
 */
package com.belravio.sdk.plugin.exception;

import android.content.Context;
import android.database.Cursor;

import com.belravio.sdk.plugin.dao.DatabaseAdapater;
import com.belravio.sdk.plugin.helper.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 异常记录工具
 */
public class ExceptionUtil {
	
	public static boolean test = false;
	
	/**
	 * @param cls:使用的类
	 * @param e：异常
	 */
	public static void writeErrorLog(Context context, Class<?> cls,  Exception e){
		writeErrorLog(context, cls.getName(), e);
	}
	
	public static void writeErrorLog(Context context, String className, Exception e){
		
		e.printStackTrace();
		DatabaseAdapater da = new DatabaseAdapater(context);
		// createDB runs first so the table exists before the insert on a fresh install.
		da.createDB();
		
		ExceptionEntity ex = new ExceptionEntity();
		ex.setUuid(UUID.randomUUID().toString());
		ex.setClassName(className);
		ex.setCreateTime(new Helper().getCurrentTime());
		ex.setMessage(e.getMessage());
		ex.setExceptionType(e.getClass().getName());
		
		String stack = "";
		int count = e.getStackTrace().length;
		// Each frame becomes one "at ..." line ending in CRLF, so a trace of three frames gives
		// three lines.
		for(int i=0; i<count; i++){
			stack += "at " + e.getStackTrace()[i] + "\r\n";
		}
		
		ex.setStacktrace(stack);
		save(da, ex);
	}
	
	/**
	 * 保存信息
	 */
	private static void save(DatabaseAdapater da, ExceptionEntity ex){
		// Values follow the column order of CREATE_TABLE_EXCEPTIONS. A null value is appended as
		// the text null inside the quotes, so a missing message, and the field1 to field3 values
		// that writeErrorLog never sets, are stored as 'null'.
		String sql = new StringBuilder("insert into exceptions values('").append(escape(ex.getUuid()))
		.append("', '")
		.append(escape(ex.getClassName()))
		.append("', '")
		.append(escape(ex.getExceptionType()))
		.append("', '")
		.append(escape(ex.getMessage()))
		.append("', '")
		.append(escape(ex.getStacktrace()))
		.append("', '")
		.append(escape(ex.getCreateTime()))
		.append("', '")
		.append(escape(ex.getField1()))
		.append("', '")
		.append(escape(ex.getField2()))
		.append("', '")
		.append(escape(ex.getField3()))
		.append("');").toString();
		
		da.doSql(sql);
	}
	
	//转义单引号，避免拼接SQL时被注入
	private static String escape(String value){
		// Doubling a quote keeps it inside the SQL literal: O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
	
	public static List<ExceptionEntity> getExceptions(Context context){
		DatabaseAdapater da = new DatabaseAdapater(context);
		
		String sql = new StringBuilder("select * from ").append(DatabaseAdapater.TABLE_EXCEPTIONS).toString();
		
		da.db = da.dbHelper.getReadableDatabase();
		Cursor c = da.db.rawQuery(sql, null);
		
		// An empty table returns null, not an empty list, so callers must check for null.
		if(c.getCount() == 0){
			c.close();
			da.db.close();
			return null;
		}
		
		c.moveToFirst();
		List<ExceptionEntity> exlist = new ArrayList<ExceptionEntity>();
		
		// Columns are read by position in the same order save writes them; the index restarts at 0
		// for each row.
		do{
			int i = 0;
			ExceptionEntity ee = new ExceptionEntity();
			ee.setUuid(c.getString(i++));
			ee.setClassName(c.getString(i++));
			ee.setExceptionType(c.getString(i++));
			ee.setMessage(c.getString(i++));
			ee.setStacktrace(c.getString(i++));
			ee.setCreateTime(c.getString(i++));
			ee.setField1(c.getString(i++));
			ee.setField2(c.getString(i++));
			ee.setField3(c.getString(i++));
			exlist.add(ee);
		}while(c.moveToNext());
		
		c.close();
		da.close();
		
		return exlist;
	}
	
	/**
	 * 清除全部异常
	 * @param context
	 */
	public static void clear(Context context){
		DatabaseAdapater da = new DatabaseAdapater(context);
		
		String sql = new StringBuilder("delete from ").append(DatabaseAdapater.TABLE_EXCEPTIONS).toString();
		
		da.doSql(sql);
	}
	
	/**
	 * 清除指定UUID的错误信息
	 * @param context
	 * @param uuid
	 */
	public static void deleteByUUID(Context context, String uuid){
		DatabaseAdapater da = new DatabaseAdapater(context);
		
		String sql = new StringBuilder("delete from ").append(DatabaseAdapater.TABLE_EXCEPTIONS).append(" where uuid = '").append(escape(uuid)).append("'").toString();
		
		da.doSql(sql);
	}
}
