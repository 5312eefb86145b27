import java.util.Comparator;

/**
 * A rising (type 1) or falling (type 2) edge of a signal, from start to end, whose magnitude is
 * the summed rise.
 */
public class Edge
{
	public int start, end, magnitude, type;

	public Edge(int start, int end, int magnitude, int type)
	{
		this.start = start;
		this.end = end;
		this.magnitude = magnitude;
		this.type = type;
	}

	public static Comparator comparator()
	{
		return new EdgeStartComparator();
	}
}
