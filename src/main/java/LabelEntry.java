import java.util.Comparator;

public class LabelEntry
{
	public static Comparator comparator()
	{
		return new LabelNameComparator();
	}

	public String label;
	public int[]  values;

	@Override
	public boolean equals(Object obj)
	{
		// Equality uses the label only, case-sensitively; values are ignored.
		if( obj instanceof LabelEntry )
		{
			if( label.equals(((LabelEntry)obj).label) )
				return true;
			else return false;
		}
		else return false;
	}
}
