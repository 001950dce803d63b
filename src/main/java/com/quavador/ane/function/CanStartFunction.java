/*
 * Reports to ActionScript, as a Boolean FREObject, whether the shared AIRecorder instance allows
 * recording to start; on any exception it logs the message and returns null.
 */
package com.quavador.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;

public class CanStartFunction implements FREFunction
{
	private String tag = "CanStartFunction";
	
	public FREObject call(FREContext freContext, FREObject[] freargs)
	{
		FREObject rv = null;
		try
		{
			AIRecorder rec = AIRecorder.getInstance();
			rv = FREObject.newObject(rec.canStart());	
		}
		catch (Exception e)
		{
			Log.i(tag, String.valueOf(e.getMessage()));
		}
		return rv;
	}

}
