/*
 * Runs a sensor service and a shake detector on Robolectric's main looper, advancing simulated
 * time and printing acceleration, rotation and north angle rather than asserting on them. Any
 * shake is printed by the callback.
 */
package it.garvonix;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Plays an app's part: run with -Di2c.samples=FILE (see README). */
@RunWith(RobolectricTestRunner.class)
public class SensorExample {

	@Test
	public void run() {
		SensorService sensors = new SensorServiceInstance(SensorServiceInstance.DEFAULT_UPDATE_INTERVAL);
		SimpleShakeDetector shake = new SimpleShakeDetector(RuntimeEnvironment.getApplication(),
				steps -> System.out.println("Shake detected: " + steps + " steps"),
				SimpleShakeDetector.DEFAULT_UPDATE_INTERVAL);
		// Six passes at 50, 100 … 300 ms; each idles the looper exactly 50 ms, so t tracks the
		// simulated clock.
		for (int t = 50; t <= 300; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Vector3 a = sensors.getAccelVector();
			Vector3 r = sensors.getRotationVector();
			System.out.printf("%d ms: acceleration (%.2f, %.2f, %.2f) rotation (%.1f, %.1f, %.1f) north %.1f%n",
					t, a.X, a.Y, a.Z, r.X, r.Y, r.Z, sensors.getNorthAngle());
		}
		sensors.onPause();
		shake.onPause();
	}
}
