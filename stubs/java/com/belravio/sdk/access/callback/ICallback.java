// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.callback;

public interface ICallback {

	public void success(Object obj);

	public void fail(String msg);
}
