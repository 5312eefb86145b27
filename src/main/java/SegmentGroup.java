/*
 * Holds a horizontal span for a run of regions, either averaged from the regions' left and right
 * x-values or given directly with no regions attached; comparator() returns a
 * SegmentStartComparator for sorting groups.
 */
import java.util.Comparator;
import java.util.LinkedList;

/** Used for grouping regions/segments.
 */
class SegmentGroup
{
    /** Average left and right x-value of the segments, respectively. */
    int start, end;
    LinkedList segments;
    
    public SegmentGroup(LinkedList segs)
    {
        this.segments = segs;
        this.start = 0;
        this.end = 0;
        for (Region r: (LinkedList<Region>)segs)
        {
            start += r.topLeft.x;
            end += r.bottomRight.x;
        }
        // Integer division truncates: lefts 10 and 13 give start 11; an empty list throws
        // ArithmeticException.
        start /= segs.size();
        end /= segs.size();
    }
    
    public SegmentGroup(int s, int e)
    {
        // A null list marks a span with no regions, so readers must check for null.
        this.segments = null;
        start = s;
        end = e;
    }
    
    public static Comparator comparator()
    {
        return new SegmentStartComparator();
    }
}
