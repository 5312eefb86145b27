/*
 * A small byte mask stored row-major at y*width + x; the named static arrays are ready-made square
 * patterns to pass to the three-argument constructor with matching sides of 3, 5, 7, 9 or 13.
 * Morphology treats a cell as part of the element whenever it is nonzero, so the signed Sobel
 * weights also count as members there.
 */
import java.util.Arrays;

public class StructuringElement {
	public int width, height;
	private byte[] data;

	/**
	 * Each pattern must be wrapped with width and height equal to the square root of its length,
	 * for example 3 by 3 for these nine values.
	 */
	public static byte[] CROSS3 = new byte[] {0,1,0,1,1,1,0,1,0};
	public static byte[] SQUARE3 = new byte[] {1,1,1,1,1,1,1,1,1};

	public static byte[] DISK5 = new byte[] {0,1,1,1,0,
												1,1,1,1,1,
												1,1,1,1,1,
												1,1,1,1,1,
												0,1,1,1,0};
	public static byte[] SHAPE5B = new byte[] {0,0,1,0,0,
												0,1,1,1,0,
												1,1,1,1,1,
												0,1,1,1,0,
												0,0,1,0,0};
	public static byte[] SQUARE5 = new byte[] {1,1,1,1,1,
												1,1,1,1,1,
												1,1,1,1,1,
												1,1,1,1,1,
												1,1,1,1,1};

	public static byte[] DISK7 = new byte[] {0,0,1,1,1,0,0,
												0,1,1,1,1,1,0,
												1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,
												0,1,1,1,1,1,0,
												0,0,1,1,1,0,0};
	public static byte[] DISK13 = new byte[] {0,0,0,0,1,1,1,1,1,1,0,0,0,
												0,0,1,1,1,1,1,1,1,1,1,0,0,
												0,1,1,1,1,1,1,1,1,1,1,1,0,
												0,1,1,1,1,1,1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,1,1,1,1,1,0,
												0,1,1,1,1,1,1,1,1,1,1,1,0,
												0,0,1,1,1,1,1,1,1,1,1,0,0,
												0,0,0,1,1,1,1,1,1,0,0,0,0};
	public static byte[] DISK9 = new byte[] {0,0,0,1,1,1,0,0,0,
												0,1,1,1,1,1,1,1,0,
												0,1,1,1,1,1,1,1,0,
												1,1,1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,1,1,
												1,1,1,1,1,1,1,1,1,
												0,1,1,1,1,1,1,1,0,
												0,1,1,1,1,1,1,1,0,
												0,0,0,1,1,1,0,0,0};

	/**
	 * The Sobel arrays are 3 by 3 and hold signed weights rather than 0/1 membership.
	 */
	public static byte[] SOBEL_X = new byte[] {-1,0,1,-2,0,2,-1,0,1};
	public static byte[] SOBEL_Y = new byte[] {1,2,1,0,0,0,-1,-2,-1};

	public StructuringElement(int w, int h) {
		data = new byte[w*h];
		width = w;
		height = h;
	}

	/**
	 * The array is kept by reference, so set or fill on an element that wraps a shared static
	 * pattern changes that pattern for every other user.
	 */
	public StructuringElement(int w, int h, byte[] data) {
		this.data = data;
		width = w;
		height = h;
	}

	public void set(int x, int y, byte v) {
		data[y*width + x] = v;
	}

	public byte get(int x, int y) {
		return data[y*width + x];
	}

	public void fill(byte val) {
		Arrays.fill(data, val);
	}
}
