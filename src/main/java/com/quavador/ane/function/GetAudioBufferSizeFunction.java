/*
 * Returns the shared recorder's audio buffer size as an int FREObject, so ActionScript can size
 * reads before fetching the bytes; on an exception it logs and returns null.
 */
package com.quavador.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;

public class GetAudioBufferSizeFunction implements FREFunction
{
	private String tag = "GetAudioBufferSizeFunction";
	
	public FREObject call(FREContext freContext, FREObject[] freargs)
	{
		FREObject rv = null;
		try
		{
			AIRecorder rec = AIRecorder.getInstance();
			rv = FREObject.newObject(rec.getAudioBufferSize());	
		}
		catch (Exception e)
		{
			Log.i(tag, String.valueOf(e.getMessage()));
		}
		return rv;
	}

}
