/*
 * Turns one ridge in an image, traced by a SplineCurve running down the rows, into a 1-D intensity
 * profile and analyses it. extractProfile must run first, because every other method reads
 * profile, and it needs the curve's pieces fitted and its points ordered by increasing y.
 * detectPeaks fills peaks. Either computeEnvelope or rebuildFromPeaks then sets envelope and calls
 * computeSegments, which derives fittedProfile, boundary and, when keepSegments is set, segments.
 */
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Comparator;
import java.util.LinkedList;

public class RidgeProfile
{
	public static Comparator comparator() {
		return new ProfileStartComparator();
	}

	public SplineCurve curve;
	public int  radius;
	public BufferedImage profileImage;  // rectangular image containing ridge only
	public int[] profile;               // profile as signal
	public CurvePoint[] peaks;          // peak substructures
	public int[] fittedProfile;         // profile limited from above by the envelope lines
	public Point[] envelope;                 // sequence of moving line segments under the profile forming an envelope
	public Point[] boundary;                 // sequence of line segments defining the upper boundary of the profile
	public Point[][] segments;             // individual segments of the boundary
	public boolean keepSegments;         // if true, alloc and compute segments within computeSegments() for later use

	public void extractProfile(BufferedImage image,boolean lighterIsDarker)
	{
		profile = new int[curve.points[curve.points.length-1].y-curve.points[0].y+1];
		int halfWidth = radius/2;
		int i=0;
		// The width is odd and centred on the ridge: radius 7 gives halfWidth 3 and w 7, and
		// radius 8 gives halfWidth 4 and w 9.
		int w = (radius/2) * 2 + 1;  // width of ridge profile image
		int h = curve.points[curve.points.length-1].y-curve.points[0].y + 1;
		profileImage = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		int startY = curve.points[0].y;
		for(int s=0;s<curve.points.length-1;s++) {
			CubicPiece p = curve.pieces[s];
			// Each piece stops before the next point's row, which the next piece starts on. The
			// last piece also takes its own end row, so the final profile entry is filled.
			int stopY = s==curve.points.length-2
						? curve.points[s+1].y+1
						: curve.points[s+1].y;
			for(int y=curve.points[s].y;y<stopY;y++) {
				int x;
				// With more than two points each piece is measured from its own start row. A
				// two-point curve has one linear piece built on absolute coordinates, so it takes
				// y directly.
				if( curve.points.length > 2 )
					x = Math.round(p.evaluate(y-curve.points[s].y));
				else x = Math.round(p.evaluate(y));
				int start = x-halfWidth;
				int stop = x+halfWidth;

				int width = image.getWidth();
				// A window wholly off either side of the image records 0. A window partly off is
				// clamped to the image edge, so fewer pixels are averaged.
				if( (width-1 < start) && (width-1 < stop) || (start < 0) && (stop < 0) ) {
					// entire ridge outside of image
					profile[i] = 0;
					i++;
					continue;
				}
				if( start < 0 )
					start = 0;
				else if( start > (width-1) )
					start = width - 1;
				if( stop < 0 )
					stop = 0;
				else if( stop > (width-1) )
					stop = width - 1;

				int samples = stop-start+1;
				// These weights sum to 1, so the grey level stays within 0 to 255.
				float redMass   = (float)0.3;
				float greenMass = (float)0.59;
				float blueMass  = (float)0.11;
				int sum = 0;
				int signal;
				for(int xx=start;xx<=stop;xx++) {
					int pixel = image.getRGB(xx,y);
					signal =  Math.round( redMass   * ((pixel & 0x00FF0000) >> 16)
										 +greenMass * ((pixel & 0x0000FF00) >>  8)
										 +blueMass  * ((pixel & 0x000000FF)      )
										);
					profileImage.setRGB(xx-start,y-startY,pixel);
					sum += signal;
				}
				profile[i] = sum/samples;  // resulting profile is average signal across ridge
				if( lighterIsDarker )
					profile[i] = 255-profile[i];
				i++;
			}
		}

	}

	public void detectPeaks() {
		// Smooths the profile with a median and then an average. Each region that
		// findRegionsFromSlope returns becomes a CurvePoint spanning its start and end indices.
		SignalArray sa1 = new SignalArray(profile);
		SignalArray sa2 = sa1.movingMedian(2);
		SignalArray sa3 = sa2.movingAverage(1);
		Interval[] monotonicRegions = sa3.findRegionsFromSlope(1,5,10,true);
		peaks = new CurvePoint[monotonicRegions.length];
		for(int i=0;i<monotonicRegions.length;i++) {
			peaks[i] = new CurvePoint(this,monotonicRegions[i].start,monotonicRegions[i].end);
		}
	}

	public void computeEnvelope(int R)
	{
		// win holds the rounded heights of a half-disc of radius R: R = 2 gives [0, 2, 2, 2, 0].
		int[] win = new int[2*R+1];
		for(int i=-R;i<=R;i++) {
			win[i+R] = (int)Math.round(Math.sqrt(R*R-i*i));
		}
		int[] envelope = new int[profile.length];
		// -1 marks samples never touched; values from extractProfile are never negative, so the
		// mark cannot clash with real data.
		for(int i=0;i<envelope.length;i++) envelope[i] = -1;
		int shift;
		// For each position, the disc centred there starts R below zero and rises one unit at a
		// time until its rim reaches the profile. Every sample it touches at that height becomes
		// an envelope point. The loop always ends because the centre sample is always in range.
		for(int i=0;i<profile.length;i++) {
			shift = -R;
			boolean dodge = true;
			while( dodge == true ) {
				for(int j=i-R;j<=i+R;j++) {
					if( j < 0 || j > profile.length-1 ) continue;
					if( win[j-i+R] + shift >= profile[j] ) {
						envelope[j] = profile[j];
						dodge = false;
					}
				}
				shift++;
			}
		}
		LinkedList joints = new LinkedList();
		for(int i=0;i<envelope.length;i++) {
			if( envelope[i] == -1 ) continue;
			joints.add(new Point(i,envelope[i]));
		}
		// Untouched ends get a flat extension from the nearest envelope point, so the envelope
		// spans index 0 to the last index. joints is never empty, since each position touches at
		// least one sample.
		if( envelope[0] == -1 )
			joints.addFirst(new Point(0,((Point)joints.getFirst()).y));
		if( envelope[envelope.length-1] == -1 )
			joints.addLast(new Point(envelope.length-1,((Point)joints.getLast()).y));
		this.envelope = new Point[joints.size()];
		joints.toArray(this.envelope);
		computeSegments();
	}

	// computes the distinct segments forming the line that connects the envelope points.
	// it also computes, at each x, the smaller of the line and the signal.

	public void computeSegments()
	{
		// Consecutive envelope points need increasing x and must cover index 0 to the last,
		// because fit is only filled between them. Example: (0,10) and (4,30) give slope 5, offset
		// 10 and fit values 10, 15, 20, 25, 30.
		int[] fit = new int[profile.length];
		for(int e=0;e<envelope.length-1;e++)
		{
			int x1 = envelope[e].x;
			int y1 = envelope[e].y;
			int x2 = envelope[e+1].x;
			int y2 = envelope[e+1].y;
			float slope = (float)(y2-y1)/(float)(x2-x1);
			float offset = y1 - slope * x1;
			for(int x=x1;x<=x2;x++) {
				fit[x] = Math.round(slope * x + offset);
			}
		}
		fittedProfile = new int[profile.length];
		for(int i=0;i<profile.length;i++) {
			fittedProfile[i] = (fit[i] >= profile[i] ? profile[i] : fit[i]);
		}
		LinkedList boundSteps = new LinkedList();
		LinkedList segmentSteps = new LinkedList();
		Point[] inter = envelope;  // rename for easier indexing
		LinkedList tempSegments = new LinkedList();

		// inter[s].x + 1 never passes inter[s+1].x, and the inner loop stops before inter[s+1].x,
		// so every x + 1 lookup stays inside the arrays.
		for(int s=0;s<inter.length-1;s++)
		{
			// Boundary points trace fittedProfile. Each envelope point enters at the lower of its
			// own y and the signal, and each crossing adds the line's value where the line passes
			// below or back above the signal.
			if( inter[s].y < profile[inter[s].x] )
				boundSteps.add(inter[s]);
			else boundSteps.add(new Point(inter[s].x,profile[inter[s].x]));

			if( profile[inter[s].x] <= inter[s].y && fit[inter[s].x+1] < profile[inter[s].x+1] )
				boundSteps.add(new Point(inter[s].x+1,fit[inter[s].x+1]));
			if( inter[s].y < profile[inter[s].x] && profile[inter[s].x+1] <= fit[inter[s].x+1])
				boundSteps.add(new Point(inter[s].x,fit[inter[s].x]));

			// A segment opens where the line moves from below the signal to on or above it, and it
			// gathers envelope points on or above the signal. It closes at the first point where
			// the line drops back below the signal and is then stored as an array.
			if( inter[s].y >= profile[inter[s].x] )
				segmentSteps.add(inter[s]);
			if( fit[inter[s].x] < profile[inter[s].x] && profile[inter[s].x+1] <= fit[inter[s].x+1] )
				segmentSteps.add(inter[s]);

			// next portion of a segment is made up of the diff between where fit[] < sig[]
			// and fit[] is somewhere buried in the signal

			if( profile[inter[s].x] <= fit[inter[s].x] && fit[inter[s].x+1] < profile[inter[s].x+1] )
			{
				// complete segment found
				segmentSteps.add(new Point(inter[s].x+1,fit[inter[s].x+1]));
				Point[] segpoints = new Point[segmentSteps.size()];
				segmentSteps.toArray(segpoints);
				tempSegments.add(segpoints);
				segmentSteps.clear();
			}

			for(int x=inter[s].x+1;x<inter[s+1].x;x++)
			{
				if( fit[x] >= profile[x] )
					boundSteps.add(new Point(x,profile[x]));
				if( profile[x] <= fit[x] && fit[x+1] < profile[x+1] )
					boundSteps.add(new Point(x+1,fit[x+1]));
				if( fit[x] < profile[x] && profile[x+1] <= fit[x+1] )
					boundSteps.add(new Point(x,fit[x]));

				if( profile[x] <= fit[x] && fit[x+1] < profile[x+1] )
				{
					// complete segment found
					segmentSteps.add(new Point(x+1,fit[x+1]));
					Point[] segpoints = new Point[segmentSteps.size()];
					segmentSteps.toArray(segpoints);
					tempSegments.add(segpoints);
					segmentSteps.clear();
				}

				if( fit[x] < profile[x] && profile[x+1] <= fit[x+1] )
					segmentSteps.add(new Point(x,fit[x]));
			}
		}
		// The last envelope point gets the same treatment as the others, and any segment still
		// open is flushed.
		if( inter[inter.length-1].y < profile[inter[inter.length-1].x] )
			boundSteps.add(inter[inter.length-1]);
		else boundSteps.add(new Point(inter[inter.length-1].x,profile[inter[inter.length-1].x]));
		if( inter[inter.length-1].y >= profile[inter[inter.length-1].x] )
			segmentSteps.add(inter[inter.length-1]);

		if( segmentSteps.size() > 0 )
		{
			Point[] segpoints = new Point[segmentSteps.size()];
			segmentSteps.toArray(segpoints);
			tempSegments.add(segpoints);
			segmentSteps.clear();
		}

		boundary = new Point[boundSteps.size()];

		boundSteps.toArray(boundary); // computed begin to end

		if( this.keepSegments == true )
		{
			segments = new Point[tempSegments.size()][];
			tempSegments.toArray(segments);
		}
	}

	public void rebuildFromPeaks()
	{
		LinkedList joints = new LinkedList();
		if( peaks == null || peaks.length == 0 ) return;
		// The envelope gets a flat lead-in from index 0 at the first peak's start value, then each
		// peak's start and end on the profile, then a flat run to the last index. computeSegments
		// joins these points in order, so the peaks are expected in ascending order without
		// overlap.
		if( peaks[0].start != 0 )
			joints.add(new Point(0,profile[peaks[0].start]));
		for(int p=0;p<peaks.length;p++)
		{
			joints.add(new Point(peaks[p].start,profile[peaks[p].start]));
			joints.add(new Point(peaks[p].end,profile[peaks[p].end]));
		}
		if( peaks[peaks.length-1].end != profile.length-1 )
			joints.add(new Point(profile.length-1,profile[peaks[peaks.length-1].end]));
		envelope = new Point[joints.size()];
		joints.toArray(envelope);
		computeSegments();
	}
}
