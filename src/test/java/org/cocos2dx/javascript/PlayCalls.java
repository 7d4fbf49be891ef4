package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example (see the README): starts AppActivity under Robolectric and plays the game script's
 * part with the bridge calls of the file given as -Dcalls=FILE, one a line as the script sends them
 * ("name$#$arg1$#$arg2"), printing each answer and every callback line the engine receives.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayCalls {

	@Test
	public void play() throws Exception {
		GameScript.launch();
		// print(0) shows the callbacks that the launch itself produced, before the first call is
		// sent.
		int shown = print(0);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
			// A "#" counts only as the first character, so an indented "#" line is still sent.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("call   " + line);
			System.out.println("return \"" + GameScript.call(line) + "\"");
			// a little time for answers from other threads and timers
			for (int i = 0; i < 10; i++) {
				Thread.sleep(20);
				// The real sleep lets other threads post their answers. idleFor then moves the
				// main looper's clock on by 100 ms and runs whatever falls due. Ten rounds give
				// about 1 s of looper time for 200 ms of real time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			shown = print(shown);
		}
	}

	/**
	 * Prints the callbacks from index from onward and returns the new count, so each call shows
	 * only the lines it added. This relies on the list only growing: subList throws if from is
	 * past its end.
	 */
	private static int print(int from) {
		List<String> lines = GameScript.callbacks();
		for (String line : lines.subList(from, lines.size())) {
			System.out.println("engine " + line);
		}
		return lines.size();
	}
}
