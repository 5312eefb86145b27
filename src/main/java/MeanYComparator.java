/*
 * Orders two Regions by meanY, smaller first; meanY holds a value only after computeBounds has run
 * on each region.
 */
import java.util.Comparator;

class MeanYComparator implements Comparator<Region> {

	public int compareMeanY(Region reg1, Region reg2) {
		if(reg1.meanY < reg2.meanY)
			return -1;
		else if (reg1.meanY > reg2.meanY)
			return 1;
		else
			return 0;
	}
	
	public int compare (Region reg1, Region reg2) {	
		return compareMeanY(reg1, reg2);
	}
	
}
