/*
 * Orders CurvePoint objects by ascending start index and returns 0 when two starts are equal;
 * compare casts both untyped arguments.
 */
import java.util.Comparator;

class PointStartComparator implements Comparator {
  public int compareStart(CurvePoint a, CurvePoint  b) {
    if (a.start < b.start) return -1;
    if (a.start > b.start) return 1;
    return 0;
  }
  @Override
  public int compare(Object a, Object b) {
    return compareStart((CurvePoint)a, (CurvePoint)b);
  }
}
