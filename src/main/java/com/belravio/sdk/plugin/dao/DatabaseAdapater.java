/*
 * Wraps a SQLiteOpenHelper so callers can create the database and run write statements. Each doSql
 * call opens a writable handle, runs its statements in one transaction and closes everything
 * again. The nested helper creates only the exceptions table on first open, using names from
 * DatabaseParameter.
 */
package com.belravio.sdk.plugin.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 数据库操作适配器
 */
public class DatabaseAdapater extends DatabaseParameter{

	public DatabaseHelper dbHelper = null;
	public SQLiteDatabase db = null;
	
	public DatabaseAdapater(){
	}
	
	public DatabaseAdapater(Context context){
		this.dbHelper = new DatabaseHelper(context);
	}
	
	public void init(Context context){
		this.dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Opening a readable database makes the helper run onCreate on first use, so the table exists
	 * before any insert; the handle is closed right away.
	 */
	public void createDB(){
		dbHelper.getReadableDatabase();
		dbHelper.close();
	}
	
	public void doSql(String sql){
		try{
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.execSQL(sql);
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db != null && db.isOpen() && db.inTransaction())
				db.endTransaction();
			// Every doSql closes both db and the helper, so each call opens a fresh connection.
			close();
		}
	}
	
	public void doSql(List<String> sqlist){
		try{
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// A failing statement jumps to the catch before setTransactionSuccessful, so
			// endTransaction rolls back the whole list; the error is only printed.
			for(String sql: sqlist){
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db != null && db.isOpen() && db.inTransaction())
				db.endTransaction();
			close();
		}
	}
	
	public void close(){
		if(db != null)
			db.close();
		dbHelper.close();
	}
	
	public static class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(Context context) {
			super(context, DATABASENAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_EXCEPTIONS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
	}
}
