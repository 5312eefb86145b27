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
 * Main window. A top toolbar holds the document buttons and one toggle per mode, and below it a
 * card panel shows that mode's toolbar. The desktop pane fills the centre. The frame also handles
 * its own window events.
 */
public class MainFrame extends JFrame implements ActionListener, WindowListener {

	AppState app;
	public JDesktopPane desktopPane;
	LanesToolBar lanesToolBar;
	NavigationToolBar bandsToolBar;
	MainToolBar subtractToolBar;
	RfToolBar rfToolBar;
	QuantityToolBar quantityToolBar;
	MwToolBar mwToolBar;
	JToolBar toolBar;
	JButton newButton, openButton, saveButton;
	JToggleButton lanesButton, bandsButton, subtractButton, rfButton, quantityButton, mwButton;
	JMenu fileMenu, toolsMenu, helpMenu, viewMenu, displayMenu, editMenu, exportMenu;
	JMenuItem newItem, openItem, saveItem, saveAsItem, closeItem, aboutItem, helpItem, copyItem, pasteItem, cutItem,
			deleteItem, preferencesItem, exportItem, exportCsvItem, exportPdfItem, exportImageItem, exportTextItem,
			resetItem, zoomInItem, zoomOutItem, fitItem, actualSizeItem;
	ButtonGroup viewGroup;
	public JRadioButtonMenuItem optionOffItem, optionOnItem;
	/**
	 * Only the two display-option radio items read this flag. While it is false, selecting them
	 * changes the radio state without calling fileActions.
	 */
	public boolean actionsEnabled;
	
	static final String LANES_CARD = "lanes";
	static final String BANDS_CARD = "bands";
	static final String SUBTRACT_CARD = "subtract";
	static final String RF_CARD = "rf";
	static final String QUANTITY_CARD = "quantity";
	static final String MW_CARD = "mw";
	JPanel cardPanel;
	
	public MainFrame(AppState app) {
		this.app = app;
		addWindowListener(this);
		
		desktopPane = new JDesktopPane();
		actionsEnabled = true;
		
		// Create buttons and toolbars
		createButtons();
		// createToolBars places the buttons built by createButtons, so it must run after it. Both
		// must finish before toolBar is added to the content pane.
		createToolBars();
		
		// Create menu bar
		createMenus();
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(desktopPane, BorderLayout.CENTER);
		
		setTitle(app.language.title);
		setIconImage(app.icons.appIconImage);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Fallback size of full screen width and 90% of screen height, e.g. a 1920x1080 screen
		// gives 1920x972. The frame is then maximized where the toolkit supports it.
		setSize(toolkit.getScreenSize().width, Math.round(toolkit.getScreenSize().height * 0.9f));
		if (toolkit.isFrameStateSupported(JFrame.MAXIMIZED_BOTH))
			setExtendedState(JFrame.MAXIMIZED_BOTH);
		// Swing neither hides nor disposes the frame on close. The close box only reaches
		// windowClosing, which hands shutdown to app.exit().
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
	
	private void createButtons() {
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
		// Lanes starts selected to match the lanes card, which CardLayout shows first because it
		// is added first.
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
		
		// The group allows only one mode toggle to be selected at a time. It is not kept in a
		// field, and the buttons hold the only references to it.
		ButtonGroup group = new ButtonGroup();
		group.add(lanesButton);
		group.add(bandsButton);
		group.add(subtractButton);
		group.add(rfButton);
		group.add(quantityButton);
		group.add(mwButton);
	}
	
	private void createToolBars() {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		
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
		// The separator divides the document buttons from the mode toggles.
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
		buttonBar.add(Box.createHorizontalGlue());
		
		lanesToolBar = new LanesToolBar(app);
		bandsToolBar = new NavigationToolBar(app);
		subtractToolBar = new MainToolBar(app);
		rfToolBar = new RfToolBar(app);
		quantityToolBar = new QuantityToolBar(app);
		mwToolBar = new MwToolBar(app);
		
		// Cards are keyed by the *_CARD constants, and actionPerformed and selectLanesMode show
		// them by those same names.
		cardPanel = new JPanel(new CardLayout());
		cardPanel.setOpaque(false);
		cardPanel.setBorder(BorderFactory.createEmptyBorder());
		cardPanel.add(lanesToolBar, LANES_CARD);
		cardPanel.add(bandsToolBar, BANDS_CARD);
		cardPanel.add(subtractToolBar, SUBTRACT_CARD);
		cardPanel.add(rfToolBar, RF_CARD);
		cardPanel.add(quantityToolBar, QUANTITY_CARD);
		cardPanel.add(mwToolBar, MW_CARD);
		
		// PAGE_AXIS stacks the button row above the card panel.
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
		
		helpMenu = new JMenu(app.language.helpMenuLabel);

		// Create file menu
		newItem = new JMenuItem(app.language.newLabel);
		newItem.addActionListener(this);
		// Ctrl+N, Ctrl+O and Ctrl+S trigger the items directly. Save As and Close have no
		// accelerator.
		newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

		openItem = new JMenuItem(app.language.openLabel);
		openItem.addActionListener(this);
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));

		saveItem = new JMenuItem(app.language.saveLabel);
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		saveItem.addActionListener(this);
		
		saveAsItem = new JMenuItem(app.language.saveAsLabel);
		saveAsItem.addActionListener(this);
		
		closeItem = new JMenuItem(app.language.closeLabel);
		closeItem.addActionListener(this);
		
		editMenu = new JMenu(app.language.editMenuLabel);
		copyItem = new JMenuItem(app.language.copyLabel);
		copyItem.addActionListener(this);
		pasteItem = new JMenuItem(app.language.pasteLabel);
		pasteItem.addActionListener(this);
		cutItem = new JMenuItem(app.language.cutLabel);
		cutItem.addActionListener(this);
		deleteItem = new JMenuItem(app.language.deleteLabel);
		deleteItem.addActionListener(this);
		// Menu order is copy, paste, delete, cut, which differs from the order the items are
		// created.
		editMenu.add(copyItem);
		editMenu.add(pasteItem);
		editMenu.add(deleteItem);
		editMenu.add(cutItem);
		
		exportMenu = new JMenu(app.language.exportMenuLabel);
		exportItem = new JMenuItem(app.language.exportLabel);
		exportItem.addActionListener(this);
		exportCsvItem = new JMenuItem(app.language.exportCsvLabel);
		exportCsvItem.addActionListener(this);
		exportPdfItem = new JMenuItem(app.language.exportPdfLabel);
		exportPdfItem.addActionListener(this);
		exportTextItem = new JMenuItem(app.language.exportTextLabel);
		exportTextItem.addActionListener(this);
		exportImageItem = new JMenuItem(app.language.exportImageLabel);
		exportImageItem.addActionListener(this);
		exportMenu.add(exportItem);
		exportMenu.add(exportCsvItem);
		exportMenu.add(exportImageItem);
		exportMenu.add(exportTextItem);
		exportMenu.add(exportPdfItem);
		
		fileMenu.add(newItem);
		fileMenu.add(openItem);
		fileMenu.add(saveItem);
		fileMenu.add(saveAsItem);
		fileMenu.add(editMenu);
		fileMenu.add(exportMenu);
		fileMenu.addSeparator();
		fileMenu.add(closeItem);
		
		// Create view menu
		resetItem = new JMenuItem(app.language.resetLabel);
		resetItem.addActionListener(this);
		fitItem = new JMenuItem(app.language.fitLabel);
		fitItem.addActionListener(this);
		
		// The group makes on and off mutually exclusive. Neither item is selected here, so both
		// start unselected until something else selects one.
		viewGroup = new ButtonGroup();
		optionOnItem = new JRadioButtonMenuItem(app.language.optionOnLabel);
		optionOnItem.addActionListener(this);
		optionOffItem = new JRadioButtonMenuItem(app.language.optionOffLabel);
		optionOffItem.addActionListener(this);
		viewGroup.add(optionOnItem);
		viewGroup.add(optionOffItem);
		
		displayMenu = new JMenu(app.language.displayMenuLabel);
		displayMenu.add(optionOffItem);
		displayMenu.add(optionOnItem);
		
		viewMenu.add(resetItem);
		viewMenu.add(displayMenu);
		viewMenu.add(fitItem);
		
		// Create tools menu
		aboutItem = new JMenuItem(app.language.aboutLabel);
		aboutItem.addActionListener(this);
		zoomInItem =new JMenuItem(app.language.zoomInLabel);
		zoomInItem.addActionListener(this);
		zoomOutItem = new JMenuItem(app.language.zoomOutLabel);
		zoomOutItem.addActionListener(this);
		actualSizeItem = new JMenuItem(app.language.actualSizeLabel);
		actualSizeItem.addActionListener(this);
		preferencesItem = new JMenuItem(app.language.preferencesLabel);
		preferencesItem.addActionListener(this);
		
		toolsMenu.add(aboutItem);
		toolsMenu.addSeparator();
		toolsMenu.add(zoomInItem);
		toolsMenu.add(zoomOutItem);
		toolsMenu.add(actualSizeItem);
		toolsMenu.add(preferencesItem);
		
		// Create help menu
		helpItem = new JMenuItem(app.language.helpLabel);
		helpItem.addActionListener(this);

		helpMenu.add(helpItem);
		
		menuBar.add(fileMenu);
		menuBar.add(viewMenu);
		menuBar.add(toolsMenu);
		menuBar.add(helpMenu);
		
		setJMenuBar(menuBar);
	}
	
	public void actionPerformed(ActionEvent e) {
		// Every branch compares the event source by identity. Each mode toggle first shows its
		// card, then calls the matching app method. The document toolbar buttons and the File menu
		// items share the same fileActions calls.
		CardLayout cl = (CardLayout) cardPanel.getLayout();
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
		} else if (e.getSource() == zoomInItem) {
			app.window.activateImageWindow();
		} else if (e.getSource() == zoomOutItem) {
			app.window.activateProfileWindow();
		} else if (e.getSource() == actualSizeItem) {
			app.window.activateResultsWindow();
		} else if (e.getSource() == preferencesItem) {
			app.window.activateCalibrationWindow();
		} else if (e.getSource() == newItem) {
			app.fileActions.openImage();
		} else if (e.getSource() == openItem) {
			app.fileActions.openDocument();
		} else if (e.getSource() == saveItem) {
			app.fileActions.saveDocument();
		} else if (e.getSource() == saveAsItem) {
			app.fileActions.saveDocumentAs();
		} else if (e.getSource() == closeItem) {
			app.exit();
		} else if (e.getSource() == aboutItem) {
			app.window.showAboutDialog();
		} else if (e.getSource() == helpItem) {
			app.window.layoutWindows();
		} else if (e.getSource() == copyItem) {
			app.saveImageWindow();
		} else if (e.getSource() == pasteItem) {
			app.saveProfileGraph();
		} else if (e.getSource() == cutItem) {
			app.saveMwCurve();
		} else if (e.getSource() == deleteItem) {
			app.saveQuantityCurve();
		} else if (e.getSource() == exportItem) {
			app.copyImageWindow();
		} else if (e.getSource() == exportCsvItem) {
			app.copyProfileGraph();
		} else if (e.getSource() == exportPdfItem) {
			app.copyMwCurve();
		} else if (e.getSource() == exportImageItem) {
			app.copyQuantityCurve();
		} else if (e.getSource() == exportTextItem) {
			app.copyResults();
		} else if (e.getSource() == resetItem) {
			app.standardsManager.editStandards();
		} else if (e.getSource() == fitItem) {
			app.showModelsDialog();
		} else if (e.getSource() == optionOnItem) {
			// Both display branches act only when actionsEnabled is true.
			if (actionsEnabled) {
				app.fileActions.setInverted(true);
			}
		} else if (e.getSource() == optionOffItem) {
			if (actionsEnabled) {
				app.fileActions.setInverted(false);
			}
		}
	}
	
	public void windowActivated(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	/**
	 * This is the only path from the window close box, because the default close operation does
	 * nothing.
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
	 * Disables save, every mode toggle and the lane toolbar buttons. New, open, the menus and the
	 * other mode toolbars stay enabled.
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
