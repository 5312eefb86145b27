/**
 * Models y = p0·exp(p1·x) + p2 at each stored x value. evaluate gives the fitted values, and
 * jacobian gives their partial derivatives as one row per sample and three parameter columns.
 */
public class ExponentialCurveFunction extends CurveFunction {

  public ExponentialCurveFunction(float _xValues[], float _yValues[]) {
    xValues = _xValues;
    yValues = _yValues;
  }

  @Override
  Matrix jacobian(Matrix parameters) {
    float[] p = parameters.data;
    Matrix jac = new Matrix(xValues.length, 3);
    for (int i = 0; i < xValues.length; i++) {
      jac.set(i, 0, (float)Math.exp(p[1] * xValues[i]));
      // The derivative for p1 is p0·x·exp(p1·x). Column 2 is always 1 because p2 only shifts the
      // curve.
      jac.set(i, 1, (float)(p[0] * xValues[i] * Math.exp(p[1] * xValues[i])));
      jac.set(i, 2, 1.0f);
    }
    return jac;
  }

  @Override
  Matrix evaluate(Matrix parameters) {
    float[] p = parameters.data;
    float[] v = new float[xValues.length];
    for (int i = 0; i < xValues.length; i++) {
      v[i] = (float)(p[0] * Math.exp(p[1] * xValues[i]) + p[2]);
    }
    return Matrix.columnVector(v);
  }

}
