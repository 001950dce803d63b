// Stand-in for the Adobe AIR runtime's Java API, which no registry serves; a device's runtime supplies the real one.
package com.adobe.fre;

import android.util.Log;

import java.util.Map;

public abstract class FREContext
{
	/** The log tag under which status events reach the ActionScript side here. */
	public static final String TAG = "FREContext";

	public abstract Map<String, FREFunction> getFunctions();
	public abstract void dispose();

	/**
	 * Only logs; the real one dispatches to ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level)
	{
		Log.i(TAG, code + " " + level);
	}
}
