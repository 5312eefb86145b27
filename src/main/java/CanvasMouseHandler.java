import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Centralized mouse event handler for an ImagePanel canvas.
 * <p>
 * Mouse interactions are dispatched based on the current {@link AppState#mode} and
 * {@link AppState#lanesView} (or {@link AppState#rfView}) values. Each mode-specific
 * block in {@link #mousePressed} checks its own set of conditions before processing the
 * event; events that do not match any active mode are silently ignored.
 * </p>
 * <p>
 * Coordinates are transformed via {@link ImagePanel#toImage} before they are compared
 * with stored data.
 * </p>
 *
 */
public class CanvasMouseHandler implements MouseListener, MouseMotionListener {

	/** Central mode/view coordinator for the application. */
	AppState editorState;
	/** Canvas on which this handler receives events. */
	ImagePanel canvas;

	/**
	 * Construct a canvas mouse handler.
	 * 
	 * @param editorState
	 *            the centralized application state object
	 * @param canvas
	 *            the canvas on which this handler gets its mouse events
	 */
	public CanvasMouseHandler(AppState editorState, ImagePanel canvas) {
		this.canvas = canvas;
		this.editorState = editorState;
	}

	/**
	 * Do nothing (required OVERRIDE method).
	 * 
	 * @param e
	 *            click event
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

	}

	/**
	 * Do nothing (required OVERRIDE method).
	 * 
	 * @param e
	 *            enter event
	 */
	@Override
	public void mouseEntered(MouseEvent e) {

	}

	/**
	 * Do nothing (required OVERRIDE method).
	 * 
	 * @param e
	 *            exit event
	 */
	@Override
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Handle a mouse button press for the current mode and view combination.
	 * <p>
	 * The handler first calls {@link ImagePanel#requestFocusInWindow()} to ensure
	 * the canvas receives keyboard events. The mouse position is then transformed
	 * via {@link ImagePanel#toImage} before any comparison with stored data.
	 * </p>
	 * <p>
	 * <strong>AREA OF INTEREST (lanes mode, area view):</strong>
	 * <ul>
	 * <li>Left-click while no selection is active starts a selection drag.
	 *     On the second click, the dragged corner points are reordered
	 *     so that minimum x/y values correspond to the top-left corner, then
	 *     pushed to {@code selectionController.setSelection}.</li>
	 * <li>Left-click while a selection is active classifies the left, right,
	 *     top, or bottom edge via {@link ImagePanel#AREA_REACH} and begins a
	 *     resize drag.</li>
	 * <li>Right-click while a selection is active clears the selection and
	 *     calls {@code selectionController.resetSelection}.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>LANE SELECTION (lanes mode, select view), bands, background, quantity and Mw modes:</strong><br>
	 * Left-click selects a {@link RidgeProfile} by scanning for a profile whose
	 * y-range contains the clicked point and whose x-position is within
	 * {@code radius/2} pixels of the click. On a match,
	 * {@code selectionController.selectLane} is called. On a miss,
	 * {@code selectionController.selectLane} is called with {@code null}.
	 * </p>
	 * <p>
	 * <strong>MODIFY LANES (lanes mode, modify view):</strong>
	 * <ul>
	 * <li>Left-click near an anchor point (within {@link ImagePanel#NODE_REACH} in
	 *     both axes) locks that node for dragging and stores the profile as
	 *     {@link ImagePanel#editedLane}.</li>
	 * <li>Left-click near either edge of a profile's width (within
	 *     {@link ImagePanel#EDGE_REACH}) enters resize mode and stores the
	 *     evaluated curve x-value as {@link ImagePanel#resizeCenter}.</li>
	 * <li>Left-click elsewhere on a curve segment (within {@link ImagePanel#LINE_REACH}
	 *     of the evaluated curve center) inserts a new anchor point immediately
	 *     and locks it for dragging.</li>
	 * <li>Right-click near an anchor point deletes that node, provided the
	 *     profile has more than two nodes and the node is not an endpoint.</li>
	 * <li>Right-click not over any anchor calls
	 *     {@code selectionController.cancelSelection}.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>DRAW LANE (lanes mode, draw view):</strong>
	 * <ul>
	 * <li>Left-click with {@link ImagePanel#drawStep} equal to 1 records the
	 *     first point and sets {@code drawStep} to 2.</li>
	 * <li>Left-click with {@code drawStep} equal to 2 records the second point
	 *     if it lies below the first one, sets {@code drawStep} to 3 and
	 *     repaints.</li>
	 * <li>Left-click with {@code drawStep} equal to 3 computes the drawn width
	 *     and calls {@code selectionController.addLane}.</li>
	 * <li>Right-click calls {@code selectionController.cancelSelection}.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>RF LINES (Rf mode):</strong>
	 * <ul>
	 * <li>In the edit view: left-click on a value label calls
	 *     {@link ImagePanel#startValueEdit}; left-click near an anchor point
	 *     or segment locks or inserts a node; right-click near an anchor of a
	 *     curve with more than two nodes deletes it unless it is an endpoint;
	 *     right-click not near any node calls {@code laneActions.removeRfLine}
	 *     on the first curve within {@link ImagePanel#LINE_REACH}.</li>
	 * <li>In the add view: left-click calls
	 *     {@code laneActions.addRfLine}; right-click calls
	 *     {@code laneActions.enterDefaultMode}.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>Quantity and Mw modes:</strong>
	 * Clicks when the hit-map returns 1 (a table cell):
	 * <ul>
	 * <li>In quantity mode: left-click calls
	 *     {@link ImagePanel#startFloatEdit}; right-click calls
	 *     {@code pointActions.removePoint}.</li>
	 * <li>In Mw mode: left-click calls
	 *     {@link ImagePanel#startIntEdit}; right-click calls
	 *     {@code standardsManager.removeMwPoint}.</li>
	 * </ul>
	 * </p>
	 *
	 * @param e
	 *            press event
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// Move focus to this canvas for keyboard shortcuts
		canvas.requestFocusInWindow();

		// Get mouse coordinates (local to canvas) and confirm location
		int eventX = e.getX();
		int eventY = e.getY();
		// Events outside the scaled image are dropped; with a scaledWidth of 800 only x from 0 to
		// 799 is handled. mouseDragged and mouseMoved use the same guard.
		if (eventX < 0 || eventX > canvas.scaledWidth - 1 || eventY < 0 || eventY > canvas.scaledHeight - 1)
			return;

		// Check mode/view combinations and process each mouse event
		// LANE SELECTION (lanes mode, select view), bands, background, quantity and Mw modes: select lane
		// MODIFY LANES (lanes mode, modify view): point edit/add/delete, curve resize
		// DRAW LANE (lanes mode, draw view): origin point, scale point, drawn width
		// RF LINES (Rf mode): Edit: value edit, node edit/add/delete, line delete; Add: add line
		// AREA OF INTEREST (lanes mode, area view): selection region

		// Get transformed coordinate and store in variable
		// This is the coordinate that will be used for comparing with stored values
		Point translated = canvas.toImage(eventX, eventY);

		// *** AREA OF INTEREST ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_AREA) {

			// LEFT-click when no selection is active
			if (!canvas.selecting) {
				// Selection takes two separate clicks: the first fixes dragStart, mouseMoved moves
				// dragEnd while areaClicks is 1, and the second click closes the region.
				if (e.getButton() == MouseEvent.BUTTON1) {

					// Start dragging
					if (canvas.areaClicks == 0) {
						// Set starting point for dragging
						canvas.dragStart.x = translated.x;
						canvas.dragStart.y = translated.y;
						canvas.areaClicks = 1;
					}

					// Finish dragging
					else if (canvas.areaClicks == 1) {
						// Get region boundaries and rearrange as needed
						int tempx1 = canvas.dragStart.x;
						int tempy1 = canvas.dragStart.y;
						int tempx2 = translated.x;
						int tempy2 = translated.y;

						// Set minimum x-value as coordinate 1 and adjust coordinate 2 values
						if (tempx1 < tempx2) {
							// dragStart becomes the top-left and dragEnd the bottom-right corner.
							// A start of (50, 80) and a second click at (10, 120) give (10, 80)
							// and (50, 120).
							canvas.dragStart.x = tempx1;
							canvas.dragEnd.x = tempx2;
						} else {
							canvas.dragStart.x = tempx2;
							canvas.dragEnd.x = tempx1;
						}

						// Set minimum y-values as coordinate 1 and adjust coordinate 2 values
						if (tempy1 < tempy2) {
							canvas.dragStart.y = tempy1;
							canvas.dragEnd.y = tempy2;
						} else {
							canvas.dragStart.y = tempy2;
							canvas.dragEnd.y = tempy1;
						}
						// With resizingArea cleared, the release after this click does not push the
						// selection a second time.
						canvas.resizingArea = false;

						// Push boundaries to panel
						editorState.selectionController.setSelection(canvas.dragStart, canvas.dragEnd);

						// Show selection window and reset points

						canvas.areaClicks = 0;
						canvas.selecting = true;
						canvas.renderer.updateOverlays();
					}
				}
			}

			// Left or right-click when selection active
			else {
				// LEFT-CLICK to get offset from active selection boundaries
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Get selection boundary coordinates in local units
					Point area1 = canvas.toScreenPoint(canvas.dragStart);
					Point area2 = canvas.toScreenPoint(canvas.dragEnd);

					// Cleared first so a click away from every edge leaves mouseDragged idle.
					// Edges are compared in screen pixels because AREA_REACH is measured against
					// the raw event position. Later tests overwrite earlier ones, so near a corner
					// or on a thin selection a side edge wins over top or bottom, bottom wins over
					// top and right over left.
					canvas.resizingArea = false;

					// Compare coords with the selection edges
					if (area1.x < eventX && eventX < area2.x) {
						if (Math.abs(area1.y - eventY) <= ImagePanel.AREA_REACH) {
							canvas.areaEdge = ImagePanel.EDGE_TOP;
							canvas.resizingArea = true;
						}
						if (Math.abs(area2.y - eventY) <= ImagePanel.AREA_REACH) {
							canvas.areaEdge = ImagePanel.EDGE_BOTTOM;
							canvas.resizingArea = true;
						}
					}
					if (area1.y < eventY && eventY < area2.y) {
						if (Math.abs(area1.x - eventX) <= ImagePanel.AREA_REACH) {
							canvas.areaEdge = ImagePanel.EDGE_LEFT;
							canvas.resizingArea = true;
						}
						if (Math.abs(area2.x - eventX) <= ImagePanel.AREA_REACH) {
							canvas.areaEdge = ImagePanel.EDGE_RIGHT;
							canvas.resizingArea = true;
						}
					}
				}

				// RIGHT-CLICK to de-select
				if (e.getButton() == MouseEvent.BUTTON3) {
					canvas.selecting = false;
					canvas.renderer.updateOverlays();
					editorState.selectionController.resetSelection();
				}
			}

		}

		// *** LANE SELECTION ***
		// Only allow these options in matching mode
		if ((editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_SELECT) || editorState.mode == AppState.BANDS_MODE || editorState.mode == AppState.BACKGROUND_MODE
				|| editorState.mode == AppState.MW_MODE || editorState.mode == AppState.QUANTITY_MODE) {
			if (e.getButton() == MouseEvent.BUTTON1) {

				// The y range comes from the first and last nodes, which relies on the nodes being
				// ordered by y. The first profile in array order within radius / 2 wins; integer
				// division turns a radius of 9 into a reach of 4.
				if (editorState.ready && editorState.document.hasCurves) {
					boolean searching = true;
					RidgeProfile[] lanes = editorState.document.curves;
					int col = 0;

					// Check each ridge profile
					for (int p = 0; p < lanes.length && searching; p++) {

						// Check Y-range for the current ridge profile
						if (lanes[p].curve.points[0].y <= translated.y
								&& translated.y <= lanes[p].curve.points[lanes[p].curve.points.length - 1].y) {

							// Get curve center at current y-coord and check surrounding range
							col = lanes[p].curve.evaluateAt(translated.y);
							if ((Math.abs(translated.x - col) <= lanes[p].radius / 2)) {
								// Select the matching profile
								searching = false;
								editorState.selectionController.selectLane(lanes[p], p);
							}
						}
					}
					// No profile matched, so deselect with index -1.
					if (searching)
						editorState.selectionController.selectLane(null, -1);
					canvas.repaint();
				}
			}
		}

		// *** MODIFY LANES ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_MODIFY) {
			// Profiles mode - check position for matching edit task for event
			if (editorState.document.hasCurves) {
				// Selection, de-selection, point addition or deletion
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Nodes of every profile are tested before any segment, so grabbing a node
					// always wins over inserting or resizing. This test compares screen positions
					// against NODE_REACH.
					boolean searching = true;
					RidgeProfile[] lanes = editorState.document.curves;
					int col = 0;

					// Check each ridge profile
					for (int p = 0; p < lanes.length && searching; p++) {
						// Check each node
						for (int i = 0; i < lanes[p].curve.points.length && searching; i++) {
							Point temp = lanes[p].curve.points[i];
							temp = canvas.toScreenPoint(temp);

							// If node is near the cursor, lock it for dragging
							if (Math.abs(temp.x - eventX) <= ImagePanel.NODE_REACH
									&& Math.abs(temp.y - eventY) <= ImagePanel.NODE_REACH) {
								searching = false;
								canvas.movingNode = true;
								canvas.editedLane = lanes[p];
								canvas.editedLaneIndex = p;
								// movedNode is the very Point held in the curve's start array,
								// so mouseDragged moves the node by writing to it, with no copy
								// back.
								canvas.movedNode = lanes[p].curve.points[i];
								canvas.movedNodeIndex = i;
								canvas.editedCurve = lanes[p].curve;
							}
						}
					}

					// Check the radius for each ridge profile if no active cursor
					if (searching) {
						for (int p = 0; searching && p < lanes.length; p++) {
							// Look at each piece of curves in each profile
							for (int i = 0; searching && i < lanes[p].curve.points.length - 1; i++) {
								Point temp = lanes[p].curve.points[i];
								Point temp2 = lanes[p].curve.points[i + 1];
								int range = lanes[p].radius / 2;

								// Check at evaluated curve point for perpendicular radius
								if (temp.y < translated.y && translated.y < temp2.y) {
									// Profiles run along y, so segment i is found by strict y
									// bounds and end[i] is its piece. A two-node curve uses the
									// straight line offset + slope * y on absolute y, while longer
									// curves are evaluated relative to the segment's first node.
									CubicPiece cp = lanes[p].curve.pieces[i];
									if (lanes[p].curve.points.length == 2)
										col = Math.round(cp.offset + (cp.slope * translated.y));
									else
										col = Math.round(cp.evaluate(translated.y - temp.y));
									// Screen x of the profile's left and right edges at the
									// clicked row; only x is used, hence y 0. A click farther than
									// EDGE_REACH from both edges may insert a node, and one within
									// EDGE_REACH of either edge starts a resize, however far it is
									// from the centre.
									temp = canvas.toScreen(col - range, 0);
									temp2 = canvas.toScreen(col + range, 0);

									// Check for insertion if the click is away from the profile edges
									if (Math.abs(temp.x - eventX) > ImagePanel.EDGE_REACH
											&& Math.abs(temp2.x - eventX) > ImagePanel.EDGE_REACH) {
										// Check each possible insert coordinate in radius
										if (Math.abs(col - translated.x) <= ImagePanel.LINE_REACH) {
											searching = false;

											// Insert a point and reorder points
											Point[] tempCurve = new Point[lanes[p].curve.points.length + 1];
											// Build an array one longer with the new point right
											// after node i. For nodes A, B, C and segment i = 1
											// the result is A, B, T, C and the moved node index is 2.
											// The point lies strictly between both neighbours in
											// y.
											int c = 0;
											for (c = 0; c <= i; c++)
												tempCurve[c] = lanes[p].curve.points[c];
											Point t = new Point(translated.x, translated.y);
											tempCurve[c] = t;
											int index = c;
											for (c = i + 1; c < lanes[p].curve.points.length; c++)
												tempCurve[c + 1] = lanes[p].curve.points[c];
											lanes[p].curve.points = tempCurve;
											lanes[p].curve.fitPieces();
											canvas.movingNode = true;
											canvas.editedLane = lanes[p];
											canvas.editedLaneIndex = p;
											canvas.movedNode = t;
											canvas.movedNodeIndex = index;
											canvas.editedCurve = lanes[p].curve;
											canvas.repaint();
										}
									}
									// Resize behavior if clicking near either edge of the profile width
									else {
										searching = false;
										canvas.resizing = true;
										canvas.resizedLane = lanes[p];
										canvas.editedLane = lanes[p];
										canvas.editedLaneIndex = p;
										// resizeCenter keeps the curve centre at the clicked row in
										// image units. mouseDragged sets the radius to twice the
										// distance from it, so a centre of 120 dragged to 135
										// gives a radius of 30.
										canvas.resizeCenter = col;
									}
								}
							}
						}
					}

				}

				// RIGHT-CLICK when profiles enabled
				else if (e.getButton() == MouseEvent.BUTTON3) {
					boolean searching = true;
					RidgeProfile[] lanes = editorState.document.curves;

					// Check each ridge profile
					for (int p = 0; p < lanes.length && searching; p++) {
						// Check each point in the profile
						Point[] tempPoints = lanes[p].curve.points;
						// Node positions here are compared in image coordinates, unlike the
						// left-click node test, which uses screen positions.
						for (int i = 0; i < tempPoints.length && searching; i++) {
							// Check  if cursor location matches curve point
							if (Math.abs(tempPoints[i].x - translated.x) <= ImagePanel.NODE_REACH
									&& Math.abs(tempPoints[i].y - translated.y) <= ImagePanel.NODE_REACH) {

								// Delete point if not last/first
								searching = false;
								// Endpoints and nodes of two-node curves are never deleted, but a
								// hit still ends the search, so clearSelection is not called.
								if (tempPoints.length > 2 && i != 0 && i != tempPoints.length - 1) {
									Point[] tempCurve = new Point[tempPoints.length - 1];
									for (int c = 0; c < i; c++)
										tempCurve[c] = tempPoints[c];
									for (int c = i + 1; c < tempPoints.length; c++)
										tempCurve[c - 1] = tempPoints[c];
									lanes[p].curve.points = tempCurve;
									lanes[p].curve.fitPieces();
									editorState.selectionController.reextractLane(lanes[p], p);
									canvas.repaint();
								}
							}
						}
					}

					// Only a right-click that hits no node clears the selection.
					if (searching) {
						editorState.selectionController.cancelSelection();
					}
				}

			}
		}

		// *** DRAW LANE ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_DRAW) {
			// Draw lane - origin point, scale point, drawn width
			if (e.getButton() == MouseEvent.BUTTON1) {
				// Set center point and enable scale point tracking
				if (canvas.drawStep == 1) {
					// drawStep acts as a step counter: 1 waits for the origin, 2 for the scale
					// point, 3 for the drawn width. Two separate Point objects are made so moving
					// drawEnd later never moves the origin.
					canvas.drawStart = new Point(translated.x, translated.y);
					canvas.drawEnd = new Point(translated.x, translated.y);
					canvas.drawStep = 2;
					canvas.repaint();
				}

				// Set 1 unit scale point and enable drawn width tracking
				else if (canvas.drawStep == 2) {
					// The scale point must lie below the origin; otherwise the click is ignored
					// and the step stays at 2.
					if (translated.y > canvas.drawStart.y) {
						canvas.drawEnd.x = translated.x;
						canvas.drawEnd.y = translated.y;
						canvas.drawStep = 3;
						canvas.drawWidth = 0;
						canvas.repaint();
					}
				}

				// Get shadowed width and add the lane
				else if (canvas.drawStep == 3) {
					// Twice the x distance from the scale point, so a scale point at x 200 and a
					// click at 215 give 30. Step 3 does not advance, so each further click sends a
					// new width.
					canvas.drawWidth = Math.abs(canvas.drawEnd.x - translated.x) * 2;
					editorState.selectionController.addLane(canvas.drawStart, canvas.drawEnd, canvas.drawWidth);
				}
			}
			// RIGHT-CLICK to clear
			if (e.getButton() == MouseEvent.BUTTON3)
				editorState.selectionController.cancelSelection();
		}

		// *** RF LINES ***
		if (editorState.mode == AppState.RF_MODE) {
			// Edit view: line values and shapes
			if (editorState.rfView == AppState.RF_EDIT && editorState.document.hasGuides) {
				// Selection, de-selection, point addition or deletion
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Get hit type from hit map
					int hitType = canvas.grid.getPixel(eventX, eventY) & 0xFF;

					// First check if cursor on a value label
					if (hitType == 5) {
						// For a value label (type 5) the curve index sits in bits 8-23, above the
						// type byte, so 0x000205 selects curves[2].
						int index = (canvas.grid.getPixel(eventX, eventY) & 0xFFFF00) >> 8;
						canvas.startValueEdit(editorState.document.guides[index]);
					}

					// Check each curve for shape edit in the local area
					else {
						boolean searching = true;
						ScoredCurve[] lines = editorState.document.guides;
						int row = 0;

						// Check each curve
						for (int c = 0; c < lines.length && searching; c++) {
							// Check each node
							for (int i = 0; i < lines[c].curve.points.length && searching; i++) {
								Point temp = lines[c].curve.points[i];
								temp = canvas.toScreenPoint(temp);

								// If node is near the cursor, lock it for dragging
								if (Math.abs(temp.x - eventX) <= ImagePanel.NODE_REACH
										&& Math.abs(temp.y - eventY) <= ImagePanel.NODE_REACH) {
									searching = false;
									canvas.movingLineNode = true;
									canvas.editedLine = lines[c];
									canvas.editedLineIndex = c;
									canvas.movedLineNode = lines[c].curve.points[i];
									canvas.movedLineNodeIndex = i;
									canvas.repaint();
								}
							}
						}

						// Check each curve if no active cursor
						if (searching) {
							for (int c = 0; searching && c < lines.length; c++) {
								// Look at each piece of each curve
								for (int i = 0; searching && i < lines[c].curve.points.length - 1; i++) {
									Point temp = lines[c].curve.points[i];
									Point temp2 = lines[c].curve.points[i + 1];

									// Check at evaluated curve point for perpendicular radius
									if (temp.x < translated.x && translated.x < temp2.x) {
										// Rf lines run along x, so segment and piece are
										// picked from x here, mirroring the profile case.
										CubicPiece cp = lines[c].curve.pieces[i];
										if (lines[c].curve.points.length == 2)
											row = Math.round(cp.offset + (cp.slope * translated.x));
										else
											row = Math.round(cp.evaluate(translated.x - temp.x));
										// Check each possible insert coordinate in radius
										if (Math.abs(row - translated.y) <= ImagePanel.LINE_REACH) {
											searching = false;

											// Insert a point and reorder points
											Point[] tempCurve = new Point[lines[c].curve.points.length + 1];
											// Same insertion as for profiles but along x: nodes A,
											// B, C with i = 1 become A, B, T, C and the cursor
											// index is 2.
											int a = 0;
											for (a = 0; a <= i; a++)
												tempCurve[a] = lines[c].curve.points[a];
											Point t = new Point(translated.x, translated.y);
											tempCurve[a] = t;
											int index = a;
											for (a = i + 1; a < lines[c].curve.points.length; a++)
												tempCurve[a + 1] = lines[c].curve.points[a];
											lines[c].curve.points = tempCurve;
											lines[c].curve.fitPieces();
											canvas.movingLineNode = true;
											canvas.editedLine = lines[c];
											canvas.editedLineIndex = c;
											canvas.movedLineNode = t;
											canvas.movedLineNodeIndex = index;
											canvas.repaint();
										}
									}
								}
							}
						}

					}
				}

				// RIGHT-CLICK when curves enabled
				else if (e.getButton() == MouseEvent.BUTTON3) {
					boolean searching = true;
					ScoredCurve[] lines = editorState.document.guides;

					// Check each point in each curve
					for (int c = 0; c < lines.length && searching; c++) {
						// Check each point in the curve
						Point[] tempPoints = lines[c].curve.points;
						for (int i = 0; i < tempPoints.length && searching; i++) {
							// Check if cursor location matches curve point
							if (Math.abs(tempPoints[i].x - translated.x) <= ImagePanel.NODE_REACH
									&& Math.abs(tempPoints[i].y - translated.y) <= ImagePanel.NODE_REACH) {

								// Delete point if not last/first
								searching = false;
								if (tempPoints.length > 2 && i != 0 && i != tempPoints.length - 1) {
									Point[] tempCurve = new Point[tempPoints.length - 1];
									for (int a = 0; a < i; a++)
										tempCurve[a] = tempPoints[a];
									for (int a = i + 1; a < tempPoints.length; a++)
										tempCurve[a - 1] = tempPoints[a];
									lines[c].curve.points = tempCurve;
									lines[c].curve.fitPieces();
									// The deletion is pushed to laneActions at once, since no
									// release step follows a right-click.
									editorState.laneActions.rfLineEdited(lines[c], c);
									canvas.renderer.updateOverlays();
									canvas.repaint();
								}
							}
						}
					}

					// Check the radius for each curve if no cursor active
					if (searching) {
						// The first curve whose value at the clicked x lies within LINE_REACH, in
						// image units, is selected.
						for (int c = 0; searching && c < lines.length; c++) {

							// Check at curve center point
							int check = lines[c].curve.evaluateAt(translated.x);
							if (Math.abs(translated.y - check) <= ImagePanel.LINE_REACH) {
								searching = false;
								editorState.laneActions.removeRfLine(lines[c], c);
							}
						}
					}
				}
			}

			// Add view: new line
			else if (editorState.rfView == AppState.RF_ADD) {
				// The level is taken from the image y of the click.
				if (e.getButton() == MouseEvent.BUTTON1)
					editorState.laneActions.addRfLine(translated.y);
				else if (e.getButton() == MouseEvent.BUTTON3)
					editorState.laneActions.enterDefaultMode();
			}
		}

		// *** QUANTITY AND MW MODES ***
		if (editorState.mode == AppState.QUANTITY_MODE || editorState.mode == AppState.MW_MODE) {
			// Get hit type from hit map
			int hitType = canvas.grid.getPixel(eventX, eventY) & 0xFF;

			// Check if cursor a table cell
			if (hitType == 1) {
				// Get indexes of the profile and point selected
				int curveIndex = (canvas.grid.getPixel(eventX, eventY) & 0xFFF00000) >> 20;
				// The hit-map value packs three fields: bits 0-7 hold the hit type, bits 8-19 the
				// point index and bits 20-31 the profile index. For 0x00302101 this gives type 1,
				// profile 3 and point 33. In modes 5 and 6 the profile-selection block above has
				// already run for a left click by the time the table cell is handled here.
				int pointIndex = (canvas.grid.getPixel(eventX, eventY) & 0xFFF00) >> 8;
				CurvePoint clicked = editorState.document.curves[curveIndex].peaks[pointIndex];

				// LEFT-click to edit value
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Mode 5 - allow float-editing
					if (editorState.mode == AppState.QUANTITY_MODE)
						canvas.startFloatEdit(clicked);

					// Mode 6 - allow int-editing
					else
						canvas.startIntEdit(clicked);
				}

				// RIGHT-CLICK to remove the point
				else if (e.getButton() == MouseEvent.BUTTON3) {
					// Remove the quantity point
					if (editorState.mode == AppState.QUANTITY_MODE)
						editorState.pointActions.removePoint(clicked);

					// Remove the Mw point
					else
						editorState.standardsManager.removeMwPoint(clicked);
				}
			}
		}

	}

	/**
	 * Handle a mouse button release for the current mode and view combination.
	 * <p>
	 * <strong>MODIFY LANES (lanes mode, modify view):</strong> If
	 * {@link ImagePanel#movingNode} is active, sets it to {@code false} and calls
	 * {@code selectionController.reextractLane} followed by {@code renderer.updateOverlays}
	 * and a repaint. The same cleanup is performed if
	 * {@link ImagePanel#resizing} is active.
	 * </p>
	 * <p>
	 * <strong>AREA OF INTEREST (lanes mode, area view):</strong> If
	 * {@link ImagePanel#resizingArea} is active, sets it to {@code false},
	 * calls {@code renderer.updateOverlays}, and pushes the updated selection
	 * boundaries to {@code selectionController.setSelection}.
	 * </p>
	 * <p>
	 * <strong>RF LINES (Rf mode):</strong> If
	 * {@link ImagePanel#movingLineNode} is active, calls
	 * {@code laneActions.rfLineEdited} and {@code renderer.updateOverlays},
	 * then sets {@code movingLineNode} to {@code false}.
	 * </p>
	 *
	 * @param e
	 *            release event
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// *** MODIFY LANES ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_MODIFY) {
			// Both the node drag and the resize set editedLane and editedLaneIndex in mousePressed, so
			// either one ends by pushing that profile.
			if (canvas.movingNode) {
				// Exit node moving mode
				canvas.movingNode = false;
				editorState.selectionController.reextractLane(canvas.editedLane, canvas.editedLaneIndex);
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

			if (canvas.resizing) {
				// Exit resizing mode
				canvas.resizing = false;
				editorState.selectionController.reextractLane(canvas.editedLane, canvas.editedLaneIndex);
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

		}

		// *** AREA OF INTEREST ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_AREA) {
			// Finish resizing the selection
			if (canvas.resizingArea) {
				canvas.resizingArea = false;

				// Refresh and send coords to panel
				canvas.renderer.updateOverlays();
				editorState.selectionController.setSelection(canvas.dragStart, canvas.dragEnd);
			}
		}

		// *** RF LINES ***
		if (editorState.mode == AppState.RF_MODE && canvas.movingLineNode) {
			// Detail mode when curve dragging enabled
			editorState.laneActions.rfLineEdited(canvas.editedLine, canvas.editedLineIndex);
			canvas.renderer.updateOverlays();
			canvas.movingLineNode = false;
		}

	}

	/**
	 * Handle mouse drag events for active drawing operations.
	 * <p>
	 * <strong>AREA OF INTEREST (lanes mode, area view):</strong> When
	 * {@link ImagePanel#resizingArea} is active, drag events update the relevant
	 * edge of the selection region. The boundary is only updated if the new
	 * point does not overlap or exceed the opposite boundary:
	 * <ul>
	 * <li>{@link ImagePanel#EDGE_LEFT}: updated if
	 *     {@code translated.x < dragEnd.x}.</li>
	 * <li>{@link ImagePanel#EDGE_RIGHT}: updated if
	 *     {@code dragStart.x < translated.x}.</li>
	 * <li>{@link ImagePanel#EDGE_TOP}: updated if
	 *     {@code translated.y < dragEnd.y}.</li>
	 * <li>{@link ImagePanel#EDGE_BOTTOM}: updated if
	 *     {@code dragStart.y < translated.y}.</li>
	 * </ul>
	 * After an update, {@code renderer.updateOverlays} and
	 * {@link ImagePanel#repaint} are called to redraw the selection.
	 * </p>
	 * <p>
	 * <strong>MODIFY LANES (lanes mode, modify view):</strong>
	 * <ul>
	 * <li>When {@link ImagePanel#movingNode} is active, {@code movedNode} is
	 *     moved to the drag position if it stays between its neighbors in y,
	 *     and the curve is refitted with {@code fitPieces}.</li>
	 * <li>When {@link ImagePanel#resizing} is active, the profile radius is
	 *     updated to twice the absolute distance from
	 *     {@link ImagePanel#resizeCenter} to the translated x-coordinate.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>RF LINES (Rf mode, edit view):</strong> When
	 * {@link ImagePanel#movingLineNode} is active, the dragged point is moved only if
	 * the new x-coordinate falls strictly between the x-coordinates of the
	 * point's two neighbors, or if the point is a curve endpoint, in which case
	 * only the y-coordinate is updated. After a valid update, the curve is
	 * refitted with {@code fitPieces}.
	 * </p>
	 *
	 * @param e
	 *            drag event
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// Get event position and transform to image coordinate
		int eventX = e.getX();
		int eventY = e.getY();

		// Check coordinates and continue
		if (eventX < 0 || eventX > canvas.scaledWidth - 1 || eventY < 0 || eventY > canvas.scaledHeight - 1)
			return;
		// In the area view each edge moves only while it stays strictly on its own side of the
		// opposite edge, keeping dragStart above and left of dragEnd as set in mousePressed. With
		// dragEnd.x at 300, dragging the left edge to 305 is ignored.
		Point translated = canvas.toImage(eventX, eventY);

		// *** AREA OF INTEREST ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_AREA && canvas.resizingArea) {

			// Check LEFT/TOP/RIGHT/BOTTOM boundaries for drag resizing
			if (canvas.areaEdge == ImagePanel.EDGE_LEFT && translated.x < canvas.dragEnd.x) {
				canvas.dragStart.x = translated.x;
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

			if (canvas.areaEdge == ImagePanel.EDGE_RIGHT && canvas.dragStart.x < translated.x) {
				canvas.dragEnd.x = translated.x;
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

			if (canvas.areaEdge == ImagePanel.EDGE_TOP && translated.y < canvas.dragEnd.y) {
				canvas.dragStart.y = translated.y;
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

			if (canvas.areaEdge == ImagePanel.EDGE_BOTTOM && canvas.dragStart.y < translated.y) {
				canvas.dragEnd.y = translated.y;
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}
		}

		// *** MODIFY LANES ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_MODIFY) {
			// PANNING node when profile mode
			if (canvas.movingNode) {
				// Check first/last boundaries
				if ((canvas.movedNodeIndex == 0 && translated.y < canvas.editedCurve.points[1].y)
						|| (canvas.movedNodeIndex == canvas.editedCurve.points.length - 1
								&& canvas.editedCurve.points[canvas.editedCurve.points.length - 2].y < translated.y)) {
					// An endpoint moves only while it stays on its side of its single neighbour in
					// y. A position that breaks this leaves the node where it was, keeping the y
					// order the hit tests depend on.
					canvas.movedNode.x = translated.x;
					canvas.movedNode.y = translated.y;
					canvas.editedCurve.fitPieces();
					canvas.repaint();
				}

				// Check for middle points
				else if (canvas.editedCurve.points.length > 2 && canvas.movedNodeIndex != 0
						&& canvas.movedNodeIndex != canvas.editedCurve.points.length - 1
						&& canvas.editedCurve.points[canvas.movedNodeIndex - 1].y < translated.y
						&& translated.y < canvas.editedCurve.points[canvas.movedNodeIndex + 1].y) {
					// A middle node must stay strictly between both neighbours in y.
					canvas.movedNode.x = translated.x;
					canvas.movedNode.y = translated.y;
					canvas.editedCurve.fitPieces();
					canvas.repaint();
				}
			}

			// RESIZE profile when profile mode
			if (canvas.resizing) {
				// New radius is twice the pixel width
				canvas.resizedLane.radius = Math.abs(canvas.resizeCenter - translated.x) * 2;
				canvas.repaint();
			}
		}

		// *** RF LINES ***
		if (editorState.mode == AppState.RF_MODE && editorState.rfView == AppState.RF_EDIT && canvas.movingLineNode) {
			Point result = new Point();
			boolean match = false;

			// Check each endpoint for curve
			if (canvas.movedLineNodeIndex == 0 || canvas.movedLineNodeIndex == canvas.editedLine.curve.points.length - 1) {
				// Endpoints keep their x and follow only in y, so the curve's x span never
				// changes; inner nodes must stay strictly between their neighbours in x.
				result.x = canvas.movedLineNode.x;
				result.y = translated.y;
				match = true;
			}
			// Check each other point for curve
			else {
				// Keep inside boundaries for point
				if (canvas.editedLine.curve.points[canvas.movedLineNodeIndex - 1].x < translated.x
						&& translated.x < canvas.editedLine.curve.points[canvas.movedLineNodeIndex + 1].x) {
					result.x = translated.x;
					result.y = translated.y;
					match = true;
				}
			}

			// Move the dragged point
			if (match) {
				canvas.movedLineNode.x = result.x;
				canvas.movedLineNode.y = result.y;
				canvas.editedLine.curve.fitPieces();
				canvas.repaint();
			}
		}

	}

	/**
	 * Handle mouse movement events when no button is held.
	 * <p>
	 * <strong>DRAW LANE (lanes mode, draw view):</strong> If
	 * {@link ImagePanel#drawStep} is 2, {@code drawEnd} is updated to
	 * the current translated position and the canvas is repainted.
	 * If {@code drawStep} is 3, {@link ImagePanel#drawWidth} is recalculated
	 * as twice the absolute x-distance between {@code drawEnd} and the
	 * cursor, and the canvas is repainted.
	 * </p>
	 * <p>
	 * <strong>AREA OF INTEREST (lanes mode, area view):</strong> If
	 * {@link ImagePanel#areaClicks} is 1, {@code dragEnd} is updated and the
	 * canvas is repainted to preview the selection region.
	 * </p>
	 * <p>
	 * <strong>CURSOR STYLE:</strong> When not in the draw lane view or the
	 * Rf add view, the hit map is queried at the current mouse position
	 * and its hit type determines the cursor style to apply. The value is
	 * compared against {@link ImagePanel#hitType} to avoid redundantly
	 * setting the same cursor.
	 * </p>
	 *
	 * @param e
	 *            move event
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// Get event position and transform to image coordinate
		int eventX = e.getX();
		int eventY = e.getY();

		// Check coordinates and continue
		if (eventX < 0 || eventX > canvas.scaledWidth - 1 || eventY < 0 || eventY > canvas.scaledHeight - 1)
			return;

		// Check signal from each mode
		if (editorState.mode == AppState.LANES_MODE) {

			Point translated = canvas.toImage(eventX, eventY);
			// *** DRAW LANE ***
			if (editorState.lanesView == AppState.LANES_DRAW) {
				// Hover over second bar for drawn width using latest point
				if (canvas.drawStep == 2) {
					canvas.drawEnd.x = translated.x;
					canvas.drawEnd.y = translated.y;
					canvas.repaint();
				}

				// Hover over drawn width where clicked second bar
				if (canvas.drawStep == 3) {
					canvas.drawWidth = Math.abs(canvas.drawEnd.x - translated.x) * 2;
					canvas.repaint();
				}
			}

			// *** AREA OF INTEREST ***
			else if (editorState.lanesView == AppState.LANES_AREA && canvas.areaClicks == 1) {
				// Track the opposite corner of the selection
				canvas.dragEnd.x = translated.x;
				canvas.dragEnd.y = translated.y;
				canvas.repaint();
			}

		}

		// Get cursor style from the hit map when not in the draw lane or Rf add views

		if ((editorState.mode != AppState.LANES_MODE || editorState.lanesView != AppState.LANES_DRAW) && (editorState.mode != AppState.RF_MODE || editorState.rfView != AppState.RF_ADD)) {
			if (canvas.grid.getPixel(eventX, eventY) != canvas.hitType) {
				// Only the hit-type byte is kept.
				canvas.hitType = canvas.grid.getPixel(eventX, eventY) & 0xFF;

				// Cursor by hit type: 0 default, 1 hand for a table cell, 2 crosshair, 3 and 4
				// resize, 5 text for a value label. Any other value leaves the cursor as it is.
				if (canvas.hitType == 0)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				else if (canvas.hitType == 4)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				else if (canvas.hitType == 3)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				else if (canvas.hitType == 2)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				else if (canvas.hitType == 1)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else if (canvas.hitType == 5)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
		}

	}
}
