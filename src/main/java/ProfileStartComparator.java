/*
 * Sorts RidgeProfile objects by ascending x of their curve's first point; profiles starting at the
 * same x compare as equal.
 */
import java.util.Comparator;

class ProfileStartComparator implements Comparator
{
	public int compareStart(RidgeProfile p1,RidgeProfile p2)
	{
		if( p1.curve.points[0].x < p2.curve.points[0].x )
			return -1;
		else if( p1.curve.points[0].x > p2.curve.points[0].x )
			return 1;
		else return 0;
	}

	@Override
	public int compare(Object o1,Object o2) {
		return compareStart((RidgeProfile)o1,(RidgeProfile)o2);
	}
}
