/*
 * Tests the layers beneath the user interface. These are lane detection, divider fitting, median
 * filtering, band detection, spline fitting and extrapolation, drawing into a pixel grid, document
 * save and load including the legacy format, and curve model fitting. Lane detection runs through
 * LaneDetectionWorker.doInBackground on the test thread, and the document tests write their files
 * under the target folder.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The document, lane and band detection and curve fitting the rest of the program stands on. */
public class CoreTest
{
	/**
	 * Only the document is set on the AppState, and calling doInBackground directly runs detection
	 * here and returns its lanes.
	 */
	static LinkedList<RidgeProfile> detect(ToneCurveDocument doc)
	{
		AppState app = new AppState();
		app.document = doc;
		return new LaneDetectionWorker(new SelectionController(app)).doInBackground();
	}

	@Test
	public void laneDetectionFindsEachLane()
	{
		LinkedList<RidgeProfile> lanes = detect(Gel.document(Gel.image(8, 60, 120)));
		// Gel.image(8, 60, 120) must give 8 lanes, each within 4 columns of Gel.laneX at row 100.
		assertEquals(8, lanes.size());
		for (int l = 0; l < 8; l++)
			assertEquals(Gel.laneX(l), lanes.get(l).curve.evaluateAt(100), 4);
	}

	@Test
	public void laneDetectionInsideAnAreaOfALargeImage()
	{
		BufferedImage large = new BufferedImage(2000, 800, BufferedImage.TYPE_INT_RGB);
		// The image is drawn 4 times wider, so lane columns become 4 * laneX, checked within 12.
		large.getGraphics().drawImage(Gel.image(8, 60, 120), 0, 0, 2000, 800, null);
		AppState app = new AppState();
		app.document = Gel.document(large);
		SelectionController selection = new SelectionController(app);
		// The selection from x 60 to 1400 leaves 6 of the 8 lanes inside it.
		selection.setSelection(new Point(60, 20), new Point(1400, 780));
		LinkedList<RidgeProfile> lanes = new LaneDetectionWorker(selection).doInBackground();
		assertEquals(6, lanes.size());
		assertEquals(4 * Gel.laneX(1), lanes.get(1).curve.evaluateAt(400), 12);
	}

	static Region region(int x0, int y0, int x1, int y1)
	{
		Region r = new Region();
		r.topLeft = new Point(x0, y0);
		r.bottomRight = new Point(x1, y1);
		// meanY is the integer midpoint, and width counts both ends: columns 0 to 60 give 61.
		r.meanY = (y0 + y1) / 2;
		r.width = x1 - x0 + 1;
		return r;
	}

	@Test
	public void laneDividersFromRegions()
	{
		// Three segments of one slanted lane: the divider starts on the fitted line at row 10.
		PointBuffer[] dividers = LineSegments.computeDividers(new Region[] {region(0, 20, 60, 30),
				region(20, 50, 80, 60), region(40, 80, 100, 90)}, 200, 120, true);
		assertEquals(1, dividers.length);
		assertEquals(new Point(20, 10), dividers[0].points[0]);
		// A lone segment overlapping the first, larger group is no divider of its own.
		dividers = LineSegments.computeDividers(new Region[] {region(0, 20, 60, 30), region(0, 50, 60, 60),
				region(0, 80, 60, 90), region(20, 100, 130, 110)}, 200, 120, true);
		assertEquals(1, dividers.length);
	}

	@Test
	public void medianFilterUsesTheGivenSide()
	{
		PixelGrid2 grid = new PixelGrid2(7, 1);
		for (int x = 2; x < 7; x++)
			grid.setPixel(x, 0, 9);
		// Columns 2 to 6 hold 9 and columns 0 to 1 hold 0. A side of 3 at column 1 sees 0, 0 and
		// 9, so the median is 0.
		assertEquals(0, grid.medianFilter(3).getPixel(1, 0));
	}

	@Test
	public void bandDetectionFindsEachBand()
	{
		RidgeProfile lane = detect(Gel.document(Gel.image(8, 60, 100, 140))).get(1);
		lane.detectPeaks();
		assertEquals(3, lane.peaks.length);
		int top = lane.curve.points[0].y;
		// Centres are offsets from the lane's top point, and adding it gives rows 60, 100 and 140,
		// each within 2.
		assertEquals(60, top + lane.peaks[0].center, 2);
		assertEquals(100, top + lane.peaks[1].center, 2);
		assertEquals(140, top + lane.peaks[2].center, 2);
		for (CurvePoint p : lane.peaks)
			assertTrue(p.start <= p.center && p.center <= p.end && p.area > 0);
	}

	@Test
	public void bandEndingOnARiseIsNotReversed()
	{
		// The profile ends while still rising: the backward pass must not start inside a rise.
		int[] values = {0, 0, 50, 100, 50, 0, 0, 0, 10, 30, 60, 90};
		for (Interval band : new SignalArray(values).findRegionsFromSlope(1, 5, 10, true))
			assertTrue(band.start <= band.end);
	}

	@Test
	public void splineExtrapolatesFromTheLastPiece()
	{
		SplineCurve line = new SplineCurve(new Point[] {new Point(0, 0), new Point(10, 10), new Point(20, 20)}, 1);
		line.fitPieces();
		// The points lie on y = x, so extrapolation gives 30 at 30 and -5 at -5.
		assertEquals(30, line.evaluateAt(30));
		assertEquals(-5, line.evaluateAt(-5));
	}

	@Test
	public void hitGridCurveIsScaledAndOffsetOnce()
	{
		PixelGrid grid = new PixelGrid(200, 200);
		SplineCurve lane = new SplineCurve(new Point[] {new Point(50, 10), new Point(50, 50), new Point(50, 90)}, 2);
		lane.fitPieces();
		// Column 50 scaled by 2 and shifted by 10 gives 110, where the value 7 must be drawn;
		// column 130 must stay 0.
		grid.drawCurve(lane, 7, 1, 10, 2f);
		assertEquals(7, grid.getPixel(110, 100));
		assertEquals(0, grid.getPixel(130, 100));
	}

	@Test
	public void documentSurvivesSaveAndLoad() throws Exception
	{
		ToneCurveDocument doc = Gel.document(Gel.image(8, 60, 120));
		LinkedList<RidgeProfile> lanes = detect(doc);
		doc.curves = lanes.toArray(new RidgeProfile[0]);
		// hasCurves and hasGuides are set by hand because the lanes and guides are assigned
		// directly here.
		doc.hasCurves = true;
		for (RidgeProfile lane : doc.curves)
			lane.detectPeaks();
		// A baseline with 25 followed by recomputed areas, so the saved areas and envelope differ
		// from the raw ones.
		doc.curves[0].computeEnvelope(25);
		for (CurvePoint p : doc.curves[0].peaks)
			p.computeArea();
		ScoredCurve top = new ScoredCurve(), bottom = new ScoredCurve();
		top.curve = new SplineCurve(new Point[] {new Point(0, 10), new Point(499, 10)}, 1);
		bottom.curve = new SplineCurve(new Point[] {new Point(0, 190), new Point(499, 190)}, 1);
		top.curve.fitPieces();
		bottom.curve.fitPieces();
		// Two flat guides at rows 10 and 190, scored 0 and 1, are in place before
		// updateOutputLevels runs.
		bottom.score = 1;
		doc.guides = new ScoredCurve[] {top, bottom};
		doc.hasGuides = true;
		doc.updateOutputLevels();
		doc.addInputPoint(doc.curves[0].peaks[0], 5f);
		doc.addOutputPoint(doc.curves[1].peaks[1], 1000);

		File file = new File("target/doc.gap");
		doc.save(file);
		ToneCurveDocument back = ToneCurveDocument.load(file);
		assertEquals(8, back.curves.length);
		assertEquals(2, back.guides.length);
		// Compares the envelope, then for two bands of lanes 0 and 1 the centre, area and
		// inputLevel, then both calibration points and the Mw model.
		assertArrayEquals(doc.curves[0].envelope, back.curves[0].envelope);
		for (int q = 0; q < 2; q++)
			for (int i = 0; i < 2; i++)
			{
				CurvePoint a = doc.curves[q].peaks[i], b = back.curves[q].peaks[i];
				assertEquals(a.center, b.center);
				assertEquals(a.area, b.area);
				assertEquals(a.inputLevel, b.inputLevel, 1e-6);
			}
		assertEquals(5f, back.curves[0].peaks[0].outputLevel, 0);
		assertTrue(back.curves[1].peaks[1].outputValueFixed);
		assertEquals(1, back.inputPoints.size());
		assertEquals(doc.outputSplineDegree, back.outputSplineDegree);
	}

	/** A legacy document: header, image name, checksum, then no lanes or lines. */
	static File legacy(File folder, String name, long crc) throws Exception
	{
		File file = new File(folder, name + ".gap");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// Writes "GAP", the image file name, its checksum, true (read back as inverted) and four
		// zero ints.
		out.writeUTF("GAP");
		out.writeUTF(name + ".png");
		out.writeLong(crc);
		out.writeBoolean(true);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.close();
		return file;
	}

	@Test
	public void legacyDocumentReadsItsImageAndChecksIt() throws Exception
	{
		File folder = new File("target");
		BufferedImage image = Gel.image(1, 60);
		ImageIO.write(image, "png", new File(folder, "legacy.png"));
		// The checksum is computed from the image as grayscale; writing crc + 1 must make load
		// throw UnsupportedFormatException.
		long crc = ToneCurveDocument.grayscaleChecksum(image);
		ToneCurveDocument doc = ToneCurveDocument.load(legacy(folder, "legacy", crc));
		assertEquals(Gel.WIDTH, doc.image.getWidth());
		assertTrue(doc.inverted);
		try
		{
			ToneCurveDocument.load(legacy(folder, "legacy", crc + 1));
			fail("a changed image is accepted");
		}
		catch (UnsupportedFormatException e) { }
	}

	@Test(expected = SegmentException.class)
	public void badHeaderIsRefused() throws Exception
	{
		// A header of "XYZ" instead of "GAP" must throw SegmentException.
		File file = new File("target/bad.gap");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeUTF("XYZ");
		out.close();
		ToneCurveDocument.load(file);
	}

	@Test
	public void curveFitFitsEachModel()
	{
		float[] x = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f};
		float[][] y = new float[4][6];
		for (int i = 0; i < 6; i++)
		{
			// Models 0 to 3 are linear, quadratic, exponential and A*e^(Bx)+C. Each fit must
			// return its own type and hit every point within 2 percent.
			y[0][i] = 3 * x[i] + 1;
			y[1][i] = 2 * x[i] * x[i] - x[i] + 4;
			y[2][i] = (float)Math.exp(-2 * x[i] + 5);
			y[3][i] = 50 * (float)Math.exp(-3 * x[i]) + 7;
		}
		for (int type = 0; type < 4; type++)
		{
			CurveModel model = CurveFit.fitModel(x, y[type], type);
			assertEquals(type, model.type);
			for (int i = 0; i < 6; i++)
				assertEquals(y[type][i], model.evaluate(x[i]), 0.02f * Math.abs(y[type][i]));
		}
	}
}
