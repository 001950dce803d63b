/*
 * Starts playback on the shared recorder and returns null in every case, even on success. The
 * optional first argument is the path; with no arguments, null is passed as the path.
 */
package com.quavador.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;
import com.quavador.android.AIRecorderStatusEventType;

public class PlaybackStartFunction implements FREFunction
{
	private String tag = "PlaybackStartFunction";
	
	public FREObject call(FREContext freContext, FREObject[] freargs)
	{
		FREObject rv = null;
		String path = null;
		try
		{
			if (freargs.length > 0) {
				path = freargs[0].getAsString();
			} 
			
			AIRecorder rec = AIRecorder.getInstance();
			// The callback turns playback start and stop into REPLAY_START and REPLAY_STOP status
			// events.
			rec.playback(freContext, path, new AIRecorder.PlaybackCallback() {

				public void onPlaybackStop(FREContext context, Boolean isAuto)
				{
					// isAuto is unboxed by the ternary, so it must not be null; true gives the
					// level auto, false manual.
					context.dispatchStatusEventAsync(AIRecorderStatusEventType.REPLAY_STOP, (isAuto ? "auto" : "manual"));
					
				}

				public void onPlaybackStart(FREContext context)
				{
					context.dispatchStatusEventAsync(AIRecorderStatusEventType.REPLAY_START, "");
				}
			
			});
		}
		catch (Exception e)
		{
			Log.i(tag, String.valueOf(e.getMessage()));
		}
		return rv;
	}

}
