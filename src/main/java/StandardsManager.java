/*
 * Keeps the user's standards, each a label with a list of Mw values, and handles the document's Mw
 * output points that are calibrated against them. Value lists are kept in descending order, and
 * adding or renaming standards re-sorts the array by LabelEntry.comparator. The array is stored in
 * standards.mws in a binary layout: the UTF string MWS, an entry count, then for each entry its
 * UTF label, its value count and the values as ints. Edits made in the standards window only set
 * the changed flag, and editStandards saves once when that window closes, while addStandard saves
 * at once. Changes to output points push fresh calibration data to the calibration window and
 * refresh the results window.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JFileChooser;

/**
 * StandardsManager performs standard related operations.
 * The standards themselves (the user defined entries)
 * are stored as an array of LabelEntry, containing
 * a String label and an array of int Mw values
 */

public class StandardsManager 
{
	AppState app;
	
	/**
	 * Replaced by a new array on each add or remove; methods that take an index expect a position
	 * in this array.
	 */
	public LabelEntry standards[];
	
	public StandardsManager(AppState app)
	{
		this.app = app;
	}
	
	public void removeMwPoint(CurvePoint pt)
	{
		
		// Points that are not output points are ignored. The lanes view is refreshed here only in
		// MW_MODE mode.
		if (app.document.outputPoints.contains(pt))
		{
			app.document.removeOutputPoint(pt);
			
			if (app.mode == AppState.MW_MODE)
				app.window.imageWindow.refresh();
			
			refreshMwCalibration();
			app.window.resultsWindow.refresh();
		}
	}
	
	/**
	 * Only positive values are accepted; zero or a negative value leaves the document and the
	 * windows as they are.
	 */
	public void setMwValue(CurvePoint pt, int value)
	{
		if (value > 0)
		{
			app.document.addOutputPoint(pt, value);
			
			refreshMwCalibration();
			app.window.resultsWindow.refresh();
			app.window.imageWindow.refresh();
		}
	}
	
	public void clearMwPoints()
	{
		// Needs ready, an existing output spline and then a confirmation before all output points
		// are cleared.
		if (app.ready && (app.document.outputSpline != null))
		{
			if ( app.window.askConfirm(app.language.clearOutputConfirm) )
			{
				app.document.clearOutputPoints();
				
				refreshMwCalibration();
				app.window.resultsWindow.refresh();
				app.window.imageWindow.refresh();
			}
		}
	}

	/**
	 * Copies the output points into parallel arrays, inputLevel as x and outputValue as y, in the
	 * list's iteration order; with no spline the Mw plot is cleared instead.
	 */
	public void refreshMwCalibration()
	{
		if (app.document.outputSpline != null)
		{
			float xValues[] = new float[app.document.outputPoints.size()];
			float yValues[] = new float[app.document.outputPoints.size()];
			
			int counter = 0;
			
			for(CurvePoint point : app.document.outputPoints)
			{
				xValues[counter] = point.inputLevel;
				yValues[counter] = point.outputValue;
				counter++;
			}
			
			app.window.calibrationWindow.setMwData(app.document.outputSpline, xValues, yValues);
		}
		else
		{
			app.window.calibrationWindow.clearMw();
		}
	}
	
	public void setMwModel(int newMode)
	{
		// Skips the update when the degree is unchanged, so picking the same model again causes no
		// refresh.
		if (app.document.outputSplineDegree != newMode)
		{
			app.document.setOutputSplineDegree(newMode);
			
			refreshMwCalibration();
			app.window.resultsWindow.refresh();
		}
	}
	
	public void applyStandard()
	{
		// The chooser's approved flag is cleared first, so closing the chooser without approving
		// leaves it false when it is read after centerDialog returns.
		if (app.ready && app.hasSelectedLane && app.selectedLane.peaks != null)
		{
			app.window.standardsChooser.reloadList();
			
			app.window.standardsChooser.approved = false;
			app.window.centerDialog(app.window.standardsChooser);
			
			if (app.window.standardsChooser.approved && app.window.standardsChooser.list.getSelectedIndex() != -1)
			{
				LabelEntry selectedStandard = this.standards[app.window.standardsChooser.list.getSelectedIndex()];

				// Values go to peaks by position, largest first since lists are kept descending: a
				// standard of 5 values on a lane with 3 peaks sets only peaks 0 to 2, and any
				// peaks beyond the standard's length keep their values.
				int standardLength = Math.min(selectedStandard.values.length, app.selectedLane.peaks.length);

				for (int i = 0; i < standardLength; i++)
				{
					app.selectedLane.peaks[i].outputValue = selectedStandard.values[i];
					// Marking the peak fixed is what lets addStandard later collect this value
					// from the lane.
					app.selectedLane.peaks[i].outputValueFixed = true;

					// The contains check keeps a peak from being added twice when a standard is
					// applied again.
					if (!app.document.outputPoints.contains(app.selectedLane.peaks[i]))
						app.document.outputPoints.add(app.selectedLane.peaks[i]);
				}

				/* We rebuild the spline and move all existing points
		    	to keep them in sync with obligatory points */

				if (app.document.outputPoints.size() > 0)
				{
					app.document.rebuildOutputSpline();
					app.document.applyOutputSpline();
				}
				
				app.window.imageWindow.refresh();

				refreshMwCalibration();
				app.window.resultsWindow.refresh();
			}
		}
	}

	/**
	 * Compares exactly, case included, against every label, so a name that differs only in case
	 * counts as free.
	 */
	public boolean isNameFree(String name)
	{
		for(LabelEntry entry : standards)
		{
			if (entry.label.equals(name))
				return false;
		}
		
		return true;
	}
	
	public void addStandard()
	{
		// Builds a standard from the selected lane; only peaks marked outputValueFixed contribute,
		// so a lane with none gives a standard with no values.
		if (app.hasSelectedLane && app.selectedLane.peaks != null)
		{
			TextInputDialog dialog = new TextInputDialog(app, app.window.desktop, app.language.dialogTitle, app.language.newStandardPrompt);
			
			app.window.centerDialog(dialog);
			
			if (dialog.approved)
			{
				String standardName = dialog.inputField.getText().trim();
				
				if (standardName.length() > 0)
				{
					if (isNameFree(standardName))
					{
						LabelEntry standard = new LabelEntry();
						standard.label = standardName;
						
						//Number of values is unknown at this point
						//Compute it getting all the fixed peaks
						
						LinkedList<Integer> temp = new LinkedList<Integer>();
						for (CurvePoint pt : app.selectedLane.peaks)
						{
							if (pt.outputValueFixed)
								temp.add(pt.outputValue);						
						}
						
						standard.values = new int[temp.size()];
						int ctr = 0;
						for (int idx : temp)
						{
							standard.values[ctr] = idx;
							ctr++;
						}
						
						//We sort the vector
						Arrays.sort(standard.values);
						
						//This sorts vector in reverse order
						for (int i = 0; i < standard.values.length / 2; i++)
						{
							// Swapping the two ends toward the middle turns ascending into
							// descending: [10, 20, 30, 40] becomes [40, 30, 20, 10], and with an
							// odd length the middle value stays put.
							int temporary = standard.values[i];
							standard.values[i] = standard.values[standard.values.length -1 -i];
							standard.values[standard.values.length -1 -i] = temporary;
						}
						
						// A new array one longer is built; the new entry goes last and the sort
						// then moves it to its place.
						LabelEntry newList[] = new LabelEntry[standards.length + 1];
						
						for (int i = 0; i < standards.length; i++)
						{
							newList[i] = standards[i];
						}
						newList[newList.length -1] = standard;
						
						Arrays.sort(newList, LabelEntry.comparator());
						standards = newList;
						
						// Unlike the edits made inside the standards window, this one is saved
						// right away.
						saveStandards();
					}
					else
					{
						app.window.showErrorOver(app.window.standardsWindow, app.language.nameInUse);
					}
				}
				else
				{
					app.window.showErrorOver(app.window.standardsWindow, app.language.nameEmpty);
				}
			}
		}
	}
	
	/**
	 * Edit methods set this while the standards window is open. editStandards clears it before opening
	 * the window and writes the file once after it closes, so several edits cost one save.
	 */
	private boolean changed;
	
	public void editStandards()
	{
		// The lists are reloaded before the window is shown, so it reflects the current array.
		app.window.standardsWindow.reloadLists();
		
		//If a change occurs saves the entire standards
		//ANY change
		changed = false;
		app.window.centerDialog(app.window.standardsWindow);
		if (changed)
			saveStandards();
		
	}
	
	public void addEmptyStandard()
	{
		// Creates a standard with no values, to be filled through addValue; the list is reloaded
		// so the window shows it at once.
		TextInputDialog dialog = new TextInputDialog(app, app.window.standardsWindow, app.language.dialogTitle, app.language.emptyStandardPrompt);
		
		app.window.centerDialog(dialog);
		
		if (dialog.approved)
		{
			String standardName = dialog.inputField.getText().trim();
			
			if (standardName.length() > 0)
			{
				if (isNameFree(standardName))
				{
					LabelEntry standard = new LabelEntry();
					standard.label = standardName;
					standard.values = new int[0];
					
					LabelEntry newList[] = new LabelEntry[standards.length + 1];
					
					for (int i = 0; i < standards.length; i++)
					{
						newList[i] = standards[i];						
					}
					newList[newList.length -1] = standard;
					
					standards = newList;
					Arrays.sort(standards, LabelEntry.comparator());
					changed = true;
					
					app.window.standardsWindow.reloadLists();
				}
				else
				{
					app.window.showErrorOver(app.window.standardsWindow, app.language.nameInUse);
				}
				
			}
			else
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.nameEmpty);
			}
		}
	}
	
	/**
	 * The changed flag is set whenever the dialog was approved, even when the value was rejected
	 * or did not parse, so the file is rewritten when the window closes.
	 */
	public void addValue(int standardIdx)
	{
		TextInputDialog dialog = new TextInputDialog(app, app.window.standardsWindow, app.language.valueTitle, app.language.valuePrompt);
		
		app.window.centerDialog(dialog);
		
		if (dialog.approved)
		{
			try
			{
				int intXValue = Integer.parseInt(dialog.inputField.getText());
				
				boolean exists = false;
				for (int i = 0; i < standards[standardIdx].values.length; i++)
				{
					if (standards[standardIdx].values[i] == intXValue)
					{
						exists = true;
						break;
					}
				}
				
				if (!exists)
				{	
					int newList[] = new int[standards[standardIdx].values.length + 1];
					
					for (int i = 0; i < (newList.length - 1); i++)
					{
						newList[i] = standards[standardIdx].values[i];
					}
					
					// The new value goes last and the sort plus reversal put it in place: adding
					// 35 to [50, 40, 30] gives [30, 35, 40, 50] after sorting, then [50, 40, 35,
					// 30].
					newList[newList.length -1] = intXValue;
					
					//This sorts vector in order
					Arrays.sort(newList);
					//Now the sorted vector is reversed
					for (int i = 0; i < newList.length / 2; i++)
					{
						int temporary = newList[i];
						newList[i] = newList[newList.length -1 -i];
						newList[newList.length -1 -i] = temporary;
					}					
					
					standards[standardIdx].values = newList;
					
					app.window.standardsWindow.refreshValuesList(standardIdx);
				}
				else
				{
					app.window.showErrorOver(app.window.standardsWindow, app.language.valueExists);
				}
			}
			catch(NumberFormatException e)
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.nameEmpty);
			}
			changed = true;
		}
	}
		
	/**
	 * Copies every value except position idx: removing idx 1 from [50, 40, 30] leaves [50, 30].
	 * The order is kept, so no sort is needed; idx must be a valid position in a list that is not
	 * empty.
	 */
	public void removeValue(int standardIdx, int idx)
	{
		int newList[] = new int[standards[standardIdx].values.length - 1];
		
		for (int i = 0; i < idx; i++)
		{
			newList[i] = standards[standardIdx].values[i];
		}
		
		for (int i = idx + 1; i < standards[standardIdx].values.length; i++)
		{
			newList[i - 1] = standards[standardIdx].values[i];
		}	
		
		standards[standardIdx].values = newList;
		
		app.window.standardsWindow.refreshValuesList(standardIdx);
		changed = true;
	}
	
	/**
	 * After confirmation the entry at idx is dropped; the remaining entries keep their sorted
	 * order, so no sort is needed.
	 */
	public void removeStandard(int idx)
	{
		if ( app.window.askConfirmOver(app.language.deleteConfirm, app.window.standardsWindow) )
		{
			LabelEntry newList[] = new LabelEntry[standards.length - 1];

			for (int i = 0; i < idx; i++)
				newList[i] = standards[i];

			for (int i = idx + 1; i < standards.length; i++)
				newList[i - 1] = standards[i];

			standards = newList;

			app.window.standardsWindow.reloadLists();
			changed = true;
		}
	}
	
	public void renameStandard(int idx)
	{
		TextInputDialog dialog = new TextInputDialog(app, app.window.standardsWindow, app.language.dialogTitle, app.language.renamePrompt, standards[idx].label);
		
		app.window.centerDialog(dialog);
		
		if (dialog.approved)
		{
			String standardName = dialog.inputField.getText().trim();
			
			if (standardName.length() > 0)
			{
				// isNameFree also matches the entry's own label, so confirming an unchanged name
				// is reported as in use.
				if (isNameFree(standardName))
				{
					standards[idx].label = standardName;
					
					// The new label can move the entry under the comparator, so the array is
					// sorted again and the lists are reloaded.
					Arrays.sort(standards, LabelEntry.comparator());
					app.window.standardsWindow.reloadLists();
					
					changed = true;
				}
				else
				{
					app.window.showErrorOver(app.window.standardsWindow, app.language.nameInUse);
				}
			}
			else
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.nameEmpty);
			}
		}
	}
	
	/*
	 * Standards file operations
	 */

	public void saveStandards()
	{
		// The relative path resolves against the working directory and is the same file that
		// loadDefaultStandards reads.
		File stdFile = new File("standards.mws");
		if (!stdFile.exists())
		{
			try {
				stdFile.createNewFile();
			} catch (IOException e) {
				app.window.showInfo(app.language.standardsIoError);
			}
		}
		// FileOutputStream replaces any earlier contents, so each save writes the whole array.
		try (DataOutputStream output = new DataOutputStream(new FileOutputStream(stdFile)))
		{
			
			/* The MWS header lets the loading code
			 * tell if it is opening the right kind of file.
			 */
			
			output.writeUTF("MWS");
			
			output.writeInt(standards.length);
			
			for (LabelEntry standard : standards)
			{
				output.writeUTF(standard.label);
				output.writeInt(standard.values.length);
				
				for (int peak : standard.values)
				{
					output.writeInt(peak);
				}
			}
			
			output.flush();
			output.close();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			app.window.showInfo(app.language.standardsIoError);
		} catch (IOException e) {
			app.window.showInfo(app.language.standardsIoError);
		}
	}
	
	/**
	 * Reads the layout written by saveStandards. A wrong header or a file that ends early raises
	 * SegmentException, while a missing file raises FileNotFoundException, which AppLoader reports
	 * apart from other IOExceptions.
	 */
	public LabelEntry[] loadStandards(File file) throws SegmentException, IOException
	{	
		try (DataInputStream input = new DataInputStream(new FileInputStream(file)))
		{
			
			if( input.readUTF().equals("MWS"))
			{
				// The stored count is used as it is; a count of 0 gives an empty array.
				int count = input.readInt();
				LabelEntry list[] = new LabelEntry[count];
				
				for (int i = 0; i < count; i++)
				{
					LabelEntry standard = new LabelEntry();
					standard.label = input.readUTF();
					standard.values = new int[input.readInt()];
					
					for (int j = 0; j < standard.values.length; j++)
					{
						standard.values[j] = input.readInt();
					}
					
					list[i] = standard;
				}
				
				input.close();
				return list;
			}
			else
			{
				input.close();
				throw new SegmentException();
			}			
		}
		catch (EOFException e)
		{
			throw new SegmentException();
		}
	}
	
	//Loads the standards from the default location
	//Throws exceptions if the file is missing or unreadable
	
	public void loadDefaultStandards() throws SegmentException, IOException
	{	
		// standards is replaced only after the whole file has been read, so a failed load keeps
		// the previous array.
		LabelEntry tempArray[] = loadStandards( new File("standards.mws") );
		
		standards = tempArray;
	}
	
	//Import exported values
	
	public void importValues()
	{
		// Builds a new standard from a text file with one integer per line; lines that do not
		// parse after trimming are skipped, and the user names the standard after the file has
		// been read.
		if (app.window.valuesChooser.showOpenDialog(app.window.standardsWindow) == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = app.window.valuesChooser.getSelectedFile();
			
			try (BufferedReader input = new BufferedReader(new FileReader(selectedFile)))
			{
				
				int intValue;
				String line;
				
			    LinkedList<Integer> temp = new LinkedList<Integer>();
				
				while( (line = input.readLine()) != null  )
				{
					try
					{
						intValue = Integer.parseInt(line.trim());
						temp.add(intValue);
					}
					catch (NumberFormatException nfe)
					{
						//Just ignore
					}
				}
				input.close();
				
				TextInputDialog dialog = new TextInputDialog(app, app.window.standardsWindow, app.language.dialogTitle, app.language.importPrompt);
				
				app.window.centerDialog(dialog);
				
				if (dialog.approved)
				{
					String standardName = dialog.inputField.getText().trim();
					
					if (standardName.length() > 0)
					{
						if (isNameFree(standardName))
						{
							// Duplicates in the file are kept, unlike in addValue, and the list is
							// stored in descending order.
							int newList[] = new int[temp.size()];
						
							int j = 0;
							
							for (Integer i : temp)
							{
								newList[j] = i; j++;
							}
							
							Arrays.sort(newList);
							
							//This sorts vector in reverse order
							for (int i = 0; i < newList.length / 2; i++)
							{
								int temporary = newList[i];
								newList[i] = newList[newList.length -1 -i];
								newList[newList.length -1 -i] = temporary;
							}
							
							LabelEntry standard = new LabelEntry();
							standard.label = dialog.inputField.getText().trim();
							standard.values = newList;
							
							LabelEntry completeList[] = new LabelEntry[standards.length + 1];
							
							for (int i = 0; i < standards.length; i++)
							{
								completeList[i] = standards[i];
							}
							completeList[completeList.length -1] = standard;
							
							Arrays.sort(completeList, LabelEntry.comparator());
							standards = completeList;
							
							app.window.standardsWindow.reloadLists();
							
							changed = true;
						}
						else
						{
							app.window.showErrorOver(app.window.standardsWindow, app.language.nameInUse);
						}					
					}
					else
					{
						app.window.showErrorOver(app.window.standardsWindow, app.language.nameEmpty);
					}
				}
			}
			catch(FileNotFoundException e)
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.fileNotFound + ": " + selectedFile.getName());
			}
			catch(IOException e)
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.standardsIoError);
			}			
		}
	}
	
	public void importStandards()
	{
		if (app.window.importChooser.showOpenDialog(app.window.standardsWindow) == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = app.window.importChooser.getSelectedFile();
			
			try
			{
				// A bad file throws before the array is touched, so any error leaves the standards
				// unchanged.
				LabelEntry entries[] = loadStandards( selectedFile );
 
				LinkedList<LabelEntry> temp = new LinkedList<LabelEntry>();
				
				for (LabelEntry e : standards)
					temp.add(e);
				
				// Existing standards win: an imported entry whose label is already present, or came
				// earlier in the same file, is dropped.
				for (LabelEntry e : entries)
				{
					if (isNameFree(e.label))
					{
						temp.add(e);
						// Reassigning standards after each accepted entry is what lets isNameFree
						// see entries already added in this loop.
						standards = temp.toArray(new LabelEntry[temp.size()]);
					}
				}
				
				// After the loop the array is rebuilt from temp, then sorted so the imported
				// entries take their place among the existing ones.
				standards = new LabelEntry[temp.size()];
				temp.toArray(standards);

				Arrays.sort(standards, LabelEntry.comparator());
				
				app.window.standardsWindow.reloadLists();
				
				changed = true;
			}
			catch(FileNotFoundException e)
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.fileNotFound + ": " + selectedFile.getName() +"!");
			}
			catch(SegmentException e)
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.badStandardsFile);
			}
			catch(IOException e)
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.standardsIoError);
			}			
		}
	}
	
	/**
	 * Writes a text file: a line "Name: " followed by the label, then one value per line in stored
	 * order. importValues can read such a file back because it skips the name line, which does not
	 * parse as an integer.
	 */
	public void exportStandard(int standardIdx)
	{
		File selectedFile;
		
		if ( (selectedFile = app.window.selectSaveFile(app.window.exportTextChooser)) != null )
		{
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(selectedFile))) {
				
				writer.write("Name: " + standards[standardIdx].label);
				writer.newLine();
				
				for (int peak : standards[standardIdx].values)
				{
					writer.write( String.valueOf(peak) );
					writer.newLine();
				}
				writer.flush();
				
				writer.close();
			} catch (IOException e)
			{
				app.window.showErrorOver(app.window.standardsWindow, app.language.standardsIoError);
			}
		}
	}
	

	

	
}
