/*
 * Mutable triple of doubles, read here for acceleration and rotation readings.
 */
package it.garvonix;

public class Vector3 {
	
	public double X;
	public double Y;
	public double Z;

	public Vector3(double x, double y, double z) {
		X = x;
		Y = y;
		Z = z;
	}
}
