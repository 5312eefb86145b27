/*
 * File-chooser accessory that previews the selected image. propertyChange records the new file and
 * drops the cached icon. loadIcon then reads it, scaling anything wider than 90 px down to 90 px
 * wide. paintComponent loads the icon lazily when it is missing and draws it centred.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImagePreview extends JComponent implements PropertyChangeListener {
   ImageIcon icon = null;
   File file = null;

   protected void paintComponent(Graphics graphics) {
      if(this.icon == null) {
         this.loadIcon();
      }

      if(this.icon != null) {
         // Centres the icon, then clamps it. In the default 100 px width, a 60 px icon gets x = 50
         // - 30 = 20. A 90 px icon gets x = 5. Anything wider is pinned at x = 5.
         int x = this.getWidth() / 2 - this.icon.getIconWidth() / 2;
         int y = this.getHeight() / 2 - this.icon.getIconHeight() / 2;
         if(y < 0) {
            y = 0;
         }

         if(x < 5) {
            x = 5;
         }

         this.icon.paintIcon(this, graphics, x, y);
      }

   }

   public ImagePreview() {
      this.setPreferredSize(new Dimension(100, 50));
   }

   public void loadIcon() {
      if(this.file == null) {
         this.icon = null;
      } else {
         ImageIcon loaded = new ImageIcon(this.file.getPath());
         if(loaded != null) {
            // Images wider than 90 px are scaled to 90. Height -1 keeps the aspect ratio.
            if(loaded.getIconWidth() > 90) {
               // For example, a 180x120 image becomes 90x60.
               this.icon = new ImageIcon(loaded.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
            } else {
               this.icon = loaded;
            }
         }

      }
   }

   public void propertyChange(PropertyChangeEvent event) {
      boolean changed = false;
      String propertyName = event.getPropertyName();
      // These strings are JFileChooser's directory-changed and selected-file-changed property
      // names. Changing directory clears the preview.
      if("directoryChanged".equals(propertyName)) {
         this.file = null;
         changed = true;
      } else if("SelectedFileChangedProperty".equals(propertyName)) {
         // The new value can be null when the selection is cleared, which leaves no icon.
         this.file = (File)event.getNewValue();
         changed = true;
      }

      if(changed) {
         this.icon = null;
         // When the component is hidden, loading waits until the next paintComponent call.
         if(this.isShowing()) {
            this.loadIcon();
            this.repaint();
         }
      }

   }
}
