import java.util.Arrays;
import java.util.LinkedList;

/**
 * Applies lane (CurvePoint) changes to app.selectedLane and then refreshes the dependent document state and
 * windows. Methods that take an app.selectedLane point assume app.selectedLane is set.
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
		if (app.hasSelectedLane) {
			app.document.removeInputPointsOf(app.selectedLane);
			app.document.removeOutputPointsOf(app.selectedLane);
			app.selectedLane.detectPeaks();
			if (app.selectedLane.peaks != null) {
				for (CurvePoint p : app.selectedLane.peaks)
					p.computeArea();
			}
			
			app.window.bandsWindow.zoomOut();
			app.window.lanesWindow.refresh();
			if (app.document.hasGuides)
				app.document.updateOutputLevels();
			if (app.document.outputSpline != null)
				app.document.applyOutputSplineToCurve(app.selectedLane);
			if (app.document.inputSpline != null)
				app.document.applyInputSplineToCurve(app.selectedLane);
			app.pointActions.refreshProfileView();
			app.standardsManager.refreshChart();
			app.window.resultsWindow.showSelectedMode();
		}
	}
	
	public void showBands() {
		if (app.document.hasCurves) {
			for (RidgeProfile p : app.document.curves)
				p.detectPeaks();
			
			if (app.document.hasGuides)
				app.document.updateOutputLevels();
			
			app.document.clearInputPoints();
			app.document.clearOutputPoints();
			app.pointActions.refreshProfileView();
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
		if (app.document.hasGuides)
			app.document.updateOutputLevels();
		else
			point.computeInputLevel();
		
		// A fixed output value resets lane edits and refreshes standards. A fixed output level
		// resets band edits and refreshes calibration. A point can trigger both.
		if (point.outputValueFixed) {
			app.document.rebuildOutputSpline();
			app.document.applyOutputSpline();
			app.standardsManager.refreshChart();
		}
		if (point.outputLevelFixed) {
			app.document.rebuildInputSpline();
			app.document.applyInputSpline();
			app.pointActions.refreshProfileView();
		}
		
		if (app.document.inputSpline != null)
			app.document.applyInputSplineToPoint(point);
		if (app.document.outputSpline != null)
			app.document.applyOutputSplineToPoint(point);
		app.window.lanesWindow.refresh();
		app.window.bandsWindow.zoomOut();
		app.window.resultsWindow.refresh();
	}
	
	/**
	 * The array is rebuilt with the new point and re-sorted by start, so points stay ordered by
	 * start. A null array becomes a one-element array.
	 */
	public void addLane(int start, int width) {
		CurvePoint p = new CurvePoint(app.selectedLane, start, width);
		
		if (app.selectedLane.peaks != null) {
			LinkedList<CurvePoint> pts = new LinkedList<CurvePoint>();
			for (CurvePoint pp : app.selectedLane.peaks) pts.add(pp);
			pts.add(p);
			
			app.selectedLane.peaks = new CurvePoint[pts.size()];
			pts.toArray(app.selectedLane.peaks);
			Arrays.sort(app.selectedLane.peaks, CurvePoint.comparatorByStart());
		} else {
			app.selectedLane.peaks = new CurvePoint[1];
			app.selectedLane.peaks[0] = p;
		}
		
		if (app.document.inputSpline != null)
			app.document.applyInputSplineToPoint(p);
		if (app.document.outputSpline != null)
			app.document.applyOutputSplineToPoint(p);
		
		// Same view value stopEditing sets, leaving edit view 2.
		app.bandsView = AppState.BANDS_EDIT;
		app.window.lanesWindow.refresh();
		app.window.bandsWindow.resetView();
		app.window.bandsWindow.zoomOut();
		if (app.document.hasGuides)
			app.document.updateOutputLevels();
		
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
		for (CurvePoint p : app.selectedLane.peaks) if (p != point) pts.add(p);
		app.selectedLane.peaks = new CurvePoint[pts.size()];
		pts.toArray(app.selectedLane.peaks);
		
		// remove from standards and calibration
		if (point.outputValueFixed) {
			app.standardsManager.removeEntry(point);
			app.standardsManager.refreshChart();
		}
		if (point.outputLevelFixed) {
			app.pointActions.removePoint(point);
			app.pointActions.refreshProfileView();
		}
		// update ui
		app.window.bandsWindow.zoomOut();
		app.window.lanesWindow.refresh();
		app.window.resultsWindow.refresh();
	}
	
	public void clearLanes() {
		if (!app.hasSelectedLane)
			return;
		
		if (app.window.askConfirm(app.language.clearLanesConfirm)) {
			// Edits are removed while the points are still reachable, before the array is nulled.
			if (app.selectedLane.peaks != null) {
				// remove points from the document
				for (CurvePoint p : app.selectedLane.peaks) {
					if (p.outputValueFixed)
						app.document.removeOutputPoint(p);
					if (p.outputLevelFixed)
						app.document.removeInputPoint(p);
				}
			}
			app.selectedLane.peaks = null;

			// update ui
			app.pointActions.refreshProfileView();
			app.standardsManager.refreshChart();
			app.window.bandsWindow.zoomOut();
			app.window.lanesWindow.refresh();
			app.window.resultsWindow.refresh();		
		}
	}
	
	/**
	 * Edit view 2 needs both profiles and a selected lane; otherwise nothing changes.
	 */
	public void startEditing() {
		if (app.document.hasCurves && app.hasSelectedLane) {
			app.bandsView = AppState.BANDS_ADD;
			app.window.bandsWindow.zoomIn();
		}
	}
	
	public void stopEditing() {
		app.bandsView = AppState.BANDS_EDIT;
		app.window.bandsWindow.resetView();
	}

}
