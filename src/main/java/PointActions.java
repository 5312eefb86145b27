/**
 * The PointActions class is responsible for manipulating curve points
 */
public class PointActions
{
	/** The program state instance. */
	AppState state;
	
	/**
	 * Constructs a PointActions instance.
	 * 
	 * @param state the program state instance
	 */
	public PointActions(AppState state)
	{
		this.state = state;
	}
	
	/**
	 * Removes a point from the image tone curve.
	 * 
	 * @param point the point to remove
	 */
	public void removePoint(CurvePoint point)
	{
		// Points that are not in the input list are ignored, and no view is refreshed.
		if (state.document.inputPoints.contains(point))
		{
			// Remove point:
			state.document.removeInputPoint(point);
			
			// Update user interface:
			if (state.mode == AppState.QUANTITY_MODE)
				state.window.imageWindow.refresh();
			refreshQuantityCalibration();
			state.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Sets a tone curve point's value.
	 * 
	 * @param point the point to change
	 * @param value the new value; ignored unless positive
	 */
	public void setPointValue(CurvePoint point, float value)
	{
		// Zero and negative values are ignored, so a point is never given a non-positive value.
		if (value > 0)
		{
			// Change point:
			state.document.addInputPoint(point, value);
			
			// Update user interface:
			refreshQuantityCalibration();
			state.window.resultsWindow.refresh();
			state.window.imageWindow.refresh();
		}
	}
	
	/**
	 * Clears all input points from input spline.
	 */
	public void clearPoints()
	{
		if (state.ready && (state.document.inputSpline != null) && state.window.askConfirm(state.language.clearPointsQuestion))
		{
			// Clear points:
			state.document.clearInputPoints();
			
			// Update user interface:
			refreshQuantityCalibration();
			state.window.resultsWindow.refresh();
			state.window.imageWindow.refresh();
		}
	}
	
	/**
	 * Updates local profile curve view.
	 */
	public void refreshQuantityCalibration()
	{
		if (state.document.inputSpline != null)
		{
			// x and y are parallel arrays sized from the same list: the area goes on the x axis
			// and the output level on the y axis. An empty list gives empty arrays.
			float[] x = new float[state.document.inputPoints.size()];
			float[] y = new float[state.document.inputPoints.size()];
			int i = 0;
			for (CurvePoint point : state.document.inputPoints)
			{
				x[i] = point.area;
				y[i] = point.outputLevel;
				i++;
			}
			state.window.calibrationWindow.setQuantityData(state.document.inputSpline, x, y);
		}
		else
			state.window.calibrationWindow.clearQuantity();
	}
	
	/**
	 * Changes the spline function used to fit the curve.
	 * 
	 * @param mode the spline degree to use
	 */
	public void setQuantityModel(int mode)
	{
		// Choosing the current degree again skips the spline rebuild and the redraws.
		if (state.document.splineDegree != mode)
		{
			state.document.setSplineDegree(mode);
			
			// Update input spline/view:
			refreshQuantityCalibration();
			state.window.resultsWindow.refresh();
		}
	}
}
