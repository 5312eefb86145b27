/**
 * Represents a linear function to calculate along a line between two points
 *
 */
class LinearFunction {
	float slope;
	float intercept;

	/**
	 * Constructor, creates a new function from its slope and intercept
	 * 
	 * @param m
	 *            the <code>slope</code>
	 * @param n
	 *            the <code>intercept</code>
	 */
	public LinearFunction(float m, float n) {
		slope = m;
		intercept = n;
	}

	/**
	 * Creates the function of the line through two points.
	 * 
	 * @param x1
	 *            <code>x</code> of the first point
	 * @param y1
	 *            <code>y</code> of the first point
	 * @param x2
	 *            <code>x</code> of the second point
	 * @param y2
	 *            <code>y</code> of the second point
	 * 
	 * @return the function which describes the line
	 */
	static LinearFunction fromPoints(int x1, int y1, int x2, int y2) {
		// The cast makes this a float division, so equal x values give an infinite or NaN slope
		// rather than an exception. Callers pass x1 < x2. Example: (0, 10) and (4, 20) give slope
		// 2.5 and intercept 10.
		float slope = (float) (y2 - y1) / (x2 - x1);
		float intercept = y1 - (slope * x1);
		return new LinearFunction(slope, intercept);
	}

	/**
	 * Evaluates the linear function for a given value of <code>x</code> and
	 * returns a value of <code>y</code>.
	 * 
	 * @param x
	 *            an x-value (or abscissa)
	 * @return the y-value (or ordinate) of the function
	 */
	int evaluate(int x) {
		// Rounds to the nearest int, with halves going up: evaluate(3) on that line is 17.5, which
		// gives 18.
		return Math.round(slope * x + intercept);
	}
}
