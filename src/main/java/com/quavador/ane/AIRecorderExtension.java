/*
 * Every createContext call returns a new AIRecorderContext, whatever its type string; initialize
 * and dispose do nothing.
 */
package com.quavador.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The initializer that extension.xml names: the AIR runtime starts the extension through it.
 */
public class AIRecorderExtension implements FREExtension
{
	public void initialize()
	{
	}

	public FREContext createContext(String type)
	{
		return new AIRecorderContext();
	}

	public void dispose()
	{
	}

}
