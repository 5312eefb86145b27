import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The component where a lane profile is rendered.
 * Contains functions to render and export the profile graph.
 *
 */
public class GraphCanvas extends JComponent implements ComponentListener {

	/**
	 * The program state
	 */
	AppState app;
	
	/**
	 * The frame holding this component and its scroll bar
	 */
	PlotFrame frame;
	
	/**
	 * An object to perform internal tasks as rendering and hit tests
	 */
	GraphPainter painter;
	
	/**
	 * The data pertaining to the profile to render
	 */
	RidgeProfile data;
	
	/**
	 * Whether the component is ready or not for rendering
	 */
	boolean ready;
	
	/**
	 * Specifies the margins for rendering.
	 */
	int leftMargin, rightMargin, topMargin, labelGap, bottomMargin;
	
	/**
	 * The plot inner sizes, excluding margins and previews
	 */
	int plotWidth, plotHeight;
	
	/**
	 * The height of the preview image
	 */
	int previewHeight;
	
	/**
	 * The maximum height preview allowed
	 */
	static final int MAX_PREVIEW_HEIGHT= 50;
	
	/**
	 * Whether the profile is shown without its background, the fitted profile subtracted
	 */
	boolean withoutBackground;
	
	/**
	 * The graph mode between scaled to fit and scaled to value.
	 * At fit mode whole graph will be shown using the component's available drawing area completely.
	 * Otherwise, the current relation between a data coordinate and a component's space coordinate is maintained
	 * allowing the graph to be scrolled.
	 */
	boolean fitMode;
	
	/**
	 * The value of an abscissa unit after scaling
	 */
	float scale;
	
	/**
	 * An integer reference to the value of the maximum value in the graph as shown in the plot
	 */
	int maxScaled;
	
	/**
	 * The factor to be applied to the values to get the corresponded component's height coordinate
	 */
	float valueScale;
	
	/**
	 * A BufferedImage used to redraw thumbnails
	 */
	BufferedImage buffer;
	
	/**
	 * The step of adding a band: 1 waits for the first click, 2 holds it in bandStart
	 */
	int addBandStep;
	
	/**
	 * The profile index of the first click when adding a band
	 */
	int bandStart;
	
	/**
	 * The profile index under the cursor when adding a band
	 */
	int cursorColumn;
	
	/**
	 * The gap between the image thumbnail and the profile image.
	 */
	static final int GAP_X= 3;
	
	/**
	 * The gap between the component's height and the profile image height.
	 */
	static final int GAP_Y= 3;
	
	/**
	 * The hit map in pixels used to edit the profile
	 */
	PixelGrid grid;
	
	byte hitType;
	
	/**
	 * Specifies whether the previewer's cursor is being dragged
	 */
	boolean dragging;
	
	/**
	 * Whether the graph is being scanned by the user in order to perform some task
	 */
	boolean selecting;
	
	/**
	 * Start and ending indices representing the current selected region, if any, in the canvas
	 */
	int selectStart, selectEnd;
	
	/**
	 * A factor used multiplied by the current scale to get the scale number for zooming operations
	 */
	static final float ZOOM_STEP= 10f;

	
	/**
	 * Nothing is painted until setData marks the canvas ready.
	 */
	@Override
	public void paintComponent(Graphics g) {

		if (ready)
			painter.paint(g, false);
	}
	
	
	public GraphCanvas(AppState app, PlotFrame p) {
		
		this.app= app;
		painter= new GraphPainter(this, this.app);
		frame= p;
		addComponentListener(this);
		
		EnvelopeMouseListener l= new EnvelopeMouseListener(this, this.app);
		addMouseListener(l);
		addMouseMotionListener(l);
		
		ready= false;
		leftMargin= 50;
		topMargin= 60;
		rightMargin= 20;
		labelGap= 10;
		bottomMargin= 50;
		
		addBandStep= 1;
		withoutBackground= false;

		// The grid starts at 1000 by 1000, and componentResized only ever grows it.
		grid= new PixelGrid(1000, 1000);
	}
	
	
	public void refresh() {
		
		renderPreview();
		repaint();
	}
	
	
	public void refreshAll() {
		
		if (ready) {
			
			if (grid!=null)
				painter.drawOverlay();
			refresh();

		}
	}

	
	public void renderPreview() {
		
		if (ready) {
			
			// The preview is the profile image turned -90°. The image height times scale therefore
			// becomes the preview width, lining it up with the plot's x axis.
			buffer= new BufferedImage(Math.round(data.profileImage.getHeight()*scale), previewHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D bg= buffer.createGraphics();
			
			// Rotating -90° about (0, h-1) maps the destination rectangle onto the whole buffer.
			// For a 200 by 50 buffer, x 0..49 and y 49..249 cover buffer x 0..200 and buffer y 49
			// down to 0.
			int nwx= 0, nwy= buffer.getHeight()-1, sex= buffer.getHeight()-1, sey= buffer.getWidth()+buffer.getHeight()-1;
			int iwx= 0, iwy= 0, iex= data.profileImage.getWidth()-1, iey= data.profileImage.getHeight()-1;
			
			bg.rotate(Math.toRadians(-90), 0, buffer.getHeight()-1);
			
			bg.drawImage(data.profileImage, nwx, nwy, sex, sey, iwx, iwy, iex, iey, null);
			
			if (data.peaks!=null) {
				Point start= new Point();
				Point end= new Point();
				for (CurvePoint current: data.peaks) {
	
					// In the rotated space a y offset is a horizontal position. The start and end
					// marks span the full preview height, while the center mark spans only its
					// middle half.
					bg.setColor(app.colors.gridColor);
					start.x= nwx;
					start.y= nwy+Math.round(current.start*scale);
					end.x= sex;
					end.y= start.y;
					bg.drawLine(start.x, start.y, end.x, end.y);
					
					bg.setColor(app.colors.redShadeColor);
					start.x= nwx;
					start.y= nwy+Math.round(current.end*scale);
					end.x= sex;
					end.y= start.y;
					bg.drawLine(start.x, start.y, end.x, end.y);
					
					bg.setColor(app.colors.warningColor);
					start.x= sex/2-sex/4;
					start.y= nwy+Math.round(current.center*scale);
					end.x= sex/2+sex/4;
					end.y= start.y;
					bg.drawLine(start.x, start.y, end.x, end.y);
				}
			}
			bg.dispose();
		}
	}

	
	private void recalculateLayout() {
		
		// After rotation the image width becomes the preview height, capped at MAX_PREVIEW_HEIGHT.
		previewHeight= data.profileImage.getWidth()<=MAX_PREVIEW_HEIGHT? data.profileImage.getWidth(): MAX_PREVIEW_HEIGHT;
		
		plotWidth= getWidth()-leftMargin-rightMargin;
		plotHeight= getHeight()-topMargin-bottomMargin-previewHeight-labelGap;

		int max= 0;
		for (int i=0; i<data.profile.length; i++)
			if (data.profile[i]>max)
				max= data.profile[i];
		// Leaves 10% headroom above the tallest value. For example, max 200 gives maxScaled 220,
		// and plotHeight then spans 220 units.
		maxScaled= Math.round(max+max*0.1f);
		
		valueScale= plotHeight/(max+max*0.1f);
		
		// Outside fit mode, scale keeps the value set by setScale.
		if (fitMode)
			scale= (float)plotWidth/data.profile.length;
	}
	
	
	void setData(RidgeProfile info) {
		
		data= info;
		// ready must be set before fitToWindow is called, because fitToWindow does nothing
		// otherwise.
		ready= true;
		addBandStep= 1;
		
		selecting= false;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		fitToWindow();
	}
	
	
	VisibleRange computeVisibleRange(boolean full) {
		
		int nx= data.profile.length-1;
		int startSx= frame.scrollBar.getValue();
		int endSx= startSx+plotWidth-1;
		VisibleRange r= new VisibleRange();
		
		if (!full && !fitMode) {
			
			// startIndex is the first index at or to the right of the scroll position, and offset
			// is its pixel distance from the plot's left edge. With scale 4 and value 10, index 3
			// is drawn 2 pixels in, at 12.
			r.startIndex= startSx%scale==0? (int)(startSx/scale): (int)(startSx/scale+1);
			r.endIndex= (int)(endSx/scale);
			if (r.endIndex>nx)
				r.endIndex= nx;
			r.offset= startSx%scale==0? 0: (int)(scale-startSx%scale);
		} else {
			
			// Fit mode and full renders cover every index with no offset.
			r.startIndex= 0;
			r.endIndex= nx;
			r.offset= 0;
		}
		
		return r;
	}
	
	
	Point toGridPoint(int sx, int sy) {
		
		Point p= new Point();
		
		if (fitMode)
			p.x= Math.round((sx-leftMargin)/scale);
		else
			p.x= Math.round((frame.scrollBar.getValue()+sx-leftMargin)/scale);
		
		// Screen y grows downward, so values are measured up from the baseline at
		// topMargin+plotHeight.
		p.y= Math.round((topMargin+plotHeight-sy)/valueScale);
		
		return p;
	}
	
	void toScreenPoint(int i, int j, VisibleRange range, Point out) {
		
		out.x= leftMargin+range.offset+Math.round((i-range.startIndex)*scale);
		out.y= topMargin+plotHeight-Math.round(j*valueScale);
	}
	
	
	Point screenPoint(int i, int j, boolean allRenditions) {
		
		VisibleRange range= computeVisibleRange(allRenditions);
		Point p= new Point();
		toScreenPoint(i, j, range, p);
		
		return p;
	}

	
	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

	
	@Override
	public void componentMoved(ComponentEvent e) {
		
	}

	
	@Override
	public void componentResized(ComponentEvent e) {
		
		if (ready) {
			
			recalculateLayout();
			if (fitMode)
				renderPreview();
			else {

				// scrollActive stays false while the scroll bar is adjusted and is restored
				// afterwards.
				frame.scrollActive= false;
				frame.scrollBar.setMaximum(Math.round(data.profile.length*scale));
				frame.scrollBar.setVisibleAmount(plotWidth);
				
				// Keeps the visible window within range after the plot widens. With maximum 1000
				// and plotWidth 300, a value of 800 becomes 700.
				if (frame.scrollBar.getValue()+plotWidth>frame.scrollBar.getMaximum())
					frame.scrollBar.setValue(frame.scrollBar.getMaximum()-plotWidth);
				frame.scrollActive= true;
			}
			
			// The grid grows to the whole component size and is never shrunk.
			if (getWidth()>grid.width || getHeight()>grid.height) {
				
				int w= getWidth()>grid.width? getWidth(): grid.width;
				int h= getHeight()>grid.height? getHeight(): grid.height;
				grid= new PixelGrid(w, h);
			}
			
			painter.drawOverlay();
			repaint();
		}
	}

	
	@Override
	public void componentShown(ComponentEvent e) {
		
	}
	
	
	public void fitToWindow() {
		
		if (ready) {
			
			fitMode= true;
			// In fit mode the scroll bar is disabled and scrollActive is left false.
			frame.scrollActive= false;
			frame.scrollBar.setEnabled(false);
			recalculateLayout();
			renderPreview();
			selecting= false;

			painter.drawOverlay();
			repaint();
		}
	}
	
	
	public void setScale(float s, int startX) {

		if (ready) {
		
			fitMode= false;
			// scale must be set before recalculateLayout, which stops deriving it once fitMode is
			// false. It must also be set before the scroll bar maximum is computed from it.
			scale= s;
			recalculateLayout();
			renderPreview();

			frame.scrollBar.setEnabled(true);
			frame.scrollActive= false;
			frame.scrollBar.setMaximum(Math.round(data.profile.length*scale));
			frame.scrollBar.setVisibleAmount(plotWidth);
			// startX is a profile index, and the scroll value is its pixel position, startX*scale.
			frame.scrollBar.setValue(Math.round(startX*scale));
			frame.scrollActive= true;
			selecting= false;

			painter.drawOverlay();
			repaint();
		}
	}

	
	void startSelection() {

		selecting= true;
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		selectEnd= selectStart= 0;
	}

	
	public void refreshView() {
		
		if (ready) {

			painter.drawOverlay();
			repaint();
		}
	}
	
	
	public BufferedImage createPreviewImage() {

		BufferedImage image;
		
		// Fit mode copies the component as shown. Otherwise the image spans the whole scrollable
		// plot width plus margins.
		if (fitMode) {
			
			image= new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
			paintComponent(image.createGraphics());
		} else {
			
			image= new BufferedImage(Math.round(data.profile.length*scale)+leftMargin+rightMargin, getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g= image.createGraphics();
			painter.paint(g, true);
		}
		
		return image;
	}
}
