import java.awt.Point;

/**
 * The LaneActions class provides methods to manage the Rf lines of a document
 */
public class LaneActions
{
	/** The program state instance. */
	AppState state;
	
	/**
	 * Constructs a LaneActions instance.
	 * 
	 * @param state the program state instance
	 */
	public LaneActions(AppState state)
	{
		this.state = state;
	}
	
	/**
	 * Handles UI changes after an Rf line is edited.
	 */
	public void rfLineEdited(ScoredCurve line, int i)
	{
		// Determine output levels:
		state.document.updateOutputLevels();
		
		if (state.document.outputSpline != null)
		{
			// Update output spline:
			state.document.rebuildOutputSpline();
			state.document.applyOutputSpline();
			state.standardsManager.refreshMwCalibration();
		}
		
		state.window.resultsWindow.refresh();
	}
	
	/**
	 * Adds the two default Rf lines, at the top and bottom of the lanes.
	 */
	public void addDefaultRfLines()
	{
		if (state.ready)
		{
			// Find vertical extent of the curves:
			int top, bottom;
			if (state.document.hasCurves)
			{
				// top is the smallest first-point y and bottom the largest last-point y over all
				// curves. For example, curves spanning 40..380 and 25..360 give top 25 and bottom
				// 380.
				top = state.document.curves[0].curve.points[0].y;
				bottom = state.document.curves[0].curve.points[0].y;
				for (int i = 0; i < state.document.curves.length; i++)
				{
					if (state.document.curves[i].curve.points[0].y < top)
						top = state.document.curves[i].curve.points[0].y;
					if (state.document.curves[i].curve.points[state.document.curves[i].curve.points.length - 1].y > bottom)
						bottom = state.document.curves[i].curve.points[state.document.curves[i].curve.points.length - 1].y;
				}
			}
			else
			{
				// Without curves the guides cover the whole image. A height of 600 gives 0 and
				// 599.
				top = 0;
				bottom = state.document.image.getHeight() - 1;
			}
			
			// Create lines:
			state.document.guides = new ScoredCurve[2];
			ScoredCurve line = new ScoredCurve();
			line.curve = new SplineCurve(new Point [] { new Point(0, top), new Point(state.document.image.getWidth() - 1, top) }, SplineCurve.AXIS_X);
			line.curve.fitPieces();
			line.score = 0;
			state.document.guides[0] = line;
			line = new ScoredCurve();
			line.curve = new SplineCurve(new Point [] { new Point(0, bottom), new Point(state.document.image.getWidth() - 1, bottom) }, SplineCurve.AXIS_X);
			line.curve.fitPieces();
			line.score = 1;
			state.document.guides[1] = line;
			state.document.hasGuides = true;
			
			// Determine output levels:
			state.document.updateOutputLevels();
			
			if (state.document.outputSpline != null)
			{
				// Update output spline:
				state.document.rebuildOutputSpline();
				state.document.applyOutputSpline();
				state.standardsManager.refreshMwCalibration();
			}
			
			// Update user interface:
			state.window.imageWindow.refresh();
			state.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Adds an Rf line to the image.
	 * 
	 * @param y the y-value of the line to add
	 */
	public void addRfLine(int y)
	{
		ScoredCurve line = new ScoredCurve();
		line.curve = new SplineCurve(new Point[] { new Point(0, y), new Point(state.document.image.getWidth() - 1, y) }, SplineCurve.AXIS_X);
		line.curve.fitPieces();
		
		// Add line to line array:
		if (!state.document.hasGuides)
			addDefaultRfLines();
		ScoredCurve[] oldLines = state.document.guides;
		// A click on or outside the end lines has no neighbors to take a score from.
		if (y <= oldLines[0].curve.points[0].y || y >= oldLines[oldLines.length - 1].curve.points[0].y)
			return;
		ScoredCurve[] newLines = new ScoredCurve[oldLines.length + 1];
		int i = 0;
		// The insert position is the first guide whose y is not less than y. This needs y greater
		// than the first guide's y and not greater than the last's, so both neighbors exist.
		while (oldLines[i].curve.points[0].y < y)
		{
			// Copy line from old line array to new line array:
			newLines[i] = oldLines[i];
			i++;
		}
		// Interpolate the score between the neighboring lines:
		line.score = CurveFit.roundTo(oldLines[i - 1].score + (oldLines[i].score - oldLines[i - 1].score) *
				(line.curve.points[0].y - oldLines[i - 1].curve.points[0].y) /
				(oldLines[i].curve.points[0].y - oldLines[i - 1].curve.points[0].y), 3);
		// Because the neighbors straddle y, the divisor in the score above is positive. For
		// neighbors with scores 0 and 1 at y 100 and 300, a line at y 150 gets 0 + 1 * 50 / 200 =
		// 0.25.
		newLines[i] = line;
		// The remaining guides are shifted up one slot, which keeps the array sorted.
		while (i < oldLines.length)
		{
			// Copy line from old line array to new line array:
			newLines[i + 1] = oldLines[i];
			i++;
		}
		state.document.guides = newLines;
		// This sets the same view value as enterDefaultMode.
		state.rfView = AppState.RF_EDIT;
		
		// Determine output levels:
		state.document.updateOutputLevels();
		
		if (state.document.outputSpline != null)
		{
			// Update output spline:
			state.document.rebuildOutputSpline();
			state.document.applyOutputSpline();
			state.standardsManager.refreshMwCalibration();
		}
		
		// Update user interface:
		state.window.imageWindow.refresh();
		state.window.resultsWindow.refresh();
	}
	
	/**
	 * Enables selection mode.
	 */
	public void enterAddLineMode()
	{
		state.rfView = AppState.RF_ADD;
		state.window.imageWindow.resetCursor();
	}
	
	/**
	 * Enables default mode.
	 */
	public void enterDefaultMode()
	{
		state.rfView = AppState.RF_EDIT;
		state.window.imageWindow.resetCursor();
	}
	
	/**
	 * Removes a line from the image.
	 * 
	 * @param line the line to remove
	 * @param index the index of the line to remove
	 */
	public void removeRfLine(ScoredCurve line, int index)
	{
		// Ensure user does not remove end lines:
		if ((index != 0) && (index != (state.document.guides.length - 1)) &&
				state.window.askConfirm(state.language.removeLaneQuestion + " (" + state.language.scoreLabel + "=" + line.score + ")"))
		{
			// Remove specified line:
			ScoredCurve[] newLines = new ScoredCurve[state.document.guides.length - 1];
			// The guides before index are copied as they are, and the ones after it move down one
			// slot.
			for (int i = 0; i < index; i++)
				newLines[i] = state.document.guides[i];
			for (int i = index + 1; i < state.document.guides.length; i++)
				newLines[i - 1] = state.document.guides[i];
			state.document.guides = newLines;
			
			// Update output levels:
			state.document.updateOutputLevels();
			if (state.document.outputSpline != null)
			{
				state.document.rebuildOutputSpline();
				state.document.applyOutputSpline();
				state.standardsManager.refreshMwCalibration();
			}
			
			// Update user interface:
			state.window.imageWindow.refresh();
			state.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Removes all lines after asking the user.
	 */
	public void deleteAllRfLines()
	{
		if (state.window.askConfirm(state.language.resetLanesQuestion))
		{
			// Reset guides to default state:
			state.document.hasGuides = false;
			state.document.guides = null;
			// With no guides left, each peak's input level is recomputed from its own data.
			if (state.document.hasCurves)
				for (RidgeProfile curve : state.document.curves)
					if (curve.peaks != null)
						for (CurvePoint point : curve.peaks)
							point.computeInputLevel();
			
			if (state.document.outputSpline != null)
			{
				// Update output spline:
				state.document.rebuildOutputSpline();
				state.document.applyOutputSpline();
				state.standardsManager.refreshMwCalibration();
			}
			
			// Update user interface:
			state.window.imageWindow.refresh();
			state.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Moves a line to a new score value.
	 * 
	 * @param line a line
	 * @param newScore the score value to give the line
	 */
	public void setRfLineScore(ScoredCurve line, float newScore)
	{
		// A score of -1 is treated as no new value, and the line is left alone.
		if (newScore != -1)
		{
			// Find the line's index:
			int index = 0;
			// The line is matched by identity. The new score must then lie strictly between the
			// neighbors' scores, so scores keep rising along the guide order.
			for (int i = 0; i < state.document.guides.length; i++)
				if (state.document.guides[i] == line)
				{
					index = i;
					break;
				}
			
			// End lines keep their scores; a new score must lie between the neighboring lines' scores:
			if ((index != 0) && (index != (state.document.guides.length - 1)) &&
					(state.document.guides[index - 1].score < newScore) && (newScore < state.document.guides[index + 1].score))
			{
				// Set line score:
				line.score = newScore;
				
				// Update output levels:
				state.document.updateOutputLevels();
				
				// Rebuild/apply output spline:
				if (state.document.outputSpline != null)
				{
					state.document.rebuildOutputSpline();
					state.document.applyOutputSpline();
					state.standardsManager.refreshMwCalibration();
				}
				
				// Update user interface:
				state.window.resultsWindow.refresh();
				state.window.imageWindow.refresh();
			}
		}
	}
}
