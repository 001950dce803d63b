/*
 * Copies the shared recorder's audio bytes into a new ActionScript ByteArray: sets its length,
 * acquires it to reach the native bytes, writes the buffer, then releases it before returning it.
 */
package com.quavador.ane.function;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;

import java.nio.ByteBuffer;

public class GetAudioBufferFunction implements FREFunction
{
	private String tag = "GetAudioBufferFunction";
	
	public FREObject call(FREContext freContext, FREObject[] freargs)
	{
		FREObject rv = null;
		try
		{
			AIRecorder rec = AIRecorder.getInstance();
			FREByteArray freByteArray = FREByteArray.newByteArray();
			// Length is set before acquire so the ByteBuffer from getBytes spans that many bytes;
			// if getAudioBuffer() is longer, put throws and null is returned.
			freByteArray.setProperty("length", FREObject.newObject(rec.getAudioBufferSize()));
	        freByteArray.acquire();
			ByteBuffer bytes = freByteArray.getBytes();
			bytes.put(rec.getAudioBuffer());
			freByteArray.release();
			rv = freByteArray;
		}
		catch (Exception e)
		{
			Log.i(tag, String.valueOf(e.getMessage()));
		}
		return rv;
	}

}
