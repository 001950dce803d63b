/*
 * Status event codes; StartFunction and PlaybackStartFunction pass these as the code argument of
 * dispatchStatusEventAsync.
 */
package com.quavador.android;

public class AIRecorderStatusEventType
{
	public final static String RECORD_START = "RECORD_START";
	public final static String RECORD_STOP = "RECORD_STOP";
	public final static String SAMPLE_DATA = "SAMPLE_DATA";
	
	public final static String REPLAY_START = "REPLAY_START";
	public final static String REPLAY_STOP = "REPLAY_STOP";
}
