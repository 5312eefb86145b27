import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.SwingWorker;

/**
 * Runs detection off the event thread, reading the selector and document state directly. The result
 * is consumed by DetectionDoneListener.
 */
class LaneDetectionWorker extends SwingWorker<LinkedList<RidgeProfile>, Void> {
    final SelectionController selector;
    
    LaneDetectionWorker(SelectionController selectionController) {
    	this.selector = selectionController;
    }

    @Override
    protected LinkedList<RidgeProfile> doInBackground() {
		BufferedImage resizedImage = selector.app.document.image;
		PixelGrid2 pixels = null;
		float scaleX, scaleY;
		int startX, startY;

		// re-scale large images
		scaleX = 1.0f;
		scaleY = 1.0f;
		int maxWidth = 1000, maxHeight = 800;
		// Images over 1000x800 are downscaled. scaleX maps resized pixels back to original pixels:
		// a 2000-pixel-wide image scaled to 1000 gives 2.0. scaleY copies scaleX, so both axes use
		// the width ratio.
		if ((resizedImage.getWidth() > maxWidth)
				|| (resizedImage.getHeight() > maxHeight)) {
			resizedImage = ImageScaler.scaleToFit(resizedImage, maxWidth,
					maxHeight);
			scaleX = 1.0f / ((float) resizedImage.getWidth() / (float) selector.app.document.image
					.getWidth());
			scaleY = scaleX;
		}

		// select pixels to compute dividers
		if (selector.selecting) {
			// The corners are in original pixels, so they are scaled down to the resized image.
			pixels = new PixelGrid2(resizedImage, PixelGrid2.CHANNEL_GRAY,
					Math.round(selector.selectionStart.x / scaleX), Math.round(selector.selectionStart.y / scaleY),
					Math.round(selector.selectionEnd.x / scaleX), Math.round(selector.selectionEnd.y / scaleY));
			startX = selector.selectionStart.x;
			startY = selector.selectionStart.y;
		} else {
			pixels = new PixelGrid2(resizedImage, PixelGrid2.CHANNEL_GRAY);
			startX = 0;
			startY = 0;
		}

		// invert modifier
		if (selector.app.document.inverted)
			pixels = pixels.invert();

		// detect dividers
		Region[] segments = LineSegments.detectSegments(pixels);
		// The last flag is true only when no selection is active.
		PointBuffer[] buffers = LineSegments.computeDividers(segments, pixels.width,
				pixels.height, !selector.selecting);

		// create ridge profiles for each lane
		LinkedList<RidgeProfile> list = new LinkedList<RidgeProfile>();
		for (int i = 0; i < buffers.length; i++) {
			RidgeProfile lane = new RidgeProfile();
			// re-scale points
			for (int p = 0; p < buffers[i].points.length; p++) {
				// Back to original image coordinates: scale first, then add the selection offset.
				// Example: x 100, scale 2.0, startX 50 gives 250.
				buffers[i].points[p].x = Math.round(buffers[i].points[p].x
						* scaleX)
						+ startX;
				buffers[i].points[p].y = Math.round(buffers[i].points[p].y
						* scaleY)
						+ startY;
			}
			lane.curve = new SplineCurve(buffers[i].points, SplineCurve.AXIS_Y);
			lane.curve.fitPieces();
			// The lane radius uses the same scale as the points.
			lane.radius = Math.round(buffers[i].width * scaleY);

			// extract profile on control points
			lane.extractProfile(selector.app.document.image, selector.app.document.inverted);
			list.add(lane);
		}

		// sort lanes with the profile comparator
		Collections.sort(list, RidgeProfile.comparator());

        return list;
    }
}
