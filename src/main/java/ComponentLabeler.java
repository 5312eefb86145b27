import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedList;

public class ComponentLabeler {
	/**
	 * Two-pass labelling with 8-connectivity. out must hold 0 at background pixels, which are
	 * never written and read as no label.
	 */
	public static void labelComponents(PixelGrid2 in, PixelGrid2 out) {
		int current_id = 0;
		LinkedList<LinkedList<Integer>> equiv_classes = new LinkedList<LinkedList<Integer>>();

		// Value 0 is for: no symbolic neighbours
		int neighbours[] = new int[4];
		// ns holds the nsl distinct non-zero neighbour labels, at most four.
		int ns[] = new int[4];
		int nsl = 0;
		for (int j = 0; j < in.height; j++) {
			for (int i = 0; i < in.width; i++) {
				// 1. Skip background pixels
				if (in.getPixel(i, j) == 0x00)
					continue;

				// 2. Collect the labels of the already visited neighbours
				neighbours[0] = i == 0 ? 0 : out.getPixel(i-1, j);
				// Left, up-left, up and up-right are the only 8-neighbours already visited in a
				// row-major scan.
				neighbours[1] = i == 0 ? 0 : j == 0 ? 0 : out.getPixel(i-1, j-1);
				neighbours[2] = j == 0 ? 0 : out.getPixel(i, j-1);
				neighbours[3] = i == in.width-1 ? 0 : j == 0 ? 0 : out.getPixel(i+1, j-1);
				nsl = 0;

				// 3. Check neighbourhood and pick or create label
				for (int k = 0; k < 4; k++) {
					if (neighbours[k] == 0)
						continue;

					int m;
					for (m = 0; m < nsl; m++)
						if (ns[m] == neighbours[k])
							break;
					if (m == nsl) {
						ns[nsl++] = neighbours[k];
					}
				}
				if (nsl == 0) {
					// A. No symbolic neighbours.
					current_id++;
					out.setPixel(i, j, current_id);
					// Each new label starts in its own class; classes merge as adjacency is found.
					LinkedList<Integer> a = new LinkedList<Integer>();
					a.add(current_id);
					equiv_classes.add(a);
				}
				if (nsl == 1){
					// B. All neighbours belong to the same symbolic class.
					out.setPixel(i, j, ns[0]);
				}
				if (nsl == 2) {
					// C. Two neighbours belong to two possibly different symbolic classes.
					out.setPixel(i, j, Math.min(ns[0], ns[1]));
					LinkedList<Integer> a = null, b = null;
					boolean one_cls = false;
					for (LinkedList<Integer> cls : equiv_classes) {
						if (cls.contains(ns[0])) {
							a = cls;
							if (one_cls)
								break;
							one_cls = true;
						}
						if (cls.contains(ns[1])) {
							b = cls;
							if (one_cls)
								break;
							one_cls = true;
						}
					}
					// Moves b's labels into a and drops b, so a label is listed in one class only.
					if (a != b) {
						a.addAll(b);
						equiv_classes.remove(b);
					}
				}
				if (nsl == 3) {
					// D. Three neighbours. To simplify, only one pair of classes is merged.
					out.setPixel(i, j, Math.min(Math.min(ns[0], ns[1]), Math.min(ns[1], ns[2])));
					LinkedList<Integer> a = null, b = null, c = null, aa, bb;
					int found_cls = 0;
					for (LinkedList<Integer> cls : equiv_classes) {
						if (cls.contains(ns[0])) {
							a = cls;
							if (found_cls == 2)
								break;
							found_cls++;
						}
						if (cls.contains(ns[1])) {
							b = cls;
							if (found_cls == 2)
								break;
							found_cls++;
						}
						if (cls.contains(ns[2])) {
							c = cls;
							if (found_cls == 2)
								break;
							found_cls++;
						}

					}
					if (a != b || b != c) {
						// Pick the two classes to merge
						aa = null;
						bb = null;
						if (a == b) {
							aa = a;
							bb = c;
						}
						if (b == c) {
							aa = a;
							bb = c;
						}
						if (a == c) {
							aa = a;
							bb = b;
						}
						// The merge
						aa.addAll(bb);
						equiv_classes.remove(bb);
					}
				}
			}
		}

		// 4. Last step, replace equivalence classes with final symbols.
		// From the "equiv_classes" list we can make a faster array.
		int[][] eqc = null;
		// Class index plus one becomes the final label: classes [1,2] and [3] turn labels 1 and 2
		// into 1, and 3 into 2.
		if (equiv_classes.size() > 0) {
			// Create jagged equivalence class array
			eqc = new int[equiv_classes.size()][];
			// Mark equivalences
			int i = 0;
			for (LinkedList<Integer> cls : equiv_classes) {
				eqc[i] = new int[cls.size()];
				int j = 0;
				for (int v : cls) {
					eqc[i][j] = v;
					j++;
				}

				i++;
			}


			// Sequential logic to substitute labels
			int subst_count = 1;
			// Scans column by column; j is x and i is y here.
			for (int j = 0; j < in.width; j++) {
				for (i = 0; i < in.height; i++) {
					// Background pixels keep their value
					if (out.getPixel(j, i) == 0x00)
						continue;
					// Does the label belong to the current class?
					int k = 0;
					for (k = 0; k < eqc[subst_count-1].length; k++)
						if (eqc[subst_count-1][k] == out.getPixel(j, i))
							break;

					if (k < eqc[subst_count-1].length)
						out.setPixel(j, i, subst_count);
					// It moves to another classification
					else {
						for (k = 0; k < eqc.length; k++) {
							int l = 0;
							for (l = 0; l < eqc[k].length; l++)
								if (eqc[k][l] == out.getPixel(j, i))
									break;

							if (l < eqc[k].length)
								break;
						}
						out.setPixel(j, i, k+1);
						subst_count = k+1;
					}
				}
			}
		}
	}

	public static PixelGrid2 labelComponents(PixelGrid2 in) {
		PixelGrid2 out = new PixelGrid2(in.width, in.height);
		labelComponents(in, out);
		return out;
	}

	/**
	 * Maps each non-zero label to its Region. A pixel is border when fewer than four 4-neighbours
	 * are non-zero; image-edge pixels always count, and a neighbour with another label does not.
	 */
	public static HashMap collectRegions(PixelGrid2 in) {
		HashMap<Integer, Region> regs = new HashMap<Integer, Region>();
		for (int x = 0; x < in.width; x++)
			for (int y = 0; y < in.height; y++) {
				int v = in.getPixel(x, y);
				Point p;
				Region r = null;
				if (v == 0)
					continue;
				p = new Point(x, y);
				if (regs.containsKey(v)) {
					r = regs.get(v);
				}
				else {
					r = new Region();
					regs.put(v, r);
				}
				r.points.add(p);
				// Count the non-zero 4-neighbours; fewer than 4 means a border pixel
				int isborder = 0;
				// x-1 y is not 0
				if (x > 0  &&  in.getPixel(x-1, y) != 0)
					isborder++;
				// x+1 y is not 0
				if (x < in.width-1  &&  in.getPixel(x+1, y) != 0)
					isborder++;
				// x y-1 is not 0
				if (y > 0  &&  in.getPixel(x, y-1) != 0)
					isborder++;
				// x y+1 is not 0
				if (y < in.height-1  &&  in.getPixel(x, y+1) != 0)
					isborder++;

				if (isborder < 4)
					r.border.add(p);
			}
		return regs;
	}
}
