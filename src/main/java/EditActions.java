/**
 * Profile edit commands. After each change the peak areas are recomputed. The chart and tool panel
 * are refreshed only when a fit curve exists and a changed peak is among the chart's selected
 * points.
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
        app.window.showDialog(sizeDialog);
        if (sizeDialog.confirmed) {
            ChoiceDialog choiceDialog=new ChoiceDialog(app);
            app.window.showDialog(choiceDialog);
            if (choiceDialog.confirmed) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=2) {
                    for (RidgeProfile profile: app.chart.profiles) {
                        // The envelope is rebuilt with the chosen size before the areas are
                        // recomputed, and keepSegments is cleared afterwards.
                        profile.computeEnvelope(sizeDialog.value);
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                if ((app.chart.fitCurve!=null) && app.chart.selectedPoints.contains(peak))
                                    refreshNeeded=true;
                            }
                        profile.keepSegments=false;
                    }
                } else {
                    app.graph.computeEnvelope(sizeDialog.value);
                    if (app.graph.peaks!=null) 
                        for (CurvePoint peak: app.graph.peaks) {
                            peak.computeArea();
                            if ((app.chart.fitCurve!=null && app.chart.selectedPoints.contains(peak)))
                                refreshNeeded=true;
                        }
                    app.graph.keepSegments=false;
                }
                if (refreshNeeded) {
                    app.chart.resetProfiles();
                    app.chart.refresh();
                    app.toolPanel.refresh();
                }
                // typeView 1 is set before the view manager refreshes, so the refresh draws that
                // view.
                app.typeView=1;
                app.window.viewManager.refresh();
                app.window.statusBar.update();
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
            app.window.showDialog(choiceDialog);
            if (choiceDialog.confirmed) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=2) {
                    for (RidgeProfile profile: app.chart.profiles) {
                        profile.rebuildFromPeaks();
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                if ((app.chart.fitCurve!=null) && app.chart.selectedPoints.contains(peak))
                                    refreshNeeded=true;
                            }
                        profile.keepSegments=false;
                    }
                } else {
                    app.graph.rebuildFromPeaks();
                    if (app.graph.peaks!=null) 
                        for (CurvePoint peak: app.graph.peaks) {
                            peak.computeArea();
                            if ((app.chart.fitCurve!=null && app.chart.selectedPoints.contains(peak)))
                                refreshNeeded=true;
                        }
                    app.graph.keepSegments=false;
                }
                if (refreshNeeded) {
                    app.chart.resetProfiles();
                    app.chart.refresh();
                    app.toolPanel.refresh();
                }
                app.typeView=1;
                app.window.viewManager.refresh();
                app.window.statusBar.update();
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
                app.window.viewManager.clear();
            app.typeView=2;
            app.window.viewManager.clear();
            app.window.viewManager.refresh();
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
                if (app.chart.fitCurve!=null && app.chart.selectedPoints.contains(peak))
                    refreshNeeded=true;
            }
        if (refreshNeeded) {
            app.chart.resetProfiles();
            app.chart.refresh();
            app.toolPanel.refresh();
        }
        app.window.viewManager.clear();
        app.window.viewManager.refresh();
        app.window.statusBar.reset();
    }
    
    /**
     * For the chosen scope, clears the fitted profile, envelope, boundary and keepSegments, then
     * recomputes areas.
     */
    public void resetEdits() {
        if (app.hasData) {
            ChoiceDialog choiceDialog=new ChoiceDialog(app);
            app.window.showDialog(choiceDialog);
            if (choiceDialog.confirmed) {
                boolean refreshNeeded=false;
                if (choiceDialog.choice!=2) {
                    for (RidgeProfile profile: app.chart.profiles) {
                        profile.fittedProfile=null;
                        profile.envelope=null;
                        profile.boundary=null;
                        profile.keepSegments=false;
                        if (profile.peaks!=null) 
                            for (CurvePoint peak: profile.peaks) {
                                peak.computeArea();
                                if ((app.chart.fitCurve!=null) && app.chart.selectedPoints.contains(peak))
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
                            if (app.chart.fitCurve!=null && app.chart.selectedPoints.contains(peak))
                                refreshNeeded=true;
                        }
                }
                if (refreshNeeded) {
                    app.chart.resetProfiles();
                    app.chart.refresh();
                    app.toolPanel.refresh();
                }
                app.typeView=1;
                app.window.viewManager.refresh();
                app.window.statusBar.update();
            }
        }
    }
}
