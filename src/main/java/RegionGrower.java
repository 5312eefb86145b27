/*
 * Grows one region for each seed by a breadth-first flood fill over the four direct neighbours,
 * and returns a map from each Seed to its list of Points.
 */
import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class RegionGrower {
    public static HashMap growRegions(PixelGrid2 grid, LinkedList seedList) {
        PixelGrid2 regionRaster=new PixelGrid2(grid.width,grid.height);
        LinkedList pixels=new LinkedList();
        int i=0,seedValue;
        HashMap regions=new HashMap();
        Point pixel;
        for (Iterator it=seedList.iterator(); it.hasNext();) {
            Seed seed=(Seed)it.next();
            i++;
            seedValue=grid.getPixel(seed.point.x,seed.point.y);
            pixels.add(seed.point);
            LinkedList region=new LinkedList();
            while (pixels.size()>0) {
                pixel=(Point)pixels.removeFirst();
                // regionRaster stores the 1-based seed number i for each pixel visited for that
                // seed, so one raster serves every seed without clearing; a pixel reached by an
                // earlier seed is visited again and can join several regions.
                if (regionRaster.getPixel(pixel.x,pixel.y)!=i) {
                    regionRaster.setPixel(pixel.x,pixel.y,i);
                    // A pixel joins only if it is no brighter than the seed pixel and at most
                    // tolerance below it; for example, seed value 100 with tolerance 10 accepts 90
                    // to 100, and only joined pixels queue their neighbours.
                    if (grid.getPixel(pixel.x,pixel.y)<=seedValue && seedValue-grid.getPixel(pixel.x,pixel.y)<=seed.tolerance) {
                        region.add(pixel);
                        if (pixel.x>0)
                            pixels.add(new Point(pixel.x-1,pixel.y));
                        if (pixel.y>0)
                            pixels.add(new Point(pixel.x,pixel.y-1));
                        if (pixel.y<grid.height-1)
                            pixels.add(new Point(pixel.x,pixel.y+1));
                        if (pixel.x<grid.width-1)
                            pixels.add(new Point(pixel.x+1,pixel.y));
                    }
                }
            } 
            regions.put(seed,region);
        }
        return regions;
    }
}
