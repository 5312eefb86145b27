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
	 * <strong>AREA (mode 1, view 4):</strong>
	 * <ul>
	 * <li>Left-click while no selection is active starts a selection drag.
	 *     On the second click, the dragged corner points are reordered
	 *     so that minimum x/y values correspond to the top-left corner, then
	 *     pushed to {@code selectionController.setSelection}.</li>
	 * <li>Left-click while a selection is active classifies the left, right,
	 *     top, or bottom edge via {@link ImagePanel#GAP_INNER} and begins a
	 *     resize drag.</li>
	 * <li>Right-click while a selection is active clears the selection and
	 *     calls {@code selectionController.cancelSelection}.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>PROFILES DETAIL VIEW (mode 1, view 1), modes 2, 3, 5 and 6:</strong><br>
	 * Left-click selects a {@link RidgeProfile} by scanning for a profile whose
	 * y-range contains the clicked point and whose x-position is within
	 * {@code radius/2} pixels of the click. On a match,
	 * {@code selectionController.selectProfile} is called. On a miss,
	 * {@code selectionController.selectProfile} is called with {@code null}.
	 * </p>
	 * <p>
	 * <strong>PROFILES COMMON VIEW (mode 1, view 3):</strong>
	 * <ul>
	 * <li>Left-click near an anchor point (within {@link ImagePanel#GAP_TOP} in
	 *     both axes) locks that node for dragging and stores the profile as a
	 *     hover marker.</li>
	 * <li>Left-click near either edge of a profile's width (within
	 *     {@link ImagePanel#GAP_RIGHT}) enters resize mode and stores the
	 *     evaluated curve x-value as {@link ImagePanel#panStartX}.</li>
	 * <li>Left-click elsewhere on a curve segment (within {@link ImagePanel#GAP_LEFT}
	 *     of the evaluated curve center) inserts a new anchor point immediately
	 *     and locks it for dragging.</li>
	 * <li>Right-click near an anchor point deletes that node, provided the
	 *     profile has more than two nodes and the node is not an endpoint.</li>
	 * <li>Right-click not over any anchor calls
	 *     {@code selectionController.clearSelection}.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>PROFILES PLOT VIEW (mode 1, view 2):</strong>
	 * <ul>
	 * <li>Left-click with {@link ImagePanel#panStartY} equal to 1 records the
	 *     first point and sets {@code panStartY} to 2.</li>
	 * <li>Left-click with {@code panStartY} equal to 2 records the second point
	 *     if it lies below the first one, sets {@code panStartY} to 3 and
	 *     repaints.</li>
	 * <li>Left-click with {@code panStartY} equal to 3 computes the drawn width
	 *     and calls {@code selectionController.setDrawnWidth}.</li>
	 * <li>Right-click calls {@code selectionController.clearSelection}.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>ORDER/STRENGTH (mode 4):</strong>
	 * <ul>
	 * <li>In detailed view (view 1): left-click on a value label calls
	 *     {@link ImagePanel#startValueEdit}; left-click near an anchor point
	 *     or segment locks or inserts a node; right-click near an anchor of a
	 *     curve with more than two nodes deletes it unless it is an endpoint;
	 *     right-click not near any node calls {@code laneActions.selectCurve}
	 *     on the first curve within {@link ImagePanel#GAP_LEFT}.</li>
	 * <li>In gradient view (view 2): left-click calls
	 *     {@code laneActions.setLevel}; right-click calls
	 *     {@code laneActions.clearDetail}.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>Modes 5 and 6:</strong>
	 * Clicks when the hit-map returns 1 (a table cell):
	 * <ul>
	 * <li>In mode 5: left-click calls
	 *     {@link ImagePanel#startFloatEdit}; right-click calls
	 *     {@code pointActions.selectPoint}.</li>
	 * <li>In mode 6: left-click calls
	 *     {@link ImagePanel#startIntEdit}; right-click calls
	 *     {@code standardsManager.selectStandardPoint}.</li>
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
		// PROFILE Detail (mode 1, view 1), modes 2, 3, 5 and 6: select/deselect editor
		// PROFILE Common (mode 1, view 3): point edit/add/delete, curve resize
		// PROFILE Plot (mode 1, view 2): origin point, scale point, drawn width
		// ORDER/STRENGTH (mode 4): Detail: value edit, node edit/add/delete, curve select; Gradient: select level
		// AREA (mode 1, view 4): selection region

		// Get transformed coordinate and store in variable
		// This is the coordinate that will be used for comparing with stored values
		Point translated = canvas.toImage(eventX, eventY);

		// *** AREA ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_AREA) {

			// LEFT-click when no selection is active
			if (!canvas.selecting) {
				// Selection takes two separate clicks: the first fixes dragStart, mouseMoved moves
				// dragEnd while dragIndex is 1, and the second click closes the region.
				if (e.getButton() == MouseEvent.BUTTON1) {

					// Start dragging
					if (canvas.dragIndex == 0) {
						// Set starting point for dragging
						canvas.dragStart.x = translated.x;
						canvas.dragStart.y = translated.y;
						canvas.dragIndex = 1;
					}

					// Finish dragging
					else if (canvas.dragIndex == 1) {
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
						// With hovering cleared, the release after this click does not push the
						// selection a second time.
						canvas.hovering = false;

						// Push boundaries to panel
						editorState.selectionController.setSelection(canvas.dragStart, canvas.dragEnd);

						// Show selection window and reset points

						canvas.dragIndex = 0;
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
					// Edges are compared in screen pixels because GAP_INNER is measured against
					// the raw event position. Codes written to canvas.mode are 3 top, 5 bottom, 2
					// left and 4 right. Later tests overwrite earlier ones, so near a corner or on
					// a thin selection a side edge wins over top or bottom, bottom wins over top
					// and right over left.
					canvas.hovering = false;

					// Compare coords with the selection edges
					if (area1.x < eventX && eventX < area2.x) {
						if (Math.abs(area1.y - eventY) <= ImagePanel.GAP_INNER) {
							canvas.mode = 3;
							canvas.hovering = true;
						}
						if (Math.abs(area2.y - eventY) <= ImagePanel.GAP_INNER) {
							canvas.mode = 5;
							canvas.hovering = true;
						}
					}
					if (area1.y < eventY && eventY < area2.y) {
						if (Math.abs(area1.x - eventX) <= ImagePanel.GAP_INNER) {
							canvas.mode = 2;
							canvas.hovering = true;
						}
						if (Math.abs(area2.x - eventX) <= ImagePanel.GAP_INNER) {
							canvas.mode = 4;
							canvas.hovering = true;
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

		// *** PROFILE EDITING ***
		// Only allow these options in matching mode
		if ((editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_SELECT) || editorState.mode == AppState.BANDS_MODE || editorState.mode == AppState.BACKGROUND_MODE
				|| editorState.mode == AppState.MW_MODE || editorState.mode == AppState.QUANTITY_MODE) {
			if (e.getButton() == MouseEvent.BUTTON1) {

				// The y range comes from the first and last nodes, which relies on the nodes being
				// ordered by y. The first profile in array order within radius / 2 wins; integer
				// division turns a radius of 9 into a reach of 4.
				if (editorState.ready && editorState.document.hasCurves) {
					boolean loop = true;
					RidgeProfile[] tempProfiles = editorState.document.curves;
					int col = 0;

					// Check each ridge profile
					for (int p = 0; p < tempProfiles.length && loop; p++) {

						// Check Y-range for the current ridge profile
						if (tempProfiles[p].curve.points[0].y <= translated.y
								&& translated.y <= tempProfiles[p].curve.points[tempProfiles[p].curve.points.length - 1].y) {

							// Get curve center at current y-coord and check surrounding range
							col = tempProfiles[p].curve.evaluateAt(translated.y);
							if ((Math.abs(translated.x - col) <= tempProfiles[p].radius / 2)) {
								// Select the matching profile
								loop = false;
								editorState.selectionController.selectLane(tempProfiles[p], p);
							}
						}
					}
					// No profile matched, so deselect with index -1.
					if (loop)
						editorState.selectionController.selectLane(null, -1);
					canvas.repaint();
				}
			}
		}

		// *** PROFILE COMMON ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_MODIFY) {
			// Profiles mode - check position for matching edit task for event
			if (editorState.document.hasCurves) {
				// Selection, de-selection, point addition or deletion
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Nodes of every profile are tested before any segment, so grabbing a node
					// always wins over inserting or resizing. This test compares screen positions
					// against GAP_TOP.
					boolean loop = true;
					RidgeProfile[] tempProfiles = editorState.document.curves;
					int col = 0;
					int tempX = 0;

					// Check each ridge profile
					for (int p = 0; p < tempProfiles.length && loop; p++) {
						// Check each node
						for (int i = 0; i < tempProfiles[p].curve.points.length && loop; i++) {
							Point temp = tempProfiles[p].curve.points[i];
							temp = canvas.toScreenPoint(temp);

							// If node is near the cursor, lock it for dragging
							if (Math.abs(temp.x - eventX) <= ImagePanel.GAP_TOP
									&& Math.abs(temp.y - eventY) <= ImagePanel.GAP_TOP) {
								loop = false;
								canvas.panning = true;
								canvas.hoverMarker = tempProfiles[p];
								canvas.hoverIndex = p;
								// anchorPoint is the very Point held in the curve's start array,
								// so mouseDragged moves the node by writing to it, with no copy
								// back.
								canvas.anchorPoint = tempProfiles[p].curve.points[i];
								canvas.anchorIndex = i;
								canvas.overlay = tempProfiles[p].curve;
							}
						}
					}

					// Check the radius for each ridge profile if no active cursor
					if (loop) {
						for (int p = 0; loop && p < tempProfiles.length; p++) {
							// Look at each piece of curves in each profile
							for (int i = 0; loop && i < tempProfiles[p].curve.points.length - 1; i++) {
								Point temp = tempProfiles[p].curve.points[i];
								Point temp2 = tempProfiles[p].curve.points[i + 1];
								int range = tempProfiles[p].radius / 2;

								// Check at evaluated curve point for perpendicular radius
								if (temp.y < translated.y && translated.y < temp2.y) {
									// Profiles run along y, so segment i is found by strict y
									// bounds and end[i] is its piece. A two-node curve uses the
									// straight line offset + slope * y on absolute y, while longer
									// curves are evaluated relative to the segment's first node.
									CubicPiece cp = tempProfiles[p].curve.pieces[i];
									if (tempProfiles[p].curve.points.length == 2)
										col = Math.round(cp.offset + (cp.slope * translated.y));
									else
										col = Math.round(cp.evaluate(translated.y - temp.y));
									// Screen x of the profile's left and right edges at the
									// clicked row; only x is used, hence y 0. A click farther than
									// GAP_RIGHT from both edges may insert a node, and one within
									// GAP_RIGHT of either edge starts a resize, however far it is
									// from the centre.
									temp = canvas.toScreen(col - range, 0);
									temp2 = canvas.toScreen(col + range, 0);

									// Check for insertion if the click is away from the profile edges
									if (Math.abs(temp.x - eventX) > ImagePanel.GAP_RIGHT
											&& Math.abs(temp2.x - eventX) > ImagePanel.GAP_RIGHT) {
										tempX = col;
										// Check each possible insert coordinate in radius
										if (Math.abs(tempX - translated.x) <= ImagePanel.GAP_LEFT) {
											loop = false;

											// Insert a point and reorder points
											Point[] tempCurve = new Point[tempProfiles[p].curve.points.length + 1];
											// Build an array one longer with the new point right
											// after node i. For nodes A, B, C and segment i = 1
											// the result is A, B, T, C and the anchor index is 2.
											// The point lies strictly between both neighbours in
											// y.
											int c = 0;
											for (c = 0; c <= i; c++)
												tempCurve[c] = tempProfiles[p].curve.points[c];
											Point t = new Point(translated.x, translated.y);
											tempCurve[c] = t;
											int index = c;
											for (c = i + 1; c < tempProfiles[p].curve.points.length; c++)
												tempCurve[c + 1] = tempProfiles[p].curve.points[c];
											tempProfiles[p].curve.points = tempCurve;
											tempProfiles[p].curve.fitPieces();
											canvas.panning = true;
											canvas.hoverMarker = tempProfiles[p];
											canvas.hoverIndex = p;
											canvas.anchorPoint = t;
											canvas.anchorIndex = index;
											canvas.overlay = tempProfiles[p].curve;
											canvas.repaint();
										}
									}
									// Resize behavior if clicking near either edge of the profile width
									else {
										loop = false;
										canvas.resizing = true;
										canvas.panMarker = tempProfiles[p];
										canvas.hoverMarker = tempProfiles[p];
										canvas.hoverIndex = p;
										// panStartX keeps the curve centre at the clicked row in
										// image units. mouseDragged sets the radius to twice the
										// distance from it, so a centre of 120 dragged to 135
										// gives a radius of 30.
										canvas.panStartX = col;
									}
								}
							}
						}
					}

				}

				// RIGHT-CLICK when profiles enabled
				else if (e.getButton() == MouseEvent.BUTTON3) {
					boolean loop = true;
					RidgeProfile[] tempProfiles = editorState.document.curves;

					// Check each ridge profile
					for (int p = 0; p < tempProfiles.length && loop; p++) {
						// Check each point in the profile
						Point[] tempPoints = tempProfiles[p].curve.points;
						// Node positions here are compared in image coordinates, unlike the
						// left-click node test, which uses screen positions.
						for (int i = 0; i < tempPoints.length && loop; i++) {
							// Check  if cursor location matches curve point
							if (Math.abs(tempPoints[i].x - translated.x) <= ImagePanel.GAP_TOP
									&& Math.abs(tempPoints[i].y - translated.y) <= ImagePanel.GAP_TOP) {

								// Delete point if not last/first
								loop = false;
								// Endpoints and nodes of two-node curves are never deleted, but a
								// hit still ends the search, so clearSelection is not called.
								if (tempPoints.length > 2 && i != 0 && i != tempPoints.length - 1) {
									Point[] tempCurve = new Point[tempPoints.length - 1];
									for (int c = 0; c < i; c++)
										tempCurve[c] = tempPoints[c];
									for (int c = i + 1; c < tempPoints.length; c++)
										tempCurve[c - 1] = tempPoints[c];
									tempProfiles[p].curve.points = tempCurve;
									tempProfiles[p].curve.fitPieces();
									editorState.selectionController.reextractLane(tempProfiles[p], p);
									canvas.repaint();
								}
							}
						}
					}

					// Only a right-click that hits no node clears the selection.
					if (loop) {
						editorState.selectionController.cancelSelection();
					}
				}

			}
		}

		// *** PROFILE PLOT ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_DRAW) {
			// PROFILE PLOT mode - X-axis 0 point, scale point, drawn width
			if (e.getButton() == MouseEvent.BUTTON1) {
				// Set center point and enable scale point tracking
				if (canvas.panStartY == 1) {
					// panStartY acts as a step counter: 1 waits for the origin, 2 for the scale
					// point, 3 for the drawn width. Two separate Point objects are made so moving
					// previousPoint later never moves the origin.
					canvas.lastPoint = new Point(translated.x, translated.y);
					canvas.previousPoint = new Point(translated.x, translated.y);
					canvas.panStartY = 2;
					canvas.repaint();
				}

				// Set 1 unit scale point and enable drawn width tracking
				else if (canvas.panStartY == 2) {
					// The scale point must lie below the origin; otherwise the click is ignored
					// and the step stays at 2.
					if (translated.y > canvas.lastPoint.y) {
						canvas.previousPoint.x = translated.x;
						canvas.previousPoint.y = translated.y;
						canvas.panStartY = 3;
						canvas.pixelIndex = 0;
						canvas.repaint();
					}
				}

				// Get shadowed width and add the lane
				else if (canvas.panStartY == 3) {
					// Twice the x distance from the scale point, so a scale point at x 200 and a
					// click at 215 give 30. Step 3 does not advance, so each further click sends a
					// new width.
					canvas.pixelIndex = Math.abs(canvas.previousPoint.x - translated.x) * 2;
					editorState.selectionController.addLane(canvas.lastPoint, canvas.previousPoint, canvas.pixelIndex);
				}
			}
			// RIGHT-CLICK to clear
			if (e.getButton() == MouseEvent.BUTTON3)
				editorState.selectionController.cancelSelection();
		}

		// *** CURVE EDITING ***
		if (editorState.mode == AppState.RF_MODE) {
			// MODE: curve values
			if (editorState.rfView == AppState.RF_EDIT && editorState.document.hasGuides) {
				// Selection, de-selection, point addition or deletion
				if (e.getButton() == MouseEvent.BUTTON1) {
					// Get hit type from hit map
					int selected = canvas.grid.getPixel(eventX, eventY) & 0xFF;

					// First check if cursor on a value label
					if (selected == 5) {
						// For a value label (type 5) the curve index sits in bits 8-23, above the
						// type byte, so 0x000205 selects curves[2].
						int index = (canvas.grid.getPixel(eventX, eventY) & 0xFFFF00) >> 8;
						canvas.startValueEdit(editorState.document.guides[index]);
					}

					// Check each curve for shape edit in the local area
					else {
						boolean loop = true;
						ScoredCurve[] tempCurves = editorState.document.guides;
						int row = 0;
						int tempY = 0;

						// Check each curve
						for (int c = 0; c < tempCurves.length && loop; c++) {
							// Check each node
							for (int i = 0; i < tempCurves[c].curve.points.length && loop; i++) {
								Point temp = tempCurves[c].curve.points[i];
								temp = canvas.toScreenPoint(temp);

								// If node is near the cursor, lock it for dragging
								if (Math.abs(temp.x - eventX) <= ImagePanel.GAP_TOP
										&& Math.abs(temp.y - eventY) <= ImagePanel.GAP_TOP) {
									loop = false;
									canvas.locked = true;
									canvas.editTarget = tempCurves[c];
									canvas.editIndex = c;
									canvas.cursorPoint = tempCurves[c].curve.points[i];
									canvas.cursorIndex = i;
									canvas.repaint();
								}
							}
						}

						// Check each curve if no active cursor
						if (loop) {
							for (int c = 0; loop && c < tempCurves.length; c++) {
								// Look at each piece of each curve
								for (int i = 0; loop && i < tempCurves[c].curve.points.length - 1; i++) {
									Point temp = tempCurves[c].curve.points[i];
									Point temp2 = tempCurves[c].curve.points[i + 1];

									// Check at evaluated curve point for perpendicular radius
									if (temp.x < translated.x && translated.x < temp2.x) {
										// Order curves run along x, so segment and piece are
										// picked from x here, mirroring the profile case.
										CubicPiece cp = tempCurves[c].curve.pieces[i];
										if (tempCurves[c].curve.points.length == 2)
											row = Math.round(cp.offset + (cp.slope * translated.x));
										else
											row = Math.round(cp.evaluate(translated.x - temp.x));
										canvas.toScreen(0, row);

										tempY = row;
										// Check each possible insert coordinate in radius
										if (Math.abs(tempY - translated.y) <= ImagePanel.GAP_LEFT) {
											loop = false;

											// Insert a point and reorder points
											Point[] tempCurve = new Point[tempCurves[c].curve.points.length + 1];
											// Same insertion as for profiles but along x: nodes A,
											// B, C with i = 1 become A, B, T, C and the cursor
											// index is 2.
											int a = 0;
											for (a = 0; a <= i; a++)
												tempCurve[a] = tempCurves[c].curve.points[a];
											Point t = new Point(translated.x, translated.y);
											tempCurve[a] = t;
											int index = a;
											for (a = i + 1; a < tempCurves[c].curve.points.length; a++)
												tempCurve[a + 1] = tempCurves[c].curve.points[a];
											tempCurves[c].curve.points = tempCurve;
											tempCurves[c].curve.fitPieces();
											canvas.locked = true;
											canvas.editTarget = tempCurves[c];
											canvas.editIndex = c;
											canvas.cursorPoint = t;
											canvas.cursorIndex = index;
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
					boolean loop = true;
					ScoredCurve[] tempCurves = editorState.document.guides;

					// Check each point in each curve
					for (int c = 0; c < tempCurves.length && loop; c++) {
						// Check each point in the curve
						Point[] tempPoints = tempCurves[c].curve.points;
						for (int i = 0; i < tempPoints.length && loop; i++) {
							// Check if cursor location matches curve point
							if (Math.abs(tempPoints[i].x - translated.x) <= ImagePanel.GAP_TOP
									&& Math.abs(tempPoints[i].y - translated.y) <= ImagePanel.GAP_TOP) {

								// Delete point if not last/first
								loop = false;
								if (tempPoints.length > 2 && i != 0 && i != tempPoints.length - 1) {
									Point[] tempCurve = new Point[tempPoints.length - 1];
									for (int a = 0; a < i; a++)
										tempCurve[a] = tempPoints[a];
									for (int a = i + 1; a < tempPoints.length; a++)
										tempCurve[a - 1] = tempPoints[a];
									tempCurves[c].curve.points = tempCurve;
									tempCurves[c].curve.fitPieces();
									// The deletion is pushed to laneActions at once, since no
									// release step follows a right-click.
									editorState.laneActions.rfLineEdited(tempCurves[c], c);
									canvas.renderer.updateOverlays();
									canvas.repaint();
								}
							}
						}
					}

					// Check the radius for each curve if no cursor active
					if (loop) {
						// The first curve whose value at the clicked x lies within GAP_LEFT, in
						// image units, is selected.
						for (int c = 0; loop && c < tempCurves.length; c++) {

							// Check at curve center point
							int check = tempCurves[c].curve.evaluateAt(translated.x);
							if (Math.abs(translated.y - check) <= ImagePanel.GAP_LEFT) {
								loop = false;
								editorState.laneActions.removeRfLine(tempCurves[c], c);
							}
						}
					}
				}
			}

			// MODE: curve gradient
			else if (editorState.rfView == AppState.RF_ADD) {
				// The level is taken from the image y of the click.
				if (e.getButton() == MouseEvent.BUTTON1)
					editorState.laneActions.addRfLine(translated.y);
				else if (e.getButton() == MouseEvent.BUTTON3)
					editorState.laneActions.enterDefaultMode();
			}
		}

		// *** MODES 5 AND 6 ***
		if (editorState.mode == AppState.QUANTITY_MODE || editorState.mode == AppState.MW_MODE) {
			// Get hit type from hit map
			int selected = canvas.grid.getPixel(eventX, eventY) & 0xFF;

			// Check if cursor a table cell
			if (selected == 1) {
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
	 * <strong>PROFILES COMMON VIEW (mode 1, view 3):</strong> If
	 * {@link ImagePanel#panning} is active, sets it to {@code false} and calls
	 * {@code selectionController.updateProfile} followed by {@code renderer.refresh}
	 * and a repaint. The same cleanup is performed if
	 * {@link ImagePanel#resizing} is active.
	 * </p>
	 * <p>
	 * <strong>AREA (mode 1, view 4):</strong> If
	 * {@link ImagePanel#hovering} is active, sets it to {@code false},
	 * calls {@code renderer.refresh}, and pushes the updated selection
	 * boundaries to {@code selectionController.setSelection}.
	 * </p>
	 * <p>
	 * <strong>ORDER/STRENGTH (mode 4):</strong> If
	 * {@link ImagePanel#locked} is active, calls
	 * {@code laneActions.curveChanged} and {@code renderer.refresh},
	 * then sets {@code locked} to {@code false}.
	 * </p>
	 *
	 * @param e
	 *            release event
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// *** PROFILE COMMON ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_MODIFY) {
			// Both the node drag and the resize set hoverMarker and hoverIndex in mousePressed, so
			// either one ends by pushing that profile.
			if (canvas.panning) {
				// Exit panning mode
				canvas.panning = false;
				editorState.selectionController.reextractLane(canvas.hoverMarker, canvas.hoverIndex);
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

			if (canvas.resizing) {
				// Exit resizing mode
				canvas.resizing = false;
				editorState.selectionController.reextractLane(canvas.hoverMarker, canvas.hoverIndex);
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

		}

		// *** AREA ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_AREA) {
			// Finish resizing the selection
			if (canvas.hovering) {
				canvas.hovering = false;

				// Refresh and send coords to panel
				canvas.renderer.updateOverlays();
				editorState.selectionController.setSelection(canvas.dragStart, canvas.dragEnd);
			}
		}

		// *** CURVE EDITING ***
		if (editorState.mode == AppState.RF_MODE && canvas.locked) {
			// Detail mode when curve dragging enabled
			editorState.laneActions.rfLineEdited(canvas.editTarget, canvas.editIndex);
			canvas.renderer.updateOverlays();
			canvas.locked = false;
		}

	}

	/**
	 * Handle mouse drag events for active drawing operations.
	 * <p>
	 * <strong>AREA (mode 1, view 4):</strong> When
	 * {@link ImagePanel#hovering} is active, drag events update the relevant
	 * edge of the selection region. The boundary is only updated if the new
	 * point does not overlap or exceed the opposite boundary:
	 * <ul>
	 * <li>{@link ImagePanel#mode} 2 (left edge): updated if
	 *     {@code translated.x < dragEnd.x}.</li>
	 * <li>{@link ImagePanel#mode} 4 (right edge): updated if
	 *     {@code dragStart.x < translated.x}.</li>
	 * <li>{@link ImagePanel#mode} 3 (top edge): updated if
	 *     {@code translated.y < dragEnd.y}.</li>
	 * <li>{@link ImagePanel#mode} 5 (bottom edge): updated if
	 *     {@code dragStart.y < translated.y}.</li>
	 * </ul>
	 * After an update, {@code renderer.refresh} and
	 * {@link ImagePanel#repaint} are called to redraw the selection.
	 * </p>
	 * <p>
	 * <strong>PROFILES COMMON VIEW (mode 1, view 3):</strong>
	 * <ul>
	 * <li>When {@link ImagePanel#panning} is active, {@code anchorPoint} is
	 *     moved to the drag position if it stays between its neighbors in y,
	 *     and the curve is updated via {@code comparatorByStart}.</li>
	 * <li>When {@link ImagePanel#resizing} is active, the profile radius is
	 *     updated to twice the absolute distance from
	 *     {@link ImagePanel#panStartX} to the translated x-coordinate.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <strong>ORDER/STRENGTH DETAIL VIEW (mode 4, view 1):</strong> When
	 * {@link ImagePanel#locked} is active, the dragged point is moved only if
	 * the new x-coordinate falls strictly between the x-coordinates of the
	 * point's two neighbors, or if the point is a curve endpoint, in which case
	 * only the y-coordinate is updated. After a valid update, the curve is
	 * updated via {@code comparatorByStart}.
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

		// *** AREA ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_AREA && canvas.hovering) {

			// Check LEFT/TOP/RIGHT/BOTTOM boundaries for drag resizing
			if (canvas.mode == 2 && translated.x < canvas.dragEnd.x) {
				canvas.dragStart.x = translated.x;
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

			if (canvas.mode == 4 && canvas.dragStart.x < translated.x) {
				canvas.dragEnd.x = translated.x;
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

			if (canvas.mode == 3 && translated.y < canvas.dragEnd.y) {
				canvas.dragStart.y = translated.y;
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}

			if (canvas.mode == 5 && canvas.dragStart.y < translated.y) {
				canvas.dragEnd.y = translated.y;
				canvas.renderer.updateOverlays();
				canvas.repaint();
			}
		}

		// *** PROFILE COMMON ***
		if (editorState.mode == AppState.LANES_MODE && editorState.lanesView == AppState.LANES_MODIFY) {
			// PANNING node when profile mode
			if (canvas.panning) {
				// Check first/last boundaries
				if ((canvas.anchorIndex == 0 && translated.y < canvas.overlay.points[1].y)
						|| (canvas.anchorIndex == canvas.overlay.points.length - 1
								&& canvas.overlay.points[canvas.overlay.points.length - 2].y < translated.y)) {
					// An endpoint moves only while it stays on its side of its single neighbour in
					// y. A position that breaks this leaves the node where it was, keeping the y
					// order the hit tests depend on.
					canvas.anchorPoint.x = translated.x;
					canvas.anchorPoint.y = translated.y;
					canvas.overlay.fitPieces();
					canvas.repaint();
				}

				// Check for middle points
				else if (canvas.overlay.points.length > 2 && canvas.anchorIndex != 0
						&& canvas.anchorIndex != canvas.overlay.points.length - 1
						&& canvas.overlay.points[canvas.anchorIndex - 1].y < translated.y
						&& translated.y < canvas.overlay.points[canvas.anchorIndex + 1].y) {
					// A middle node must stay strictly between both neighbours in y.
					canvas.anchorPoint.x = translated.x;
					canvas.anchorPoint.y = translated.y;
					canvas.overlay.fitPieces();
					canvas.repaint();
				}
			}

			// RESIZE profile when profile mode
			if (canvas.resizing) {
				// New radius is twice the pixel width
				canvas.panMarker.radius = Math.abs(canvas.panStartX - translated.x) * 2;
				canvas.repaint();
			}
		}

		// *** CURVE EDITING ***
		if (editorState.mode == AppState.RF_MODE && editorState.rfView == AppState.RF_EDIT && canvas.locked) {
			Point result = new Point();
			boolean match = false;

			// Check each endpoint for curve
			if (canvas.cursorIndex == 0 || canvas.cursorIndex == canvas.editTarget.curve.points.length - 1) {
				// Endpoints keep their x and follow only in y, so the curve's x span never
				// changes; inner nodes must stay strictly between their neighbours in x.
				result.x = canvas.cursorPoint.x;
				result.y = translated.y;
				match = true;
			}
			// Check each other point for curve
			else {
				// Keep inside boundaries for point
				if (canvas.editTarget.curve.points[canvas.cursorIndex - 1].x < translated.x
						&& translated.x < canvas.editTarget.curve.points[canvas.cursorIndex + 1].x) {
					result.x = translated.x;
					result.y = translated.y;
					match = true;
				}
			}

			// Move the dragged point
			if (match) {
				canvas.cursorPoint.x = result.x;
				canvas.cursorPoint.y = result.y;
				canvas.editTarget.curve.fitPieces();
				canvas.repaint();
			}
		}

	}

	/**
	 * Handle mouse movement events when no button is held.
	 * <p>
	 * <strong>PROFILES PLOT VIEW (mode 1, view 2):</strong> If
	 * {@link ImagePanel#panStartY} is 2, {@code previousPoint} is updated to
	 * the current translated position and the canvas is repainted.
	 * If {@code panStartY} is 3, {@link ImagePanel#pixelIndex} is recalculated
	 * as twice the absolute x-distance between {@code previousPoint} and the
	 * cursor, and the canvas is repainted.
	 * </p>
	 * <p>
	 * <strong>AREA (mode 1, view 4):</strong> If
	 * {@link ImagePanel#dragIndex} is 1, {@code dragEnd} is updated and the
	 * canvas is repainted to preview the selection region.
	 * </p>
	 * <p>
	 * <strong>CURSOR STYLE:</strong> When not in the profile plot view or the
	 * order gradient view, the hit map is queried at the current mouse position
	 * and its hit type determines the cursor style to apply. The value is
	 * compared against {@link ImagePanel#gridIndex} to avoid redundantly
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
			// *** PROFILE PLOT ***
			if (editorState.lanesView == AppState.LANES_DRAW) {
				// Hover over second bar for drawn width using latest point
				if (canvas.panStartY == 2) {
					canvas.previousPoint.x = translated.x;
					canvas.previousPoint.y = translated.y;
					canvas.repaint();
				}

				// Hover over drawn width where clicked second bar
				if (canvas.panStartY == 3) {
					canvas.pixelIndex = Math.abs(canvas.previousPoint.x - translated.x) * 2;
					canvas.repaint();
				}
			}

			// *** AREA ***
			else if (editorState.lanesView == AppState.LANES_AREA && canvas.dragIndex == 1) {
				// Track the opposite corner of the selection
				canvas.dragEnd.x = translated.x;
				canvas.dragEnd.y = translated.y;
				canvas.repaint();
			}

		}

		// Get cursor style from the hit map when not in the plot or gradient views

		if ((editorState.mode != AppState.LANES_MODE || editorState.lanesView != AppState.LANES_DRAW) && (editorState.mode != AppState.RF_MODE || editorState.rfView != AppState.RF_ADD)) {
			if (canvas.grid.getPixel(eventX, eventY) != canvas.gridIndex) {
				// Only the hit-type byte is kept.
				canvas.gridIndex = canvas.grid.getPixel(eventX, eventY) & 0xFF;

				// Cursor by hit type: 0 default, 1 hand for a table cell, 2 crosshair, 3 and 4
				// resize, 5 text for a value label. Any other value leaves the cursor as it is.
				if (canvas.gridIndex == 0)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				else if (canvas.gridIndex == 4)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				else if (canvas.gridIndex == 3)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				else if (canvas.gridIndex == 2)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				else if (canvas.gridIndex == 1)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else if (canvas.gridIndex == 5)
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
		}

	}
}
