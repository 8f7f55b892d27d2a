/*
 * Writes a debug-level log line under the tag ILog.Log_Flag.
 */
package com.belravio.sdk.plugin.log;

import android.util.Log;

/**
 * 运行日志，调试输出
 */
public class RunningInfo {

	public static void out(String msg) {
		Log.d(ILog.Log_Flag, msg);
	}
}
