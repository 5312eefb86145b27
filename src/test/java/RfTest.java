/*
 * Rf-mode tests built on withDefaultLines, which takes the eight-lane program, enters Rf mode and
 * adds the default lines. Each test adds, drags, scores or deletes lines through laneActions or
 * mouse events on the image. It then checks the lines and the inputLevel each band gets as its Rf,
 * and in one test the Mw that the Rf feeds into.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import org.junit.Test;

/** Rf mode: default Rf lines, adding, reshaping, editing a score and deleting lines. */
public class RfTest
{
	static AppState withDefaultLines() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterRfMode());
		Gel.run(() -> app.laneActions.addDefaultRfLines());
		return app;
	}

	@Test
	public void defaultLinesSetTheRfOfEveryBand() throws Exception
	{
		AppState app = withDefaultLines();
		assertEquals(2, app.document.guides.length);
		assertEquals(app.document.curves[0].curve.points[0].y, app.document.guides[0].curve.points[0].y);
		RidgeProfile lane = app.document.curves[2];
		int top = app.document.guides[0].curve.points[0].y, bottom = app.document.guides[1].curve.points[0].y;
		// Rf = (lane top + band centre − top line) / (bottom line − top line). For example, a lane
		// and top line at row 20, a bottom line at 180 and a centre of 80 give 80 / 160 = 0.5.
		float rf = (lane.curve.points[0].y + lane.peaks[1].center - top) / (float)(bottom - top);
		assertEquals(rf, lane.peaks[1].inputLevel, 0.002);
	}

	@Test
	public void addALineByClicking() throws Exception
	{
		AppState app = withDefaultLines();
		Gel.run(() -> app.laneActions.enterAddLineMode());
		// A click at row 100 falls between the two default lines, so the new line is inserted at
		// index 1 with a score strictly between 0 and 1.
		Gel.click(app, 100, 100, MouseEvent.BUTTON1);
		assertEquals(3, app.document.guides.length);
		ScoredCurve line = app.document.guides[1];
		assertTrue(0 < line.score && line.score < 1);
		assertEquals(1, app.rfView);
		// Clicks on or outside the end lines have no neighbours to score from.
		Gel.run(() -> app.laneActions.enterAddLineMode());
		Gel.click(app, 100, 5, MouseEvent.BUTTON1);
		Gel.click(app, 100, 195, MouseEvent.BUTTON1);
		assertEquals(3, app.document.guides.length);
		Gel.click(app, 100, 100, MouseEvent.BUTTON3);
		assertEquals(1, app.rfView);
	}

	@Test
	public void deleteAllLinesFallsBackToCentreOverLength() throws Exception
	{
		AppState app = withDefaultLines();
		Gel.run(() -> app.laneActions.deleteAllRfLines(), "OK");
		assertFalse(app.document.hasGuides);
		CurvePoint band = app.document.curves[0].peaks[0];
		// With no lines, the Rf is the band centre over the profile length. For example, a centre
		// of 40 in a 160-row profile gives 0.25.
		assertEquals(band.center / (float)app.document.curves[0].profile.length, band.inputLevel, 0.002);
	}

	@Test
	public void reshapeALineMovesTheRf() throws Exception
	{
		AppState app = withDefaultLines();
		CurvePoint band = app.document.curves[0].peaks[0];
		float rf = band.inputLevel;
		java.awt.Point node = app.document.guides[0].curve.points[0];
		int y = node.y;
		Gel.mouse(app, MouseEvent.MOUSE_PRESSED, node.x, y, MouseEvent.BUTTON1);
		Gel.mouse(app, MouseEvent.MOUSE_DRAGGED, node.x, y + 10, MouseEvent.BUTTON1);
		Gel.mouse(app, MouseEvent.MOUSE_RELEASED, node.x, y + 10, MouseEvent.BUTTON1);
		assertEquals(y + 10, app.document.guides[0].curve.points[0].y);
		assertTrue(band.inputLevel < rf);
	}

	@Test
	public void editAScoreAndDeleteAnInnerLine() throws Exception
	{
		AppState app = withDefaultLines();
		Gel.run(() -> app.laneActions.addRfLine(100));
		ScoredCurve line = app.document.guides[1];
		ImagePanel canvas = app.window.imageWindow.canvas;
		// The edit puts a text field as the canvas's first child. Pressing Enter in it commits the
		// typed score.
		Gel.run(() -> canvas.startValueEdit(line));
		JTextField field = (JTextField)canvas.getComponent(0);
		Gel.run(() -> {
			field.setText("0.3");
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(0.3f, line.score, 1e-6);
		// A score of 1.5 is rejected and 0.3 stays. Setting the end line to 0.1 leaves its score
		// at 0.
		Gel.run(() -> app.laneActions.setRfLineScore(line, 1.5f));
		assertEquals(0.3f, line.score, 1e-6);
		Gel.run(() -> app.laneActions.setRfLineScore(app.document.guides[0], 0.1f));
		assertEquals(0f, app.document.guides[0].score, 0);
		// Removing the end line at index 0 is refused. Removing the inner line at index 1 asks for
		// OK first.
		Gel.run(() -> app.laneActions.removeRfLine(app.document.guides[0], 0));
		assertEquals(3, app.document.guides.length);
		Gel.run(() -> app.laneActions.removeRfLine(line, 1), "OK");
		assertEquals(2, app.document.guides.length);
	}

	@Test
	public void rfChangesRefitTheMwCalibration() throws Exception
	{
		AppState app = withDefaultLines();
		Gel.run(() -> {
			// Lane 0's bands become standards of 2000 and 1000 under a linear model. Lane 3's
			// second band sits at the same rows, so it gets about 1000.
			app.document.addOutputPoint(app.document.curves[0].peaks[0], 2000);
			app.document.addOutputPoint(app.document.curves[0].peaks[1], 1000);
			app.standardsManager.setMwModel(CurveModel.LINEAR);
		});
		CurvePoint band = app.document.curves[3].peaks[1];
		assertEquals(1000, band.outputValue, 2);
		Gel.run(() -> app.laneActions.addRfLine(100));
		// Adding an inner line scored 0.2 moves this band's Rf below 0.5, and its Mw is refitted
		// to the spline's value at the new Rf.
		Gel.run(() -> app.laneActions.setRfLineScore(app.document.guides[1], 0.2f));
		assertEquals(app.document.outputSpline.evaluate(band.inputLevel), band.outputValue, 1);
		assertTrue(band.inputLevel < 0.5f);
	}
}
