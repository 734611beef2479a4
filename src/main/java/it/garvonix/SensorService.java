/*
 * Abstracts acceleration, rotation and north-angle reads with pause/resume hooks.
 */
package it.garvonix;

public interface SensorService {
	
	public Vector3 getAccelVector();

	public Vector3 getRotationVector();

	public double getNorthAngle();

	public void onResume();

	public void onPause();
}
