// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.ri.hush;

import android.app.Activity;

public interface IAnalysis {

	public boolean submit(Activity context, String sessionId);
}
