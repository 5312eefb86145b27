/*
 * Wraps a GraphCanvas in an internal frame with a toolbar (zoom combo box and without-background
 * toggle) and a horizontal scrollbar, and routes their events to the canvas. Scrollbar moves
 * refresh the canvas view; combo choices set a 1x to 3x scale, fit the plot to the window or start
 * a range selection; the toggle switches the canvas between the raw profile and the profile minus
 * the fitted profile. The controls start disabled: showSeries enables them and hands a profile to
 * the canvas, and clearPlot disables them again.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Holds the GraphCanvas with its toolbar and scrollbar
 */
public class PlotFrame extends JInternalFrame implements ActionListener, AdjustmentListener {
	AppState app;
	GraphCanvas plot;
	JScrollBar scrollBar;
	JToggleButton withoutBackgroundToggle;
	JComboBox zoomBox;
	/**
	 * Stays false while showSeries sets the combo index, so that programmatic change is ignored by
	 * actionPerformed and does not run a zoom command.
	 */
	boolean comboReady;
	/**
	 * Scrollbar changes refresh the view only while this is true.
	 */
	boolean scrollActive;
	/**
	 * Last zoom choice in the range 0 to 3; choosing the selection entry (4) leaves it unchanged.
	 */
	int zoomIndex;

	public PlotFrame(AppState app) {
		this.app = app;

		plot = new GraphCanvas(app, this);

		// The value, extent, minimum and maximum all start at zero.
		scrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, 0);
		scrollBar.setMinimum(0);
		scrollBar.addAdjustmentListener(this);
		scrollActive = true;

		// The entry order fixes the indices actionPerformed relies on: 0 to 2 are zoom factors, 3
		// fits to the window, 4 starts a selection.
		String[] factors = { "100%", "200%", "300%", app.language.fitZoomLabel,
				app.language.selectLabel };
		zoomBox = new JComboBox(factors);
		zoomBox.setMaximumSize(zoomBox.getPreferredSize());
		comboReady = false;
		zoomBox.addActionListener(this);
		zoomBox.setEnabled(false);

		Dimension defaultSize = new Dimension(29, 29);
		withoutBackgroundToggle = new JToggleButton(app.icons.withoutBackgroundIcon);
		withoutBackgroundToggle.setMaximumSize(defaultSize);
		withoutBackgroundToggle.setPreferredSize(defaultSize);
		withoutBackgroundToggle.setToolTipText(app.language.overlayTooltip);
		withoutBackgroundToggle.setSelected(false);
		withoutBackgroundToggle.addActionListener(this);
		withoutBackgroundToggle.setEnabled(false);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new JLabel(app.language.zoomLabel + ": "));
		toolBar.add(zoomBox);
		toolBar.addSeparator();
		toolBar.add(withoutBackgroundToggle);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(plot, BorderLayout.CENTER);
		getContentPane().add(scrollBar, BorderLayout.SOUTH);
		setTitle(app.language.titleText);
		setMaximizable(true);
		setIconifiable(true);
		setClosable(false);
		setResizable(true);
	}

	/**
	 * Inherits from AdjustmentListener, calls if the <code>scrollBar</code>
	 * changes its value.
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (e.getSource() == scrollBar && scrollActive) {
			plot.refreshView();
		}
	}

	public void showSeriesAt(int k) {
		RidgeProfile data = app.document.curves[k];
		showSeries(data);
	}

	public void showSeries(RidgeProfile data) {
		comboReady = false;
		// select the fit-to-window entry
		zoomBox.setSelectedIndex(3);
		zoomIndex = 3;
		comboReady = true;
		zoomBox.setEnabled(true);
		withoutBackgroundToggle.setEnabled(true);
		// In background mode the baseline view follows the shown lane, as on entering the mode.
		if (app.mode == AppState.BACKGROUND_MODE)
			app.backgroundView = data.keepSegments ? AppState.BACKGROUND_MANUAL : AppState.BACKGROUND_AUTO;

		plot.setData(data);
	}

	public void clearPlot() {
		plot.ready = false;
		scrollBar.setEnabled(false);
		zoomBox.setEnabled(false);
		withoutBackgroundToggle.setEnabled(false);
		plot.repaint();
	}

	/**
	 * Inherits from ActionListener, calls if the combo box selects another
	 * value or the toggle button is pressed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == zoomBox && comboReady) {
			int k = zoomBox.getSelectedIndex();
			if (k < 3) {
				zoomIndex = k;
				// Index k gives factor k + 1, so index 1 becomes a scale of 2.0 (200%).
				plot.setScale(k + 1.0f, 0);
			} else if (k == 3) {
				zoomIndex = k;
				plot.fitToWindow();
			} else if (k == 4) {
				plot.startSelection();
			}
		} else if (e.getSource() == withoutBackgroundToggle) {
			// Without background the plot shows the profile minus the fitted profile and hides the
			// boundary.
			if (withoutBackgroundToggle.isSelected())
				plot.withoutBackground = true;
			else
				plot.withoutBackground = false;
			plot.repaint();
		}
	}

	public void refreshPreview() {
		plot.refresh();
	}

	public void refreshAll() {
		plot.refreshAll();
	}

	/**
	 * Redraws the overlay grid if one exists.
	 */
	public void redrawOverlay() {
		// drawOverlay writes into the grid right away, so it cannot run without one.
		if (plot.grid == null)
			return;
		plot.painter.drawOverlay();
	}

	/**
	 * Returns a screenshot of the graph view.
	 */
	public BufferedImage exportImage() {
		return plot.createPreviewImage();
	}

	public void resetTools() {
		plot.selecting = false;
		plot.hitType = -1;
		// Step 1 means no band start has been marked yet, so the painter draws the cursor line in
		// the grid color.
		plot.addBandStep = 1;
		plot.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}
}
