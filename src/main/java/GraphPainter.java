import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

public class GraphPainter {
	GraphCanvas graph;
	AppState app;

	public GraphPainter(GraphCanvas g, AppState s) {
		graph = g;
		app = s;
	}

	/**
	 * Draws an array of values as a polyline
	 * 
	 * @param g
	 *            graphics object
	 * @param data
	 *            the array of y-values
	 * @param color
	 *            line color
	 * @param all
	 *            draw full width
	 */
	private void drawPolyline(Graphics g, int[] data, Color color, boolean all) {
		Graphics2D g2 = (Graphics2D) g;
		Point pos1 = new Point();
		Point pos2 = new Point();
		g2.setColor(color);
		VisibleRange r = graph.computeVisibleRange(all);

		// scale values if zoom < 100%
		if (graph.scale < 1) {
			// Below 100% zoom the whole profile is drawn from leftMargin at one pixel per column,
			// and the visible range r is not used.
			int[] dataScaled = new int[graph.plotWidth + 1];
			for (int k = 0; k < data.length; k++) {
				// Several samples can round to the same column, and the last one written wins.
				// Columns that no sample reaches stay 0. The array holds plotWidth + 1 columns, so
				// round((data.length - 1) * scale) must not exceed plotWidth.
				dataScaled[Math.round(k * graph.scale)] = Math
						.round(data[k] * graph.valueScale);
			}
			for (int k = 0; k < dataScaled.length - 1; k++) {
				pos1.x = graph.leftMargin + k;
				pos1.y = graph.topMargin + graph.plotHeight - dataScaled[k];
				pos2.x = graph.leftMargin + k + 1;
				pos2.y = graph.topMargin + graph.plotHeight - dataScaled[k + 1];
				g2.drawLine(pos1.x, pos1.y, pos2.x, pos2.y);
			}
			return;
		}

		// This reads data[i + 1], so r.endIndex must be at most data.length - 1.
		for (int i = r.startIndex; i < r.endIndex; i++) {
			graph.toScreenPoint(i, data[i], r, pos1);
			graph.toScreenPoint(i + 1, data[i + 1], r, pos2);
			g2.drawLine(pos1.x, pos1.y, pos2.x, pos2.y);
		}
	}

	/**
	 * Draws an array of points as a polyline
	 * 
	 * @param data
	 *            the array of points
	 * @param r
	 *            the visible range
	 * @param g
	 *            graphics object
	 */
	private void drawPoints(Point[] data, VisibleRange r, Graphics g) {
		Point pos1 = new Point();
		Point pos2 = new Point();
		for (int k = 0; k < data.length - 1; k++) {
			graph.toScreenPoint(data[k].x, data[k].y, r, pos1);
			graph.toScreenPoint(data[k + 1].x, data[k + 1].y, r, pos2);
			g.drawLine(pos1.x, pos1.y, pos2.x, pos2.y);
		}
	}

	/**
	 * Draws the boundary and segments of the ridge or valley profile
	 * 
	 * @param g
	 *            graphics object
	 * @param data
	 *            the profile data
	 * @param color
	 *            line color
	 * @param all
	 *            draw full width
	 */
	private void drawSeries(Graphics g, RidgeProfile data, Color color, boolean all) {
		Graphics2D g2 = (Graphics2D) g;
		Point pos2 = new Point();
		Point[] b = data.boundary;
		Point[] p = data.envelope;
		VisibleRange r2;
		g2.setColor(color);

		r2 = graph.computeVisibleRange(all);
		if (graph.fitMode == false) {
			if (graph.dragging == true) {
				// While dragging, the gray segments are drawn before the boundary so the boundary
				// lies on top. Each segment is clipped to the visible range the same way as the
				// boundary below.
				Point[][] t = data.segments;
				int startIndex = r2.startIndex;
				int endIndex = r2.endIndex;
				LinkedList<Point> ll = new LinkedList<Point>();

				g2.setColor(Color.gray);
				for (int k = 0; k < t.length; k++) {
					// skip if no point within range
					if (t[k][0].x >= endIndex || t[k][t[k].length - 1].x <= startIndex)
						continue;
					// copy point to array
					for (int pos = 0; pos < t[k].length; pos++) {
						// Points must be sorted by ascending x, because only the first and last
						// kept points are checked against the range edges.
						if (startIndex <= t[k][pos].x && t[k][pos].x <= endIndex)
							ll.add(t[k][pos]);
					}
					// insert first point within range
					if (ll.size() == 0 || ll.getFirst().x != startIndex) {
						// A point exactly at startIndex is already kept, so interpolation is
						// needed only when the edge falls strictly between two points. This also
						// keeps x1 < x2 for fromPoints. If the whole range lies between two
						// points, the list is empty and gets both an interpolated first and last
						// point.
						for (int pos = 0; pos < t[k].length - 1; pos++) {
							if (t[k][pos].x < startIndex && startIndex < t[k][pos + 1].x) {
								LinearFunction lf = LinearFunction.fromPoints(t[k][pos].x,
										t[k][pos].y, t[k][pos + 1].x, t[k][pos + 1].y);
								int yfirst = lf.evaluate(startIndex);
								ll.addFirst(new Point(startIndex, yfirst));
								break;
							}
						}
					}
					// insert last point within range
					if (ll.size() == 0 || ll.getLast().x != endIndex) {
						for (int pos = 0; pos < t[k].length - 1; pos++) {
							if (t[k][pos].x < endIndex && endIndex < t[k][pos + 1].x) {
								LinearFunction lf = LinearFunction.fromPoints(t[k][pos].x,
										t[k][pos].y, t[k][pos + 1].x, t[k][pos + 1].y);
								int ylast = lf.evaluate(endIndex);
								ll.addLast(new Point(endIndex, ylast));
								break;
							}
						}
					}
					Point[] a = new Point[ll.size()];
					ll.toArray(a);
					drawPoints(a, r2, g2);
					// Cleared so the next segment starts with an empty list.
					ll.clear();
				}
				g2.setColor(color);
			}

			// copy point to array
			LinkedList<Point> ll = new LinkedList<Point>();
			for (int i = 0; i < b.length; i++) {
				if (r2.startIndex <= b[i].x && b[i].x <= r2.endIndex) {
					ll.add(b[i]);
				}
			}
			// insert first point within range
			if (ll.size() == 0 || ll.getFirst().x != r2.startIndex) {
				for (int i = 0; i < b.length - 1; i++) {
					if (b[i].x < r2.startIndex && r2.startIndex < b[i + 1].x) {
						LinearFunction f = LinearFunction.fromPoints(b[i].x, b[i].y, b[i + 1].x,
								b[i + 1].y);
						int yfirst = f.evaluate(r2.startIndex);
						ll.addFirst(new Point(r2.startIndex, yfirst));
						break;
					}
				}
			}
			// insert last point within range
			if (ll.size() == 0 || ll.getLast().x != r2.endIndex) {
				for (int i = 0; i < b.length - 1; i++) {
					if (b[i].x < r2.endIndex && r2.endIndex < b[i + 1].x) {
						LinearFunction f = LinearFunction.fromPoints(b[i].x, b[i].y, b[i + 1].x,
								b[i + 1].y);
						int ylast = f.evaluate(r2.endIndex);
						ll.addLast(new Point(r2.endIndex, ylast));
						break;
					}
				}
			}

			Point[] a = new Point[ll.size()];
			ll.toArray(a);
			drawPoints(a, r2, g2);
		} else {
			if (graph.dragging == true) {
				g2.setColor(Color.gray);
				for (int k = 0; k < data.segments.length; k++)
					drawPoints(data.segments[k], r2, g2);
				g2.setColor(color);
			}
			drawPoints(b, r2, g2);
		}

		if (app.mode == AppState.BACKGROUND_MODE && data.keepSegments) {
			for (int i = 0; i < p.length; i++) {
				if (r2.startIndex <= p[i].x && p[i].x <= r2.endIndex) {
					graph.toScreenPoint(p[i].x, p[i].y, r2, pos2);
					// Envelope nodes get 6-pixel circles centered on the point.
					g2.drawOval(pos2.x - 3, pos2.y - 3, 6, 6);
				}
			}
		}
	}

	/**
	 * Draws flags to mark the bounds of the valleys
	 * 
	 * @param g
	 *            graphics object
	 * @param data
	 *            the profile data (to align points)
	 * @param all
	 *            draw full width
	 */
	private void drawAnnotations(Graphics2D g, int[] data, boolean all) {
		Point pos0 = new Point();
		Point pos1 = new Point();
		Point pos2 = new Point();
		Font f = new Font("Dialog", Font.PLAIN, 12);
		g.setFont(f);
		FontMetrics metrics = g.getFontMetrics(f);
		// Label box height is one text line less 3 pixels.
		int ytextShift = metrics.getHeight() - 3;
		CurvePoint[] peaks = graph.data.peaks;
		int line = 1;
		int x = 0;

		VisibleRange r = graph.computeVisibleRange(all);
		for (int k = 0; k < peaks.length; k++) {
			// draw curve bound
			if (r.startIndex <= peaks[k].start && peaks[k].start <= r.endIndex) {
				graph.toScreenPoint(peaks[k].start, data[peaks[k].start], r, pos1);
				g.setColor(app.colors.gridColor);
				g.drawLine(pos1.x, pos1.y, pos1.x, graph.topMargin + graph.plotHeight);
				g.setColor(Color.LIGHT_GRAY);
				g.drawLine(pos1.x, pos1.y, pos1.x, graph.topMargin);
			}
			if (r.startIndex <= peaks[k].end && peaks[k].end <= r.endIndex) {
				graph.toScreenPoint(peaks[k].end, data[peaks[k].end], r, pos1);
				g.setColor(app.colors.redShadeColor);
				g.drawLine(pos1.x, pos1.y, pos1.x, graph.topMargin + graph.plotHeight);
				g.setColor(Color.LIGHT_GRAY);
				g.drawLine(pos1.x, pos1.y, pos1.x, graph.topMargin);
			}
			// draw flag with label
			if (r.startIndex <= peaks[k].center && peaks[k].center <= r.endIndex) {
				graph.toScreenPoint(peaks[k].center, data[peaks[k].center], r, pos0);
				String s = (k + 1) + ".";
				int width = metrics.stringWidth(s) + 1;
				int height = ytextShift;
				
				// Compute label position (3 possible lines)
				boolean shift = false;
				pos1.x = pos0.x;
				pos2.x = pos1.x - width;
				// x holds the flag position of the last label drawn. A label box spans width
				// pixels left of its flag, so it returns to line 1 only when its left edge lies at
				// least 2 pixels right of x.
				if (pos2.x - 1 > x) {
					shift = true;
					line = 1;
					pos1.y = graph.topMargin - 6;
				} else {
					// Otherwise the label stacks one line higher. Each line sits one text height
					// plus 2 pixels above the one below, starting from a baseline at topMargin -
					// 6.
					if (line == 1) {
						shift = true;
						line = 2;
						pos1.y = graph.topMargin - 6 - height - 2;
					} else {
						// After 3 lines we don't display the label
						if (line == 2) {
							shift = true;
							line = 3;
							pos1.y = graph.topMargin - 6 - 2 * height - 4;
						}
					}
				}

				if (shift) {
					x = pos1.x;
					pos2.y = pos1.y - height;
					g.setColor(app.colors.darkRedColor);
					g.drawLine(pos1.x, pos1.y, pos0.x, pos0.y - 3);
					g.fillRect(pos2.x, pos2.y, width + 1, height + 1);
					g.setColor(app.colors.backgroundColor);
					g.drawString(s, pos2.x + 1, pos1.y - 1);
				} else {
					// Without a label, x and line keep their values, so the next flag is compared
					// against the last label actually drawn.
					pos1.y = graph.topMargin;
					g.setColor(app.colors.darkRedColor);
					g.drawLine(pos1.x, pos1.y, pos0.x, pos0.y);
				}

				// Draw flag arrow
				g.setColor(app.colors.darkRedColor);
				int[] xpoints = { pos0.x - 3, pos0.x, pos0.x + 3 };
				int[] ypoints = { pos0.y - 6 - 3, pos0.y - 3, pos0.y - 6 - 3 };
				g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
				g.drawLine(xpoints[2], ypoints[2], xpoints[1], ypoints[1]);
				g.fillPolygon(xpoints, ypoints, 3);
			}
			// Peaks are walked in ascending order. Once one ends past the visible range, the rest
			// are skipped.
			if (peaks[k].end > r.endIndex)
				break;
		}
	}

	/**
	 * Draws grid lines and coordinate axes
	 * 
	 * @param g
	 *            graphics object
	 * @param data
	 *            the profile data (to access profile length)
	 * @param all
	 *            draw full width
	 */
	private void drawAxes(Graphics2D g, int[] data, boolean all) {
		g.setColor(Color.black);

		// y-axis range (bounding box)
		if (all) {
			// In full-width mode the box spans the whole profile, (length - 1) * scale pixels,
			// instead of the view width.
			g.drawRect(graph.leftMargin, graph.topMargin,
					Math.round((graph.data.profile.length - 1) * graph.scale), graph.plotHeight);
		} else {
			g.drawRect(graph.leftMargin, graph.topMargin, graph.plotWidth, graph.plotHeight);
		}
		// x-axis range (bounding box)
		if (all) {
			g.drawRect(graph.leftMargin, graph.topMargin + graph.plotHeight + graph.bottomMargin,
					graph.buffer.getWidth(), graph.previewHeight);
		} else {
			g.drawRect(graph.leftMargin, graph.topMargin + graph.plotHeight + graph.bottomMargin,
					graph.plotWidth, graph.previewHeight);
		}

		Font f = new Font("Dialog", Font.PLAIN, 12);
		g.setFont(f);
		FontMetrics metrics = g.getFontMetrics(f);

		Point pos1 = new Point();
		Point pos2 = new Point();

		if (graph.plotHeight > 0) {
			// y-axis ticks and labels
			int yinterval = graph.maxScaled;
			int[] params = { 10, 8, 6, 5, 4, 2 };
			int textHeight = metrics.getHeight();
			for (int n : params) {
				// This picks the most divisions (10 down to 2) whose spacing is still at least one
				// text line high. If none fits, yinterval stays maxScaled and only 0 and the
				// maximum get labels. Example: plotHeight 200, text height 15, maxScaled 1000
				// gives 200 / 10 = 20 >= 15, so yinterval = 100. It is never below 1.
				if (Math.round((float) graph.plotHeight / n) >= textHeight) {
					yinterval = Math.max(1, Math.round((float) graph.maxScaled / n));
					break;
				}
			}

			{
				pos1.x = graph.leftMargin - 3;
				pos1.y = graph.topMargin;
				pos2.x = graph.leftMargin;
				pos2.y = pos1.y;
				String s = String.valueOf(graph.maxScaled);
				Rectangle2D r = metrics.getStringBounds(s, g);
				g.drawLine(pos1.x, pos1.y, pos2.x, pos2.y);
				g.drawString(s, pos1.x - (int) r.getWidth() - 1,
						pos1.y + (int) r.getHeight() / 2 - 1);
			}

			// The loop stops half an interval below maxScaled so the last tick does not crowd the
			// maximum label drawn above.
			for (int index1 = 0; index1 < graph.maxScaled - yinterval / 2; index1 += yinterval) {
				pos1.x = graph.leftMargin - 3;
				pos1.y = graph.topMargin + graph.plotHeight
						- Math.round(index1 * graph.valueScale);
				pos2.x = graph.leftMargin;
				pos2.y = pos1.y;
				String s = String.valueOf(index1);
				Rectangle2D r = metrics.getStringBounds(s, g);
				g.drawLine(pos1.x, pos1.y, pos2.x, pos2.y);
				g.drawString(s, pos1.x - (int) r.getWidth() - 1,
						pos1.y + (int) r.getHeight() / 2 - 1);
			}

			// x-axis ticks and labels
			String rangeLabel = String.valueOf(graph.data.profile.length);
			int textWidth = (int) metrics.getStringBounds(rangeLabel, g).getWidth();
			int xinterval = 1000;
			int[] xparams = { 10, 25, 50, 100, 150, 200, 250, 300, 400, 500 };
			pos1.y = graph.topMargin + graph.plotHeight;
			pos2.y = pos1.y + 3;
			for (int m : xparams) {
				// This picks the smallest step whose pixel spacing fits the widest label (the
				// profile length) plus 5 pixels, falling back to 1000. Example: a label width of
				// 25 at scale 1 skips 10 and 25 and picks 50.
				if (Math.round(m * graph.scale) >= textWidth + 5) {
					xinterval = m;
					break;
				}
			}

			VisibleRange r = graph.computeVisibleRange(all);
			int start = r.startIndex;
			// The first tick is rounded up to a multiple of xinterval: start 130 with xinterval 50
			// gives 150.
			for (int index = (start % xinterval == 0 ? start : start - (start % xinterval)
					+ xinterval); index <= r.endIndex; index += xinterval) {
				pos1.x = graph.leftMargin + r.offset
						+ Math.round((index - r.startIndex) * graph.scale);
				pos2.x = pos1.x;
				if (index % xinterval == 0) {
					String s = String.valueOf(index);
					Rectangle2D m = metrics.getStringBounds(s, g);
					g.drawLine(pos1.x, pos1.y, pos2.x, pos2.y);
					g.drawString(s, pos1.x - (int) m.getWidth() / 2, pos2.y + (int) m.getHeight() - 2);
				}
			}
		}

		// title for y-axis
		Font titleFont = new Font("Dialog", Font.BOLD, 16);
		g.setFont(titleFont);
		metrics = g.getFontMetrics(titleFont);
		String label = app.language.yAxisLabel;
		Rectangle2D r1 = metrics.getStringBounds(label, g);
		AffineTransform af = g.getTransform();
		// After the -90 degree rotation, text runs upward from the origin. The origin therefore
		// sits half the label width below the plot middle, which centers the label.
		pos1.y = graph.topMargin + graph.plotHeight / 2 + (int) r1.getWidth() / 2;
		pos1.x = (int) r1.getHeight() + 1;
		g.translate(pos1.x, pos1.y);
		g.rotate(Math.toRadians(-90d));
		g.drawString(label, 0, 0);
		// Restores the transform so later drawing is not rotated.
		g.setTransform(af);

		label = "Pixel";
		r1 = metrics.getStringBounds(label, g);
		pos1.x = graph.leftMargin + graph.plotWidth / 2 - (int) r1.getWidth() / 2;
		if (all)
			pos1.x = graph.leftMargin + Math.round((graph.data.profile.length - 1) * graph.scale
					/ 2.0F)
					- (int) r1.getWidth() / 2;
		pos1.y = graph.topMargin + graph.plotHeight + graph.bottomMargin - 10;
		g.drawString(label, pos1.x, pos1.y);
		// Restores the 12-point font.
		g.setFont(f);
	}

	/**
	 * Call all components to paint the graph. Order is important.
	 * 
	 * @param g
	 *            canvas, graphics object
	 * @param all
	 *            paint also area outside the view
	 */
	public void paint(Graphics g, boolean all) {
		// Nothing is drawn, not even the background, until the panel is ready.
		if (graph.ready == false)
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.white);
		if (all)
			g2.fillRect(
					0,
					0,
					Math.round(graph.data.profile.length * graph.scale) + graph.leftMargin
							+ graph.rightMargin, graph.getHeight());
		else
			g2.fillRect(0, 0, graph.getWidth(), graph.getHeight());
		// The background is cleared first, so a panel too short to plot still shows blank.
		if (graph.plotHeight <= 0)
			return;
		Point pos1 = new Point();

		// Visible range of the profile
		VisibleRange r = graph.computeVisibleRange(false);

		// Paint the range selection area
		if (graph.selecting) {
			g2.setColor(Color.lightGray);
			graph.toScreenPoint(Math.min(graph.selectStart, graph.selectEnd), 0, r, pos1);
			int width = Math.round(Math.abs(graph.selectEnd - graph.selectStart)
					* graph.scale);
			g2.fillRect(pos1.x, graph.topMargin, width, graph.plotHeight);
		}

		// Profile values, minus the fitted profile when shown without background
		int[] data;
		// Without background the plot shows the profile minus the fitted profile. fittedProfile
		// must be at least as long as profile.
		if (graph.withoutBackground && graph.data.fittedProfile != null) {
			data = new int[graph.data.profile.length];
			for (int k = 0; k < data.length; k++) {
				data[k] = graph.data.profile[k] - graph.data.fittedProfile[k];
			}
		} else {
			data = graph.data.profile;
		}

		// Paint the annotations
		if (graph.data.peaks != null && graph.plotHeight > 0)
			drawAnnotations(g2, data, all);

		// Paint the preview image below the plot
		if (graph.fitMode) {
			g2.drawImage(graph.buffer, graph.leftMargin, graph.topMargin + graph.plotHeight
					+ graph.bottomMargin + 1, null);
		} else {
			// Outside fit mode this copies buffer columns starting at the scroll bar value,
			// plotWidth wide, into the strip below the plot. In full-width mode it copies the
			// whole buffer.
			int dx1 = graph.frame.scrollBar.getValue();
			int dx2 = dx1 + graph.plotWidth - 1;
			int dx3 = graph.leftMargin;
			int dy1 = graph.topMargin + graph.plotHeight + graph.bottomMargin + 1;
			int dx4 = graph.leftMargin + graph.plotWidth;
			if (all)
				dx4 = graph.leftMargin + graph.buffer.getWidth();
			int dy2 = graph.topMargin + graph.plotHeight + graph.bottomMargin
					+ graph.buffer.getHeight();
			int dx1o = dx1;
			if (all)
				dx1o = 0;
			int dy1o = 0;
			int dx2o = dx2;
			if (all)
				dx2o = graph.buffer.getWidth();
			int dy2o = graph.buffer.getHeight() - 1;
			g2.drawImage(graph.buffer, dx3, dy1, dx4, dy2, dx1o, dy1o, dx2o, dy2o, null);
		}

		// Paint the marked valley bounds in mode 2
		if (app.mode == AppState.BANDS_MODE && app.bandsView == AppState.BANDS_ADD) {
			if (graph.addBandStep == 1)
				g2.setColor(app.colors.gridColor);
			else
				g2.setColor(app.colors.redShadeColor);
			// cursorColumn and bandStart are used as profile indices and must lie within data.
			graph.toScreenPoint(graph.cursorColumn, data[graph.cursorColumn], r, pos1);
			g2.drawLine(pos1.x, pos1.y, pos1.x, graph.topMargin + graph.plotHeight);
			g2.setColor(Color.LIGHT_GRAY);
			g2.drawLine(pos1.x, pos1.y, pos1.x, graph.topMargin);
			if (graph.addBandStep == 2) {
				graph.toScreenPoint(graph.bandStart, data[graph.bandStart], r, pos1);
				g2.setColor(app.colors.redShadeColor);
				g2.drawLine(pos1.x, pos1.y, pos1.x, graph.topMargin + graph.plotHeight);
				g2.setColor(Color.LIGHT_GRAY);
				g2.drawLine(pos1.x, pos1.y, pos1.x, graph.topMargin);
			}
		}

		// Paint the profile polyline and the boundary line if present
		drawPolyline(g2, data, app.colors.textColor, all);
		if (!graph.withoutBackground && graph.data.boundary != null)
			drawSeries(g2, graph.data, app.colors.alertColor, all);

		// Paint the axes and bounding boxes
		drawAxes(g2, data, all);
	}

	/**
	 * Call all components of the grid
	 */
	public void drawOverlay() {
		if (!graph.ready)
			return;
		// The grid is cleared first so items from the previous call do not remain.
		graph.grid.fill(0);
		Point pos1 = new Point();
		Point pos2 = new Point();

		// lines for cursor positions during peak annotation
		if (app.mode == AppState.BANDS_MODE && graph.data.peaks != null && graph.plotHeight > 0) {
			VisibleRange r = graph.computeVisibleRange(false);
			CurvePoint[] peaks = graph.data.peaks;
			for (int k = 0; k < peaks.length; k++) {
				if (r.startIndex <= peaks[k].start && peaks[k].start <= r.endIndex) {
					graph.toScreenPoint(peaks[k].start, graph.data.profile[peaks[k].start], r,
							pos1);
					graph.grid.fillBox(pos1.x, graph.topMargin + 1, graph.topMargin + graph.plotHeight,
							3, 1);
				}
				if (r.startIndex <= peaks[k].end && peaks[k].end <= r.endIndex) {
					graph.toScreenPoint(peaks[k].end, graph.data.profile[peaks[k].end], r, pos1);
					graph.grid.fillBox(pos1.x, graph.topMargin + 1, graph.topMargin + graph.plotHeight,
							3, 1);
				}
				if (r.startIndex <= peaks[k].center && peaks[k].center <= r.endIndex) {
					graph.toScreenPoint(peaks[k].center, graph.data.profile[peaks[k].center], r,
							pos1);
					graph.grid.fillBox(pos1.x, graph.topMargin + 1, graph.topMargin + graph.plotHeight,
							3, 1);
				}
				// Peaks are walked in ascending order; later ones lie past the visible range.
				if (peaks[k].end > r.endIndex)
					break;
			}
		}

		// lines for cursor positions during baseline corrections
		if (app.mode == AppState.BACKGROUND_MODE && app.backgroundView == AppState.BACKGROUND_MANUAL && graph.plotHeight > 0) {
			graph.grid.fillRect(graph.leftMargin, graph.topMargin, graph.leftMargin + graph.plotWidth,
					graph.topMargin + graph.plotHeight, 2);
		}

		// Segment lines and nodes need mode 3, view type 2, no without-background view, kept segments,
		// an envelope and a positive plot height.
		if (app.mode != AppState.BACKGROUND_MODE || app.backgroundView != AppState.BACKGROUND_MANUAL || graph.withoutBackground || !graph.data.keepSegments
				|| graph.data.envelope == null || graph.plotHeight <= 0)
			return;

		// lines of the baseline segments through the nodes
		Point[] env = graph.data.envelope;

		// copy point to array
		VisibleRange r = graph.computeVisibleRange(false);
		int startIndex = r.startIndex;
		int endIndex = r.endIndex;
		LinkedList<Point> ll = new LinkedList<Point>();
		// Same clipping as in drawSeries, so env must be sorted by ascending x.
		for (int k = 0; k < env.length; k++) {
			if (startIndex <= env[k].x && env[k].x <= endIndex)
				ll.add(env[k]);
		}
		// insert first point within range
		if (ll.size() == 0 || ll.getFirst().x != startIndex) {
			for (int k = 0; k < env.length - 1; k++) {
				if (env[k].x < startIndex && startIndex < env[k + 1].x) {
					LinearFunction lf = LinearFunction.fromPoints(env[k].x, env[k].y, env[k + 1].x,
							env[k + 1].y);
					int yfirst = lf.evaluate(startIndex);
					ll.addFirst(new Point(startIndex, yfirst));
					break;
				}
			}
		}
		// insert last point within range
		if (ll.size() == 0 || ll.getLast().x != endIndex) {
			for (int k = 0; k < env.length - 1; k++) {
				if (env[k].x < endIndex && endIndex < env[k + 1].x) {
					LinearFunction lf = LinearFunction.fromPoints(env[k].x, env[k].y, env[k + 1].x,
							env[k + 1].y);
					int ylast = lf.evaluate(endIndex);
					ll.addLast(new Point(endIndex, ylast));
					break;
				}
			}
		}
		Point[] active = new Point[ll.size()];
		ll.toArray(active);

		for (int k = 0; k < active.length - 1; k++) {
			graph.toScreenPoint(active[k].x, active[k].y, r, pos1);
			graph.toScreenPoint(active[k + 1].x, active[k + 1].y, r, pos2);
			graph.grid.drawLine(pos1.x, pos1.y, pos2.x, pos2.y, 2, 12);
		}

		// nodes
		for (int i = 0; i < env.length; i++) {
			if (startIndex <= env[i].x && env[i].x <= endIndex) {
				graph.toScreenPoint(env[i].x, env[i].y, r, pos1);
				graph.grid.fillSquare(pos1.x, pos1.y, 3, 11);
			}
		}
	}
}
