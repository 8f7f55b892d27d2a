/*
 * Carries a numeric state code with the error, either one of the code_ constants set by
 * CommonHttpConnection or ExceptionCode.ERROR_NO_NETWORK.
 */
package com.belravio.sdk.plugin.base.httpconnection;

public class HTTPException extends Exception {
	public static final int error = 0;
	public static final int fail = 1;
	public static final int code_system_error = 40000;
	public static final int code_timeout = 40001;
	public static final int code_request_fail = 40002;

	/**
	 * Both constructors overwrite this, so the error default is only a starting value.
	 */
	private int stateCode = error;

	public HTTPException(Exception ex, int code) {
		super(ex);
		this.stateCode = code;
	}

	public HTTPException(String msg, int code) {
		super(msg);
		this.stateCode = code;
	}

	public int getStateCode() {
		return stateCode;
	}
}
