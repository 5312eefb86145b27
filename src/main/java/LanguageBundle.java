/*
 * Keeps every user-interface text as a public String field whose initial value is the English
 * default, and lets load overwrite those values from a language file. load has
 * AppState.parseParamFile read the file into a map with "=" between key and value. It then walks
 * the class's public fields by reflection and copies in each value stored under the field name in
 * lower case. The fields are both the key list and the storage: code that reads a field before
 * load sees the default, and after a successful load sees the file's text wherever the file named
 * that key.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The texts of the user interface, one public String field per key, with the English text built
 * in. load replaces any of them from a file of "key = value" lines; keys match the field names
 * without regard to case.
 */
public class LanguageBundle
{
	/**
	 * Every field in this list must stay public and of type String. load finds keys through
	 * getFields, which returns only public fields, and stores the file's text with Field.set,
	 * which throws IllegalArgumentException for a field of another type. Renaming a field also
	 * renames the key a language file must use.
	 */
	public String aboutLabel = "About GelAnalyzer";
	public String actualSizeLabel = "Results window";
	public String addGroupLabel = "Standards file (.mws)...";
	public String addLaneTooltip = "Delete all lanes";
	public String addTooltip = "Add value";
	public String addValueLabel = "Export to text file...";
	/**
	 * appTitle and title further down start with the same text but are separate keys, so a
	 * language file that names only one of them leaves the other in English.
	 */
	public String appTitle = "GelAnalyzer";
	public String areaLabel = "Mw";
	public String badStandardsFile = "Invalid standards file";
	public String bandsTooltip = "Bands";
	public String calibrationTitle = "Calibration";
	/**
	 * cancelLabel and cancelText, like okLabel and okText, are two keys with one default text, and
	 * a file must name each of them to translate both.
	 */
	public String cancelLabel = "Cancel";
	public String cancelText = "Cancel";
	public String choiceTitle = "Apply to";
	public String clearLabel = "New empty standard...";
	public String clearLanesConfirm = "Delete all bands of this lane?";
	public String clearOutputConfirm = "Delete all Mw calibration points?";
	public String clearPointsQuestion = "Delete all quantity calibration points?";
	public String closeLabel = "Exit";
	public String copyLabel = "Image window...";
	public String cutLabel = "Mw calibration curve...";
	public String cutTooltip = "Detect lanes";
	public String deleteBandsConfirm = "Delete all lanes?";
	public String deleteConfirm = "Delete the selected standard?";
	public String deleteGroupLabel = "Values from text file...";
	public String deleteLabel = "Quantity calibration curve...";
	public String deleteSelectedConfirm = "Delete the selected lane?";
	public String dialogTitle = "Standards";
	public String displayMenuLabel = "Image polarity";
	public String editMenuLabel = "Save as image";
	public String emptyStandardPrompt = "Name of the new standard";
	public String endLabel = "Volume";
	public String entriesLabel = "Standards";
	public String entriesMenuLabel = "Standard";
	public String entriesTitle = "Mw standards";
	public String exitConfirm = "Exit GelAnalyzer?";
	public String exportCsvLabel = "Profile graph";
	public String exportImageLabel = "Quantity calibration curve";
	public String exportLabel = "Image window";
	public String exportMenuLabel = "Copy to clipboard";
	public String exportPdfLabel = "Mw calibration curve";
	public String exportTextLabel = "Results table (text)";
	public String fileMenuLabel = "File";
	/**
	 * fileNotFound and fileNotFoundMessage are likewise two separate keys with the same default
	 * text.
	 */
	public String fileNotFound = "File not found";
	public String fileNotFoundMessage = "File not found";
	public String firstChoiceLabel = "All lanes";
	public String firstLabelText = "Standards";
	public String fitLabel = "Calibration models...";
	public String gapDialogTitle = "Open analysis";
	public String gapSaveTitle = "Save analysis";
	public String groupMenuLabel = "Import";
	public String helpLabel = "Arrange windows";
	public String helpMenuLabel = "Window";
	public String imageDialogTitle = "Save image";
	public String importPrompt = "Name of the imported standard";
	public String invalidFileMessage = "Invalid or unsupported file";
	public String ioErrorMessage = "Input/output error";
	public String itemMenuLabel = "Export";
	public String laneNumber = "band";
	public String laneText = "Delete band?";
	public String lanesTooltip = "Lanes";
	public String mainTipFirst = "Rolling ball";
	public String mainTipFourth = "Remove background subtraction";
	public String mainTipSecond = "Valley to valley";
	public String mainTipThird = "Manual baseline";
	public String modeAllLabel = "All lanes";
	public String modeFlaggedLabel = "Mw standard bands";
	public String modeMarkedLabel = "Quantity standard bands";
	public String modeMenuTitle = "Show";
	public String modeSelectedLabel = "Selected lane";
	public String moveDownTooltip = "Area of interest";
	public String moveUpTooltip = "Modify lanes";
	public String mwDeleteTooltip = "Delete all Mw calibration points";
	public String mwNextTooltip = "Save lane as standard";
	public String mwPrevTooltip = "Apply standard to lane";
	public String mwTooltip = "Molecular weight";
	public String mwXAxisTitle = "Rf";
	public String mwYAxisTitle = "Mw";
	public String nameEmpty = "Name is empty";
	public String nameInUse = "Name already in use";
	public String navTipFirst = "Detect bands in selected lane";
	public String navTipFourth = "Delete bands of selected lane";
	public String navTipSecond = "Detect bands in all lanes";
	public String navTipThird = "Add band";
	public String newLabel = "New (open image)...";
	public String newStandardPrompt = "Name of the new standard";
	public String noCurveMessage = "No calibration curve";
	public String okLabel = "OK";
	public String okText = "OK";
	public String openLabel = "Open";
	public String optionOffLabel = "Normal";
	public String optionOnLabel = "Inverted";
	public String overlayTooltip = "Without background";
	public String overwriteQuestion = "File exists. Overwrite?";
	public String pasteLabel = "Profile graph...";
	public String pasteTooltip = "Draw a lane";
	public String peakLabel = "Band";
	public String percentLabel = "Compression";
	public String plotOptionFirst = "Linear";
	/**
	 * This is the same text CalibrationTest expects as item 3 of the Mw model list.
	 */
	public String plotOptionFourth = "A*e^(Bx)+C";
	public String plotOptionLabel = "Model";
	public String plotOptionSecond = "Quadratic";
	public String plotOptionThird = "Exponential";
	public String plotTitle = "Calibration models";
	public String preferencesLabel = "Calibration window";
	public String previewTitle = "Open image";
	public String quantityCloseTooltip = "Delete all quantity calibration points";
	public String quantityTooltip = "Quantity";
	public String quantityXAxisTitle = "Volume";
	public String quantityYAxisTitle = "Quantity";
	public String removeLaneQuestion = "Delete Rf line?";
	public String removeLaneTooltip = "Delete selected lane";
	public String removeTooltip = "Remove selected value";
	public String renamePrompt = "New name";
	public String resetLabel = "Edit standards...";
	public String resetLanesQuestion = "Delete all Rf lines?";
	public String rfAddTooltip = "Add default Rf lines";
	public String rfDeleteTooltip = "Delete all Rf lines";
	public String rfRemoveTooltip = "Add Rf line";
	public String rfTooltip = "Rf";
	public String riseLabel = "Quantity";
	public String sampleLabel = "Lane";
	public String saveAsLabel = "Save as...";
	public String saveButtonText = "Save";
	public String saveChangesQuestion = "Save the current analysis first?";
	public String saveErrorText = "Cannot save file";
	public String saveLabel = "Save";
	public String saveOnExitConfirm = "Save the analysis before exiting?";
	public String scoreLabel = "Rf";
	public String secondChoiceLabel = "Selected lane";
	public String secondLabelText = "Values";
	public String selectLabel = "Select";
	public String sizeLabel = "Radius";
	public String sizeTitle = "Rolling ball";
	public String standardsIoError = "Input/output error";
	public String standardsPlotTitle = "Mw calibration";
	public String startLabel = "Rf";
	public String subtractTooltip = "Background subtraction";
	public String title = "GelAnalyzer";
	public String titleText = "Profile";
	public String toolPlotTitle = "Quantity calibration";
	public String toolsMenuLabel = "Tools";
	public String unsupportedFormatMessage = "The image does not match this analysis file";
	public String valueExists = "Value already exists";
	public String valueLabel = "Zoom";
	public String valuePrompt = "Value";
	public String valueTitle = "Add value";
	public String valuesLabel = "Values";
	public String viewMenuLabel = "View";
	public String windowTitle = "Image";
	public String yAxisLabel = "Intensity";
	public String zoomInLabel = "Image window";
	public String zoomLabel = "Zoom";
	public String zoomOutLabel = "Profile window";
	/**
	 * load matches each field by name alone, so a field's place in this list makes no difference
	 * to which key fills it.
	 */
	public String resultsTitle = "Results";
	public String polarityTitle = "Image polarity";
	public String normalImageLabel = "Normal image";
	public String invertedImageLabel = "Inverted image";
	public String aboutTitle = "About GelAnalyzer";
	public String fitZoomLabel = "Fit";
	public String deleteStandardLabel = "Delete";
	public String renameLabel = "Rename...";

	/**
	 * Returns 0 on success, 1 if the file is missing and 2 on a read error, as
	 * AppState.parseParamFile does. Keys the file does not name keep their built-in text.
	 */
	public int load(File file)
	{
		// Filled by parseParamFile with the file's pairs; the lookup below casts each value it
		// finds to String.
		HashMap parameters = new HashMap();
		// A nonzero code returns before any field is touched, so a missing file (1) or a read
		// error (2) leaves every default in place.
		int result = AppState.parseParamFile(file, "=", '#', parameters);
		if (result != 0)
			return result;
		// getFields gives the public fields, including inherited public ones, in no fixed order,
		// and each one is tried as a key.
		for (Field field : getClass().getFields())
		{
			// Only the lower-case form of the name is looked up, so a match needs the map key in
			// lower case: field okLabel is found under "oklabel", not under "okLabel".
			String value = (String)parameters.get(field.getName().toLowerCase());
			// A key the file does not hold gives null and the field keeps its text; a key in the
			// file that names no field is never read.
			if (value != null)
			{
				try
				{
					field.set(this, value);
				}
				catch (IllegalAccessException e)
				{
					// Returns the read-error code, but fields set earlier in the loop keep their
					// new texts, so the bundle can end up partly file text and partly default.
					return 2;
				}
			}
		}
		// Also returns 0 when the file named no known key and no field changed.
		return 0;
	}
}
