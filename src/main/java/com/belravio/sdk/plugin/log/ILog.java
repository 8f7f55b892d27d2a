/*
 * Declares one print method through which debug message strings are written out.
 */
package com.belravio.sdk.plugin.log;

//日志接口，用于调试输出日志
public interface ILog {
	
	public static final String Log_Flag="sdk";
	
	public void print(String msg);
}
