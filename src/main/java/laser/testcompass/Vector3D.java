/*
 * Mutable triple of doubles that getVector3d writes its result into.
 */
package laser.testcompass;

public class Vector3D
{
	public double X;
	public double Y;
	public double Z;

	public Vector3D( double x, double y, double z )
	{
		X = x;
		Y = y;
		Z = z;
	}
}
