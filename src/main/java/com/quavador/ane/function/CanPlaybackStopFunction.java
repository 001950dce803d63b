/*
 * Reports to ActionScript, as a Boolean FREObject, whether the shared AIRecorder instance allows
 * playback to stop; on any exception it logs the message at info level and returns null.
 */
package com.quavador.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;

public class CanPlaybackStopFunction implements FREFunction
{
	private String tag = "CanPlaybackStopFunction";
	
	public FREObject call(FREContext freContext, FREObject[] freargs)
	{
		FREObject rv = null;
		try
		{
			AIRecorder rec = AIRecorder.getInstance();
			rv = FREObject.newObject(rec.canPlaybackStop());	
		}
		catch (Exception e)
		{
			Log.i(tag, String.valueOf(e.getMessage()));
		}
		return rv;
	}

}
