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
			app.graph.reset();
			if (app.graph.points != null) {
				for (CurvePoint p : app.graph.points)
					p.computeArea();
			}
			
			app.window.bandsWindow.zoomOut();
			app.window.lanesWindow.refresh();
			if (app.chart.bandsDirty)
				app.chart.recomputeBands();
			if (app.chart.laneSelection != null)
				app.chart.applyLane(app.graph);
			if (app.chart.bandSelection != null)
				app.chart.applyBand(app.graph);
			app.window.resultsWindow.showSelectedMode();
		}
	}
	
	public void showBands() {
		if (app.chart.hasProfiles) {
			for (RidgeProfile p : app.chart.profiles)
				p.reset();
			
			if (app.chart.bandsDirty)
				app.chart.recomputeBands();
			
			app.chart.resetMarks();
			app.chart.clearMarks();
			app.calibrationManager.refreshCalibration();
			app.standardsManager.refreshStandards();
			app.window.bandsWindow.zoomOut();
			app.window.lanesWindow.refresh();
			app.window.resultsWindow.refresh();
		}
	}
	
	public void refreshLane(CurvePoint point) {
		
		// The area always comes first. After that, either the full band recompute or this point's
		// own input level runs, never both.
		point.computeArea();
		if (app.chart.bandsDirty)
			app.chart.recomputeBands();
		else
			point.computeInputLevel();
		
		// A fixed output value resets lane edits and refreshes standards. A fixed output level
		// resets band edits and refreshes calibration. A point can trigger both.
		if (point.outputValueFixed) {
			app.chart.clearLaneEdits();
			app.chart.resetLaneEdits();
			app.standardsManager.refreshStandards();
		}
		if (point.outputLevelFixed) {
			app.chart.clearBandEdits();
			app.chart.resetBandEdits();
			app.calibrationManager.refreshCalibration();
		}
		
		if (app.chart.bandSelection != null)
			app.chart.applyBand(point);
		if (app.chart.laneSelection != null)
			app.chart.applyLane(point);
		app.window.lanesWindow.refresh();
		app.window.bandsWindow.updateSeries();
		app.window.resultsWindow.refresh();
	}
	
	/**
	 * The array is rebuilt with the new point and re-sorted by start, so points stay ordered by
	 * start. A null array becomes a one-element array.
	 */
	public void addLane(int start, int width) {
		CurvePoint p = new CurvePoint(app.graph, start, width);
		
		if (app.graph.points != null) {
			LinkedList<CurvePoint> pts = new LinkedList<CurvePoint>();
			for (CurvePoint pp : app.graph.points) pts.add(pp);
			pts.add(p);
			
			app.graph.points = new CurvePoint[pts.size()];
			pts.toArray(app.graph.points);
			Arrays.sort(app.graph.points, CurvePoint.comparatorByStart());
		} else {
			app.graph.points = new CurvePoint[1];
			app.graph.points[0] = p;
		}
		
		if (app.chart.bandSelection != null)
			app.chart.applyBand(p);
		if (app.chart.laneSelection != null)
			app.chart.applyLane(p);
		
		// Same view value stopEditing sets, leaving edit view 2.
		app.graphView = 1;
		app.window.lanesWindow.refresh();
		app.window.bandsWindow.zoomOut();
		if (app.chart.bandsDirty)
			app.chart.recomputeBands();
		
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
		for (CurvePoint p : app.graph.points) if (p != point) pts.add(p);
		app.graph.points = new CurvePoint[pts.size()];
		pts.toArray(app.graph.points);
		
		// remove from standards and calibration
		if (point.outputValueFixed) {
			app.standardsManager.removeStandard(point);
			app.standardsManager.refreshStandards();
		}
		if (point.outputLevelFixed) {
			app.calibrationManager.removePoint(point);
			app.calibrationManager.refreshCalibration();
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
			if (app.graph.points != null) {
				// remove points from the chart
				for (CurvePoint p : app.graph.points) {
					if (p.outputValueFixed)
						app.chart.removeBandEdits(p);
					if (p.outputLevelFixed)
						app.chart.removeLaneEdits(p);
				}
			}
			app.graph.points = null;

			// update ui
			app.calibrationManager.refreshCalibration();
			app.standardsManager.refreshStandards();
			app.window.bandsWindow.zoomOut();
			app.window.lanesWindow.refresh();
			app.window.resultsWindow.refresh();		
		}
	}
	
	/**
	 * Edit view 2 needs both profiles and a selected graph; otherwise nothing changes.
	 */
	public void startEditing() {
		if (app.chart.hasProfiles && app.hasData) {
			app.graphView = 2;
			app.window.bandsWindow.zoomIn();
		}
	}
	
	public void stopEditing() {
		app.graphView = 1;
		app.window.bandsWindow.resetView();
	}

}
