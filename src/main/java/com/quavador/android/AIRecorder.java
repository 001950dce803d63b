/*
 * Runs one microphone-to-WAV recording or one WAV playback at a time, guarded by a state string.
 * Start is allowed in init or idle, stop in recording, playback in idle, and playbackStop in
 * replaying; a refused call returns -1 and changes nothing. start writes a zeroed header, and a
 * background thread then appends each microphone block to the file and publishes it as the latest
 * buffer. stop ends that thread and rewrites the header with the final sizes. playback streams a
 * file to an AudioTrack on its own thread, and endPlayback makes sure that playback ends only
 * once.
 */
package com.quavador.android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.adobe.fre.FREContext;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file and plays WAV files back.
 */
public class AIRecorder implements IAIRecorder
{
	public interface RecordCallback
	{
		public void onStarted(FREContext context);
		public void onStopped(FREContext context, Boolean isAuto);
		public void onData(FREContext context, byte[] data, int size);
	}

	public interface PlaybackCallback
	{
		public void onPlaybackStart(FREContext context);
		public void onPlaybackStop(FREContext context, Boolean isAuto);
	}

	private static final int RATE = 16000;
	private static final int HEADER_SIZE = 44;

	private static AIRecorder instance;

	/**
	 * Read and written only inside synchronized methods, so checks and transitions never
	 * interleave.
	 */
	private String state = AIRecorderState.INIT;
	/**
	 * The latest microphone block is swapped in whole by the record thread. It is volatile so the
	 * unsynchronized getters see it. It is empty until the first block arrives and is kept after
	 * stop.
	 */
	private volatile byte[] audioBuffer = new byte[0];
	/**
	 * Path of the last successful start; playback falls back to it when given a null path.
	 */
	private String lastRecording;

	private AudioRecord record;
	private RandomAccessFile wav;
	private Thread recordThread;
	private volatile boolean recording;
	private RecordCallback recordCallback;

	/**
	 * The track now playing, or null. The playback thread compares it with its own track to learn
	 * that it was stopped.
	 */
	private volatile AudioTrack track;
	private PlaybackCallback playbackCallback;

	public static synchronized AIRecorder getInstance()
	{
		if (instance == null)
		{
			instance = new AIRecorder();
		}
		return instance;
	}

	public synchronized String getState()
	{
		return state;
	}

	public synchronized boolean canStart()
	{
		return AIRecorderState.INIT.equals(state) || AIRecorderState.IDLE.equals(state);
	}

	public synchronized boolean canStop()
	{
		return AIRecorderState.RECORDING.equals(state);
	}

	public synchronized boolean canPlaybackStart()
	{
		return AIRecorderState.IDLE.equals(state);
	}

	public synchronized boolean canPlaybackStop()
	{
		return AIRecorderState.REPLAYING.equals(state);
	}

	public synchronized int start(final FREContext ctx, String domain, final RecordCallback cb)
	{
		if (!canStart())
		{
			return -1;
		}
		// Also the size of every read in the record thread.
		final int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try
		{
			wav = new RandomAccessFile(domain, "rw");
			// Truncating and then writing 44 zero bytes puts the samples at offset 44; stop fills
			// the header in once the length is known.
			wav.setLength(0);
			wav.write(new byte[HEADER_SIZE]);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
		}
		catch (Exception e)
		{
			// Closes whatever was opened before the failure and leaves state as it was, so a later
			// start can try again.
			releaseRecording();
			return -1;
		}
		lastRecording = domain;
		recordCallback = cb;
		recording = true;
		state = AIRecorderState.RECORDING;
		cb.onStarted(ctx);
		// Locals keep the thread on this recording's objects after releaseRecording nulls the
		// fields.
		final AudioRecord rec = record;
		final RandomAccessFile out = wav;
		recordThread = new Thread(new Runnable() {

			public void run()
			{
				byte[] buf = new byte[size];
				try
				{
					while (recording)
					{
						int count = rec.read(buf, 0, buf.length);
						if (count > 0)
						{
							// Each block is a fresh copy because buf is reused by the next read.
							// With 20000 bytes read 8000 at a time, the blocks are 8000, 8000 and
							// 4000 bytes, and the buffer ends holding the last 4000.
							byte[] block = Arrays.copyOf(buf, count);
							audioBuffer = block;
							out.write(block);
							// onData runs on the record thread, outside the instance lock.
							cb.onData(ctx, block, count);
						}
					}
				}
				catch (IOException e)
				{
					// The file can take no more; what it holds is completed on stop.
				}
			}
		});
		recordThread.start();
		return 0;
	}

	public synchronized int stop(FREContext ctx, String reason)
	{
		if (!canStop())
		{
			return -1;
		}
		// Clearing the flag and stopping the microphone lets the loop exit. Joining before the
		// header is written means no block is appended after the size is taken.
		recording = false;
		record.stop();
		try
		{
			recordThread.join();
			// For example, 20000 recorded bytes make a 20044-byte file, so dataSize is 20000.
			int dataSize = (int) wav.length() - HEADER_SIZE;
			wav.seek(0);
			wav.write(wavHeader(dataSize));
		}
		catch (Exception e)
		{
			// The samples already written stay in the file.
		}
		releaseRecording();
		state = AIRecorderState.IDLE;
		// isAuto is true only for the exact reason "auto"; any other reason, null included, gives
		// false.
		recordCallback.onStopped(ctx, "auto".equals(reason));
		return 0;
	}

	public synchronized int playback(final FREContext ctx, String path, final PlaybackCallback cb)
	{
		if (!canPlaybackStart())
		{
			return -1;
		}
		final byte[] data;
		try
		{
			// Reads the whole file into memory before anything plays.
			data = Files.readAllBytes(Paths.get(path == null ? lastRecording : path));
		}
		catch (IOException e)
		{
			return -1;
		}
		final int size = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		final AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
		t.play();
		track = t;
		playbackCallback = cb;
		// State becomes replaying before the thread starts, so canPlaybackStop holds as soon as
		// this returns.
		state = AIRecorderState.REPLAYING;
		cb.onPlaybackStart(ctx);
		new Thread(new Runnable() {

			public void run()
			{
				// The header is skipped without being checked; a file shorter than 44 bytes plays
				// nothing and ends at once.
				int pos = Math.min(HEADER_SIZE, data.length);
				// Once playbackStop has ended this track, track no longer equals t, and the loop
				// stops at its next check.
				while (pos < data.length && track == t)
				{
					int count = t.write(data, pos, Math.min(size, data.length - pos));
					if (count < 0)
					{
						break;
					}
					pos += count;
				}
				// Reports the end as automatic. If playbackStop already ended this track,
				// endPlayback returns without a second callback.
				endPlayback(ctx, t, true);
			}
		}).start();
		return 0;
	}

	public synchronized int playbackStop(FREContext ctx, String reason)
	{
		if (!canPlaybackStop())
		{
			return -1;
		}
		endPlayback(ctx, track, "auto".equals(reason));
		return 0;
	}

	/**
	 * Unsynchronized; the volatile field is enough because blocks are replaced, never edited.
	 */
	public int getAudioBufferSize()
	{
		return audioBuffer.length;
	}

	public byte[] getAudioBuffer()
	{
		return audioBuffer;
	}

	/** Ends playback t once, whichever way it ends; a later call for the same track does nothing. */
	private synchronized void endPlayback(FREContext ctx, AudioTrack t, boolean isAuto)
	{
		// A stale or repeated call, from the thread or from playbackStop, finds a different track
		// or null and does nothing.
		if (track != t)
		{
			return;
		}
		track = null;
		t.stop();
		t.release();
		state = AIRecorderState.IDLE;
		playbackCallback.onPlaybackStop(ctx, isAuto);
	}

	/**
	 * Only called while the lock is held. It releases and nulls the microphone and the file when
	 * they exist, so calling it twice is harmless.
	 */
	private void releaseRecording()
	{
		if (record != null)
		{
			record.release();
			record = null;
		}
		try
		{
			if (wav != null)
			{
				wav.close();
			}
		}
		catch (IOException e)
		{
			// Nothing more can be done with the file.
		}
		wav = null;
	}

	/**
	 * Builds the 44-byte little-endian PCM header. The RIFF size is 36 + dataSize, which counts
	 * everything after the first 8 bytes. The byte rate is 16000 × 2 = 32000 and the block align
	 * is 2. For 20000 data bytes the RIFF size is 20036.
	 */
	private static byte[] wavHeader(int dataSize)
	{
		ByteBuffer h = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
		h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		h.putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
		h.put("data".getBytes()).putInt(dataSize);
		return h.array();
	}
}
