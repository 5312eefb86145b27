/**
 * Fits a chosen curve form to x and y samples and scores the result. fitModel branches on a
 * CurveModel type code: lines use closed-form least squares in linearFit, and quadratics use the
 * normal equations solved by Matrix.solve. Exponentials use a line through ln y, and the offset
 * exponential starts from that log-line and is refined by levenbergMarquardt. Every model fitModel
 * returns carries rSquared computed over the same samples.
 */
public class CurveFit
{
	/**
	 * Returns {slope, intercept}, the order CurveModel.LINEAR evaluates. For (0,1),(1,3),(2,5):
	 * N=3, sum x=3, sum x^2=5, sum y=9, sum xy=13, denom 5-3=2, slope (13-9)/2=2, intercept
	 * (9-3*2)/3=1. If every x is equal, denom is 0 and the results become infinite or NaN.
	 */
	public static float[] linearFit(float[] xvals,float[] yvals)
	{
		double N = xvals.length;
		if( N == 1 ) N = 2; // a single coordinate is counted as 2 points
		double sumx = 0, sumx2 = 0, sumy = 0, sumxy = 0;
		for(int i=0;i<xvals.length;i++)
		{
			sumx   += xvals[i];
			sumx2  += xvals[i]*xvals[i];
			sumy   += yvals[i];
			sumxy  += xvals[i]*yvals[i];
		}
		float[] coeffs = new float[2];
		double xsq_over_N = (double)sumx / (double)N;
		double denom = sumx2 - xsq_over_N * sumx;
		coeffs[0] = (float)( ((double)sumxy - xsq_over_N * (double)sumy ) / denom );
		coeffs[1] = (float)( ((double)sumy - (double)sumx * (double)coeffs[0]) / (double)N );
		return coeffs;
	}

	/**
	 * Scales by 10^decimalPlaces, rounds to a whole number and scales back: 3.14159 with 2 places
	 * gives round(314.159)=314, then 3.14.
	 */
	public static float roundTo(float number,int decimalPlaces)
	{
		int factor = (int)Math.pow(10.0,decimalPlaces);
		float val = (float)((long)Math.round(number*(float)factor))/(float)factor ;
		return val;
	}

	static double norm(Matrix m)
	{
		double sumsq = 0.0;
		for(int i=0;i<m.rows;i++) sumsq += m.get(i,0)*m.get(i,0);
		return Math.sqrt(sumsq);
	}

	/**
	 * Each pass forms the residual f(beta) - y and solves JtJ*d = Jt*r with Matrix.solve. It then
	 * tries steps beta - lambda*d and keeps the first one that lowers the residual norm.
	 */
	public static float[] levenbergMarquardt(float[] guess,
											 int maxIters,
											 float tolerance,
											 CurveFunction nonlinearFunc)
	{
		// stops once the residual norm falls below tolerance * (1 + initial residual norm)
		Matrix currentBeta, beta, temp;
		float[] dBeta;
		Matrix nextBeta = null;
		float lambda = (float)0.001;
		double q0 = 0.0; // the initial error
		double q1;
		beta = Matrix.columnVector(guess);
		for(int k=0;k<maxIters;k++)
		{
			currentBeta = beta;
			Matrix yhat = nonlinearFunc.evaluate(currentBeta);
			temp = yhat.subtract(Matrix.columnVector(nonlinearFunc.yValues));
			q1 = norm(temp);
			// The first residual sets the scale of the stop test: with tolerance 0.01 and an
			// initial norm of 10, the loop stops once the norm drops under 0.11.
			if( k==0 ) q0 = q1;
			if( q1 < tolerance * (1.0+q0) ) {
				// On the first pass this is the caller's guess array itself, because columnVector
				// wraps the array rather than copying it.
				return currentBeta.data;
			}
			Matrix J = nonlinearFunc.jacobian(currentBeta);
			Matrix JT = J.transpose();
			Matrix partialSum = JT.multiply(temp);
			Matrix JTJ = JT.multiply(J);
			dBeta = JTJ.solve(partialSum.data);
			if( dBeta == null ) {
				return currentBeta.data;
			}
			Matrix delBeta = Matrix.columnVector(dBeta);
			int j=1;
			boolean descent = false;
			// j starts at 1 and is bumped before each trial, so at most five trials run and the
			// first one sees j == 2.
			while((j<=5) && !descent)
			{
				j++;
				nextBeta = currentBeta.subtract(delBeta.scale(lambda));
				yhat = nonlinearFunc.evaluate(nextBeta);
				temp = yhat.subtract(Matrix.columnVector(nonlinearFunc.yValues));
				if( norm(temp) < q1 )
				{
					descent = true;
					// Success on the first trial grows lambda by 1.2, capped at 1.0. Each failed
					// trial shrinks it by 0.7, floored at 0.001. Lambda therefore stays between
					// 0.001 and 1.0.
					if( j == 2 )
						lambda = Math.min((float)1.0,(float)1.2 * lambda);
				}
				else lambda = Math.max((float)0.7 * lambda,(float)0.001);
			}
			if( descent == false ) return currentBeta.toArray();
			currentBeta = nextBeta;
			beta = currentBeta;
		}
		return beta.toArray();
	}

	// coefficient of determination of the model over the given points

	public static float rSquared(float[] xvals,float[] yvals,CurveModel model)
	{
		// Returns 1 - SSerr/SSyy: an exact fit gives 1, and a model no better than the mean gives
		// 0. If all y are equal, SSyy is 0 and the float division gives NaN or an infinity.
		float mean = 0.0f;
		for(int i=0;i<yvals.length;i++) mean += yvals[i];
		mean /= (float)yvals.length;
		float SSyy = 0.0f;
		float SSerr = 0.0f;
		for(int i=0;i<yvals.length;i++)
		{
			SSyy += (float)Math.pow((double)(yvals[i] - mean),2.0);
			SSerr += (float)Math.pow((double)(yvals[i] - model.evaluate(xvals[i])),2.0);
		}
		return (float)1.0 - SSerr / SSyy;
	}

	public static CurveModel fitModel(float[] xvals,float[] yvals,int modelType)
	{
		if( modelType == CurveModel.LINEAR )
		{
			CurveModel lin = new CurveModel(CurveModel.LINEAR,linearFit(xvals,yvals));
			lin.rSquared = rSquared(xvals,yvals,lin);
			return lin;
		}
		else if( modelType == CurveModel.QUADRATIC )
		{
			// curve form is: a*x*x+b*x+c
			Matrix X = new Matrix(xvals.length,3);
			// Each design row is [x^2, x, 1], so the solution comes out as {a, b, c}, the order
			// CurveModel.QUADRATIC evaluates.
			for(int i=0;i<xvals.length;i++)
			{
				X.set(i,0,xvals[i]*xvals[i]);
				X.set(i,1,xvals[i]);
				X.set(i,2,(float)1.0);
			}
			Matrix XT = X.transpose();
			Matrix XTX = XT.multiply(X);
			Matrix y = Matrix.columnVector(yvals);
			Matrix XTy = XT.multiply(y);
			float[] coeffs = XTX.solve(XTy.data);
			if( coeffs == null ) return null;
		    CurveModel quad = new CurveModel(CurveModel.QUADRATIC,coeffs);
			quad.rSquared = rSquared(xvals,yvals,quad);
			return quad;
		}
		else if( modelType == CurveModel.EXPONENTIAL )
		{
			float[] logyvals = new float[yvals.length];
			// Taking ln y turns exp(Ax + B) into the line Ax + B, so linearFit's {slope,
			// intercept} is directly {A, B}. A y of 0 gives -Infinity and a negative y gives NaN.
			for(int i=0;i<yvals.length;i++) logyvals[i] = (float)Math.log(yvals[i]);
			float[] initial = CurveFit.linearFit(xvals,logyvals);
			CurveModel exp = new CurveModel(CurveModel.EXPONENTIAL,initial);
			exp.rSquared = rSquared(xvals,yvals,exp);
			return exp;
		}
		else if( modelType == CurveModel.EXPONENTIAL_OFFSET )
		{
			float[] logyvals = new float[yvals.length];
			for(int i=0;i<yvals.length;i++) logyvals[i] = (float)Math.log(yvals[i]);
			float[] lf = CurveFit.linearFit(xvals,logyvals);
			float A = (float)Math.exp(lf[1]);
			float B = lf[0];
			float C = 0;
			float[] initial = new float[]{A,B,C};
			int maxIters = 100;
			float tolerance = (float)0.01;  // tolerance controls quality of the fit
			ExponentialCurveFunction exp = new ExponentialCurveFunction(xvals,yvals);
			float[] coeffs = CurveFit.levenbergMarquardt(initial,maxIters,tolerance,exp);
			CurveModel expOffset = new CurveModel(CurveModel.EXPONENTIAL_OFFSET,coeffs);
			expOffset.rSquared = rSquared(xvals,yvals,expOffset);
			return expOffset;
		}
		// Unknown type codes give null.
		return null;
	}
}
