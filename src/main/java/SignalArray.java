/*
 * Wraps an int signal and provides smoothing filters plus the peak detection that builds on them.
 * findEdges scans forwards for rising runs and backwards for falling runs, and findRegions or
 * pairEdges join each rising edge with the next falling edge into an Interval whose peak lies in
 * the middle of the highest plateau. Each filter returns a new SignalArray, and the constructor
 * keeps the caller's array instead of copying it.
 */
import java.util.Arrays;
import java.util.LinkedList;

public class SignalArray {
    public int [] values;
    public int length;
  
    public SignalArray(int [] data) {
        values=data;
        length=data.length;
    }
 
    /**
     * Averages each sample with up to aperture neighbours on each side, shrinking the window at
     * the ends; integer division truncates. Example: values 1,2,6 with aperture 1 give 1,3,4.
     */
    public SignalArray movingAverage(int aperture) {
        int i,j;
        int end,sum;
        int [] result=new int [length];
        for (i=0; i<length; i++) {
            sum=0;
            j=i-aperture;
            if (j<0) 
                j=0;
            end=i+aperture;
            if (end>length-1)
                end=length-1;
            for (int k=j; k<=end; k++) 
                sum+=values[k];
            result[i]=sum/(end-j+1);
        }
        return new SignalArray(result);
    }  
    
    /**
     * Median over the same clamped window, found by selection-sorting a copy of the window into
     * array.
     */
    public SignalArray movingMedian(int aperture) {
        int i,j,k,l,t,n;
        int [] result=new int [length];
        int [] array=new int [length];
        for (l=0; l<length; l++) {
            j=l-aperture;
            if (j<0)
                j=0;
            n=l+aperture;
            if (n>length-1)
                n=length-1;
            for (k=j; k<=n; k++)
                array[k-j]=values[k];
            n-=j;
            n++;
            // Here n is the window length; for example, l=0 with aperture 2 gives the window 0..2
            // and n=3.
            for (i=0; i<n-1; i++) {
                int minValue=i;
                for (j=i+1; j<n; j++)
                    if (array[j]<array[minValue])
                        minValue=j;
                if (minValue!=i) {
                    t=array[i];
                    array[i]=array[minValue];
                    array[minValue]=t;
                }
            }
            // n=3 gives index 1, the true middle; an even window takes the lower middle, so n=4
            // gives round(2.0)-1=1.
            t=Math.round((float)n/2)-1;
            result[l]=array[t];
        }
        return new SignalArray(result);
    }
                  
    /**
     * Centres the kernel on each sample and divides by the sum of the weights that fall inside the
     * signal, so the ends are not pulled towards zero. Example: a kernel of length 3 has offset 1,
     * so at j=0 only kernel[1] and kernel[2] are used.
     */
    public SignalArray convolve(float [] kernel) {
        int [] result=new int [length];
        int offset=kernel.length/2;
        int index1,index2;
        float value,sum;
        for (int j=0; j<length; j++) {
            sum=0f;
            value=0f;
            index1=(j-offset>=0)?j-offset:0;
            index2=(j+offset<length)?j+offset:length-1;           
            for (int k=index1; k<=index2; k++) {
                value+=(float)values[k]*kernel[offset-j+k];
                sum+=kernel[offset-j+k];
            }
            result[j]=Math.round(value/sum);
        }
        return new SignalArray(result);
    }
    
    // edge type 1 is a rising edge found on the forward pass, 2 a falling edge found on the backward pass
    public Edge [] findEdges(int slopeThreshold, int magnitudeThreshold, boolean skipEqualValues) {
        LinkedList edgeList=new LinkedList();
        int delta,startIndex=0,slope=0;
        int mode=0;
        for (int pass=1; pass<=2; pass++) {
            mode=0;
            for (int j=0; j<length-1; j++) {
                // On pass 2 j counts from the end, so delta is the rise when stepping leftwards
                // and a falling edge in index order shows up as a rising run.
                delta=(pass==1)?values[j+1]-values[j]:values[length-1-j-1]-values[length-1-j];
                if (mode==0) {
                    // A run opens at the first step of at least slopeThreshold, and that step's
                    // delta starts the accumulated slope.
                    if (delta>=slopeThreshold) {
                        mode=1;
                        startIndex=j;
                        slope=delta;
                    }
                } else if (mode==1) {
                    // A run continues on non-negative steps, with zero steps ending it when
                    // skipEqualValues is set, and it is kept only if its total rise reaches
                    // magnitudeThreshold.
                    if (delta>=0 && !(skipEqualValues && delta==0)) {
                        slope+=delta;
                        // A run still open at the last step is closed here, because the loop ends
                        // without a step that breaks it.
                        if (j==length-2 && slope>=magnitudeThreshold) 
                            if (pass==1)
                                edgeList.add(new Edge(startIndex,j,slope,1));
                            else
                                edgeList.add(new Edge(length-1-j,length-1-startIndex,slope,2));
                    } else if (slope>=magnitudeThreshold) {
                        // Pass 2 indices are mapped back to index order, so each Edge has start <=
                        // end; for example, length 10 with startIndex 1 and j 4 gives an edge from
                        // 5 to 8.
                        if (pass==1)
                            edgeList.add(new Edge(startIndex,j,slope,1));
                        else 
                            edgeList.add(new Edge(length-1-j,length-1-startIndex,slope,2));
                        mode=0;
                    } else {
                        mode=0;
                    }
                }
            }
        }
        Edge [] table=new Edge [edgeList.size()];
        edgeList.toArray(table);
        // Sorting with Edge.comparator() puts the edges of both passes into one table that the
        // pairing loops read pair by pair.
        Arrays.sort(table,Edge.comparator());
        return table;
    }
    
    public static int indexOfMax(int [] values, int start, int end) {
        int i;
        int maxIndex=start;
        for (i=start; i<=end; i++) 
            if (values[i]>values[maxIndex])
                maxIndex=i;
        // middle of the plateau that starts at the first maximum
        int first=maxIndex;
        i=first;
        while (i<=end && values[i]==values[maxIndex])
            i++;
        // Example: values 1,5,5,5,2 over 0..4 give first=1, and i stops at 4, returning (3+1)/2=2.
        return (i-1+first)/2;
    }
    
    public int indexOfMaxIn(int start, int end) {
        return indexOfMax(values,start,end);
    }
    
    public Interval [] findRegions(int slopeThreshold, int magnitudeThreshold) {
        Edge [] table=findEdges(slopeThreshold,magnitudeThreshold,false);
        LinkedList regionList=new LinkedList();
        int maxIndex;
        // A rising edge directly followed by a falling edge forms a region if the two overlap or
        // the gap between them is at most the mean of their magnitudes; magnitudes 30 and 50 allow
        // a gap of 40.
        for (int i=0; i<table.length-1; i++) 
            if (table[i].type==1 && table[i+1].type==2 &&
                (table[i+1].start<=table[i].end || 
                table[i+1].start-table[i].end<=(table[i].magnitude+table[i+1].magnitude)/2)) {
                    Interval region=new Interval(table[i].start,table[i+1].end);
                    maxIndex=indexOfMaxIn(table[i].start,table[i+1].end);
                    region.peakIndex=maxIndex;
                    region.peakValue=values[maxIndex];
                    region.startMagnitude=table[i].magnitude;
                    region.endMagnitude=table[i+1].magnitude;
                    regionList.add(region);
                    // Advancing i past the falling edge stops it from starting another pair.
                    i++;
            }
        Interval [] regionTable=new Interval [regionList.size()];
        regionList.toArray(regionTable);
        return regionTable;
    }
    
    public Interval [] findRegionsFromSlope(int slopeThreshold, int magnitudeThreshold, 
        int maxDropWidth, boolean skipEqualValues) 
    {
        Edge [] edgeTable=findEdges(slopeThreshold,magnitudeThreshold,skipEqualValues);
        return pairEdges(edgeTable,maxDropWidth);
    }
    
    /**
     * Same pairing as findRegions, but with a fixed maximum gap instead of one derived from the
     * magnitudes.
     */
    public Interval [] pairEdges(Edge [] edgeTable, int maxGap) {
        LinkedList regionList=new LinkedList();
        int maxIndex;
        for (int i=0; i<edgeTable.length-1; i++) 
            if (edgeTable[i].type==1 && edgeTable[i+1].type==2 &&
                (edgeTable[i+1].start<=edgeTable[i].end ||
                edgeTable[i+1].start-edgeTable[i].end<=maxGap)) {
                    maxIndex=indexOfMaxIn(edgeTable[i].start,edgeTable[i+1].end);
                    Interval region=new Interval(edgeTable[i].start,edgeTable[i+1].end);
                    region.peakIndex=maxIndex;
                    region.peakValue=values[maxIndex];
                    region.startMagnitude=edgeTable[i].magnitude;
                    region.endMagnitude=edgeTable[i+1].magnitude;
                    regionList.add(region); 
                    i++;
            }
        Interval [] regionTable=new Interval [regionList.size()];
        regionList.toArray(regionTable);
        return regionTable;
    }
    
    /**
     * Unnormalised Gaussian weights centred on length/2; convolve divides by the weight sum, so
     * the scale does not matter there. Example: length 5 covers offsets 2 down to -2, and the
     * middle weight is 1.
     */
    public static float [] gaussianKernel(int length, float sigma) {
        float [] kernel=new float [length];
        int i;
        float d2=2f*sigma*sigma;
        int offset=length/2;
        for (i=0; i<length; i++) 
            kernel[i]=(float)Math.exp(-1*(offset-i)*(offset-i)/d2);
        return kernel;
    }
}
