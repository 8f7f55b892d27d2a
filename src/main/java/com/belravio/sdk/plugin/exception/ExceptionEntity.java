/*
 * Holds one stored error record: its source, exception type, message, stack trace and creation
 * time, plus three spare text fields. ExceptionUtil.getExceptions returns these in write order.
 */
package com.belravio.sdk.plugin.exception;

/**
 * 异常记录（exceptions 表的一行）
 */
public class ExceptionEntity {

	/**
	 * Identifies the record; ExceptionUtil.deleteByUUID removes exactly the record with this
	 * value.
	 */
	private String uuid;
	/**
	 * Whatever the writer passed: a class's full name, or a plain string such as "Other", as
	 * ExceptionTest shows.
	 */
	private String className;
	private String exceptionType;
	private String message;
	/**
	 * Text form of the trace; ExceptionTest expects it to begin with "at " followed by the
	 * throwing class.
	 */
	private String stacktrace;
	/**
	 * Kept as text, not as a time type.
	 */
	private String createTime;
	private String field1;
	private String field2;
	private String field3;

	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
	public String getExceptionType() { return exceptionType; }
	public void setExceptionType(String exceptionType) { this.exceptionType = exceptionType; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getStacktrace() { return stacktrace; }
	public void setStacktrace(String stacktrace) { this.stacktrace = stacktrace; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getField1() { return field1; }
	public void setField1(String field1) { this.field1 = field1; }
	public String getField2() { return field2; }
	public void setField2(String field2) { this.field2 = field2; }
	public String getField3() { return field3; }
	public void setField3(String field3) { this.field3 = field3; }
}
