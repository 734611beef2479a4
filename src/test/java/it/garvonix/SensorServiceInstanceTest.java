/*
 * Feeds two sample lines through the I2C shadow and checks acceleration, attitude and north angle,
 * that they hold while paused, and that reading resumes.
 */
package it.garvonix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SensorServiceInstanceTest {

	@Test
	public void readsAccelerationRotationAndNorthUntilPaused() throws Exception {
		File samples = File.createTempFile("samples", ".txt");
		// Both lines lie flat with gravity on z; only the magnetometer turns, from (0, 20, -40) to
		// (20, 0, -40).
		Files.write(samples.toPath(), Arrays.asList("0 0 9.8 0 20 -40", "0 0 9.8 20 0 -40"));
		System.setProperty("i2c.samples", samples.getPath());
		SensorService sensors = new SensorServiceInstance();
		sensors.onResume();
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		Vector3 a = sensors.getAccelVector();
		Vector3 r = sensors.getRotationVector();
		assertEquals("[0.0, 0.0, 9.8]", Arrays.toString(new double[] {a.X, a.Y, a.Z}));
		assertEquals(0, r.X, 1e-9);
		assertEquals(0, r.Y, 1e-9);
		// Level, so roll and pitch are 0 and yaw is atan2(20, 0) = 90 degrees.
		assertEquals(90, r.Z, 1e-9);
		assertEquals(90, sensors.getNorthAngle(), 1e-9);

		sensors.onPause();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(90, sensors.getNorthAngle(), 1e-9);
		sensors.onResume();
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		// The second line gives by 0 and bx 20, so yaw is atan2(0, 20) = 0.
		assertEquals(0, sensors.getNorthAngle(), 1e-9);
	}
}
