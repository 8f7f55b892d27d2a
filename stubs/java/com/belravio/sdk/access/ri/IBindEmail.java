// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.ri;

import android.app.Activity;

import com.belravio.sdk.access.callback.ICallback;

public interface IBindEmail {

	public void bind(Activity context, String userId, String email, ICallback icallback);
}
