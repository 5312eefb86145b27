import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import org.junit.Test;

/** Background subtraction: rolling ball, valley to valley, manual baseline and removal. */
public class BackgroundTest
{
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
		Gel.run(() -> app.startReviewing());
		return app;
	}

	@Test
	public void rollingBallOnAllLanes() throws Exception
	{
		AppState app = inBackgroundMode();
		int raw = app.chart.curves[3].peaks[0].area;
		Gel.run(() -> app.summaryPanel.applyEdits(), "OK", "~All lanes", "OK");
		for (RidgeProfile lane : app.chart.curves)
			assertNotNull(lane.boundary);
		assertTrue(app.chart.curves[3].peaks[0].area < raw);
		assertEquals(1, app.typeView);
	}

	@Test
	public void cancelChangesNothing() throws Exception
	{
		AppState app = inBackgroundMode();
		int[] raw = areas(app.graph);
		Gel.run(() -> app.summaryPanel.applyEdits(), "Cancel");
		Gel.run(() -> app.summaryPanel.applyEdits(), "OK", "Cancel");
		Gel.run(() -> app.summaryPanel.reapplyEdits(), "Cancel");
		assertNull(app.graph.boundary);
		assertArrayEquals(raw, areas(app.graph));
	}

	@Test
	public void valleyToValleyOnTheSelectedLane() throws Exception
	{
		AppState app = inBackgroundMode();
		int[] raw = areas(app.graph);
		Gel.run(() -> app.summaryPanel.reapplyEdits(), "OK");
		assertNotNull(app.graph.boundary);
		assertNull(app.chart.curves[1].boundary);
		assertTrue(app.graph.peaks[0].area < raw[0]);
	}

	@Test
	public void manualBaselineIsLaidAndEdited() throws Exception
	{
		AppState app = inBackgroundMode();
		int raw = app.graph.peaks[0].area;
		Gel.run(() -> app.summaryPanel.toggleAlternate());
		assertEquals(2, app.typeView);
		Gel.plotClick(app, 20, 60, MouseEvent.BUTTON1);
		assertEquals(2, app.graph.envelope.length);
		assertTrue(app.graph.peaks[0].area < raw);
		Gel.plotClick(app, 90, 60, MouseEvent.BUTTON1);
		assertEquals(3, app.graph.envelope.length);
		Gel.plotClick(app, 90, 60, MouseEvent.BUTTON3);
		assertEquals(2, app.graph.envelope.length);
	}

	@Test
	public void anotherLaneLeavesTheManualBaselineView() throws Exception
	{
		AppState app = inBackgroundMode();
		Gel.run(() -> app.summaryPanel.applyEdits(), "OK", "~All lanes", "OK");
		Gel.run(() -> app.summaryPanel.toggleAlternate());
		Gel.click(app, Gel.laneX(5), 100, MouseEvent.BUTTON1);
		assertSame(app.chart.curves[5], app.graph);
		assertEquals(1, app.typeView);
	}

	@Test
	public void removingTheSubtractionRestoresRawVolumes() throws Exception
	{
		AppState app = inBackgroundMode();
		int[] raw = areas(app.graph);
		Gel.run(() -> app.summaryPanel.applyEdits(), "OK", "OK");
		Gel.run(() -> app.summaryPanel.resetEdits(), "OK");
		assertNull(app.graph.boundary);
		assertArrayEquals(raw, areas(app.graph));
	}

	@Test
	public void quantitiesFollowNewVolumes() throws Exception
	{
		AppState app = inBackgroundMode();
		Gel.run(() -> app.chartPanel.selectBand(app.chart.curves[1], 1));
		Gel.run(() -> app.summaryPanel.applyEdits(), "OK", "OK");
		Gel.run(() -> {
			app.chart.addInputPoint(app.chart.curves[0].peaks[0], 10);
			app.chart.addInputPoint(app.chart.curves[1].peaks[0], 5);
			app.chartPanel.selectBand(app.chart.curves[4], 4);
		});
		CurvePoint band = app.chart.curves[4].peaks[0];
		float before = band.outputLevel;
		Gel.run(() -> app.summaryPanel.applyEdits(), "OK", "OK");
		assertEquals(app.chart.inputSpline.evaluate(band.area), band.outputLevel, 1e-3);
		assertNotEquals(before, band.outputLevel, 1e-3);
	}
}
