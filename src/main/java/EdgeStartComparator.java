/*
 * Orders Edge objects by ascending start value, returning -1, 0 or 1; compare casts both
 * arguments, so other types throw ClassCastException.
 */
import java.util.Comparator;

class EdgeStartComparator implements Comparator {
    public int compareStart(Edge edge1, Edge edge2) {
        if (edge1.start<edge2.start)
            return -1;
        else if (edge1.start>edge2.start) 
            return 1;
        else 
            return 0;
    }
    
    public int compare(Object edge1, Object edge2) {
        return compareStart((Edge)edge1,(Edge)edge2);
    }
}
