/*
 * Loads every toolbar and dialog image once, in the constructor, from absolute classpath resources
 * under /images, and exposes them as public fields that other classes read. GIF files become
 * ImageIcon objects, which load their image data up front, so creating an IconSet waits for all of
 * them. The application icon and the about picture are PNG files read with ImageIO into
 * BufferedImage fields.
 */
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class IconSet {

	// mode buttons
	public ImageIcon lanesModeIcon;
	public ImageIcon bandsModeIcon;
	public ImageIcon backgroundSubtractIcon;
	public ImageIcon rfModeIcon;
	public ImageIcon quantityModeIcon;
	public ImageIcon mwModeIcon;
	
	public ImageIcon deleteIcon;
	
	// mode buttons actions
	public ImageIcon deleteLaneIcon;
	public ImageIcon modifyLaneIcon;
	public ImageIcon addLaneIcon;
	public ImageIcon interestAreaIcon;
	public ImageIcon detectLanesIcon;
	
	public ImageIcon detectBandsSelectedLaneIcon;
	public ImageIcon detectBandsAllLanesIcon;
	public ImageIcon addBandIcon;
	public ImageIcon deleteBandsIcon;
	
	public ImageIcon rollingBallIcon;
	public ImageIcon valleyToValleyIcon;
	public ImageIcon baselineIcon;
	public ImageIcon deleteBackgroundSubtIcon;
	
	public ImageIcon addDefaultRfIcon;
	public ImageIcon addRfCurveIcon;
	public ImageIcon openStandardIcon;
	public ImageIcon saveStandardIcon;
	
	public ImageIcon newIcon;
	public ImageIcon openIcon;
	public ImageIcon saveIcon;
	
	public ImageIcon withoutBackgroundIcon;
	public ImageIcon addBpIcon;
	public ImageIcon deleteBpIcon;
	
	/**
	 * Unlike the icon fields, these two are filled only inside the try block at the end of the
	 * constructor, so they can be left null.
	 */
	public BufferedImage appIconImage;
	public BufferedImage aboutImage;
	
	// constructor
	public IconSet() {

		// set icons
		newIcon = new ImageIcon(getClass().getResource("/images/new.gif"));
		openIcon = new ImageIcon(getClass().getResource("/images/open.gif"));
		saveIcon = new ImageIcon(getClass().getResource("/images/save.gif"));
		lanesModeIcon = new ImageIcon(getClass().getResource("/images/lanes_mode.gif"));
		bandsModeIcon = new ImageIcon(getClass().getResource("/images/bands_mode.gif"));
		backgroundSubtractIcon = new ImageIcon(getClass().getResource("/images/background_subt.gif"));
		rfModeIcon = new ImageIcon(getClass().getResource("/images/rf_mode.gif"));
		quantityModeIcon = new ImageIcon(getClass().getResource("/images/quantity_mode.gif"));
		mwModeIcon = new ImageIcon(getClass().getResource("/images/mw_mode.gif"));
		
		deleteIcon = new ImageIcon(getClass().getResource("/images/delete.gif"));
		
		deleteLaneIcon = new ImageIcon(getClass().getResource("/images/delete_lane.gif"));
		modifyLaneIcon = new ImageIcon(getClass().getResource("/images/modify_lane.gif"));
		addLaneIcon = new ImageIcon(getClass().getResource("/images/add_lane.gif"));
		interestAreaIcon = new ImageIcon(getClass().getResource("/images/interest_area.gif"));
		detectLanesIcon = new ImageIcon(getClass().getResource("/images/detect_lanes.gif"));
		
		detectBandsSelectedLaneIcon = new ImageIcon(getClass().getResource("/images/detect_bands_selected_lane.gif"));
		detectBandsAllLanesIcon = new ImageIcon(getClass().getResource("/images/detect_bands_all_lane.gif"));
		addBandIcon = new ImageIcon(getClass().getResource("/images/add_band.gif"));
		deleteBandsIcon = new ImageIcon(getClass().getResource("/images/delete_bands.gif"));
		
		rollingBallIcon = new ImageIcon(getClass().getResource("/images/rolling_ball.gif"));
		valleyToValleyIcon = new ImageIcon(getClass().getResource("/images/valley_to_valley.gif"));
		baselineIcon = new ImageIcon(getClass().getResource("/images/baseline.gif"));
		deleteBackgroundSubtIcon = new ImageIcon(getClass().getResource("/images/delete_background_subt.gif"));
		
		addDefaultRfIcon = new ImageIcon(getClass().getResource("/images/add_default_rf.gif"));
		addRfCurveIcon = new ImageIcon(getClass().getResource("/images/add_rf_curve.gif"));
		saveStandardIcon = new ImageIcon(getClass().getResource("/images/save_standard.gif"));
		openStandardIcon = new ImageIcon(getClass().getResource("/images/open_standard.gif"));
		
		withoutBackgroundIcon = new ImageIcon(getClass().getResource("/images/without_background.gif"));
		addBpIcon = new ImageIcon(getClass().getResource("/images/add_bp.gif"));		
		deleteBpIcon = new ImageIcon(getClass().getResource("/images/del_bp.gif"));
		
		// Both reads share one try block, so an IOException from icon.png skips the about.png read
		// and leaves both fields null. The exception is dropped, so construction still completes.
		try {
			// ImageIO.read returns null instead of throwing when no installed reader recognizes
			// the data, so a field can also end up null without any exception.
			appIconImage = ImageIO.read(getClass().getResource("/images/icon.png"));
			aboutImage = ImageIO.read(getClass().getResource("/images/about.png"));
		} catch (IOException ex) { }
	}
}
