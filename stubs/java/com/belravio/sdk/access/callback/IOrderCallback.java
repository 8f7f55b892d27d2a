// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.callback;

public interface IOrderCallback {

	public void success(Object... args);

	public void fail(String msg);

	public void exception(int code);
}
