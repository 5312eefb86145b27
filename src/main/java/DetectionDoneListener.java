/*
 * Finishes a background lane detection. On the worker's DONE event it appends the detected
 * profiles to the document's existing ones and closes the progress dialog. It then returns the
 * image view to lane selection with the selection cleared.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

class DetectionDoneListener implements PropertyChangeListener {
	final SelectionController selector;
	private final SwingWorker worker;
	private final ProgressDialog progressDialog;
	
	DetectionDoneListener(SelectionController selectionController, SwingWorker swingWorker, ProgressDialog progressDialog) {
		this.selector = selectionController;
		this.worker = swingWorker;
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
        // Only the DONE event itself: a late STARTED event would also find the worker done.
        if (evt.getNewValue() == SwingWorker.StateValue.DONE) {
			// merge new profiles into old list
			LinkedList<RidgeProfile> lanes = new LinkedList<RidgeProfile>();
			// Existing profiles go first, so their indices stay as they were and the new lanes
			// follow them.
			if (selector.app.document.hasCurves) {
				for (RidgeProfile p : selector.app.document.curves)
					lanes.add(p);
			}
			
			try {
				// get does not block here because the worker is already done; if it threw, only
				// the existing profiles are kept.
				lanes.addAll((Collection<RidgeProfile>)worker.get());
			} catch (InterruptedException | ExecutionException e) { }
			selector.app.document.hasCurves = !lanes.isEmpty();
			
			selector.app.document.curves = new RidgeProfile[lanes.size()];
			lanes.toArray(selector.app.document.curves);
			
			progressDialog.dispose();
			
			// update view
			selector.app.window.imageWindow.refresh();
			selector.resetSelection();
			selector.app.lanesView = AppState.LANES_SELECT;
        }
    }
}
