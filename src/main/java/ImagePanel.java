/*
 * Displays a zoomed copy of the document image and converts points between screen and image
 * coordinates. Painting goes to a DiagramRenderer and mouse input to a CanvasMouseHandler, and
 * both are given this panel. updateImage rebuilds the scaled image, preferred size and PixelGrid
 * from the owner's document, so it has to run again after the zoom or the image changes, and it
 * does nothing useful until owner.ready is set. Value editing uses one text field at a time: each
 * start method clears old children before adding a field at a label position. keyPressed commits
 * on Enter or drops the edit on Escape, and focusLost removes the field when focus leaves it.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the document image at the current zoom and hosts the single in-place editor used to change a
 * curve's score or a point's value.
 */
public class ImagePanel extends JPanel implements FocusListener, KeyListener{
	
	AppState owner;
	
	DocumentFrame frame;
	
	boolean imageLoaded;
	BufferedImage scaledImage;
	BufferedImage buffer;
	
	int scaledWidth;
	int scaledHeight;
	
	/**
	 * Scale from image pixels to screen pixels; 1 means unscaled, and setZoom derives it from a
	 * percentage.
	 */
	float zoom;
	
	boolean selecting;

	Point dragStart;
	Point dragEnd;
	int areaClicks;
	
	public static final int EDGE_LEFT = 2;
	public static final int EDGE_TOP = 3;
	public static final int EDGE_RIGHT = 4;
	public static final int EDGE_BOTTOM = 5;
	int areaEdge;
	
	boolean resizingArea;
	RidgeProfile editedLane;
	int editedLaneIndex;
	
	boolean resizing;
	SplineCurve editedCurve;
	Point movedNode;
	int movedNodeIndex;
	
	boolean movingNode;
	RidgeProfile resizedLane;
	int drawStep;
	int resizeCenter;
	
	Point drawStart;
	Point drawEnd;
	
	int drawWidth;
	
	boolean movingLineNode;
	
	Point movedLineNode;
	int movedLineNodeIndex;
	
	ScoredCurve editedLine;
	int editedLineIndex;
	
	public static int NODE_REACH = 5;
	public static int LINE_REACH = 4;
	public static int EDGE_REACH = 2;
	public static int DOT_REACH = 4;
	public static int AREA_REACH = 5;
	
	/**
	 * Screen x where score labels start; cellBounds scans the curve from here across the label's
	 * width.
	 */
	static int LABEL_LEFT = 10;
	/**
	 * Horizontal gap between a curve point and the editor placed beside it by locationOf.
	 */
	static int LABEL_OFFSET = 5;
	
	/**
	 * Recreated by updateImage one cell larger than the scaled image in each direction.
	 */
	PixelGrid grid;
	int hitType;
	
	DiagramRenderer renderer;
	
	CanvasMouseHandler handler;
	
	Font font;
	
	/**
	 * Painting is delegated entirely to the renderer; super.paintComponent is not called here.
	 */
	public void paintComponent(Graphics g) {
		renderer.paint((Graphics2D)g);
		
	}
	
	public ImagePanel(AppState owner, DocumentFrame frame) {
		this.owner = owner;
		this.frame = frame;
		// Renderer and handler are built before the listeners are registered, so the handler
		// exists when the first mouse event arrives.
		renderer = new DiagramRenderer(this.owner, this);
		handler = new CanvasMouseHandler(this.owner, this);
		
		addMouseListener(handler);
		addMouseMotionListener(handler);
		imageLoaded = false;
		
		
		selecting = false;
		resizeCenter = 1;
		
		dragStart = new Point(0,0);
		dragEnd = new Point(0,0);
		zoom = 1;
		
		movingNode = false;
		
		font = new Font("Dialog", java.awt.Font.PLAIN, 12);
	}
	
	/**
	 * When the owner is not ready, only imageLoaded is cleared and the previous scaled image and
	 * sizes stay as they were.
	 */
	public void updateImage(){
		if(this.owner.ready) {
			BufferedImage bi = this.owner.document.image;
			
			imageLoaded = true;
			
			// The cast truncates, so an 801-pixel-wide image at zoom 0.5 gives a scaled width of
			// 400.
			scaledWidth = (int) (bi.getWidth() * zoom);
			scaledHeight = (int) (bi.getHeight() * zoom);
			
			scaledImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_RGB);
			// At zoom 1 the image is copied directly, without bilinear filtering.
			if(zoom != 1) {
				AffineTransform at = AffineTransform.getScaleInstance(zoom, zoom);
				AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
				Graphics2D big = scaledImage.createGraphics();
				big.drawImage(this.owner.document.image, op, 0, 0);
				big.dispose();
			}
			else {
				Graphics2D big = scaledImage.createGraphics();
				big.drawImage(this.owner.document.image, 0, 0, null);
				big.dispose();
			}
			
			setPreferredSize(new Dimension(scaledWidth, scaledHeight));
			grid = new PixelGrid(scaledWidth + 1, scaledHeight + 1);
			
			// Overlays are refreshed only after the new scaled sizes and grid are in place.
			renderer.updateOverlays();
			
			// revalidate lets the container lay out again with the new preferred size before the
			// repaint.
			revalidate();
			repaint();
		}
		else {
			imageLoaded = false;
		}
	}
	
	/**
	 * The argument is a percentage: 150 gives a zoom of 1.5, and the scaled image is rebuilt at
	 * once.
	 */
	void setZoom(int value) {
		zoom = ((float)value)/100;
		updateImage();
	}
	
	Point toScreenPoint(Point ip){
		return toScreen(ip.x, ip.y);
	}
	
	/**
	 * Truncates after scaling, so image point (7, 3) at zoom 1.5 maps to (10, 4).
	 */
	Point toScreen(int x, int y){
		
		return new Point( (int)(x*zoom), (int)(y*zoom));
	}
	
	/**
	 * Divides by zoom and truncates, then clamps only the upper side to the last pixel. At zoom 2,
	 * screen x 1000 on a 400-wide image gives 500, which is clamped to 399; negative input is not
	 * clamped.
	 */
	Point toImage(int x, int y){
		int imageX = (int)((float)x/zoom);
		int imageY = (int)((float)y/zoom);
		
		if(imageX > owner.document.image.getWidth() - 1)
			imageX = owner.document.image.getWidth() - 1;
		
		if(imageY > owner.document.image.getHeight() - 1)
			imageY = owner.document.image.getHeight() - 1;
		
		return new Point(imageX, imageY);
	}
	
	/**
	 * The box width is the score text's width plus 2 and its height is one font line. The curve is
	 * evaluated at every x the label spans to find its largest y, and the box is placed 3 pixels
	 * below that lowest point after scaling. The call also sets this panel's font.
	 */
	Rectangle cellBounds(ScoredCurve scored){
		String text = String.valueOf(scored.score);
		FontMetrics metrics = this.getFontMetrics(font);
		this.setFont(font);
		int width = (int)(metrics.getStringBounds(text, this.getGraphics()).getWidth()) + 2;
		int height = metrics.getHeight();
		
		int maxY = 0;
		
		for(int x = LABEL_LEFT; x <= LABEL_LEFT + width; x++) {
			int y = scored.curve.evaluateAt(x);
			if(y > maxY)
				maxY = y;
		}
		
		return new Rectangle(LABEL_LEFT, (int)(maxY*zoom) + 3, width, height);
	}
	
	Point locationOf(CurvePoint curvePoint) {
		
		// The point's y is its center offset from the curve's first point, and x comes from
		// evaluating the curve at that y.
		int y = curvePoint.curve.curve.points[0].y + curvePoint.center;
		int x = curvePoint.curve.curve.evaluateAt(y);
		
		FontMetrics metrics = this.getFontMetrics(font);
		
		Point screenPoint = toScreen(x, y);
		
		// Moves the field right by LABEL_OFFSET and up by half a line so that it sits level with
		// the point.
		return new Point(screenPoint.x + LABEL_OFFSET, screenPoint.y - (metrics.getHeight()/2));
	}
	
	void startValueEdit(ScoredCurve scored) {
		// Removing every child first keeps at most one editor on the panel.
		removeAll();
		FractionField editor = new FractionField(scored);
		editor.addKeyListener(this);
		editor.addFocusListener(this);
		
		Rectangle bounds = cellBounds(scored);
		this.add(editor);
		editor.setLocation(bounds.x, bounds.y);
		editor.setVisible(true);
		// Taking focus is what lets focusLost remove the field once the user clicks elsewhere.
		editor.grabFocus();

	}
	
	/**
	 * Shared by the integer and float edits; the field is positioned beside the point rather than
	 * below the curve.
	 */
	void placeEditor(JTextField field, CurvePoint curvePoint){
		removeAll();
		field.addKeyListener(this);
		field.addFocusListener(this);
		this.add(field);
		field.setLocation(locationOf(curvePoint));
		field.setVisible(true);
		field.grabFocus();
	}

	
	void startIntEdit(CurvePoint curvePoint) {
		placeEditor(new IntegerField(curvePoint), curvePoint);
	}
	
	void startFloatEdit(CurvePoint curvePoint) {
		placeEditor(new FloatField(curvePoint), curvePoint);
	}
	
	/**
	 * The action depends on the editor type that raised the event, and keys other than Enter and
	 * Escape are left to the field.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getSource() instanceof FloatField) {
			FloatField source = (FloatField)e.getSource();
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				float newValue = source.getFloatValue();
				
				// The editor is removed before the new value is applied, so the change is made
				// with no field on the panel.
				removeAll();
				
				
				// An unchanged value is not passed to pointActions; the panel is only repainted to
				// drop the editor.
				if(newValue != source.band.outputLevel) {
					owner.pointActions.setPointValue(source.band, newValue);
				}
				else {
					this.repaint();
				}
			}
			
			if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				removeAll();
				repaint();
			}
		}
		else if(e.getSource() instanceof IntegerField) {
			IntegerField source = (IntegerField)e.getSource();
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				int newValue = source.getIntValue();
				
				removeAll();
				
				
				
				if(newValue != source.band.outputValue) {
					owner.standardsManager.setMwValue(source.band, newValue);
				}
				else {
					this.repaint();
				}
			}
			
			if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				removeAll();
				repaint();
			}
		}
		else if(e.getSource() instanceof FractionField) {
			FractionField source = (FractionField)e.getSource();
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				float newValue = source.getFractionValue();
				
				removeAll();
				
				// A result of -1 is not written as a score; the panel is only repainted.
				if(newValue != -1) {
					owner.laneActions.setRfLineScore(source.line, newValue);
				}
				else {
					this.repaint();
				}
			}
			
			else if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				removeAll();
				repaint();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void focusGained(FocusEvent e) {
		
	}

	/**
	 * Removes the editor that lost focus and repaints so that the label beneath it shows again.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		remove((Component) e.getSource());
		repaint();
		
	}
	
}
