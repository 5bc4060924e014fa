package ralrato.android.maps.geoutils;

/**
 * A point with x and y coordinates.
 */
public class Point {

	/**
	 * Public and mutable; the unit is left to callers.
	 */
	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
