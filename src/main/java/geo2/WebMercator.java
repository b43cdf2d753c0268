package geo2;

/**
 * Fixed point constants and conversions between degrees and semicircles
 * (2^31 semicircles make 180 degrees).
 */
public class WebMercator {

	public static long minimumOffset = FixedPoint.toFixedPoint(25); 
	public static long earthRadius = FixedPoint.toFixedPoint(6378137L);
	public static long scale = FixedPoint.divideFixed(minimumOffset, earthRadius);
	public static long halfScale = (scale * (1l << 31l)); 

	/**
	 * Converts an angle in degrees to semicircles
	 * 
	 * @param value - the angle in degrees
	 * @return - the angle in semicircles
	 */
	public static int degreesToSemicircles(double value){
		
		// Example: 90 degrees gives 2^30 = 1073741824 semicircles. The cast truncates toward zero.
		return ((int)((value * (1l << 31l)) / 180));
	}

	/**
	 * Converts an angle in semicircles to degrees
	 * 
	 * @param value - the angle in semicircles
	 * @return - the angle in degrees
	 */
	public static double semicirclesToDegrees(int value) {

		// The product is computed as a double, so large int inputs cannot overflow before the
		// division.
		return ( value * 180.0) / ( (1l << 31l));
	}
}
