// Stand-in for an entry screen of the SDK access layer (the host); the plug-in only starts it.
package com.belravio.sdk.access;

import android.app.Activity;

public class LleGameCardActivity extends Activity {
}
