/*
 * Wraps the native I2C library as a polled sensor source. init opens bus 0 and posts a Runnable on
 * a Handler; while the bus reports open, that Runnable reads the accelerometer and magnetometer
 * and re-posts itself every interval. Each getter allocates a zeroed Vector3D, has the native side
 * fill it for one VEC_CODE and copies it into a Vector3. onPause and onResume remove and re-post
 * that Runnable, so init must run first to create it.
 */
package laser.testcompass;

import android.os.Handler;

import it.garvonix.Vector3;

import java.io.IOException;

public class KyneticsSensors
{
	/**
	 * These are the selectors for getVector3d, and each getter below passes exactly one of them.
	 */
	static int VEC_CODE_RAWACCEL = 0;
	static int VEC_CODE_ACCEL = 1;
	
	static int VEC_CODE_RAWMAG = 2;
	static int VEC_CODE_RAWMAGMAX = 3;
	static int VEC_CODE_RAWMAGMIN = 4;
	static int VEC_CODE_RAWMAGREF = 5;
	static int VEC_CODE_MAG = 6;
	
	static int VEC_CODE_ATTITUDE = 7;
	static int VEC_CODE_UNCOMPENSATEDATTITUDE = 8;

	
	private I2cNativeLib i2c_jni = new I2cNativeLib();
	
	static int DEFAULT_UPDATE_INTERVAL = 100;
	/**
	 * A Handler made with the no-argument constructor binds to the Looper of the thread that
	 * builds this object, so polling runs on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable update = null;
	private int updateInterval = DEFAULT_UPDATE_INTERVAL;
	
	public int init(int readInterval)
	{
		this.updateInterval = readInterval;
		// For example, init(0) or init(-5) polls every 100 ms, while init(10) polls every 10 ms.
		if (updateInterval<=0) this.updateInterval = DEFAULT_UPDATE_INTERVAL;
		
		// Make the I2C device accessible to the native library
		try {
			Runtime.getRuntime().exec("chmod 600 /dev/i2c-0");
		} catch (IOException e) {
			e.printStackTrace();
		}
		int bus = 0;
		// init returns the native openBus result to its caller unchanged.
		int output = i2c_jni.openBus(bus);
		// The Runnable captures this final copy, while onResume reads the field, which holds the
		// same value.
		final int ri = updateInterval;
		
	    update = new Runnable() {
	           public void run() {
	             // Once the bus reports closed, for example after close, the Runnable stops
	             // re-posting itself, and polling resumes only when onResume posts it again.
	             if (isOpen()){
	            	 read();
	                 handler.postDelayed(update, ri);
	             }
	           }
	    };
		 handler.postDelayed(update, ri);
		return output;
	}

	public void onPause() {
        handler.removeCallbacks(update);
    }

    public void onResume() {
        // Removing the Runnable first keeps a repeated onResume from queuing two copies, which
        // would double the read rate.
        handler.removeCallbacks(update);
        handler.postDelayed(update, updateInterval);
    }
    
	public void close()
	{
		i2c_jni.closeBus();
	}
	
	public boolean isOpen()
	{
		return i2c_jni.isOpen();
	}

	public void read()
	{
		i2c_jni.readAccel();
		i2c_jni.readMagnet();
	}

	public boolean isAccelCalibrated()
	{
		return i2c_jni.isAccelCalibrated();
	}

	public boolean isAccelCalibrating()
	{
		return i2c_jni.isAccelCalibrating();
	}

	public boolean isMagnetCalibrated()
	{
		return i2c_jni.isMagnetCalibrated();
	}

	public boolean isMagnetCalibrating()
	{
		return i2c_jni.isMagnetCalibrating();
	}

	private Vector3 initVector3(Vector3D vec){
		return new Vector3(vec.X,vec.Y,vec.Z);
	}
	
	public Vector3 getMagRaw()
	{
		// Because the vector starts at zero, the caller gets (0,0,0) if the native call leaves it
		// untouched.
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_RAWMAG, vec);
		return initVector3(vec);
	}

	public Vector3 getMagMaxRaw()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_RAWMAGMAX, vec);
		return initVector3(vec);
	}

	public Vector3 getMagMinRaw()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_RAWMAGMIN, vec);
		return initVector3(vec);
	}

	public Vector3 getMagRefRaw()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_RAWMAGREF, vec);
		return initVector3(vec);
	}

	public Vector3 getMag()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_MAG, vec);
		return initVector3(vec);
	}

	public Vector3 getAccelRaw()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_RAWACCEL, vec);
		return initVector3(vec);
	}

	public Vector3 getAccel()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_ACCEL, vec);
		return initVector3(vec);
	}

	public Vector3 getAttitude()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_ATTITUDE, vec);
		return initVector3(vec);
	}

	public Vector3 getUncompensatedAttitude()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_UNCOMPENSATEDATTITUDE, vec);
		return initVector3(vec);
	}
	
	
	/**
	 * getYaw returns only the Z component of the attitude vector, which SensorServiceInstance
	 * exposes as the north angle.
	 */
	public double getYaw()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_ATTITUDE, vec);
		return vec.Z;
	}
	
	public double getUncompensatedYaw()
	{
		Vector3D vec = new Vector3D( 0.0, 0.0, 0.0 );
		i2c_jni.getVector3d(VEC_CODE_UNCOMPENSATEDATTITUDE, vec);
		return vec.Z;
	}
	

}
