import java.awt.Point;
import java.util.LinkedList;

import javax.swing.SwingWorker;

/**
 * Holds the rectangular selection in image pixels and switches app.lanesView. Values set here:
 * LANES_SELECT after reset or cancel, LANES_DRAW, LANES_MODIFY (only with lanes), LANES_AREA.
 */
public class SelectionController {
	AppState app;
	
	public Point selectionStart;
	public Point selectionEnd;
	public boolean selecting;
	
	public SelectionController(AppState app) {
		this.app = app;
		this.selecting = false;
		selectionStart = new Point();
		selectionEnd = new Point();
	}
	
	/**
	 * Copies the coordinates, so later changes to the caller's points have no effect. selecting
	 * makes detection use this rectangle.
	 */
	public void setSelection(Point start, Point end) {
		selectionStart.x = start.x;
		selectionStart.y = start.y;
		selectionEnd.x = end.x;
		selectionEnd.y = end.y;
		selecting = true;
	}

	/**
	 * The end corner is inclusive (width-1, height-1), so app.document.image must be loaded. With
	 * selecting false, detection scans the whole image anyway.
	 */
	public void resetSelection() {
		app.window.imageWindow.hideSelection();
		selecting = false;
		selectionStart.x = 0;
		selectionStart.y = 0;
		selectionEnd.x = app.document.image.getWidth() - 1;
		selectionEnd.y = app.document.image.getHeight() - 1;
		app.window.imageWindow.refresh();
		app.lanesView = AppState.LANES_SELECT;
	}
	
	/**
	 * resetSelection sets LANES_SELECT first, so LANES_AREA must be assigned after it.
	 */
	public void enableAreaOfInterest() {
		resetSelection();
		app.lanesView = AppState.LANES_AREA;
	}
	
	public void cancelSelection() {
		app.lanesView = AppState.LANES_SELECT;
		app.window.imageWindow.refresh();
	}
	
	/**
	 * Detection runs on a worker thread. The listener is attached before execute so the DONE state
	 * change is not missed. The progress dialog is shown afterwards and disposed by the listener.
	 */
	public void detectLanes() {
		if (!app.ready)
			return;
		SwingWorker<LinkedList<RidgeProfile>, Void> worker = new LaneDetectionWorker(this);
		final ProgressDialog progressDialog = new ProgressDialog(app.window.desktop, "Detecting lanes...");
	    worker.addPropertyChangeListener(new DetectionDoneListener(this, worker, progressDialog));
	    worker.execute();
		app.window.centerDialog(progressDialog);
	}
	
	public void deleteAllLanes() {
		if (!app.document.hasCurves)
			return;
		if (app.window.askConfirm(app.language.deleteBandsConfirm)) {
			resetSelection();
			
			// clear all data
			app.document.hasCurves = false;
			app.document.curves = null;
			app.window.imageWindow.refresh();
			app.window.profileWindow.clearPlot();
			app.window.resultsWindow.resetMode();
			
			// update all markers
			app.document.clearInputPoints();
			app.document.clearOutputPoints();
			app.pointActions.refreshQuantityCalibration();
			app.standardsManager.refreshMwCalibration();
		}
	}
	
	public void enableModifyLanes() {
		if (app.document.hasCurves) {
			app.lanesView = AppState.LANES_MODIFY;
			app.window.imageWindow.refresh();
		}
	}
	
	public void enableDrawLane() {
		app.lanesView = AppState.LANES_DRAW;
		app.window.imageWindow.resetDrawing();
	}
	
	public void deleteSelectedLane() {
		if (!app.document.hasCurves || !app.hasSelectedLane)
			return;

		if (app.window.askConfirm(app.language.deleteSelectedConfirm)) {
			// The selected lane is filtered out by identity. With a single profile, everything is
			// cleared.
			if (app.document.curves.length > 1) {
				LinkedList<RidgeProfile> lanes = new LinkedList<RidgeProfile>();
				for (int i = 0; i < app.document.curves.length; i++)
					if (app.document.curves[i] != app.selectedLane)
						lanes.add(app.document.curves[i]);
				app.document.curves = new RidgeProfile[lanes.size()];
				lanes.toArray(app.document.curves);
			} else {
				app.document.curves = null;
				app.document.hasCurves = false;
			}
			// Marks and band are removed while app.selectedLane is still set, because both take it.
			app.document.removeInputPointsOf(app.selectedLane);
			app.document.removeOutputPointsOf(app.selectedLane);
			
			// update view
			app.hasSelectedLane = false;
			app.selectedLane = null;
			app.window.imageWindow.refresh();
			app.window.profileWindow.clearPlot();
			app.window.resultsWindow.resetMode();
			app.pointActions.refreshQuantityCalibration();
			app.standardsManager.refreshMwCalibration();
		}
	}
	
	
	// band editing
	public void addLane(Point from, Point to, int radius) {
		RidgeProfile lane = new RidgeProfile();
		Point[] keys = new Point[2];
		keys[0] = from;
		keys[1] = to;
		lane.curve = new SplineCurve(keys, SplineCurve.AXIS_Y);
		lane.curve.fitPieces();
		lane.radius = radius;
		
		// extract profile on control points
		lane.extractProfile(app.document.image, app.document.inverted);
		
		// add new ridge profile
		if (app.document.hasCurves) {
			LinkedList<RidgeProfile> lanes = new LinkedList<RidgeProfile>();
			for (RidgeProfile p : app.document.curves)
				lanes.add(p);
			lanes.add(lane);
			app.document.curves = new RidgeProfile[lanes.size()];
			lanes.toArray(app.document.curves);
		} else {
			app.document.hasCurves = true;
			app.document.curves = new RidgeProfile[1];
			app.document.curves[0] = lane;
		}
		
		// update ui
		app.lanesView = AppState.LANES_SELECT;
		app.hasSelectedLane = true;
		app.selectedLane = lane;
		app.selectedIndex = app.document.curves.length - 1;
		
		app.window.profileWindow.showSeries(lane);
		app.window.resultsWindow.showSelectedMode();
		app.window.imageWindow.refresh();
	}
	
	public void selectLane(RidgeProfile lane, int index) {
		if (lane != null) {
			app.selectedLane = lane;
			app.selectedIndex = index;
			app.hasSelectedLane = true;
			app.window.profileWindow.showSeries(lane);
			app.window.resultsWindow.showSelectedMode();

		} else {
			app.hasSelectedLane = false;
			app.selectedLane = null;
			app.selectedIndex = -1;
			app.window.profileWindow.clearPlot();
			app.window.resultsWindow.resetMode();
			app.window.imageWindow.refresh();
		}
	}
	
	/**
	 * Old marks and band go first, then cached points, envelope and background are cleared, so extraction
	 * rebuilds them from the current curve.
	 */
	public void reextractLane(RidgeProfile lane, int index) {
		// clear marks of the profile
		app.document.removeInputPointsOf(lane);
		app.document.removeOutputPointsOf(lane);
		lane.peaks = null;
		lane.envelope = null;
		lane.fittedProfile = null;
		lane.boundary = null;
		lane.segments = null;
		lane.keepSegments = false;
		
		lane.extractProfile(app.document.image, app.document.inverted);
		
		// update ui
		app.hasSelectedLane = true;
		app.selectedLane = lane;
		app.selectedIndex = index;
		
		app.window.imageWindow.refresh();
		app.window.profileWindow.showSeries(lane);
		app.window.resultsWindow.showSelectedMode();
		app.pointActions.refreshQuantityCalibration();
		app.standardsManager.refreshMwCalibration();
	}
}
