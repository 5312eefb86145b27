/**
 * Background subtraction commands. After each change the peak areas are recomputed and the
 * quantity fit is applied to them. The fit and the quantity calibration view are rebuilt only when
 * a changed peak is one of the fit's points.
 */
public class EditActions {
    /**
     * Each command runs in the same order: confirm its dialogs, change the background of the
     * selected profile or of every profile in app.document.curves, recompute each affected peak's
     * area, then rebuild or reapply the quantity fit, and finally redraw the profile and results
     * windows. refreshNeeded records whether any recomputed peak is one of
     * app.document.inputPoints while inputSpline exists. All state is shared through AppState: the
     * document, selectedLane, backgroundView and the windows. The automatic commands clear
     * keepSegments, and manualBaseline reads it to decide whether to drop a lane's automatic
     * background data.
     */
    AppState app;

    public EditActions(AppState app) {
        this.app=app;
    }
    
    // SELECTED_LANE limits an action to the selected profile, any other choice applies it to all profiles
    public void rollingBall() {
        // The size dialog comes first and its value is what computeEnvelope receives; cancelling
        // either dialog leaves every profile unchanged.
        SizeDialog sizeDialog=new SizeDialog(app);
        app.window.centerDialog(sizeDialog);
        if (sizeDialog.approved) {
            ChoiceDialog choiceDialog=new ChoiceDialog(app);
            app.window.centerDialog(choiceDialog);
            if (choiceDialog.approved) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=ChoiceDialog.SELECTED_LANE) {
                    for (RidgeProfile profile: app.document.curves) {
                        profile.computeEnvelope(sizeDialog.value);
                        // Profiles without peaks still get a new envelope; only the area step is
                        // skipped for them.
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                // contains tests each peak against the fit's input points, and one
                                // match is enough to force the full rebuild below.
                                if ((app.document.inputSpline!=null) && app.document.inputPoints.contains(peak))
                                    refreshNeeded=true;
                            }
                        // With keepSegments cleared, a later manualBaseline call drops this
                        // automatic fitted profile, envelope and boundary before manual editing.
                        profile.keepSegments=false;
                    }
                } else {
                    app.selectedLane.computeEnvelope(sizeDialog.value);
                    if (app.selectedLane.peaks!=null) 
                        for (CurvePoint peak: app.selectedLane.peaks) {
                            peak.computeArea();
                            if ((app.document.inputSpline!=null && app.document.inputPoints.contains(peak)))
                                refreshNeeded=true;
                        }
                    app.selectedLane.keepSegments=false;
                }
                // applyInputSpline runs on both branches so fitted values follow the new areas;
                // rebuilding before applying makes the apply use the new fit instead of the old
                // one, and the calibration view is refreshed only after both.
                if (refreshNeeded) {
                    app.document.rebuildInputSpline();
                    app.document.applyInputSpline();
                    app.pointActions.refreshQuantityCalibration();
                } else
                    app.document.applyInputSpline();
                // backgroundView 1 is set before the profile window refreshes, so the refresh draws that
                // view.
                app.backgroundView=AppState.BACKGROUND_AUTO;
                // refresh keeps the results window in whatever listing mode it already shows.
                app.window.profileWindow.refreshAll();
                app.window.resultsWindow.refresh();
            }
        }
    }
    
    /**
     * Like rollingBall, but it asks only for the scope and rebuilds each profile from its peaks
     * instead of from a new size. Does nothing without data.
     */
    public void valleyToValley() {
        // Unlike rollingBall this is guarded by hasSelectedLane, so with no lane selected no
        // dialog opens, even for the all-profiles choice.
        if (app.hasSelectedLane) {
            ChoiceDialog choiceDialog=new ChoiceDialog(app);
            app.window.centerDialog(choiceDialog);
            if (choiceDialog.approved) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=ChoiceDialog.SELECTED_LANE) {
                    for (RidgeProfile profile: app.document.curves) {
                        // rebuildFromPeaks takes no size; each profile's background comes from its
                        // own current peaks, and the areas are recomputed afterwards.
                        profile.rebuildFromPeaks();
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                if ((app.document.inputSpline!=null) && app.document.inputPoints.contains(peak))
                                    refreshNeeded=true;
                            }
                        profile.keepSegments=false;
                    }
                } else {
                    app.selectedLane.rebuildFromPeaks();
                    if (app.selectedLane.peaks!=null) 
                        for (CurvePoint peak: app.selectedLane.peaks) {
                            peak.computeArea();
                            if ((app.document.inputSpline!=null && app.document.inputPoints.contains(peak)))
                                refreshNeeded=true;
                        }
                    app.selectedLane.keepSegments=false;
                }
                if (refreshNeeded) {
                    app.document.rebuildInputSpline();
                    app.document.applyInputSpline();
                    app.pointActions.refreshQuantityCalibration();
                } else
                    app.document.applyInputSpline();
                app.backgroundView=AppState.BACKGROUND_AUTO;
                app.window.profileWindow.refreshAll();
                app.window.resultsWindow.refresh();
            }
        }
    }
     
    /**
     * The first call drops the fitted profile, envelope and boundary of app.selectedLane and sets
     * keepSegments. Later calls keep them and only clear the view. Either way the view switches to
     * backgroundView 2.
     */
    public void manualBaseline() {
        if (app.ready && app.hasSelectedLane) {
            // keepSegments false means the automatic background data is still attached; it is
            // discarded once and the flag set, so repeated calls keep whatever was edited since.
            if (!app.selectedLane.keepSegments) {
                app.selectedLane.fittedProfile=null;
                app.selectedLane.envelope=null;
                app.selectedLane.boundary=null;
                app.selectedLane.keepSegments=true;
            }
            else
                app.window.profileWindow.resetTools();
            // BACKGROUND_MANUAL is set before refreshAll so the redraw shows the manual baseline
            // view.
            app.backgroundView=AppState.BACKGROUND_MANUAL;
            app.window.profileWindow.resetTools();
            app.window.profileWindow.refreshAll();
        }
    }
    
    /**
     * Acts on app.selectedLane only and shows no dialog. It recomputes areas and resets, rather than
     * updates, the results window.
     */
    public void baselineEdited() {
        // Assumes app.selectedLane is set, since it is dereferenced without the hasSelectedLane
        // check the other commands make.
        boolean refreshNeeded=false;
        if (app.selectedLane.peaks!=null) 
            for (CurvePoint peak: app.selectedLane.peaks) {
                peak.computeArea();
                if (app.document.inputSpline!=null && app.document.inputPoints.contains(peak))
                    refreshNeeded=true;
            }
        if (refreshNeeded) {
            app.document.rebuildInputSpline();
            app.document.applyInputSpline();
            app.pointActions.refreshQuantityCalibration();
        } else
            app.document.applyInputSpline();
        app.window.profileWindow.resetTools();
        app.window.profileWindow.refreshAll();
        // showSelectedMode lists the selected lane in the results table, or resets the table to no
        // mode when no lane is selected.
        app.window.resultsWindow.showSelectedMode();
    }
    
    /**
     * Drops the fitted profile, envelope and boundary of the chosen profiles, so the areas
     * recomputed next see no background data; keepSegments is cleared as in the other automatic
     * commands.
     */
    public void removeBackground() {
        if (app.hasSelectedLane) {
            ChoiceDialog choiceDialog=new ChoiceDialog(app);
            app.window.centerDialog(choiceDialog);
            if (choiceDialog.approved) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=ChoiceDialog.SELECTED_LANE) {
                    for (RidgeProfile profile: app.document.curves) {
                        profile.fittedProfile=null;
                        profile.envelope=null;
                        profile.boundary=null;
                        profile.keepSegments=false;
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                if ((app.document.inputSpline!=null) && app.document.inputPoints.contains(peak))
                                    refreshNeeded=true;
                            }
                    }
                } else {
                    app.selectedLane.fittedProfile=null;
                    app.selectedLane.envelope=null;
                    app.selectedLane.boundary=null;
                    app.selectedLane.keepSegments=false;
                    if (app.selectedLane.peaks!=null) 
                        for (CurvePoint peak: app.selectedLane.peaks) {
                            peak.computeArea();
                            if (app.document.inputSpline!=null && app.document.inputPoints.contains(peak))
                                refreshNeeded=true;
                        }
                }
                if (refreshNeeded) {
                    app.document.rebuildInputSpline();
                    app.document.applyInputSpline();
                    app.pointActions.refreshQuantityCalibration();
                } else
                    app.document.applyInputSpline();
                // Even with the background removed, the view goes back to BACKGROUND_AUTO, the
                // same as after rollingBall.
                app.backgroundView=AppState.BACKGROUND_AUTO;
                app.window.profileWindow.refreshAll();
                app.window.resultsWindow.refresh();
            }
        }
    }
}
