/*
 * Declares the JNI bridge to the native i2c-jni library, which is loaded once when the class is
 * initialised. KyneticsSensors opens the bus and calls readAccel and readMagnet on each poll. It
 * fetches vectors by numeric code through getVector3d, passing a Vector3D that it then reads.
 */
package laser.testcompass;

class I2cNativeLib {
	static {
		System.loadLibrary("i2c-jni");
	}
	
	public native int openBus( int b );
	public native void closeBus();
	
	public native boolean isOpen();
	
	public native void startAccelCalibration();
	public native void stopAccelCalibration();
	
	public native boolean isAccelCalibrated();
	public native boolean isAccelCalibrating();
	
	public native void startMagnetCalibration();
	public native void stopMagnetCalibration();
	
	public native boolean isMagnetCalibrated();
	public native boolean isMagnetCalibrating();

	public native boolean readAccel();
	public native boolean readMagnet();

	public native Vector3D getRawAccel();
	public native Vector3D getRawMagnet();

	public native Vector3D getAccel();
	public native Vector3D getAttitude();
	
	/**
	 * The code selects which vector is wanted; KyneticsSensors never checks the int result.
	 */
	public native int getVector3d( int code, Vector3D vec );	
}
