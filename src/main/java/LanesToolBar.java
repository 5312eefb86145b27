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
	JButton addLaneButton, removeLaneButton, moveUpButton, moveDownButton;
	JButton cutButton, pasteButton;

	public LanesToolBar(AppState app) {
		this.app = app;
		setLayout(new BoxLayout(LanesToolBar.this, BoxLayout.LINE_AXIS));
		setFloatable(false);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Every button gets this 29x29 size as both preferred and maximum size, so BoxLayout
		// cannot stretch a button past 29 pixels in either direction.
		Dimension barBounds = new Dimension(29, 29);

		moveUpButton = new JButton(app.icons.modifyLaneIcon);
		moveUpButton.setPreferredSize(barBounds);
		moveUpButton.setMaximumSize(barBounds);
		moveUpButton.addActionListener(this);
		moveUpButton.setToolTipText(app.language.moveUpTooltip);

		removeLaneButton = new JButton(app.icons.deleteLaneIcon);
		removeLaneButton.setPreferredSize(barBounds);
		removeLaneButton.setMaximumSize(barBounds);
		removeLaneButton.addActionListener(this);
		removeLaneButton.setToolTipText(app.language.removeLaneTooltip);

		addLaneButton = new JButton(app.icons.deleteIcon);
		addLaneButton.setPreferredSize(barBounds);
		addLaneButton.setMaximumSize(barBounds);
		addLaneButton.addActionListener(this);
		addLaneButton.setToolTipText(app.language.addLaneTooltip);

		moveDownButton = new JButton(app.icons.interestAreaIcon);
		moveDownButton.setPreferredSize(barBounds);
		moveDownButton.setMaximumSize(barBounds);
		moveDownButton.addActionListener(this);
		moveDownButton.setToolTipText(app.language.moveDownTooltip);

		cutButton = new JButton(app.icons.detectLanesIcon);
		cutButton.setPreferredSize(barBounds);
		cutButton.setMaximumSize(barBounds);
		cutButton.addActionListener(this);
		cutButton.setToolTipText(app.language.cutTooltip);

		pasteButton = new JButton(app.icons.addLaneIcon);
		pasteButton.setPreferredSize(barBounds);
		pasteButton.setMaximumSize(barBounds);
		pasteButton.addActionListener(this);
		pasteButton.setToolTipText(app.language.pasteTooltip);

		// The on-screen order, left to right, is move down, cut, paste, add, move up, remove,
		// which differs from the order the buttons are created. Rigid areas give fixed 3-pixel
		// gaps, and the trailing glue takes the spare width so the buttons stay packed at the
		// left.
		add(moveDownButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(cutButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(pasteButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(addLaneButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(moveUpButton);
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
			else if (e.getSource() == addLaneButton) {
				app.selectionController.deleteAllLanes();
			}
			else if (e.getSource() == moveUpButton) {
				app.selectionController.enableModifyLanes();
			}
			else if (e.getSource() == moveDownButton) {
				app.selectionController.enableAreaOfInterest();
			}
			else if (e.getSource() == cutButton) {
				app.selectionController.detectLanes();
			}
			else if (e.getSource() == pasteButton) {
				app.selectionController.enableDrawLane();
			}
		}
	}

	/**
	 * MainFrame.disableControls and enableControls call these, so the lane buttons follow the
	 * enabled state of the mode toggles.
	 */
	public void disableButtons() {
		addLaneButton.setEnabled(false);
		removeLaneButton.setEnabled(false);
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
		cutButton.setEnabled(false);
		pasteButton.setEnabled(false);
	}

	public void enableButtons() {
		addLaneButton.setEnabled(true);
		removeLaneButton.setEnabled(true);
		moveUpButton.setEnabled(true);
		moveDownButton.setEnabled(true);
		cutButton.setEnabled(true);
		pasteButton.setEnabled(true);
	}
}
