/*
 * Gives ActionScript its eleven entry points by name, each served by its own function object. The
 * context keeps no fields of its own, so all recorder state lives behind the functions it hands
 * out.
 */
package com.quavador.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.quavador.ane.function.CanPlaybackStartFunction;
import com.quavador.ane.function.CanPlaybackStopFunction;
import com.quavador.ane.function.CanStartFunction;
import com.quavador.ane.function.CanStopFunction;
import com.quavador.ane.function.GetAudioBufferFunction;
import com.quavador.ane.function.GetAudioBufferSizeFunction;
import com.quavador.ane.function.GetStateFunction;
import com.quavador.ane.function.PlaybackStartFunction;
import com.quavador.ane.function.PlaybackStopFunction;
import com.quavador.ane.function.StartFunction;
import com.quavador.ane.function.StopFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each ActionScript function name to the function that serves it.
 */
public class AIRecorderContext extends FREContext
{
	/**
	 * Builds a new map with new function objects on every call, so a caller that alters the
	 * returned map does not affect later calls. A name the map lacks has no function to call.
	 */
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("start", new StartFunction());
		functions.put("stop", new StopFunction());
		functions.put("canStart", new CanStartFunction());
		functions.put("canStop", new CanStopFunction());
		functions.put("canPlaybackStart", new CanPlaybackStartFunction());
		functions.put("canPlaybackStop", new CanPlaybackStopFunction());
		functions.put("playbackStart", new PlaybackStartFunction());
		functions.put("playbackStop", new PlaybackStopFunction());
		functions.put("getState", new GetStateFunction());
		functions.put("getAudioBuffer", new GetAudioBufferFunction());
		functions.put("getAudioBufferSize", new GetAudioBufferSizeFunction());
		return functions;
	}

	public void dispose()
	{
	}

}
