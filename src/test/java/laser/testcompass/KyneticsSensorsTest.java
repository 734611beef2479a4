/*
 * Exercises KyneticsSensors over the I2C shadow: the default read period, the failure path without
 * a sample file, and which vector each getter returns.
 */
package laser.testcompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import it.garvonix.Vector3;

@RunWith(RobolectricTestRunner.class)
public class KyneticsSensorsTest {

	/**
	 * Java prints whole doubles as "1.0", which the expected strings rely on.
	 */
	private static String xyz(Vector3 v) {
		return v.X + " " + v.Y + " " + v.Z;
	}

	/**
	 * The property must be set before init, which the test expects to return 0 once the file
	 * opens.
	 */
	private KyneticsSensors open(int readInterval, String... lines) throws Exception {
		File samples = File.createTempFile("samples", ".txt");
		Files.write(samples.toPath(), Arrays.asList(lines));
		System.setProperty("i2c.samples", samples.getPath());
		KyneticsSensors sensors = new KyneticsSensors();
		assertEquals(0, sensors.init(readInterval));
		return sensors;
	}

	@Test
	public void readsEveryDefaultIntervalUntilClosed() throws Exception {
		// An interval of 0 gives reads every 100 ms: nothing by 99 ms, the first line at 100.
		KyneticsSensors sensors = open(0, "1 2 3 4 5 6", "7 8 9 10 11 12");
		ShadowLooper.idleMainLooper(99, TimeUnit.MILLISECONDS);
		assertEquals("0.0 0.0 0.0", xyz(sensors.getAccel()));
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals("1.0 2.0 3.0", xyz(sensors.getAccel()));
		// After close no further line is read, so the last values stay.
		sensors.close();
		assertFalse(sensors.isOpen());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("1.0 2.0 3.0", xyz(sensors.getAccel()));
	}

	@Test
	public void withoutBusNothingIsRead() {
		System.clearProperty("i2c.samples");
		KyneticsSensors sensors = new KyneticsSensors();
		// Without the property openBus returns -1, and init passes that on.
		assertEquals(-1, sensors.init(10));
		assertFalse(sensors.isOpen());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("0.0 0.0 0.0", xyz(sensors.getAccelRaw()));
	}

	@Test
	public void eachGetterReadsItsOwnVector() throws Exception {
		// The first line tilts about 20 degrees in roll, giving compensated yaw near 49 versus an
		// uncompensated atan2(10, 20) near 27.
		KyneticsSensors sensors = open(10, "0 3.35 9.21 20 10 -40", "1 2 9 -10 30 -20");
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertNotEquals(sensors.getYaw(), sensors.getUncompensatedYaw(), 1);
		assertEquals(sensors.getYaw(), sensors.getAttitude().Z, 0);
		assertEquals(sensors.getUncompensatedYaw(), sensors.getUncompensatedAttitude().Z, 0);
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertEquals("1.0 2.0 9.0", xyz(sensors.getAccelRaw()));
		assertEquals("-10.0 30.0 -20.0", xyz(sensors.getMagRaw()));
		assertEquals("-10.0 30.0 -20.0", xyz(sensors.getMag()));
		// Extremes and midpoint span both magnetometer lines: max (20, 30, -20), min (-10, 10,
		// -40), reference their average (5, 20, -30).
		assertEquals("20.0 30.0 -20.0", xyz(sensors.getMagMaxRaw()));
		assertEquals("-10.0 10.0 -40.0", xyz(sensors.getMagMinRaw()));
		assertEquals("5.0 20.0 -30.0", xyz(sensors.getMagRefRaw()));
	}
}
