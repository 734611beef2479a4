/*
 * Checks that a 14-sample burst is reported with its count, that a 13-sample burst is not, and
 * that nothing is reported after onPause.
 */
package it.garvonix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimpleShakeDetectorTest {

	@Test
	public void detectsOnlyLongEnoughShakesWhileRunning() throws Exception {
		List<String> lines = new ArrayList<>();
		// Bursts of 14, 13 and 14 readings with z at 25 m/s^2, each followed by five at 9.8: 56
		// lines in all.
		for (int strong : new int[] {14, 13, 14}) {
			lines.addAll(Collections.nCopies(strong, "0 0 25 20 0 -40"));
			lines.addAll(Collections.nCopies(5, "0 0 9.8 20 0 -40"));
		}
		File samples = File.createTempFile("samples", ".txt");
		Files.write(samples.toPath(), lines);
		System.setProperty("i2c.samples", samples.getPath());
		List<Integer> detected = new ArrayList<>();
		// At a 10 ms interval one line is read per 10 ms; the callback stores each reported count.
		SimpleShakeDetector shake = new SimpleShakeDetector(RuntimeEnvironment.getApplication(), detected::add, 10);
		shake.onResume();

		// 190 ms covers the first 19 lines, the first burst and its calm tail.
		ShadowLooper.idleMainLooper(190, TimeUnit.MILLISECONDS);
		assertEquals(Collections.singletonList(14), detected);
		// The next 18 lines hold the 13-sample burst, which adds nothing.
		ShadowLooper.idleMainLooper(180, TimeUnit.MILLISECONDS);
		assertEquals(Collections.singletonList(14), detected);

		shake.onPause();
		// The last burst is not reported once paused.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(Collections.singletonList(14), detected);
	}
}
