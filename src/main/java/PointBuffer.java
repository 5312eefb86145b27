import java.awt.Point;

public class PointBuffer {
	public Point[] points;
	public int count;

	/**
	 * Keeps the given array; count is stored apart from its length.
	 */
	public PointBuffer(Point[] points, int count) {
		this.points = points;
		this.count = count;
	}
}
