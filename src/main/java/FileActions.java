import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * The FileActions is responsible for dealing with files
 * (opening images, saving profiles, etc.).
 */
public class FileActions
{
	/** The program state. */
	AppState state;
	
	/**
	 * Constructs a FileActions instance.
	 * 
	 * @param state the program state
	 */
	public FileActions(AppState state)
	{
		// The instance shares this program state with the rest of the application, so every change
		// made here is visible elsewhere.
		this.state = state;
	}
	
	/**
	 * Opens an image.
	 */
	public void openImage()
	{
		// Offer to save the current profile first:
		if (state.ready && state.window.askConfirm(state.language.saveChangesQuestion))
			saveDocument();
		
		// Show image file chooser:
		int returnVal = state.window.previewChooser.showDialog(state.window.desktop, state.language.openLabel);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			// Read selected image file:
			File selectedFile = state.window.previewChooser.getSelectedFile();
			try
			{
				// ImageIO.read returns null when no installed reader can decode the file, which
				// leads to the invalid-file message below rather than to an exception.
				BufferedImage image = ImageIO.read(selectedFile);
				if (image != null)
				{
					// Convert grayscale and indexed images to RGB:
					if (image.getType() == BufferedImage.TYPE_BYTE_GRAY || image.getType() == BufferedImage.TYPE_BYTE_INDEXED)
					{
						// Drawing onto a new TYPE_INT_RGB image replaces the gray or indexed
						// original with the same width and height. Images of any other type are
						// kept exactly as read.
						BufferedImage tempImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
						tempImage.createGraphics().drawImage(image, 0, 0, null);
						image = tempImage;
					}
					
					// Check if image should be inverted:
					ChoiceDialog2 invertDialog = new ChoiceDialog2(state);
					state.window.centerDialog(invertDialog);
					// Only INVERTED selects inversion. Any other value of selectedChoice leaves
					// the image as it is.
					boolean invert = (invertDialog.selectedChoice == ChoiceDialog2.INVERTED);
					
					// New image has not been saved to a file yet:
					state.hasFile = false;
					
					// Create tone curve document from image:
					ToneCurveDocument doc = new ToneCurveDocument();
					doc.image = image;
					doc.inverted = invert;
					doc.imageName = selectedFile.getName();
					
					// Set program state:
					state.document = doc;
					// From here on, hasFile is false, so the next saveDocument asks for a
					// file instead of writing to a previous currentFile.
					state.ready = true;
					state.mode = AppState.LANES_MODE;
					state.lanesView = AppState.LANES_SELECT;
					state.window.desktop.selectLanesMode();
					state.hasSelectedLane = false;
					state.selectedLane = null;
					
					// Update main window:
					state.window.desktop.setTitle("GelAnalyzer - " + doc.imageName);
					state.window.desktop.enableControls();
					// The image's folder becomes the starting directory of the save chooser in
					// saveDocumentAs.
					state.imageFolder = selectedFile.getParentFile();
					// Keep the setSelected calls between this pair of assignments. This way the
					// buttons follow doc.inverted without the change being handled as a user
					// toggle.
					state.window.desktop.actionsEnabled = false;
					if (doc.inverted)
						state.window.desktop.invertedItem.setSelected(true);
					else
						state.window.desktop.normalItem.setSelected(true);
					state.window.desktop.actionsEnabled = true;
					state.window.layoutWindows();
					
					// Update/show other windows:
					state.window.profileWindow.show();
					state.window.resultsWindow.show();
					state.window.imageWindow.show();
					state.window.calibrationWindow.show();
					// The new image starts with no curves, so the views are emptied after they are
					// shown.
					state.window.imageWindow.refreshTitle();
					state.window.profileWindow.clearPlot();
					state.window.resultsWindow.resetMode();
					
					// Update tool panels:
					state.pointActions.refreshQuantityCalibration();
					state.standardsManager.refreshMwCalibration();
				}
				else
					state.window.showError(state.language.invalidFileMessage);
			}
			catch (IOException ex)
			{
				// Error reading image:
				state.window.showError(state.language.ioErrorMessage + ": " + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves the profile, asking for a file if it has not
	 * been saved to a file yet.
	 */
	public void saveDocument()
	{
		// hasFile false means no file has been chosen yet, so the user is asked for one. Otherwise
		// the profile is written to currentFile again.
		if (!state.hasFile)
			saveDocumentAs();
		else
			saveDocumentTo(state.currentFile);
	}
	
	/**
	 * Presents a file choice dialog, and saves the profile to the selected file.
	 */
	public void saveDocumentAs()
	{
		// imageFolder is null until an image has been opened. JFileChooser then falls back to the
		// user's default directory.
		state.window.gapSaveChooser.setCurrentDirectory(state.imageFolder);
		File newFile = state.window.selectSaveFile(state.window.gapSaveChooser);
		// A null choice leaves nothing saved and keeps the state unchanged.
		if (newFile != null)
			saveDocumentTo(newFile);
	}
	
	/**
	 * Saves the current profile to the specified file.
	 * 
	 * @param file a profile file
	 */
	public void saveDocumentTo(File file)
	{
		try
		{
			// Save the current profile to the specified file:
			state.document.save(file);
			// Setting hasFile true marks currentFile as valid, so later saves reuse it without a
			// dialog.
			state.hasFile = true;
			
			// Update main window:
			state.currentFile = file;
			state.window.desktop.setTitle("GelAnalyzer - " + file.getName());
		}
		catch (IOException ex)
		{
			// Error writing profile:
			state.window.showError(state.language.ioErrorMessage + "!");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Opens a profile file.
	 */
	public void openDocument()
	{
		// Show profile file chooser:
		int returnVal = state.window.gapChooser.showDialog(state.window.desktop, state.language.openLabel);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = state.window.gapChooser.getSelectedFile();
			// FileNotFoundException is an IOException, so it must be caught before the general
			// IOException handler.
			try
			{
				// Read profile:
				ToneCurveDocument doc = ToneCurveDocument.load(selectedFile);
				state.hasFile = true;
				state.currentFile = selectedFile;
				state.document = doc;
				state.ready = true;
				state.mode = AppState.LANES_MODE;
				state.lanesView = AppState.LANES_SELECT;
				state.window.desktop.selectLanesMode();
				
				// Update main window:
				state.window.layoutWindows();
				state.window.calibrationWindow.show();
				state.window.profileWindow.show();
				state.window.resultsWindow.show();
				state.window.imageWindow.show();
				state.window.desktop.setTitle("GelAnalyzer - " + selectedFile.getName());
				state.window.desktop.enableControls();
				state.window.desktop.actionsEnabled = false;
				if (doc.inverted)
					state.window.desktop.invertedItem.setSelected(true);
				else
					state.window.desktop.normalItem.setSelected(true);
				state.window.desktop.actionsEnabled = true;
				state.window.imageWindow.refreshTitle();
				
				// When hasCurves is true, curves[0] must exist, since it becomes the selected
				// curve.
				if (state.document.hasCurves)
				{
					// Set first curve as default curve:
					state.hasSelectedLane = true;
					state.selectedLane = state.document.curves[0];
					state.selectedIndex = 0;
					state.window.profileWindow.showSeriesAt(state.selectedIndex);
					state.window.resultsWindow.showSelectedMode();
				}
				else
				{
					// No curves in profile:
					state.hasSelectedLane = false;
					state.selectedLane = null;
					state.window.profileWindow.clearPlot();
					state.window.resultsWindow.resetMode();
				}
				
				// Update tool panels:
				state.pointActions.refreshQuantityCalibration();
				state.standardsManager.refreshMwCalibration();
			}
			catch (FileNotFoundException ex)
			{
				// Error finding profile:
				state.window.showError(state.language.fileNotFoundMessage + ": " + ex.getMessage());
			}
			catch (SegmentException ex)
			{
				state.window.showError(state.language.invalidFileMessage);
			}
			catch (IOException ex)
			{
				// Error reading profile:
				state.window.showError(state.language.ioErrorMessage);
				ex.printStackTrace();
			}
			catch (UnsupportedFormatException ex)
			{
				state.window.showError(state.language.unsupportedFormatMessage);
			}
		}
	}
	
	/**
	 * Sets whether the profiles are inverted, after asking the user,
	 * and updates the user interface.
	 * 
	 * @param inverted true if image is inverted
	 */
	public void setInverted(boolean inverted)
	{
		// A missing document or an unchanged setting does nothing and shows no confirmation.
		if ((state.document != null) && (state.document.inverted != inverted))
		{
			if (state.window.askConfirm("Invert profiles?"))
			{
				state.document.setInverted(inverted);
				
				// Update user interface:
				state.window.imageWindow.refresh();
				// selectedLane is only set while hasSelectedLane is true, so the curve view is redrawn only then.
				if (state.hasSelectedLane)
					state.window.profileWindow.showSeries(state.selectedLane);
				state.window.resultsWindow.refresh();
				state.pointActions.refreshQuantityCalibration();
				state.standardsManager.refreshMwCalibration();
			}
			else
			{
				// The radio item has already moved, so it is set back to the document's polarity.
				state.window.desktop.actionsEnabled = false;
				if (state.document.inverted)
					state.window.desktop.invertedItem.setSelected(true);
				else
					state.window.desktop.normalItem.setSelected(true);
				state.window.desktop.actionsEnabled = true;
			}
		}
	}
}
