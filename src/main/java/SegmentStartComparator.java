/*
 * Orders SegmentGroup objects by ascending start value, returning -1, 0 or 1; compare casts its
 * arguments, so other types throw ClassCastException.
 */
import java.util.Comparator;

class SegmentStartComparator implements Comparator {
    public int compareValues(SegmentGroup value1, SegmentGroup value2) {
        if (value1.start<value2.start)
            return -1;
        else if (value1.start>value2.start)
            return 1;
        else 
            return 0;
    }
    
    public int compare(Object value1, Object value2) {
        return compareValues((SegmentGroup)value1,(SegmentGroup)value2);
    }
}
