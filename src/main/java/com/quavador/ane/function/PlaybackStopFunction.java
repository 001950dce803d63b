/*
 * Asks the shared recorder to stop playback, passing the first argument's string as the reason;
 * returns null in every case.
 */
package com.quavador.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;

public class PlaybackStopFunction implements FREFunction
{
	private String tag = "PlaybackStopFunction";
	
	public FREObject call(FREContext freContext, FREObject[] freargs)
	{
		FREObject rv = null;
		
		// With no arguments the recorder is never called, so playback continues.
		if (freargs.length < 1)
		{
			rv = null;
		} else
		{
			try
			{
				AIRecorder rec = AIRecorder.getInstance();
				FREObject mode = freargs[0];
				rec.playbackStop(freContext, mode.getAsString());	
			}
			catch (Exception e)
			{
				Log.i(tag, String.valueOf(e.getMessage()));
			}
		}
		
		return rv;
	}

}
