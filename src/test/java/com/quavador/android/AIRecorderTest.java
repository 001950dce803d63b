/*
 * Tests AIRecorder under Robolectric, with RobolectricAudio as the microphone and speaker. One
 * test checks every header field of a recorded file and its samples byte for byte. One walks init,
 * recording, idle and replaying and checks that each refused call returns -1 and leaves the state
 * unchanged. One checks that an unwritable path leaves the recorder in init. Each test builds its
 * own recorder with new, not getInstance, so no state carries over between tests.
 */
package com.quavador.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREContext;
import com.quavador.ane.RobolectricAudio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AIRecorderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AIRecorder rec = new AIRecorder();
	private final Callbacks cb = new Callbacks();

	private static class Callbacks implements AIRecorder.RecordCallback, AIRecorder.PlaybackCallback
	{
		/**
		 * Collects each isAuto that onPlaybackStop receives, so a test can count how many times
		 * playback ended, and how.
		 */
		final List<Boolean> playbackStops = new ArrayList<Boolean>();

		public void onStarted(FREContext context)
		{
		}

		public void onStopped(FREContext context, Boolean isAuto)
		{
		}

		public void onData(FREContext context, byte[] data, int size)
		{
		}

		public void onPlaybackStart(FREContext context)
		{
		}

		public void onPlaybackStop(FREContext context, Boolean isAuto)
		{
			playbackStops.add(isAuto);
		}
	}

	/**
	 * The latch opens on the first empty microphone read, after every block has been written, so
	 * stop loses nothing. For example, 100 samples give a 144-byte file.
	 */
	private String record(byte[] samples) throws Exception
	{
		CountDownLatch usedUp = RobolectricAudio.feed(samples);
		String path = tmp.newFile().getPath();
		assertEquals(0, rec.start(null, path, cb));
		assertTrue(usedUp.await(10, TimeUnit.SECONDS));
		assertEquals(0, rec.stop(null, "manual"));
		return path;
	}

	@Test
	public void wavFileHoldsHeaderAndExactlyTheFedSamples() throws Exception
	{
		byte[] samples = new byte[20000];
		for (int i = 0; i < samples.length; i++)
		{
			// A varying pattern, so a dropped, repeated or reordered block would show in the final
			// comparison.
			samples[i] = (byte) (i * 7);
		}
		byte[] file = Files.readAllBytes(Paths.get(record(samples)));
		ByteBuffer header = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(file, 0, 4));
		assertEquals(36 + samples.length, header.getInt(4));
		assertEquals("WAVEfmt ", new String(file, 8, 8));
		assertEquals(16, header.getInt(16));
		assertEquals(1, header.getShort(20));
		assertEquals(1, header.getShort(22));
		assertEquals(16000, header.getInt(24));
		// Byte rate is 16000 samples × 2 bytes.
		assertEquals(32000, header.getInt(28));
		assertEquals(2, header.getShort(32));
		assertEquals(16, header.getShort(34));
		assertEquals("data", new String(file, 36, 4));
		assertEquals(samples.length, header.getInt(40));
		assertArrayEquals(samples, Arrays.copyOfRange(file, 44, file.length));
	}

	@Test
	public void refusedCallsReturnMinusOneAndKeepTheState() throws Exception
	{
		assertEquals(-1, rec.stop(null, "manual"));
		assertEquals(-1, rec.playback(null, null, cb));
		assertEquals(-1, rec.playbackStop(null, "manual"));
		assertEquals(AIRecorderState.INIT, rec.getState());

		// With an empty feed every read returns 0, so the record thread loops without writing
		// until stop.
		RobolectricAudio.feed(new byte[0]);
		String path = tmp.newFile().getPath();
		rec.start(null, path, cb);
		assertEquals(-1, rec.start(null, path, cb));
		assertEquals(-1, rec.playback(null, path, cb));
		assertEquals(-1, rec.playbackStop(null, "manual"));
		assertEquals(AIRecorderState.RECORDING, rec.getState());
		rec.stop(null, "manual");

		path = record(new byte[100]);
		assertEquals(-1, rec.stop(null, "manual"));
		assertEquals(-1, rec.playbackStop(null, "manual"));
		assertEquals(AIRecorderState.IDLE, rec.getState());

		// Holding the speaker makes the playback thread wait inside its first write, so the state
		// stays replaying while the refused calls are checked.
		CountDownLatch hold = RobolectricAudio.holdSpeaker();
		assertEquals(0, rec.playback(null, path, cb));
		assertEquals(-1, rec.start(null, path, cb));
		assertEquals(-1, rec.stop(null, "manual"));
		assertEquals(-1, rec.playback(null, path, cb));
		assertEquals(AIRecorderState.REPLAYING, rec.getState());

		// Stopped early, the playback ends once: its thread, let go, reports nothing more.
		RobolectricAudio.waitFor(() -> RobolectricAudio.player != null);
		assertEquals(0, rec.playbackStop(null, "manual"));
		hold.countDown();
		// The join ensures the released thread's own endPlayback has run before the callbacks are
		// counted. A single false shows that only the manual stop was reported.
		RobolectricAudio.player.join();
		assertEquals(Arrays.asList(false), cb.playbackStops);
		assertEquals(AIRecorderState.IDLE, rec.getState());
	}

	@Test
	public void startOnAPathThatCannotBeWrittenChangesNothing() throws Exception
	{
		// The missing folder makes the RandomAccessFile constructor fail, so start takes its
		// failure branch.
		assertEquals(-1, rec.start(null, tmp.getRoot() + "/missing/a.wav", cb));
		assertEquals(AIRecorderState.INIT, rec.getState());
	}
}
