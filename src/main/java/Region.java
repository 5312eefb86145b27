/*
 * Keeps a list of pixel Points and derives shape features from it: computeBounds fills the
 * bounding box, mean row, diagonal and centre, and computeBorder collects the points with a
 * missing edge neighbour. maxDistance and distanceTo read the border, and the comparators read
 * fields set by computeBounds, so those two methods must run first. Static helpers paint regions,
 * lists of regions or groups of regions onto an image, cycling through eight colours.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class Region {
	public LinkedList points; //Point objects
	public LinkedList border; //Point objects
	public int width, height; //width and height of bounding box
	public Point topLeft, bottomRight; // top left and bottom right corner
	public int meanY;
	public int diagonal; // to compute from width and height
	public Point center;
	public int maxDistSq; //another shape feature: the max distance between border pixels

	public Region() {
		points = new LinkedList();
		border = new LinkedList();
	}
	
	/**
	 * border stays null here until computeBorder runs.
	 */
	public Region(LinkedList points) {
		this.points = points;
	}

	public void computeBounds() {
		// points must be non-empty, since getFirst throws on an empty list.
		int minX = ((Point)points.getFirst()).x;
		int maxX = minX;
		int minY = ((Point)points.getFirst()).y;
		int maxY = minY;
		meanY = 0;
		int c = 0;
		
		for(Iterator it = points.iterator(); it.hasNext();) {
			Point p = (Point)it.next();
			if(p.x < minX)
				minX = p.x;
			if(p.y < minY)
				minY = p.y;
			if(p.x > maxX)
				maxX = p.x;
			if(p.y > maxY)
				maxY = p.y;	
			meanY += p.y;
			c++;
		}
		// Points with x from 2 to 5 and y from 3 to 7 give width 4, height 5, diagonal round(6.40)
		// = 6 and center (3, 5).
		width = maxX - minX + 1;
		height = maxY - minY + 1;
		diagonal = (int)Math.round(Math.sqrt(width*width + height*height));
		// Integer division truncates the mean of the y values.
		meanY = meanY / c;
		topLeft = new Point(minX, minY);
		bottomRight = new Point(maxX, maxY);
		center = new Point();
		center.x = (minX+maxX)/2;
		center.y = (minY+maxY)/2;
	}

	//expensive...
	public void computeBorder() {
		// The HashSet drops duplicate points and gives fast lookups; Point equality depends only
		// on coordinates, so the one reused Point p can probe each neighbour.
		Set pointsSet = new HashSet(points);
		border = new LinkedList();
		int neighborCount;
		int x[] = {-1, 0, 1, 0};
		int y[] = {0, -1, 0, 1};
		Point p = new Point();
		for(Iterator it = pointsSet.iterator(); it.hasNext();) {
			Point q = (Point)it.next();
			neighborCount = 0;
			for(int i=0; i<4; i++) {
				p.x = q.x + x[i];
				p.y = q.y + y[i];
				if(pointsSet.contains(p)) {
					neighborCount++;
				}
			}
			// A point lacking any of its four edge-adjacent neighbours counts as border, and
			// diagonal neighbours are ignored.
			if(neighborCount < 4) {
				border.add(q);
			}	
		}
	}
	
	
	public int maxDistance() {
		// Every pair of border points is compared, so the cost grows with the square of the border
		// size; fewer than two border points give 0.
		int max = 0;
		Point[] bordArray = (Point[]) border.toArray(new Point[border.size()]);
		for(int i=0; i<bordArray.length; i++) {
			for(int j=i+1; j<bordArray.length; j++) {
				int distx = Math.abs(bordArray[i].x - bordArray[j].x);
				int disty = Math.abs(bordArray[i].y - bordArray[j].y);
				int distSq = distx*distx + disty*disty;
				if(distSq > max) 
					max = distSq;
			}
		}
		maxDistSq = max;
		return maxDistSq;
	}
	
	//comparators
	public static Comparator widthComparator() {
		// width is set only by computeBounds, so each region needs its bounds computed before
		// sorting.
		return new WidthComparator();
	}

	public static Comparator meanYComparator() {
		return new MeanYComparator();
	}
	
	public void printCorners() {
		System.out.println("p1("+topLeft.x+","+topLeft.y+") p2("+bottomRight.x+","+bottomRight.y+")");	
	}
	
	public float distanceTo(Region r) {
		// If either border is empty the loops never run and the result is sqrt(10000000), about
		// 3162.3.
		int minDistSq = 10000000; //big
		int distSq;
		for(Iterator it = border.iterator(); it.hasNext();) {
			Point p = (Point) it.next();			
			for(Iterator rit = r.border.iterator(); rit.hasNext();) {
				Point q = (Point) rit.next();
				int distx = Math.abs(p.x - q.x);
				// Each squared axis gap is a lower bound on the pair's squared distance, so the
				// pair is skipped once either gap reaches the current minimum.
				if(distx*distx < minDistSq) { //optimisation
					int disty = Math.abs(p.y - q.y);
					if(disty*disty < minDistSq) {
						distSq = distx*distx + disty*disty;
						if(distSq < minDistSq)
							minDistSq = distSq;
					}
				}
			}
		}
		// The result is the Euclidean distance between the closest pair of border points of the
		// two regions.
		return (float) Math.sqrt((double)minDistSq);
	}
	
	
	//static utilities	
	public static void paintRegionArray(Region[] regArray, BufferedImage image) {
		for (int i=0; i<regArray.length; i++) {
			//choose color
			int color = 0;
			// Colours cycle by index modulo 8, so regions 0 and 8 are both red.
			if(i%8 == 0)
				color = Color.red.getRGB();
			else if(i%8 == 1)
				color = Color.magenta.getRGB();
			else if(i%8 == 2)
				color = Color.blue.getRGB();
			else if(i%8 == 3)
				color = Color.green.getRGB();	
			else if(i%8 == 4)
				color = Color.orange.getRGB();
			else if(i%8 == 5)
				color = Color.yellow.getRGB();
			else if(i%8 == 6)
				color = Color.pink.getRGB();
			else if(i%8 == 7)
				color = Color.cyan.getRGB();
						
			LinkedList points = regArray[i].points;
			for(Iterator p = points.iterator(); p.hasNext();) {
				Point p2 = (Point)p.next();
				// Each point must lie inside the image, since setRGB throws for coordinates
				// outside it.
				image.setRGB(p2.x, p2.y, color);	
			}
		}
	}
	
	public static void paintRegionCollection(Collection regCol, BufferedImage image) {
		int c=0;
		// c counts regions in iteration order and picks colours as paintRegionArray does.
		for (Iterator it = regCol.iterator(); it.hasNext();) {
			Region r = (Region)it.next();
			//choose color
			int color = 0;
			if(c%8 == 0)
				color = Color.red.getRGB();
			else if(c%8 == 1)
				color = Color.magenta.getRGB();
			else if(c%8 == 2)
				color = Color.blue.getRGB();
			else if(c%8 == 3)
				color = Color.green.getRGB();	
			else if(c%8 == 4)
				color = Color.orange.getRGB();
			else if(c%8 == 5)
				color = Color.yellow.getRGB();
			else if(c%8 == 6)
				color = Color.pink.getRGB();
			else if(c%8 == 7)
				color = Color.cyan.getRGB();
						
			LinkedList points = r.points;
			for(Iterator p = points.iterator(); p.hasNext();) {
				Point p2 = (Point)p.next();
				image.setRGB(p2.x, p2.y, color);	
			}
			c++;
		}
	}
	
	public static void paintRegionGroups(LinkedList regGroups, BufferedImage image) {
		int c=0;
		for(Iterator git = regGroups.iterator(); git.hasNext();) {
			// Each element is a list of Regions; every region in one group gets that group's
			// colour.
			LinkedList regions = (LinkedList)git.next();
			
			//choose color
			int color = 0;
			if(c%8 == 0)
				color = Color.red.getRGB();
			else if(c%8 == 1)
				color = Color.magenta.getRGB();
			else if(c%8 == 2)
				color = Color.blue.getRGB();
			else if(c%8 == 3)
				color = Color.green.getRGB();	
			else if(c%8 == 4)
				color = Color.orange.getRGB();
			else if(c%8 == 5)
				color = Color.yellow.getRGB();
			else if(c%8 == 6)
				color = Color.pink.getRGB();
			else if(c%8 == 7)
				color = Color.cyan.getRGB();
			
			for(Iterator rit = regions.iterator(); rit.hasNext();) {
				Region r = (Region)rit.next();
				LinkedList points = r.points;
				for(Iterator p = points.iterator(); p.hasNext();) {
					Point p2 = (Point)p.next();
					image.setRGB(p2.x, p2.y, color);	
				}
			}
			c++;
		}		
	}
}
