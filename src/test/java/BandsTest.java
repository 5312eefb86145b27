import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import org.junit.Test;

/** Bands mode and the profile window. */
public class BandsTest
{
	static final int LEFT = MouseEvent.BUTTON1, RIGHT = MouseEvent.BUTTON3;

	@Test
	public void detectBandsInTheSelectedLane() throws Exception
	{
		AppState app = Gel.withImage();
		Gel.run(() -> app.chartPanel.detectLanes());
		Gel.run(() -> app.chartPanel.selectBand(app.chart.curves[2], 2));
		Gel.run(() -> app.listPanel.refreshView());
		assertEquals(2, app.chart.curves[2].peaks.length);
		assertNull(app.chart.curves[1].peaks);
		assertEquals(2, app.window.resultsWindow.model.getRowCount());
		assertEquals(60, app.graph.curve.points[0].y + app.graph.peaks[0].center, 2);
	}

	@Test
	public void redetectingALaneDropsItsCalibrationPoints() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> {
			app.chart.addInputPoint(app.graph.peaks[0], 5);
			app.chart.addOutputPoint(app.graph.peaks[1], 1000);
			app.listPanel.refreshView();
		});
		assertTrue(app.chart.inputPoints.isEmpty());
		assertTrue(app.chart.outputPoints.isEmpty());
	}

	@Test
	public void detectBandsInAllLanes() throws Exception
	{
		AppState app = Gel.withLanes();
		for (RidgeProfile lane : app.chart.curves)
			assertEquals(2, lane.peaks.length);
		Gel.run(() -> app.window.resultsWindow.modeAllItem.doClick());
		assertEquals(16, app.window.resultsWindow.model.getRowCount());
	}

	@Test
	public void addBandsWithTwoClicksEach() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.startRunning());
		Gel.run(() -> app.listPanel.startEditing());
		assertEquals(2, app.chartView);
		Gel.plotClick(app, 70, 50, LEFT);
		Gel.plotClick(app, 80, 50, LEFT);
		assertEquals(3, app.graph.peaks.length);
		assertEquals(70, app.graph.peaks[1].start);
		assertEquals(80, app.graph.peaks[1].end);
		assertEquals(1, app.chartView);
		Gel.run(() -> app.listPanel.startEditing());
		Gel.plotClick(app, 130, 50, LEFT);
		Gel.plotClick(app, 140, 50, LEFT);
		assertEquals(4, app.graph.peaks.length);
		assertEquals(130, app.graph.peaks[3].start);
	}

	@Test
	public void dragABandEnd() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.startRunning());
		CurvePoint band = app.graph.peaks[0];
		int end = band.end, area = band.area;
		Gel.plotMouse(app, MouseEvent.MOUSE_PRESSED, end, 50, LEFT);
		Gel.plotMouse(app, MouseEvent.MOUSE_DRAGGED, end + 8, 50, LEFT);
		Gel.plotMouse(app, MouseEvent.MOUSE_RELEASED, end + 8, 50, LEFT);
		assertEquals(end + 8, band.end, 1);
		assertTrue(band.area > area);
	}

	@Test
	public void deleteABandAndAllBandsOfTheLane() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.startRunning());
		Gel.run(() -> app.chart.addOutputPoint(app.graph.peaks[1], 1000));
		CurvePoint band = app.graph.peaks[1];
		Gel.plotMouse(app, MouseEvent.MOUSE_PRESSED, band.center, 50, RIGHT, "Cancel");
		assertEquals(2, app.graph.peaks.length);
		Gel.plotMouse(app, MouseEvent.MOUSE_PRESSED, band.center, 50, RIGHT, "OK");
		assertEquals(1, app.graph.peaks.length);
		assertTrue(app.chart.outputPoints.isEmpty());
		Gel.run(() -> app.chart.addInputPoint(app.graph.peaks[0], 5));
		Gel.run(() -> app.listPanel.clearLanes(), "OK");
		assertNull(app.graph.peaks);
		assertTrue(app.chart.inputPoints.isEmpty());
	}

	@Test
	public void profileWindowZoomSelectAndResize() throws Exception
	{
		AppState app = Gel.withLanes();
		PlotFrame frame = app.window.bandsWindow;
		GraphCanvas plot = frame.plot;
		Gel.run(() -> frame.zoomBox.setSelectedIndex(1));
		assertEquals(2f, plot.scale, 0);
		assertTrue(frame.scrollBar.isEnabled());
		Gel.run(() -> frame.zoomBox.setSelectedIndex(4));
		Gel.plotClick(app, 40, 50, RIGHT);
		assertEquals(1, frame.zoomBox.getSelectedIndex());
		assertEquals(2f, plot.scale, 0);
		Gel.run(() -> frame.zoomBox.setSelectedIndex(3));
		assertTrue(plot.fitMode);
		Gel.run(() -> frame.zoomBox.setSelectedIndex(4));
		Gel.plotClick(app, 140, 50, LEFT);
		assertTrue(plot.fitMode);
		Gel.run(() -> frame.zoomBox.setSelectedIndex(4));
		Gel.plotMouse(app, MouseEvent.MOUSE_PRESSED, 20, 50, LEFT);
		Gel.plotMouse(app, MouseEvent.MOUSE_DRAGGED, 140, 50, LEFT);
		Gel.plotMouse(app, MouseEvent.MOUSE_RELEASED, 140, 50, LEFT);
		assertFalse(plot.fitMode);
		assertEquals(20, Math.round(frame.scrollBar.getValue() / plot.scale), 2);
		Gel.run(() -> frame.overlayToggle.doClick());
		assertTrue(plot.rendering);
		Gel.run(() -> frame.setSize(1400, 700));
		Gel.run(() -> {});
		assertTrue(plot.grid.width >= plot.getWidth());
	}

	@Test(timeout = 60000)
	public void profileImageAxesAndLowProfiles() throws Exception
	{
		AppState app = Gel.withLanes();
		PlotFrame frame = app.window.bandsWindow;
		GraphCanvas plot = frame.plot;
		Gel.run(() -> frame.setSize(400, 500));
		Gel.run(() -> frame.zoomBox.setSelectedIndex(2));
		java.awt.image.BufferedImage image = frame.exportImage();
		int ticks = 0;
		for (int x = plot.leftMargin + plot.plotWidth + 2; x < image.getWidth(); x++)
			if (image.getRGB(x, plot.topMargin + plot.plotHeight + 2) == 0xff000000)
				ticks++;
		assertTrue(ticks > 0);
		java.util.Arrays.fill(app.graph.profile, 2);
		Gel.run(() -> frame.showSeries(app.graph));
		assertEquals(2, plot.maxScaled);
		assertNotNull(frame.exportImage());
	}
}
