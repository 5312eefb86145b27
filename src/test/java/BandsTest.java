/*
 * Exercises band detection, band editing in the profile plot, and the profile window's zoom,
 * scroll, export and resize. Tests start from Gel.withImage or Gel.withLanes and act through
 * controllers or simulated mouse events on the plot. They then check the selected lane's peaks,
 * the results table and the plot's state.
 */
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
		Gel.run(() -> app.selectionController.detectLanes());
		Gel.run(() -> app.selectionController.selectLane(app.document.curves[2], 2));
		Gel.run(() -> app.laneController.detectBands());
		// Only lane 2 gets bands: it finds 2, lane 1's peaks stay null, and the results table
		// lists just those 2 rows.
		assertEquals(2, app.document.curves[2].peaks.length);
		assertNull(app.document.curves[1].peaks);
		assertEquals(2, app.window.resultsWindow.model.getRowCount());
		// A band centre is an offset from the lane's top point, so adding points[0].y gives the
		// image row, expected at 60 within 2.
		assertEquals(60, app.selectedLane.curve.points[0].y + app.selectedLane.peaks[0].center, 2);
	}

	@Test
	public void redetectingALaneDropsItsCalibrationPoints() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> {
			app.document.addInputPoint(app.selectedLane.peaks[0], 5);
			app.document.addOutputPoint(app.selectedLane.peaks[1], 1000);
			app.laneController.detectBands();
		});
		// Detecting again replaces the lane's bands, and the quantity and Mw points set on the old
		// bands are dropped with them.
		assertTrue(app.document.inputPoints.isEmpty());
		assertTrue(app.document.outputPoints.isEmpty());
	}

	@Test
	public void detectBandsInAllLanes() throws Exception
	{
		AppState app = Gel.withLanes();
		for (RidgeProfile lane : app.document.curves)
			assertEquals(2, lane.peaks.length);
		Gel.run(() -> app.window.resultsWindow.modeAllItem.doClick());
		// Eight lanes of 2 bands each give 16 rows once the table shows all lanes.
		assertEquals(16, app.window.resultsWindow.model.getRowCount());
	}

	@Test
	public void addBandsWithTwoClicksEach() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterBandsMode());
		Gel.run(() -> app.laneController.startAddingBand());
		// bandsView 2 waits for the start and end clicks, and it goes back to 1 once the band is
		// added.
		assertEquals(2, app.bandsView);
		Gel.plotClick(app, 70, 50, LEFT);
		Gel.plotClick(app, 80, 50, LEFT);
		assertEquals(3, app.selectedLane.peaks.length);
		// Bands stay in position order: the band from 70 to 80 lands at index 1 of 3, and the one
		// from 130 at index 3 of 4.
		assertEquals(70, app.selectedLane.peaks[1].start);
		assertEquals(80, app.selectedLane.peaks[1].end);
		assertEquals(1, app.bandsView);
		Gel.run(() -> app.laneController.startAddingBand());
		Gel.plotClick(app, 130, 50, LEFT);
		Gel.plotClick(app, 140, 50, LEFT);
		assertEquals(4, app.selectedLane.peaks.length);
		assertEquals(130, app.selectedLane.peaks[3].start);
	}

	@Test
	public void dragABandEnd() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterBandsMode());
		CurvePoint band = app.selectedLane.peaks[0];
		int end = band.end, area = band.area;
		Gel.plotMouse(app, MouseEvent.MOUSE_PRESSED, end, 50, LEFT);
		Gel.plotMouse(app, MouseEvent.MOUSE_DRAGGED, end + 8, 50, LEFT);
		Gel.plotMouse(app, MouseEvent.MOUSE_RELEASED, end + 8, 50, LEFT);
		// Pressing on the end, dragging 8 further and releasing moves the end by 8 within 1 and
		// widens the band, so its area grows.
		assertEquals(end + 8, band.end, 1);
		assertTrue(band.area > area);
	}

	@Test
	public void deleteABandAndAllBandsOfTheLane() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterBandsMode());
		Gel.run(() -> app.document.addOutputPoint(app.selectedLane.peaks[1], 1000));
		CurvePoint band = app.selectedLane.peaks[1];
		// A right press on a band asks for confirmation. "Cancel" keeps the band, while "OK"
		// deletes it together with the Mw point placed on it.
		Gel.plotMouse(app, MouseEvent.MOUSE_PRESSED, band.center, 50, RIGHT, "Cancel");
		assertEquals(2, app.selectedLane.peaks.length);
		Gel.plotMouse(app, MouseEvent.MOUSE_PRESSED, band.center, 50, RIGHT, "OK");
		assertEquals(1, app.selectedLane.peaks.length);
		assertTrue(app.document.outputPoints.isEmpty());
		Gel.run(() -> app.document.addInputPoint(app.selectedLane.peaks[0], 5));
		// After "OK", deleteAllBands leaves peaks null and drops the quantity point as well.
		Gel.run(() -> app.laneController.deleteAllBands(), "OK");
		assertNull(app.selectedLane.peaks);
		assertTrue(app.document.inputPoints.isEmpty());
	}

	@Test
	public void profileWindowZoomSelectAndResize() throws Exception
	{
		AppState app = Gel.withLanes();
		PlotFrame frame = app.window.profileWindow;
		GraphCanvas plot = frame.plot;
		Gel.run(() -> frame.zoomBox.setSelectedIndex(1));
		// Zoom index 1 gives scale 2 and enables scrolling, and index 3 turns fit mode on.
		assertEquals(2f, plot.scale, 0);
		assertTrue(frame.scrollBar.isEnabled());
		Gel.run(() -> frame.zoomBox.setSelectedIndex(4));
		// After index 4, a right click goes back to index 1 and scale 2, and a left click leaves
		// fit mode unchanged. A drag from 20 to 140 leaves fit mode and scrolls to near 20.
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
		// The scroll value is in scaled pixels, so dividing it by scale gives the profile
		// position.
		assertEquals(20, Math.round(frame.scrollBar.getValue() / plot.scale), 2);
		Gel.run(() -> frame.withoutBackgroundToggle.doClick());
		assertTrue(plot.withoutBackground);
		Gel.run(() -> frame.setSize(1400, 700));
		Gel.run(() -> {});
		assertTrue(plot.grid.width >= plot.getWidth());
	}

	@Test(timeout = 60000)
	public void profileImageAxesAndLowProfiles() throws Exception
	{
		AppState app = Gel.withLanes();
		PlotFrame frame = app.window.profileWindow;
		GraphCanvas plot = frame.plot;
		Gel.run(() -> frame.setSize(400, 500));
		Gel.run(() -> frame.zoomBox.setSelectedIndex(2));
		java.awt.image.BufferedImage image = frame.exportImage();
		int ticks = 0;
		// Counts black pixels in the row 2 below the plot area, to the right of the plot, to show
		// that tick marks are drawn there.
		for (int x = plot.leftMargin + plot.plotWidth + 2; x < image.getWidth(); x++)
			if (image.getRGB(x, plot.topMargin + plot.plotHeight + 2) == 0xff000000)
				ticks++;
		assertTrue(ticks > 0);
		// A flat profile of 2 must give maxScaled 2 and must still export an image.
		java.util.Arrays.fill(app.selectedLane.profile, 2);
		Gel.run(() -> frame.showSeries(app.selectedLane));
		assertEquals(2, plot.maxScaled);
		assertNotNull(frame.exportImage());
	}
}
