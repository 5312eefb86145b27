import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * This class loads the entire application resources and builds the windows.
 * It is a SwingWorker so it can be run in background, but the first window,
 * a custom window called AppWindow, is started immediately so you can see
 * what is happening while resources are loaded.
 */

public class AppLoader extends SwingWorker implements PropertyChangeListener
{
	AppWindow splash;
	
	public static final int LOAD_IMAGES = 1;
	public static final int LOAD_NAMES = 2;
	public static final int LOAD_COMPONENTS = 3;
	public static final int LOAD_LICENSES = 4;
	public static final int LOAD_STANDARDS = 5;
	public static final int BUILD_GUI = 6;

	int loadState;

	int standardsError;
	int languageError;
	
	/**
	 * SwingWorker delivers this event on the event dispatch thread, so the handler may touch Swing
	 * components. No event fires when the new state equals the old one.
	 */
	private void setLoadState(int loadState) 
	{
		int oldLoadState = this.loadState;
		this.loadState = loadState;
		
		firePropertyChange("load_state", oldLoadState, loadState);
	}
	
	public AppLoader()
	{
		addPropertyChangeListener(this);
	}
	
	protected AppState doInBackground() 
	{
		AppState app = new AppState();
		
		app.colors = new ColorScheme();
		
		try
		{
			setLoadState(LOAD_IMAGES);
			//Images are now loaded.
			
			app.icons = new IconSet();
			setLoadState(LOAD_NAMES);
			//Names are now loaded.

			app.language = new LanguageBundle();
			
			languageError = app.language.load(new File("language" + File.separator + "selected.txt"));
			
			setLoadState(LOAD_COMPONENTS);
			

			app.ready = false; //App not ready yet
			app.hasSelectedLane = false;
			
			//Window managers

			app.selectionController = new SelectionController(app);
			app.laneController = new LaneController(app);
			app.editActions = new EditActions(app);
			app.laneActions = new LaneActions(app);
			app.pointActions = new PointActions(app);
			
			//Load standards
			
			app.standardsManager = new StandardsManager(app);
			
			app.fileActions = new FileActions(app);
			
			// This is set first so that a failed load leaves an empty list instead of null.
			app.standardsManager.standards = new LabelEntry[0];
			// 0 means no error, 1 means the file is missing, 2 means a SegmentException from a bad
			// header or short file, and 3 means any other IOException. FileNotFoundException must
			// stay ahead of IOException, its superclass.
			standardsError = 0;
			try {
				//Errors are reported once loading is done
				setLoadState(LOAD_STANDARDS);
				app.standardsManager.loadDefaultStandards();
			} catch (FileNotFoundException e) {
				standardsError = 1;
			} catch (SegmentException e) {
				standardsError = 2;
			} catch (IOException e) {
				standardsError = 3;
			}

			//The window manager is built here, its desktop is shown once loading is done
			app.window = new WindowManager(app);
			
			setLoadState(BUILD_GUI);
			app.window.initWindows();
			
			return app;
		}
		catch(Exception e)
		{
			// Any other failure ends the process, and the return is there only to satisfy the
			// compiler.
			e.printStackTrace();
			System.exit(-1);
			return null;
		}
		
	}
	
	/**
	 * The splash window has to exist before execute(), because the first load_state event writes
	 * to splash.statusLabel.
	 */
	public void start()
	{
		splash = new AppWindow();
		splash.setVisible(true);
		execute();
	}
	
	public void propertyChange(PropertyChangeEvent propertychangeevent)
	{
		// This runs once the worker has finished, so get() returns at once. Errors collected while
		// loading are shown only after the desktop is visible.
		if (propertychangeevent.getPropertyName().equals("state") && getState() == StateValue.DONE)
		{
			try
			{
				AppState app = (AppState)get();
				
				if (app != null)
				{
					splash.dispose();
					app.window.desktop.setVisible(true);
					
					if (standardsError == 1)
						app.window.showInfo(app.language.fileNotFound + ": standards.mws!");
					if (standardsError == 2)
						app.window.showInfo(app.language.badStandardsFile);
					if (standardsError == 3)
						app.window.showInfo(app.language.standardsIoError + ": Loading standards");
					
					if (languageError == 1)
						app.window.showInfo(app.language.fileNotFound + ": language" + File.separator + "selected.txt, using built in english language elements.");
				}
			}
			catch(InterruptedException interruptedexception)
			{
				interruptedexception.printStackTrace();
			}
			catch(ExecutionException executionexception)
			{
				executionexception.printStackTrace();
			}
		}
		
		if (propertychangeevent.getPropertyName().equals("load_state"))
		{
			if (loadState == LOAD_IMAGES)
				splash.statusLabel.setText("Loading images...");
			else if (loadState == LOAD_NAMES)
				splash.statusLabel.setText("Loading names...");
			else if (loadState == LOAD_COMPONENTS)
				splash.statusLabel.setText("Loading components...");
			else if (loadState == LOAD_LICENSES)
				splash.statusLabel.setText("Loading licenses...");
			else if (loadState == LOAD_STANDARDS)
				splash.statusLabel.setText("Loading standards...");
			else if (loadState == BUILD_GUI)
				splash.statusLabel.setText("Building gui...");
		}
	}

	
}
