/*
 * JUnit tests that drive the whole program through Gel and check documents and output. Each test
 * starts the program with Gel.start, Gel.withImage or Gel.withLanes, runs its actions on the Swing
 * event thread with Gel.run, and answers in order each modal dialog an action opens. It then
 * checks the document, the windows, files written under target or the system clipboard. The areas
 * covered are saving and reopening a .gap analysis, open errors, inverting the polarity,
 * cancelling exit, saving and copying window images and results, the results window's row modes
 * and the window menu.
 */
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Documents and output: .gap files, polarity, exit, window images, clipboard, results, windows. */
public class DocumentTest
{
	@Test
	public void saveAndOpenAnAnalysis() throws Exception
	{
		// Eight lanes, each with two bands at rows 60 and 120, with the first lane selected, so
		// peaks[0] and peaks[1] exist.
		AppState app = Gel.withLanes();
		// All setup runs in one job, so the steps happen in this order on the event thread with no
		// dialog answered.
		Gel.run(() -> {
			app.selectedLane.computeEnvelope(25);
			app.laneActions.addDefaultRfLines();
			// The input level 5 and the output value 800 set here are checked on the reopened
			// document below.
			app.document.addInputPoint(app.selectedLane.peaks[0], 5);
			app.document.addOutputPoint(app.selectedLane.peaks[1], 800);
			app.pointActions.setQuantityModel(CurveModel.QUADRATIC);
		});
		File file = new File("target/analysis.gap");
		// The file is deleted first, so the check below proves that this save wrote it.
		file.delete();
		// The chosen name has no extension, yet target/analysis.gap is expected, so saving adds
		// .gap.
		Gel.run(() -> app.fileActions.saveDocument(), new File("target/analysis"));
		assertTrue(file.exists());
		// Saving over the existing file needs one more dialog with an OK button, because Gel.run
		// fails if an answer is left unused.
		Gel.run(() -> app.fileActions.saveDocumentAs(), file, "OK");

		// A second, fresh program state reads the file, so every value checked below comes from
		// the file or from opening it.
		AppState other = Gel.start();
		Gel.run(() -> other.enterRfMode());
		Gel.run(() -> other.fileActions.openDocument(), file);
		// The withLanes image has eight lanes, and all of them are restored.
		assertEquals(8, other.document.curves.length);
		assertSame(other.document.curves[0], other.selectedLane);
		assertArrayEquals(app.selectedLane.envelope, other.selectedLane.envelope);
		// These are the two lines that addDefaultRfLines added before the save.
		assertEquals(2, other.document.guides.length);
		assertEquals(5f, other.selectedLane.peaks[0].outputLevel, 0);
		assertEquals(800, other.selectedLane.peaks[1].outputValue);
		assertEquals(CurveModel.QUADRATIC, other.document.splineDegree);
		assertEquals(1, other.mode);
		assertTrue(other.window.desktop.lanesButton.isSelected());
		// The withImage file is named gel-<nanoTime>.png, so either that name or the document's
		// gel.png is accepted.
		assertTrue(other.window.imageWindow.getTitle().endsWith("gel.png") || other.window.imageWindow.getTitle().contains("gel-"));
	}

	@Test
	public void openErrorsAreShown() throws Exception
	{
		AppState app = Gel.start();
		File folder = new File("target");
		// Three opens that must fail, each shown in a dialog closed with OK. The three files are
		// from CoreTest.legacy, a text file with a .gap name, and a CoreTest.legacy file after
		// changed.png is rewritten with one lane.
		File missing = CoreTest.legacy(folder, "nowhere", 0);
		Gel.run(() -> app.fileActions.openDocument(), missing, "OK");
		File text = new File("target/text.gap");
		FileWriter out = new FileWriter(text);
		out.write("not an analysis");
		out.close();
		Gel.run(() -> app.fileActions.openDocument(), text, "OK");
		ImageIO.write(Gel.image(1, 60), "png", new File(folder, "changed.png"));
		Gel.run(() -> app.fileActions.openDocument(), CoreTest.legacy(folder, "changed", 1), "OK");
		// Gel.start opens no image and no open here succeeds, so the program never becomes ready.
		assertFalse(app.ready);
	}

	@Test
	public void invertThePolarity() throws Exception
	{
		AppState app = Gel.withLanes();
		// The value is kept so the flipped profile can be compared with it below.
		int value = app.selectedLane.profile[10];
		// Clicking Normal asks first. Cancel keeps the document inverted and the menu selection
		// unchanged.
		Gel.run(() -> app.window.desktop.normalItem.doClick(), "Cancel");
		assertTrue(app.document.inverted);
		assertTrue(app.window.desktop.invertedItem.isSelected());
		Gel.run(() -> app.window.desktop.normalItem.doClick(), "OK");
		assertFalse(app.document.inverted);
		// An 8-bit flip, so a profile value of 200 becomes 55.
		assertEquals(255 - value, app.selectedLane.profile[10]);
		// The change of polarity clears the lane's detected bands.
		assertNull(app.selectedLane.peaks);
		assertTrue(app.window.desktop.normalItem.isSelected());
	}

	@Test
	public void exitAsksFirst() throws Exception
	{
		AppState app = Gel.start();
		Gel.run(() -> app.window.desktop.exitItem.doClick(), "Cancel");
		// Cancel leaves the main window displayable, so it was not disposed.
		assertTrue(app.window.desktop.isDisplayable());
	}

	/**
	 * Compares the sizes, then samples every seventh pixel in each direction and fails on the
	 * first difference. A 500×200 image gives 72 × 29 = 2088 samples.
	 */
	static void sameImage(BufferedImage a, BufferedImage b)
	{
		assertEquals(a.getWidth(), b.getWidth());
		assertEquals(a.getHeight(), b.getHeight());
		for (int x = 0; x < a.getWidth(); x += 7)
			for (int y = 0; y < a.getHeight(); y += 7)
				assertEquals(a.getRGB(x, y), b.getRGB(x, y));
	}

	@Test
	public void windowImagesAndTheClipboard() throws Exception
	{
		AppState app = Gel.withLanes();
		// A linear Mw model with 900 and 300 on the selected lane's two bands gives the
		// calibration window points to draw.
		Gel.run(() -> {
			app.standardsManager.setMwModel(CurveModel.LINEAR);
			app.standardsManager.setMwValue(app.selectedLane.peaks[0], 900);
			app.standardsManager.setMwValue(app.selectedLane.peaks[1], 300);
		});
		File png = new File("target/window.png"), jpg = new File("target/window.jpg");
		png.delete();
		jpg.delete();
		Gel.run(() -> app.window.desktop.saveImageItem.doClick(), png);
		// Saving the window image takes only the file chooser, and the saved width equals
		// Gel.WIDTH, 500 pixels.
		assertEquals(Gel.WIDTH, ImageIO.read(png).getWidth());
		Gel.run(() -> app.window.desktop.saveMwItem.doClick(), jpg, "OK");
		assertEquals(app.window.calibrationWindow.mwImage().getWidth(), ImageIO.read(jpg).getWidth());

		Gel.run(() -> app.window.desktop.copyMwItem.doClick());
		sameImage(app.window.calibrationWindow.mwImage(), (BufferedImage)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor));
		Gel.run(() -> app.window.desktop.copyQuantityItem.doClick());
		sameImage(app.window.calibrationWindow.quantityImage(), (BufferedImage)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor));
		Gel.run(() -> app.window.desktop.copyResultsItem.doClick());
		String text = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(text.startsWith("1.\t1.\t"));
		// The selected lane has two bands, so the results text has two CRLF rows. Column index 5
		// of the first row holds the Mw of 900 set above.
		assertEquals(2, text.split("\r\n").length);
		assertEquals("900", text.split("\r\n")[0].split("\t")[5]);
	}

	@Test
	public void resultsMenuChoosesTheRows() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> {
			// curves[2] gets an output point and curves[3] an input point. The flagged and marked
			// modes below pick out these two lanes.
			app.document.addOutputPoint(app.document.curves[2].peaks[1], 500);
			app.document.addInputPoint(app.document.curves[3].peaks[0], 5);
		});
		ResultFrame results = app.window.resultsWindow;
		Gel.run(() -> results.modeAllItem.doClick());
		// All mode lists eight lanes × two bands = 16 rows, and Selected lists only curves[0]'s
		// two bands.
		assertEquals(16, results.model.getRowCount());
		Gel.run(() -> results.modeSelectedItem.doClick());
		assertEquals(2, results.model.getRowCount());
		Gel.run(() -> results.modeFlaggedItem.doClick());
		assertEquals(1, results.model.getRowCount());
		// Lane labels are 1-based, so curves[2] shows as "3." and curves[3] as "4.".
		assertEquals("3.", results.model.getValueAt(0, 0));
		Gel.run(() -> results.modeMarkedItem.doClick());
		assertEquals("4.", results.model.getValueAt(0, 0));
	}

	@Test
	public void aboutAndWindowCommands() throws Exception
	{
		AppState app = Gel.withLanes();
		Gel.run(() -> app.window.desktop.aboutItem.doClick(), "OK");
		Gel.run(() -> app.window.desktop.profileWindowItem.doClick());
		assertTrue(app.window.profileWindow.isSelected());
		Gel.run(() -> app.window.desktop.resultsWindowItem.doClick());
		assertTrue(app.window.resultsWindow.isSelected());
		Gel.run(() -> app.window.desktop.calibrationWindowItem.doClick());
		assertTrue(app.window.calibrationWindow.isSelected());
		Gel.run(() -> app.window.desktop.imageWindowItem.doClick());
		assertTrue(app.window.imageWindow.isSelected());
		// The image window is shrunk first, so Arrange must visibly resize it.
		Gel.run(() -> app.window.imageWindow.setSize(50, 50));
		Gel.run(() -> app.window.desktop.arrangeItem.doClick());
		assertTrue(app.window.imageWindow.getWidth() > 50);
	}
}
