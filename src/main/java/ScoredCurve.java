//  Stores a curve and a score.

public class ScoredCurve
{
	public float score;
	public SplineCurve curve;
}
