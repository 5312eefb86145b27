/**
 * One piece of a cubic spline: offset + slope*x + quadratic*x^2 + cubic*x^3, where x is measured
 * from the piece's start point (or absolute, for the single linear piece of a two-point curve).
 */
public class CubicPiece
{
	public float offset, slope, quadratic, cubic;

	public CubicPiece()
	{
	}

	public CubicPiece(float offset, float slope, float quadratic, float cubic)
	{
		this.offset = offset;
		this.slope = slope;
		this.quadratic = quadratic;
		this.cubic = cubic;
	}

	public float evaluate(float x)
	{
		return offset + x * (slope + x * (quadratic + x * cubic));
	}
}
