/*
 * Controls Robolectric's audio shadows for tests. feed installs a microphone source that hands out
 * one byte array and then reads 0. speaker and holdSpeaker add listeners to every AudioTrack
 * write. events reads the status events back from ShadowLog, and waitFor polls a condition.
 * Listeners are added and never removed here, so within one test each later write reaches every
 * listener added so far.
 */
package com.quavador.ane;

import com.adobe.fre.FREContext;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The device's side of a run under Robolectric: the microphone, the speaker and the status events
 * that reach ActionScript.
 */
public class RobolectricAudio
{
	/** Feeds the microphone with data; the latch opens when a read finds it used up. */
	public static CountDownLatch feed(final byte[] data)
	{
		final CountDownLatch usedUp = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Read position in data; each feed call starts a new source at 0.
			private int pos;

			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking)
			{
				// Hands out at most size bytes per read. For 20000 bytes in reads of 8000, the
				// reads return 8000, 8000, 4000, and then 0 from then on.
				int count = Math.min(size, data.length - pos);
				System.arraycopy(data, pos, buf, offset, count);
				pos += count;
				if (count == 0)
				{
					// Counting down an open latch does nothing, so only the first empty read
					// matters.
					usedUp.countDown();
				}
				return count;
			}
		});
		return usedUp;
	}

	/** Keeps each block that the speaker receives. */
	public static ByteArrayOutputStream speaker()
	{
		final ByteArrayOutputStream heard = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			// The playback thread writes here while the test thread may read.
			synchronized (heard)
			{
				heard.write(data, 0, data.length);
			}
		});
		return heard;
	}

	/** The thread that plays into a held speaker. */
	public static volatile Thread player;

	/** Makes the speaker hold the first block until the latch opens, so that the playback stays on. */
	public static CountDownLatch holdSpeaker()
	{
		final CountDownLatch hold = new CountDownLatch(1);
		player = null;
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			// Keeps the writing thread so a test can wait for it and join it.
			player = Thread.currentThread();
			try
			{
				// Every write waits, so the playback thread stays blocked in its first write until
				// the latch opens.
				hold.await();
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		});
		return hold;
	}

	/** The status events dispatched so far, each "code level". */
	public static List<String> events()
	{
		List<String> events = new ArrayList<String>();
		// Each message is the code, a space and the level, so an event with an empty level ends in
		// a space, as in "RECORD_START ".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FREContext.TAG))
		{
			events.add(item.msg);
		}
		return events;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 10 ms and fails after about ten seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > deadline)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
