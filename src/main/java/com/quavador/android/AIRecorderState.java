/*
 * Plain string constants naming four states: init, idle, recording and replaying.
 */
package com.quavador.android;

public class AIRecorderState
{
	public final static String INIT = "init";
	public final static String IDLE = "idle";
	public final static String RECORDING = "recording";
	public final static String REPLAYING = "replaying";
}
