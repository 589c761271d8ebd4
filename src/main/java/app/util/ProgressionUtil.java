/*
 * Returns the last element of a progression from start toward end with a nonzero step. For start
 * 1, end 9, step 3: ((9 mod 3) − (1 mod 3)) mod 3 = 2, so 9 − 2 = 7.
 */
package app.util;

public abstract class ProgressionUtil {
	private static final int mod(int value, int modulus) {
		value %= modulus;
		// Java's % keeps the dividend's sign, so a negative remainder is shifted into 0 to modulus
		// minus 1.
		return value >= 0 ? value : value + modulus;
	}

	private static final int differenceModulo(int first, int second, int modulus) {
		return mod(mod(first, modulus) - mod(second, modulus), modulus);
	}

	public static final int getProgressionLastElement(int start, int end, int step) {
		if (step > 0) {
			return start >= end ? end : end - differenceModulo(end, start, step);
		}
		if (step < 0) {
			return start <= end ? end : end + differenceModulo(start, end, -step);
		}
		throw new IllegalArgumentException("Step is zero.");
	}

}
