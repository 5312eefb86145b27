/*
 * Grayscale dilation and erosion take the maximum or minimum over the neighbours covered by
 * nonzero cells of a structuring element, ignoring offsets that fall outside the image; opening
 * erodes size times and then dilates size times, while closing runs the same steps in reverse
 * order.
 */
import java.util.Arrays;

public class Morphology {
	private static final int DILATE_MODE = 0x01;
	private static final int ERODE_MODE = 0x02;

	private static void applyKernel(PixelGrid2 a, StructuringElement k, PixelGrid2 t, int mode) {
		// The radius comes from width alone, so the element is treated as square with an odd side.
		int mid = (k.width-1)/2;
		for (int x = 0; x < a.width; x++)
		for (int y = 0; y < a.height; y++)
		// Compute neighbourhood
		for (int i = -mid; i <= mid; i++) {
		if (x+i >= 0 && x+i < a.width)
		for (int j = -mid; j <= mid; j++) {
		if (y+j >= 0 && y+j < a.height) {
			// x+i y+j is a neighbour of x,y
			if (k.get(mid+i, mid+j) != 0) {
				// x+i y+j is on the structuring element.
				int na = a.getPixel(x+i, y+j);
				// Each covered neighbour only raises (dilate) or lowers (erode) the target pixel,
				// so the starting value of t sets the bound.
				if ((mode & DILATE_MODE) != 0  &&  na > t.getPixel(x, y))
					t.setPixel(x, y, na);
				else if ((mode & ERODE_MODE) != 0  &&  na < t.getPixel(x, y))
					t.setPixel(x, y, na);
			}
		}
		}
		}
	}
	public static PixelGrid2 dilate(PixelGrid2 a, StructuringElement k) {
		PixelGrid2 t = new PixelGrid2(a.width, a.height);
		// Starting at 0 makes the maximum come only from covered neighbours.
		Arrays.fill(t.data, 0);

		applyKernel(a, k, t, DILATE_MODE);

		return t;
	}

	public static PixelGrid2 erode(PixelGrid2 a, StructuringElement k) {
		PixelGrid2 t = new PixelGrid2(a.width, a.height);
		// Starting at 255 works as a neutral value for the minimum when pixels lie in 0..255.
		Arrays.fill(t.data, 255);

		applyKernel(a, k, t, ERODE_MODE);

		return t;
	}

	public static PixelGrid2 open(PixelGrid2 a, StructuringElement k, int size) {
		PixelGrid2 t = a;
		for (int i = 0; i < size; i++)
			t = Morphology.erode(t, k);
		for (int i = 0; i < size; i++)
			t = Morphology.dilate(t, k);
		return t;
	}

	public static PixelGrid2 close(PixelGrid2 a, StructuringElement k, int size) {
		PixelGrid2 t = a;
		for (int i = 0; i < size; i++)
			t = Morphology.dilate(t, k);
		for (int i = 0; i < size; i++)
			t = Morphology.erode(t, k);
		return t;
	}
}
