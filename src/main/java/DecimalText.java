import java.awt.Graphics;

/**
 * This class is a tool-kit with methods for manipulating fix-point decimal strings.
 *
 */
public class DecimalText {
	
	
	/**
	 * Converts a double number into a decimal text using scientific notation
	 * @param d the value to convert
	 * @return an array of two elements where the first one is the mantissa stored in a string and
	 *  the second one is an exponent stored in an integer object
	 */
	public static Object[] toMantissaExponent(double d) {
		
		// Zero has no significant digit to find.
		if (d==0)
			return new Object[]{"0.0", 0};
		
		// Double.toString gives plain notation with a point for magnitudes from 1e-3 up to below
		// 1e7, and mantissa-E-exponent form otherwise. That form decides the branch.
		String s= String.valueOf(d);
		int ei, e;
		String m;
		
		if ((ei= s.indexOf('E'))==-1) {
			e= 0;
			int di= s.indexOf('.');
			int nz= 0;
			// Finds the first significant digit, skipping a minus sign, zeros and the point. 123.45
			// gives e=2 and mantissa 1.2345, and -0.00123 gives e=-3 and mantissa -1.23.
			for (nz= d<0? 1: 0; nz<s.length(); nz++)
				if (nz==di || s.charAt(nz)=='0') 
					continue;
				else {
					
					if (nz<di)
						e= di-nz-1;
					else
						e= di-nz;
					break;
				}
			
			StringBuilder sb= new StringBuilder(d<0? "-": "");
			sb.append(s.charAt(nz));
			sb.append('.');
			// When the digit is the last character, a 0 is appended so the mantissa keeps a digit
			// after the point, as trimZeros expects. For example, 0.005 gives 5.0 and e=-3.
			if (nz<di) {
				sb.append(s.substring(nz+1, di));
				sb.append(s.substring(di+1));
			} else if (nz==s.length()-1)
				sb.append('0');
			else
				sb.append(s.substring(nz+1));
			
			
			m= trimZeros(sb.toString());
		} else {
			// The mantissa from Double.toString already has one digit before the point, so it is
			// reused as is.
			e= Integer.parseInt(s.substring(ei+1));
			m= s.substring(0, ei);
		}

		return new Object[]{m, e};
	}
	
	
	/**
	 * Converts an arbitrary decimal number into a decimal text forcing a specific number of decimal places
	 * @param text operand
	 * @param places number of decimal places
	 * @return the formatted text
	 */
	public static String formatFixed(String text, int places) {

		// Moves the point places digits to the right, padding with zeros. ("1.2345", 2) gives
		// 123.45 and ("1.5", 2) gives 150.0. The text must contain a point.
		StringBuilder sb= new StringBuilder();
		
		int pi= text.indexOf('.');
		sb.append(text.substring(0, pi));
		for (int i=0; i<places; i++)
			if (pi+1+i<text.length())
				sb.append(text.charAt(pi+1+i));
			else
				sb.append('0');
		sb.append('.');
		
		if (pi+places<text.length()-1) {
			
			for (int i=pi+places+1; i<text.length(); i++)
				sb.append(text.charAt(i));

		} else
			sb.append('0');

		return trimZeros(sb.toString());
	}
	
	
	/**
	 * Removes the leading and trailing zeros from a decimal string.
	 * @param s operand
	 * @return the result
	 */
	public static String trimZeros(String s) {
		
		// Each side keeps at least one digit, so "007.500" gives 7.5 and "000.000" gives 0.0. A
		// point is required.
		int pi= s.indexOf(".");
		int is= pi-1;
		int ie= pi+1;
		
		for (int i=pi-2; i>=0; i--)
			if (s.charAt(i)!='0')
				is= i;
		
		for (int i=pi+2; i<s.length(); i++)
			if (s.charAt(i)!='0')
				ie= i;
		
		return s.substring(is, ie+1);
	}
	
	
	/**
	 * Converts an arbitrary decimal number into a decimal text forcing a specific number of decimal places.
	 * Opposite to formatFixed this method considers integer positions instead of decimal ones
	 * @param text operand
	 * @param places integer places
	 * @return the formatted text
	 */
	public static String formatFixedLeft(String text, int places) {
		
		// Reversing, shifting right and reversing back moves the point left. For example,
		// ("123.4", 2) gives 1.234.
		StringBuilder sb= new StringBuilder(text);
		sb.reverse();
		sb= new StringBuilder(formatFixed(sb.toString(), places));
		sb.reverse();
		
		return sb.toString();
	}
	
	
	/**
	 * Performs both the methods formatFixed and formatFixedLeft depending on the sign of the places parameter
	 * @param text operand
	 * @param places number of decimals or integer places depending on the sign (positive for decimals and negative for integer)
	 * @return the formatted text
	 */
	public static String formatFixedSigned(String text, int places) {
		
		// Zero places takes the left branch, which then only trims zeros.
		if (places>0)
			return formatFixed(text, places);
		else
			return formatFixedLeft(text, -places);
	}
	
	
	/**
	 * Removes the trailing decimals of a fix-point str, up to maxDecimals remaining digits.
	 * If the remaining decimals are less than maxDecimals then the original str is returned.
	 * It is supposed that the string has a point in it.
	 */
	public static String truncateDecimals(String str, int maxDecimals) {
		
		int di= str.indexOf('.');
		// Cuts without rounding. A maxDecimals of 0 keeps the trailing point, so ("3.14159", 0)
		// gives "3.".
		if (str.length()-1-di<=maxDecimals)
			return str;
		else
			return str.substring(0, di+maxDecimals+1);
	}
	
	
	public static String integerPart(String text) {
		
		int pi= text.indexOf('.');
		
		return text.substring(0, pi);
	}
	
	
	/**
	 * Walks the curve the same way as PixelGrid.drawCurve, but draws straight onto g without
	 * clipping. startValue shifts x only.
	 */
	public static void drawCurve(SplineCurve curve, int startValue, int endValue, float valueScale, Graphics g) {
		
		for (int i=0; i<curve.points.length-1; i++) {
			
			CubicPiece p= curve.pieces[i];
			int start, end;
			
			// AXIS_Y walks the curve along its y coordinates
			if (curve.axis==SplineCurve.AXIS_Y) {
				
				start= curve.points[i].y;
				end= i==curve.points.length-2? curve.points[i+1].y+1: curve.points[i+1].y;
			} else {
				
				start= curve.points[i].x;
				end= i==curve.points.length-2? curve.points[i+1].x+1: curve.points[i+1].x;
			}

			int previous= Math.round(p.evaluate(0));
			for (int t=start; t<end; t++) {

				int next= Math.round(p.evaluate(t-start+1));
				int x1= curve.axis==SplineCurve.AXIS_Y? previous: t;
				int y1= curve.axis==SplineCurve.AXIS_Y? t: previous;
				int x2= curve.axis==SplineCurve.AXIS_Y? next: t+1;
				int y2= curve.axis==SplineCurve.AXIS_Y? t+1: next;
				previous= next;
				
				g.drawLine((int)(x1*valueScale)+startValue, (int)(y1*valueScale), 
						(int)(x2*valueScale)+startValue, (int)(y2*valueScale));

			}
		}
	}

}
