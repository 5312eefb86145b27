/*
 * Edits the bands of the selected lane through detection, adding, updating and removing peaks.
 * Each edit is followed by refitting the quantity and Mw calibrations and redrawing the image,
 * profile and results windows. Every method works through the shared AppState, reading
 * app.document for curves, guides and splines and app.window for the frames. startAddingBand and
 * stopAddingBand switch app.bandsView between the add and edit states, and addBand also returns it
 * to the edit state.
 */
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Applies band (CurvePoint) changes to app.selectedLane and then refreshes the dependent document
 * state and windows. Methods that take a band of app.selectedLane assume app.selectedLane is set.
 */
public class LaneController {
	AppState app;
	
	public LaneController(AppState app) {
		this.app = app;
	}
	
	/**
	 * The lane's old input and output points are removed before detectPeaks, so no mark refers to
	 * a replaced peak. Each new peak then gets its area, and any existing splines are reapplied to
	 * the lane so the new peaks get calibrated values. Does nothing without a selected lane.
	 */
	public void detectBands() {
		if (app.hasSelectedLane) {
			app.document.removeInputPointsOf(app.selectedLane);
			app.document.removeOutputPointsOf(app.selectedLane);
			app.selectedLane.detectPeaks();
			if (app.selectedLane.peaks != null) {
				for (CurvePoint p : app.selectedLane.peaks)
					p.computeArea();
			}
			
			app.window.profileWindow.refreshAll();
			app.window.imageWindow.refresh();
			if (app.document.hasGuides)
				app.document.updateOutputLevels();
			if (app.document.outputSpline != null)
				app.document.applyOutputSplineToCurve(app.selectedLane);
			if (app.document.inputSpline != null)
				app.document.applyInputSplineToCurve(app.selectedLane);
			app.pointActions.refreshQuantityCalibration();
			app.standardsManager.refreshMwCalibration();
			app.window.resultsWindow.showSelectedMode();
		}
	}
	
	/**
	 * Clears the input and output points of the whole document, not just those of one lane,
	 * because every lane's peaks are replaced.
	 */
	public void detectBandsInAllLanes() {
		if (app.document.hasCurves) {
			for (RidgeProfile p : app.document.curves)
				p.detectPeaks();
			
			if (app.document.hasGuides)
				app.document.updateOutputLevels();
			
			app.document.clearInputPoints();
			app.document.clearOutputPoints();
			app.pointActions.refreshQuantityCalibration();
			app.standardsManager.refreshMwCalibration();
			app.window.profileWindow.refreshAll();
			app.window.imageWindow.refresh();
			app.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Recomputes one band's area and level, then refits whichever calibration the point takes part
	 * in. Splines are rebuilt and applied before the point's own values are set from them, so the
	 * point reflects the refit spline.
	 */
	public void updateBand(CurvePoint point) {
		
		point.computeArea();
		if (app.document.hasGuides)
			app.document.updateOutputLevels();
		else
			point.computeInputLevel();
		
		// A fixed output value refits the Mw calibration and a fixed output level the quantity
		// calibration. A point can trigger both.
		if (point.outputValueFixed) {
			app.document.rebuildOutputSpline();
			app.document.applyOutputSpline();
			app.standardsManager.refreshMwCalibration();
		}
		if (point.outputLevelFixed) {
			app.document.rebuildInputSpline();
			app.document.applyInputSpline();
			app.pointActions.refreshQuantityCalibration();
		}
		
		if (app.document.inputSpline != null)
			app.document.applyInputSplineToPoint(point);
		if (app.document.outputSpline != null)
			app.document.applyOutputSplineToPoint(point);
		app.window.imageWindow.refresh();
		app.window.profileWindow.refreshAll();
		app.window.resultsWindow.refresh();
	}
	
	public void addBand(int start, int end) {
		CurvePoint p = new CurvePoint(app.selectedLane, start, end);
		
		if (app.selectedLane.peaks != null) {
			LinkedList<CurvePoint> pts = new LinkedList<CurvePoint>();
			for (CurvePoint pp : app.selectedLane.peaks) pts.add(pp);
			pts.add(p);
			
			app.selectedLane.peaks = new CurvePoint[pts.size()];
			pts.toArray(app.selectedLane.peaks);
			// Keeps peaks ordered by start: bands starting at 10 and 50, plus a new one at 30, end
			// up as 10, 30, 50.
			Arrays.sort(app.selectedLane.peaks, CurvePoint.comparatorByStart());
		} else {
			app.selectedLane.peaks = new CurvePoint[1];
			app.selectedLane.peaks[0] = p;
		}
		
		if (app.document.inputSpline != null)
			app.document.applyInputSplineToPoint(p);
		if (app.document.outputSpline != null)
			app.document.applyOutputSplineToPoint(p);
		
		// Same view value stopAddingBand sets, leaving edit view 2.
		app.bandsView = AppState.BANDS_EDIT;
		app.window.imageWindow.refresh();
		app.window.profileWindow.resetTools();
		app.window.profileWindow.refreshAll();
		if (app.document.hasGuides)
			app.document.updateOutputLevels();
		
		app.window.resultsWindow.refresh();
	}
	
	/**
	 * index is used only for the confirmation text and is shown one-based, so index 0 reads #1.
	 * The band is removed by identity. A fixed point is also dropped from the standards or
	 * quantity points it belongs to.
	 */
	public void removeBand(CurvePoint point, int index) {
		
		if (!app.window.askConfirm(app.language.laneText + " (" + app.language.laneNumber + " #" + (index + 1) + ")"))
			return;
		
		// build new array of points
		LinkedList<CurvePoint> pts = new LinkedList<CurvePoint>();
		for (CurvePoint p : app.selectedLane.peaks) if (p != point) pts.add(p);
		app.selectedLane.peaks = new CurvePoint[pts.size()];
		pts.toArray(app.selectedLane.peaks);
		
		// remove from standards and calibration
		if (point.outputValueFixed) {
			app.standardsManager.removeMwPoint(point);
			app.standardsManager.refreshMwCalibration();
		}
		if (point.outputLevelFixed) {
			app.pointActions.removePoint(point);
			app.pointActions.refreshQuantityCalibration();
		}
		// update ui
		app.window.profileWindow.refreshAll();
		app.window.imageWindow.refresh();
		app.window.resultsWindow.refresh();
	}
	
	public void deleteAllBands() {
		if (!app.hasSelectedLane)
			return;
		
		if (app.window.askConfirm(app.language.clearLanesConfirm)) {
			// Document points are removed while peaks is still set, because the loop reads that
			// array; peaks becomes null afterwards even when it was already empty.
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
			app.pointActions.refreshQuantityCalibration();
			app.standardsManager.refreshMwCalibration();
			app.window.profileWindow.refreshAll();
			app.window.imageWindow.refresh();
			app.window.resultsWindow.refresh();		
		}
	}
	
	/**
	 * Edit view 2 needs both profiles and a selected lane; otherwise nothing changes.
	 */
	public void startAddingBand() {
		if (app.document.hasCurves && app.hasSelectedLane) {
			app.bandsView = AppState.BANDS_ADD;
			app.window.profileWindow.refreshPreview();
		}
	}
	
	/**
	 * Runs without any checks, so it can be called from any view.
	 */
	public void stopAddingBand() {
		app.bandsView = AppState.BANDS_EDIT;
		app.window.profileWindow.resetTools();
	}

}
