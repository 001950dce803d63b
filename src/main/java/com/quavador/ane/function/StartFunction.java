/*
 * Starts recording on the shared recorder with the first argument as the domain and returns true
 * once start() returns without throwing; its int result is ignored. With no arguments or on an
 * exception it returns null.
 */
package com.quavador.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;
import com.quavador.android.AIRecorderStatusEventType;

public class StartFunction implements FREFunction
{
	private String tag = "StartFunction";
	
	public FREObject call(FREContext freContext, FREObject[] freargs)
	{
		FREObject rv = null;
		
		if (freargs.length < 1)
		{
			rv = null;
		}
		else
		{
			try
			{
				AIRecorder rec = AIRecorder.getInstance();
				String domain = freargs[0].getAsString();
				// The callback maps start, stop and data to RECORD_START, RECORD_STOP and
				// SAMPLE_DATA status events.
				rec.start(freContext, domain, new AIRecorder.RecordCallback() {
	
					public void onStarted(FREContext context)
					{
						context.dispatchStatusEventAsync(AIRecorderStatusEventType.RECORD_START, "");
					}
	
					public void onStopped(FREContext context, Boolean isAuto)
					{
						// isAuto is unboxed here, so it must not be null; true gives level auto,
						// false manual.
						context.dispatchStatusEventAsync(AIRecorderStatusEventType.RECORD_STOP, (isAuto ? "auto" : "manual"));
					}
	
					public void onData(FREContext context, byte[] data, int size)
					{
						// The data and size are not sent; the event only tells ActionScript to
						// fetch the bytes through GetAudioBufferFunction.
						context.dispatchStatusEventAsync(AIRecorderStatusEventType.SAMPLE_DATA, "please call getAudioBuffer()");
					}
				});
				rv = FREObject.newObject(true);
			}
			catch (Exception e)
			{
				Log.i(tag, String.valueOf(e.getMessage()));
			}
		}
		
		return rv;
	}

}
