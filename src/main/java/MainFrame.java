/*
 * Builds the application's main window and routes its buttons and menu items to the shared
 * AppState. The top of the content pane is a toolbar of two stacked rows: the upper row holds
 * three document buttons and six mode toggles, and the lower row is a CardLayout panel with one
 * mode-specific toolbar per mode. A JDesktopPane fills the center. One actionPerformed handles
 * every button and menu item, calling app, app.fileActions, app.window or app.standardsManager.
 * Closing the window runs app.exit(). enableControls and disableControls switch the save button,
 * the mode toggles and the lanes toolbar together.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * The frame registers itself as the listener for all its own buttons and menu items and for its
 * own window events, so every user action passes through this one object.
 */
public class MainFrame extends JFrame implements ActionListener, WindowListener {

	/**
	 * Shared application object that supplies icons, language strings and the action handlers. The
	 * constructor reads it at once, so it must be fully set up before the frame is built.
	 */
	AppState app;
	/**
	 * Public, so code outside this class can reach the center area directly.
	 */
	public JDesktopPane desktopPane;
	/**
	 * Each of these six toolbars is placed as one card in cardPanel; the field names do not all
	 * match the class names, so go by the card each is added under.
	 */
	LanesToolBar lanesToolBar;
	NavigationToolBar bandsToolBar;
	MainToolBar subtractToolBar;
	RfToolBar rfToolBar;
	QuantityToolBar quantityToolBar;
	MwToolBar mwToolBar;
	JToolBar toolBar;
	/**
	 * The three document buttons are plain buttons and are not part of any group.
	 */
	JButton newButton, openButton, saveButton;
	/**
	 * All six toggles share one ButtonGroup, so at most one mode toggle is selected at a time.
	 */
	JToggleButton lanesButton, bandsButton, subtractButton, rfButton, quantityButton, mwButton;
	/**
	 * These menus and items are created in createMenus; their field names do not always match the
	 * language labels they show.
	 */
	JMenu fileMenu, toolsMenu, windowMenu, viewMenu, polarityMenu, saveImageMenu, copyMenu;
	JMenuItem newItem, openItem, saveItem, saveAsItem, exitItem, aboutItem, arrangeItem, saveImageItem, saveProfileItem, saveMwItem,
			saveQuantityItem, calibrationWindowItem, copyImageItem, copyProfileItem, copyMwItem, copyQuantityItem, copyResultsItem,
			standardsItem, imageWindowItem, profileWindowItem, modelsItem, resultsWindowItem;
	/**
	 * Holds the two display-option radio items so that selecting one deselects the other.
	 */
	ButtonGroup polarityGroup;
	public JRadioButtonMenuItem normalItem, invertedItem;
	/**
	 * Only the two display-option radio items read this flag. While it is false, selecting them
	 * changes the radio state without calling fileActions.
	 */
	public boolean actionsEnabled;
	
	/**
	 * Card keys used both when adding toolbars to cardPanel and when showing them; a key passed to
	 * show must exactly match the one used in add, or CardLayout leaves the current card in place.
	 */
	static final String LANES_CARD = "lanes";
	static final String BANDS_CARD = "bands";
	static final String SUBTRACT_CARD = "subtract";
	static final String RF_CARD = "rf";
	static final String QUANTITY_CARD = "quantity";
	static final String MW_CARD = "mw";
	/**
	 * Uses CardLayout, so only one mode toolbar is visible at a time.
	 */
	JPanel cardPanel;
	
	/**
	 * createToolBars adds the buttons made by createButtons to its button bar, so createButtons
	 * must run first; createMenus can run in either position.
	 */
	public MainFrame(AppState app) {
		this.app = app;
		addWindowListener(this);
		
		desktopPane = new JDesktopPane();
		// Starts true, so the display-option radio items act on fileActions until other code
		// clears this flag.
		actionsEnabled = true;
		
		// Create buttons and toolbars
		createButtons();
		createToolBars();
		
		// Create menu bar
		createMenus();
		
		// BorderLayout puts the stacked toolbar at the top and lets the desktop pane take all
		// remaining space.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(desktopPane, BorderLayout.CENTER);
		
		setTitle(app.language.title);
		setIconImage(app.icons.appIconImage);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Sets the normal-state size to the full screen width and 90% of the screen height; for
		// example a 1920 by 1080 screen gives 1920 by 972. This size stays in force if maximizing
		// is not supported.
		setSize(toolkit.getScreenSize().width, Math.round(toolkit.getScreenSize().height * 0.9f));
		// Maximizes only where the platform reports support for the both-directions maximized
		// state.
		if (toolkit.isFrameStateSupported(JFrame.MAXIMIZED_BOTH))
			setExtendedState(JFrame.MAXIMIZED_BOTH);
		// Swing neither hides nor disposes the frame on close; the only close behavior is the
		// windowClosing handler calling app.exit().
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
	
	private void createButtons() {
		// Using the same value for preferred and maximum size keeps BoxLayout from stretching the
		// buttons past 29 by 29 pixels.
		Dimension barBounds = new Dimension(29, 29);
		
		newButton = new JButton(app.icons.newIcon);
		newButton.setToolTipText(app.language.newLabel);
		newButton.setPreferredSize(barBounds);
		newButton.setMaximumSize(barBounds);
		newButton.addActionListener(this);
		
		openButton = new JButton(app.icons.openIcon);
		openButton.setToolTipText(app.language.openLabel);
		openButton.setPreferredSize(barBounds);
		openButton.setMaximumSize(barBounds);
		openButton.addActionListener(this);
		
		saveButton = new JButton(app.icons.saveIcon);
		saveButton.setToolTipText(app.language.saveLabel);
		saveButton.setPreferredSize(barBounds);
		saveButton.setMaximumSize(barBounds);
		saveButton.addActionListener(this);
		
		lanesButton = new JToggleButton(app.icons.lanesModeIcon);
		lanesButton.setToolTipText(app.language.lanesTooltip);
		lanesButton.setPreferredSize(barBounds);
		lanesButton.setMaximumSize(barBounds);
		lanesButton.addActionListener(this);
		// Lanes is the starting mode, matching the lanes card, which is the first card added and
		// so the one CardLayout shows first.
		lanesButton.setSelected(true);
		
		bandsButton = new JToggleButton(app.icons.bandsModeIcon);
		bandsButton.setToolTipText(app.language.bandsTooltip);
		bandsButton.setPreferredSize(barBounds);
		bandsButton.setMaximumSize(barBounds);
		bandsButton.addActionListener(this);
		bandsButton.setSelected(false);
		
		subtractButton = new JToggleButton(app.icons.backgroundSubtractIcon);
		subtractButton.setToolTipText(app.language.subtractTooltip);
		subtractButton.setPreferredSize(barBounds);
		subtractButton.setMaximumSize(barBounds);
		subtractButton.addActionListener(this);
		subtractButton.setSelected(false);
		
		rfButton = new JToggleButton(app.icons.rfModeIcon);
		rfButton.setToolTipText(app.language.rfTooltip);
		rfButton.setPreferredSize(barBounds);
		rfButton.setMaximumSize(barBounds);
		rfButton.addActionListener(this);
		rfButton.setSelected(false);
		
		quantityButton = new JToggleButton(app.icons.quantityModeIcon);
		quantityButton.setToolTipText(app.language.quantityTooltip);
		quantityButton.setPreferredSize(barBounds);
		quantityButton.setMaximumSize(barBounds);
		quantityButton.addActionListener(this);
		quantityButton.setSelected(false);
		
		mwButton = new JToggleButton(app.icons.mwModeIcon);
		mwButton.setToolTipText(app.language.mwTooltip);
		mwButton.setPreferredSize(barBounds);
		mwButton.setMaximumSize(barBounds);
		mwButton.addActionListener(this);
		mwButton.setSelected(false);
		
		// The group is local because the toggles themselves keep a reference to it; no other
		// method needs it.
		ButtonGroup group = new ButtonGroup();
		group.add(lanesButton);
		group.add(bandsButton);
		group.add(subtractButton);
		group.add(rfButton);
		group.add(quantityButton);
		group.add(mwButton);
	}
	
	private void createToolBars() {
		// Outer toolbar that stacks the button bar above the card panel.
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		
		// Inner bar laid out left to right with fixed 3-pixel rigid gaps between buttons.
		JToolBar buttonBar = new JToolBar();
		buttonBar.setOpaque(false);
		buttonBar.setFloatable(false);
		buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.LINE_AXIS));
		buttonBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		
		buttonBar.add(newButton);
		buttonBar.add(Box.createRigidArea(new Dimension(3, 0)));
		buttonBar.add(openButton);
		buttonBar.add(Box.createRigidArea(new Dimension(3, 0)));
		buttonBar.add(saveButton);
		// Separates the three document buttons from the six mode toggles.
		buttonBar.addSeparator();
		buttonBar.add(lanesButton);
		buttonBar.add(Box.createRigidArea(new Dimension(3, 0)));
		buttonBar.add(bandsButton);
		buttonBar.add(Box.createRigidArea(new Dimension(3, 0)));
		buttonBar.add(subtractButton);
		buttonBar.add(Box.createRigidArea(new Dimension(3, 0)));
		buttonBar.add(rfButton);
		buttonBar.add(Box.createRigidArea(new Dimension(3, 0)));
		buttonBar.add(quantityButton);
		buttonBar.add(Box.createRigidArea(new Dimension(3, 0)));
		buttonBar.add(mwButton);
		// The trailing glue takes the spare width so the buttons stay packed at the left edge.
		buttonBar.add(Box.createHorizontalGlue());
		
		// Each mode toolbar receives the same app object and dispatches its own clicks, so this
		// frame never sees those events.
		lanesToolBar = new LanesToolBar(app);
		bandsToolBar = new NavigationToolBar(app);
		subtractToolBar = new MainToolBar(app);
		rfToolBar = new RfToolBar(app);
		quantityToolBar = new QuantityToolBar(app);
		mwToolBar = new MwToolBar(app);
		
		// The card keys passed here are the constants that actionPerformed and selectLanesMode
		// later pass to show.
		cardPanel = new JPanel(new CardLayout());
		cardPanel.setOpaque(false);
		cardPanel.setBorder(BorderFactory.createEmptyBorder());
		cardPanel.add(lanesToolBar, LANES_CARD);
		cardPanel.add(bandsToolBar, BANDS_CARD);
		cardPanel.add(subtractToolBar, SUBTRACT_CARD);
		cardPanel.add(rfToolBar, RF_CARD);
		cardPanel.add(quantityToolBar, QUANTITY_CARD);
		cardPanel.add(mwToolBar, MW_CARD);
		
		// PAGE_AXIS stacks the two rows vertically, button bar on top.
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.PAGE_AXIS));
		toolBar.add(buttonBar);
		toolBar.add(cardPanel);
	}
	
	private void createMenus() {
		JMenuBar menuBar = new JMenuBar();

		// Create top-level menus
		fileMenu = new JMenu(app.language.fileMenuLabel);
		
		toolsMenu = new JMenu(app.language.toolsMenuLabel);
		
		viewMenu = new JMenu(app.language.viewMenuLabel);
		
		// This menu holds only arrangeItem and is added last to the menu bar.
		windowMenu = new JMenu(app.language.helpMenuLabel);

		// Create file menu
		newItem = new JMenuItem(app.language.newLabel);
		newItem.addActionListener(this);
		// The accelerators use the Control modifier, so Ctrl+N, Ctrl+O and Ctrl+S trigger the same
		// actionPerformed branches as clicking these items.
		newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

		openItem = new JMenuItem(app.language.openLabel);
		openItem.addActionListener(this);
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));

		saveItem = new JMenuItem(app.language.saveLabel);
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		saveItem.addActionListener(this);
		
		saveAsItem = new JMenuItem(app.language.saveAsLabel);
		saveAsItem.addActionListener(this);
		
		exitItem = new JMenuItem(app.language.closeLabel);
		exitItem.addActionListener(this);
		
		// A submenu nested inside the File menu; its four items call the app's save methods.
		saveImageMenu = new JMenu(app.language.editMenuLabel);
		saveImageItem = new JMenuItem(app.language.copyLabel);
		saveImageItem.addActionListener(this);
		saveProfileItem = new JMenuItem(app.language.pasteLabel);
		saveProfileItem.addActionListener(this);
		saveMwItem = new JMenuItem(app.language.cutLabel);
		saveMwItem.addActionListener(this);
		saveQuantityItem = new JMenuItem(app.language.deleteLabel);
		saveQuantityItem.addActionListener(this);
		// Menu order is image, profile, quantity, Mw, which differs from the order the items are
		// created.
		saveImageMenu.add(saveImageItem);
		saveImageMenu.add(saveProfileItem);
		saveImageMenu.add(saveQuantityItem);
		saveImageMenu.add(saveMwItem);
		
		// Also nested in the File menu; the menu order is image, profile, quantity, results, Mw,
		// which differs from the order the items are created.
		copyMenu = new JMenu(app.language.exportMenuLabel);
		copyImageItem = new JMenuItem(app.language.exportLabel);
		copyImageItem.addActionListener(this);
		copyProfileItem = new JMenuItem(app.language.exportCsvLabel);
		copyProfileItem.addActionListener(this);
		copyMwItem = new JMenuItem(app.language.exportPdfLabel);
		copyMwItem.addActionListener(this);
		copyResultsItem = new JMenuItem(app.language.exportTextLabel);
		copyResultsItem.addActionListener(this);
		copyQuantityItem = new JMenuItem(app.language.exportImageLabel);
		copyQuantityItem.addActionListener(this);
		copyMenu.add(copyImageItem);
		copyMenu.add(copyProfileItem);
		copyMenu.add(copyQuantityItem);
		copyMenu.add(copyResultsItem);
		copyMenu.add(copyMwItem);
		
		fileMenu.add(newItem);
		fileMenu.add(openItem);
		fileMenu.add(saveItem);
		fileMenu.add(saveAsItem);
		fileMenu.add(saveImageMenu);
		fileMenu.add(copyMenu);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);
		
		// Create view menu
		standardsItem = new JMenuItem(app.language.resetLabel);
		standardsItem.addActionListener(this);
		modelsItem = new JMenuItem(app.language.fitLabel);
		modelsItem.addActionListener(this);
		
		// Neither radio item is selected here, so the group starts with no selection until other
		// code selects one.
		polarityGroup = new ButtonGroup();
		invertedItem = new JRadioButtonMenuItem(app.language.optionOnLabel);
		invertedItem.addActionListener(this);
		normalItem = new JRadioButtonMenuItem(app.language.optionOffLabel);
		normalItem.addActionListener(this);
		polarityGroup.add(invertedItem);
		polarityGroup.add(normalItem);
		
		polarityMenu = new JMenu(app.language.displayMenuLabel);
		// Listed with normalItem above invertedItem, the reverse of their creation order.
		polarityMenu.add(normalItem);
		polarityMenu.add(invertedItem);
		
		// The polarity submenu sits between the two plain View items.
		viewMenu.add(standardsItem);
		viewMenu.add(polarityMenu);
		viewMenu.add(modelsItem);
		
		// Create tools menu
		aboutItem = new JMenuItem(app.language.aboutLabel);
		aboutItem.addActionListener(this);
		imageWindowItem =new JMenuItem(app.language.zoomInLabel);
		imageWindowItem.addActionListener(this);
		profileWindowItem = new JMenuItem(app.language.zoomOutLabel);
		profileWindowItem.addActionListener(this);
		resultsWindowItem = new JMenuItem(app.language.actualSizeLabel);
		resultsWindowItem.addActionListener(this);
		calibrationWindowItem = new JMenuItem(app.language.preferencesLabel);
		calibrationWindowItem.addActionListener(this);
		
		// The separator keeps aboutItem apart from the four window-activation items below it.
		toolsMenu.add(aboutItem);
		toolsMenu.addSeparator();
		toolsMenu.add(imageWindowItem);
		toolsMenu.add(profileWindowItem);
		toolsMenu.add(resultsWindowItem);
		toolsMenu.add(calibrationWindowItem);
		
		// Create help menu
		arrangeItem = new JMenuItem(app.language.helpLabel);
		arrangeItem.addActionListener(this);

		windowMenu.add(arrangeItem);
		
		// Menus appear on the bar in the order File, View, Tools, then the menu holding
		// arrangeItem.
		menuBar.add(fileMenu);
		menuBar.add(viewMenu);
		menuBar.add(toolsMenu);
		menuBar.add(windowMenu);
		
		setJMenuBar(menuBar);
	}
	
	public void actionPerformed(ActionEvent e) {
		// Every branch compares the event source by identity. Each mode toggle first shows its
		// card, then calls the matching app method. The document toolbar buttons and the File menu
		// items share the same fileActions calls.
		CardLayout cl = (CardLayout) cardPanel.getLayout();
		// Note the toolbar new button and newItem call openImage, not a method that clears the
		// document.
		if (e.getSource() == newButton) {
			app.fileActions.openImage();
		} else if (e.getSource() == saveButton) {
			app.fileActions.saveDocument();
		} else if (e.getSource() == openButton) {
			app.fileActions.openDocument();
		} else if (e.getSource() == lanesButton) {
			cl.show(cardPanel, LANES_CARD);
			app.enterLanesMode();
		} else if (e.getSource() == bandsButton) {
			cl.show(cardPanel, BANDS_CARD);
			app.enterBandsMode();
		} else if (e.getSource() == subtractButton) {
			cl.show(cardPanel, SUBTRACT_CARD);
			app.enterBackgroundMode();
		} else if (e.getSource() == rfButton) {
			cl.show(cardPanel, RF_CARD);
			app.enterRfMode();
		} else if (e.getSource() == quantityButton) {
			cl.show(cardPanel, QUANTITY_CARD);
			app.enterQuantityMode();
		} else if (e.getSource() == mwButton) {
			cl.show(cardPanel, MW_CARD);
			app.enterMwMode();
		} else if (e.getSource() == imageWindowItem) {
			app.window.activateImageWindow();
		} else if (e.getSource() == profileWindowItem) {
			app.window.activateProfileWindow();
		} else if (e.getSource() == resultsWindowItem) {
			app.window.activateResultsWindow();
		} else if (e.getSource() == calibrationWindowItem) {
			app.window.activateCalibrationWindow();
		} else if (e.getSource() == newItem) {
			app.fileActions.openImage();
		} else if (e.getSource() == openItem) {
			app.fileActions.openDocument();
		} else if (e.getSource() == saveItem) {
			app.fileActions.saveDocument();
		} else if (e.getSource() == saveAsItem) {
			app.fileActions.saveDocumentAs();
		} else if (e.getSource() == exitItem) {
			// Same call as windowClosing, so choosing this item and closing the window behave
			// alike.
			app.exit();
		} else if (e.getSource() == aboutItem) {
			app.window.showAboutDialog();
		} else if (e.getSource() == arrangeItem) {
			app.window.layoutWindows();
		} else if (e.getSource() == saveImageItem) {
			// The save and copy items pass straight to app methods with no checks here.
			app.saveImageWindow();
		} else if (e.getSource() == saveProfileItem) {
			app.saveProfileGraph();
		} else if (e.getSource() == saveMwItem) {
			app.saveMwCurve();
		} else if (e.getSource() == saveQuantityItem) {
			app.saveQuantityCurve();
		} else if (e.getSource() == copyImageItem) {
			app.copyImageWindow();
		} else if (e.getSource() == copyProfileItem) {
			app.copyProfileGraph();
		} else if (e.getSource() == copyMwItem) {
			app.copyMwCurve();
		} else if (e.getSource() == copyQuantityItem) {
			app.copyQuantityCurve();
		} else if (e.getSource() == copyResultsItem) {
			app.copyResults();
		} else if (e.getSource() == standardsItem) {
			app.standardsManager.editStandards();
		} else if (e.getSource() == modelsItem) {
			app.showModelsDialog();
		} else if (e.getSource() == invertedItem) {
			if (actionsEnabled) {
				app.fileActions.setInverted(true);
			}
		} else if (e.getSource() == normalItem) {
			if (actionsEnabled) {
				app.fileActions.setInverted(false);
			}
		}
	}
	
	public void windowActivated(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	/**
	 * The only window event this frame reacts to; since the default close does nothing, the frame
	 * stays open unless app.exit() ends the program.
	 */
	public void windowClosing(WindowEvent e) {
		app.exit();
	}
	public void windowDeactivated(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowOpened(WindowEvent e) { }
	
	/**
	 * The listener is detached while the toggle is set, so this change cannot run actionPerformed
	 * and call app.enterLanesMode() again. Only the toggle and the visible card are updated.
	 */
	public void selectLanesMode() {
		lanesButton.removeActionListener(this);
		lanesButton.setSelected(true);
		lanesButton.addActionListener(this);
		CardLayout cl = (CardLayout) cardPanel.getLayout();
		cl.show(cardPanel, LANES_CARD);
	}
	
	/**
	 * Leaves the new and open buttons, all menu items and the other five mode toolbars enabled, so
	 * a document can still be opened while these controls are off.
	 */
	public void disableControls() {
		saveButton.setEnabled(false);
		lanesButton.setEnabled(false);
		bandsButton.setEnabled(false);
		subtractButton.setEnabled(false);
		rfButton.setEnabled(false);
		quantityButton.setEnabled(false);
		mwButton.setEnabled(false);
		lanesToolBar.disableButtons();
	}
	
	/**
	 * Re-enables exactly the controls that disableControls turns off, and no others.
	 */
	public void enableControls() {
		saveButton.setEnabled(true);
		lanesButton.setEnabled(true);
		bandsButton.setEnabled(true);
		subtractButton.setEnabled(true);
		rfButton.setEnabled(true);
		quantityButton.setEnabled(true);
		mwButton.setEnabled(true);
		lanesToolBar.enableButtons();
	}
}
