/*
 * A row-major grid of floats, indexed as y*width + x, with helpers to render it as a gray image,
 * to subtract two grids with negatives clamped to zero, and to build square kernels of side 2*mid
 * + 1 whose weights are divided by their sum so they add up to 1.
 */
import java.awt.image.BufferedImage;
import java.util.Arrays;

public class FloatMatrix {
	public int width, height;
	private float[] data;

	public FloatMatrix(int w, int h) {
		data = new float[w*h];
		width = w;
		height = h;
	}

	/**
	 * Keeps the given array rather than copying it; its length should be at least w*h.
	 */
	public FloatMatrix(int w, int h, float[] data) {
		this.data = data;
		width = w;
		height = h;
	}

	public void set(int x, int y, float v) {
		data[y*width + x] = v;
	}

	public float get(int x, int y) {
		return data[y*width + x];
	}

	public void fill(float val) {
		Arrays.fill(data, val);
	}

	public BufferedImage toImage() {
		BufferedImage i = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) {
				int a = 0x00;
				// The value is truncated to an int and written into all three colour channels, so
				// 0..255 maps to black through white.
				int c = (int)get(x, y);
				a = a | c;
				a = a | c << 8;
				a = a | c << 16;
				i.setRGB(x, y, a);
			}
		return i;
	}

	/**
	 * Both grids must share width and height; each cell becomes max(this - o, 0).
	 */
	public FloatMatrix subtractClamped(FloatMatrix o) {
		FloatMatrix r = new FloatMatrix(width, height);
		for (int x = 0; x < width; x++)
		for (int y = 0; y < height; y++) {
			r.set(x, y, get(x, y) - o.get(x, y));
			if (r.get(x, y) < 0f)
				r.set(x, y, 0f);
		}
		return r;
	}

	// KERNELS
	public static FloatMatrix distanceKernel(int mid) {
		int size = 2*mid + 1;
		FloatMatrix k = new FloatMatrix(size, size);
		float c = 0;

		for (int x = 0; x < size; x++)
		for (int y = 0; y < size; y++) {
			int xm = x - mid;
			int ym = y - mid;

			float p = (float)Math.sqrt(xm*xm + ym*ym);
			k.set(x, y, p);
			c += p;
		}

		for (int x = 0; x < size; x++)
		for (int y = 0; y < size; y++) {
			k.set(x, y, k.get(x, y)/c);
		}

		return k;
	}

	/**
	 * For mid 1 all nine cells get 1/9.
	 */
	public static FloatMatrix uniformKernel(int mid) {
		int size = 2*mid + 1;
		FloatMatrix k = new FloatMatrix(size, size);
		k.fill(1f/(size*size));

		return k;
	}

	/**
	 * For mid 1 and sigma 1 the centre is 1, the edges e^-0.5 ≈ 0.607 and the corners e^-1 ≈
	 * 0.368, for a sum of about 4.898 before normalising.
	 */
	public static FloatMatrix gaussianKernel(int mid, float sigma) {
		int size = 2*mid + 1;
		FloatMatrix k = new FloatMatrix(size, size);
		float c = 0;

		for (int x = -mid; x <= mid; x++)
		for (int y = -mid; y <= mid; y++) {
			float p = (float)Math.exp(-(x*x + y*y)/(2*sigma*sigma));
			k.set(x+mid, y+mid, p);
			c += p;
		}

		for (int x = 0; x < size; x++)
		for (int y = 0; y < size; y++) {
			k.set(x, y, k.get(x, y)/c);
		}

		return k;
	}

	public void print() {
		// The outer loop runs over x, so each printed line is one column.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				System.out.print(get(x, y) + " ");
			}
			System.out.print('\n');
		}
	}
}
