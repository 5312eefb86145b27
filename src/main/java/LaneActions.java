import java.awt.Point;

/**
 * The LaneActions class provides methods to manage the lanes of a document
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
	 * Handles UI changes after edits to lane mode.
	 */
	public void afterLaneEdit(ScoredCurve lane, int i)
	{
		// Determine output levels:
		state.document.updateOutputLevels();
		
		if (state.document.outputSpline != null)
		{
			// Update output spline:
			state.document.rebuildOutputSpline();
			state.document.applyOutputSpline();
			state.standardsManager.refreshChart();
		}
		
		state.window.resultsWindow.refresh();
	}
	
	/**
	 * Initializes lane mode.
	 */
	public void initLanes()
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
			
			// Create lanes:
			state.document.guides = new ScoredCurve[2];
			ScoredCurve lane = new ScoredCurve();
			lane.curve = new SplineCurve(new Point [] { new Point(0, top), new Point(state.document.image.getWidth() - 1, top) }, 1);
			lane.curve.fitPieces();
			lane.score = 0;
			state.document.guides[0] = lane;
			lane = new ScoredCurve();
			lane.curve = new SplineCurve(new Point [] { new Point(0, bottom), new Point(state.document.image.getWidth() - 1, bottom) }, 1);
			lane.curve.fitPieces();
			lane.score = 1;
			state.document.guides[1] = lane;
			state.document.hasGuides = true;
			
			// Determine output levels:
			state.document.updateOutputLevels();
			
			if (state.document.outputSpline != null)
			{
				// Update output spline:
				state.document.rebuildOutputSpline();
				state.document.applyOutputSpline();
				state.standardsManager.refreshChart();
			}
			
			// Update user interface:
			state.window.lanesWindow.refresh();
			state.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Adds a lane to the image.
	 * 
	 * @param y the y-value of the lane to add
	 */
	public void addLane(int y)
	{
		ScoredCurve lane = new ScoredCurve();
		lane.curve = new SplineCurve(new Point[] { new Point(0, y), new Point(state.document.image.getWidth() - 1, y) }, 1);
		lane.curve.fitPieces();
		
		// Add lane to lane array:
		if (!state.document.hasGuides)
			initLanes();
		ScoredCurve[] oldLanes = state.document.guides;
		// A click on or outside the end lanes has no neighbors to take a score from.
		if (y <= oldLanes[0].curve.points[0].y || y >= oldLanes[oldLanes.length - 1].curve.points[0].y)
			return;
		ScoredCurve[] newLanes = new ScoredCurve[oldLanes.length + 1];
		int i = 0;
		// The insert position is the first guide whose y is not less than y. This needs y greater
		// than the first guide's y and not greater than the last's, so both neighbors exist.
		while (oldLanes[i].curve.points[0].y < y)
		{
			// Copy lane from old lane array to new lane array:
			newLanes[i] = oldLanes[i];
			i++;
		}
		// Interpolate the score between the neighboring lanes:
		lane.score = CurveFit.roundTo(oldLanes[i - 1].score + (oldLanes[i].score - oldLanes[i - 1].score) *
				(lane.curve.points[0].y - oldLanes[i - 1].curve.points[0].y) /
				(oldLanes[i].curve.points[0].y - oldLanes[i - 1].curve.points[0].y), 3);
		// Because the neighbors straddle y, the divisor in the score above is positive. For
		// neighbors with scores 0 and 1 at y 100 and 300, a lane at y 150 gets 0 + 1 * 50 / 200 =
		// 0.25.
		newLanes[i] = lane;
		// The remaining guides are shifted up one slot, which keeps the array sorted.
		while (i < oldLanes.length)
		{
			// Copy lane from old lane array to new lane array:
			newLanes[i + 1] = oldLanes[i];
			i++;
		}
		state.document.guides = newLanes;
		// This sets the same view value as enterDefaultMode.
		state.rfView = AppState.RF_EDIT;
		
		// Determine output levels:
		state.document.updateOutputLevels();
		
		if (state.document.outputSpline != null)
		{
			// Update output spline:
			state.document.rebuildOutputSpline();
			state.document.applyOutputSpline();
			state.standardsManager.refreshChart();
		}
		
		// Update user interface:
		state.window.lanesWindow.refresh();
		state.window.resultsWindow.refresh();
	}
	
	/**
	 * Enables selection mode.
	 */
	public void enterSelectionMode()
	{
		state.rfView = AppState.RF_ADD;
		state.window.lanesWindow.resetCursor();
	}
	
	/**
	 * Enables default mode.
	 */
	public void enterDefaultMode()
	{
		state.rfView = AppState.RF_EDIT;
		state.window.lanesWindow.resetCursor();
	}
	
	/**
	 * Removes a lane from the image.
	 * 
	 * @param lane the lane to remove
	 * @param index the index of the lane to remove
	 */
	public void removeLane(ScoredCurve lane, int index)
	{
		// Ensure user does not remove end lanes:
		if ((index != 0) && (index != (state.document.guides.length - 1)) &&
				state.window.askConfirm(state.language.removeLaneQuestion + " (" + state.language.scoreLabel + "=" + lane.score + ")"))
		{
			// Remove specified lane:
			ScoredCurve[] newLanes = new ScoredCurve[state.document.guides.length - 1];
			// The guides before index are copied as they are, and the ones after it move down one
			// slot.
			for (int i = 0; i < index; i++)
				newLanes[i] = state.document.guides[i];
			for (int i = index + 1; i < state.document.guides.length; i++)
				newLanes[i - 1] = state.document.guides[i];
			state.document.guides = newLanes;
			
			// Update output levels:
			state.document.updateOutputLevels();
			if (state.document.outputSpline != null)
			{
				state.document.rebuildOutputSpline();
				state.document.applyOutputSpline();
				state.standardsManager.refreshChart();
			}
			
			// Update user interface:
			state.window.lanesWindow.refresh();
			state.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Removes all lanes after asking the user.
	 */
	public void resetLanes()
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
				state.standardsManager.refreshChart();
			}
			
			// Update user interface:
			state.window.lanesWindow.refresh();
			state.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Moves a lane to a new score value.
	 * 
	 * @param lane a lane
	 * @param newScore the score value to give the lane
	 */
	public void moveLane(ScoredCurve lane, float newScore)
	{
		// A score of -1 is treated as no new value, and the lane is left alone.
		if (newScore != -1)
		{
			// Find the lane's index:
			int index = 0;
			// The lane is matched by identity. The new score must then lie strictly between the
			// neighbors' scores, so scores keep rising along the guide order.
			for (int i = 0; i < state.document.guides.length; i++)
				if (state.document.guides[i] == lane)
				{
					index = i;
					break;
				}
			
			// End lanes keep their scores; a new score must lie between the neighboring lanes' scores:
			if ((index != 0) && (index != (state.document.guides.length - 1)) &&
					(state.document.guides[index - 1].score < newScore) && (newScore < state.document.guides[index + 1].score))
			{
				// Set lane score:
				lane.score = newScore;
				
				// Update output levels:
				state.document.updateOutputLevels();
				
				// Rebuild/apply output spline:
				if (state.document.outputSpline != null)
				{
					state.document.rebuildOutputSpline();
					state.document.applyOutputSpline();
					state.standardsManager.refreshChart();
				}
				
				// Update user interface:
				state.window.resultsWindow.refresh();
				state.window.lanesWindow.refresh();
			}
		}
	}
}
