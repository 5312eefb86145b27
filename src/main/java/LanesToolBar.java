import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar shown as the lanes card in MainFrame. It listens to its own six buttons and passes each
 * click to app.selectionController.
 */
public class LanesToolBar extends JToolBar implements ActionListener {

	AppState app;
	JButton deleteAllButton, removeLaneButton, modifyButton, areaButton;
	JButton detectButton, drawButton;

	public LanesToolBar(AppState app) {
		this.app = app;
		setLayout(new BoxLayout(LanesToolBar.this, BoxLayout.LINE_AXIS));
		setFloatable(false);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Every button gets this 29x29 size as both preferred and maximum size, so BoxLayout
		// cannot stretch a button past 29 pixels in either direction.
		Dimension barBounds = new Dimension(29, 29);

		modifyButton = new JButton(app.icons.modifyLaneIcon);
		modifyButton.setPreferredSize(barBounds);
		modifyButton.setMaximumSize(barBounds);
		modifyButton.addActionListener(this);
		modifyButton.setToolTipText(app.language.moveUpTooltip);

		removeLaneButton = new JButton(app.icons.deleteLaneIcon);
		removeLaneButton.setPreferredSize(barBounds);
		removeLaneButton.setMaximumSize(barBounds);
		removeLaneButton.addActionListener(this);
		removeLaneButton.setToolTipText(app.language.removeLaneTooltip);

		deleteAllButton = new JButton(app.icons.deleteIcon);
		deleteAllButton.setPreferredSize(barBounds);
		deleteAllButton.setMaximumSize(barBounds);
		deleteAllButton.addActionListener(this);
		deleteAllButton.setToolTipText(app.language.addLaneTooltip);

		areaButton = new JButton(app.icons.interestAreaIcon);
		areaButton.setPreferredSize(barBounds);
		areaButton.setMaximumSize(barBounds);
		areaButton.addActionListener(this);
		areaButton.setToolTipText(app.language.moveDownTooltip);

		detectButton = new JButton(app.icons.detectLanesIcon);
		detectButton.setPreferredSize(barBounds);
		detectButton.setMaximumSize(barBounds);
		detectButton.addActionListener(this);
		detectButton.setToolTipText(app.language.cutTooltip);

		drawButton = new JButton(app.icons.addLaneIcon);
		drawButton.setPreferredSize(barBounds);
		drawButton.setMaximumSize(barBounds);
		drawButton.addActionListener(this);
		drawButton.setToolTipText(app.language.pasteTooltip);

		// The on-screen order, left to right, is area, detect, draw, delete all, modify, remove,
		// which differs from the order the buttons are created. Rigid areas give fixed 3-pixel
		// gaps, and the trailing glue takes the spare width so the buttons stay packed at the
		// left.
		add(areaButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(detectButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(drawButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(deleteAllButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(modifyButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(removeLaneButton);
		add(Box.createHorizontalGlue());
	}

	/**
	 * Clicks are dropped until app.ready is true, so no selectionController call runs before that flag is
	 * set.
	 */
	public void actionPerformed(ActionEvent e) {
		if (app.ready) {
			if (e.getSource() == removeLaneButton) {
				app.selectionController.deleteSelectedLane();
			}
			else if (e.getSource() == deleteAllButton) {
				app.selectionController.deleteAllLanes();
			}
			else if (e.getSource() == modifyButton) {
				app.selectionController.enableModifyLanes();
			}
			else if (e.getSource() == areaButton) {
				app.selectionController.enableAreaOfInterest();
			}
			else if (e.getSource() == detectButton) {
				app.selectionController.detectLanes();
			}
			else if (e.getSource() == drawButton) {
				app.selectionController.enableDrawLane();
			}
		}
	}

	/**
	 * MainFrame.disableControls and enableControls call these, so the lane buttons follow the
	 * enabled state of the mode toggles.
	 */
	public void disableButtons() {
		deleteAllButton.setEnabled(false);
		removeLaneButton.setEnabled(false);
		modifyButton.setEnabled(false);
		areaButton.setEnabled(false);
		detectButton.setEnabled(false);
		drawButton.setEnabled(false);
	}

	public void enableButtons() {
		deleteAllButton.setEnabled(true);
		removeLaneButton.setEnabled(true);
		modifyButton.setEnabled(true);
		areaButton.setEnabled(true);
		detectButton.setEnabled(true);
		drawButton.setEnabled(true);
	}
}
