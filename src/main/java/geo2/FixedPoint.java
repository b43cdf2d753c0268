package geo2;

/**
 * Utility class for fixed point numbers stored in a long.
 * The upper 32 bits hold the integer part and the lower 32 bits hold the fractional
 * part of the number.
 */

public class FixedPoint {

	public static final int[] coefficients = {
		0x12E4051D, 0x20000000
	};

	/**
	 * Helper to divide a value by another value
	 * @param a - the numerator of the division
	 * @param b - the denominator of the division
	 * @return - the numerator shifted left by 31 bits, divided by the denominator and truncated to an int
	 */
	public static long divideFixed(long a, long b) {
		// Shifts by 31, not 32, and the int cast keeps only the low 32 bits of the quotient,
		// sign-extended back to a long.
		return (int) ((a << 31) / b);
	}

	/**
	 * Helper to convert an integer value to fixed point format
	 * 
	 * @param value - the integer component
	 * @return - the value shifted into the upper 32 bits
	 */
	public static long toFixedPoint(long value) {
		// Example: 25 becomes 25 × 2^32 = 107374182400.
		return (value << 32);
	}
}
