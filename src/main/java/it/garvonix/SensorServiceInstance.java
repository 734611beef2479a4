/*
 * Implements SensorService by delegating every call to one KyneticsSensors object, which each
 * constructor initialises so that polling starts on creation. The north angle is the Z component
 * of the attitude vector.
 */
package it.garvonix;

import laser.testcompass.KyneticsSensors;

public class SensorServiceInstance implements SensorService {
	
	private KyneticsSensors mKyneticsSensors = new KyneticsSensors();
	
	public static final int DEFAULT_UPDATE_INTERVAL = 10;
	
	public SensorServiceInstance() {
		mKyneticsSensors.init(DEFAULT_UPDATE_INTERVAL);
	}

	/**
	 * An interval of zero or less falls back to the KyneticsSensors default of 100 ms, not to
	 * DEFAULT_UPDATE_INTERVAL.
	 */
	public SensorServiceInstance(int updateInterval) {
		mKyneticsSensors.init(updateInterval);
	}

	@Override
	public Vector3 getAccelVector() {
		return mKyneticsSensors.getAccel();
	}

	@Override
	public Vector3 getRotationVector() {
		return mKyneticsSensors.getAttitude();
	}

	@Override
	public double getNorthAngle() {
		return mKyneticsSensors.getYaw();
	}

	@Override
	public void onResume() {
		mKyneticsSensors.onResume();
	}

	@Override
	public void onPause() {
		mKyneticsSensors.onPause();
	}
	
}
