/*
 * Orders two Regions by bounding-box width, narrower first; width holds a value only after
 * computeBounds has run.
 */
import java.util.Comparator;

class WidthComparator implements Comparator<Region> {

	public int compareWidth(Region reg1, Region reg2) {
		if(reg1.width < reg2.width)
			return -1;
		else if (reg1.width > reg2.width)
			return 1;
		else
			return 0;
	}
	
	public int compare (Region reg1, Region reg2) {	
		return compareWidth(reg1, reg2);
	}
	
}
