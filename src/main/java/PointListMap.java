/*
 * Maps each Point to a LinkedList of seeds, creating the list on the first addToList call for that
 * point.
 */
import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedList;

public class PointListMap extends HashMap {
    public void addToList(Point point, Object seed) {
        if (containsKey(point)) {
            LinkedList list=(LinkedList)get(point);
            list.add(seed);
        } else {
            LinkedList list=new LinkedList();
            list.add(seed);
            put(point,list);
        }
    }
}
