/*
 * Builds a one-row toolbar of three fixed 29-pixel buttons with 3-pixel gaps and trailing glue.
 * actionPerformed matches the clicked button by identity and calls one app.laneActions method for
 * it, with no readiness check and no state kept in the bar itself.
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
 * Toolbar shown as the rf card in MainFrame. Its buttons forward to app.laneActions instead of
 * acting on this bar.
 */
public class RfToolBar extends JToolBar implements ActionListener {
	
	AppState app;
	/**
	 * Each of these three buttons is created in the constructor with this toolbar as its action
	 * listener.
	 */
	JButton addDefaultButton, addLineButton, deleteButton;
	
	public RfToolBar(AppState app) {
		this.app = app;
		setLayout(new BoxLayout(RfToolBar.this, BoxLayout.LINE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setFloatable(false);
		setOpaque(false);
		// Preferred and maximum sizes are equal, so the buttons stay 29 by 29 in the BoxLayout
		// row.
		Dimension barBounds = new Dimension(29, 29);
		
		addDefaultButton = new JButton(app.icons.addDefaultRfIcon);
		addDefaultButton.setPreferredSize(barBounds);
		addDefaultButton.setMaximumSize(barBounds);
		addDefaultButton.addActionListener(this);
		addDefaultButton.setToolTipText(app.language.rfAddTooltip);
		
		addLineButton = new JButton(app.icons.addRfCurveIcon);
		addLineButton.setPreferredSize(barBounds);
		addLineButton.setMaximumSize(barBounds);
		addLineButton.addActionListener(this);
		addLineButton.setToolTipText(app.language.rfRemoveTooltip);
		
		deleteButton = new JButton(app.icons.deleteIcon);
		deleteButton.setPreferredSize(barBounds);
		deleteButton.setMaximumSize(barBounds);
		deleteButton.addActionListener(this);
		deleteButton.setToolTipText(app.language.rfDeleteTooltip);
		
		add(addDefaultButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(addLineButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(deleteButton);
		add(Box.createHorizontalGlue());
	}

	public void actionPerformed(ActionEvent e) {
		// Each branch makes exactly one call; an event from any other source falls through and
		// does nothing.
		if (e.getSource() == addDefaultButton) {
			app.laneActions.addDefaultRfLines();
		} else if (e.getSource() == addLineButton) {
			app.laneActions.enterAddLineMode();
		} else if (e.getSource() == deleteButton) {
			app.laneActions.deleteAllRfLines();
		}
	}
}
