// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.helper;

import android.content.Context;
import android.widget.Toast;

public class Helper {

	/** The id of the resource of that type and name in the game's package, 0 when there is none. */
	public int findViewByResName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** Shows the named string as a Toast and returns it. */
	public String showMessage(Context context, String name) {
		String msg = context.getString(findViewByResName(context, "string", name));
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		return msg;
	}
}
