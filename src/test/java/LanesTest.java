/*
 * Lanes-mode tests that click and drag on the image window through Gel.click and Gel.mouse, which
 * map image pixels to screen points. They then check the document's lanes, the selected lane and
 * the lanes view. The Gel image has eight lanes 31 pixels wide centred at x = 40 + 60 × lane,
 * running from row 20 to row 180, so the coordinates below are picked relative to those lanes.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import org.junit.Test;

/** Lanes mode: area of interest, detection, drawing, modifying, selecting and deleting lanes. */
public class LanesTest
{
	static final int LEFT = MouseEvent.BUTTON1, RIGHT = MouseEvent.BUTTON3;

	@Test
	public void areaOfInterestLimitsDetection() throws Exception
	{
		AppState app = Gel.withImage();
		Gel.run(() -> app.selectionController.enableAreaOfInterest());
		assertEquals(4, app.lanesView);
		// The two corners span x 15 to 185 and rows 5 to 195. That encloses lanes 0–2 (centres 40,
		// 100 and 160), while lane 3's left edge is at 205.
		Gel.click(app, Gel.laneX(0) - 25, 5, LEFT);
		Gel.click(app, Gel.laneX(2) + 25, 195, LEFT);
		assertTrue(app.selectionController.selecting);
		Gel.run(() -> app.selectionController.detectLanes());
		assertEquals(3, app.document.curves.length);
		// The third lane's curve must pass within 4 pixels of x 160 at row 100.
		assertEquals(Gel.laneX(2), app.document.curves[2].curve.evaluateAt(100), 4);
		assertFalse(app.selectionController.selecting);
	}

	@Test
	public void rightClickCancelsTheArea() throws Exception
	{
		AppState app = Gel.withImage();
		Gel.run(() -> app.selectionController.enableAreaOfInterest());
		Gel.click(app, Gel.laneX(0) - 25, 5, LEFT);
		Gel.click(app, Gel.laneX(2) + 25, 195, LEFT);
		// A right click cancels the area, so detection covers the whole image and finds all eight
		// lanes.
		Gel.click(app, 100, 100, RIGHT);
		assertFalse(app.selectionController.selecting);
		Gel.run(() -> app.selectionController.detectLanes());
		assertEquals(8, app.document.curves.length);
	}

	@Test
	public void detectionOfNothingLeavesNoLanes() throws Exception
	{
		AppState app = Gel.withImage();
		// The area from (0,0) to (20,15) lies above row 20 and left of the first lane's edge at
		// 25, so it holds only background.
		Gel.run(() -> app.selectionController.setSelection(new java.awt.Point(0, 0), new java.awt.Point(20, 15)));
		Gel.run(() -> app.selectionController.detectLanes());
		assertFalse(app.document.hasCurves);
		// Default Rf lines can still be added when no lanes exist.
		Gel.run(() -> app.laneActions.addDefaultRfLines());
		assertTrue(app.document.hasGuides);
	}

	@Test
	public void drawALane() throws Exception
	{
		AppState app = Gel.withImage();
		Gel.run(() -> app.selectionController.enableDrawLane());
		assertEquals(2, app.lanesView);
		int x = Gel.laneX(3);
		// A lane is drawn at x 220 from row 30 to row 170, then a 12-pixel move and click set its
		// width. The test expects a radius of 24 from this.
		Gel.click(app, x, 30, LEFT);
		Gel.click(app, x, 170, LEFT);
		Gel.mouse(app, MouseEvent.MOUSE_MOVED, x + 12, 170, 0);
		Gel.click(app, x + 12, 170, LEFT);
		assertEquals(1, app.document.curves.length);
		RidgeProfile lane = app.document.curves[0];
		assertSame(lane, app.selectedLane);
		assertEquals(24, lane.radius);
		// 170 − 30 + 1 = 141 rows.
		assertEquals(141, lane.profile.length);
		assertTrue(app.window.profileWindow.plot.ready);
	}

	@Test
	public void modifyALaneByDraggingANode() throws Exception
	{
		AppState app = Gel.withLanes();
		RidgeProfile lane = app.document.curves[1];
		// The node is copied because dragging changes the lane's own point, and the original
		// position is needed below.
		java.awt.Point top = new java.awt.Point(lane.curve.points[0]);
		int length = lane.profile.length;
		Gel.run(() -> app.selectionController.enableModifyLanes());
		assertEquals(3, app.lanesView);
		Gel.mouse(app, MouseEvent.MOUSE_PRESSED, top.x, top.y, LEFT);
		Gel.mouse(app, MouseEvent.MOUSE_DRAGGED, top.x, top.y + 20, LEFT);
		Gel.mouse(app, MouseEvent.MOUSE_RELEASED, top.x, top.y + 20, LEFT);
		assertEquals(top.y + 20, lane.curve.points[0].y);
		// Moving the top node 20 rows down shortens the profile by 20 rows and clears the bands
		// and the fit.
		assertEquals(length - 20, lane.profile.length);
		assertNull(lane.peaks);
		assertNull(lane.fittedProfile);
		assertSame(lane, app.selectedLane);
	}

	@Test
	public void selectALaneByClickingIt() throws Exception
	{
		AppState app = Gel.withLanes();
		// x 285 lies inside lane 4 (270 to 310), while x 310 lies in the gap before lane 5's left
		// edge at 325, so the second click clears the selection.
		Gel.click(app, Gel.laneX(4) + 5, 100, LEFT);
		assertSame(app.document.curves[4], app.selectedLane);
		assertSame(app.document.curves[4], app.window.profileWindow.plot.data);
		assertEquals(ResultFrame.MODE_SELECTED, app.window.resultsWindow.mode);
		Gel.click(app, Gel.laneX(4) + 30, 100, LEFT);
		assertNull(app.selectedLane);
		assertFalse(app.hasSelectedLane);
	}

	@Test
	public void deleteTheSelectedLaneAndAllLanes() throws Exception
	{
		AppState app = Gel.withLanes();
		RidgeProfile first = app.document.curves[0];
		// Cancel keeps all eight lanes. OK removes the selected first lane.
		Gel.run(() -> app.selectionController.deleteSelectedLane(), "Cancel");
		assertEquals(8, app.document.curves.length);
		Gel.run(() -> app.selectionController.deleteSelectedLane(), "OK");
		assertEquals(7, app.document.curves.length);
		assertFalse(java.util.Arrays.asList(app.document.curves).contains(first));
		Gel.run(() -> app.selectionController.deleteAllLanes(), "OK");
		assertFalse(app.document.hasCurves);
		// Deleting all lanes leaves curves null, not an empty array.
		assertNull(app.document.curves);
	}

	@Test
	public void zoomKeepsTheMouseOnTheLanes() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.window.imageWindow.zoomCombo.setSelectedIndex(5));
		ImagePanel canvas = app.window.imageWindow.canvas;
		// Zoom index 5 halves the drawn width to 250. The click is still given in image pixels and
		// must still hit lane 6.
		assertEquals(Gel.WIDTH / 2, canvas.scaledWidth);
		Gel.click(app, Gel.laneX(6), 100, LEFT);
		assertSame(app.document.curves[6], app.selectedLane);
	}
}
