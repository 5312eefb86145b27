import java.awt.Point;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Turns an image into candidate segment regions (detectSegments), then into one divider line per
 * column of segments (computeDividers).
 */
public class LineSegments
{
    /**  Groups individual regions into lists of x-adjacent segments.
     *   Then it sorts these groups.                                 */
    public static SegmentGroup[] groupIntoRuns(Region[] regions)
    {
        // Each region ends up in exactly one group: a region leaves toGroup as soon as it is
        // placed, and nextSegment only searches toGroup. Empty input gives an empty array.
        LinkedList toGroup = new LinkedList();
        LinkedList groups = new LinkedList();
        // Sorts the caller's array in place. removeFirst below then seeds each chain with the
        // earliest remaining region in meanY order.
        Arrays.sort(regions, Region.meanYComparator());
        for (Region r: regions)
            toGroup.add(r);
        
        while (toGroup.size() > 0)
        {
            Region start = (Region)toGroup.removeFirst();
            LinkedList curGroup = new LinkedList();
            groups.add(curGroup);
            curGroup.add(start);
            for (Region r = nextSegment(start, toGroup);
                 r != null; 
                 r = nextSegment(r, toGroup))
            {
                // Removing the region before the next search keeps it from joining a second chain.
                toGroup.remove(r);
                curGroup.add(r);
            }
        }
        
        SegmentGroup[] result = new SegmentGroup[groups.size()];
        int index = 0;
        for (LinkedList group: (LinkedList<LinkedList>)groups)
        {
            // Every group here holds at least one region, which the SegmentGroup list constructor
            // needs because it divides by the list size.
            result[index] = new SegmentGroup(group);
            index++;
        }
        // The neighbour scans in computeDividers stop at the first group that doesn't reach the
        // current one, so they depend on the order this comparator gives.
        Arrays.sort(result, SegmentGroup.comparator());
        return result;
    }
    
    private static Region nextSegment(Region current, LinkedList others)
    {
        // Returns the region that continues the chain below current, or null. A candidate needs a
        // larger meanY, and more than 40% of its own x-extent must lie within current's. For
        // example, current 10..20 and candidate 15..30 share 5 of the candidate's 15 pixels
        // (0.33), so the candidate is rejected.
        float overlapThreshold = 0.40f;
        
        LinkedList candidates = new LinkedList();
        for (Region r: (LinkedList<Region>)others)
        {
            if ((r.meanY > current.meanY) && (overlapFraction(
                   current.topLeft.x, current.bottomRight.x, 
                   r.topLeft.x, r.bottomRight.x) > overlapThreshold))
            {
                candidates.add(r);
            }
        }
        
        Region[] cands = new Region[candidates.size()];
        candidates.toArray(cands);
        Arrays.sort(cands, Region.meanYComparator());
        if (cands.length <= 0) return null;
        if (cands.length == 1) return cands[0];
        
        // Candidates are walked in meanY order, and one is dropped if its x-range overlaps any
        // candidate already kept. The first candidate is therefore always kept, and of several
        // stacked candidates only the earliest in meanY order survives.
        LinkedList nonOverlapping = new LinkedList();
        for (Region cand: cands)
        {
            boolean isOverlapping = false;
            for (int i = 0; (i < nonOverlapping.size()) && !isOverlapping; i++)
            {
                Region r = (Region)nonOverlapping.get(i);
                int overlapCode = classifyInterval(cand.topLeft.x, cand.bottomRight.x, 
                                                   r.topLeft.x, r.bottomRight.x);
                if (overlapCode != 0)
                {
                    isOverlapping = true;
                }
            }
            if (!isOverlapping)
                nonOverlapping.add(cand);
        }
        
        if (nonOverlapping.size() <= 0) return null;
        if (nonOverlapping.size() == 1) return (Region)nonOverlapping.getFirst();
        
        Region[] potentialNext = new Region[nonOverlapping.size()];
        nonOverlapping.toArray(potentialNext);
        float[] os = new float[potentialNext.length];
        for (int i = 0; i < potentialNext.length; i++)
            os[i] = overlapFraction(current.topLeft.x, current.bottomRight.x,
                                    potentialNext[i].topLeft.x, potentialNext[i].bottomRight.x);
        
        // The comparison is strict, so on a tie the earliest candidate in meanY order wins.
        int mostOverlap = 0;
        for (int i = 0; i < os.length; i++)
        {
            if (os[i] > os[mostOverlap])
                mostOverlap = i;
        }
        
        return potentialNext[mostOverlap];
    }
    
    /** Returns one of these constants, depending on what type of overlap the intervals have:
     *    0: None
     *    1: q's end lies strictly inside p
     *    2: q's start lies strictly inside p
     *    3: p is wholly enclosed by q
     *    4: p wholly encloses q                                              */
    private static int classifyInterval(int pStart, int pEnd, int qStart, int qEnd)
    {
        // Containment is tested first, so codes 1 and 2 cover only partial overlaps, and equal
        // intervals give 3. The other comparisons are strict, so intervals sharing only an
        // endpoint, such as 0..10 and 10..20, give 0.
        if ((qStart <= pStart) && (pEnd <= qEnd))
            return 3;
        else if ((pStart <= qStart) && (qEnd <= pEnd))
            return 4;
        else if ((pStart < qEnd) && (qEnd < pEnd))
            return 1;
        else if ((pStart < qStart) && (qStart < pEnd))
            return 2;
        else return 0;
    }
    
    /** Given two intervals, returns a measure of how much they overlap:
     *    - Interval p: (pStart pEnd)
     *    - Interval q: (qStart qEnd)
     *    - Reported fraction: 1 if one interval encloses the other, otherwise
     *      (the length of the intersection of p and q) / (the length of q) */
    private static float overlapFraction(int pStart, int pEnd, int qStart, int qEnd)
    {
        // The fraction is asymmetric: it is measured against q's length. Codes 1 and 2 are partial
        // overlaps, so q always has a non-zero length there.
        int code = classifyInterval(pStart, pEnd, qStart, qEnd);
        switch(code)
        {
            case 3:
            case 4:
                return 1.0f;
            case 1:
                // For example, p 10..20 and q 5..15 intersect over 15-10 = 5, and divided by q's
                // length of 10 this gives 0.5.
                return (float)(qEnd - pStart) / (float)(qEnd - qStart);
            case 2:
                return (float)(pEnd - qStart) / (float)(qEnd - qStart);
            default: return 0.0f;
        }
    }
    
    /** Similar to overlapFraction, but returns a symmetric relative measure
     *  of overlap.                                                               */
    private static float overlapScore(int pStart, int pEnd, int qStart, int qEnd)
    {
        // In every case this is the intersection length over the length of the span covering both
        // intervals, so swapping p and q gives the same value. For example, p 0..10 and q 5..20
        // give 5/20 = 0.25.
        int code = classifyInterval(pStart, pEnd, qStart, qEnd);
        switch(code)
        {
            case 3: return (float)(pEnd - pStart) / (float)(qEnd - qStart);
            case 4: return (float)(qEnd - qStart) / (float)(pEnd - pStart);
            case 1: return (float)(qEnd - pStart) / (float)(pEnd - qStart);
            case 2: return (float)(pEnd - qStart) / (float)(qEnd - pStart);
            default: return 0.0f;
        }
    }
    
    /** Given a series of points, finds the best-fit line.
     *  Returns a Point array indicating the endpoints of the line-segment
     *  that was fit through the original set of points.
     * 
     *  Uses least-squares linear regression of x on y.  */
    private static Point[] fitLine(Point[] points, int yStart, int yEnd)
    {
        // Regressing x on y keeps the slope finite for vertical lines, where y on x would not.
        int n = points.length;
        int sumY = 0;
        for (int i = 0; i < n; i++)
            sumY += points[i].y;
        int sumYY = 0;
        for (int i = 0; i < n; i++)
            sumYY += points[i].y * points[i].y;
        int sumX = 0;
        for (int i = 0; i < n; i++)
            sumX += points[i].x;
        int sumXY = 0;
        for (int i = 0; i < n; i++)
            sumXY += points[i].y * points[i].x;
        // b is the covariance of x and y over the variance of y. The y values come from chain
        // segments with strictly increasing meanY, so this denominator is non-zero for the calls
        // made here.
        float b = ((float) sumXY - ((float) sumY / (float) n) * (float) sumX) /
                  ((float) sumYY - ((float) sumY / (float) n) * (float) sumY);
        float a = ((float) sumX - b * sumY) / n;
        Point[] result = new Point[2];
        result[0] = new Point(); result[1] = new Point();
        result[0].y = yStart;   result[0].x = Math.round(a + b * (float)yStart);
        result[1].y = yEnd;     result[1].x = Math.round(a + b * (float)yEnd);
        return result;
    }
    
    /** Attempts to compute the best regular pattern of dividers using 
     *  criteria about the pattern of input regions.                          */
    public static PointBuffer[] computeDividers(Region[] regions,
           int width, int height, boolean calibrate)
          
    {
        // regions must be non-empty, since regions[0] is read when calibrate is set. The result
        // holds one PointBuffer per divider, each spanning sY to eY.
        SegmentGroup[] groups = groupIntoRuns(regions);
        
        // Filter out overlapping groups
        LinkedList kept = new LinkedList();
        for (int i = 0; i < groups.length; i++)
        {
            // A group is dropped when an overlapping neighbour scores above 0.2 and has strictly
            // more segments. With equal counts both groups stay. The group with the most segments
            // overall is never dropped, so kept is non-empty.
            boolean keepGroup = true;
            for (int j = i+1; (j < groups.length) && (groups[i].end >= groups[j].start); j++)
            {
                if ((overlapScore(groups[i].start, groups[i].end,
                                  groups[j].start, groups[j].end) > 0.2f) &&
                    (groups[i].segments.size() < groups[j].segments.size()))
                {
                    keepGroup = false;
                    break;
                }
            }
            for (int j = i-1; (j >= 0) && (groups[j].end >= groups[i].start); j--)
            {
                if ((overlapScore(groups[i].start, groups[i].end,
                                  groups[j].start, groups[j].end) > 0.2f) &&
                    (groups[i].segments.size() < groups[j].segments.size()))
                {
                    keepGroup = false;
                    break;
                }
            }
            if (keepGroup) kept.add(groups[i]);
        }
        
        groups = new SegmentGroup[kept.size()];
        kept.toArray(groups);
        
        // Compute the mean width among regions.
        int totalwidth = 0;
        for (int i = 0; i < regions.length; i++)
            totalwidth += regions[i].width;
        // The mean region width, rounded, serves both as the spacing unit and as the width passed
        // with every divider.
        int segmentwidth = Math.round((float)totalwidth / (float)regions.length);

        // Find a representative y-length to use
        int sY, eY;
        if (calibrate)
        {
            sY = regions[0].topLeft.y; eY = regions[0].bottomRight.y;
            for (int i = 0; i < regions.length; i++)
            {
                if (regions[i].topLeft.y < sY)
                {
                    sY = regions[i].topLeft.y;
                }
                if (regions[i].bottomRight.y > eY)
                {
                    eY = regions[i].bottomRight.y;
                }
            }
            // The span is widened to cover at least 10..height-11. For height 100 it reaches at
            // least from 10 to 89, even when every region sits mid-image.
            if (sY > 10) sY = 10; 

            if (eY < height-11) eY = height-11;
        }
        else
        {
            sY = 0; eY = height-1;
        }

        // Now, we look both for regions which we might have missed, and for
        // additional dividers to head off to the left and right.
        int meanSpace = 0; int spaceSamps = 0;
        for (int i = 0; i < groups.length-1; i++)
        {
            // Only gaps narrower than one segment count toward the spacing estimate; wider gaps
            // are filled with dividers below. For example, with segmentwidth 20, a group ending at
            // 50 and the next starting at 58 give a gap of 9.
            if (groups[i+1].start-groups[i].end+1 < segmentwidth)
            {
                meanSpace += groups[i+1].start-groups[i].end+1;
                spaceSamps++;
            }
        }
        // This needs at least two groups. With a single group, or with only wide gaps, no dividers
        // are synthesized and groups stays as filtered.
        if (spaceSamps > 0)
        {
            // Now we have an estimate of the typical whitespace between symbols,
            // and the typical symbol width.  We can use this info to generate new
            // dividers.
            meanSpace = meanSpace / spaceSamps;
            kept.clear();
            
            // First, add dividers to the left.
            int num = (groups[0].start)/(segmentwidth + meanSpace);
            // Example with the first group starting at 100, segmentwidth 20 and meanSpace 8: num =
            // 100/28 = 3 dividers, centred at 82, 54 and 26, i.e. 72..92, 44..64 and 16..36. They
            // are added nearest first, so kept lists them in decreasing x.
            int relPos = groups[0].start - meanSpace - (segmentwidth/2);
            for (int i = 0; i < num; i++)
            {
                kept.add(new SegmentGroup(relPos - (segmentwidth/2), relPos + (segmentwidth/2)));
                relPos -= segmentwidth + meanSpace;
            }
            
            // Next, fill in the interior
            for (int i = 0; i < groups.length-1; i++)
            {
                kept.add(groups[i]);
                // With the same numbers, a group ending at 50 and the next starting at 108 leave a
                // gap of 59. That is room for 59/28 = 2 dividers, at 58..78 and 86..106.
                int holeNum = (groups[i+1].start-groups[i].end+1)/(segmentwidth+meanSpace);
                relPos = groups[i].end + meanSpace + (segmentwidth/2);
                for (int j = 0; j < holeNum; j++)
                {
                    kept.add(new SegmentGroup(relPos - (segmentwidth/2), relPos + (segmentwidth/2)));
                    relPos += segmentwidth + meanSpace;
                }
            }
            kept.add(groups[groups.length-1]);
            
            // Last, add dividers to the right.
            num = (width-1-groups[groups.length-1].end)/(segmentwidth + meanSpace);
            // Same stepping to the right, bounded by column width-1.
            relPos = groups[groups.length-1].end + meanSpace + (segmentwidth/2);
            for (int i = 0; i < num; i++)
            {
                kept.add(new SegmentGroup(relPos - (segmentwidth/2), relPos + (segmentwidth/2)));
                relPos += segmentwidth + meanSpace;
            }
            groups = new SegmentGroup[kept.size()];
            kept.toArray(groups);
        }
        
        // Every group from groupIntoRuns has at least one segment, so each group falls into
        // exactly one of the null, 1, 2 or more-than-2 cases below.
        PointBuffer[] result = new PointBuffer[groups.length];
    results: for (int i = 0; i < groups.length; i++)
        {
            if (groups[i].segments == null)
            {
                // If there is no pattern-of-region info for this group, we can calculate
                // what we expect.
                Point[] curLine = new Point[2];
                curLine[0] = new Point((groups[i].start + groups[i].end)/2, sY);
                curLine[1] = new Point((groups[i].start + groups[i].end)/2, eY);
                result[i] = new PointBuffer(curLine, segmentwidth);
                continue results;
            }
            if (groups[i].segments.size() == 1)
            {
                Point[] curLine = new Point[2];
                Region r = (Region)groups[i].segments.getFirst();
                curLine[0] = new Point((r.bottomRight.x + r.topLeft.x)/2, sY);
                curLine[1] = new Point((r.bottomRight.x + r.topLeft.x)/2, eY);
                result[i] = new PointBuffer(curLine, segmentwidth);
            }
            if (groups[i].segments.size() == 2)
            {
                Point[] curLine = new Point[2];
                Region r = (Region)groups[i].segments.getFirst();
                Region q = (Region)groups[i].segments.getLast();
                // Averages the two segment centres; integer division truncates at each step.
                int midX = (((r.bottomRight.x + r.topLeft.x)/2) + ((q.bottomRight.x + q.topLeft.x)/2)) / 2;
                curLine[0] = new Point(midX, sY);
                curLine[1] = new Point(midX, eY);
                result[i] = new PointBuffer(curLine, segmentwidth);
            }
            if (groups[i].segments.size() > 2)
            {
                // Fit a line through the midpoints of the group's segments.
                Point[] curLine = new Point[groups[i].segments.size()];
                int[] xVals = new int[groups[i].segments.size()];
                int[] yVals = new int[groups[i].segments.size()];
                int index = 0;
                for (Region r: (LinkedList<Region>)groups[i].segments)
                {
                    xVals[index] = (r.bottomRight.x + r.topLeft.x)/2;
                    yVals[index] = r.meanY;
                    index++;
                }
                for (int p = 0; p < xVals.length; p++)
                    curLine[p] = new Point(xVals[p], yVals[p]);
                result[i] = new PointBuffer(fitLine(curLine, sY, eY), segmentwidth);
                result[i].width = segmentwidth;
            }
        }
        return result;
    }

    /** Sums the pixel values of each column of the image into a 1D histogram,
     *  scaled so that the largest column sum equals range. */
    private static SignalArray projectHistogram(PixelGrid2 image, int range)
    {
        // If every column sums to zero, k is infinite, 0*k is NaN and Math.round gives 0, so the
        // histogram stays all zero.
        int maxP = 0;
        int[] p = new int[image.width];
        for (int x = 0; x < image.width; x++)
        {
            int sum = 0;
            for (int y = 0; y < image.height; y++)
            {
                sum += image.getPixel(x, y);
            }
            p[x] = sum;
            maxP = (sum > maxP) ? sum : maxP;
        }
        
        float k = (float)range / (float)maxP;
        for (int i = 0; i < image.width; i++)
            p[i] = Math.round(p[i] * k);
        
        return new SignalArray(p);
    }
    
    /** Finds candidate segment regions in the image.  */
    public static Region[] detectSegments(PixelGrid2 input)
    {
        PixelGrid2 image = input;
        // Region growing below uses this blurred image. The later median filter and opening
        // replace image only for the edge histogram, so this order matters.
        image = image.convolve(FloatMatrix.gaussianKernel(2, 1.5f));
        
        PointListMap m = new PointListMap();
        
        // First, we look for peaks in each column.  These will
        // hopefully correspond to vertical portions of segment
        // peaks, the very tops and bottoms, and random noise.
        int tempSig[] = new int[image.height];
        Interval[][] peaks = new Interval[image.width][];
        for (int x = 0; x < image.width; x++)
        {
            for (int y = 0; y < image.height; y++)
                tempSig[y] = image.getPixel(x, y);
            SignalArray sig = new SignalArray(tempSig);
            peaks[x] = sig.findRegionsFromSlope(2, 10, 30, false);
            for (Interval p: peaks[x])
                m.addToList(new Point(x, p.peakIndex), p);
        }
        
        // Next, we have a look at all these distinct peaks, and grow regions:
        HashMap regions = RegionGrower.growRegions(image, trackPeaks(peaks));
        
        // Now, we want to convert these sets of points to line segments!
        // First, feed in the regions:
        PixelGrid2 dIn = new PixelGrid2(image.width, image.height);
        PixelGrid2 dOut = new PixelGrid2(image.width, image.height);
        for (Object r: regions.values())
        {
            for (Point p: (LinkedList<Point>)r)
            {
                // The grown regions are flattened into a single mask, so the labelling that
                // follows, not the grower's map keys, decides the final components.
                dIn.setPixel(p.x, p.y, 255);
            }
        }

        // Then label them.
        ComponentLabeler.labelComponents(dIn, dOut);
        HashMap components = ComponentLabeler.collectRegions(dOut);
        
        // Now look at the pattern of edges in the entire image.
        StructuringElement se = new StructuringElement(3, 3,
                StructuringElement.SQUARE3);
        image = image.medianFilter(3);
        image = Morphology.open(image, se, 1);
        // Column sums are scaled so the largest becomes 500, which gives the edge search the same
        // scale whatever the image size.
        SignalArray hist = projectHistogram(image, 500);
        hist = hist.movingMedian(1);
        hist = hist.movingAverage(1);
        Edge[] edges = hist.findEdges(2, 15, false);
        
        // Estimate the typical x-dimension of a segment, and keep only
        // components whose width is close to it.
        int[] gaps = measureGaps(edges);
        float totalW = 0.0f, totalG = 0.0f;
        LinkedList salvageable = new LinkedList();
        LinkedList keep = new LinkedList();
        if (gaps.length > 0)
        {
            // Sorting first makes each kernel weight apply to a rank of gap length rather than to
            // a position in the image.
            Arrays.sort(gaps);
            float[] mean = SignalArray.gaussianKernel(gaps.length, 1.5f);
            for (int i = 0; i < gaps.length; i++)
            {
                totalW += ((float)gaps[i] * mean[i]);
                totalG += mean[i];
            }
            float w = totalW / totalG;
            // For example, w 20 keeps widths 12 to 22; the fallback branch below allows up to 26.
            int minW = Math.round(w * 0.60f);
            int maxW = Math.round(w * 1.10f);

            for (Object comp: components.values())
            {
                Region c = (Region)comp;
                // Bounds must be computed before width is read.
                c.computeBounds();
                if ((minW <= c.width) && (c.width <= maxW))
                {
                    // Then this component has an x-length which is
                    // similar to most others in the set.  
                    keep.add(comp);
                }
                else
                {
                    salvageable.add(comp);
                }
            }
        }
        else
        {
            int[] widths = new int[components.values().size()];
            int index = 0;
            for (Object comp: components.values())
            {
                Region c = (Region)comp;
                // computeBounds is called only in this first pass; the second pass relies on it
                // having set width.
                c.computeBounds();
                widths[index] = c.width;
                index++;
            }
            Arrays.sort(widths);
            float[] mean = SignalArray.gaussianKernel(widths.length, 1.0f);
            for (int i = 0; i < widths.length; i++)
            {
                totalW += ((float)widths[i] * mean[i]);
                totalG += mean[i];
            }
            float w = totalW / totalG;
            int minW = Math.round(w * 0.60f);
            int maxW = Math.round(w * 1.3f);
            for (Object comp: components.values())
            {
                Region c = (Region)comp;
                if ((minW <= c.width) && (c.width <= maxW))
                {
                    keep.add(comp);
                }
                else
                {
                    salvageable.add(comp);
                }
            }
        }
        
        Region[] result = new Region[keep.size()];
        keep.toArray(result);
        return result;
    }
    
    /** Each interval is described in terms of its "peak point" -
     *  the maximal pixel of the signal.
     * 
     *  This method extracts local groups of peaks out of the set
     *  of all possible peaks.                                     */
    public static LinkedList trackPeaks(Interval[][] peaks)
    {
        // tracked marks intervals already placed in a chain, so such a peak never starts a chain
        // of its own.
        boolean[][] tracked = new boolean[peaks.length][];
        for (int i = 0; i < peaks.length; i++)
        {
            tracked[i] = new boolean[peaks[i].length];
            Arrays.fill(tracked[i], false);
        }
        LinkedList allRegions = new LinkedList();
        // curRegion is reused across chains. Only Seeds built from it are stored, so clearing it
        // leaves earlier results untouched.
        LinkedList curRegion = new LinkedList();
        for (int i = 0; i < peaks.length; i++)
            for (int j = 0; j < peaks[i].length; j++)
            {
                if (tracked[i][j]) continue;
                
                curRegion.clear();
                curRegion.add(peaks[i][j]);
                tracked[i][j] = true;
                
                // Now, try and find the linear path starting with
                // the first peak.
                for (int x = i + 1; x < peaks.length; x++)
                {
                    // Each step moves one column to the right and takes the column-x peak that
                    // lies inside last's start..end and is nearest to last's peak; ties keep the
                    // first one found. The chain ends at the first column with no such peak.
                    Interval last = (Interval)curRegion.getLast();
                    
                    // Find the closest region to it.
                    Interval closest = null;
                    int index = 0;
                    for (int n = 0; n < peaks[x].length; n++)
                    {
                        if ((last.start <= peaks[x][n].peakIndex)
                            && (peaks[x][n].peakIndex <= last.end))
                        {
                            // The peak lies within the last interval; keep
                            // it if it is closer to the last peak than the
                            // previous candidate.
                            if (closest == null)
                            {
                                closest = peaks[x][n];
                                index = n;
                            }
                            else if (Math.abs(last.peakIndex - peaks[x][n].peakIndex) < 
                                     Math.abs(last.peakIndex - closest.peakIndex))
                            {
                                closest = peaks[x][n];
                                index = n;
                            }
                        }
                    }
                    
                    if (closest == null)
                        break;
                    
                    // Otherwise, we can go onto the next column over.
                    curRegion.addLast(closest);
                    tracked[x][index] = true;
                }
                
                // Make sure the result isn't too tiny.
                if (curRegion.size() <= 3)
                    continue;
                
                // See if this region contains more than one line.
                Interval[] toAnalyze = new Interval[curRegion.size()];
                // Chains of three or fewer peaks are skipped, so at least four intervals reach
                // this point.
                curRegion.toArray(toAnalyze);
                
                // Invert the peak values so that dips between lines become peaks:
                int[] peakVals = new int[toAnalyze.length];
                int[] invPeakVals = new int[toAnalyze.length];
                for (int index = 0; index < toAnalyze.length; index++)
                {
                    peakVals[index] = toAnalyze[index].peakValue;
                    // Subtracting from 255 turns dips in peak strength along the chain into peaks
                    // for the slope search.
                    invPeakVals[index] = 255 - toAnalyze[index].peakValue;
                }
                SignalArray toSearch = new SignalArray(invPeakVals);
                
                Interval[] dividingSlopes = toSearch.findRegionsFromSlope(2, 20, 30, false);
                
                // The last pass runs up to the end of the region.
                int last = 0;
                // There is one pass per dividing slope plus a final pass up to the chain's end,
                // giving one Seed per piece. Consecutive pieces share their boundary index, since
                // last takes bounding rather than bounding+1.
                for (int z = 0; z < dividingSlopes.length + 1; z++)
                {
                    int bounding = (z == dividingSlopes.length) ? peakVals.length - 1
                                                                : dividingSlopes[z].peakIndex;                    
                    
                    // Use the max on the original, non-inverted
                    // peak values, as Cartesian points here.
                    int maxIndex = SignalArray.indexOfMax(peakVals, last, bounding);
                    Point p = new Point();
                    // Chain element k lies in column i + k, because the chain takes exactly one
                    // peak per consecutive column starting at column i.
                    p.x = i + maxIndex;
                    p.y = toAnalyze[maxIndex].peakIndex;
                    
                    // The width is a weighted mean of the average and minimum
                    // magnitudes of each interval; average the largest
                    // (up to 10) of these values.
                    int[] ws = new int[bounding - last + 1];
                    for (int k = last; k <= bounding; k++)
                        ws[k - last] = Math.round(
                            0.25f * Math.min(toAnalyze[k].startMagnitude, toAnalyze[k].endMagnitude) +
                            0.25f * (toAnalyze[k].startMagnitude + toAnalyze[k].endMagnitude)/2.0f);
                    Arrays.sort(ws);
                    int playSpace = (ws.length >= 10) ? 10 : ws.length;
                    int w = 0;
                    // Averages the playSpace largest values, at most 10; integer division
                    // truncates.
                    for (int k = (ws.length-1); k >= ws.length-playSpace; k--)
                        w += ws[k];
                    w = w / playSpace;
                    allRegions.add(new Seed(p, w));
                    last = bounding;
                }
            }
        return allRegions;
    }
    
    /** Given a set of edges (rising/falling), returns a list of the
     *  lengths of the gaps therein.                                  */
    private static int[] measureGaps(Edge[] edges)
    {
        // stack holds unmatched rising edges in input order. A new rising edge discards stacked
        // rises whose magnitude is not greater than its own.
        LinkedList stack = new LinkedList();
        LinkedList findable = new LinkedList();
        LinkedList results = new LinkedList();
        for (int i = 0; i < edges.length; i++)
        {
            if (edges[i].type == 1)
            {
                // Rising edge: keep only the stacked edges with a larger
                // magnitude, then push this one.
                findable.clear();
                for (Edge e: (LinkedList<Edge>)stack)
                    if (e.magnitude > edges[i].magnitude)
                        findable.add(e);
                findable.add(edges[i]);
                stack.clear();
                stack.addAll(findable);
            }
            else
                if (edges[i].type == 2)
                {
                    // Falling edge: look for a corresponding rise.
                    findable.clear();
                    while (stack.size() > 0)
                    {
                        Edge e = (Edge)stack.removeLast();
                        
                        int peak = (e.magnitude > edges[i].magnitude) ? e.magnitude
                                                                    : edges[i].magnitude;
                        // A rise matches when the two magnitudes differ by less than 40% of the
                        // larger one. For a rise at 100 and a fall at 80 the limit is 40 and the
                        // difference is 20, so they match.
                        if (Math.abs(e.magnitude - edges[i].magnitude) < Math.round(0.4f * peak))
                        {
                            // We've found a match!
                            results.add(edges[i].end - e.start + 1);
                            findable.clear();
                            break;
                        }
                        else
                        {
                            // No match; keep the rising edge on the stack
                            // if it lies beyond this falling edge.
                            if (peak == e.magnitude) 
                                findable.addFirst(e);
                        }
                    }
                    // After a match findable is empty, so the stack is cleared completely,
                    // including rises not yet popped. Without a match only popped rises at or
                    // beyond the fall's magnitude remain, in their original order because addFirst
                    // undoes the popping order.
                    stack.clear();
                    stack.addAll(findable);
                }
        }
        int[] r = new int[results.size()];
        int index = 0;
        for (Integer i: (LinkedList<Integer>)results)
        {
            r[index] = i;
            index++;
        }
        return r;
    }
}
