/*
 * File-chooser filter that accepts directories and files whose lowercase extension equals the
 * given one. Extensions come from ImageFileFilter.getExtension.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SingleExtensionFilter extends FileFilter {
   public String extension;

   public SingleExtensionFilter(String extension) {
      // Should be lowercase and without a dot. For example, "csv" matches "a.CSV", but "CSV" would
      // match no file.
      this.extension = extension;
   }

   public boolean accept(File file) {
      if(file.isDirectory()) {
         return true;
      } else {
         String fileExtension = ImageFileFilter.getExtension(file);
         if(fileExtension != null) {
            return fileExtension.equals(this.extension);
         } else {
            return false;
         }
      }
   }

   public String getDescription() {
      return "." + this.extension;
   }

   public static String getExtension(File file) {
      String extension = null;
      String name = file.getName();
      // This uses the same rule as ImageFileFilter.getExtension.
      int dotIndex = name.lastIndexOf('.');
      // A dot at index 0 or at the end gives null. ".bashrc" and "name." have no extension, and
      // "a.tar.gz" gives "gz".
      if(dotIndex > 0 && dotIndex < name.length() - 1) {
         extension = name.substring(dotIndex + 1).toLowerCase();
      }

      return extension;
   }
}
