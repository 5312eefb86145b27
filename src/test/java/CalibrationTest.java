/*
 * Enters known quantities and Mw values on bands by clicking their dots on the image and typing
 * into the field that appears. It then checks the fitted splines, the values they give other
 * lanes, the results table and the calibration window. It also covers invalid entries, clearing
 * all points, axis label text and the choice of fit models.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JTextField;

import org.junit.Test;

/** Known quantities and Mw values on bands, their fits and the calibration window. */
public class CalibrationTest
{
	/** Clicks the band's dot on the image with the given button. */
	static void clickBand(AppState app, CurvePoint band, int button, Object... answers) throws Exception
	{
		// The centre is an offset from the lane's first point, so the image row is points[0].y +
		// center, and the lane curve gives the column at that row.
		int y = band.curve.curve.points[0].y + band.center;
		Gel.click(app, band.curve.curve.evaluateAt(y), y, button, answers);
	}

	/** Clicks the band's dot, types the text in its field and presses Enter. */
	static void enter(AppState app, CurvePoint band, String text) throws Exception
	{
		clickBand(app, band, MouseEvent.BUTTON1);
		ImagePanel canvas = app.window.imageWindow.canvas;
		// The click adds one text field as the panel's component 0, and after Enter the panel must
		// have no components left.
		JTextField field = (JTextField)canvas.getComponent(0);
		Gel.run(() -> {
			field.setText(text);
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(0, canvas.getComponentCount());
	}

	@Test
	public void quantityCalibration() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterQuantityMode());
		CurvePoint[] bands = app.document.curves[0].peaks;
		enter(app, bands[0], "10");
		// One point gives no spline; the spline appears only with the second point.
		assertNull(app.document.inputSpline);
		enter(app, bands[1], "30");
		assertNotNull(app.document.inputSpline);
		CurvePoint other = app.document.curves[3].peaks[1];
		// Band 1 of lane 3 must read 30 within 0.01 from the fit.
		assertEquals(30, other.outputLevel, 0.01);
		assertNotNull(app.window.calibrationWindow.quantityPanel.curve);
		Gel.run(() -> app.window.resultsWindow.modeAllItem.doClick());
		// Row 0 is highlighted but not bold, while in that row column 4 renders bold and column 5
		// does not.
		assertTrue(app.window.resultsWindow.model.highlightedRows[0]);
		assertFalse(app.window.resultsWindow.model.boldRows[0]);
		javax.swing.JTable table = app.window.resultsWindow.table;
		assertTrue(table.prepareRenderer(table.getCellRenderer(0, 4), 0, 4).getFont().isBold());
		assertFalse(table.prepareRenderer(table.getCellRenderer(0, 5), 0, 5).getFont().isBold());
		// A right click removes the band's point, and with one point left the spline and the
		// window's curve are both gone.
		clickBand(app, bands[1], MouseEvent.BUTTON3);
		assertFalse(bands[1].outputLevelFixed);
		assertNull(app.document.inputSpline);
		assertNull(app.window.calibrationWindow.quantityPanel.curve);
	}

	@Test
	public void clearAllQuantities() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterQuantityMode());
		enter(app, app.document.curves[0].peaks[0], "10");
		enter(app, app.document.curves[0].peaks[1], "30");
		QuantityToolBar bar = app.window.desktop.quantityToolBar;
		Gel.run(() -> bar.clearButton.doClick(), "OK");
		assertTrue(app.document.inputPoints.isEmpty());
		assertNull(app.document.inputSpline);
	}

	@Test
	public void invalidEntriesChangeNothing() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterQuantityMode());
		CurvePoint band = app.document.curves[0].peaks[0];
		// Text, zero and an empty field each leave the band unfixed and add no point.
		enter(app, band, "abc");
		enter(app, band, "0");
		enter(app, band, "");
		assertFalse(band.outputLevelFixed);
		assertTrue(app.document.inputPoints.isEmpty());
	}

	@Test
	public void mwCalibration() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.enterMwMode());
		// The linear model is set before the two Mw values are entered.
		Gel.run(() -> app.standardsManager.setMwModel(CurveModel.LINEAR));
		CurvePoint[] bands = app.document.curves[0].peaks;
		enter(app, bands[0], "2000");
		enter(app, bands[1], "1000");
		assertNotNull(app.document.outputSpline);
		assertEquals(1000, app.document.curves[5].peaks[1].outputValue, 2);
		assertNotNull(app.window.calibrationWindow.mwPanel.curve);
		// Removes one of the two Mw points. 2000 is then entered again before the clear button,
		// answered with "OK", removes all of them.
		clickBand(app, bands[0], MouseEvent.BUTTON3);
		assertEquals(1, app.document.outputPoints.size());
		enter(app, bands[0], "2000");
		Gel.run(() -> app.window.desktop.mwToolBar.clearButton.doClick(), "OK");
		assertTrue(app.document.outputPoints.isEmpty());
	}

	@Test
	public void axisLabelsOfZeroAndNegativeValues()
	{
		// Gives the mantissa text and the power of ten: 0 gives "0.0" with 0, and -123 gives
		// "-1.23" with 2, that is -1.23 × 10^2.
		assertArrayEquals(new Object[]{"0.0", 0}, DecimalText.toMantissaExponent(0));
		assertArrayEquals(new Object[]{"-1.23", 2}, DecimalText.toMantissaExponent(-123));
	}

	@Test
	public void chooseTheCalibrationModels() throws Exception
	{
		AppState app = Gel.withLanes();
		Consumer<java.awt.Dialog> pick = d -> {
			app.window.modelsWindow.mwModelCombo.setSelectedIndex(CurveModel.EXPONENTIAL);
			app.window.modelsWindow.quantityModelCombo.setSelectedIndex(CurveModel.QUADRATIC);
		};
		// With "Cancel" the old settings stay, 3 for Mw and 0 for quantity; with "OK" the chosen
		// indices are stored.
		Gel.run(() -> app.showModelsDialog(), pick, "Cancel");
		assertEquals(3, app.document.outputSplineDegree);
		assertEquals(0, app.document.splineDegree);
		Gel.run(() -> app.showModelsDialog(), pick, "OK");
		assertEquals(CurveModel.EXPONENTIAL, app.document.outputSplineDegree);
		assertEquals(CurveModel.QUADRATIC, app.document.splineDegree);
		assertEquals("A*e^(Bx)+C", app.window.modelsWindow.mwModelCombo.getItemAt(3));
	}
}
