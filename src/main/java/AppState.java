/*
 * Holds the shared state of the running program: the loaded resources, the window manager and the
 * controllers, which AppLoader creates and passes this object to. The ready flag gates the mode
 * switches, exports and copies, so these do nothing while the program is still being built. Each
 * enter method sets mode and, where there is one, resets the matching sub-view, then redraws the
 * image window and resets the profile tools. Image exports go through writeImage, which asks for a
 * file and takes a JPEG or a plain ImageIO path by extension. The copy methods put images or text
 * on the system clipboard, and a static helper reads key and value settings files.
 */
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * AppState holds the state of the application,
 * the window manager and all the panels.
 * Static fields are the possible program states.
 */

public class AppState 
{
	/**
	 * Is the application ready for user actions?
	 * It is false while the program is being built.
	 */
	
	public boolean ready;

	/**
	 * Whether a lane is selected;
	 * lane related tools need it
	 */
	
	public boolean hasSelectedLane;
	
	/**
	 * The selected lane
	 */
	
	public RidgeProfile selectedLane;
	
	public int selectedIndex;
	
	public boolean hasFile;
	
	public File currentFile;   
	
	public static final int LANES_MODE = 1;
	public static final int BANDS_MODE = 2;
	public static final int BACKGROUND_MODE = 3;
	public static final int RF_MODE = 4;
	public static final int QUANTITY_MODE = 5;
	public static final int MW_MODE = 6;
	
	/**
	 * Holds one of the *_MODE values above; StandardsManager also reads it to decide whether the
	 * image window needs a refresh.
	 */
	public int mode;
	
	//Lanes view
	
	public static final int LANES_SELECT = 1;
	public static final int LANES_DRAW = 2;
	public static final int LANES_MODIFY = 3;
	public static final int LANES_AREA = 4;
	
	/**
	 * Sub-view inside LANES_MODE, one of the LANES_* values; enterLanesMode resets it to
	 * LANES_SELECT.
	 */
	public int lanesView;

	//Bands view
	
	public static final int BANDS_EDIT = 1;
	public static final int BANDS_ADD = 2;
	
	/**
	 * Sub-view inside BANDS_MODE; enterBandsMode resets it to BANDS_EDIT.
	 */
	public int bandsView;
	
	//Background view
	
	public static final int BACKGROUND_AUTO = 1;
	public static final int BACKGROUND_MANUAL = 2;
	
	/**
	 * Sub-view inside BACKGROUND_MODE, chosen by enterBackgroundMode from the selected lane's
	 * keepSegments flag.
	 */
	public int backgroundView;
	
	//Rf view
	
	public static final int RF_EDIT = 1;
	public static final int RF_ADD = 2;
	
	/**
	 * Sub-view inside RF_MODE; enterRfMode resets it to RF_EDIT.
	 */
	public int rfView;
	
    //Data
	
    public ToneCurveDocument document;
	
	public IconSet icons;
    public ColorScheme colors;
	
	public LanguageBundle language;
	
	File imageFolder;
	
	//GUI
	
	public WindowManager window; //Hosts the entire gui
	
	/**
	 * Panels:
	 * All of them are created at program start
	 */
	
	public SelectionController selectionController;
	
	public LaneController laneController;
	
	public EditActions editActions;
	
	public LaneActions laneActions;
	
	public PointActions pointActions;
	
	public StandardsManager standardsManager;
	
	public FileActions fileActions;
	
    /**
     * Fills parameters from a text file and returns 0 on success, 1 when the file is missing and 2
     * on other read errors; when it returns 2, the map may already hold the entries read before
     * the error.
     */
    public static int parseParamFile(File paramFile, String separator, char commentCharacter, HashMap parameters)
    {
        try (BufferedReader input = new BufferedReader(new FileReader(paramFile)))
        {
	        String line; int lineNumber = 0;
	        while ((line = input.readLine()) != null)
	        {
	        	lineNumber++;
	        	line = line.trim();
	        	
	        	//If (line isn't empty) and (line doesn't begin with comment character)
	        	if ( (line.length() > 0) && (line.charAt(0) != commentCharacter) )
	        	{
		        	// The separator is a set of delimiter characters, not a literal string: with
		        	// separator "=" the line "Width = 20" gives key "width" and value "20", and in
		        	// "a=b=c" the extra token "c" is ignored.
		        	StringTokenizer tokens = new StringTokenizer(line, separator);
		        	
		        	String key = tokens.nextToken().toLowerCase().trim();
		        	//Always turn to lowercase and trim keys
		        	if ( tokens.hasMoreElements() )
		        	{
		        		String value = tokens.nextToken().trim();
		        		// A repeated key overwrites the earlier value, so the last line wins.
		        		parameters.put(key, value);
		        	}
		        	else
		        	{
		        		// A line with a key but no value is reported on standard output and
		        		// skipped; parsing goes on and the method still returns 0.
		        		System.out.println("Wrong param file line: " + lineNumber);
		        		System.out.println(line);
		        	}
	        	}
	        }
	        return 0;
	        
        } catch(FileNotFoundException e)
        {
        	return 1;
        } catch(IOException e)
        {
        	return 2;
        }
    }

	/*
	 * Switching window mode
	 */	

	public void enterLanesMode()
	{
		// Before ready is set the call does nothing, so mode changes requested during loading are
		// dropped.
		if (ready)
		{
			mode = LANES_MODE;
			lanesView = LANES_SELECT;
			
			window.imageWindow.refresh();
			window.profileWindow.resetTools();
			window.profileWindow.refreshAll();
		}
	}
	
	public void enterBandsMode()
	{
		if (ready)
		{
			mode = BANDS_MODE;
			bandsView = BANDS_EDIT;
			
			window.imageWindow.refresh();
			window.profileWindow.resetTools();
			window.profileWindow.refreshAll();
		}
	}
	
	public void enterBackgroundMode()
	{
		if (ready)
		{
			mode = BACKGROUND_MODE;

			// selectedLane is dereferenced only when hasSelectedLane is set, so it may be null before a
			// lane is selected.
			if (hasSelectedLane && selectedLane.keepSegments)
				backgroundView = BACKGROUND_MANUAL;
			else
				backgroundView = BACKGROUND_AUTO;
			
			window.imageWindow.refresh();
			window.profileWindow.resetTools();
			window.profileWindow.refreshAll();
		}
	}
	
	public void enterRfMode()
	{
		if (ready)
		{
			// Unlike the earlier steps, this and the later steps reset profileWindow without
			// refreshing it.
			mode = RF_MODE;
			rfView = RF_EDIT;
			
			window.imageWindow.refresh();
			window.profileWindow.resetTools();
		}
	}
	
	public void enterQuantityMode()
	{
		if (ready)
		{
			mode = QUANTITY_MODE;
			
			window.imageWindow.refresh();
			window.profileWindow.resetTools();
		}
	}
	
	public void enterMwMode()
	{
		if (ready)
		{
			mode = MW_MODE;
			
			window.imageWindow.refresh();
			window.profileWindow.resetTools();
		}
	}
	
	public void exit()
	{
		// Nothing happens unless the user confirms; the save prompt appears only once ready is
		// set, and the process ends after the desktop is disposed.
		if (window.askConfirm(language.exitConfirm))
		{
			if (ready)
				if (window.askConfirm(language.saveOnExitConfirm))
					fileActions.saveDocument();

			window.desktop.dispose();
			System.exit(0);
		}
	}
	
	//Show control functions / Copy to clipboard / Save to image file
	
	public void saveImageWindow()
	{
		// Each save method renders its image here and hands it to writeImage, which asks for the
		// target file.
		if (ready)
			writeImage(window.imageWindow.renderToImage());
	}

	public void saveProfileGraph()
	{
		if (ready)
			writeImage(window.profileWindow.exportImage());
	}
	
	public void saveMwCurve()
	{
		if (ready)
			writeImage(window.calibrationWindow.mwImage());
	}
	
	public void saveQuantityCurve()
	{
		if (ready)
			writeImage(window.calibrationWindow.quantityImage());
	}
	
	public void copyImageWindow()
	{
		if (ready)
		{
			// The transferable is passed both as the clipboard contents and as the clipboard
			// owner.
			ImageTransferable transferable = new ImageTransferable(window.imageWindow.renderToImage());
			
			Toolkit kit = Toolkit.getDefaultToolkit();
			Clipboard clip = kit.getSystemClipboard();
			clip.setContents( transferable, transferable);
		}
	}
	
	public void copyProfileGraph()
	{
		if (ready)
		{
			ImageTransferable transferable = new ImageTransferable(window.profileWindow.exportImage());
			
			Toolkit kit = Toolkit.getDefaultToolkit();
			Clipboard clip = kit.getSystemClipboard();
			clip.setContents( transferable, transferable);
		}
	}
	
	public void copyMwCurve()
	{
		if (ready)
		{
			ImageTransferable transferable = new ImageTransferable(window.calibrationWindow.mwImage());
			
			Toolkit kit = Toolkit.getDefaultToolkit();
			Clipboard clip = kit.getSystemClipboard();
			clip.setContents( transferable, transferable);
		}
	}
	
	public void copyQuantityCurve()
	{
		if (ready)
		{
			ImageTransferable transferable = new ImageTransferable(window.calibrationWindow.quantityImage());
			
			Toolkit kit = Toolkit.getDefaultToolkit();
			Clipboard clip = kit.getSystemClipboard();
			clip.setContents( transferable, transferable);
		}
	}

	public void copyResults()
	{
		if (ready)
		{
			// The results go to the clipboard as plain text from toTabSeparated, in a
			// StringSelection that also acts as owner.
			StringSelection selection = new StringSelection(window.resultsWindow.toTabSeparated());
			
			Toolkit kit = Toolkit.getDefaultToolkit();
			Clipboard clip = kit.getSystemClipboard();
			clip.setContents( selection, selection);
		}
	}

	public void showModelsDialog()
	{
		if (ready)
		{
			// loadSelection runs first so the dialog is filled before centerDialog shows it.
			window.modelsWindow.loadSelection();
			window.centerDialog(window.modelsWindow);
		}
	}
	
	/**
	 * A cancelled chooser gives null and nothing is written; otherwise the file's extension is
	 * used as the ImageIO format name.
	 */
	private void writeImage(BufferedImage sourceImage)
	{
		File selectedFile;
		
		if ( (selectedFile = window.selectSaveFile(window.imageChooser)) != null )
		{
			String extension = SingleExtensionFilter.getExtension(selectedFile);

			if ( extension.equals("jpg") || extension.equals("jpeg") )
			{
				PercentDialog dialog = new PercentDialog(this);
				
				window.centerDialog(dialog);
				
				// The spinner value is read as a compression percentage and turned into a quality
				// from 0 to 1: a value of 20 gives 1 - 20/100 = 0.8, and 0 gives full quality 1.0.
				float quality = 1.0f - (Integer)dialog.spinner.getValue() / 100f;
				
				// Find a jpeg writer
				Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(extension);
				
				// ImageIO may offer no writer for the format name; in that case only a message is
				// shown.
				if (writers.hasNext())
				{
					ImageWriter writer = writers.next();

					try
					{
						ImageOutputStream ios = ImageIO.createImageOutputStream(selectedFile);
						writer.setOutput(ios);

						ImageWriteParam param = writer.getDefaultWriteParam();
						// setCompressionQuality requires the compression mode to be MODE_EXPLICIT,
						// so these two calls must stay in this order.
						param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
						param.setCompressionQuality(quality);

						// Null metadata and thumbnails are passed, so only the pixels are written,
						// at the chosen quality.
						writer.write(null, new IIOImage(sourceImage, null, null), param);
						ios.close();
					}
					catch(IOException e)
					{
						window.showInfo(language.standardsIoError);
						e.printStackTrace();
					}        	    	
				}
				else
				{
					window.showInfo("JRE error: JPG plugin not available!");
				}
			}
			else
			{
				try
				{
					ImageIO.write(sourceImage, extension, selectedFile);
				}
				catch(IOException e)
				{
					window.showInfo(language.standardsIoError);
					e.printStackTrace();
				}
			}
		}
	}

}
