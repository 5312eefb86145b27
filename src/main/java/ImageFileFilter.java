import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFileFilter extends FileFilter {
    public static final String JPEG_EXT = "jpeg";
    public static final String JPG_EXT = "jpg";
    public static final String GIF_EXT = "gif";
    public static final String PNG_EXT = "png";

    // Accept all directories and all gif, jpg, jpeg or png files.
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        // null covers names with no dot, only a leading dot, or a trailing dot, and these are
        // rejected.
        String extension = getExtension(f);
        if (extension != null) {
            // True only when the extension is one of the four constants.
            return
            !(!extension.equals(GIF_EXT) && !extension.equals(JPEG_EXT) &&
               !extension.equals(JPG_EXT)  && !extension.equals(PNG_EXT));
        }

        return false;
    }

    // The description of this filter
    public String getDescription() {
        return ".png, .jpg, .jpeg, .gif";
    }

    /*
     * Get the extension of a file.
     */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // i > 0 skips names like ".png", and the upper bound skips "photo.". The result is
        // lower-cased, so "A.JPG" gives "jpg".
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }
}
