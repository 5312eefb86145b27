/*
 * Paints its BufferedImage at the top-left corner at natural size and asks for exactly the image's
 * size, so a packed parent fits the image.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

class ImageComponent extends JComponent
  {
     BufferedImage image;
     final ImagePreviewDialog owner;
     
     @Override
     public void paintComponent(Graphics c)
       {
          c.drawImage(image, 0, 0, null);
       }

     public ImageComponent(ImagePreviewDialog ownerWindow, BufferedImage imageFrame)
       {
          owner  = ownerWindow;
          image  = imageFrame;
          // The image must be non-null, since its width and height are read here.
          setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
      }
}
