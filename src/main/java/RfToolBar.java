import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar shown as the rf card in MainFrame. Its buttons forward to app.quantityToolBar instead of
 * acting on this bar.
 */
public class RfToolBar extends JToolBar implements ActionListener {
	
	AppState app;
	JButton addButton, removeButton, deleteButton;
	
	public RfToolBar(AppState app) {
		this.app = app;
		setLayout(new BoxLayout(RfToolBar.this, BoxLayout.LINE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setFloatable(false);
		setOpaque(false);
		// Fixed 29x29 preferred and maximum size stops BoxLayout from stretching the buttons.
		Dimension barBounds = new Dimension(29, 29);
		
		addButton = new JButton(app.icons.addDefaultRfIcon);
		addButton.setPreferredSize(barBounds);
		addButton.setMaximumSize(barBounds);
		addButton.addActionListener(this);
		addButton.setToolTipText(app.language.rfAddTooltip);
		
		removeButton = new JButton(app.icons.addRfCurveIcon);
		removeButton.setPreferredSize(barBounds);
		removeButton.setMaximumSize(barBounds);
		removeButton.addActionListener(this);
		removeButton.setToolTipText(app.language.rfRemoveTooltip);
		
		deleteButton = new JButton(app.icons.deleteIcon);
		deleteButton.setPreferredSize(barBounds);
		deleteButton.setMaximumSize(barBounds);
		deleteButton.addActionListener(this);
		deleteButton.setToolTipText(app.language.rfDeleteTooltip);
		
		add(addButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(removeButton);
		add(Box.createRigidArea(new Dimension(3, 0)));
		add(deleteButton);
		add(Box.createHorizontalGlue());
	}

	/**
	 * There is no app.ready check, so every click is forwarded as soon as it arrives.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton) {
			app.laneActions.addDefaultRfLines();
		} else if (e.getSource() == removeButton) {
			app.laneActions.enterAddLineMode();
		} else if (e.getSource() == deleteButton) {
			app.laneActions.deleteAllRfLines();
		}
	}
}
