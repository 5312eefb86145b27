/*
 * Holds one channel of an image as integers in a flat row-major array, with operations built on
 * it: taking a colour channel or gray level from a BufferedImage, pixel-wise arithmetic,
 * thresholding, median filtering and convolution, conversion back to gray images, and a binary
 * save and load. Each filter or arithmetic operation returns a new grid the size of this one and
 * leaves the source as it was, while setPixel and fill change this grid in place.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class PixelGrid2 {
	public int width;
	public int height;
	
	/**
	 * Pixel (i, j) sits at index j*width + i, so index 7 in a 5-wide grid is (2, 1).
	 */
	public int[] data;
	
	/**
	 * Other channel values match no branch and leave every pixel at 0, since a new array starts
	 * zeroed.
	 */
	public static int CHANNEL_RED = 1; 
	public static int CHANNEL_GREEN = 2;
	public static int CHANNEL_BLUE = 3;
	public static int CHANNEL_GRAY = 4;
		
	public PixelGrid2(int width, int height) {
		data = new int[width*height];
		this.width = width;
		this.height = height;
	}
	
	/**
	 * The given array becomes the backing store without a copy, so writes through either reference
	 * are seen by both; its length should be width*height.
	 */
	public PixelGrid2(int width, int height, int[] data) {
		this.data = data;
		this.width = width;
		this.height = height;
	}
	
	public void setPixel(int i, int j, int val) {
		data[j*width + i] = val;
	}
	
	public int getPixel(int i, int j) {
		return data[j*width + i];
	}
	
	public void fill(int val) {
		Arrays.fill(data, val);
	}
	
	public int[] getData() {
		return data;
	}
	
	public PixelGrid2(BufferedImage image, int channel) {
		this(image.getWidth(), image.getHeight());
		for(int i=0; i<image.getWidth(); i++) {
			for(int j=0; j<image.getHeight(); j++) {
		        // Alpha bits are masked off, leaving each channel an int in 0 to 255.
		        int pixel = image.getRGB(i,j); 
		        int red = (pixel & 0x00ff0000) >> 16;  
		        int green = (pixel & 0x0000ff00) >> 8; 
		        int blue =  pixel & 0x000000ff; 
		        if(channel == CHANNEL_RED)   	
		        	this.setPixel(i, j, red);
		        else if(channel == CHANNEL_GREEN)
		        	this.setPixel(i, j, green);
		        else if(channel == CHANNEL_BLUE)
		        	this.setPixel(i, j, blue);
		        else if(channel == CHANNEL_GRAY) {
		        	// Pure red (255, 0, 0) gives round(76.5) = 77, and white gives 255.
		        	int gray = Math.round(0.3f*red + 0.59f*green + 0.11f*blue);
		        	this.setPixel(i, j, gray);
		        }
			}
		}
	}
	
  /**
   * Bounds are inclusive, so startX 10 and endX 19 give a grid 10 wide; image pixel (i, j) lands
   * at (i - startX, j - startY).
   */
  public PixelGrid2(BufferedImage image, int channel, int startX, int startY, int endX, int endY) {
    this(endX-startX+1, endY-startY+1);
    for(int i=startX; i<=endX; i++) {
      for(int j=startY; j<=endY; j++) {
            int pixel = image.getRGB(i,j); 
            int red = (pixel & 0x00ff0000) >> 16;  
            int green = (pixel & 0x0000ff00) >> 8; 
            int blue =  pixel & 0x000000ff; 
            if(channel == CHANNEL_RED)    
              this.setPixel(i - startX, j - startY, red);
            else if(channel == CHANNEL_GREEN)
              this.setPixel(i - startX, j - startY, green);
            else if(channel == CHANNEL_BLUE)
              this.setPixel(i - startX, j - startY, blue);
            else if(channel == CHANNEL_GRAY) {
              int gray = Math.round(0.3f*red + 0.59f*green + 0.11f*blue);
              this.setPixel(i - startX, j - startY, gray);
            }
      }
    }
  }
	
	public BufferedImage toImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		copyToImage(image);
		return image;
	}
	
	public void copyToImage(BufferedImage image) {
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				// The value goes into the blue, green and red bytes, so 128 becomes 0x808080, a
				// gray pixel; values are expected to fit in 0 to 255.
				image.setRGB(i,j,  0 | getPixel(i,j) | getPixel(i,j) << 8 | getPixel(i,j) << 16);
			}
		}
	}
	
	public BufferedImage toAutoScaledImage() {
		int max = 0;
		for(int i=0; i<data.length; i++) {
			if(data[i] > max)
				max = data[i];
		}
		// max starts at 0, so negative values never raise it; the largest value is mapped to 255.
		return toImageWithMax(max);
	}
	
	public BufferedImage toImageWithMax(int max) {
		// With max 1000 the scale is 0.255, so a pixel of 500 becomes (int) 127.5 = 127; pixels
		// must lie in 0..max, because Color rejects components outside 0 to 255.
		float scale = 255f/max;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				int color = (int)(scale * getPixel(i,j));
				Color c = new Color(color,color,color);
				image.setRGB(i,j, (c.getRGB()));
			}
		}
		return image;
	}
	
	public void save(File file) {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			// The file is width, height, then width*height pixels in array order, each a
			// big-endian 4-byte int.
			out.writeInt(width);
			out.writeInt(height);
			for(int i=0; i<data.length; i++) {
				out.writeInt(data[i]);
			}
			out.flush();
			out.close();
		} catch(FileNotFoundException e) {
			
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the layout written by save and returns null if the file can't be opened or reading
	 * fails, including a file shorter than its header says.
	 */
	public static PixelGrid2 load(File file) {
		PixelGrid2 pg = null;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			int w = in.readInt();
			int h = in.readInt();
			pg = new PixelGrid2(w, h);
			for(int i=0; i<pg.data.length; i++) {
				pg.data[i] = in.readInt();
			}
			in.close();
			return pg;
		} catch(FileNotFoundException e) {
			
		} catch (IOException e) {
			e.printStackTrace();
			pg = null;
		}
		return pg;
	}
	
	/**
	 * pg must be at least this grid's size; differences below 0 are clamped to 0.
	 */
	public PixelGrid2 subtract(PixelGrid2 pg) {
		PixelGrid2 newPG = new PixelGrid2(width, height);
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				newPG.setPixel(i, j, (this.getPixel(i,j) - pg.getPixel(i,j)) );
				if(newPG.getPixel(i,j) < 0) 
					newPG.setPixel(i, j, 0);
			}
		}
		return newPG;
	}
	
	public PixelGrid2 add(PixelGrid2 pg) {
		PixelGrid2 newPG = new PixelGrid2(width, height);
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				newPG.setPixel(i, j, (this.getPixel(i,j) + pg.getPixel(i,j)) );
				// Sums above 255 are clamped, so 200 + 100 gives 255.
				if(newPG.getPixel(i,j) > 255) 
					newPG.setPixel(i, j, 255);
			}
		}
		return newPG;
	}

	public PixelGrid2 invert() {
		PixelGrid2 newPG = new PixelGrid2(width, height);
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				// For values in 0 to 255 the result stays in that range, with 0 and 255 swapped.
				newPG.setPixel(i, j, 255 - getPixel(i,j));
			}
		}
		return newPG;		
	}

	// values < X become 0, values >= X become 255
	public void thresholdInto(int X, PixelGrid2 pg) {
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				// pg is written in place and must be at least this grid's size; with X = 128, 127
				// gives 0 and 128 gives 255.
				pg.setPixel(i, j, getPixel(i,j) >= X ? 255 : 0);
			}
		}		
	}
	
	public PixelGrid2 threshold(int X) {
		PixelGrid2 newPG = new PixelGrid2(width, height);
		thresholdInto(X, newPG);
		return newPG;
	}
	
	public PixelGrid2 medianFilter(int side) {
		// The window is 2*(side/2)+1 wide, so side 3 gives 3x3 and side 4 gives 5x5.
		int hside = side / 2;
		PixelGrid2 newPG = new PixelGrid2(width, height);
		int[] temp = new int[(2*hside + 1) * (2*hside + 1)];
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				// Unused slots stay 255, so when pixels do not exceed 255 they sort to the end and
				// temp[ti/2] is the median of the ti neighbours inside the image.
				Arrays.fill(temp, 255);
				int ti = 0; //temp array index
				for(int k = -hside; k <= hside; k++) {
					if(i+k < 0 || i+k >= width)
						continue;
					for(int l = -hside; l <= hside; l++) {
						if(j+l < 0 || j+l >= height)
							continue;
						temp[ti] = getPixel(i + k, j + l);						
						ti++;
					}
				}
				Arrays.sort(temp);
				// A corner pixel with a 3x3 window has ti = 4 values and takes sorted index 2, the
				// upper of the two middle ones.
				newPG.setPixel(i, j, temp[ti/2]);
			}
		}
		return newPG;
	}
	
	public PixelGrid2 convolve(StructuringElement se) {
		// Kernel entry (hside+k, hside+l) weights pixel (i+k, j+l), and neighbours outside the
		// image add nothing; a kernel width of 5 gives hside 2.
		int hside = (se.width - 1) / 2;
		PixelGrid2 newPG = new PixelGrid2(width, height);
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				int val = 0;
				for(int k = -hside; k <= hside; k++) {
					if(i+k < 0 || i+k >= width)
						continue;
					for(int l = -hside; l <= hside; l++) {
						if(j+l < 0 || j+l >= height)
							continue;
						val += getPixel(i + k, j + l) * se.get(hside+k, hside+l);											
					}
				}
				// The weighted sum is stored as it is, without clamping or normalising.
				newPG.setPixel(i, j, val);
			}
		}
		return newPG;
	}
	
	public PixelGrid2 convolve(FloatMatrix fm) {
		int hside = (fm.width - 1) / 2;
		PixelGrid2 newPG = new PixelGrid2(width, height);
		for(int i=0; i<width; i++) {
			for(int j=0; j<height; j++) {
				float val = 0;
				for(int k = -hside; k <= hside; k++) {
					if(i+k < 0 || i+k >= width)
						continue;
					for(int l = -hside; l <= hside; l++) {
						if(j+l < 0 || j+l >= height)
							continue;
						val += getPixel(i + k, j + l) * fm.get(hside+k, hside+l);											
					}
				}
				// The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
				newPG.setPixel(i, j, (int) val);
			}
		}
		return newPG;
	}
	
	
}
