/*
 * Installs a process-wide handler for uncaught exceptions that logs details of the failing thread
 * and exception through RunningInfo. It then hands the same thread and exception to whatever
 * default handler was installed before it, so normal crash handling still runs. setUncaught is
 * meant to run once at startup; each further call stacks another handler on top of the previous
 * one.
 */
package com.belravio.sdk.plugin.exception;

import android.content.Context;

import com.belravio.sdk.plugin.IPrototype;
import com.belravio.sdk.plugin.log.RunningInfo;

/**
 * 全局异常过滤器，
 * 作用：
 * 1，没有捕获的异常
 * 2，应用（程序）宕机
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler, IPrototype{

	private Thread.UncaughtExceptionHandler previous = null;

	@Override
	public void uncaughtException(Thread thread,  Throwable ex) {
		RunningInfo.out(thread.getName());
		RunningInfo.out(thread.toString());
		RunningInfo.out(thread.getContextClassLoader().getClass().getName());
		RunningInfo.out(String.valueOf(thread.getId()));
		RunningInfo.out(thread.getThreadGroup().getName());
		RunningInfo.out(thread.getState().name());
		RunningInfo.out(thread.getUncaughtExceptionHandler().toString());
		RunningInfo.out(String.valueOf(Thread.getAllStackTraces().size()));
		
		
		RunningInfo.out(thread.getName());
		RunningInfo.out("=====================================================");
		RunningInfo.out(String.valueOf(ex.getLocalizedMessage()));
		RunningInfo.out(String.valueOf(ex.getMessage()));
		// Only the class name of the cause is logged, or null when there is no cause.
		RunningInfo.out(String.valueOf(ex.getCause() == null ? null : ex.getCause().getClass().getName()));
		RunningInfo.out("-----------------------------------------------------");
		if(previous != null)
			previous.uncaughtException(thread, ex);
	}
	
	public void setUncaught(Context context){
		RunningInfo.out("******************************************************");
		// A new instance is installed rather than this one, and it keeps the prior default handler
		// so the chain is preserved.
		CrashHandler handler = new CrashHandler();
		handler.previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
	
}
