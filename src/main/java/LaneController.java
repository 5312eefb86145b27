import java.util.Arrays;
import java.util.LinkedList;

/**
 * Applies lane (CurvePoint) changes to app.graph and then refreshes the dependent chart state and
 * windows. Methods that take an app.graph point assume app.graph is set.
 */
public class LaneController {
	AppState app;
	
	public LaneController(AppState app) {
		this.app = app;
	}
	
	/**
	 * Does nothing without data. Point areas are recomputed before bands are recomputed and
	 * selections reapplied, so those steps see current areas.
	 */
	public void refreshView() {
		if (app.hasData) {
			app.chart.removeInputPointsOf(app.graph);
			app.chart.removeOutputPointsOf(app.graph);
			app.graph.detectPeaks();
			if (app.graph.peaks != null) {
				for (CurvePoint p : app.graph.peaks)
					p.computeArea();
			}
			
			app.window.bandsWindow.zoomOut();
			app.window.lanesWindow.refresh();
			if (app.chart.hasGuides)
				app.chart.updateOutputLevels();
			if (app.chart.outputSpline != null)
				app.chart.applyOutputSplineToCurve(app.graph);
			if (app.chart.inputSpline != null)
				app.chart.applyInputSplineToCurve(app.graph);
			app.toolPanel.refreshProfileView();
			app.standardsManager.refreshChart();
			app.window.resultsWindow.showSelectedMode();
		}
	}
	
	public void showBands() {
		if (app.chart.hasCurves) {
			for (RidgeProfile p : app.chart.curves)
				p.detectPeaks();
			
			if (app.chart.hasGuides)
				app.chart.updateOutputLevels();
			
			app.chart.clearInputPoints();
			app.chart.clearOutputPoints();
			app.toolPanel.refreshProfileView();
			app.standardsManager.refreshChart();
			app.window.bandsWindow.zoomOut();
			app.window.lanesWindow.refresh();
			app.window.resultsWindow.refresh();
		}
	}
	
	public void refreshLane(CurvePoint point) {
		
		// The area always comes first. After that, either the full band recompute or this point's
		// own input level runs, never both.
		point.computeArea();
		if (app.chart.hasGuides)
			app.chart.updateOutputLevels();
		else
			point.computeInputLevel();
		
		// A fixed output value resets lane edits and refreshes standards. A fixed output level
		// resets band edits and refreshes calibration. A point can trigger both.
		if (point.outputValueFixed) {
			app.chart.rebuildOutputSpline();
			app.chart.applyOutputSpline();
			app.standardsManager.refreshChart();
		}
		if (point.outputLevelFixed) {
			app.chart.rebuildInputSpline();
			app.chart.applyInputSpline();
			app.toolPanel.refreshProfileView();
		}
		
		if (app.chart.inputSpline != null)
			app.chart.applyInputSplineToPoint(point);
		if (app.chart.outputSpline != null)
			app.chart.applyOutputSplineToPoint(point);
		app.window.lanesWindow.refresh();
		app.window.bandsWindow.zoomOut();
		app.window.resultsWindow.refresh();
	}
	
	/**
	 * The array is rebuilt with the new point and re-sorted by start, so points stay ordered by
	 * start. A null array becomes a one-element array.
	 */
	public void addLane(int start, int width) {
		CurvePoint p = new CurvePoint(app.graph, start, width);
		
		if (app.graph.peaks != null) {
			LinkedList<CurvePoint> pts = new LinkedList<CurvePoint>();
			for (CurvePoint pp : app.graph.peaks) pts.add(pp);
			pts.add(p);
			
			app.graph.peaks = new CurvePoint[pts.size()];
			pts.toArray(app.graph.peaks);
			Arrays.sort(app.graph.peaks, CurvePoint.comparatorByStart());
		} else {
			app.graph.peaks = new CurvePoint[1];
			app.graph.peaks[0] = p;
		}
		
		if (app.chart.inputSpline != null)
			app.chart.applyInputSplineToPoint(p);
		if (app.chart.outputSpline != null)
			app.chart.applyOutputSplineToPoint(p);
		
		// Same view value stopEditing sets, leaving edit view 2.
		app.chartView = 1;
		app.window.lanesWindow.refresh();
		app.window.bandsWindow.resetView();
		app.window.bandsWindow.zoomOut();
		if (app.chart.hasGuides)
			app.chart.updateOutputLevels();
		
		app.window.resultsWindow.refresh();
	}
	
	/**
	 * index only feeds the prompt, shown 1-based (index 0 reads "#1"). Removal is by identity.
	 * Filtering keeps the start order, so no re-sort is needed. points must be non-null here.
	 */
	public void removeLane(CurvePoint point, int index) {
		
		if (!app.window.askConfirm(app.language.laneText + " (" + app.language.laneNumber + " #" + (index + 1) + ")"))
			return;
		
		// build new array of points
		LinkedList<CurvePoint> pts = new LinkedList<CurvePoint>();
		for (CurvePoint p : app.graph.peaks) if (p != point) pts.add(p);
		app.graph.peaks = new CurvePoint[pts.size()];
		pts.toArray(app.graph.peaks);
		
		// remove from standards and calibration
		if (point.outputValueFixed) {
			app.standardsManager.removeEntry(point);
			app.standardsManager.refreshChart();
		}
		if (point.outputLevelFixed) {
			app.toolPanel.removePoint(point);
			app.toolPanel.refreshProfileView();
		}
		// update ui
		app.window.bandsWindow.zoomOut();
		app.window.lanesWindow.refresh();
		app.window.resultsWindow.refresh();
	}
	
	public void clearLanes() {
		if (!app.hasData)
			return;
		
		if (app.window.askConfirm(app.language.clearLanesConfirm)) {
			// Edits are removed while the points are still reachable, before the array is nulled.
			if (app.graph.peaks != null) {
				// remove points from the chart
				for (CurvePoint p : app.graph.peaks) {
					if (p.outputValueFixed)
						app.chart.removeOutputPoint(p);
					if (p.outputLevelFixed)
						app.chart.removeInputPoint(p);
				}
			}
			app.graph.peaks = null;

			// update ui
			app.toolPanel.refreshProfileView();
			app.standardsManager.refreshChart();
			app.window.bandsWindow.zoomOut();
			app.window.lanesWindow.refresh();
			app.window.resultsWindow.refresh();		
		}
	}
	
	/**
	 * Edit view 2 needs both profiles and a selected graph; otherwise nothing changes.
	 */
	public void startEditing() {
		if (app.chart.hasCurves && app.hasData) {
			app.chartView = 2;
			app.window.bandsWindow.zoomIn();
		}
	}
	
	public void stopEditing() {
		app.chartView = 1;
		app.window.bandsWindow.resetView();
	}

}
