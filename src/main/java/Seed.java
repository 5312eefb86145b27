/*
 * Pairs a seed Point with the tolerance used to grow its region.
 */
import java.awt.Point;

public class Seed {
    public Point point;
    public int tolerance;
   
    public Seed(Point point, int tolerance) {
        this.point=point;
        this.tolerance=tolerance;
    }
}
