/**
 * Profile edit commands. After each change the peak areas are recomputed and the quantity fit is
 * applied to them. The fit and the tool panel are rebuilt only when a changed peak is one of the
 * fit's points.
 */
public class EditActions {
    AppState app;

    public EditActions(AppState app) {
        this.app=app;
    }
    
    // choice 2 limits an action to the selected profile, any other choice applies it to all profiles
    public void applyEdits() {
        // Two dialogs run in sequence, size then scope. Cancelling either leaves every profile
        // unchanged.
        SizeDialog sizeDialog=new SizeDialog(app);
        app.window.centerDialog(sizeDialog);
        if (sizeDialog.approved) {
            ChoiceDialog choiceDialog=new ChoiceDialog(app);
            app.window.centerDialog(choiceDialog);
            if (choiceDialog.approved) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=2) {
                    for (RidgeProfile profile: app.chart.curves) {
                        // The envelope is rebuilt with the chosen size before the areas are
                        // recomputed, and keepSegments is cleared afterwards.
                        profile.computeEnvelope(sizeDialog.value);
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                if ((app.chart.inputSpline!=null) && app.chart.inputPoints.contains(peak))
                                    refreshNeeded=true;
                            }
                        profile.keepSegments=false;
                    }
                } else {
                    app.graph.computeEnvelope(sizeDialog.value);
                    if (app.graph.peaks!=null) 
                        for (CurvePoint peak: app.graph.peaks) {
                            peak.computeArea();
                            if ((app.chart.inputSpline!=null && app.chart.inputPoints.contains(peak)))
                                refreshNeeded=true;
                        }
                    app.graph.keepSegments=false;
                }
                if (refreshNeeded) {
                    app.chart.rebuildInputSpline();
                    app.chart.applyInputSpline();
                    app.toolPanel.refreshProfileView();
                } else
                    app.chart.applyInputSpline();
                // typeView 1 is set before the view manager refreshes, so the refresh draws that
                // view.
                app.typeView=1;
                app.window.bandsWindow.zoomOut();
                app.window.resultsWindow.refresh();
            }
        }
    }
    
    /**
     * Like applyEdits, but it asks only for the scope and rebuilds each profile from its peaks
     * instead of from a new size. Does nothing without data.
     */
    public void reapplyEdits() {
        if (app.hasData) {
            ChoiceDialog choiceDialog=new ChoiceDialog(app);
            app.window.centerDialog(choiceDialog);
            if (choiceDialog.approved) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=2) {
                    for (RidgeProfile profile: app.chart.curves) {
                        profile.rebuildFromPeaks();
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                if ((app.chart.inputSpline!=null) && app.chart.inputPoints.contains(peak))
                                    refreshNeeded=true;
                            }
                        profile.keepSegments=false;
                    }
                } else {
                    app.graph.rebuildFromPeaks();
                    if (app.graph.peaks!=null) 
                        for (CurvePoint peak: app.graph.peaks) {
                            peak.computeArea();
                            if ((app.chart.inputSpline!=null && app.chart.inputPoints.contains(peak)))
                                refreshNeeded=true;
                        }
                    app.graph.keepSegments=false;
                }
                if (refreshNeeded) {
                    app.chart.rebuildInputSpline();
                    app.chart.applyInputSpline();
                    app.toolPanel.refreshProfileView();
                } else
                    app.chart.applyInputSpline();
                app.typeView=1;
                app.window.bandsWindow.zoomOut();
                app.window.resultsWindow.refresh();
            }
        }
    }
     
    /**
     * The first call drops the fitted profile, envelope and boundary of app.graph and sets
     * keepSegments. Later calls keep them and only clear the view. Either way the view switches to
     * typeView 2.
     */
    public void toggleAlternate() {
        if (app.ready && app.hasData) {
            if (!app.graph.keepSegments) {
                app.graph.fittedProfile=null;
                app.graph.envelope=null;
                app.graph.boundary=null;
                app.graph.keepSegments=true;
            }
            else
                app.window.bandsWindow.resetView();
            app.typeView=2;
            app.window.bandsWindow.resetView();
            app.window.bandsWindow.zoomOut();
        }
    }
    
    /**
     * Acts on app.graph only and shows no dialog. It recomputes areas and resets, rather than
     * updates, the status bar.
     */
    public void discardEdits() {
        boolean refreshNeeded=false;
        if (app.graph.peaks!=null) 
            for (CurvePoint peak: app.graph.peaks) {
                peak.computeArea();
                if (app.chart.inputSpline!=null && app.chart.inputPoints.contains(peak))
                    refreshNeeded=true;
            }
        if (refreshNeeded) {
            app.chart.rebuildInputSpline();
            app.chart.applyInputSpline();
            app.toolPanel.refreshProfileView();
        } else
            app.chart.applyInputSpline();
        app.window.bandsWindow.resetView();
        app.window.bandsWindow.zoomOut();
        app.window.resultsWindow.showSelectedMode();
    }
    
    /**
     * For the chosen scope, clears the fitted profile, envelope, boundary and keepSegments, then
     * recomputes areas.
     */
    public void resetEdits() {
        if (app.hasData) {
            ChoiceDialog choiceDialog=new ChoiceDialog(app);
            app.window.centerDialog(choiceDialog);
            if (choiceDialog.approved) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=2) {
                    for (RidgeProfile profile: app.chart.curves) {
                        profile.fittedProfile=null;
                        profile.envelope=null;
                        profile.boundary=null;
                        profile.keepSegments=false;
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                if ((app.chart.inputSpline!=null) && app.chart.inputPoints.contains(peak))
                                    refreshNeeded=true;
                            }
                    }
                } else {
                    app.graph.fittedProfile=null;
                    app.graph.envelope=null;
                    app.graph.boundary=null;
                    app.graph.keepSegments=false;
                    if (app.graph.peaks!=null) 
                        for (CurvePoint peak: app.graph.peaks) {
                            peak.computeArea();
                            if (app.chart.inputSpline!=null && app.chart.inputPoints.contains(peak))
                                refreshNeeded=true;
                        }
                }
                if (refreshNeeded) {
                    app.chart.rebuildInputSpline();
                    app.chart.applyInputSpline();
                    app.toolPanel.refreshProfileView();
                } else
                    app.chart.applyInputSpline();
                app.typeView=1;
                app.window.bandsWindow.zoomOut();
                app.window.resultsWindow.refresh();
            }
        }
    }
}
