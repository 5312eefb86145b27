/*
 * Paints a BufferedImage unscaled at the component's top-left corner and sets its preferred size
 * to the image size.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

class ImageCanvas extends JComponent {
   BufferedImage image;
   final AppWindow owner;

   public void paintComponent(Graphics graphics) {
      graphics.drawImage(this.image, 0, 0, null);
   }

   public ImageCanvas(AppWindow owner, BufferedImage image) {
      this.owner = owner;
      this.image = image;
      // The image must be non-null here. Assigning a new image later does not change the preferred
      // size.
      this.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
   }
}
