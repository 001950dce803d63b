/*
 * Contract for a recorder: the can methods report whether each action is allowed, start and
 * playback take callbacks, and the size and buffer getters let a caller copy the current audio
 * bytes.
 */
package com.quavador.android;

import com.adobe.fre.FREContext;

public interface IAIRecorder
{
	
	public boolean canStart();
	public boolean canStop();
	
	public boolean canPlaybackStart();
	public boolean canPlaybackStop();
	
	public int start(FREContext ctx, String domain, AIRecorder.RecordCallback cb);
	public int stop(FREContext ctx, String reason);
	
	public int playback(FREContext ctx, String path, AIRecorder.PlaybackCallback cb);
	public int playbackStop(FREContext ctx, String reason);
	
	public int getAudioBufferSize();
	public byte[] getAudioBuffer();
}
