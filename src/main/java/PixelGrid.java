import java.util.Arrays;

/**
 * Row-major grid of integer levels. Pixel (x, y) is stored at index y*width + x, so on a 3-wide
 * grid (1, 2) sits at 7.
 */
public class PixelGrid {

	private int[] pixels;
	
	public int width;
	
	public int height;
	
	
	public static final int LEVEL_0 = 0;
	
	public static final int LEVEL_1 = 1;
	
	public static final int LEVEL_2 = 2;
	
	public static final int LEVEL_3 = 3;
	
	public static final int LEVEL_4 = 4;
	
	public static final int LEVEL_5 = 5;
	
	
	public PixelGrid(int w, int h) {
		
		width = w;
		height = h;
		pixels = new int[width*height];
	}
	
	
	/**
	 * There is no bounds check. x must stay in [0, width) and y in [0, height), because an x past
	 * the row end lands in the next row.
	 */
	public void setPixel(int x, int y, int i) {

		pixels[y*width + x] = i;
	}
	
	
	public int getPixel(int x, int y) {
		
		return pixels[y*width + x];
	}
	
	
	public void fill(int i) {
		
		Arrays.fill(pixels, i);
	}
	
	
	private static int clamp(int x, int min, int max) {
		
		return x<min? min: x>max? max: x;
	}
	
	
	/**
	 * For each integer step t along the walk axis, this draws a segment between the rounded piece
	 * values at t and t+1, evaluated at an offset from the piece start. Every piece but the last
	 * stops before its end point, where the next piece begins. The last piece goes one step
	 * further to include that point.
	 */
	public void drawCurve(SplineCurve curve, int level, int thick, int offset, float valueScale) {
		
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
				int x1= (int)((curve.axis==SplineCurve.AXIS_Y? previous: t)*valueScale)+offset;
				int y1= (int)((curve.axis==SplineCurve.AXIS_Y? t: previous)*valueScale);
				int x2= (int)((curve.axis==SplineCurve.AXIS_Y? next: t+1)*valueScale)+offset;
				int y2= (int)((curve.axis==SplineCurve.AXIS_Y? t+1: next)*valueScale);
				previous= next;
				
				// A segment is dropped whole, not clipped, when any computed endpoint falls
				// outside the grid.
				if (x1>=0 && x1<width && x2>=0 && x2<width && y1>=0 && y1<height && y2>=0 && y2<height)
					drawLine(x1, y1, x2, y2, thick, level);

			}
		}
	}
	
	/**
	 * Fills a square area centered at (x, y) with the specified level
	 * @param x the x cordinate of the point
	 * @param y the y cordinate of the point
	 * @param h half of the dimension of the square
	 * @param level the color level used to fill the area
	 */
	public void fillSquare(int x, int y, int h, int level) {
		
		// Clamping trims the square at the grid edges. For example, x=2 and h=5 on a 100-wide grid
		// fills columns 0 to 7.
		int x0= clamp(x-h, 0, width-1);
		int y0= clamp(y-h, 0, height-1);
		int x1= clamp(x+h, 0, width-1);
		int y1= clamp(y+h, 0, height-1);
		
		for (int i=x0; i<=x1; i++)
			for (int j=y0; j<=y1; j++)
				setPixel(i, j, level);
	}
	
	/**
	 * Fills a vertical band between y1 and y2, centered at column x, with the specified level
	 * @param x the x coordinate of the band's center
	 * @param y1 one end of the band
	 * @param y2 the other end of the band
	 * @param h half of the band width
	 * @param level the color level used to fill the area
	 */
	public void fillBox(int x, int y1, int y2, int h, int level) {
		
		// Only the band width is clamped, so y1 and y2 must already lie inside the grid.
		if (y1>y2) {
			int tmp= y1;
			y1= y2;
			y2= tmp;
		}
		
		int x0= clamp(x-h, 0, width-1);
		int x1= clamp(x+h, 0, width-1);

		for (int j=y1; j<=y2; j++)	
			for (int i=x0; i<=x1; i++) 
				setPixel(i, j, level);

	}
	
	
	public void fillColumnBand(int x1, int x2, int y, int h, int level) {
		
		// Only the band height is clamped, so x1 and x2 must already lie inside the grid.
		if (x1>x2) {
			int tmp= x1;
			x1= x2;
			x2= tmp;
		}
		
		int y0= clamp(y-h, 0, height-1);
		int y3= clamp(y+h, 0, height-1);
		
		for (int i=x1; i<=x2; i++)
			for (int j=y0; j<=y3; j++)
				setPixel(i, j, level);
	}
	
	
	/**
	 * Nothing is clamped or swapped, so x0 > x1 or y0 > y1 draws nothing.
	 */
	public void fillRect(int x0, int y0, int x1, int y1, int level) {
		
		for (int i=x0; i<=x1; i++)
			for (int j=y0; j<=y1; j++)
				setPixel(i, j, level);
	}
	
	
	/**
	 * Draws a line with half-thickness r, stepping one pixel along the longer axis from both ends
	 * toward the middle. Each step paints a run of 2r+1 pixels across it, clamped to the grid. The
	 * stepping coordinate itself is not clamped.
	 */
	public void drawLine(int x1, int y1, int x2, int y2, int r, int l) {
		
		// Starting at 0.5 makes the int cast round the cross coordinate to the nearest pixel for
		// non-negative values.
		double r0= 0.5;
		double r1= 0.5;
		
		// Stepping along the longer span keeps |m| at most 1, so consecutive runs touch. In this
		// branch x2-x1 is never zero.
		if (Math.abs(x2-x1)>Math.abs(y2-y1)) {
			
			if (x2<x1) {
				
				int temp= x1;
				x1= x2;
				x2= temp;
				temp= y1;
				y1= y2;
				y2= temp;
			}

			double m= (double)(y2-y1)/(double)(x2-x1);
			int xi= x1;
			int xf= x2;
			// The two cursors meet at the midpoint. For x1=0 and x2=4, half is 2, so xi covers
			// 0..2 and xf covers 4..2, and column 2 is painted twice.
			int half= (x1+x2)/2;
			
			while (xi<=half) {
	
				int y0= (int)(y1+r0);
				int yf= (int)(y2+r1);
				
				int gupy= clamp(y0-r, 0, height-1);
				int gdwy= clamp(y0+r, 0, height-1);

				for (int j=gupy; j<=gdwy; j++)
					setPixel(xi, j, l);

				gupy= clamp(yf-r, 0, height-1);
				gdwy= clamp(yf+r, 0, height-1);
				
				for (int j=gupy; j<=gdwy; j++)
					setPixel(xf, j, l);
				
				r0+= m;
				r1-= m;
				xi++;
				xf--;
			}
		} else {
			
			if (y2<y1) {

				int temp= x1;
				x1= x2;
				x2= temp;
				temp= y1;
				y1= y2;
				y2= temp;
			}

			// When both spans are zero, m is NaN. The loop then runs once with r0 and r1 still at
			// 0.5, painting a single run.
			double m= (double)(x2-x1)/(double)(y2-y1);

			int yi= y1;
			int yf= y2;
			int half= (y1+y2)/2;
			
			while (yi<=half) {
	
				int x0= (int)(x1+r0);
				int xf= (int)(x2+r1);
				
				int gupx= clamp(x0-r, 0, width-1);
				int gdwx= clamp(x0+r, 0, width-1);
				
				for (int i=gupx; i<=gdwx; i++)
					setPixel(i, yi, l);
				
				gupx= clamp(xf-r, 0, width-1);
				gdwx= clamp(xf+r, 0, width-1);
				
				for (int i=gupx; i<=gdwx; i++)
					setPixel(i, yf, l);
				
				r0+= m;
				r1-= m;
				yi++;
				yf--;
			}
		}
		
	}

}
