/*
 * Drives the extension through its function map as ActionScript would, with RobolectricAudio as
 * the microphone, speaker and event log. The tests check the set of eleven names and the event
 * order of a recording. They check that getAudioBuffer holds only the last block and how the state
 * and the four checks change over a recording. They check that playback replays exactly the
 * samples and ends by itself. They also check that start, stop and playbackStop called without
 * their argument return null and change nothing.
 */
package com.quavador.ane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.quavador.android.AIRecorder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AIRecorderExtensionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] samples = new byte[20000];
	private FREContext ctx;
	private Map<String, FREFunction> functions;

	@Before
	public void startTheExtension() throws Exception
	{
		// Each test starts as a new app would, before the first recording.
		Field instance = AIRecorder.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A null singleton makes the next getInstance build a new recorder in init, so no test
		// inherits another's recording or idle state.
		instance.set(null, null);
		Arrays.fill(samples, 0, 16000, (byte) 1);
		// 16000 bytes of 1 then 4000 bytes of 2. With 8000-byte reads, the third and last block is
		// exactly the 2s.
		Arrays.fill(samples, 16000, 20000, (byte) 2);
		ctx = new AIRecorderExtension().createContext("");
		functions = ctx.getFunctions();
	}

	private FREObject call(String name, FREObject... args)
	{
		return functions.get(name).call(ctx, args);
	}

	/**
	 * Returns start's result once the fed samples are used up, and leaves the recording running
	 * for the caller to stop.
	 */
	private FREObject startRecording() throws Exception
	{
		CountDownLatch usedUp = RobolectricAudio.feed(samples);
		FREObject started = call("start", FREObject.newObject(tmp.newFile().getPath()));
		assertTrue(usedUp.await(10, TimeUnit.SECONDS));
		return started;
	}

	/**
	 * Joins the state and the four checks into one string, such as "init true false false false"
	 * before any recording.
	 */
	private String checks()
	{
		String checks = call("getState").getAsString();
		for (String name : new String[] { "canStart", "canStop", "canPlaybackStart", "canPlaybackStop" })
		{
			checks += " " + call(name).getAsBool();
		}
		return checks;
	}

	@Test
	public void contextMapsAllElevenFunctions()
	{
		assertEquals(new HashSet<String>(Arrays.asList("start", "stop", "canStart", "canStop", "canPlaybackStart",
				"canPlaybackStop", "playbackStart", "playbackStop", "getState", "getAudioBuffer", "getAudioBufferSize")),
				functions.keySet());
	}

	@Test
	public void recordingReportsStartSamplesAndStop() throws Exception
	{
		assertTrue(startRecording().getAsBool());
		call("stop", FREObject.newObject("manual"));
		// The microphone hands out blocks of 8000 bytes: 20000 bytes are three blocks.
		assertEquals(Arrays.asList("RECORD_START ", "SAMPLE_DATA please call getAudioBuffer()",
				"SAMPLE_DATA please call getAudioBuffer()", "SAMPLE_DATA please call getAudioBuffer()",
				"RECORD_STOP manual"), RobolectricAudio.events());
	}

	@Test
	public void audioBufferHoldsTheLastBlock() throws Exception
	{
		startRecording();
		FREByteArray buffer = (FREByteArray) call("getAudioBuffer");
		buffer.acquire();
		byte[] bytes = new byte[buffer.getBytes().remaining()];
		buffer.getBytes().get(bytes);
		buffer.release();
		// The third read gets bytes 16000 to 19999, the only block left in the buffer.
		assertArrayEquals(Arrays.copyOfRange(samples, 16000, 20000), bytes);
		assertEquals(4000, call("getAudioBufferSize").getAsInt());
		call("stop", FREObject.newObject("manual"));
	}

	@Test
	public void stateAndChecksFollowTheRecording() throws Exception
	{
		assertEquals("init true false false false", checks());
		startRecording();
		assertEquals("recording false true false false", checks());
		call("stop", FREObject.newObject("manual"));
		// In idle, both start and playback are allowed again.
		assertEquals("idle true false true false", checks());
	}

	@Test
	public void playbackPlaysTheRecordingAndStopsByItself() throws Exception
	{
		startRecording();
		call("stop", FREObject.newObject("manual"));
		// Listens before playbackStart, so the first block is caught.
		ByteArrayOutputStream heard = RobolectricAudio.speaker();
		call("playbackStart");
		RobolectricAudio.waitFor(() -> RobolectricAudio.events().contains("REPLAY_STOP auto"));
		List<String> events = RobolectricAudio.events();
		// Only the last two events are compared, because the recording's events come first in the
		// log.
		assertEquals(Arrays.asList("REPLAY_START ", "REPLAY_STOP auto"), events.subList(events.size() - 2, events.size()));
		// The speaker must get exactly the samples, so the header was skipped and no block was
		// lost.
		assertArrayEquals(samples, heard.toByteArray());
	}

	@Test
	public void callsWithoutTheirArgumentDoNothing() throws Exception
	{
		assertNull(call("start"));
		assertEquals("init", call("getState").getAsString());
		startRecording();
		assertNull(call("stop"));
		assertEquals("recording", call("getState").getAsString());
		call("stop", FREObject.newObject("manual"));

		// Holding the speaker keeps the state replaying while playbackStop without a reason is
		// checked; releasing it lets playback end by itself.
		CountDownLatch hold = RobolectricAudio.holdSpeaker();
		call("playbackStart");
		assertNull(call("playbackStop"));
		assertEquals("replaying", call("getState").getAsString());
		hold.countDown();
		RobolectricAudio.waitFor(() -> RobolectricAudio.events().contains("REPLAY_STOP auto"));
	}
}
