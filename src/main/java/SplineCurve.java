/*
 * Interpolates through control points with one cubic piece per gap, using x as the input when axis
 * is AXIS_X and y otherwise. fitPieces must run before evaluateAt, and the points must strictly
 * increase along the chosen axis.
 */
import java.awt.Point;

public class SplineCurve
{
	public Point[] points;
	public CubicPiece[] pieces;
	public static final int AXIS_X = 1;
	public static final int AXIS_Y = 2;
	public int axis;

	public SplineCurve()
	{
	}

	public SplineCurve(Point[] points,int axis)
	{
		this.points = points;
		this.axis = axis;
	}

	/**
	 * Pieces are indexed from the start of their gap. With points at 0, 10, 20 and loc 15, the
	 * scan stops at index 2 and evaluates pieces[1] at 5. loc 10 stops at index 1 and uses
	 * pieces[0] at 10. Outside the points the end pieces extrapolate, and a two-point curve takes
	 * loc as is.
	 */
	public int evaluateAt(int loc)
	{
		// returns the y value of the curve when curve.axis==AXIS_X and
		// x value of the curve when curve.axis==AXIS_Y
		int index;
		int x;
		if( points.length > 2 )
		{
			if( axis==AXIS_X )
			{
				if( loc < points[0].x )
					return Math.round(pieces[0].evaluate(loc-points[0].x));
				else if( points[points.length-1].x < loc )
					return Math.round(pieces[pieces.length-1].evaluate(loc-points[points.length-2].x));
				else{
					index = 1;
					while( points[index].x < loc ) index++;
					x = loc-points[index-1].x;
					return Math.round(pieces[index-1].evaluate(x));
				}
			}
			else
			{
				if( loc < points[0].y )
					return Math.round(pieces[0].evaluate(loc-points[0].y));
				else if( points[points.length-1].y < loc )
					return Math.round(pieces[pieces.length-1].evaluate(loc-points[points.length-2].y));
				else{
					index = 1;
					while( points[index].y < loc ) index++;
					x = loc-points[index-1].y;
					return Math.round(pieces[index-1].evaluate(x));
				}
			}
		}
		else return Math.round(pieces[0].evaluate(loc));
	}

	public void fitPieces()
	{
		int last = points.length-1;
		this.pieces = new CubicPiece[points.length-1];
		float[] x   = new float[points.length];
		float[] y   = new float[points.length];
		for(int i=0;i<=last;i++)
		{
			if( this.axis == AXIS_X ) { x[i]=points[i].x; y[i]=points[i].y; }
			else { x[i]=points[i].y; y[i]=points[i].x; }
		}

		// Builds a natural cubic spline by tridiagonal elimination: u and z run forward, then c is
		// back-substituted with both end values 0. For each gap this gives y[i] + b[i]t + c[i]t^2
		// + d[i]t^3, with t measured from x[i].
		if( points.length != 2 )
		{
			float[] h = new float[last];
			float[] l = new float[last];
			float[] u = new float[last];
			float[] z = new float[last+1];
			float[] c = new float[last+1];
			float[] b = new float[last];
			float[] d = new float[last];
			for(int i=0;i<last;i++) h[i] = x[i+1]-x[i];
			u[0] = 0;
			z[0] = 0;
			for(int i=1;i<last;i++)
			{
				l[i] = 2*(x[i+1]-x[i-1])-h[i-1]*u[i-1];
				u[i] = h[i]/l[i];
				z[i] = (3*(y[i+1]*h[i-1]-y[i]*(x[i+1]-x[i-1])+y[i-1]*h[i])/(h[i-1]*h[i])-h[i-1]*z[i-1])/l[i];
			}
			z[last] = 0;
			c[last] = 0;
			for(int i=last-1;i>=0;i--)
			{
				c[i] = z[i]-u[i]*c[i+1];
				b[i] = ((y[i+1]-y[i])/h[i])-h[i]*(c[i+1]+2*c[i])/3;
				d[i] = (c[i+1]-c[i])/(3*h[i]);
			}
			for(int i=0;i<last;i++) pieces[i] = new CubicPiece(y[i],b[i],c[i],d[i]);
		}
		else // 2 points only, linear interpolation
		{
			pieces[0] = new CubicPiece();
			// The single linear piece uses absolute coordinates: (2,5) and (4,9) give slope 2 and
			// offset 1.
			pieces[0].offset = y[0] - (y[1]-y[0])/(x[1]-x[0]) * x[0];
			pieces[0].slope = (y[1]-y[0])/(x[1]-x[0]);
			pieces[0].quadratic = 0;
			pieces[0].cubic = 0;
		}
	}
}
