/*
 * Loads the extension by the initializer class that extension.xml names, creating it by
 * reflection. It then calls the functions by name in the order an app would: check, start, wait
 * until the input is read, read the latest buffer, stop, play back, and wait for the automatic
 * end. It prints each result, and the status events appear among the printed lines because
 * ShadowLog writes to stdout.
 */
package com.quavador.ane;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The example: does the AIR runtime's part for an ActionScript app that records the WAV file named by
 * -Dexample.in to the file named by -Dexample.out, then plays the recording back. Run by the README's
 * command, not by the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AIRecorderExample
{
	private FREContext ctx;
	private Map<String, FREFunction> functions;

	private FREObject call(String name, FREObject... args)
	{
		return functions.get(name).call(ctx, args);
	}

	@Test
	public void run() throws Exception
	{
		// Status events reach ActionScript through the log; print them as they arrive.
		ShadowLog.stream = System.out;
		// Takes the first initializer element, so the run needs extension.xml in the working
		// directory.
		String initializer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("extension.xml"))
				.getElementsByTagName("initializer").item(0).getTextContent().trim();
		FREExtension extension = (FREExtension) Class.forName(initializer).getDeclaredConstructor().newInstance();
		extension.initialize();
		ctx = extension.createContext("");
		functions = ctx.getFunctions();

		byte[] input = Files.readAllBytes(Paths.get(System.getProperty("example.in")));
		// Skips the first 44 bytes of the input, the header size this recorder writes, so only
		// samples reach the microphone.
		CountDownLatch usedUp = RobolectricAudio.feed(Arrays.copyOfRange(input, 44, input.length));
		// The speaker is listened to before playback starts, so no block is missed.
		ByteArrayOutputStream heard = RobolectricAudio.speaker();

		System.out.println("canStart: " + call("canStart").getAsBool());
		System.out.println("start: " + call("start", FREObject.newObject(System.getProperty("example.out"))).getAsBool());
		// No timeout: the run waits as long as the microphone takes to read all the input.
		usedUp.await();
		System.out.println("getAudioBufferSize: " + call("getAudioBufferSize").getAsInt());
		FREByteArray buffer = (FREByteArray) call("getAudioBuffer");
		// The bytes may be read only between acquire and release.
		buffer.acquire();
		System.out.println("getAudioBuffer: " + buffer.getBytes().remaining() + " bytes");
		buffer.release();
		System.out.println("stop: " + call("stop", FREObject.newObject("manual")));
		System.out.println("getState: " + call("getState").getAsString());
		System.out.println("canPlaybackStart: " + call("canPlaybackStart").getAsBool());
		// Called without a path, so the recording just made is replayed.
		System.out.println("playbackStart: " + call("playbackStart"));
		// Waits up to ten seconds for the end that the playback thread reports itself.
		RobolectricAudio.waitFor(() -> RobolectricAudio.events().contains("REPLAY_STOP auto"));
		System.out.println("getState: " + call("getState").getAsString());
		System.out.println("speaker received: " + heard.size() + " bytes");
	}
}
