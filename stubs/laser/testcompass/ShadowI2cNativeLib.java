/*
 * openBus loads every line of the sample file and resets the read position and extremes. readAccel
 * parses the next line, and readMagnet takes that same line's last three values and widens the
 * per-axis max and min, so it must follow readAccel. getVector3d then serves the raw vectors,
 * their midpoint, or roll, pitch and yaw in degrees.
 */
package laser.testcompass;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library i2c-jni and the board's I2C accelerometer and magnetometer.
 * Its readings come from the text file named by the system property i2c.samples, one a line:
 * accelerometer x y z in m/s^2, then magnetometer x y z, separated by blanks.
 */
@Implements( I2cNativeLib.class )
public class ShadowI2cNativeLib
{
	private List<String> lines;
	private int next;
	private double[] sample = new double[6];
	private double[] accel = new double[3];
	private double[] mag = new double[3];
	private double[] magMax;
	private double[] magMin;

	@Implementation
	protected int openBus( int b )
	{
		String file = System.getProperty( "i2c.samples" );
		try {
			lines = file == null ? null : Files.readAllLines( Paths.get( file ) );
		} catch ( Exception e ) {
			lines = null;
		}
		next = 0;
		magMax = null;
		return lines == null ? -1 : 0;
	}

	@Implementation
	protected void closeBus()
	{
		lines = null;
	}

	@Implementation
	protected boolean isOpen()
	{
		return lines != null;
	}

	@Implementation
	protected boolean readAccel()
	{
		if ( lines == null || next >= lines.size() ) return false;
		String[] words = lines.get( next++ ).trim().split( "\\s+" );
		for ( int i = 0; i < 6; i++ ) sample[i] = Double.parseDouble( words[i] );
		accel = new double[] { sample[0], sample[1], sample[2] };
		return true;
	}

	@Implementation
	protected boolean readMagnet()
	{
		if ( lines == null ) return false;
		mag = new double[] { sample[3], sample[4], sample[5] };
		if ( magMax == null ) {
			magMax = mag.clone();
			magMin = mag.clone();
		}
		for ( int i = 0; i < 3; i++ ) {
			magMax[i] = Math.max( magMax[i], mag[i] );
			magMin[i] = Math.min( magMin[i], mag[i] );
		}
		return true;
	}

	@Implementation
	protected int getVector3d( int code, Vector3D vec )
	{
		double[] v, max = magMax == null ? mag : magMax, min = magMax == null ? mag : magMin;
		if ( code == KyneticsSensors.VEC_CODE_RAWACCEL || code == KyneticsSensors.VEC_CODE_ACCEL ) v = accel;
		else if ( code == KyneticsSensors.VEC_CODE_RAWMAG || code == KyneticsSensors.VEC_CODE_MAG ) v = mag;
		else if ( code == KyneticsSensors.VEC_CODE_RAWMAGMAX ) v = max;
		else if ( code == KyneticsSensors.VEC_CODE_RAWMAGMIN ) v = min;
		else if ( code == KyneticsSensors.VEC_CODE_RAWMAGREF ) v = new double[] { ( max[0] + min[0] ) / 2, ( max[1] + min[1] ) / 2, ( max[2] + min[2] ) / 2 };
		else if ( code == KyneticsSensors.VEC_CODE_ATTITUDE || code == KyneticsSensors.VEC_CODE_UNCOMPENSATEDATTITUDE ) {
			double roll = Math.atan2( accel[1], accel[2] );
			double pitch = Math.atan2( -accel[0], accel[1] * Math.sin( roll ) + accel[2] * Math.cos( roll ) );
			double bx = mag[0] * Math.cos( pitch ) + ( mag[1] * Math.sin( roll ) + mag[2] * Math.cos( roll ) ) * Math.sin( pitch );
			double by = mag[1] * Math.cos( roll ) - mag[2] * Math.sin( roll );
			double yaw = code == KyneticsSensors.VEC_CODE_ATTITUDE ? Math.atan2( by, bx ) : Math.atan2( mag[1], mag[0] );
			v = new double[] { Math.toDegrees( roll ), Math.toDegrees( pitch ), ( Math.toDegrees( yaw ) + 360 ) % 360 };
		}
		else return -1;
		vec.X = v[0];
		vec.Y = v[1];
		vec.Z = v[2];
		return 0;
	}
}
