/**
 * Holds a signal region's start and end indices, its peak index and value, and its edge
 * magnitudes.
 */
public class Interval {
    public int start,end,
        peakIndex,peakValue,
        startMagnitude,endMagnitude;
    
    public Interval(int start, int end) {
        this.start=start;
        this.end=end;
    }
  
    public Interval(int maxIndex) {
        this.peakIndex=maxIndex;
    }
}
