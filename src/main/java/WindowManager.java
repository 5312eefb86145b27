/*
 * Creates and arranges the application's internal frames, file choosers and message dialogs, and
 * gives controllers one place for confirmations, errors and save-file selection. initWindows must
 * run first: it sets the Swing default fonts, builds the main desktop and the four internal
 * frames, configures the choosers and adds the frames to the desktop pane. The other methods read
 * the fields it sets. Dialogs are parented on the desktop frame and titled with
 * app.language.appTitle, while the Over variants take another parent component.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class WindowManager {
	public AppState app;
	
	// main controls
    public MainFrame desktop;
    /**
     * Only these four frames are added to the desktop pane; standardsWindow and modelsWindow are
     * created but not added there.
     */
    public DocumentFrame imageWindow;
    public PlotFrame profileWindow;
    public ResultFrame resultsWindow;
    public MainFrame2 standardsWindow;
    public PlotWindow modelsWindow;
    public CalibrationFrame calibrationWindow;
 
    // choosers
    public JFileChooser imageChooser;
    /**
     * gapChooser keeps the accept-all filter, while gapSaveChooser and exportTextChooser drop it,
     * because selectSaveFile takes its extension from the active filter.
     */
    public JFileChooser gapChooser;
    public JFileChooser gapSaveChooser;
    public JFileChooser previewChooser;
    public ItemListDialog standardsChooser;    
    public JFileChooser valuesChooser;
    public JFileChooser importChooser;
    public JFileChooser exportTextChooser;
	
	// GUI settings
    public static Font dialogFont = new Font("Dialog", Font.PLAIN, 12);
    
    public WindowManager(AppState app) {
		this.app = app;
	}
    
	public void initWindows() {
		// The fonts are placed in UIManager before any component is created, so the frames and
		// dialogs built below pick them up as defaults. FontUIResource marks them as look-and-feel
		// values.
		UIManager.put("OptionPane.messageFont", new FontUIResource(dialogFont));
		UIManager.put("OptionPane.buttonFont", new FontUIResource(dialogFont)); 
		UIManager.put("Button.font", new FontUIResource(dialogFont));
	    UIManager.put("Label.font", new FontUIResource(dialogFont));
	    UIManager.put("ComboBox.font", new FontUIResource(dialogFont));
	    UIManager.put("TextField.font", new FontUIResource(dialogFont));
	    UIManager.put("List.font", new FontUIResource(dialogFont));
	    UIManager.put("Menu.font", new FontUIResource(dialogFont));
	    UIManager.put("MenuItem.font", new FontUIResource(dialogFont));
	    UIManager.put("RadioButton.font", new FontUIResource(dialogFont));
	    UIManager.put("Spinner.font", new FontUIResource(dialogFont));
	    UIManager.put("RadioButtonMenuItem.font", new FontUIResource(dialogFont));
	    UIManager.put("InternalFrame.titleFont", new FontUIResource(dialogFont));

		desktop = new MainFrame(app);
	    desktop.disableControls();

	    imageWindow = new DocumentFrame(app);
	    profileWindow = new PlotFrame(app);
	    resultsWindow = new ResultFrame(app);
	    calibrationWindow = new CalibrationFrame(app);
	    
	    imageChooser = new JFileChooser();
	    // With accept-all disabled, only jpg and png files can be chosen as images.
	    imageChooser.setAcceptAllFileFilterUsed(false);
	    imageChooser.addChoosableFileFilter(new SingleExtensionFilter("jpg"));
	    imageChooser.addChoosableFileFilter(new SingleExtensionFilter("png"));
	    imageChooser.setDialogTitle(app.language.imageDialogTitle);
	    imageChooser.setApproveButtonText(app.language.imageDialogTitle);
	    gapChooser = new JFileChooser();
	    gapChooser.setDialogTitle(app.language.gapDialogTitle);
	    gapChooser.addChoosableFileFilter(new SingleExtensionFilter("gap"));
	    
	    gapSaveChooser = new JFileChooser();
	    gapSaveChooser.setDialogTitle(app.language.gapSaveTitle);
	    gapSaveChooser.setAcceptAllFileFilterUsed(false);
	    gapSaveChooser.addChoosableFileFilter(new SingleExtensionFilter("gap"));
	    
	    previewChooser = new JFileChooser();
	    previewChooser.setDialogTitle(app.language.previewTitle);
	    previewChooser.setFileFilter(new ImageFileFilter());
	    ImagePreview previewPanel = new ImagePreview();
	    previewChooser.setAccessory(previewPanel);
	    // The preview panel is both the accessory and a property listener, so it sees selection
	    // changes in the chooser.
	    previewChooser.addPropertyChangeListener(previewPanel);
	    
	    importChooser = new JFileChooser();
	    importChooser.setDialogTitle("Import standards");
	    importChooser.addChoosableFileFilter(new SingleExtensionFilter("mws"));
	    
	    exportTextChooser = new JFileChooser();
	    exportTextChooser.setDialogTitle("Export to txt");
	    exportTextChooser.addChoosableFileFilter(new SingleExtensionFilter("txt"));
	    exportTextChooser.setAcceptAllFileFilterUsed(false);

	    standardsWindow = new MainFrame2(app);
	    standardsChooser = new ItemListDialog(app);
	    valuesChooser = new JFileChooser();
	    modelsWindow = new PlotWindow(app);
	    
	    desktop.desktopPane.add(imageWindow);   
	    desktop.desktopPane.add(profileWindow);
	    desktop.desktopPane.add(resultsWindow);
	    desktop.desktopPane.add(calibrationWindow);
	}
	
	/**
	 * Tiles the pane in two columns. Widths are 0.55 and 0.45, and heights sum to 1.0 in each
	 * column. Worked example for a 1000x800 pane: image 550x520 at (0,0), profile 450x480 at
	 * (550,0), results 550x280 at (0,520), calibration 450x320 at (550,480).
	 */
	public void layoutWindows() {
		int screenW = desktop.desktopPane.getWidth();
		int screenH = desktop.desktopPane.getHeight();
		
        // All four restores share one try block, so a veto on one frame leaves the frames after it
        // minimized; the sizes are set regardless.
        try { 
	        if (imageWindow.isIcon())
	            imageWindow.setIcon(false);
	        if (profileWindow.isIcon())
	        	profileWindow.setIcon(false);
	        if (resultsWindow.isIcon())
	        	resultsWindow.setIcon(false);
	        if (calibrationWindow.isIcon())
	        	calibrationWindow.setIcon(false);
	    } catch (PropertyVetoException e1) {
	    	e1.printStackTrace();
	    }
	    
	    imageWindow.setSize(Math.round((float)screenW * 0.55f), Math.round((float)screenH * 0.65f));
	    profileWindow.setSize(Math.round((float)screenW * 0.45f), Math.round((float)screenH * 0.6f));
	    resultsWindow.setSize(Math.round((float)screenW * 0.55f), Math.round((float)screenH * 0.35f));
	    calibrationWindow.setSize(Math.round((float)screenW * 0.45f), Math.round((float)screenH * 0.4f));
	    
	    imageWindow.setLocation(0, 0);
	    // Positions come from the actual frame sizes rather than from the fractions, so the
	    // columns meet without gaps after rounding.
	    profileWindow.setLocation(imageWindow.getLocation().x + imageWindow.getWidth(), 0);
	    resultsWindow.setLocation(0, imageWindow.getLocation().y + imageWindow.getHeight());
	    calibrationWindow.setLocation(profileWindow.getLocation().x, profileWindow.getLocation().y + profileWindow.getHeight());
	}
	
	public void activateImageWindow() {
		try { 
			// The frame is restored before it is selected. Any exception is only printed, so
			// moveToFront still runs.
			imageWindow.setIcon(false);
			imageWindow.setSelected(true);
		} catch (Exception e1) { e1.printStackTrace(); }
		desktop.desktopPane.moveToFront(imageWindow);
	}
	
	public void activateProfileWindow() {
		try { 
			profileWindow.setIcon(false);
			profileWindow.setSelected(true);
		} catch (Exception e1) { e1.printStackTrace(); }
		desktop.desktopPane.moveToFront(profileWindow);
	}
	
	public void activateResultsWindow() {
		try { 
			resultsWindow.setIcon(false);
			resultsWindow.setSelected(true);
		} catch (Exception e1) { e1.printStackTrace(); }
		desktop.desktopPane.moveToFront(resultsWindow);
	}
	
	public void activateCalibrationWindow() {
		try { 
			calibrationWindow.setIcon(false);
			calibrationWindow.setSelected(true);
		} catch (Exception e1) { e1.printStackTrace(); }
		desktop.desktopPane.moveToFront(calibrationWindow);
	}
	
	public boolean askConfirm(String message) {
		// Only OK returns true; Cancel or closing the dialog returns false.
		if (JOptionPane.showConfirmDialog(desktop, message, 
				app.language.appTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, 
				null) == JOptionPane.OK_OPTION) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean askConfirmOver(String message, Component comp) {
		if (JOptionPane.showConfirmDialog(comp, message, 
				app.language.appTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, 
				null) == JOptionPane.OK_OPTION) {
			return true;
		} else {
			return false;
		}
	}
	
	public void showError(String message) {
		JOptionPane.showMessageDialog(desktop, message, 
				app.language.appTitle, JOptionPane.ERROR_MESSAGE);
	}
	
	public void showInfo(String message) {
		JOptionPane.showMessageDialog(desktop, message, 
				app.language.appTitle, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public void showErrorOver(Component c, String message) {
		JOptionPane.showMessageDialog(c, message, 
				app.language.appTitle, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Centers the dialog horizontally and places it at one third of the spare height, using the
	 * frame's location plus the pane size. For a 300x150 dialog over a 1000x800 pane at (100,50),
	 * x is 100 + 350 = 450 and y is 50 + 650/3 = 266. setVisible comes last so the dialog appears
	 * already positioned; for a modal dialog the call returns only when the dialog is closed.
	 */
	public void centerDialog(JDialog window) {
		Point main = desktop.getLocation();
		window.setLocation(main.x + (desktop.desktopPane.getWidth() - window.getWidth()) / 2,
						   main.y + (desktop.desktopPane.getHeight() - window.getHeight()) / 3);
	    window.setVisible(true);
	}
	
	public void showAboutDialog() {
		ImagePreviewDialog aboutWindow = new ImagePreviewDialog(app);
		centerDialog(aboutWindow);
	}
	
	/**
	 * Shows the save chooser again until a file is returned or the user cancels, which returns
	 * null. The file gets the active filter's extension unless it already has it, so data.txt
	 * chosen under the gap filter becomes data.txt.gap.
	 */
	public File selectSaveFile(JFileChooser fileDialog) {
		File file = null;
		while (fileDialog.showDialog(desktop, app.language.saveButtonText) == JFileChooser.APPROVE_OPTION) { 
			try {
				file = fileDialog.getSelectedFile();
				SingleExtensionFilter filter = (SingleExtensionFilter)fileDialog.getFileFilter();
				
				// check extension
				String ext = SingleExtensionFilter.getExtension(file);
				if (ext != null) {
					if (!ext.equals(filter.extension))
						file = new File(file.getAbsolutePath() + "." + filter.extension);
				} else {
					file = new File(file.getAbsolutePath() + "." + filter.extension);
				}
				// if already exists ... 
				if (file.exists()) {
					if (askConfirm(app.language.overwriteQuestion)) { // ... overwrite
						file.delete();
						file.createNewFile();
						return file;
					}
				} else {
					file.createNewFile();
					return file;
				}
			} catch (IOException e) {
				showError(app.language.saveErrorText);
				e.printStackTrace();
			}			
		}
		return null;
	}

}
