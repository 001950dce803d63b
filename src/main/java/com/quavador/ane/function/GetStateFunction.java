/*
 * Returns the shared recorder's getState() value wrapped as an FREObject for ActionScript;
 * exceptions are logged at info level with their message and the result stays null.
 */
package com.quavador.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;

public class GetStateFunction implements FREFunction
{
	private String tag = "GetStateFunction";
	
	public FREObject call(FREContext freContext, FREObject[] freargs)
	{
		FREObject rv = null;
		try
		{
			AIRecorder rec = AIRecorder.getInstance();
			rv = FREObject.newObject(rec.getState());
		}
		catch (Exception e)
		{
			Log.i(tag, String.valueOf(e.getMessage()));
		}
		return rv;
	}

}
