/*
 * Resizes an image with bicubic interpolation, keeping its aspect ratio, and returns the result as
 * a new opaque RGB image.
 */
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class ImageScaler {
    public static BufferedImage scaleToFit(BufferedImage image,
            int maxWidth, int maxHeight) 
    {
        int actualWidth=image.getWidth(),
            actualHeight=image.getHeight();
        int width,height;
        float scale=0f;
        // Only one limit is used: a landscape image takes maxWidth, any other image (square
        // included) takes maxHeight. Example: 800x400 with maxWidth 200 gives scale 0.25 and a
        // 200x100 result.
        if (actualWidth>actualHeight) {
            width=maxWidth;
            scale=(float)width/(float)actualWidth;
            height=Math.round((float)actualHeight*scale);
        } else {
            height=maxHeight;
            scale=(float)height/(float)actualHeight;
            width=Math.round((float)actualWidth*scale);
        }
        BufferedImage resized=new BufferedImage(width,height,
                BufferedImage.TYPE_INT_RGB);
        AffineTransform transform=AffineTransform.getScaleInstance(scale,scale);
        AffineTransformOp op=new AffineTransformOp(transform,AffineTransformOp.TYPE_BICUBIC);
        Graphics2D graphics=resized.createGraphics();
        graphics.drawImage(image,op,0,0);
        graphics.dispose();
        return resized;
    }
}
