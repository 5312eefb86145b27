import java.util.Comparator;

/**
 * represents a peak point detected on a tone curve.
 */
public class CurvePoint {
  /**
   * start and end are inclusive indices into the owning curve's profile.
   */
  public int start;
  public int end;

  /**
   * position of peak point on profile.
   */
  public int center;

  /**
   * normalized position of the peak center on the profile.
   */
  public float inputLevel;

  /**
   * area of this point under tone curve.
   */
  public int area;
  public float outputLevel;
  public boolean outputLevelFixed;
  public int outputValue;
  public boolean outputValueFixed;
  public RidgeProfile curve;

  public CurvePoint() {}

  public CurvePoint(RidgeProfile _curve, int _start, int _end) {
    curve = _curve;
    start = _start; end = _end;
    outputLevel = 0;
    outputValue = 0;
    outputLevelFixed = false;
    outputValueFixed = false;
    // The center must be computed before inputLevel, which is derived from it.
    computeCenter();
    computeInputLevel();
    computeArea();
  }

  public static Comparator comparatorByStart() {
    return new PointStartComparator();
  }

  /**
   * computes the center position of this peak.
   */
  public void computeCenter() {
    if (curve.fittedProfile != null) {
      int max = start;
      int i;
      for (i = start; i <= end; i++) {
        // When a fitted profile exists, height above it is compared. Strict greater-than keeps the
        // first maximum.
        if (curve.profile[i] - curve.fittedProfile[i] > 
            curve.profile[max] - curve.fittedProfile[max]) {
          max = i;
        }
      }
      // The center is the middle of the run of equal raw values starting at the maximum. Equal
      // values from 10 to 13 give (13 + 10) / 2 = 11.
      for (i = max; i <= end; i++) {
        if (curve.profile[i] != curve.profile[max]) break;
      }
      center = (i - 1 + max) / 2;
    } else {
      int max = start;
      int i;
      for (i = start; i <= end; i++) {
        if (curve.profile[i] > curve.profile[max]) {
          max = i;
        }
      }
      for (i = max; i <= end; i++) {
        if (curve.profile[i] != curve.profile[max]) break;
      }
      center = (i - 1 + max) / 2;
    }
  }

  /**
   * computes the normalized position of the center of this peak on the tone
   * profile.
   */
  public void computeInputLevel() {
    // A center of 50 on a 200-sample profile gives 0.25.
    inputLevel = CurveFit.roundTo(
      ((float)center / (float)curve.profile.length),
      3);
  }

  /**
   * computes the area under the tone profile boundaries corresponding to this
   * peak by subtracting fitted profile from actual profile curve.
   */
  public void computeArea() {
    // Without a fitted profile the raw values are summed.
    if (curve.fittedProfile == null) {
      area = 0;
      for (int i = start; i <= end; i++) {
        area += curve.profile[i];
      }
    } else {
      area = 0;
      for (int i = start; i <= end; i++) {
        area += curve.profile[i] - curve.fittedProfile[i];
      }
    }
  }
}
