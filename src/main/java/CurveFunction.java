/**
 * Represents a general-purpose multivariate function to be used in nonlinear
 * least-squares fit.
 */
public abstract class CurveFunction {

  /**
   * sample x and y values.
   */
  public float[] xValues, yValues;

  /**
   * computes the value of the represented function at the sample points
   * for the given set of parameters specified as a column
   * <code>Matrix</code>.
   */
  abstract Matrix evaluate(Matrix parameters);

  /**
   * computes the partial derivatives of the represented function with
   * respect to each parameter at the sample points for the given set of
   * parameters specified as a column <code>Matrix</code>.
   */
  abstract Matrix jacobian(Matrix parameters);

}
