/*
 * Checks background subtraction driven through app.editActions on the test gel, where every lane
 * already has detected bands. Each action runs inside Gel.run, followed by the answer strings the
 * test supplies, such as "OK", "Cancel" or "~All lanes". The tests then check which lanes gained a
 * boundary, how band areas moved and what backgroundView became.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import org.junit.Test;

/** Background subtraction: rolling ball, valley to valley, manual baseline and removal. */
public class BackgroundTest
{
	/**
	 * Copies the areas into a new array, so a later comparison sees the values as they were at
	 * this call rather than the live bands.
	 */
	static int[] areas(RidgeProfile lane)
	{
		int[] areas = new int[lane.peaks.length];
		for (int i = 0; i < areas.length; i++)
			areas[i] = lane.peaks[i].area;
		return areas;
	}

	static AppState inBackgroundMode() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterBackgroundMode());
		return app;
	}

	@Test
	public void rollingBallOnAllLanes() throws Exception
	{
		AppState app = inBackgroundMode();
		int raw = app.document.curves[3].peaks[0].area;
		Gel.run(() -> app.editActions.rollingBall(), "OK", "~All lanes", "OK");
		for (RidgeProfile lane : app.document.curves)
			assertNotNull(lane.boundary);
		assertTrue(app.document.curves[3].peaks[0].area < raw);
		assertEquals(1, app.backgroundView);
	}

	@Test
	public void cancelChangesNothing() throws Exception
	{
		AppState app = inBackgroundMode();
		int[] raw = areas(app.selectedLane);
		Gel.run(() -> app.editActions.rollingBall(), "Cancel");
		// The second call answers its first dialog with "OK" and cancels the next, so cancelling
		// at either step is covered.
		Gel.run(() -> app.editActions.rollingBall(), "OK", "Cancel");
		Gel.run(() -> app.editActions.valleyToValley(), "Cancel");
		assertNull(app.selectedLane.boundary);
		assertArrayEquals(raw, areas(app.selectedLane));
	}

	@Test
	public void valleyToValleyOnTheSelectedLane() throws Exception
	{
		AppState app = inBackgroundMode();
		int[] raw = areas(app.selectedLane);
		Gel.run(() -> app.editActions.valleyToValley(), "OK");
		assertNotNull(app.selectedLane.boundary);
		// Lane 1 keeps a null boundary, which shows that valley to valley changed only the
		// selected lane.
		assertNull(app.document.curves[1].boundary);
		assertTrue(app.selectedLane.peaks[0].area < raw[0]);
	}

	@Test
	public void manualBaselineIsLaidAndEdited() throws Exception
	{
		AppState app = inBackgroundMode();
		int raw = app.selectedLane.peaks[0].area;
		Gel.run(() -> app.editActions.manualBaseline());
		assertEquals(2, app.backgroundView);
		// A first left click already gives an envelope of 2 points and a lower area. A second left
		// click makes 3, and a right click on the same spot takes one away.
		Gel.plotClick(app, 20, 60, MouseEvent.BUTTON1);
		assertEquals(2, app.selectedLane.envelope.length);
		assertTrue(app.selectedLane.peaks[0].area < raw);
		Gel.plotClick(app, 90, 60, MouseEvent.BUTTON1);
		assertEquals(3, app.selectedLane.envelope.length);
		Gel.plotClick(app, 90, 60, MouseEvent.BUTTON3);
		assertEquals(2, app.selectedLane.envelope.length);
	}

	@Test
	public void anotherLaneLeavesTheManualBaselineView() throws Exception
	{
		AppState app = inBackgroundMode();
		Gel.run(() -> app.editActions.rollingBall(), "OK", "~All lanes", "OK");
		Gel.run(() -> app.editActions.manualBaseline());
		// Picking lane 5 on the image leaves the manual baseline view, and backgroundView drops
		// from 2 back to 1.
		Gel.click(app, Gel.laneX(5), 100, MouseEvent.BUTTON1);
		assertSame(app.document.curves[5], app.selectedLane);
		assertEquals(1, app.backgroundView);
	}

	@Test
	public void removingTheSubtractionRestoresRawVolumes() throws Exception
	{
		AppState app = inBackgroundMode();
		int[] raw = areas(app.selectedLane);
		Gel.run(() -> app.editActions.rollingBall(), "OK", "OK");
		Gel.run(() -> app.editActions.removeBackground(), "OK");
		assertNull(app.selectedLane.boundary);
		assertArrayEquals(raw, areas(app.selectedLane));
	}

	@Test
	public void quantitiesFollowNewVolumes() throws Exception
	{
		AppState app = inBackgroundMode();
		Gel.run(() -> app.selectionController.selectLane(app.document.curves[1], 1));
		Gel.run(() -> app.editActions.rollingBall(), "OK", "OK");
		Gel.run(() -> {
			// Points on lanes 0 and 1 are enough for inputSpline to exist, so band 0 of lane 4 has
			// a fitted outputLevel before its own subtraction.
			app.document.addInputPoint(app.document.curves[0].peaks[0], 10);
			app.document.addInputPoint(app.document.curves[1].peaks[0], 5);
			app.selectionController.selectLane(app.document.curves[4], 4);
		});
		CurvePoint band = app.document.curves[4].peaks[0];
		float before = band.outputLevel;
		Gel.run(() -> app.editActions.rollingBall(), "OK", "OK");
		// outputLevel must equal the spline at the new area within 0.001 and differ from its
		// earlier value.
		assertEquals(app.document.inputSpline.evaluate(band.area), band.outputLevel, 1e-3);
		assertNotEquals(before, band.outputLevel, 1e-3);
	}
}
