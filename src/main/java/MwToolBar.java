/*
 * Builds a one-row toolbar of three fixed 29-pixel buttons separated by 3-pixel gaps, with
 * trailing glue keeping them at the left. Each click is matched to its button by identity and
 * passed on to a method of app.standardsManager; unlike the lanes toolbar, no readiness flag is
 * checked first.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar shown as the mw card in MainFrame. Its three buttons apply a standard to the selected
 * lane, save the lane as a standard and clear the Mw calibration points, via app.standardsManager.
 */
public class MwToolBar extends JToolBar implements ActionListener {
	
	AppState app;
	/**
	 * Each button is created once in the constructor and registers this toolbar as its only
	 * listener shown here.
	 */
	JButton applyButton, saveButton, clearButton;
	
	public MwToolBar(AppState app) {
		this.app = app;
		setLayout(new BoxLayout(MwToolBar.this, BoxLayout.LINE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setOpaque(false);
		setFloatable(false);
		// Same value for preferred and maximum size, so BoxLayout cannot widen the buttons.
		Dimension barBounds = new Dimension(29, 29);
	
		applyButton = new JButton(app.icons.openStandardIcon);
		applyButton.setPreferredSize(barBounds);
		applyButton.setMaximumSize(barBounds);
		applyButton.addActionListener(this);
		applyButton.setToolTipText(app.language.mwPrevTooltip);
		
		saveButton = new JButton(app.icons.saveStandardIcon);
		saveButton.setPreferredSize(barBounds);
		saveButton.setMaximumSize(barBounds);
		saveButton.addActionListener(this);
		saveButton.setToolTipText(app.language.mwNextTooltip);
		
		clearButton = new JButton(app.icons.deleteIcon);
		clearButton.setPreferredSize(barBounds);
		clearButton.setMaximumSize(barBounds);
		clearButton.addActionListener(this);
		clearButton.setToolTipText(app.language.mwDeleteTooltip);
		
		add(applyButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(saveButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(clearButton);
		add(Box.createHorizontalGlue());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only these three sources are handled; any other event source is ignored.
		if (e.getSource() == clearButton) {
			app.standardsManager.clearMwPoints();
		} else if (e.getSource() == applyButton) {
			app.standardsManager.applyStandard();
		} else if (e.getSource() == saveButton) {
			app.standardsManager.addStandard();
		}
	}
}
