/**
 * Holds one curve as a type code plus a coefficient array and evaluates it at any x by branching
 * on the type. The static factories fix the coefficient order that evaluate reads for each form.
 */
public class CurveModel
{
	/**
	 * Its length and meaning depend on type: 2 entries for linear and exponential, and 3 for
	 * quadratic and exponential offset, as parameterCount reports.
	 */
	public float[] coefficients;
	public int type;
	/**
	 * Set by CurveFit.fitModel; stays 0 for models built directly.
	 */
	public float rSquared;

	public static final int LINEAR      = 0;
	public static final int QUADRATIC   = 1;
	public static final int EXPONENTIAL = 2;
	public static final int EXPONENTIAL_OFFSET = 3;

	/**
	 * Stores the given array itself, so later changes to that array change the model.
	 */
	public CurveModel(int type,float[] coeffs)
	{
		this.type = type;
		this.coefficients = coeffs;
	}

	public static CurveModel linear(float A,float B)
	{
		// y = Ax + B
		float[] coeffs = new float[]{A,B};
		return new CurveModel(LINEAR,coeffs);
	}

	public static CurveModel quadratic(float A,float B,float C)
	{
		// y = Ax^2 + Bx + C
		float[] coeffs = new float[]{A,B,C};
		return new CurveModel(QUADRATIC,coeffs);
	}

	public static CurveModel exponential(float A,float B)
	{
		// y = exp(Ax + B)
		float[] coeffs = new float[]{A,B};
		return new CurveModel(EXPONENTIAL,coeffs);
	}

	public static CurveModel exponentialOffset(float A,float B,float C)
	{
		// y = A*exp(Bx) + C
		float[] coeffs = new float[]{A,B,C};
		return new CurveModel(EXPONENTIAL_OFFSET,coeffs);
	}

	public float evaluate(float x)
	{
		if( this.type == LINEAR )
		{
			return coefficients[0]*x + coefficients[1];
		}
		else if( this.type == QUADRATIC )
		{
			return (float)(coefficients[0]*Math.pow(x,2.0) + coefficients[1]*x + coefficients[2]);
		}
		else if( this.type == EXPONENTIAL )
		{
			return (float)Math.exp(coefficients[0]*x + coefficients[1]);
		}
		else if( this.type == EXPONENTIAL_OFFSET )
		{
			return (float)(coefficients[0]*Math.exp(coefficients[1]*x) + coefficients[2]);
		}
		// Unrecognised type codes evaluate to 0, and parameterCount gives -1 for them.
		return 0;
	}

	public static int parameterCount(int typeOfModel)
	{
		if( typeOfModel == CurveModel.LINEAR )      return 2;
		if( typeOfModel == CurveModel.QUADRATIC )   return 3;
		if( typeOfModel == CurveModel.EXPONENTIAL ) return 2;
		if( typeOfModel == CurveModel.EXPONENTIAL_OFFSET ) return 3;
		return -1;
	}
}
