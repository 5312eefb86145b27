/*
 * Sorts LabelEntry objects by label without regard to case, comparing lowercased copies of both
 * labels.
 */
import java.util.Comparator;

class LabelNameComparator implements Comparator
{
	public int compareIgnoreCase(LabelEntry e1,LabelEntry e2)
	{
		return e1.label.toLowerCase().compareTo(e2.label.toLowerCase());
	}

	@Override
	public int compare(Object o1,Object o2) {
		return compareIgnoreCase((LabelEntry)o1,(LabelEntry)o2);
	}
}
