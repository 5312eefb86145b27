import java.awt.Point;

public class PointBuffer {
	public Point[] points;
	public int width;

	/**
	 * Keeps the given array; width is the lane width, not the number of points.
	 */
	public PointBuffer(Point[] points, int width) {
		this.points = points;
		this.width = width;
	}
}
